/*
 * Holds one product for a front-page list, with id, name, promotion price and the is_best, is_new
 * and is_hot flags as strings. The flags are text, so callers compare them as strings rather than
 * booleans; imgurl and goodsbeijing can be set after loading.
 */
package com.welsavia.xiaomaapp.beans;

public class SYPRoductBean {
	private String id;
	private String name;
	private String promote_price;
	private String is_best;
	private String is_new;
	private String is_hot;
	private String imgurl;
	private String goodsbeijing;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getPromote_price() { return promote_price; }
	public String getIs_best() { return is_best; }
	public String getIs_new() { return is_new; }
	public String getIs_hot() { return is_hot; }
	public String getGoodsbeijing() { return goodsbeijing; }
	public void setImgurl(String imgurl) { this.imgurl = imgurl; }
	public void setGoodsbeijing(String goodsbeijing) { this.goodsbeijing = goodsbeijing; }
}
