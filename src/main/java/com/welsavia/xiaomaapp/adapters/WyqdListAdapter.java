package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.beans.WYQDBean;
import com.welsavia.xiaomaapp.interfaces.ThreadInterfaceObj;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.threads.BaseDatePostThread;
import com.welsavia.xiaomaapp.tools.JsonDealTool;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑手==》我要抢单
 */
public class WyqdListAdapter extends BaseAdapter {
	Context context;
	List<WYQDBean> list;
	XiaoMaApplication xmApp;
	WYQDBean grabInfo;

	public WyqdListAdapter(Context context, List<WYQDBean> list, XiaoMaApplication xmApp) {
		super();
		this.context = context;
		this.list = list;
		this.xmApp = xmApp;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			ll = (LinearLayout) View.inflate(context, R.layout.wyqdlist_adapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		TextView num = (TextView) ll.findViewById(R.id.qdnum);
		TextView time = (TextView) ll.findViewById(R.id.qdtime);
		TextView address = (TextView) ll.findViewById(R.id.qdaddress);
		TextView consignee = (TextView) ll.findViewById(R.id.qdconsignee);
		TextView tel = (TextView) ll.findViewById(R.id.qdtel);
		TextView fee = (TextView) ll.findViewById(R.id.qdfee);
		Button qiangBtn = (Button) ll.findViewById(R.id.qiangbtn);
		WYQDBean info = list.get(position);
		num.setText("订单号：" + info.getOrder_sn());
		time.setText(info.getData());
		address.setText(info.getAddress());
		consignee.setText(info.getConsignee());
		tel.setText(info.getTel());
		fee.setText("￥" + info.getFormated_total_fee());
		qiangBtn.setTag(info);
		qiangBtn.setOnClickListener(new qiangListener());
		return ll;
	}

	public class qiangListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			grabInfo = (WYQDBean) view.getTag();
			String sendUrl = "https://www.campusmall.example/app/?url=/user/supporder/grab";
			JSONObject one = new JSONObject();
			try {
				one.put("uid", MyUser.getShare(context, "uid"));
				one.put("sid", MyUser.getShare(context, "sid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sessionStr = "{\"session\":" + one.toString() + ",\"order_id\":\"" + grabInfo.getOrder_id() + "\"}";
			AjaxParams sendParams = new AjaxParams();
			sendParams.put("json", sessionStr);
			LoadDialogDao dial = new LoadDialogDao(context, "正在进行中...");
			ThreadInterfaceObj sendThread = new BaseDatePostThread(context, mHandler, dial, sendParams, 200, 201);
			sendThread.thread(sendUrl);
		}
	}

	Handler mHandler = new Handler() {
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
			}
		}
	};

	public void setDate(String result) throws JSONException {
		String stateStr = JsonDealTool.getOnedata(result, "status");
		if (JsonDealTool.getOnedata(stateStr, "succeed").equals("1")) {
			list.remove(grabInfo);
			notifyDataSetChanged();
			Toast.makeText(context, "抢单成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, JsonDealTool.getOnedata(stateStr, "error_desc"), Toast.LENGTH_SHORT).show();
		}
	}
}
