/*
 * Holds one delivery address as strings. Only default_address has a setter, so it alone can be
 * changed in place; the other fields can only be filled reflectively, as JsonDealTool.json2Bean
 * does.
 */
package com.welsavia.xiaomaapp.beans;

public class AddressBean {
	private String id;
	private String consignee;
	private String mobile;
	private String address;
	private String default_address;

	public String getId() { return id; }
	public String getConsignee() { return consignee; }
	public String getMobile() { return mobile; }
	public String getAddress() { return address; }
	public String getDefault_address() { return default_address; }
	public void setDefault_address(String default_address) { this.default_address = default_address; }
}
