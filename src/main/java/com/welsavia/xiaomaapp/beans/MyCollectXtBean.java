/*
 * Holds one favourite article: its record id, article id, title and picture address, as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class MyCollectXtBean {
	private String rec_id;
	private String article_id;
	private String title;
	private String file_url;

	public String getRec_id() { return rec_id; }
	public String getArticle_id() { return article_id; }
	public String getTitle() { return title; }
	public String getFile_url() { return file_url; }
}
