/*
 * Shopping-cart list: each ShoppingCarBean row shows name, quantity, prices, brief and image, with
 * minus, plus and delete buttons. Minus and plus go through maxNum, which computes the new
 * quantity, refuses zero and posts a cart update; delete posts a cart removal. Both requests
 * report to one mHandler, with what-code 200 for delete and 300 for update. Between tap and reply,
 * the affected row is held in the shared fields delectPos and posMax. On success the list is
 * changed locally and redrawn, and the reply's data goes to GouWuCheActivity, which must be the
 * context for the casts to succeed.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.ShoppingCarBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.ImgDealTool;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopingCarAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	List<ShoppingCarBean> list;
	XiaoMaApplication xmApp;
	private DisplayImageOptions options;
	/**
	 * delectPos is the row of the last delete tap, read by setDate; posMax is the row of the last
	 * minus or plus tap, read by maxNum and setMaxDate.
	 */
	int delectPos, posMax;
	/**
	 * Quantity sent in the latest update request; it is written into the bean only after the
	 * server confirms.
	 */
	String newNumber;
	
	public ShopingCarAdapter(Context context, List<ShoppingCarBean> list,
			XiaoMaApplication xmApp) {
		this.context = context;
		this.list = list;
		this.xmApp = xmApp;
		options = ImgDealTool.getInterNetImage();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View view, ViewGroup gp) {

		LinearLayout ll = null;
		if (view == null) {
			ll = (LinearLayout) View.inflate(context,
					R.layout.shoppingcar_adapter_temp, null);
		} else {
			ll = (LinearLayout) view;
		}

		TextView nowNum = (TextView) ll.findViewById(R.id.nownum);
		TextView proDes = (TextView) ll.findViewById(R.id.prodes);
		TextView jianBtn = (TextView) ll.findViewById(R.id.jianbtn);
		// tag_one carries the row index and tag_two the quantity TextView; the listeners here read
		// only tag_one.
		jianBtn.setTag(R.id.tag_one, pos);
		jianBtn.setTag(R.id.tag_two, nowNum);
		jianBtn.setOnClickListener(new jianListener());
		
		TextView addBtn = (TextView) ll.findViewById(R.id.addbtn);
		addBtn.setTag(R.id.tag_one, pos);
		addBtn.setTag(R.id.tag_two, nowNum);
		addBtn.setOnClickListener(new addListener());
		
		TextView bussPrice = (TextView) ll.findViewById(R.id.bussprice);
		bussPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView money = (TextView) ll.findViewById(R.id.money);
		TextView allNum = (TextView) ll.findViewById(R.id.allnum);
		ImageView delectBtn = (ImageView) ll.findViewById(R.id.delectbtn);
		delectBtn.setTag(pos);
		delectBtn.setOnClickListener(new delectListener());
		ImageView pic = (ImageView) ll.findViewById(R.id.pic);
		
		TextView name = (TextView) ll.findViewById(R.id.name);
		name.setText(list.get(pos).getGoods_name());
		allNum.setText("x"+list.get(pos).getGoods_number());
		nowNum.setText(list.get(pos).getGoods_number());
		money.setText(list.get(pos).getGoods_price());
		bussPrice.setText(list.get(pos).getMarket_price());
		proDes.setText(list.get(pos).getGoods_brief());
		imageLoader.displayImage(list.get(pos).getSmall(), pic, options);
		return ll;
	}

	/**
	 * Stores the checked state on the bean's tag and then asks isCheckAllList. A "true" or "false"
	 * answer is forwarded to changeIsCheckAll, while "" (a mixed selection) leaves it unchanged;
	 * the total price is recomputed over the whole list every time.
	 */
	public class checkListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean arg1) {
			GouWuCheActivity context = (GouWuCheActivity) ShopingCarAdapter.this.context;
			int pos = (Integer) btn.getTag();
			Log.d("pos", arg1+"");
			list.get(pos).setTag(arg1);
			String isCheckAll = isCheckAllList();
			if(isCheckAll.equals("")){
				
			}else{
				context.changeIsCheckAll(isCheckAll);
			}
			context.maxAllPrice(list);
		}
	}

	/**
	 * Counts checked beans: none gives "false", all gives "true", and a mix gives "" (for example,
	 * 2 of 3 checked). An empty list gives "false" because the zero test comes first.
	 */
	public String isCheckAllList() {
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isTag()) {
				num += 1;
			}
		}
		if (num == 0)
			return "false";
		else if (num == list.size())
			return "true";
		else
			return "";
	}

	public class jianListener implements OnClickListener {

		@Override
		public void onClick(View btn) {
			posMax = (Integer) btn.getTag(R.id.tag_one);
			maxNum(-1);
		}
	}

	public class addListener implements OnClickListener {

		@Override
		public void onClick(View btn) {
			posMax = (Integer) btn.getTag(R.id.tag_one);
			maxNum(1);
		}

	}

	public class delectListener implements OnClickListener {

		@Override
		public void onClick(View btn) {
			delectPos = (Integer) btn.getTag();
			String sendUrl = "https://www.shop.example/app/?url=/cart/delete";
			JSONObject one = new JSONObject();
			try {
				one.put("uid", MyUser.getShare(context, "uid"));
				one.put("sid", MyUser.getShare(context, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Produces {"session":{...},"rec_id":"..."} for the row captured at tap time.
			String sessionStr = "{\"session\":"+one.toString()+","
					+ "\"rec_id\":\"" + list.get(delectPos).getRec_id() + "\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(context,
					mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
			case 300:
				String resultMax = msg.getData().getString("result");
				try {
					setMaxDate(resultMax);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if ((JsonDealTool.getOnedata(stateStr, "succeed")).equals("1")) {
			// Removes by the index captured at tap time; refresh then shifts later rows up one
			// position.
			list.remove(delectPos);
			refresh();
			GouWuCheActivity context = (GouWuCheActivity) this.context;
			context.maxNumPrice(JsonDealTool.getOnedata(result, "data"));
		} else {
			Toast.makeText(context,
					JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * i is the quantity step, -1 from the minus button or +1 from the plus button.
	 */
	public void maxNum(int i){
		String sendUrl = "https://www.shop.example/app/?url=/cart/update";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(context, "uid"));
			one.put("sid", MyUser.getShare(context, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, "1" with i = -1 gives "0", which shows a toast and sends nothing; "3" with
		// +1 gives "4". A non-numeric stored quantity throws NumberFormatException.
		newNumber = Integer
				.valueOf(list.get(posMax)
						.getGoods_number()) + i + "";
		if (newNumber.equals("0")) {
			Toast.makeText(context, "数量不能为0", Toast.LENGTH_SHORT).show();
		} else {
			String sessionStr = "{\"session\":"+one.toString()+","
					+ "\"rec_id\":\"" + list.get(posMax).getRec_id() + "\","
					+ "\"new_number\":\"" + newNumber + "\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(context,
					mHandler, dial, sendParams, 300, 301);
			sendThread.thread(sendUrl);
		}
	}
	
	public void setMaxDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if ((JsonDealTool.getOnedata(stateStr, "succeed")).equals("1")) {
			
			// Applies the confirmed quantity to the same row; both quantity TextViews show it
			// after refresh.
			list.get(posMax).setGoods_number(newNumber);
			refresh();
			GouWuCheActivity context = (GouWuCheActivity) this.context;
			context.maxNumPrice(JsonDealTool.getOnedata(result, "data"));
		} else {
			Toast.makeText(context,
					JsonDealTool.getOnedata(stateStr, "error_desc"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
}
