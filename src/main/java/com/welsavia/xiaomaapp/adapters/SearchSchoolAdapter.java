package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.SearchSchoolBean;

import java.util.List;

/**
 * 搜索学校结果
 */
public class SearchSchoolAdapter extends BaseAdapter {
	Context context;
	List<SearchSchoolBean> list;

	public SearchSchoolAdapter(Context context, List<SearchSchoolBean> list) {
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
			ll = (LinearLayout) View.inflate(context, R.layout.searchschool_adapter_temp, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		TextView name = (TextView) ll.findViewById(R.id.schoolname);
		TextView province = (TextView) ll.findViewById(R.id.provincename);
		name.setText(list.get(position).getSuppliers_name());
		province.setText(list.get(position).getProvince_name());
		return ll;
	}
}
