/*
 * Left-hand category list: shows each SCKindBean's name and highlights at most one row, the one
 * whose index equals showItem. The caller picks the highlighted row through setIsShowTag, which
 * stores the index and redraws.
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
import com.welsavia.xiaomaapp.beans.SCKindBean;

import java.util.List;

public class SCLeftAdapter extends BaseAdapter{

	
	Context context;
	List<SCKindBean> list;
	/**
	 * -1 matches no position, so no row is highlighted until setIsShowTag is called.
	 */
	int showItem = -1;
	
	public SCLeftAdapter(Context context, List<SCKindBean> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void refresh(){
		notifyDataSetChanged();
	}
	
	public void setIsShowTag(int tag){
		showItem = tag;
		refresh();
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup gp) {
		
		LinearLayout ll = null;
		if (view == null) {
			ll = (LinearLayout) View.inflate(context, R.layout.sc_leftadapter_temp, null);
		}else{
			ll = (LinearLayout) view;
		}
		
		LinearLayout layout = (LinearLayout) ll.findViewById(R.id.layout);
		TextView name = (TextView) ll.findViewById(R.id.toptitile);
		
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the highlight from another position.
		if(pos == showItem){
			layout.setBackgroundResource(R.drawable.leftbg);
			name.setTextColor(Color.WHITE);
		}else{
			layout.setBackgroundResource(R.drawable.transparent);
			name.setTextColor(Color.BLACK);
		}
		name.setText(list.get(pos).getName());
		
		return ll;
	}

}
