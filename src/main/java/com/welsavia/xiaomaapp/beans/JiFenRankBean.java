/*
 * Holds one membership rank: its level, name, point range and discount, all as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class JiFenRankBean {
	private String rank_name_level;
	private String rank_name;
	/**
	 * Point bounds are text, so they must be parsed before comparing: as strings "900" sorts after
	 * "1000".
	 */
	private String min_points;
	private String max_points;
	private String discount;

	public String getRank_name_level() { return rank_name_level; }
	public String getRank_name() { return rank_name; }
	public String getMin_points() { return min_points; }
	public String getMax_points() { return max_points; }
	public String getDiscount() { return discount; }
}
