/*
 * Holds one product in a shop list: id, name, shop and market price, sales count, brief text,
 * stock figure and image addresses, all as strings. Image fields thumb, url and small have setters
 * so they can be set after the bean is filled; prices and counts must be parsed before any
 * arithmetic.
 */
package com.welsavia.xiaomaapp.beans;

public class SCProductListBean {
	private String goods_id;
	private String name;
	private String shop_price;
	private String market_price;
	private String sales_count;
	private String goods_brief;
	private String goods_number;
	private String thumb;
	private String url;
	private String small;

	public String getGoods_id() { return goods_id; }
	public String getName() { return name; }
	public String getShop_price() { return shop_price; }
	public String getMarket_price() { return market_price; }
	public String getSales_count() { return sales_count; }
	public String getGoods_brief() { return goods_brief; }
	public String getGoods_number() { return goods_number; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public void setUrl(String url) { this.url = url; }
	public void setSmall(String small) { this.small = small; }
}
