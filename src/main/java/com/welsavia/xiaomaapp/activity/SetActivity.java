/*
 * Builds the settings screen: back, about, cache clearing, update checks through UmengUpdateAgent,
 * push on and off, and logout. The push choice is stored as "push" in the "user_name"
 * SharedPreferences and applied to JPush each time the screen opens and each time the box changes.
 * The activity registers itself with XiaoMaApplication on creation. After a confirmed dialog,
 * logout blanks the saved name and password and calls the application's exit with this activity.
 */
package com.welsavia.xiaomaapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.update.UmengUpdateAgent;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.tools.LoadDialogDao;

public class SetActivity extends Activity implements View.OnClickListener {

	LoadDialogDao dial;

	SharedPreferences spf;
	/**
	 * Created once in onCreate and reused by the checkbox listener; commit writes each change
	 * synchronously.
	 */
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		XiaoMaApplication.getInstance().addActivity(this);
		spf = getSharedPreferences("user_name", MODE_PRIVATE);
		editor = spf.edit();
		InItObj();
	}
	public void InItObj(){
		ImageButton backBtn = (ImageButton) findViewById(R.id.ib_back);
		backBtn.setOnClickListener(this);

		RelativeLayout about = (RelativeLayout) findViewById(R.id.rel_about);
		about.setOnClickListener(this);
		
		RelativeLayout out = (RelativeLayout) findViewById(R.id.rel_tuichu);
		out.setOnClickListener(this);
		
		RelativeLayout clear = (RelativeLayout) findViewById(R.id.rel_qingchuhuancun);
		clear.setOnClickListener(this);
		
		RelativeLayout update = (RelativeLayout) findViewById(R.id.rel_update);
		update.setOnClickListener(this);
		/**
		 * 推送
		 */
		CheckBox cb=(CheckBox) findViewById(R.id.setpush);
		// The default is true, so push stays on until the user has turned it off once.
		Boolean push = spf.getBoolean("push", true);
		// The checked state is set before the listener is attached, so this initial state does not
		// re-write the preference.
		cb.setChecked(push);
		if(push){
			cb.setBackgroundResource(R.drawable.set_on);
			JPushInterface.resumePush(getApplicationContext());
		}else {
			cb.setBackgroundResource(R.drawable.set_off);
			JPushInterface.stopPush(getApplicationContext());
		}
		// Each change swaps the background, resumes or stops JPush, and saves the new state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cb.setBackgroundResource(R.drawable.set_on);
					JPushInterface.resumePush(getApplicationContext());
					editor.putBoolean("push", arg1);
					editor.commit();
				}else{
					cb.setBackgroundResource(R.drawable.set_off);
					JPushInterface.stopPush(getApplicationContext());
					editor.putBoolean("push", arg1);
					editor.commit();
				}
				
			}
		});
		
		
	}
	@Override
	public void onClick(View arg0) {
		Intent i;
		switch (arg0.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rel_qingchuhuancun:
			// The dialog is shown and hidden within the same click, with the success toast in
			// between.
			dial = new LoadDialogDao(SetActivity.this, "正在进行中...");
			dial.show();
			Toast.makeText(SetActivity.this, "清除成功！",
					Toast.LENGTH_SHORT).show();
			dial.hide();
			break;
		case R.id.rel_update:
			UmengUpdateAgent.update(SetActivity.this);
			
			
			break;
			//----------------关于----------------------------------
		case R.id.rel_about:
			i = new Intent(SetActivity.this,AboutActivity.class);
			startActivity(i);
			break;
		case R.id.rel_tuichu:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// With cancelable set to false, only the two buttons can close the confirmation.
			builder.setMessage("您确定要退出程序吗！")
					.setCancelable(false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							// Name and password are set to empty strings through MyUser before the
							// application's exit is called.
							MyUser.setShare(SetActivity.this, "name", "");
							MyUser.setShare(SetActivity.this, "pwd", "");
							XiaoMaApplication.getInstance().exit(SetActivity.this);
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
			break;
		default:
			break;
		}
		
	}

}
