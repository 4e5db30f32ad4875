/*
 * Holds one comment: its id, user name, time, text and a dianzan value. Only dianzan has a setter,
 * so it can be updated in place after loading.
 */
package com.welsavia.xiaomaapp.beans;

public class PLBean {
	private String comment_id;
	private String user_name;
	private String add_time;
	private String content;
	private String dianzan;

	public String getComment_id() { return comment_id; }
	public String getUser_name() { return user_name; }
	public String getAdd_time() { return add_time; }
	public String getContent() { return content; }
	public String getDianzan() { return dianzan; }
	public void setDianzan(String dianzan) { this.dianzan = dianzan; }
}
