/*
 * Shows message rows with title, time, description and a read or unread tag coloured red or dark
 * grey. The list is read by reference through getCount and getItem, and row ids are positions.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
	Context context;
	List<MessageBean> list;
	
	public MessageAdapter(Context context, List<MessageBean> list) {
		super();
		this.context = context;
		this.list = list;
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
		
		// A recycled row is reused, and every text and colour below is set again, so no earlier
		// state is left behind.
		if(convertView==null){
			ll = (LinearLayout) View.inflate(context, R.layout.message_adapter_temp, null);
		}else{
			ll = (LinearLayout) convertView;
		}
		
		TextView name = (TextView) ll.findViewById(R.id.titlename);
		TextView time = (TextView) ll.findViewById(R.id.time);
		TextView des = (TextView) ll.findViewById(R.id.des);
		TextView tag = (TextView) ll.findViewById(R.id.tag);
		
		name.setText(list.get(position).getTitle());
		time.setText(list.get(position).getUsed_time());
		des.setText(list.get(position).getDescription());
		// Only the exact string "0" counts as unread; any other value shows as read, and a null
		// value throws NullPointerException here.
		if(list.get(position).getIsyuedyu().equals("0")){
			tag.setText("未读");
			tag.setTextColor(Color.RED);
		}else{
			tag.setText("已读");
			tag.setTextColor(Color.DKGRAY);
		}
		
		return ll;
	}

}
