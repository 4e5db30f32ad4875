/*
 * Holds one delivery-list entry: order id and number, sex, time, a data value and address, all as
 * strings with no setters.
 */
package com.welsavia.xiaomaapp.beans;

public class MySongDanBean {
	private String order_id;
	private String order_sn;
	private String sex;
	private String add_time;
	private String data;
	private String address;

	public String getOrder_id() { return order_id; }
	public String getOrder_sn() { return order_sn; }
	public String getSex() { return sex; }
	public String getAdd_time() { return add_time; }
	public String getData() { return data; }
	public String getAddress() { return address; }
}
