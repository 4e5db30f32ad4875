/*
 * Holds one message entry as strings. It is Serializable, so it can be put into an Intent or
 * Bundle and rebuilt on the receiving screen.
 */
package com.welsavia.xiaomaapp.beans;

import java.io.Serializable;

public class MessageBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String bonus_id;
	private String title;
	private String used_time;
	private String description;
	private String content;
	private String isyuedyu;

	public String getBonus_id() { return bonus_id; }
	public String getTitle() { return title; }
	public String getUsed_time() { return used_time; }
	public String getDescription() { return description; }
	public String getContent() { return content; }
	public String getIsyuedyu() { return isyuedyu; }
}
