/*
 * Lists comments as rows and lets the user like one. A tap on a row's like button sends the
 * comment id and the stored uid/sid session in a background POST to the like endpoint, and the
 * reply comes back through mHandler. On success, setDate raises that row's like count by one and
 * redraws the list; otherwise it shows the server's error_desc in a toast. Between the tap and the
 * reply, the row being liked is held only in the shared field pos.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.PLBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PlAdapter extends BaseAdapter{

	List<PLBean> list;
	Context context;
	XiaoMaApplication xmApp;
	/**
	 * Row index of the most recent like tap. zanListener.onClick sets it and setDate reads it when
	 * the reply arrives, so it is the only link between a request and its response.
	 */
	int pos;

	public PlAdapter(Context context, List<PLBean> list) {
		this.context = context;
		this.list = list;
		xmApp = XiaoMaApplication.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	private void refresh() {
		notifyDataSetChanged();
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		LinearLayout ll = null;
		if (convertView == null) {
			ll = (LinearLayout) View
					.inflate(context, R.layout.pladapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}

		TextView name = (TextView) ll.findViewById(R.id.name);
		TextView time = (TextView) ll.findViewById(R.id.time);
		TextView zanNum = (TextView) ll.findViewById(R.id.zannum);
		TextView content = (TextView) ll.findViewById(R.id.content);
		LinearLayout zanBtn = (LinearLayout) ll.findViewById(R.id.zanbtn);
		// The row index travels on the button's tag because the listener is not tied to a row;
		// each bind writes the current position, so recycled views carry the right index.
		zanBtn.setTag(pos);
		zanBtn.setOnClickListener(new zanListener());

		name.setText(list.get(pos).getUser_name());
		time.setText(list.get(pos).getAdd_time());
		content.setText(list.get(pos).getContent());
		zanNum.setText(list.get(pos).getDianzan());

		return ll;
	}

	public class zanListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.zanbtn:
				pos = (Integer) arg0.getTag();
				String sendUrl = "https://www.shop.example/app/?url=/user/dianzan";
				AjaxParams sendParams = new AjaxParams();
				JSONObject one = new JSONObject();
				try {
					one.put("uid", MyUser.getShare(context, "uid"));
					one.put("sid", MyUser.getShare(context, "sid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Builds, for example, {"rec_id":"15","session":{"uid":...,"sid":...}}, which is
				// sent as the single "json" form field.
				String sessionStr = "{\"rec_id\":\""+list.get(pos).getComment_id()+"\",\"session\":"+one.toString()+"}";
				sendParams.put("json", sessionStr);
				LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
				// 300 is the what-code mHandler acts on; 301 is also passed to the thread but is
				// not handled in this adapter.
				ThreadInterfaceObj sendThread = new BaseDatePostThread(context,
						mHandler, dial, sendParams, 300, 301);
				sendThread.thread(sendUrl);
				break;
			}
		}
		
	}
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the adapter;
	 * only what == 300 leads to setDate.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 300:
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
			Toast.makeText(context, "成功点赞!", Toast.LENGTH_SHORT).show();
			// The like count is stored as text, so "12" is parsed, becomes 13 and is written back
			// as "13"; a non-numeric count throws NumberFormatException here.
			int numall = Integer.valueOf(list.get(pos).getDianzan())+1;
			list.get(pos).setDianzan(numall+"");
			refresh();
		}else{
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
}
