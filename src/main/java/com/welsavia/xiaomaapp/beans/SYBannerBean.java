/*
 * Holds one banner: an action id and an image address.
 */
package com.welsavia.xiaomaapp.beans;

public class SYBannerBean {
	private String action_id;
	private String small;

	public String getAction_id() { return action_id; }
	public String getSmall() { return small; }
}
