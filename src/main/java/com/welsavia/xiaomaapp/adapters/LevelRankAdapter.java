/*
 * Shows level-rank rows: the level number, rank name, points range and discount for each
 * JiFenRankBean. The list is read by reference, and row ids are positions.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.JiFenRankBean;

import java.util.List;

public class LevelRankAdapter extends BaseAdapter{
	List<JiFenRankBean> list;
	Context context;
	public LevelRankAdapter(Context context,List<JiFenRankBean> list) {
		super();
		this.list = list;
		this.context = context;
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
		if(convertView==null){
			// A new row is inflated only when no recycled row is passed in; otherwise the old one
			// is reused.
			ll = (LinearLayout) View.inflate(context, R.layout.levelrank_adapter_temp, null);
		}else{
			ll = (LinearLayout) convertView;
		}
		
		TextView one = (TextView) ll.findViewById(R.id.one);
		TextView two = (TextView) ll.findViewById(R.id.two);
		TextView three = (TextView) ll.findViewById(R.id.three);
		TextView four = (TextView) ll.findViewById(R.id.four);
		
		one.setText("Lv."+list.get(position).getRank_name_level());
		two.setText(list.get(position).getRank_name());
		// The range joins the two point values with "~", so min 0 and max 999 shows as "0~999".
		three.setText(list.get(position).getMin_points()+"~"+list.get(position).getMax_points());
		// The discount string is parsed as a float and divided by 10, so "85" gives 8.5 and shows
		// as "享受8.5折"; a value that is not a number throws NumberFormatException.
		four.setText("享受"+Float.valueOf(list.get(position).getDiscount())/10+"折");
		
		
		return ll;
	}
	
}
