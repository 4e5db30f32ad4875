/*
 * Lists the products of one category, whose display name and id arrive as intent extras, and shows
 * a badge with the number of items in the user's cart. onCreate sends two POST requests: the
 * product list (code 400) and the cart count (code 700). mHandler routes each reply to
 * setProductDate or setcarNumDate, which fill the ListView adapter or the badge. The badge is
 * refreshed again in onRestart and whenever the adapter reports a new count through
 * mTouchChe_OneMiddle. Tapping the cart icon or a product opens LoginActivity while xmApp has no
 * user info, and otherwise opens the cart or the product detail screen.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.FragmentOneMiddleAdapter;
import com.welsavia.xiaomaapp.beans.SCProductListBean;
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

public class FragmentOneMiddleActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	ListView lView;
	XiaoMaApplication xmApp;
	/**
	 * Copied from the "name" and "id" intent extras in onCreate; they are null if the caller did
	 * not set them.
	 */
	String topName,kindId;
	TextView numText;
	/**
	 * Backs the list adapter; setProductDate clears it on every product reply and refills it only
	 * when the reply succeeds.
	 */
	List<SCProductListBean> productList = new ArrayList<SCProductListBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_one_middle);
		xmApp = (XiaoMaApplication) getApplication();
		topName = getIntent().getStringExtra("name");
		kindId = getIntent().getStringExtra("id");
		InItObj();
		// InItObj must run first because both replies write into lView and numText.
		getProductListDate(kindId, "id_asc");
		getCarNum();
	}
	
	@Override
	protected void onRestart() {
		Log.e("TAG", "onRestart");
		// Re-fetches the count when the user returns from another screen, such as the cart, where
		// the contents may have changed.
		getCarNum();
		super.onRestart();
	}

	public void InItObj(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		TextView topTitle = (TextView) findViewById(R.id.toptitile);
		topTitle.setText(topName);
		ImageView chebtn = (ImageView) findViewById(R.id.chebtn);
		chebtn.setOnClickListener(this);
		numText = (TextView) findViewById(R.id.nummiddtext);
		lView = (ListView) findViewById(R.id.listview);
		lView.setOnItemClickListener(this);
	}
	
	/**
	 * The body looks like {"filters":{"category_id":"5","sort_by":"id_asc","suppliers_id":<school
	 * id>},"pagination":{"page":"1","count":"2000"}}. A single page of up to 2000 items is
	 * requested, and no further pages are loaded.
	 */
	public void getProductListDate(String category_id,String sort_by){
		String sendUrl = "http://www.shop-api.example/app/?url=/categorylist";
		JSONObject one = new JSONObject();
		try {
			one.put("category_id", category_id);
			one.put("sort_by", sort_by);
			one.put("suppliers_id",xmApp.getSchoolId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject two = new JSONObject();
		try {
			two.put("page", "1");
			two.put("count", "2000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Assembled by string concatenation and sent as the single form field "json".
		String  sessionStr = "{\"filters\":"+one.toString()+",\"pagination\":"+two.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(FragmentOneMiddleActivity.this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(FragmentOneMiddleActivity.this, mHandler, dial, sendParams, 400, 401);
		sendThread.thread(sendUrl);
	}
	
	public void setProductDate(String result) throws JSONException{
		// Cleared before the status check, so a failed reload also empties the list, and repeated
		// loads never duplicate rows.
		productList.clear();
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			String[] dateArray = JsonDealTool.getArray(dataStr);
			for (int i = 0; i < dateArray.length; i++) {
				String str = dateArray[i];
				// Top-level fields are mapped onto the bean; the three image fields are read from
				// the nested img object and set explicitly.
				SCProductListBean info = JsonDealTool.json2Bean(str, SCProductListBean.class);
				String imgStr = JsonDealTool.getOnedata(str, "img");
				info.setThumb(JsonDealTool.getOnedata(imgStr, "thumb"));
				info.setUrl(JsonDealTool.getOnedata(imgStr, "url"));
				info.setSmall(JsonDealTool.getOnedata(imgStr, "small"));
				productList.add(info);
			}
			FragmentOneMiddleAdapter scRightAdapter = new FragmentOneMiddleAdapter(FragmentOneMiddleActivity.this, productList);
			// A fresh adapter is built for each reply and given the badge callback, so the adapter
			// can push a new cart count to the badge.
			scRightAdapter.initinterface(mTouchChe_OneMiddle);
			lView.setAdapter(scRightAdapter);
		}else {
			Toast.makeText(FragmentOneMiddleActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * uid and sid come from MyUser.getShare and are wrapped as {"session":{"uid":...,"sid":...}};
	 * the reply arrives as code 700.
	 */
	public void getCarNum(){
		String sendUrl = "https://www.shop-api.example/app/?url=/cart/num";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(FragmentOneMiddleActivity.this, "uid"));
			one.put("sid", MyUser.getShare(FragmentOneMiddleActivity.this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String  sessionStr = "{\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(FragmentOneMiddleActivity.this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(FragmentOneMiddleActivity.this, mHandler, dial, sendParams, 700, 701);
		sendThread.thread(sendUrl);
	}
	
	public void setcarNumDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			String num = JsonDealTool.getOnedata(dataStr, "num");
			Log.e("购物车数量", ""+num);
			// The count is compared as a string: "0" hides the badge, and any other value, such as
			// "3", is shown as text.
			if (!num.equals("0")) {
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			}else {
				numText.setVisibility(View.GONE);
			}
		}else {
			Toast.makeText(FragmentOneMiddleActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only codes 400 and 700 are handled; any other code falls through to default.
			case 400:
				String resultProduct = msg.getData().getString("result");
				try {
					setProductDate(resultProduct);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 700:
				String resultNum = msg.getData().getString("result");
				try {
					setcarNumDate(resultNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.chebtn:
			// Null user info sends the user to LoginActivity instead of the cart.
			if(xmApp.getuMsgInfo() == null){
				Intent ic = new Intent();
				ic.setClass(FragmentOneMiddleActivity.this, LoginActivity.class);
				startActivity(ic);
			}else {
				Intent ic = new Intent();
				ic.setClass(FragmentOneMiddleActivity.this, GouWuCheActivity.class);
				startActivity(ic);
			}
			break;
		default:
			break;
		}
	}

	//只在listview点击使用
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same login check as the cart icon: without user info, tapping a product opens
		// LoginActivity.
		if(xmApp.getuMsgInfo() == null){
			Intent in = new Intent(FragmentOneMiddleActivity.this,LoginActivity.class);
			startActivity(in);
		}else {
			// The row item is read back from the adapter, and its goods_id is passed to the detail
			// screen as the "prod_id" extra.
			SCProductListBean info = (SCProductListBean) parent.getItemAtPosition(position);
			String prodId = info.getGoods_id();
			Intent pIntent = new Intent(FragmentOneMiddleActivity.this,ProductContentActivity.class);
			pIntent.putExtra("prod_id",prodId);
			startActivity(pIntent);
		}
	}
	
	/**
	 * Applies the same badge rule as setcarNumDate to a count string supplied by the adapter.
	 */
	private FragmentOneMiddleAdapter.onTouchChe_OneMiddle mTouchChe_OneMiddle = new FragmentOneMiddleAdapter.onTouchChe_OneMiddle() {
		@Override
		public void chenum(String num) {
			if (!num.equals("0")) {
				numText.setVisibility(View.VISIBLE);
				numText.setText(num);
			}else {
				numText.setVisibility(View.GONE);
			}
		}
	};
}
