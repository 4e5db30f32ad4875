/*
 * Full-width popup built from select_pic_popup with three buttons. The take-photo and pick-photo
 * buttons both call the one listener passed in, so that listener must tell them apart by the
 * clicked view, while cancel only dismisses the popup. The caller still has to show it.
 */
package com.welsavia.xiaomaapp.myviews;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welsavia.xiaomaapp.activity.R;

/**
 * 选择头像：拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {
	View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = View.inflate(context, R.layout.select_pic_popup, null);
		Button takePhoto = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button pickPhoto = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		takePhoto.setOnClickListener(itemsOnClick);
		pickPhoto.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events such as Back while it is shown.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
	}
}
