/*
 * Signs the user in: onClick posts the trimmed name and password, and mHandler passes the code-200
 * reply to setDate. On success, setDate saves the name, builds a UserMsgInfo from data.user,
 * data.session and the order counts, and stores it on XiaoMaApplication. It also keeps uid and sid
 * through MyUser, sets the JPush alias to the uid and calls push. The code-300 reply to push
 * finally closes the activity. On the next launch the saved name is prefilled.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welsavia.xiaomaapp.beans.UserMsgInfo;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	EditText userName, pword;
	XiaoMaApplication xMApp;
	SharedPreferences spf;
	/**
	 * Shared for the whole activity. setDate writes the name through it only after a successful
	 * login.
	 */
	SharedPreferences.Editor edt;
	String name,alias;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		xMApp = (XiaoMaApplication) getApplication();
		spf = getSharedPreferences("user_name", MODE_PRIVATE);
		edt = spf.edit();
		InItObj();
	}

	public void InItObj() {
		TextView loginBtn = (TextView) findViewById(R.id.logintextbtn);
		loginBtn.setOnClickListener(this);
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		TextView registBtn=(TextView) this.findViewById(R.id.registbtn);
		registBtn.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.login_et_user);
		pword = (EditText) findViewById(R.id.login_et_password);
		TextView changePd = (TextView) findViewById(R.id.forgetpd);
		changePd.setOnClickListener(this);
		
		//自动获取帐户名
		name = spf.getString("name", "");
		if (!name.equals("")) {
			userName.setText(name);
		}
		
	}
	
	/**
	 * The name from the last login tap, which setDate saves only if that login succeeds.
	 */
	private String userStr;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.logintextbtn:
			userStr = userName.getText().toString().trim();
			String pwordStr = pword.getText().toString().trim();

			// Input that is empty after trimming stops here, before any request is made.
			if (userStr.equals("") || pwordStr.equals("")) {
				Toast.makeText(LoginActivity.this, "请输入帐号密码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String sendUrl = "https://www.shop.example/app/?url=/user/signin";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("name", userStr);
			sendParams.put("password", pwordStr);
			// MyUser gets the name here, before the server answers. The preference in setDate is
			// written only on success.
			MyUser.setShare(this, "name", userStr);
			Log.d("tag", "aliastype   :   "+alias);
			final LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
			// mHandler has no case for the failure code 201, so a failed request leaves the form
			// as it is.
			ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial,
					sendParams, 200,
					201);
			sendThread.thread(sendUrl);
			break;
		case R.id.registbtn:
			Intent rei = new Intent(this, RegistActivity.class);
			startActivity(rei);
			// Going to registration closes this screen, unlike the forgot-password link.
			this.finish();
			break;
		case R.id.forgetpd:
			Intent pdi = new Intent(this, ForGetPasswordActivity.class);
			startActivity(pdi);
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString(
						"result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// This is push()'s success code. Closing only here means the screen closes after both
			// the sign-in and the alias request succeed. A 301 failure leaves it open.
			case 300:
				
				LoginActivity.this.finish();
				break;
			}

		}
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result,
				"status");
		String state = JsonDealTool.getOnedata(stateStr,
				"succeed");
		if (state.equals("1")) {
			edt.putString("name", userStr);
			edt.commit();
			
			String dataStr = JsonDealTool.getOnedata(result,
					"data");
			String sessionStr = JsonDealTool.getOnedata(dataStr,
					"session");
			String userInfoStr = JsonDealTool.getOnedata(dataStr,
					"user");
			// The bean is mapped from data.user, then sid, uid and the four order counts from
			// data.user.order_num are set on it.
			UserMsgInfo msgInfo = JsonDealTool.json2Bean(userInfoStr,
					UserMsgInfo.class);
			String orderStr = JsonDealTool.getOnedata(userInfoStr,
					"order_num");

			msgInfo.setSid(JsonDealTool.getOnedata(sessionStr,
					"sid"));
			msgInfo.setUid(JsonDealTool.getOnedata(sessionStr,
					"uid"));
			// Also saved through MyUser, because push() and the alias call read uid and sid back
			// from there.
			MyUser.setShare(this,"sid", JsonDealTool.getOnedata(sessionStr,
					"sid"));
			MyUser.setShare(this,"uid", JsonDealTool.getOnedata(sessionStr,
					"uid"));
			msgInfo.setAwait_pay(JsonDealTool.getOnedata(orderStr,
					"await_pay"));
			msgInfo.setAwait_ship(JsonDealTool.getOnedata(orderStr,
					"await_ship"));
			msgInfo.setShipped(JsonDealTool.getOnedata(orderStr,
					"shipped"));
			msgInfo.setFinished(JsonDealTool.getOnedata(orderStr,
					"finished"));
			xMApp.setuMsgInfo(msgInfo);
			// Uses the uid read back from MyUser as the JPush alias. The callback ignores the
			// result.
			JPushInterface.setAlias(this,MyUser.getShare(this, "uid"), new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					
				}
			});
		
			push();
		} else {
			Toast.makeText(this,
					JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void push(){
		String url = "https://www.shop.example/app/?url=/user/useraliastype";		
		JSONObject one = new JSONObject();
		String uid = MyUser.getShare(this, "uid");
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With uid 42 and sid abc this gives
		// {"session":{"uid":"42","sid":"abc"},"type":"1","aliastype":"42"}.
		String sessionStr = "{\"session\":" + one.toString()+ ",\"type\":\"1\",\"aliastype\":\""+uid+"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		final LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		// Uses code 300 for success, which mHandler maps to closing this activity.
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler,
				dial, sendParams, 300,
				301);
		sendThread.thread(url);
	}

}
