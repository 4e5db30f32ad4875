/*
 * Form for adding a delivery address. The user enters a name, address and phone and picks a sex,
 * and the city field is prefilled with the school name from the application object. Pressing send
 * validates the fields and posts them, together with the stored uid and sid, as a JSON string.
 * mHandler passes the reply to setDate, which closes the screen on success or shows the server's
 * error text.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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
 * 添加收货地址
 */
public class AddAddressActivity extends Activity implements View.OnClickListener{

	EditText name,address,phone;
	RadioButton man,woman;
	XiaoMaApplication xmApp;
	/**
	 * Sex sent to the server: 1 for the man button, 2 for the woman button. It starts at 1 to
	 * match the man button, which is checked by default in InItObj.
	 */
	int sex_tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		xmApp = (XiaoMaApplication) getApplication();
		sex_tag=1;
		InItObj();
	}
	
	public void InItObj(){
		ImageButton backBtn=(ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		
		name=(EditText) findViewById(R.id.name);
		address=(EditText) findViewById(R.id.address);
		phone=(EditText) findViewById(R.id.phone);
		EditText cityName=(EditText) findViewById(R.id.cityname);
		cityName.setText(xmApp.getSchoolName());
		TextView sendBtn=(TextView) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(this);
		man=(RadioButton) findViewById(R.id.sex_man);
		woman=(RadioButton) findViewById(R.id.sex_woman);
		man.setChecked(true);
		
		man.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sex_tag=1;
				Log.d("tag", "---------------"+sex_tag);
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sex_tag=2;
				Log.d("tag", "---------------"+sex_tag);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.sendbtn:
			String nameStr=name.getText().toString().trim();
			String addStr=address.getText().toString().trim();
			String phoneStr=phone.getText().toString().trim();
			// Values are trimmed first, so fields holding only spaces count as empty.
			if (nameStr.equals("")||addStr.equals("")||phoneStr.equals("")) {
				Toast.makeText(this, "不能为空!", Toast.LENGTH_LONG).show();
			} else if (phoneStr.length()!=11) {
				Toast.makeText(this, "请输入正确手机号!", Toast.LENGTH_LONG).show();
			} else {
				// 发送
				String sendUrl = "https://www.campus-orders.example/app/?url=/address/add";
				JSONObject one = new JSONObject();
				JSONObject two = new JSONObject();
				try {
					one.put("uid", MyUser.getShare(this, "uid"));
					one.put("sid", MyUser.getShare(this, "sid"));
					two.put("name", nameStr);
					two.put("address", addStr);
					two.put("mobile", phoneStr);
					two.put("suppliers_id", xmApp.getSchoolId());
					two.put("sex", sex_tag);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Builds {"session":{...},"addresss":{...}} by string concatenation. Both inner
				// parts come from JSONObject.toString, so their values are escaped, and the outer
				// key "addresss" goes out exactly as written.
				String sessionStr = "{\"session\":" + one.toString()+",\"addresss\":" + two.toString() + "}";
				AjaxParams sendParams = new AjaxParams();
				sendParams.put("json", sessionStr);
				LoadDialogDao dial= new LoadDialogDao(this, "正在进行中...");
				// The handler below reacts only to message code 200, whose data bundle carries the
				// reply under "result".
				ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
				sendThread.thread(sendUrl);
			}
			break;
		default:
			break;
		}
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
		String stateStr=JsonDealTool.getOnedata(result, "status");
		// The reply's "status" object holds "succeed". A value of "1" means the address was saved;
		// anything else shows "error_desc".
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			finish();
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
