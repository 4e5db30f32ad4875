/*
 * Holds one article entry: id, title, time, content, comment value and a picture URL string. Only
 * file_urlStr has a setter, so it is the one value that can be assigned after loading.
 */
package com.welsavia.xiaomaapp.beans;

public class FindListBean {
	private String article_id;
	private String title;
	private String add_time;
	private String content;
	private String comment;
	private String file_urlStr;

	public String getArticle_id() { return article_id; }
	public String getTitle() { return title; }
	public String getAdd_time() { return add_time; }
	public String getContent() { return content; }
	public String getComment() { return comment; }
	public String getFile_urlStr() { return file_urlStr; }
	public void setFile_urlStr(String file_urlStr) { this.file_urlStr = file_urlStr; }
}
