/*
 * Holds one product line of a delivery: name, quantity, unit price and subtotal, all as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class MySongInfoBean {
	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String subtotal;

	public String getGoods_name() { return goods_name; }
	public String getGoods_number() { return goods_number; }
	public String getGoods_price() { return goods_price; }
	public String getSubtotal() { return subtotal; }
}
