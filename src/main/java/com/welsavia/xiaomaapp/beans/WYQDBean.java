/*
 * Holds one order entry: ids, a data value, address, contact name, phone and formatted total fee,
 * all as strings with no setters.
 */
package com.welsavia.xiaomaapp.beans;

public class WYQDBean {
	private String order_id;
	private String order_sn;
	private String data;
	private String address;
	private String consignee;
	private String tel;
	private String formated_total_fee;

	public String getOrder_id() { return order_id; }
	public String getOrder_sn() { return order_sn; }
	public String getData() { return data; }
	public String getAddress() { return address; }
	public String getConsignee() { return consignee; }
	public String getTel() { return tel; }
	public String getFormated_total_fee() { return formated_total_fee; }
}
