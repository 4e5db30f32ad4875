/*
 * Holds one category entry, an id and a name, as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class FindKindBean {
	private String cat_id;
	private String name;

	public String getCat_id() { return cat_id; }
	public String getName() { return name; }
}
