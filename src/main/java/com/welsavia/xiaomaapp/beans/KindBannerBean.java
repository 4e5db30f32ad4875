/*
 * Holds one banner image address as a string.
 */
package com.welsavia.xiaomaapp.beans;

public class KindBannerBean {
	private String file_url;

	public String getFile_url() { return file_url; }
}
