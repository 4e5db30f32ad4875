/*
 * Drives the discover tab and the courier screens against the fresh backend that AppTest starts
 * for each test, logging in through the real login screen, clicking views and pumping the main
 * looper until each answer shows. Each test reads the seeded data through the rendered rows, so
 * the expected counts and texts depend on the server's starting state and on the steps taken
 * earlier in the same test. The private count and row helpers read lists through their adapters,
 * so they work whether or not a row has been laid out yet.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welsavia.xiaomaapp.activity.FindContentInfoActivity;
import com.welsavia.xiaomaapp.activity.HomePageActivity;
import com.welsavia.xiaomaapp.activity.JiFenShuoMingActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.LookMySendDanActivity;
import com.welsavia.xiaomaapp.activity.MyDingDanActivity;
import com.welsavia.xiaomaapp.activity.MySongDanActivity;
import com.welsavia.xiaomaapp.activity.QiangDanActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SendPlActivity;
import com.welsavia.xiaomaapp.myviews.ViewFlow;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DiscoverAndCourierTest extends AppTest {

	@Test
	public void discoverOpensArticleLikesAndWritesComment() {
		// The comment written later in this test is expected to appear under this login name.
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		home.findViewById(R.id.cp_rbtn).performClick();
		// The list view only exists once the discover content has been inflated, so it is checked
		// for null before counting; the default category is expected to give two articles.
		waitFor(() -> home.findViewById(R.id.listView1) != null && count((ListView) home.findViewById(R.id.listView1)) == 2);
		ListView articles = (ListView) home.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("笑谈", "把握人生", "精彩世界", "评评理"), texts(home.findViewById(R.id.hsv_content)));
		// Row texts come back in layout order: title, body, date, then the comment count.
		assertEquals(Arrays.asList("食堂趣事", "今天的番茄炒蛋里真的有鸡蛋。", "2015-06-03", "评论(0)"), texts(row(articles, 0)));
		assertEquals("评论(2)", text(row(articles, 1), R.id.pinglun).getText().toString());
		ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewflow);
		// The banner fills in from its own answer, so the test waits for its one child before
		// reading getRealCount.
		waitFor(() -> banner.getChildCount() == 1);
		assertEquals(1, banner.getRealCount());

		((ViewGroup) home.findViewById(R.id.hsv_content)).getChildAt(1).performClick();
		// Waiting on the article title as well as the count makes sure the list holds the new
		// category's answer, not leftover rows.
		waitFor(() -> count(articles) == 1 && texts(row(articles, 0)).contains("大学四年怎么过"));
		assertTrue(texts(row(articles, 0)).contains("评论(1)"));
		// The item click only records the started intent; the test builds the article screen from
		// it and keeps the controller so it can cycle the lifecycle later.
		articles.performItemClick(row(articles, 0), 0, 0);
		Intent toArticle = nextStarted(home);
		assertEquals(FindContentInfoActivity.class.getName(), toArticle.getComponent().getClassName());
		ActivityController<FindContentInfoActivity> c = Robolectric.buildActivity(FindContentInfoActivity.class, toArticle).setup();
		FindContentInfoActivity article = c.get();
		ListView comments = (ListView) article.findViewById(R.id.listView1);
		// The title and the comment list may fill at different times, so both are awaited.
		waitFor(() -> count(comments) == 1 && text(article, R.id.title).length() > 0);
		assertEquals("大学四年怎么过", text(article, R.id.title).getText().toString());
		assertEquals(Arrays.asList("xiaoming", "赞 ", "1", "受教了", "2015-06-03 08:15"), texts(row(comments, 0)));

		row(comments, 0).findViewById(R.id.zanbtn).performClick();
		waitForToast("成功点赞!");
		// A like raises the count from 1 to 2 after the success toast.
		assertEquals("2", text(row(comments, 0), R.id.zannum).getText().toString());

		article.findViewById(R.id.sendbtn).performClick();
		Intent toSend = nextStarted(article);
		// The comment screen gets the article id, "33", through the intent extra.
		assertEquals("33", toSend.getStringExtra("id"));
		SendPlActivity send = open(SendPlActivity.class, toSend);
		// Sending with an empty field only shows a prompt toast and posts nothing.
		send.findViewById(R.id.sendbtn).performClick();
		waitForToast("提点意见吧");
		// Builds a 70-character text: a 3-character prefix plus 67 copies made by replacing the
		// '\0' chars of a fresh array. The field cuts it to 60 and the remaining-count label reads
		// 0.
		String longText = "好文章".concat(new String(new char[67]).replace('\0', '赞'));
		text(send, R.id.content).setText(longText);
		assertEquals(60, text(send, R.id.content).getText().length());
		assertEquals("0", text(send, R.id.limittext).getText().toString());
		send.findViewById(R.id.sendbtn).performClick();
		waitForToast("评论成功");
		assertTrue(send.isFinishing());

		// Pausing and resuming the article makes it reload its comments, so the new one appears as
		// the second row, cut to its first 60 characters.
		c.pause().stop().restart().resume();
		waitFor(() -> count(comments) == 2);
		assertEquals("xiaoming", text(row(comments, 1), R.id.name).getText().toString());
		assertEquals(longText.substring(0, 60), text(row(comments, 1), R.id.content).getText().toString());
		JiFenShuoMingActivity points = open(JiFenShuoMingActivity.class);
		// The points screen is expected to show this total after the steps above.
		waitFor(() -> "122分".equals(text(points, R.id.jifen).getText().toString()));

		// 首页, 发现 and 首页 tapped before any answer: the 发现 tab left meanwhile drops its answer
		home.findViewById(R.id.sy_rbtn).performClick();
		home.findViewById(R.id.cp_rbtn).performClick();
		home.findViewById(R.id.sy_rbtn).performClick();
		// The home content is rebuilt by the tab switch, so the desc view may be missing until it
		// is laid out again.
		waitFor(() -> text(home, R.id.desc) != null && text(home, R.id.desc).length() > 0);
		// Returns only once no loading dialog is left showing, so the discover request abandoned
		// by the quick switch must still close its dialog.
		waitForAnswers();
	}

	@Test
	public void grabOrdersListsPaidOrdersAndGrabsOne() {
		QiangDanActivity loggedOut = open(QiangDanActivity.class);
		// Without a login the grab screen starts the login screen instead of listing orders.
		assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

		login("songhuo", "abc123");
		QiangDanActivity grab = open(QiangDanActivity.class);
		ListView orders = (ListView) grab.findViewById(R.id.qlist);
		waitFor(() -> count(orders) == 2);
		// Row texts in layout order: order number, time, address, name, phone, price, then the
		// grab button.
		assertEquals(Arrays.asList("订单号：20150610104", "2015-06-10 12:00", "3号楼201", "小明", "13800000001", "￥6.00", "抢单"),
				texts(row(orders, 0)));
		assertEquals("订单号：20150610105", text(row(orders, 1), R.id.qdnum).getText().toString());

		row(orders, 0).findViewById(R.id.qiangbtn).performClick();
		waitForToast("抢单成功");
		// A grabbed order leaves the list at once, leaving only the second order.
		assertEquals(1, count(orders));
		assertEquals("订单号：20150610105", text(row(orders, 0), R.id.qdnum).getText().toString());

		MySongDanActivity mine = open(MySongDanActivity.class);
		ListView waiting = (ListView) mine.findViewById(R.id.sdlist);
		waitFor(() -> count(waiting) == 2);
		// The grabbed order now shows among this courier's waiting deliveries, as the second row.
		assertEquals("订单号：20150610104", text(row(waiting, 1), R.id.num).getText().toString());
		QiangDanActivity again = open(QiangDanActivity.class);
		waitFor(() -> count((ListView) again.findViewById(R.id.qlist)) == 1);

		// The controller is kept so this screen can be resumed after a non-courier login; the
		// reload then gets a refusal toast and the list empties.
		ActivityController<QiangDanActivity> c = Robolectric.buildActivity(QiangDanActivity.class).setup();
		ListView shown = (ListView) c.get().findViewById(R.id.qlist);
		waitFor(() -> count(shown) == 1);
		login("xiaoming", "abc123");
		c.pause().stop().restart().resume();
		waitForToast("您不是配送员");
		assertEquals(0, shown.getCount());
	}

	@Test
	public void myDeliveriesShowsOrderAndConfirmsDelivery() {
		login("songhuo", "abc123");
		ActivityController<MySongDanActivity> c = Robolectric.buildActivity(MySongDanActivity.class).setup();
		MySongDanActivity mine = c.get();
		ListView list = (ListView) mine.findViewById(R.id.sdlist);
		waitFor(() -> count(list) == 1);
		// Row texts: order number, time, gender, address.
		assertEquals(Arrays.asList("订单号：20150610103", "2015-06-10 11:00", "男", "3号楼201"), texts(row(list, 0)));
		ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.hsv_content);
		assertEquals(Arrays.asList("待送单", "已送单"), texts(tabs));

		tabs.getChildAt(1).performClick();
		waitFor(() -> count(list) == 1 && texts(row(list, 0)).contains("订单号：20150609102"));
		list.performItemClick(row(list, 0), 0, 0);
		LookMySendDanActivity done = open(LookMySendDanActivity.class, nextStarted(mine));
		waitFor(() -> text(done, R.id.allprice).getText().length() > 0);
		// An order already delivered hides the confirm-delivery button.
		assertEquals(View.GONE, done.findViewById(R.id.payok).getVisibility());

		tabs.getChildAt(0).performClick();
		waitFor(() -> count(list) == 1 && texts(row(list, 0)).contains("订单号：20150610103"));
		list.performItemClick(row(list, 0), 0, 0);
		Intent toOrder = nextStarted(mine);
		// The waiting tab passes the order id, "103", to the order screen.
		assertEquals("103", toOrder.getStringExtra("orderid"));
		LookMySendDanActivity look = open(LookMySendDanActivity.class, toOrder);
		ListView goods = (ListView) look.findViewById(R.id.listView1);
		waitFor(() -> count(goods) == 1);
		// Goods row: name, quantity, then unit price over line total, 2.00 times 3 giving 6.00.
		assertEquals(Arrays.asList("中性笔", "x3", "￥2.00 / ￥6.00"), texts(row(goods, 0)));
		assertEquals("￥6.00", text(look, R.id.allprice).getText().toString());
		assertEquals("小明", text(look, R.id.personname).getText().toString());
		assertEquals("13800000001", text(look, R.id.personphone).getText().toString());
		assertEquals("3号楼201", text(look, R.id.personaddress).getText().toString());
		assertEquals("放门口", text(look, R.id.personcontent).getText().toString());

		look.findViewById(R.id.payok).performClick();
		waitForToast("确认送达");
		assertTrue(look.isFinishing());
		// Resuming reloads the list: the waiting tab is now empty and the delivered tab holds two
		// orders, the earlier one plus this one.
		c.pause().stop().restart().resume();
		waitFor(() -> count(list) == 0);
		tabs.getChildAt(1).performClick();
		waitFor(() -> count(list) == 2);

		login("xiaoming", "abc123");
		MyDingDanActivity orders = open(MyDingDanActivity.class);
		ListView shopper = (ListView) orders.findViewById(R.id.listView1);
		// Waits for the first load to set an adapter before switching to the third tab.
		waitFor(() -> shopper.getAdapter() != null);
		((ViewGroup) orders.findViewById(R.id.hsv_content)).getChildAt(2).performClick();
		waitFor(() -> count(shopper) == 2);
		assertEquals("20150610103", text(row(shopper, 0), R.id.num).getText().toString());
		// The shopper now sees the delivered order in the third tab with the rating action.
		assertEquals("去评价", text(row(shopper, 0), R.id.dsh_tv).getText().toString());
	}

	private static int count(ListView l) {
		// Counts 0 while no adapter is set, so waits can poll before the first answer.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The row the list shows at position i (laid out when on screen, else built by its adapter). */
	private static View row(ListView l, int i) {
		// A laid-out child is used only when the ListView's own count matches the adapter's; after
		// a data change that has not been laid out yet the children can be stale, so the adapter
		// builds a fresh row for position i instead.
		View v = l.getChildAt(i - l.getFirstVisiblePosition());
		return v != null && l.getCount() == l.getAdapter().getCount() ? v : l.getAdapter().getView(i, null, l);
	}
}
