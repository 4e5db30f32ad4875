package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavia.xiaomaapp.activity.HomePageActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.XiaoMaApplication;
import com.welsavia.xiaomaapp.tools.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopServer;

/** Starts the backend stand-in with fresh seeded state and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;

	@Before
	public void startServer() {
		server = new ShopServer();
		System.setProperty("shop.server", "http://127.0.0.1:" + server.start(0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected XiaoMaApplication app() {
		return (XiaoMaApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as answers arrive from the backend. */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until no request's loading dialog shows, for answers that leave no mark (a cart count of 0). */
	protected void waitForAnswers() {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	protected void waitForToast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Opens the launcher screen and waits for the home data, which a user sees before tapping a tab. */
	protected HomePageActivity openHome() {
		HomePageActivity home = open(HomePageActivity.class);
		waitFor(() -> text(home, R.id.desc).length() > 0);
		return home;
	}

	protected Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected void chooseSchool() {
		Preference.SetPreference(app(), "sc_id", "1");
		Preference.SetPreference(app(), "sc_name", "北方理工大学");
		Preference.SetPreference(app(), "city_name", "北京");
		app().setSchoolId("1");
		app().setSchoolName("北方理工大学");
		app().setCityName("北京");
	}

	/** Logs in through LoginActivity, as the user does. */
	protected void login(String name, String password) {
		LoginActivity a = open(LoginActivity.class);
		text(a, R.id.login_et_user).setText(name);
		text(a, R.id.login_et_password).setText(password);
		a.findViewById(R.id.logintextbtn).performClick();
		waitFor(() -> a.isFinishing());
	}

	protected TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	protected TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	/** The texts of all visible TextViews under v, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
