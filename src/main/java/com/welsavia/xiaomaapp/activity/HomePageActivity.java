/*
 * Runs the app's four-tab home screen, where each radio button swaps a fragment into the
 * fragmentlinear container, starting with FragmentOne. One shared listener reacts only when a
 * button becomes checked, and changeRbutton then unchecks the other three. The second tab needs a
 * school id on XiaoMaApplication, and the third and fourth need logged-in user info. The lifecycle
 * hooks keep JPush and a static foreground flag current, and Back must be pressed twice to exit.
 */
package com.welsavia.xiaomaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.welsavia.xiaomaapp.fragments.FragmentFour;
import com.welsavia.xiaomaapp.fragments.FragmentOne;
import com.welsavia.xiaomaapp.fragments.FragmentThree;
import com.welsavia.xiaomaapp.fragments.FragmentTwo;

public class HomePageActivity extends FragmentActivity {

	RadioButton syBtn,wdBtn,scBtn,fxBtn;
	/**
	 * Holds all four tab buttons so that changeRbutton can uncheck every one except the selected
	 * one.
	 */
	RadioButton[] rButton;
	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;

	XiaoMaApplication xmApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		init();
		// xmApp must be set before any tab can be checked, because the listener reads it.
		xmApp=(XiaoMaApplication) getApplication();
		xmApp.addActivity(this);
		InItObj();
	}

	private void init() {
        JPushInterface.init(getApplicationContext());  
	}

	public void InItObj()
	{
		syBtn = (RadioButton)this.findViewById(R.id.sy_rbtn);
		scBtn = (RadioButton) findViewById(R.id.hd_rbtn);
		fxBtn = (RadioButton) findViewById(R.id.cp_rbtn);
		wdBtn = (RadioButton) findViewById(R.id.user_rbtn);
		rButton = new RadioButton[]{syBtn,scBtn,fxBtn,wdBtn};
		
		
		syBtn.setOnCheckedChangeListener(radioButtonListener);
		scBtn.setOnCheckedChangeListener(radioButtonListener);
		fxBtn.setOnCheckedChangeListener(radioButtonListener);
		wdBtn.setOnCheckedChangeListener(radioButtonListener);

		// The first fragment is shown directly without checking syBtn, so no listener call happens
		// at startup.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear,new FragmentOne()).commit();
	}
	
	private void isLogin(){
		xmApp=(XiaoMaApplication) getApplication();
		if(xmApp.getuMsgInfo()==null)
		{
			Intent in = new Intent(HomePageActivity.this,LoginActivity.class);
			this.startActivity(in);
		}
	}
	
	public CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {     
        @Override   
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {   
            // When changeRbutton or a refused tab calls setChecked(false), this method runs again
            // with isChecked false, and this guard ignores that call.
            if(isChecked){   
               switch(buttonView.getId()) {   
                case R.id.sy_rbtn: 
                	changeRbutton(syBtn);
                	getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear,new FragmentOne()).commit();
                	
                	break;
                case R.id.hd_rbtn:
                	// An empty school id blocks this tab: the button is unchecked again and
                	// changeRbutton is not called, so the other buttons and the shown fragment
                	// stay as they were.
                	if(xmApp.getSchoolId().equals(""))
                	{
                		Toast.makeText(HomePageActivity.this, "您还未选择学校", Toast.LENGTH_SHORT).show();
                		scBtn.setChecked(false);
                	}else
                	{
                		changeRbutton(scBtn);
                		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear,new FragmentTwo()).commit();
                	}
                	 break;     
                case R.id.cp_rbtn: 
                	// Without user info this tab opens LoginActivity and undoes its own check.
                	// After login the user must tap the tab again.
                	if(xmApp.getuMsgInfo()==null)
                	{
                		Intent in = new Intent(HomePageActivity.this,LoginActivity.class);
                		startActivity(in);
                		fxBtn.setChecked(false);
                	}else
                	{
                		changeRbutton(fxBtn);
                		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear,new FragmentThree()).commit();
                	}
                	break;   
                case R.id.user_rbtn: 
                	if(xmApp.getuMsgInfo()==null)
                	{
                		Intent in = new Intent(HomePageActivity.this,LoginActivity.class);
                		startActivity(in);
                		wdBtn.setChecked(false);
                	}else
                	{	
                	changeRbutton(wdBtn);
                	getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear,new FragmentFour()).commit();
                	}
                	break;   
                }   
            }   
        }   
    };
	
    /**
     * Compares by reference and leaves r itself untouched.
     */
    public void changeRbutton(RadioButton r)
    {
    	for(int i = 0;i<rButton.length;i++)
    	{
    		if(rButton[i]!=r)
    		rButton[i].setChecked(false);
    	}
    }

	/**
	 * 退出程序
	 */
	private long exitTime = 0;

	/**
	 * Back is consumed and needs two presses within 2000 ms to finish. For example, a press at
	 * 10000 ms shows the toast and sets exitTime to 10000. A press at 11500 (a gap of 1500)
	 * finishes, while one at 12500 (a gap of 2500) only shows the toast again and restarts the
	 * window. All other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		// The foreground flag and the JPush state follow the activity's resume and pause.
		isForeground = true;
		super.onResume();
		JPushInterface.onResume(getApplicationContext());  
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		JPushInterface.onPause(getApplicationContext());  
	}


}
