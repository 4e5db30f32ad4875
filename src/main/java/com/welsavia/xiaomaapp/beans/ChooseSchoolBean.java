/*
 * Holds one school entry with its suppliers id, name and is_check flag as strings, filled
 * reflectively because there are no setters.
 */
package com.welsavia.xiaomaapp.beans;

public class ChooseSchoolBean {
	private String suppliers_id;
	private String suppliers_name;
	private String is_check;

	public String getSuppliers_id() { return suppliers_id; }
	public String getSuppliers_name() { return suppliers_name; }
	public String getIs_check() { return is_check; }
}
