/*
 * Adapter for the user's delivery address list. Each row shows the current city and school from
 * the application, then the consignee, phone number and address, plus either a default tag or a
 * set-default button. The delete and set-default buttons carry their row position as a tag.
 * onClick stores that position in pos and posts a request carrying the session uid and sid.
 * Replies return through mHandler (200 for delete, 300 for set default) to setDate or setMoDate,
 * which change the list at pos and redraw. As a result, a reply always applies to the most
 * recently tapped row.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.AddressBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter implements OnClickListener{
	//base上下文
	Context context;
	//小马应用实例
	XiaoMaApplication xmApp;
	//要展示的数据集合
	List<AddressBean> list;
	//当前点击的点击的删除或者设置默认地址的下标标记
	int pos;
	//构造函数
	public AddressAdapter(Context context, List<AddressBean> list) {
		super();
		this.context=context;
		this.list=list;
		xmApp=XiaoMaApplication.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll=null;
		if(convertView==null){
			ll=(LinearLayout) View.inflate(context, R.layout.addressadapter_temp, null);
		}else{
			ll=(LinearLayout) convertView;
		}
		//城市名字
		TextView cityName=(TextView) ll.findViewById(R.id.cityschool);
		//收货人名字
		TextView personName=(TextView) ll.findViewById(R.id.name);
		//收货人手机号
		TextView phoneNum=(TextView) ll.findViewById(R.id.phone);
		//收货人收货地址
		TextView address=(TextView) ll.findViewById(R.id.address);
		//收货人默认地址图标
		TextView moren=(TextView) ll.findViewById(R.id.moren);
		//删除收货地址
		ImageView delectBtn=(ImageView) ll.findViewById(R.id.delectbtn);
		// Tags are reset on every bind because recycled rows would otherwise keep a stale
		// position.
		delectBtn.setTag(position);
		delectBtn.setOnClickListener(this);
		//设置默认收货地址
		TextView morenBtn=(TextView) ll.findViewById(R.id.morenbtn);
		morenBtn.setTag(position);
		morenBtn.setOnClickListener(this);
		
		cityName.setText(xmApp.getCityName()+"  "+xmApp.getSchoolName());
		personName.setText(list.get(position).getConsignee());
		phoneNum.setText(list.get(position).getMobile());
		address.setText(list.get(position).getAddress());
		// A default_address of "1" marks the default address: show its tag and hide the button.
		// Both views are set in each branch because a recycled row may carry the other state.
		if(list.get(position).getDefault_address().equals("1")){
			moren.setVisibility(View.VISIBLE);
			morenBtn.setVisibility(View.GONE);
		}else{
			moren.setVisibility(View.GONE);
			morenBtn.setVisibility(View.VISIBLE);

		}
		return ll;
	}

	@Override
	public void onClick(View v) {
		AjaxParams sendParams;
		String sendUrl;
		LoadDialogDao dial;
		JSONObject one;
		switch (v.getId()) {
		case R.id.delectbtn:
			// Recorded before sending so setDate later knows which row to remove.
			pos=(Integer) v.getTag();
			 sendUrl="https://api.campus-shop.example/app/?url=/address/delete";
			 one=new JSONObject();
			try {
				one.put("uid", MyUser.getShare(context, "uid"));
				one.put("sid", MyUser.getShare(context, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Builds the body by hand, for example
			// {"session":{"uid":"..","sid":".."},"address_id":"12"}, sent as the single form field
			// "json".
			String sessionStr="{\"session\":"+one.toString()+",\"address_id\":\""+list.get(pos).getId()+"\"}";
			 sendParams=new AjaxParams();
			sendParams.put("json", sessionStr);
			 dial=new LoadDialogDao(context,"正在进行中...");
			// 200 and 201 are the success and failure codes the thread reports to mHandler; only
			// 200 is handled.
			ThreadInterfaceObj sendThread=new BaseDatePostThread(context,mHandler,dial,sendParams,200,201);
			sendThread.thread(sendUrl);
			break;
			
		case R.id.morenbtn:
			pos=(Integer) v.getTag();
			getMoRen(pos);

			break;
			
		default:
			break;
		}
	}
	/**
	 * Created with the adapter, so it is bound to the looper of the thread that built it, and list
	 * changes run there. Failure codes 201 and 301 fall to default and are ignored.
	 */
	Handler mHandler=new Handler(){
	
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200://删除收货地址返回值处理
				String result=msg.getData().getString("result");
				try {
					setDate(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 300://设置默认地址返回值解析
				String resultm=msg.getData().getString("result");
				try {
					setMoDate(resultm);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	//设置默认地址
	public void getMoRen(int pos){
		String sendUrl="https://api.campus-shop.example/app/?url=/address/setDefault";
		JSONObject one=new JSONObject();
		try {
			one.put("uid", MyUser.getShare(context, "uid"));
			one.put("sid", MyUser.getShare(context, "sid"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String sessionStr="{\"session\":"+one.toString()+",\"address_id\":\""+list.get(pos).getId()+"\"}";
		AjaxParams sendParams=new AjaxParams();
		sendParams.put("json", sessionStr);
		LoadDialogDao dial=new LoadDialogDao(context,"正在进行中...");
		ThreadInterfaceObj sendThread=new BaseDatePostThread(context,mHandler,dial,sendParams,300,301);
		sendThread.thread(sendUrl);
	}
	//删除地址返回值处理
	public void setDate(String result)throws JSONException{
		
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			// Removes the row recorded in pos, then redraws the list.
			list.remove(pos);
			refresh();
		}else{
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"),Toast.LENGTH_SHORT).show();
		}
	}
	//设置默认地址返回值处理
	public void setMoDate(String result)throws JSONException{
		
		String stateStr=JsonDealTool.getOnedata(result, "status");
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			// On success the row at pos becomes "1" and every other row becomes "0", so exactly
			// one default shows. For example, with three rows and pos 1 the flags become 0, 1, 0.
			for (int i = 0; i < list.size(); i++) {
				if(pos==i){
					list.get(pos).setDefault_address("1");
				}else{
					list.get(i).setDefault_address("0");
				}
			}
			refresh();
		}else{
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"),Toast.LENGTH_SHORT).show();
		}
		
	}

}
