/*
 * Lists the user's coupons: each YHQBean becomes one row inflated from yhqlist_adapter_temp, with
 * its amount, name, spending threshold and expiry date set as text. The adapter keeps the list it
 * was given, not a copy, and getCount, getItem and getView all index that same list, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.YHQBean;

import java.util.List;

/**
 * 我的优惠券（红包）
 */
public class YHQListAdapter extends BaseAdapter {
	Context context;
	List<YHQBean> list;

	public YHQListAdapter(Context context, List<YHQBean> list) {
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
		// The row id is just the position, so ids do not stay with a coupon when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		// A recycled row is reused as is, and all four TextViews are set again below, so no text
		// from an earlier coupon is left behind.
		if (convertView == null) {
			ll = (LinearLayout) View.inflate(context, R.layout.yhqlist_adapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		TextView money = (TextView) ll.findViewById(R.id.yhqmoney);
		TextView name = (TextView) ll.findViewById(R.id.yhqname);
		TextView condition = (TextView) ll.findViewById(R.id.yhqcondition);
		TextView time = (TextView) ll.findViewById(R.id.yhqtime);
		YHQBean info = list.get(position);
		money.setText("￥" + info.getType_money());
		name.setText(info.getType_name());
		// With min_goods_amount "50" the row reads 满50可用; values are joined as they are, so a null
		// field shows as "null".
		condition.setText("满" + info.getMin_goods_amount() + "可用");
		time.setText("有效期至：" + info.getUse_end_date());
		return ll;
	}
}
