/*
 * Holds a user's name and rank name and level as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class PersonBean {
	private String name;
	private String rank_name;
	private String rank_name_level;

	public String getName() { return name; }
	public String getRank_name() { return rank_name; }
	public String getRank_name_level() { return rank_name_level; }
}
