/*
 * Holds one order for the order list: ids, time, amounts, delivery contact, note and two bundled
 * values, all as strings. Setters exist for goods_lists, order_infos, order_amount and tagkind, so
 * those can be replaced after loading while the rest stay as read.
 */
package com.welsavia.xiaomaapp.beans;

public class MyDingDanBean {
	private String order_id;
	private String order_sn;
	private String order_time;
	private String order_amount;
	private String formated_order_amount;
	private String is_comment;
	private String peisong;
	private String consignee;
	private String tel;
	private String address;
	private String postscript;
	/**
	 * When this bean is filled by JsonDealTool.json2Bean, a nested object or array under these
	 * keys is stored as its JSON text (value.toString()), ready to split with getArray or read
	 * with json2Bean.
	 */
	private String goods_lists;
	private String order_infos;
	private String tagkind;

	public String getOrder_id() { return order_id; }
	public String getOrder_sn() { return order_sn; }
	public String getOrder_time() { return order_time; }
	public String getOrder_amount() { return order_amount; }
	public String getFormated_order_amount() { return formated_order_amount; }
	public String getIs_comment() { return is_comment; }
	public String getPeisong() { return peisong; }
	public String getConsignee() { return consignee; }
	public String getTel() { return tel; }
	public String getAddress() { return address; }
	public String getPostscript() { return postscript; }
	public String getGoods_lists() { return goods_lists; }
	public String getOrder_infos() { return order_infos; }
	public String getTagkind() { return tagkind; }
	public void setGoods_lists(String goods_lists) { this.goods_lists = goods_lists; }
	public void setOrder_infos(String order_infos) { this.order_infos = order_infos; }
	public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
	public void setTagkind(String tagkind) { this.tagkind = tagkind; }
}
