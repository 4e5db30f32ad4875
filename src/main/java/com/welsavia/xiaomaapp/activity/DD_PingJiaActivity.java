package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class DD_PingJiaActivity extends Activity implements View.OnClickListener {
	EditText content;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_ping_jia);
		orderId = getIntent().getStringExtra("id");
		InItObj();
	}

	public void InItObj() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		TextView sendBtn = (TextView) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(this);
	}

	public void getDate(String contentStr) {
		String sendUrl = "https://www.shop.example/app/?url=/order/comment";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sessionStr = "{\"session\":" + one.toString() + ",\"order_id\":\"" + orderId + "\",\"content\":"
				+ JSONObject.quote(contentStr) + "}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				try {
					setDate(msg.getData().getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
			goBack();
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	// 返回待评论页签
	public void goBack() {
		Intent i = new Intent(this, MyDingDanActivity.class);
		i.putExtra("tag", 2);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			goBack();
			break;
		case R.id.sendbtn:
			String contentStr = content.getText().toString().trim();
			if (contentStr.equals("")) {
				Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
				break;
			}
			getDate(contentStr);
			break;
		}
	}
}
