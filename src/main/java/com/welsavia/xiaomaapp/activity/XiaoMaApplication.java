package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welsavia.xiaomaapp.beans.UserMsgInfo;
import com.welsavia.xiaomaapp.tools.Preference;
import com.welsavia.xiaomaapp.tools.SdCardTool;

import java.util.ArrayList;
import java.util.List;

public class XiaoMaApplication extends Application {
	private static XiaoMaApplication instance;
	private UserMsgInfo uMsgInfo;
	private String schoolId = "";
	private String schoolName = "";
	private String cityName = "";
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SdCardTool.CreatePath();
		schoolId = Preference.GetPreference(this, "sc_id");
		schoolName = Preference.GetPreference(this, "sc_name");
		cityName = Preference.GetPreference(this, "city_name");
	}

	public static XiaoMaApplication getInstance() {
		return instance;
	}

	public UserMsgInfo getuMsgInfo() {
		return uMsgInfo;
	}

	public void setuMsgInfo(UserMsgInfo uMsgInfo) {
		this.uMsgInfo = uMsgInfo;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出登录：清除用户并关闭所有页面
	public void exit(Context context) {
		uMsgInfo = null;
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
