/*
 * Holds the four coupon values that YHQListAdapter prints verbatim: type_money after ￥,
 * min_goods_amount inside 满…可用, and use_end_date after 有效期至.
 */
package com.welsavia.xiaomaapp.beans;

public class YHQBean {
	private String type_name;
	private String type_money;
	private String min_goods_amount;
	private String use_end_date;

	public String getType_name() { return type_name; }
	public String getType_money() { return type_money; }
	public String getMin_goods_amount() { return min_goods_amount; }
	public String getUse_end_date() { return use_end_date; }
}
