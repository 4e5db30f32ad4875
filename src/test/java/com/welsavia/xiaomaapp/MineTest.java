/*
 * Robolectric tests of the account screens: collections, coupons, messages, points, the 我的 tab of
 * the home page, feedback, and opening push notifications. Each test logs in, opens an activity
 * and drives its views with clicks and text. It then waits on the list rows, toasts or started
 * intents that the backend answers produce. The private helpers turn a ListView into one string
 * per row, click a tab by index and check which activity the next intent starts, so assertions
 * compare plain text and class names. Later steps build on server state that earlier steps
 * changed, such as deletions and read marks, so their order matters.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.welsavia.xiaomaapp.activity.FanKuiActivity;
import com.welsavia.xiaomaapp.activity.FindContentInfoActivity;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.HomePageActivity;
import com.welsavia.xiaomaapp.activity.JiFenShuoMingActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.MessageActivity;
import com.welsavia.xiaomaapp.activity.MsgContentActivity;
import com.welsavia.xiaomaapp.activity.MyCollectsActivity;
import com.welsavia.xiaomaapp.activity.MyDingDanActivity;
import com.welsavia.xiaomaapp.activity.MySongDanActivity;
import com.welsavia.xiaomaapp.activity.MyYouHuiQuanActivity;
import com.welsavia.xiaomaapp.activity.ProductContentActivity;
import com.welsavia.xiaomaapp.activity.QiangDanActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SearchActivity;
import com.welsavia.xiaomaapp.activity.SetActivity;
import com.welsavia.xiaomaapp.activity.UserEditActivity;
import com.welsavia.xiaomaapp.adapters.MyCollectAdapter;
import com.welsavia.xiaomaapp.adapters.MyCollectXtAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTest {
	/**
	 * Builds each row from a fresh view the adapter makes with a null convertView and joins all
	 * its texts with single spaces, so rows off screen are included too; a missing adapter yields
	 * an empty list, which lets waitRows poll before the data arrives.
	 */
	private List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			out.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
		return out;
	}

	/**
	 * Matches only when the rows equal the expected strings exactly and in order, so an extra,
	 * missing or reordered row keeps the wait going.
	 */
	private void waitRows(ListView lv, String... expected) {
		waitFor(() -> rows(lv).equals(Arrays.asList(expected)));
	}

	/**
	 * Tabs are the children of the hsv_content container, with index 0 as the first tab; the click
	 * is what switches the list's content.
	 */
	private void tab(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.hsv_content)).getChildAt(i).performClick();
	}

	/**
	 * Compares the full class name of the component in the next started intent with the expected
	 * class.
	 */
	private void assertStarts(Activity a, Class<?> cls) {
		Intent i = nextStarted(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	private int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void collectionsListDeleteAndOpenGoodsAndArticles() {
		login("xiaoming", "abc123");
		chooseSchool();
		MyCollectsActivity a = open(MyCollectsActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// The goods tab shows one collected item, with its name, current price and former price
		// joined into one row.
		waitRows(lv, "可口可乐 ￥3.00 ￥4.00");
		lv.performItemClick(null, 0, 0);
		Intent goods = nextStarted(a);
		assertEquals(ProductContentActivity.class.getName(), goods.getComponent().getClassName());
		// A goods row opens the product page, passing the product id as the prod_id extra.
		assertEquals("3", goods.getStringExtra("prod_id"));
		View delete = lv.getAdapter().getView(0, null, lv).findViewById(R.id.delectbtn);
		delete.performClick();
		// a second tap before the answer is refused by the backend and removes nothing more
		delete.performClick();
		// Both toasts must appear, the success of the first click and the refusal of the repeat,
		// before the count is checked.
		waitFor(() -> ShadowToast.showedToast("删除成功") && ShadowToast.showedToast("收藏不存在"));
		assertEquals(0, lv.getAdapter().getCount());

		// Tab 1 switches the same ListView to collected articles; an article row opens
		// FindContentInfoActivity with act_id.
		tab(a, 1);
		waitRows(lv, "宿舍夜谈");
		lv.performItemClick(null, 0, 0);
		Intent article = nextStarted(a);
		assertEquals(FindContentInfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("31", article.getStringExtra("act_id"));
		// Clearing the toasts keeps the earlier 删除成功 from satisfying the next wait.
		ShadowToast.reset();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.delectbtn).performClick();
		waitForToast("删除成功");
		assertEquals(0, lv.getAdapter().getCount());

		// A fresh screen reloads from the backend, so empty lists in both tabs show the deletions
		// were stored; the adapter type tells which tab's data has arrived before the count is
		// read.
		MyCollectsActivity again = open(MyCollectsActivity.class);
		ListView lv2 = (ListView) again.findViewById(R.id.listView1);
		waitFor(() -> lv2.getAdapter() instanceof MyCollectAdapter);
		assertEquals(0, lv2.getAdapter().getCount());
		tab(again, 1);
		waitFor(() -> lv2.getAdapter() instanceof MyCollectXtAdapter);
		assertEquals(0, lv2.getAdapter().getCount());
	}

	@Test
	public void collectionsTapBeforeTheOtherTabsListArrivesOpensTheShownGoods() {
		login("xiaoming", "abc123");
		chooseSchool();
		MyCollectsActivity a = open(MyCollectsActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		waitRows(lv, "可口可乐 ￥3.00 ￥4.00");
		// The article list has not arrived yet, so the ListView still holds the goods rows, and
		// the tap must open the goods shown (prod_id 3), not an article.
		tab(a, 1);
		lv.performItemClick(null, 0, 0);
		assertEquals("3", nextStarted(a).getStringExtra("prod_id"));
	}

	@Test
	public void couponsListUnusedUsedAndExpired() {
		// Without a login, the coupon screen only toasts 请先登录.
		open(MyYouHuiQuanActivity.class);
		waitForToast("请先登录");
		login("xiaoming", "abc123");
		MyYouHuiQuanActivity a = open(MyYouHuiQuanActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.yhqlist);
		// Tab labels in order are unused, used and expired, and the tab indexes below follow that
		// order.
		assertEquals(Arrays.asList("未使用", "已使用", "已过期"), texts(a.findViewById(R.id.hsv_content)));
		waitRows(lv, "￥5.00 注册红包 满20.00可用 有效期至：2030-12-31");
		tab(a, 1);
		waitRows(lv, "￥3.00 满减红包 满15.00可用 有效期至：2030-12-31");
		tab(a, 2);
		// The expired coupon's date lies in the past, unlike those of the other two.
		waitRows(lv, "￥2.00 端午红包 满10.00可用 有效期至：2015-06-30");
	}

	@Test
	public void messagesListUnreadAndReadingMarksRead() {
		// When logged out, opening messages forwards to LoginActivity.
		MessageActivity out = open(MessageActivity.class);
		assertStarts(out, LoginActivity.class);
		login("xiaoming", "abc123");
		MessageActivity a = open(MessageActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// Each row joins title, read state, body and time; the newer unread message comes first.
		waitRows(lv, "端午特惠 未读 饮料全场九折。 2015-06-10 09:00", "欢迎加入 已读 感谢注册，祝购物愉快。 2015-06-01 09:00");
		lv.performItemClick(null, 0, 0);
		Intent shown = nextStarted(a);
		// The captured intent opens the content screen as the app would, and reading the message
		// toasts 欢迎阅读.
		MsgContentActivity c = open(MsgContentActivity.class, shown);
		assertEquals("端午特惠", text(c, R.id.title).getText().toString());
		assertEquals("2015-06-10 09:00", text(c, R.id.time).getText().toString());
		waitForToast("欢迎阅读");
		// Reopening reloads from the backend, where the first message now reads 已读.
		MessageActivity again = open(MessageActivity.class);
		ListView lv2 = (ListView) again.findViewById(R.id.listView1);
		waitRows(lv2, "端午特惠 已读 饮料全场九折。 2015-06-10 09:00", "欢迎加入 已读 感谢注册，祝购物愉快。 2015-06-01 09:00");
	}

	@Test
	public void pointsRulesUserPointsAndLevelTable() {
		login("xiaoming", "abc123");
		JiFenShuoMingActivity a = open(JiFenShuoMingActivity.class);
		// The level name is asserted before any wait, while the points arrive from the backend.
		assertEquals("铜牌会员", text(a, R.id.levlename).getText().toString());
		waitFor(() -> text(a, R.id.jifen).length() > 0);
		assertEquals("120分", text(a, R.id.jifen).getText().toString());
		// 120 points, with Lv.3 starting at 500, leaves 500 − 120 = 380 to the next level.
		assertEquals("距离下一个级别还差380分", text(a, R.id.leveldes).getText().toString());
		waitRows((ListView) a.findViewById(R.id.listView1), "注册 20 仅一次", "分享 5 每日两次", "购物 10 不限", "评论 2 每日一次");
		// Level rows give level, name, point range and discount; 120 points falls in Lv.2's range
		// 100~499, matching 铜牌会员 above.
		assertEquals(Arrays.asList("Lv.1 普通会员 0~99 享受10.0折", "Lv.2 铜牌会员 100~499 享受9.8折",
				"Lv.3 银牌会员 500~1999 享受9.5折", "Lv.4 金牌会员 2000~99999 享受9.0折"), rows((ListView) a.findViewById(R.id.listView2)));
	}

	@Test
	public void meTabShowsUserDotsEntriesAndCourierBlock() {
		// When logged out, the 我的 tab opens LoginActivity instead of the profile.
		chooseSchool();
		HomePageActivity out = openHome();
		out.findViewById(R.id.user_rbtn).performClick();
		assertStarts(out, LoginActivity.class);
		login("xiaoming", "abc123");
		// Putting product 1 in the cart gives the profile's red dots something to show, and the
		// wait on numtext confirms the add landed.
		ProductContentActivity p = open(ProductContentActivity.class, new Intent(app(), ProductContentActivity.class).putExtra("prod_id", "1"));
		waitForAnswers();
		p.findViewById(R.id.gouwuchebtn).performClick();
		waitFor(() -> shown(p, R.id.numtext) == View.VISIBLE);

		HomePageActivity home = openHome();
		home.findViewById(R.id.user_rbtn).performClick();
		// The tab's views are looked up only once they exist, hence the null check before their
		// visibility is read.
		waitFor(() -> home.findViewById(R.id.ImageView_Red) != null && shown(home, R.id.ImageView_Red) == View.VISIBLE
				&& shown(home, R.id.ImageView_ding_Red) == View.VISIBLE);
		assertEquals(Arrays.asList("xiaoming", "Lv.2", "铜牌会员", "120"), Arrays.asList(text(home, R.id.name).getText().toString(),
				text(home, R.id.levelname).getText().toString(), text(home, R.id.jiebie_value).getText().toString(),
				text(home, R.id.jifen_value).getText().toString()));
		assertEquals(View.GONE, shown(home, R.id.loginbtn));
		assertEquals(View.VISIBLE, shown(home, R.id.unread));
		assertEquals(View.VISIBLE, shown(home, R.id.unmsg));
		// bottomlayout and qiangunread are hidden for this ordinary user and shown later for the
		// courier account.
		assertEquals(View.GONE, shown(home, R.id.bottomlayout));
		assertEquals(View.GONE, shown(home, R.id.qiangunread));
		// ids and screens are parallel arrays: a click on ids[k] must start screens[k], so both
		// need the same length and order.
		int[] ids = { R.id.topsearch, R.id.topmsg, R.id.levelname, R.id.youhuiquan, R.id.shopcarbtn, R.id.mydingdan,
				R.id.mycollectlayout, R.id.personlayout, R.id.fankuilayout, R.id.setlayout };
		Class<?>[] screens = { SearchActivity.class, MessageActivity.class, JiFenShuoMingActivity.class, MyYouHuiQuanActivity.class,
				GouWuCheActivity.class, MyDingDanActivity.class, MyCollectsActivity.class, UserEditActivity.class,
				FanKuiActivity.class, SetActivity.class };
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertStarts(home, screens[i]);
		}
		// After those screens have been visited, the message and order dots are expected to be
		// gone.
		assertEquals(View.GONE, shown(home, R.id.unmsg));
		assertEquals(View.GONE, shown(home, R.id.unread));
		assertEquals(View.GONE, shown(home, R.id.ImageView_ding_Red));

		// The songhuo account shows the courier block, with its dot and the two entries clicked
		// below.
		login("songhuo", "abc123");
		HomePageActivity courier = openHome();
		courier.findViewById(R.id.user_rbtn).performClick();
		waitFor(() -> courier.findViewById(R.id.qiangunread) != null && shown(courier, R.id.qiangunread) == View.VISIBLE);
		assertEquals(View.VISIBLE, shown(courier, R.id.bottomlayout));
		assertEquals("songhuo", text(courier, R.id.name).getText().toString());
		courier.findViewById(R.id.wodeqingdan).performClick();
		assertStarts(courier, QiangDanActivity.class);
		courier.findViewById(R.id.mysongdan).performClick();
		assertStarts(courier, MySongDanActivity.class);

		// the backend restarts and forgets the session; 首页, 我的 and 首页 tapped before any answer:
		// the 我的 tab left meanwhile drops its error answers
		server.stop();
		startServer();
		courier.findViewById(R.id.sy_rbtn).performClick();
		courier.findViewById(R.id.user_rbtn).performClick();
		courier.findViewById(R.id.sy_rbtn).performClick();
		// The test passes only if the home content fills in again from the restarted backend and
		// every outstanding answer is then handled.
		waitFor(() -> text(courier, R.id.desc) != null && text(courier, R.id.desc).length() > 0);
		waitForAnswers();
	}

	@Test
	public void feedbackRefusesEmptyLimitsTo60AndSends() {
		login("xiaoming", "abc123");
		FanKuiActivity a = open(FanKuiActivity.class);
		// An empty send is refused with the 提点意见吧 toast.
		a.findViewById(R.id.sendbtn).performClick();
		assertEquals("提点意见吧", ShadowToast.getTextOfLatestToast());
		text(a, R.id.content).setText("送货很快");
		// 送货很快 has 4 characters, so 60 − 4 = 56 remain.
		assertEquals("56", text(a, R.id.limittext).getText().toString());
		// 10 characters copied 7 times makes 70, which the field cuts to the first 60, leaving 0.
		String longText = String.join("", Collections.nCopies(7, "希望增加更多饮料品种"));
		text(a, R.id.content).setText(longText);
		assertEquals(longText.substring(0, 60), text(a, R.id.content).getText().toString());
		assertEquals("0", text(a, R.id.limittext).getText().toString());
		a.findViewById(R.id.sendbtn).performClick();
		waitForToast("反馈成功");
		assertTrue(a.isFinishing());
	}

	@Test
	public void openingPushNotificationStartsGrabOrMessages() {
		// keys and screens are parallel: key 1 starts QiangDanActivity, key 0 starts
		// MessageActivity, and key 2 starts nothing.
		String[] keys = { "1", "0", "2" };
		Class<?>[] screens = { QiangDanActivity.class, MessageActivity.class, null };
		for (int i = 0; i < keys.length; i++) {
			// Each pass builds the JPush notification-opened broadcast and carries the key inside
			// the JSON extra.
			Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.welsavia.xiaomaapp.activity")
					.putExtra(JPushInterface.EXTRA_EXTRA, "{\"key\":\"" + keys[i] + "\"}").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
			app().sendBroadcast(push);
			waitFor(() -> true);
			// The started activity is read from the application's shadow, because the broadcast
			// starts it outside any activity.
			Intent started = shadowOf(app()).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(started);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
				// Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK, and
				// the test requires that flag to be set.
				assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			}
		}
	}
}
