/*
 * Shopping cart screen: onCreate posts the stored uid and sid, and setDate parses the reply (code
 * 200) into productList, the server total and a ShopingCarAdapter. Each ShoppingCarBean carries a
 * tag flag that marks it as selected. The select-all checkbox sets every flag and recomputes the
 * shown total from the selected items. The public methods maxAllPrice(List), changeIsCheckAll and
 * maxNumPrice let other code update the total and the checkbox. The checkout button passes
 * allpriceStr to SendDingDanActivity and closes the cart.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.adapters.ShopingCarAdapter;
import com.welsavia.xiaomaapp.beans.ShoppingCarBean;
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

public class GouWuCheActivity extends Activity implements View.OnClickListener {
	ListView lView;
	XiaoMaApplication xmApp;
	CheckBox isAllCheck;
	TextView allMoney;
	/**
	 * Null until the first successful load, which is why setCheckAllIs checks it before notifying.
	 */
	ShopingCarAdapter shopAdapter;
	List<ShoppingCarBean>  productList = new ArrayList<ShoppingCarBean>();
	/**
	 * The total passed to checkout. Only setDate and maxNumPrice change it, so a total computed by
	 * either maxAllPrice is shown but not stored here.
	 */
	String allpriceStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gou_wu_che);
		xmApp = (XiaoMaApplication) getApplication();
		InItObj();
		getDate();
	}

	public void InItObj(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);
		lView = (ListView) findViewById(R.id.listView1);
		isAllCheck = (CheckBox) findViewById(R.id.ischeck);
		isAllCheck.setOnCheckedChangeListener(new isCheckListener());
		allMoney = (TextView) findViewById(R.id.allmoney);
		TextView jiesuanBtn = (TextView) findViewById(R.id.jiesuanbtn);
		jiesuanBtn.setOnClickListener(this);
	}
	
	public void getDate(){
		String sendUrl = "https://www.shop-api.example/app/?url=/cart/list";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(GouWuCheActivity.this, "uid"));
			one.put("sid", MyUser.getShare(GouWuCheActivity.this, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String  sessionStr = "{\"session\":"+one.toString()+"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(GouWuCheActivity.this, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(GouWuCheActivity.this, mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
	}
	
	public void setDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			String dataStr = JsonDealTool.getOnedata(result, "data");
			// Items sit under data.goods_list, and the total under data.total.goods_price.
			String canshu = JsonDealTool.getOnedata(dataStr, "goods_list");
			String[] array = JsonDealTool.getArray(canshu);
			// The list is not cleared before appending; it is filled once, from onCreate.
			for (int i = 0; i < array.length; i++) {
				String str = array[i];
				ShoppingCarBean info = JsonDealTool.json2Bean(str, ShoppingCarBean.class);
				String imgStr = JsonDealTool.getOnedata(str, "img");
				info.setThumb(JsonDealTool.getOnedata(imgStr, "thumb"));
				info.setUrl(JsonDealTool.getOnedata(imgStr, "url"));
				info.setSmall(JsonDealTool.getOnedata(imgStr, "small"));
				productList.add(info);
			}
			String canshu1 = JsonDealTool.getOnedata(dataStr, "total");
			allpriceStr = JsonDealTool.getOnedata(canshu1, "goods_price");
			allMoney.setText(allpriceStr);
			// The adapter gets the same list object, so later tag changes in productList appear
			// after notifyDataSetChanged.
			shopAdapter = new ShopingCarAdapter(GouWuCheActivity.this, productList, xmApp);
			lView.setAdapter(shopAdapter);
		}else {
			Toast.makeText(GouWuCheActivity.this, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
	Handler mHandler = new Handler(){
		@Override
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
	
	public class isCheckListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// CompoundButton fires this listener only on a real state change, so
			// changeIsCheckAll("false") on a checked box also clears every item's tag.
			if (isChecked) {
				setCheckAllIs(true);
				String allPriceStr = maxAllPrice();
				allMoney.setText(allPriceStr);
			}else {
				setCheckAllIs(false);
				// Unchecking shows a fixed zero total, but allpriceStr keeps its previous value.
				allMoney.setText("￥0.0");
			}
		}
	}
	
	/**
	 * Sums number times price over tagged items only. A price of "￥12.5" is stripped to "12.5", so
	 * 2 of them give 25.0, returned as "25.0". A value that is not numeric makes Float.valueOf
	 * throw NumberFormatException, which is not caught here.
	 */
	public String maxAllPrice(){
		float temp = 0;
		for (int i = 0; i < productList.size(); i++) {
			if (productList.get(i).isTag()) {
				float number = Float.valueOf(productList.get(i).getGoods_number());
				float priceFloat = Float.valueOf(productList.get(i).getGoods_price().replace("￥", "").trim());  //去除空格
				float priceF = number*priceFloat;
				temp += priceF; 
			}
		}
		return temp+"";
	}
	
	/**
	 * Same sum as maxAllPrice() but over the list it is given, written straight into allMoney
	 * without a currency sign; one item at "￥3.5" with number "2" shows "7.0".
	 */
	public void maxAllPrice(List<ShoppingCarBean> adapterList){
		float temp = 0;
		for (int i = 0; i < adapterList.size(); i++) {
			if (adapterList.get(i).isTag()) {
				float number = Float.valueOf(adapterList.get(i).getGoods_number());
				float priceFloat = Float.valueOf(adapterList.get(i).getGoods_price().replace("￥", "").trim());  //去除空格
				float priceF = number*priceFloat;
				temp += priceF; 
			}
		}
		allMoney.setText(""+temp);
	}
	
	/**
	 * Sets every item's tag to the same value; notifyDataSetChanged lets the rows redraw their
	 * check state.
	 */
	public void setCheckAllIs(boolean is){
		for (int i = 0; i < productList.size(); i++) {
			productList.get(i).setTag(is);
		}
		if (shopAdapter != null)
			shopAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case; null or any other text
	 * unchecks the box.
	 */
	public void changeIsCheckAll(String isCheckAll){
		isAllCheck.setChecked(Boolean.parseBoolean(isCheckAll));
	}
	
	/**
	 * str must be a JSON object holding goods_price; a parse failure is only logged and leaves
	 * both the display and allpriceStr unchanged.
	 */
	public void maxNumPrice(String str){
		try {
			allpriceStr = JsonDealTool.getOnedata(str, "goods_price");
			allMoney.setText(allpriceStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.jiesuanbtn:
			// Checkout does nothing when the cart list is empty.
			if (productList.size()!=0) {
				Intent i = new Intent(GouWuCheActivity.this, SendDingDanActivity.class);
				// The total goes under the key "pirce", which the receiving screen must use
				// exactly as written.
				i.putExtra("pirce", allpriceStr);
				startActivity(i);
				// finish() removes the cart from the back stack, so going back from the order
				// screen skips it.
				finish();
			}
			break;

		default:
			break;
		}
	}

}
