/*
 * Holds the logged-in user's profile as strings: ids, name, sex, phone, head image, rank, points,
 * school id and four more values that can only be set here. Setters let uid, sid, name, sex and
 * the head image be replaced in place, so the cached copy can follow edits without a reload.
 */
package com.welsavia.xiaomaapp.beans;

public class UserMsgInfo {
	private String uid;
	private String sid;
	private String name;
	private String sex;
	private String mobile_phone;
	private String imges;
	private String rank_name;
	private String rank_name_level;
	private String pay_points;
	private String suppliers_id;
	private String await_pay;
	private String await_ship;
	private String shipped;
	private String finished;

	public String getUid() { return uid; }
	public String getSid() { return sid; }
	public String getName() { return name; }
	public String getSex() { return sex; }
	public String getMobile_phone() { return mobile_phone; }
	public String getImges() { return imges; }
	public String getRank_name() { return rank_name; }
	public String getRank_name_level() { return rank_name_level; }
	public String getPay_points() { return pay_points; }
	public String getSuppliers_id() { return suppliers_id; }
	public void setUid(String uid) { this.uid = uid; }
	public void setSid(String sid) { this.sid = sid; }
	public void setName(String name) { this.name = name; }
	public void setSex(String sex) { this.sex = sex; }
	public void setImges(String imges) { this.imges = imges; }
	public void setAwait_pay(String await_pay) { this.await_pay = await_pay; }
	public void setAwait_ship(String await_ship) { this.await_ship = await_ship; }
	public void setShipped(String shipped) { this.shipped = shipped; }
	public void setFinished(String finished) { this.finished = finished; }
}
