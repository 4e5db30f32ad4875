/*
 * Holds one product line of an order: name, price, quantity and thumbnail, all as strings. Price
 * and thumbnail have setters, so those two can be rewritten after the bean is filled; any
 * arithmetic on price or quantity needs parsing first.
 */
package com.welsavia.xiaomaapp.beans;

public class DD_ProBean {
	private String goods_name;
	private String goods_price;
	private String goods_number;
	private String goods_thumb;

	public String getGoods_name() { return goods_name; }
	public String getGoods_price() { return goods_price; }
	public String getGoods_number() { return goods_number; }
	public String getGoods_thumb() { return goods_thumb; }
	public void setGoods_price(String goods_price) { this.goods_price = goods_price; }
	public void setGoods_thumb(String goods_thumb) { this.goods_thumb = goods_thumb; }
}
