/*
 * Lets the user choose a school by province, district and school name, or by keyword search, and
 * stores the choice. Each list comes from a background post whose reply mHandler routes by message
 * code: 200 fills the province list, 300 the district groups with their schools, 400 the search
 * results. The current pick lives in cityNameString, schoolNameString and schoolId, which the
 * province, school and search listeners set and setTextName shows. Saving needs a non-empty
 * schoolId, writes the pick to preferences and to the application object, and returns result code
 * 1.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.CSchoolLeftAdapter;
import com.welsavia.xiaomaapp.adapters.CSchoolRightAdapter;
import com.welsavia.xiaomaapp.adapters.SearchSchoolAdapter;
import com.welsavia.xiaomaapp.beans.ChooseAreaBean;
import com.welsavia.xiaomaapp.beans.ChooseCityBean;
import com.welsavia.xiaomaapp.beans.ChooseSchoolBean;
import com.welsavia.xiaomaapp.beans.SearchSchoolBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;
import com.welsavia.xiaomaapp.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseSchoolActivity extends Activity implements View.OnClickListener {
	TextView schoolName;
	XiaoMaApplication xmApp;

	// 左侧列表
	ListView leftlView;
	CSchoolLeftAdapter cityAdapter;
	// 省份列表
	List<ChooseCityBean> leftList = new ArrayList<ChooseCityBean>();

	// 右侧列表
	ExpandableListView rightlView;
	// 片区
	List<ChooseAreaBean> areaList = new ArrayList<ChooseAreaBean>();
	// 片区对应学校
	List<List<ChooseSchoolBean>> schoolList = new ArrayList<List<ChooseSchoolBean>>();

	// 搜索内容
	Dialog searchDial;
	EditText searchContent;
	List<SearchSchoolBean> searchSchoolList = new ArrayList<SearchSchoolBean>();

	// 城市名称
	String cityNameString;
	// 学校名称
	String schoolNameString;
	// 学校ID
	String schoolId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		xmApp = (XiaoMaApplication) getApplicationContext();
		InItObj();
		// Starts the chain: the province reply in turn requests the first province's districts.
		getLeftData();
	}

	public void InItObj() {
		// 左侧省份列表
		leftlView = (ListView) findViewById(R.id.leftlview);
		leftlView.setOnItemClickListener(new leftListener());

		// 右侧列表
		rightlView = (ExpandableListView) findViewById(R.id.rightlview);

		// 返回
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);

		// 学校名称的点击事件
		rightlView.setOnChildClickListener(new RightListener());

		// 显示名称
		schoolName = (TextView) findViewById(R.id.middeschoolname);
		// 保存
		TextView saveBtn = (TextView) findViewById(R.id.savebtn);
		saveBtn.setOnClickListener(this);

		// 搜索
		TextView searchBtn = (TextView) findViewById(R.id.searchbtn);
		searchBtn.setOnClickListener(this);
		searchContent = (EditText) findViewById(R.id.searchtext);
	}

	// 省份的点击事件
	public class leftListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ChooseCityBean info = (ChooseCityBean) arg0
					.getItemAtPosition(arg2);
			// A province with is_check "0" is refused and the current pick is kept.
			if (info.getIs_check().equals("0")) {
				Toast.makeText(ChooseSchoolActivity.this, "未开通该城市！", Toast.LENGTH_LONG).show();
			} else {
				// The old pick is wiped and shown as blank before the new request, so save refuses
				// until a school in the new province is tapped.
				cityNameString = "";
				schoolNameString = "";
				schoolId = "";
				setTextName(cityNameString, schoolNameString);
				cityAdapter.setIsShowTag(arg2);
				// 加载数据
				Log.d("pos", "namesdf=" + info.getProvince_name());
				Log.d("pos", "namsfsdfeid=" + info.getProvince_id());
				// Districts load asynchronously; the city name is set at once, so the header shows
				// the province before its schools arrive.
				getRightData(info.getProvince_id());
				cityNameString = info.getProvince_name();
				setTextName(cityNameString, schoolNameString);
			}
		}
	}

	// 学校名称的点击事件
	public class RightListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView arg0, View arg1,
				int groupPosition, int childPosition, long arg4) {
			ChooseSchoolBean info = schoolList.get(groupPosition).get(
					childPosition);
			// The same is_check rule as for provinces, applied per school; a refused school leaves
			// the previous pick unchanged.
			if (info.getIs_check().equals("0")) {
				Toast.makeText(ChooseSchoolActivity.this, "未开通该城市！", Toast.LENGTH_LONG).show();
			} else {
				schoolNameString = info.getSuppliers_name();
				schoolId = info.getSuppliers_id();
				setTextName(cityNameString, schoolNameString);
			}
			return false;
		}

	}

	// 获取城市列表
	public void getLeftData() {
		String sendUrl = "http://www.shop.example/app/?url=/suppliers/suppliers/citylist";
		AjaxParams sendParams = new AjaxParams();
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this,
				mHandler, dial, sendParams, 200,
				201);
		sendThread.thread(sendUrl);
	}

	// 设置城市
	public void setLeftDate(String result) throws JSONException {
		// Parses each element of data into a ChooseCityBean and appends it. If at least one
		// province came back, the first is passed to setIsShowTag(0), its districts are requested
		// and its name becomes cityNameString, though the header text is not refreshed here.
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String data = JsonDealTool.getOnedata(result, "data");
			String[] dataArray = JsonDealTool.getArray(data);
			for (int i = 0; i < dataArray.length; i++) {
				String str = dataArray[i];
				ChooseCityBean cityInfo = JsonDealTool.json2Bean(str,
						ChooseCityBean.class);
				leftList.add(cityInfo);
			}
			cityAdapter = new CSchoolLeftAdapter(this, leftList);
			leftlView.setAdapter(cityAdapter);
			if (leftList.size() > 0) {
				getRightData(leftList.get(0).getProvince_id());
				cityAdapter.setIsShowTag(0);
				cityNameString = leftList.get(0).getProvince_name();
			}
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 获取学校列表
	public void getRightData(String id) {
		String sendUrl = "http://www.shop.example/app/?url=/suppliers/suppliers/district";
		AjaxParams sendParams = new AjaxParams();
		// province_id selects which province's districts the server returns.
		sendParams.put("province_id", id);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this,
				mHandler, dial, sendParams, 300,
				301);
		sendThread.thread(sendUrl);
	}

	// 设置学校
	public void setRightDate(String result) throws JSONException {
		// Both lists are emptied and the existing adapter is notified before parsing, so the old
		// groups disappear even when the reply reports failure.
		schoolList.clear();
		areaList.clear();
		if (rightlView.getExpandableListAdapter() != null)
			((CSchoolRightAdapter) rightlView.getExpandableListAdapter()).notifyDataSetChanged();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String data = JsonDealTool.getOnedata(result, "data");
			String[] areaArray = JsonDealTool.getArray(data);
			for (int i = 0; i < areaArray.length; i++) {
				// 获取片区信息
				String areaStr = areaArray[i];
				ChooseAreaBean areaInfo = JsonDealTool.json2Bean(areaStr,
						ChooseAreaBean.class);
				areaList.add(areaInfo);

				// 获取学校信息
				String[] schoolArray = JsonDealTool.getArray(JsonDealTool
						.getOnedata(areaStr, "district"));
				List<ChooseSchoolBean> demoSList = new ArrayList<ChooseSchoolBean>();
				for (int j = 0; j < schoolArray.length; j++) {
					String schoolStr = schoolArray[j];
					ChooseSchoolBean schoolInfo = JsonDealTool.json2Bean(
							schoolStr, ChooseSchoolBean.class);
					demoSList.add(schoolInfo);
				}
				Log.d("pos", "demoSList.size()==" + demoSList.size());
				schoolList.add(demoSList);
			}
			CSchoolRightAdapter schoolAdapter = new CSchoolRightAdapter(
					areaList, schoolList, this);
			rightlView.setAdapter(schoolAdapter);
			// Read once right after setAdapter, while every group is collapsed, so it equals the
			// number of areas; expanding adds child rows to getCount but not to this bound.
			int groupCount = rightlView.getCount();
			for (int i = 0; i < groupCount; i++) {
				rightlView.expandGroup(i);
			}
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.savebtn:
			if (schoolId.equals("")) {
				Toast.makeText(this, "未选择学校", Toast.LENGTH_SHORT).show();
			} else {
				// The server update is sent only when user info is present; it runs in the
				// background and the screen finishes without waiting for it.
				if (xmApp.getuMsgInfo() != null) {
					changeSchool();
				}
				// Persisted under sc_id, sc_name and city_name, and also set on the application
				// object.
				Preference.SetPreference(this, "sc_id",
						schoolId);
				Preference.SetPreference(this, "sc_name",
						schoolNameString);
				Preference.SetPreference(this, "city_name",
						cityNameString);
				xmApp.setSchoolId(schoolId);
				xmApp.setSchoolName(schoolNameString);
				xmApp.setCityName(cityNameString);
				// Result code 1 is set only on a successful save; the back button finishes without
				// one.
				setResult(1);
				this.finish();
			}

			break;

		case R.id.searchbtn:
			// Trimmed first, so input of only whitespace counts as empty.
			String searchStr = searchContent.getText().toString().trim();
			if (searchStr.equals("")) {
				Toast.makeText(this, "请输入城市", Toast.LENGTH_SHORT).show();
			} else {
				// 联网搜索
				String sendUrl = "http://www.shop.example/app/?url=/suppliers/suppliers/keywords";
				AjaxParams sendParams = new AjaxParams();
				sendParams.put("keywords", searchStr);
				LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
				ThreadInterfaceObj sendThread = new BaseDatePostThread(this,
						mHandler, dial, sendParams,
						400,
						401);
				sendThread.thread(sendUrl);
			}

			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each case reads the reply from the "result" key and hands it to the matching parser;
			// a JSONException is only printed.
			case 200:
				String result = msg.getData().getString("result");
				try {
					setLeftDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 300:
				String resultr = msg.getData().getString("result");
				try {
					setRightDate(resultr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 400:
				String resultSearch = msg.getData().getString("result");
				try {
					setSearchDate(resultSearch);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	// 设置搜索结果
	public void setSearchDate(String result) throws JSONException {
		// Cleared on every reply, so a new search never mixes with the last one; an empty result
		// shows a toast instead of the dialog.
		searchSchoolList.clear();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String data = JsonDealTool.getOnedata(result, "data");
			String[] array = JsonDealTool.getArray(data);
			for (int i = 0; i < array.length; i++) {
				String meString = array[i];
				SearchSchoolBean info = JsonDealTool.json2Bean(meString,
						SearchSchoolBean.class);
				searchSchoolList.add(info);
			}

			if (searchSchoolList.size() != 0) {
				setSearchSchoolLayout();
			} else {
				Toast.makeText(this, "未找到您要搜索的学校", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void setTextName(String cityName, String schoolNameStr) {
		// Two spaces separate the parts, e.g. city "A" with school "" gives "A  ".
		schoolName.setText(cityName + "  " + schoolNameStr);
	}

	// 搜索学校的结果
	public void setSearchSchoolLayout() {
		View vi = View.inflate(this, R.layout.searchschool_temp, null);
		searchDial = new Dialog(this, R.style.Translucent_NoTitle);
		// Touching outside does not close the dialog; sSchoolListener dismisses it after a row is
		// picked.
		searchDial.setCanceledOnTouchOutside(false);
		searchDial.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDial.setContentView(vi);
		searchDial.setTitle("搜索结果");
		searchDial.show();
		ListView listView1 = (ListView) vi.findViewById(R.id.listView1);
		listView1.setOnItemClickListener(new sSchoolListener());
		SearchSchoolAdapter ssAdapter = new SearchSchoolAdapter(this,
				searchSchoolList);
		listView1.setAdapter(ssAdapter);
	}

	public class sSchoolListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			SearchSchoolBean infoBean = (SearchSchoolBean) arg0
					.getItemAtPosition(arg2);
			schoolNameString = infoBean.getSuppliers_name();
			schoolId = infoBean.getSuppliers_id();
			// A search result carries its own province name, which replaces cityNameString even if
			// the left list highlights a different province.
			cityNameString = infoBean.getProvince_name();
			setTextName(cityNameString, schoolNameString);
			// Clears the search box and closes the dialog once the pick is shown in the header.
			searchContent.setText("");
			searchDial.dismiss();
		}
	}

	// 改变学校
	public void changeSchool() {
		String sendUrl = "https://www.shop.example/app/?url=/address/upsetDefault";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the session uid and sid are sent; the chosen school is not part of this body.
		String sessionStr = "{\"session\":" + one.toString() + "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this,
				mHandler, dial, sendParams, 600,
				601);
		sendThread.thread(sendUrl);
	}
}
