/*
 * Holds one city name, filled reflectively because it has no setter.
 */
package com.welsavia.xiaomaapp.beans;

public class ChooseAreaBean {
	private String city_name;

	public String getCity_name() { return city_name; }
}
