/*
 * Expandable list on the right side of the school chooser. Each group is an area from areaList,
 * shown by its city name. Its children are the schools in the list at the same index of
 * schoolList, shown by supplier name. The two lists are matched by index, so schoolList needs an
 * entry for every area; a shorter schoolList makes getChildrenCount and getChildView throw
 * IndexOutOfBoundsException. Group and child ids are plain positions.
 */
package com.welsavia.xiaomaapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.beans.ChooseAreaBean;
import com.welsavia.xiaomaapp.beans.ChooseSchoolBean;

import java.util.List;

/**
 * 选择地址右边展示的listview
 */
public class CSchoolRightAdapter extends BaseExpandableListAdapter implements OnClickListener{
	List<ChooseAreaBean> areaList;
	List<List<ChooseSchoolBean>> schoolList;
	Context context;
	public CSchoolRightAdapter(List<ChooseAreaBean> areaList,List<List<ChooseSchoolBean>> schoolList,Context context){
	this.context=context;
	this.areaList=areaList;
	this.schoolList=schoolList;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The inner list for groupPosition holds that area's schools, indexed by childPosition.
		return schoolList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ly=null;
		if(convertView==null){
			// Rows are inflated only when the list has none to recycle; a recycled row just has
			// its text replaced.
			ly=(LinearLayout) View.inflate(context, R.layout.chooseschooladapter_school_temp, null);
		}else{
			ly=(LinearLayout) convertView;
		}
		TextView schoolName=(TextView) ly.findViewById(R.id.schoolname);
		schoolName.setText(schoolList.get(groupPosition).get(childPosition).getSuppliers_name());
		return ly;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return schoolList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return areaList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return areaList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout ly=null;
		if(convertView==null){
			ly=(LinearLayout) View.inflate(context, R.layout.chooseschooladapter_area_temp, null);
		}else{
			ly=(LinearLayout) convertView;
		}
		TextView areaName=(TextView) ly.findViewById(R.id.areaname);
		areaName.setText(areaList.get(groupPosition).getCity_name());
		return ly;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they do not follow an item when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every school row can be selected, so child clicks reach the list's click listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}
}
