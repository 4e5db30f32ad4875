/*
 * Holds one province entry with its id, name and is_check flag, all as strings, filled
 * reflectively because there are no setters.
 */
package com.welsavia.xiaomaapp.beans;

public class ChooseCityBean {
	private String province_id;
	private String province_name;
	private String is_check;

	public String getProvince_id() { return province_id; }
	public String getProvince_name() { return province_name; }
	public String getIs_check() { return is_check; }
}
