package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.MySongInfoBean;

import java.util.List;

/**
 * 骑手送单详情==》商品列表
 */
public class MySongDInfoListAdapter extends BaseAdapter {
	Context context;
	List<MySongInfoBean> list;

	public MySongDInfoListAdapter(Context context, List<MySongInfoBean> list) {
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
			ll = (LinearLayout) View.inflate(context, R.layout.mysongdinfo_adapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		TextView name = (TextView) ll.findViewById(R.id.goodsname);
		TextView num = (TextView) ll.findViewById(R.id.goodsnum);
		TextView price = (TextView) ll.findViewById(R.id.goodsprice);
		MySongInfoBean info = list.get(position);
		name.setText(info.getGoods_name());
		num.setText("x" + info.getGoods_number());
		price.setText("￥" + info.getGoods_price() + " / ￥" + info.getSubtotal());
		return ll;
	}
}
