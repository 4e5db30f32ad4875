/*
 * Holds one cart line: record id, name, quantity, prices, brief text and image addresses as
 * strings, plus the boolean tag. goods_number has a setter, so a quantity change can be written
 * back to the same bean.
 */
package com.welsavia.xiaomaapp.beans;

public class ShoppingCarBean {
	private String rec_id;
	private String goods_name;
	private String goods_number;
	private String goods_price;
	private String market_price;
	private String goods_brief;
	private String thumb;
	private String url;
	private String small;
	/**
	 * tag is the only non-String field; JsonDealTool.json2Bean skips non-String fields, so after
	 * loading that way it stays false until setTag is called.
	 */
	private boolean tag;

	public String getRec_id() { return rec_id; }
	public String getGoods_name() { return goods_name; }
	public String getGoods_number() { return goods_number; }
	public String getGoods_price() { return goods_price; }
	public String getMarket_price() { return market_price; }
	public String getGoods_brief() { return goods_brief; }
	public String getSmall() { return small; }
	public void setGoods_number(String goods_number) { this.goods_number = goods_number; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public void setUrl(String url) { this.url = url; }
	public void setSmall(String small) { this.small = small; }
	public boolean isTag() { return tag; }
	public void setTag(boolean tag) { this.tag = tag; }
}
