/*
 * Fetches WYQDBean rows for the signed-in user's supplier and shows them in a list. Each time the
 * screen starts, it opens login if the application holds no user info. Otherwise getDate posts the
 * stored uid and sid with the supplier id. The reply comes back through mHandler as code 200, and
 * setDate turns it into beans for a new WyqdListAdapter.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.WyqdListAdapter;
import com.welsavia.xiaomaapp.beans.WYQDBean;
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

//抢单完成
public class QiangDanActivity extends Activity implements View.OnClickListener{
	ListView lView;
	/**
	 * Backing list for the adapter; setDate clears it and refills it on every reply.
	 */
	List<WYQDBean> wYqdList = new ArrayList<WYQDBean>();
	XiaoMaApplication xmApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiang_dan);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
	}

	/**
	 * Runs on every return to the screen, not only the first time, so the list is fetched again
	 * after login or after coming back from another page.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(xmApp.getuMsgInfo() == null)
		{
			Intent in = new Intent(this,LoginActivity.class);
			startActivity(in);
		}
		else
		{
			getDate();
		}
	}
	
	public void InItObj()
	{
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		lView = (ListView) findViewById(R.id.qlist);
	}
	
	public void getDate()
	{
		String sendUrl = "https://www.campusmall.example/app/?url=/user/supporder/megrab";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(QiangDanActivity.this, "uid"));
			one.put("sid", MyUser.getShare(QiangDanActivity.this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Builds the body by string concatenation, e.g.
		// {"session":{"uid":"7","sid":"ab"},"suppliers_id":"3"}. getuMsgInfo is non-null here
		// because onStart checked it before calling.
		String sessionStr = "{\"session\":"+one.toString()+",\"suppliers_id\":\""+xmApp.getuMsgInfo().getSuppliers_id()+"\"}";

		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);

		LoadDialogDao dial = new LoadDialogDao(this,"正在进行中...");

		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	
	/**
	 * Clears the old rows and notifies any existing adapter before parsing. Only when
	 * status.succeed is "1" is the data array turned into beans and a new adapter installed;
	 * otherwise the server's error_desc is toasted.
	 */
	public void setDate(String result) throws JSONException
	{
		wYqdList.clear();
		if (lView.getAdapter() != null) ((WyqdListAdapter) lView.getAdapter()).notifyDataSetChanged();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1"))
		{
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(result, "data"));
			for(int i=0;i<array.length;i++)
			{
				String str = array[i];
				WYQDBean info = JsonDealTool.json2Bean(str, WYQDBean.class);
				wYqdList.add(info);
			}
			WyqdListAdapter wyqdAdapter = new WyqdListAdapter(this,wYqdList,xmApp);
			lView.setAdapter(wyqdAdapter);
		}
		else
		{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; only code 200
	 * is handled.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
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
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
