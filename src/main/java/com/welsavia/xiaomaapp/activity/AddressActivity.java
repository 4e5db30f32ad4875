/*
 * Lists the user's saved delivery addresses for the chosen school and links to AddAddressActivity.
 * Each time the screen starts, it posts uid, sid and the school id, and mHandler hands the reply
 * to setDate. setDate rebuilds addressList and sets a fresh AddressAdapter. Because loading
 * happens in onStart, coming back from adding an address refreshes the list.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.AddressAdapter;
import com.welsavia.xiaomaapp.beans.AddressBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址
 */
public class AddressActivity extends Activity implements View.OnClickListener{
	ListView lView;
	XiaoMaApplication xmApp;
	/**
	 * Backs the adapter; setDate clears and refills this same list on every load.
	 */
	List<AddressBean> addressList=new ArrayList<AddressBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// An empty school id means no school has been chosen yet, so nothing is requested and the
		// list keeps what it had.
		if (xmApp.getSchoolId().equals("")) {
			Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
		} else {
			getDate();
		}
	}
	
	public void InItObj(){
		ImageButton backBtn=(ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		ImageView add=(ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		lView=(ListView) findViewById(R.id.qlist);
	}
	// 获取数据
	public void getDate(){
		// 发送
		String sendUrl = "https://www.campus-orders.example/app/?url=/address/list";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The body is {"session":{uid,sid},"suppliers_id":"<school id>"}, with the school id
		// placed between quotes by concatenation.
		String sessionStr = "{\"session\":" + one.toString()+",\"suppliers_id\":\""+xmApp.getSchoolId()+"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		// mHandler handles only what == 200, and the reply text arrives under "result".
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	public void setDate(String result) throws JSONException{
		// Clearing first and notifying any existing adapter means a failed reply leaves an empty
		// list on screen rather than stale rows.
		addressList.clear();
		if (lView.getAdapter() != null) ((AddressAdapter) lView.getAdapter()).notifyDataSetChanged();
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			// Each element of "data" becomes an AddressBean. An empty array gives an empty list
			// with a new adapter.
			String[] dataArray=JsonDealTool.getArray(JsonDealTool.getOnedata(result, "data"));
			for (int i = 0; i < dataArray.length; i++) {
				String str=dataArray[i];
				AddressBean info=JsonDealTool.json2Bean(str, AddressBean.class);
				addressList.add(info);
			}
			AddressAdapter addAdapter=new AddressAdapter(this, addressList);
			lView.setAdapter(addAdapter);
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.add:
			Intent i=new Intent(this, AddAddressActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
}
