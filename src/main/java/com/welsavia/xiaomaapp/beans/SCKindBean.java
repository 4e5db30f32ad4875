/*
 * Holds one shop category: id, name and icon address.
 */
package com.welsavia.xiaomaapp.beans;

public class SCKindBean {
	private String id;
	private String name;
	private String cat_ico;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getCat_ico() { return cat_ico; }
}
