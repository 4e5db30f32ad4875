/*
 * Shows one delivery order, identified by the "orderid" intent extra, and lets the user confirm it
 * as delivered. onCreate binds the views, then getDate posts the session and order id through
 * BaseDatePostThread with reply code 200. mHandler routes that reply to setDate, which fills the
 * item list and the recipient fields. A tap on the confirm view posts to a second endpoint with
 * reply code 300, and setSendDate closes the screen once the server reports success. Both requests
 * build the same session JSON from the uid and sid stored through MyUser.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.MySongDInfoListAdapter;
import com.welsavia.xiaomaapp.beans.MySongInfoBean;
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
 * 查看我的送单单页面
 */
public class LookMySendDanActivity extends Activity implements View.OnClickListener {
	ListView lView;
	TextView allprice,personname,personphone,personaddress,personcontent,payOkBtn;
	XiaoMaApplication xmApp;
	/**
	 * Backs the list adapter; setDate appends each parsed item to it.
	 */
	List<MySongInfoBean> list=new ArrayList<MySongInfoBean>();
	/**
	 * Order id read from the intent and inserted into both request bodies.
	 */
	String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_mysongding_dan);
		xmApp=(XiaoMaApplication) getApplication();
		orderId=getIntent().getStringExtra("orderid");
		InItObj();
		getDate();
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * update views. Only what 200 (order details) and 300 (delivery confirmation) are handled;
	 * each carries the raw reply under the "result" key, and a JSONException is only logged.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch(msg.what){
			case 200:
				result=msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 300:
				result=msg.getData().getString("result");
				try {
					setSendDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};
	
	public void InItObj(){
		ImageButton back=(ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		lView=(ListView) findViewById(R.id.listView1);
		allprice=(TextView) findViewById(R.id.allprice);
		personname=(TextView) findViewById(R.id.personname);
		personphone=(TextView) findViewById(R.id.personphone);
		personaddress=(TextView) findViewById(R.id.personaddress);
		personcontent=(TextView) findViewById(R.id.personcontent);
		payOkBtn=(TextView) findViewById(R.id.payok);
		payOkBtn.setOnClickListener(this);
		// Requires a "tag" extra; the value "ysd" hides the confirm view, so that order can only
		// be viewed.
		if(getIntent().getStringExtra("tag").equals("ysd")){
			payOkBtn.setVisibility(View.GONE);
		}
	}
	//获取接口参数
	public void getDate(){
		String sendUrl="https://www.backend.example/app/?url=/user/supporder/megraborderinfo";
		
		JSONObject one=new JSONObject();
		try {
			one.put("uid", MyUser.getShare(this, "uid"));
			one.put("sid", MyUser.getShare(this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Built by string concatenation, e.g. orderId 123 gives
		// {"session":{"uid":…,"sid":…},"order_id":"123"}, which is sent as the single "json" form
		// field.
		String sessionStr="{\"session\":"+one.toString()+",\"order_id\":\""+orderId+"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
		// 200 is the what code mHandler expects for this reply; 201 is the other code handed to
		// the thread, and the handler ignores it.
		ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	//解析数据
	public void setDate(String result) throws JSONException{
		String stateStr=JsonDealTool.getOnedata(result, "status");
		// Success means status.succeed equals "1"; otherwise status.error_desc is toasted and no
		// view changes.
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			String dataStr=JsonDealTool.getOnedata(result, "data");
			// Item rows come from the ggoods_list array inside data, and each element becomes one
			// MySongInfoBean.
			String[] array=JsonDealTool.getArray(JsonDealTool.getOnedata(dataStr, "ggoods_list"));
			for(String str:array){
				MySongInfoBean info=JsonDealTool.json2Bean(str, MySongInfoBean.class);
				list.add(info);
			}
			MySongDInfoListAdapter sdAdapter=new MySongDInfoListAdapter(this, list);
			lView.setAdapter(sdAdapter);
			// Must run after setAdapter, because the height is measured from the adapter's rows.
			setListViewHeightBasedOnChildren(lView);
			allprice.setText("￥"+JsonDealTool.getOnedata(dataStr, "formated_total_fee"));
			personname.setText(JsonDealTool.getOnedata(dataStr, "name"));
			personphone.setText(JsonDealTool.getOnedata(dataStr, "tel"));
			personaddress.setText(JsonDealTool.getOnedata(dataStr, "address"));
			personcontent.setText(JsonDealTool.getOnedata(dataStr, "postscript"));
		}else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, so the layout is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds the row heights and the gaps between rows: three rows of 80 px with a 2 px divider
		// give 240 + 2 × 2 = 244.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		// The cast needs the parent layout to supply MarginLayoutParams; the margins are set on
		// the same object that is reapplied below.
		mlp.setMargins(10, 10, 10, 10);
		// Reassigning the params makes the view request a new layout with the computed height.
		listView.setLayoutParams(params);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.ib_back:
			finish();
			break;
		case R.id.payok:
			String sendUrl="https://www.backend.example/app/?url=/user/supporder/megrabordersd";
			JSONObject one=new JSONObject();
			try {
				one.put("uid", MyUser.getShare(this, "uid"));
				one.put("sid", MyUser.getShare(this, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sessionStr="{\"session\":"+one.toString()+",\"order_id\":\""+orderId+"\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial=new LoadDialogDao(this, "正在进行中...");
			// The reply arrives as what 300 and is routed to setSendDate; the body matches
			// getDate's, and only the endpoint differs.
			ThreadInterfaceObj sendThread=new BaseDatePostThread(this, mHandler, dial, sendParams, 300, 301);
			sendThread.thread(sendUrl);
			break;
		}
	}
	//提交送达请求返回结果
	public void setSendDate(String result) throws JSONException{
		String stateStr=JsonDealTool.getOnedata(result, "status");
		// On success the screen closes after the toast; on failure it stays open, so the user can
		// tap again.
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			Toast.makeText(this, "确认送达", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
}
