/*
 * Product list for a category. Each row shows a SCProductListBean's name, current and market
 * price, sold count, brief and thumbnail (loaded through Universal Image Loader), plus a sold-out
 * marker when stock is "0". When getuMsgInfo() is non-null, the cart icon posts a create request
 * for that product with quantity 1 and the stored session. The reply reaches mHandler; on success
 * setDate passes the returned cart count to the registered onTouchChe listener and shows a toast.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.SCProductListBean;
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

public class SCRightAdapter extends BaseAdapter implements OnClickListener{

	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	List<SCProductListBean> list;
	/**
	 * Display options from ImgDealTool, shared by every thumbnail load in this adapter.
	 */
	private DisplayImageOptions options;
	XiaoMaApplication xmApp;

	public SCRightAdapter(Context context, List<SCProductListBean> list) {
		this.context = context;
		this.list = list;
		options = ImgDealTool.getInterNetImage();
		xmApp = XiaoMaApplication.getInstance();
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

	@Override
	public View getView(int pos, View view, ViewGroup gp) {
		LinearLayout ll = null;
		if (view == null) {
			ll = (LinearLayout) View.inflate(context,
					R.layout.sc_rightadapter_temp, null);
		} else {
			ll = (LinearLayout) view;
		}

		ImageView pic = (ImageView) ll.findViewById(R.id.pic);
		TextView name = (TextView) ll.findViewById(R.id.name);
		TextView desc = (TextView) ll.findViewById(R.id.desc);
		TextView nowmoney = (TextView) ll.findViewById(R.id.nowmoney);
		TextView beformoney = (TextView) ll.findViewById(R.id.beformoney);
		ImageView payOverBtn = (ImageView) ll.findViewById(R.id.payover);
		// Strikes through the market price so it reads as the old price next to shop_price.
		beformoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView num = (TextView) ll.findViewById(R.id.num);
		ImageView gwcBtn = (ImageView) ll.findViewById(R.id.gouwuche);
		// The position goes on the tag because a single listener, the adapter itself, serves every
		// row.
		gwcBtn.setTag(pos);
		// When the application returns no user info, the button is made unclickable, so taps send
		// no cart request.
		if(xmApp.getuMsgInfo()==null){
			gwcBtn.setClickable(false);
		}else{
			gwcBtn.setOnClickListener(this);
		}

		name.setText(list.get(pos).getName());
		nowmoney.setText(list.get(pos).getShop_price());
		beformoney.setText(list.get(pos).getMarket_price());
		num.setText("已售"+list.get(pos).getSales_count());
		desc.setText(list.get(pos).getGoods_brief());

		imageLoader.displayImage(list.get(pos).getThumb(), pic, options);

		// A missing stock count is treated as "0" and shows the sold-out marker; any other value
		// hides it.
		String numShow = list.get(pos).getGoods_number();
		if(numShow==null){
			numShow = "0";
		}
		if(numShow.equals("0")){
			payOverBtn.setVisibility(View.VISIBLE);
		}else{
			payOverBtn.setVisibility(View.GONE);
		}
		
		return ll;
	}

	@Override
	public void onClick(View btn) {

		int pos = (Integer) btn.getTag();
		String sendUrl = "https://www.shop.example/app/?url=/cart/create";
		JSONObject one = new JSONObject();
		try {
			one.put("uid", MyUser.getShare(context, "uid"));
			one.put("sid", MyUser.getShare(context, "sid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Produces, for example, {"session":{...},"goods_id":"42","number":"1","spec":""}: always
		// one unit with an empty spec.
		String sessionStr = "{\"session\":"+one.toString()+","
				+ "\"goods_id\":\""+list.get(pos).getGoods_id()+"\","
				+ "\"number\":\"1\","
				+ "\"spec\":\"\"}";
		AjaxParams sendParams = new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
		ThreadInterfaceObj sendThread = new BaseDatePostThread(context,
				mHandler, dial, sendParams, 200, 201);
		sendThread.thread(sendUrl);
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
			}
		}
	};

	public void setDate(String result) throws JSONException{
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if((JsonDealTool.getOnedata(stateStr, "succeed")).equals("1")){

			// The new cart count is read from data.num and passed on as a string.
			String num = JsonDealTool.getOnedata(JsonDealTool.getOnedata(result, "data"), "num");
			// The listener is optional; without one, success only shows the toast.
			if(listener != null) listener.getChenum(num);
			Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}

	 /**
	  * Callback through which the host receives the updated cart count after a successful add; it
	  * is registered with setTouchChe.
	  */
	 public interface onTouchChe{
		public void getChenum(String num);
	 }
	 public onTouchChe listener;
	 
	 public void setTouchChe(onTouchChe touchChe){
		 listener = touchChe;
	 }
	
}
