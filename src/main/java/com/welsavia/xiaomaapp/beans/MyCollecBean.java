/*
 * Holds one favourite product with its record id, goods id, name, two prices as strings and image
 * addresses. thumb, url and small have setters, so image addresses can be replaced after the bean
 * is filled.
 */
package com.welsavia.xiaomaapp.beans;

public class MyCollecBean {
	private String rec_id;
	private String goods_id;
	private String name;
	private String shop_price;
	private String market_price;
	private String thumb;
	private String url;
	private String small;

	public String getRec_id() { return rec_id; }
	public String getGoods_id() { return goods_id; }
	public String getName() { return name; }
	public String getShop_price() { return shop_price; }
	public String getMarket_price() { return market_price; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public void setUrl(String url) { this.url = url; }
	public void setSmall(String small) { this.small = small; }
}
