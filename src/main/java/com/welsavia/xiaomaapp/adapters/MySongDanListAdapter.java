/*
 * Shows a rider's own delivery orders as rows with time, order number, address, a gender label and
 * a status icon. tagStr, given at construction, picks the icon for every row: "待送" gives the
 * daisong drawable, and any other value gives send_yes. The adapter is also registered as the
 * click listener for each row's icon.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.MySongDanBean;
import com.welsavia.xiaomaapp.tools.TimeChange;

import java.util.List;

/**
 * 骑手个人中心==》我的送单
 */
public class MySongDanListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
	List<MySongDanBean> list;
	/**
	 * This is compared with the literal "待送" on every bind, so it must not be null.
	 */
	String tagStr;
	public MySongDanListAdapter(Context context, List<MySongDanBean> list,String tagStr) {
		super();
		this.context = context;
		this.list = list;
		this.tagStr=tagStr;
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
		LinearLayout ll=null;
		if(convertView==null){
			ll=(LinearLayout) View.inflate(context,R.layout.mysongdanlist_temp, null);
		}else {
			ll=(LinearLayout) convertView;
		}
		TextView time=(TextView) ll.findViewById(R.id.time);
		TextView num=(TextView) ll.findViewById(R.id.num);
		TextView adress=(TextView) ll.findViewById(R.id.adress);
		ImageView qiangBtn=(ImageView) ll.findViewById(R.id.tagpic);
		TextView sexText=(TextView) ll.findViewById(R.id.sextext);
		// Only the string "1" maps to 男, and any other value, including an empty one, shows 女.
		if (list.get(position).getSex().equals("1")){
			sexText.setText("男");
		}else{
			sexText.setText("女");
		}
			
		// add_time is taken as seconds, and appending "000" makes milliseconds, e.g. "1500000000"
		// becomes 1500000000000. A non-numeric value throws NumberFormatException.
		time.setText(TimeChange.LongtimeTotime(Long.valueOf(list.get(position).getAdd_time()+"000")));
		// This text is set second, so the row shows getData's value in place of the converted
		// add_time.
		time.setText(list.get(position).getData());
		num.setText("订单号："+list.get(position).getOrder_sn());
		adress.setText(list.get(position).getAddress());
		
		// The adapter itself is the listener, and no position tag is set, so onClick can only tell
		// views apart by id.
		qiangBtn.setOnClickListener(this);
		if (tagStr.equals("待送")){
			qiangBtn.setBackgroundResource(R.drawable.daisong);	
		}else {
			qiangBtn.setBackgroundResource(R.drawable.send_yes);	
		}
		
		return ll;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
  	
}
