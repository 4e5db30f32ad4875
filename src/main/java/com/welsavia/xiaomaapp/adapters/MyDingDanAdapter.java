/*
 * Shows the user's orders with order number, time, amount, a subject taken from each order's
 * order_infos JSON and a status label, and the mode chosen by tag decides what each row shows. Tag
 * 0 is the unpaid list: it shows the raw amount, the label "待付款" and a visible delete icon. Tag 2
 * is the review list: it shows "去评价" or "已评价", and for reviewed rows it recounts unreviewed orders
 * and reports the count through listenerZhi.getPlZT. Any other tag shows the formatted amount and
 * the delivery text. Deleting posts the order_id, and a successful reply removes the row and
 * reports the remaining count through getChenum.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.MyDingDanBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDingDanAdapter extends BaseAdapter {
	Context context;
	List<MyDingDanBean> list;
	/**
	 * Mode selector: 0 means unpaid, 2 means review, and any other value means delivery status. It
	 * is fixed at construction.
	 */
	int tag=0;
	XiaoMaApplication xmApp;
	
	
	public MyDingDanAdapter(Context context, List<MyDingDanBean> list,
			int tag,XiaoMaApplication xmApp
			) {
		super();
		this.context = context;
		this.list = list;
		this.tag = tag;
		this.xmApp=xmApp;
	}
	
	@Override
	public int getCount() {
		// Each time the list asks for the count, pjnum is reset to the total list size. Only a
		// tag-2 bind of a reviewed row replaces it with the unreviewed count.
		pjnum = list.size();
		Log.v("评价数量", pjnum + "");
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Callbacks to the hosting screen: getChenum receives the order count left after a delete, and
	 * getPlZT receives the number of orders still awaiting review, both as strings.
	 */
	public static interface onTouchCheDD{
		void getChenum(String num);

		void getPlZT(String pjnum);
	}
	/**
	 * This must be set through setTouchChe before a tag-2 bind of a reviewed order or a successful
	 * delete, since both call it directly.
	 */
	public onTouchCheDD listenerZhi;
	int pjnum;
	@Override
	public long getItemId(int position) {
		return position;
	}
	 public void refresh() {
	        notifyDataSetChanged();
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll=null;
		if(convertView==null){
			ll=(LinearLayout) View.inflate(context,R.layout.mydingdan_adapter_temp, null);
		}else {
			ll=(LinearLayout) convertView;
		}
		TextView tv=(TextView) ll.findViewById(R.id.dsh_tv);
		TextView num=(TextView) ll.findViewById(R.id.num);
		TextView time=(TextView) ll.findViewById(R.id.time);
		TextView price=(TextView) ll.findViewById(R.id.price);
		TextView content=(TextView) ll.findViewById(R.id.content);
		ImageView iv=(ImageView) ll.findViewById(R.id.dsh_img);
		num.setText(list.get(position).getOrder_sn());
		time.setText(list.get(position).getOrder_time());
		// Tag 0 shows getOrder_amount. Every other mode shows getFormated_order_amount.
		if (tag == 0) {
			price.setText(list.get(position).getOrder_amount());// 待付款
		} else {
			price.setText(list.get(position).getFormated_order_amount());// 配送
		}
		// The delete icon gets its position tag and listener in every mode, but it is only visible
		// for tag 0.
		iv.setTag(position);
		iv.setOnClickListener(new delectListener());
		String is = list.get(position).getIs_comment();
		if (tag == 2) {
			// is_comment is compared with "0" as a string, so a null value would fail at equals.
			if (is.equals("0")) {
				tv.setText("去评价");
			} else {
				tv.setText("已评价");
				pjnum=0;// 仍待评价的订单数,行每次重绑都从整张列表重数
				for(MyDingDanBean b:list){
					if(b.getIs_comment().equals("0")){
						pjnum++;
					}
				}
				Log.e("已评价",pjnum+"");
				// For example, with four orders of which one has is_comment "0", binding any
				// reviewed row reports "1".
				listenerZhi.getPlZT(pjnum+"");
			}
		} else if (tag == 0) {
			tv.setText("待付款");
		} else {
			tv.setText(list.get(position).getPeisong());
		}
		
		// Visibility is set on every bind, so a recycled row never carries the icon state of
		// another mode.
		if (tag == 0) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
		
		try {
			// order_infos holds a JSON string whose subject field becomes the summary. A
			// JSONException is only logged, and the text is left as it was.
			content.setText(JsonDealTool.getOnedata(list.get(position).getOrder_infos(), "subject"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ll;
	}
	
	public class delectListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The tapped index is stored for setDate, which removes by this index once the server
			// confirms.
			pos=(Integer) view.getTag();
			String sendUrl="https://www.shop.example/app/?url=/order/delorder";
			JSONObject one=new JSONObject();
			try {
				one.put("uid", MyUser.getShare(context, "uid"));
				one.put("sid", MyUser.getShare(context, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// order_id is inserted as a quoted string after the session object in the hand-built
			// JSON body.
			String sessionStr="{\"session\":"+one.toString()+",\"order_id\":\""+list.get(pos).getOrder_id()+"\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial=new LoadDialogDao(context,"正在进行中...");
			ThreadInterfaceObj sendThread=new BaseDatePostThread(context, mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
		}
	}

	 int pos;
	 Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only code 200 is acted on, so a 201 from the post thread is silently dropped.
			switch (msg.what) {
			case 200:
				String result=msg.getData().getString("result");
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
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			list.remove(pos);
			refresh();
			Log.e("删除", "11");
			// The count is taken after removal, e.g. deleting one of three orders reports "2".
			listenerZhi.getChenum(list.size()+"");
			Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * This registers the screen that receives count updates, and it replaces any earlier listener.
	 */
	public void setTouchChe(onTouchCheDD listener){
		this.listenerZhi=listener;
	}
}
