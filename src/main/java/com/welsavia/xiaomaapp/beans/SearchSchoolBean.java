/*
 * Holds one school search result: its suppliers id and name plus the province name.
 */
package com.welsavia.xiaomaapp.beans;

public class SearchSchoolBean {
	private String suppliers_id;
	private String suppliers_name;
	private String province_name;

	public String getSuppliers_id() { return suppliers_id; }
	public String getSuppliers_name() { return suppliers_name; }
	public String getProvince_name() { return province_name; }
}
