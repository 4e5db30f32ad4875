package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 积分说明：项目 / 积分 / 次数
 */
public class JiFenShuoMingAdapter extends BaseAdapter {
	Context context;
	List<Map<String, String>> list;

	public JiFenShuoMingAdapter(Context context, List<Map<String, String>> list) {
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
		if (convertView == null) {
			ll = (LinearLayout) View.inflate(context, R.layout.jifenshuoming_adapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		TextView one = (TextView) ll.findViewById(R.id.jfone);
		TextView two = (TextView) ll.findViewById(R.id.jftwo);
		TextView three = (TextView) ll.findViewById(R.id.jfthree);
		one.setText(list.get(position).get("one"));
		two.setText(list.get(position).get("two"));
		three.setText(list.get(position).get("three"));
		return ll;
	}
}
