/*
 * Robolectric tests that drive the account screens end to end: registration with an SMS code,
 * login, password reset, profile and head-picture edits, and the settings screen through log-out.
 * Each test types into fields, clicks, then waits for a toast or for the activity to finish where
 * the reply arrives later; checks made straight after a click cover messages shown at once.
 * Assertions centre on the application's user info, the stored "pwd" preference and a push flag
 * read by reflection.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.jpush.android.api.JPushInterface;

import com.welsavia.xiaomaapp.activity.*;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.tools.SdCardTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Registers a new phone number: an already-registered number is refused while the countdown
	 * still starts, the agreement checkbox gates sign-up, and the code only works for the phone it
	 * was sent to; success opens the home page with one coupon and 20 points.
	 */
	@Test
	public void registerGetsCodeSignsUpAndOpensHome() throws Exception {
		RegistActivity r = open(RegistActivity.class);
		text(r, R.id.phonenum).setText("13800000001");
		r.findViewById(R.id.takecode).performClick();
		// The button shows 30 straight after the click, before the refusal toast arrives, so the
		// countdown starts whatever the answer is.
		assertEquals("30", text(r, R.id.takecode).getText().toString());
		waitForToast("该手机号已注册");
		// Advancing the looper clock 30 seconds runs the countdown out and restores the button
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("获取", text(r, R.id.takecode).getText().toString());
		text(r, R.id.phonenum).setText("13900000009");
		r.findViewById(R.id.takecode).performClick();
		waitForToast("获取成功");
		text(r, R.id.codenum).setText(server.sentCode("13900000009")); // the code the SMS carries
		text(r, R.id.name).setText("小红");
		text(r, R.id.password).setText("pass12");
		text(r, R.id.repword).setText("pass12");
		r.findViewById(R.id.logintextbtn).performClick();
		// Checked without waiting, so the agreement check happens before any request.
		assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
		// The agreement opens in a WebView loaded with HTML data, checked once the load has
		// happened.
		r.findViewById(R.id.textView2).performClick();
		ServiceListActivity s = open(ServiceListActivity.class, nextStarted(r));
		WebView web = (WebView) s.findViewById(R.id.webView1);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议"));
		((CheckBox) r.findViewById(R.id.checkBox1)).setChecked(true);
		text(r, R.id.phonenum).setText("13900000008"); // the code was sent to another phone
		r.findViewById(R.id.logintextbtn).performClick();
		waitForToast("验证码不正确");
		text(r, R.id.phonenum).setText("13900000009");
		r.findViewById(R.id.logintextbtn).performClick();
		waitFor(() -> r.isFinishing());
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// After sign-up the stored "pwd" preference is empty.
		assertEquals("", MyUser.getShare(app(), "pwd"));
		assertEquals(HomePageActivity.class.getName(), nextStarted(r).getComponent().getClassName());
		assertEquals("小红", app().getuMsgInfo().getName());

		MyYouHuiQuanActivity y = open(MyYouHuiQuanActivity.class);
		ListView packets = (ListView) y.findViewById(R.id.yhqlist);
		// The coupon list is filled later; waiting for an adapter with exactly one row avoids
		// reading it too early.
		waitFor(() -> packets.getAdapter() != null && packets.getAdapter().getCount() == 1);
		// Rendering row 0 through the adapter checks that the coupon's name appears in it.
		assertTrue(texts(packets.getAdapter().getView(0, null, packets)).contains("注册红包"));
		JiFenShuoMingActivity j = open(JiFenShuoMingActivity.class);
		waitFor(() -> text(j, R.id.jifen).getText().toString().equals("20分"));
	}

	/**
	 * Logged out, the user, cp and che tabs each start LoginActivity; then empty fields, a wrong
	 * password and the right one are tried.
	 */
	@Test
	public void loginRemembersNameSetsAliasAndCloses() {
		chooseSchool();
		HomePageActivity home = openHome();
		home.findViewById(R.id.user_rbtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.cp_rbtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		home.findViewById(R.id.chebtn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		LoginActivity a = open(LoginActivity.class);
		a.findViewById(R.id.logintextbtn).performClick();
		// Empty fields are refused at once.
		assertEquals("请输入帐号密码", ShadowToast.getTextOfLatestToast());
		text(a, R.id.login_et_user).setText("xiaoming");
		text(a, R.id.login_et_password).setText("wrong1");
		a.findViewById(R.id.logintextbtn).performClick();
		waitForToast("用户名或密码错误");
		// A failed login leaves no user info in the application.
		assertNull(app().getuMsgInfo());
		text(a, R.id.login_et_password).setText("abc123");
		a.findViewById(R.id.logintextbtn).performClick();
		waitFor(() -> a.isFinishing()); // closes once the push alias is stored (/user/useraliastype)
		assertEquals("xiaoming", app().getuMsgInfo().getName());
		assertEquals("1", app().getuMsgInfo().getUid());
		assertEquals("", MyUser.getShare(app(), "pwd")); // the password is not stored
		// A new LoginActivity is prefilled with the last user name.
		assertEquals("xiaoming", text(open(LoginActivity.class), R.id.login_et_user).getText().toString());
	}

	/**
	 * A mismatched repeat password is refused at once, the code is accepted only for the phone it
	 * was sent to, and afterwards only the new password logs in.
	 */
	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		LoginActivity l = open(LoginActivity.class);
		l.findViewById(R.id.forgetpd).performClick();
		ForGetPasswordActivity f = open(ForGetPasswordActivity.class, nextStarted(l));
		text(f, R.id.phonenum).setText("13800000001");
		f.findViewById(R.id.takecode).performClick();
		waitForToast("获取成功");
		text(f, R.id.codenum).setText(server.sentCode("13800000001"));
		text(f, R.id.password).setText("new123");
		text(f, R.id.repword).setText("new124");
		f.findViewById(R.id.logintextbtn).performClick();
		assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
		text(f, R.id.repword).setText("new123");
		text(f, R.id.phonenum).setText("13800000002"); // another user's phone: the code was not sent to it
		f.findViewById(R.id.logintextbtn).performClick();
		waitForToast("验证码不正确");
		text(f, R.id.phonenum).setText("13800000001");
		f.findViewById(R.id.logintextbtn).performClick();
		waitFor(() -> f.isFinishing());
		assertEquals("密码修改成功。", ShadowToast.getTextOfLatestToast());

		text(l, R.id.login_et_user).setText("xiaoming");
		text(l, R.id.login_et_password).setText("abc123");
		l.findViewById(R.id.logintextbtn).performClick();
		// The old password stops working once the reset succeeds.
		waitForToast("用户名或密码错误");
		login("xiaoming", "new123");
		assertEquals("xiaoming", app().getuMsgInfo().getName());
	}

	/**
	 * Edits name, sex and password, then sets the head picture from the gallery, from the camera,
	 * and from a camera return after the screen was recreated.
	 */
	@Test
	public void editProfileNameSexPasswordAndHeadPicture() throws Exception {
		// Storage is reported as mounted before any picture is handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdCardTool.CreatePath();
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		home.findViewById(R.id.user_rbtn).performClick();
		waitFor(() -> home.findViewById(R.id.personlayout) != null);
		home.findViewById(R.id.personlayout).performClick();
		Intent editIntent = nextStarted(home);
		UserEditActivity e = open(UserEditActivity.class, editIntent);
		assertEquals("xiaoming", text(e, R.id.name).getText().toString());
		assertEquals("男", text(e, R.id.sex).getText().toString());
		assertEquals("13800000001", text(e, R.id.phone).getText().toString());

		e.findViewById(R.id.changename).performClick();
		ChangeNameActivity n = open(ChangeNameActivity.class, nextStarted(e));
		assertEquals("xiaoming", text(n, R.id.nameed).getText().toString());
		// A name made of a single space counts as empty.
		text(n, R.id.nameed).setText(" ");
		n.findViewById(R.id.save).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		text(n, R.id.nameed).setText("小明");
		n.findViewById(R.id.save).performClick();
		waitFor(() -> n.isFinishing());

		e.findViewById(R.id.changesex).performClick();
		ChangeSexActivity s = open(ChangeSexActivity.class, nextStarted(e));
		((Spinner) s.findViewById(R.id.spn_sexype)).setSelection(2, false);
		// Idling after the spinner selection lets its listener run before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.save).performClick();
		waitFor(() -> s.isFinishing());

		e.findViewById(R.id.changepd).performClick();
		ChangePdActivity p = open(ChangePdActivity.class, nextStarted(e));
		// A wrong current password is tried first and refused after a reply.
		text(p, R.id.pd).setText("abc124");
		text(p, R.id.relpd).setText("new123");
		text(p, R.id.relpdtwo).setText("new123");
		p.findViewById(R.id.save).performClick();
		waitForToast("原密码错误");
		text(p, R.id.pd).setText("abc123");
		p.findViewById(R.id.save).performClick();
		waitFor(() -> p.isFinishing());
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

		// An 80x60 PNG is registered behind a content URI so the gallery result opens like a real
		// media item.
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(e.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent pick = headMenu(e, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The uploaded picture is expected under the avatar path with prefix 1_, matching uid 1
		// asserted for xiaoming in the login test.
		String stored = System.getProperty("shop.server") + "/images/avatar/1_";
		waitFor(() -> app().getuMsgInfo().getImges().startsWith(stored));
		assertTrue(((ImageView) e.findViewById(R.id.headpic)).getDrawable() instanceof BitmapDrawable);
		String picked = app().getuMsgInfo().getImges();
		Intent camera = headMenu(e, R.id.btn_take_photo);
		// The camera is simulated by writing the PNG into the file URI the app passed as
		// EXTRA_OUTPUT.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(png.toByteArray());
		}
		shadowOf(e).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> !app().getuMsgInfo().getImges().equals(picked));
		ImageView tabHead = (ImageView) home.findViewById(R.id.headpic);
		// The home tab's head picture must refresh too; width 60 is the shorter side of the 80x60
		// source.
		waitFor(() -> tabHead.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) tabHead.getDrawable()).getBitmap().getWidth() == 60);
		ActivityController<UserEditActivity> ec = Robolectric.buildActivity(UserEditActivity.class, editIntent).setup();
		Intent again = headMenu(ec.get(), R.id.btn_take_photo);
		try (FileOutputStream out = new FileOutputStream(((Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write(png.toByteArray());
		}
		ec.recreate(); // the system recreates the screen while the camera app is open
		String taken = app().getuMsgInfo().getImges();
		// The result arrives with request code 3023 at the recreated instance, so the camera file
		// path must survive recreation for the upload to happen.
		shadowOf(ec.get()).callOnActivityResult(3023, Activity.RESULT_OK, null);
		waitFor(() -> !app().getuMsgInfo().getImges().equals(taken));

		// A fresh profile screen and a new login confirm the edits were stored, not only shown;
		// sex "2" displays as 女.
		UserEditActivity back = open(UserEditActivity.class, editIntent);
		waitFor(() -> ((ImageView) back.findViewById(R.id.headpic)).getDrawable() != null);
		assertEquals("小明", text(back, R.id.name).getText().toString());
		assertEquals("女", text(back, R.id.sex).getText().toString());
		login("小明", "new123");
		assertEquals("2", app().getuMsgInfo().getSex());
		assertTrue(app().getuMsgInfo().getImges().contains("images/avatar/1_"));
	}

	/**
	 * Toggles push off and on, clears the cache, checks for updates, opens About, then cancels and
	 * confirms log-out.
	 */
	@Test
	public void settingsPushCacheUpdateAboutAndLogOut() throws Exception {
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		home.findViewById(R.id.user_rbtn).performClick();
		waitFor(() -> home.findViewById(R.id.setlayout) != null);
		home.findViewById(R.id.setlayout).performClick();
		Intent setIntent = nextStarted(home);
		SetActivity set = open(SetActivity.class, setIntent);
		set.findViewById(R.id.setpush).performClick();
		// Turning push off writes false under "push" in the user_name preferences, and the push
		// flag follows it.
		assertFalse(set.getSharedPreferences("user_name", 0).getBoolean("push", true));
		assertTrue(pushStopped());
		// A second SetActivity turns push back on, so the switch acts on the stored state, not on
		// the first screen's.
		SetActivity set2 = open(SetActivity.class, setIntent);
		set2.findViewById(R.id.setpush).performClick();
		assertTrue(set.getSharedPreferences("user_name", 0).getBoolean("push", false));
		assertFalse(pushStopped());

		set.findViewById(R.id.rel_qingchuhuancun).performClick();
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rel_update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rel_about).performClick();
		AboutActivity about = open(AboutActivity.class, nextStarted(set));
		assertEquals("小马校园", text(about, R.id.name).getText().toString());
		assertEquals("版本 1.0", text(about, R.id.version).getText().toString());

		set.findViewById(R.id.rel_tuichu).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出程序吗！", shadowOf(d).getMessage().toString());
		// Cancelling keeps the user logged in and the screen open.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(set.isFinishing());
		assertEquals("xiaoming", app().getuMsgInfo().getName());
		set.findViewById(R.id.rel_tuichu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming clears the user info and stored password and finishes both settings and home.
		assertNull(app().getuMsgInfo());
		assertEquals("", MyUser.getShare(app(), "pwd"));
		assertTrue(set.isFinishing() && home.isFinishing());
	}

	/**
	 * Opens the head-picture popup, clicks one of its buttons and returns the intent the activity
	 * started for a result.
	 */
	private Intent headMenu(UserEditActivity e, int button) {
		e.findViewById(R.id.headpic).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(e).getNextStartedActivityForResult().intent;
	}

	/**
	 * Reads JPushInterface's private static stopped flag by reflection.
	 */
	private static boolean pushStopped() throws Exception {
		java.lang.reflect.Field f = JPushInterface.class.getDeclaredField("stopped");
		f.setAccessible(true);
		return f.getBoolean(null);
	}
}
