/*
 * Holds one product line inside an order: name, subtotal, quantity and thumbnail, as strings.
 */
package com.welsavia.xiaomaapp.beans;

public class MyDingDanProBean {
	private String name;
	private String subtotal;
	private String goods_number;
	private String thumb;

	public String getName() { return name; }
	public String getSubtotal() { return subtotal; }
	public String getGoods_number() { return goods_number; }
	public String getThumb() { return thumb; }
}
