package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.PlAdapter;
import com.welsavia.xiaomaapp.beans.PLBean;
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
 * 发现详情
 */
public class FindContentInfoActivity extends Activity implements View.OnClickListener {
	WebView wView;
	TextView title;
	ListView lView;
	XiaoMaApplication xmApp;
	List<PLBean> plList = new ArrayList<PLBean>();
	String act_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_content_info);
		xmApp = (XiaoMaApplication) getApplication();
		act_id = getIntent().getStringExtra("act_id");
		InItObj();
		getDate("/article", 200, 201);
		getDate("/articlecomment", 300, 301);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getDate("/articlecomment", 300, 301);
	}

	public void InItObj() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		wView = (WebView) findViewById(R.id.webView1);
		lView = (ListView) findViewById(R.id.listView1);
		TextView plBtn = (TextView) findViewById(R.id.sendbtn);
		plBtn.setOnClickListener(this);
	}

	public void getDate(String path, int ok, int fail) {
		String sendUrl = "https://www.shop.example/app/?url=" + path;
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":" + one.toString() + ",\"article_id\":\"" + act_id + "\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, ok, fail);
		sendThread.thread(sendUrl);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			try {
				switch (msg.what) {
				case 200:
					setDate(result);
					break;
				case 300:
					setPlDate(result);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			title.setText(JsonDealTool.getOnedata(dataStr, "title"));
			wView.loadDataWithBaseURL(null, JsonDealTool.getOnedata(dataStr, "html"), "text/html", "utf-8", null);
			wView.getSettings().setJavaScriptEnabled(true);
			wView.setWebChromeClient(new WebChromeClient());
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	public void setPlDate(String result) throws JSONException {
		plList.clear();
		if (lView.getAdapter() != null) ((PlAdapter) lView.getAdapter()).notifyDataSetChanged();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			for (String str : JsonDealTool.getArray(JsonDealTool.getOnedata(result, "data"))) {
				plList.add(JsonDealTool.json2Bean(str, PLBean.class));
			}
			lView.setAdapter(new PlAdapter(this, plList));
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.sendbtn:
			Intent i;
			if (xmApp.getuMsgInfo() == null) {
				i = new Intent(this, LoginActivity.class);
			} else {
				i = new Intent(this, SendPlActivity.class);
				i.putExtra("id", act_id);
			}
			startActivity(i);
			break;
		}
	}
}
