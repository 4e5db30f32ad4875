/*
 * Shows the user's favorited goods as rows with a thumbnail, name, current price and a
 * struck-through earlier price, each row with a delete icon. Tapping the icon stores the row index
 * in the shared field pos and posts the user's uid/sid session and that item's rec_id to the
 * server on a background post thread. The thread reports back to mHandler, and on message 200
 * setDate reads the reply. If status.succeed is "1", setDate removes index pos from the list and
 * redraws; otherwise it toasts the server's error_desc. The list is the caller's own reference, so
 * a removal also changes the caller's data.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.welsavia.xiaomaapp.beans.MyCollecBean;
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

/*
 * 我的收藏适配器
 */
public class MyCollectAdapter extends BaseAdapter {
   
	Context context;
	List<MyCollecBean> list;
	XiaoMaApplication xmApp;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
	public MyCollectAdapter(Context context, List<MyCollecBean> list,
			XiaoMaApplication xmApp
			) {
		super();
		this.context = context;
		this.list = list;
		this.xmApp = xmApp;
		// Image display settings are fetched once here and reused for every row's thumbnail load.
		options = ImgDealTool.getInterNetImage();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift down by one for every row after a removed
		// item.
		return position;
	}
	 public  void refresh() {
	        notifyDataSetChanged();
	 }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll=null;
		// A recycled row is reused as is, so every view in it is rebound below to avoid showing a
		// previous item's data.
		if(convertView==null){
			ll=(LinearLayout) View.inflate(context,R.layout.mycollectadapter_temp, null);
		}else {
			ll=(LinearLayout) convertView;
		}
		ImageView pic=(ImageView) ll.findViewById(R.id.pic);
		TextView name=(TextView) ll.findViewById(R.id.name);
		TextView nowmoney=(TextView)ll.findViewById(R.id.nowmoney);
		TextView beformoney=(TextView) ll.findViewById(R.id.beformoney);
		// setFlags replaces the paint's whole flag set with only the strike-through flag, and it
		// is reapplied on each bind so recycled rows keep it.
		beformoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ImageView delectBtn=(ImageView) ll.findViewById(R.id.delectbtn);
		
		// The position travels on the view's tag, so the listener can find the item without
		// holding a row reference. A fresh listener is attached on every bind.
		delectBtn.setTag(position);
		delectBtn.setOnClickListener(new delectListener());
		
		name.setText(list.get(position).getName());
		nowmoney.setText(list.get(position).getShop_price());
		beformoney.setText(list.get(position).getMarket_price());
		
		imageLoader.displayImage(list.get(position).getThumb(), pic, options);
		return ll;
	}
	
	public class delectListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Only the most recently tapped index is kept, and setDate later removes whatever pos
			// holds when a reply arrives.
			pos=(Integer) view.getTag();
			String sendUrl="https://www.shop.example/app/?url=/user/collect/delete";
			JSONObject one=new JSONObject();
			try {
				one.put("uid", MyUser.getShare(context, "uid"));
				one.put("sid", MyUser.getShare(context, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body is built by string concatenation with rec_id quoted as a string, e.g.
			// {"session":{"uid":…,"sid":…},"rec_id":"12"}.
			String sessionStr="{\"session\":"+one.toString()+",\"rec_id\":\""+list.get(pos).getRec_id()+"\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial=new LoadDialogDao(context,"正在进行中...");
			// Message codes 200 and 201 are handed to the post thread, and mHandler reacts only to
			// 200.
			ThreadInterfaceObj sendThread=new BaseDatePostThread(context, mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
		}
		
	}
	
	 int pos;
	 Handler mHandler=new Handler(){
	 		@Override
	 		public void handleMessage(Message msg) {
	 			super.handleMessage(msg);
	 			// Any code other than 200, including 201, falls through the switch and is ignored.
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
		// succeed sits inside the nested status object and is compared as the string "1", so a
		// numeric 1 read back as "1" also counts as success.
		if(JsonDealTool.getOnedata(stateStr, "succeed").equals("1")){
			list.remove(pos);
			refresh();
			Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
		}else{
			// error_desc is read from the same status object that held succeed.
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
	
}
