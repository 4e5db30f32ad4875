package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.DD_ProListAdapter;
import com.welsavia.xiaomaapp.beans.DD_ProBean;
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
 * 确认订单
 */
public class SendDingDanActivity extends Activity implements View.OnClickListener {
	ListView lView;
	TextView allprice, address;
	EditText content;
	XiaoMaApplication xmApp;
	List<DD_ProBean> list = new ArrayList<DD_ProBean>();
	String addressId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_ding_dan);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
		allprice.setText(getIntent().getStringExtra("pirce"));
		getDate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getAddressDate();
	}

	public void InItObj() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		lView = (ListView) findViewById(R.id.listView1);
		allprice = (TextView) findViewById(R.id.allprice);
		address = (TextView) findViewById(R.id.address);
		address.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		TextView sendBtn = (TextView) findViewById(R.id.sendbtn);
		sendBtn.setOnClickListener(this);
	}

	public String getSession() {
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "{\"session\":" + one.toString();
	}

	public void post(String url, String sessionStr, int ok, int fail) {
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(this, mHandler, dial, sendParams, ok, fail);
		sendThread.thread(url);
	}

	// 购物车商品
	public void getDate() {
		post("https://www.shop.example/app/?url=/cart/list", getSession() + "}", 200, 201);
	}

	// 收货地址
	public void getAddressDate() {
		post("https://www.shop.example/app/?url=/address/list",
				getSession() + ",\"suppliers_id\":\"" + xmApp.getSchoolId() + "\"}", 300, 301);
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
					setAddressDate(result);
					break;
				case 400:
					setSendDate(result);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	public void setDate(String result) throws JSONException {
		list.clear();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			String[] array = JsonDealTool.getArray(JsonDealTool.getOnedata(dataStr, "goods_list"));
			for (String str : array) {
				DD_ProBean info = JsonDealTool.json2Bean(str, DD_ProBean.class);
				info.setGoods_price(info.getGoods_price().replace("￥", "").trim());
				list.add(info);
			}
			lView.setAdapter(new DD_ProListAdapter(this, list));
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	public void setAddressDate(String result) throws JSONException {
		addressId = "";
		address.setText("请添加收货地址");
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			for (String str : JsonDealTool.getArray(JsonDealTool.getOnedata(result, "data"))) {
				if (JsonDealTool.getOnedata(str, "default_address").equals("1")) {
					addressId = JsonDealTool.getOnedata(str, "id");
					address.setText(JsonDealTool.getOnedata(str, "consignee") + "  "
							+ JsonDealTool.getOnedata(str, "mobile") + "\n" + JsonDealTool.getOnedata(str, "address"));
				}
			}
		} else {
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	public void setSendDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			Intent i = new Intent(this, PayActivity.class);
			i.putExtra("id", JsonDealTool.getOnedata(JsonDealTool.getOnedata(result, "data"), "order_id"));
			startActivity(i);
			finish();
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
		case R.id.address:
			startActivity(new Intent(this, AddressActivity.class));
			break;
		case R.id.sendbtn:
			String sessionStr = getSession() + ",\"suppliers_id\":\"" + xmApp.getSchoolId() + "\",\"address_id\":\""
					+ addressId + "\",\"postscript\":" + JSONObject.quote(content.getText().toString().trim()) + "}";
			post("https://www.shop.example/app/?url=/order/create", sessionStr, 400, 401);
			break;
		}
	}
}
