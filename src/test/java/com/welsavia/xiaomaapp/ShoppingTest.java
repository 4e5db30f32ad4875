/*
 * Robolectric tests of the buying path: the product page, the cart, checkout with the pay page,
 * the order tabs with pay, delete and review, the courier confirming delivery, and address
 * management. Tests chain screens by opening each activity from the intent the previous one
 * started, as the app would. Private helpers open screens and wait for their data: goods loads a
 * product page, and addToCart adds products while checking the cart badge. cart and orders open
 * their lists once filled, and tab switches an order tab by waiting for a new adapter. Checks read
 * texts, visibilities, drawable resource ids and the HTML last loaded into a WebView.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.welsavia.xiaomaapp.activity.AddAddressActivity;
import com.welsavia.xiaomaapp.activity.AddressActivity;
import com.welsavia.xiaomaapp.activity.DD_PingJiaActivity;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.JiFenShuoMingActivity;
import com.welsavia.xiaomaapp.activity.LookDingDanActivity;
import com.welsavia.xiaomaapp.activity.LookMySendDanActivity;
import com.welsavia.xiaomaapp.activity.MyDingDanActivity;
import com.welsavia.xiaomaapp.activity.MySongDanActivity;
import com.welsavia.xiaomaapp.activity.PayActivity;
import com.welsavia.xiaomaapp.activity.ProductContentActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SendDingDanActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShoppingTest extends AppTest {

	@Test
	public void goodsDetailShowsTabsAddsToCartCollectsSharesAndOpensCart() {
		chooseSchool();
		login("xiaoming", "abc123");
		ProductContentActivity p = goods("1");
		// The fields are name, description, current price, former price and sold count, in that
		// order.
		assertEquals(Arrays.asList("奥利奥饼干", "原味夹心 116g", "￥8.50", "￥10.00", "已售：120"),
				Arrays.asList(s(p, R.id.name), s(p, R.id.desc), s(p, R.id.nowprice), s(p, R.id.beforprice), s(p, R.id.num)));
		// productstarun marks a product not yet collected; after collecting, the same check
		// expects productstar.
		assertEquals(R.drawable.productstarun, star(p));
		// The spec text loads after the page fields, so the test waits for it.
		waitFor(() -> s(p, R.id.ggtext).equals("品牌：奥利奥\n规格：116g"));
		assertEquals(View.GONE, p.findViewById(R.id.numtext).getVisibility());
		ViewGroup tabs = (ViewGroup) p.findViewById(R.id.hsv_content);
		assertEquals(3, tabs.getChildCount());
		// Tab 0 loads the detail HTML into the WebView and tab 2 the purchase notes; showing a web
		// tab hides the spec text.
		tabs.getChildAt(0).performClick();
		waitFor(() -> html(p.findViewById(R.id.webView1)).contains("<h3>奥利奥饼干</h3>"));
		tabs.getChildAt(2).performClick();
		waitFor(() -> html(p.findViewById(R.id.webView1)).contains("<h3>购买须知</h3>"));
		assertEquals(View.GONE, p.findViewById(R.id.ggtext).getVisibility());

		// The numtext badge goes from hidden to 1 after the first add.
		p.findViewById(R.id.gouwuchebtn).performClick();
		waitFor(() -> s(p, R.id.numtext).equals("1"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.numtext).getVisibility());
		p.findViewById(R.id.collectbtn).performClick();
		waitForToast("收藏成功");
		assertEquals(R.drawable.productstar, star(p));
		// A fresh page for the same product also shows the collected star, so this state comes
		// from the backend.
		assertEquals(R.drawable.productstar, star(goods("1")));
		p.findViewById(R.id.chebtn).performClick();
		assertEquals(GouWuCheActivity.class.getName(), nextStarted(p).getComponent().getClassName());

		// Confirming the share dialog earns points: 120 before, plus 5 for a share, gives 125.
		p.findViewById(R.id.fenxiang).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> points().equals("125分"));

		// Product 4 has no stock, so adding it is refused.
		ProductContentActivity soldOut = goods("4");
		soldOut.findViewById(R.id.gouwuchebtn).performClick();
		waitForToast("库存不足");
	}

	@Test
	public void cartChangesQuantitiesDeletesSelectsAllAndChecksOut() {
		chooseSchool();
		login("xiaoming", "abc123");
		// Product 3 is added twice and product 5 once: cola x2 at ￥3.00 makes ￥6.00, and the
		// asserted total of ￥12.00 puts the chips at ￥6.00.
		addToCart("3", "3", "5");
		GouWuCheActivity c = cart();
		ListView lv = (ListView) c.findViewById(R.id.listView1);
		// Row texts in order are name, description, price, former price, count label, minus, count
		// and plus.
		assertEquals(Arrays.asList("可口可乐", "罐装 330ml", "￥3.00", "￥4.00", "x2", "－", "2", "＋"), texts(row(lv, 0)));
		assertEquals("乐事薯片", text(row(lv, 1), R.id.name).getText().toString());
		assertEquals("￥12.00", s(c, R.id.allmoney));
		// Plus on the cola gives 3 × 3.00 + 6.00 = ￥15.00.
		row(lv, 0).findViewById(R.id.addbtn).performClick();
		waitFor(() -> s(c, R.id.allmoney).equals("￥15.00"));
		assertEquals("3", text(row(lv, 0), R.id.nownum).getText().toString());
		// Minus on a count of 1 is refused, because the count may not reach 0.
		row(lv, 1).findViewById(R.id.jianbtn).performClick();
		waitForToast("数量不能为0");
		row(lv, 0).findViewById(R.id.jianbtn).performClick();
		waitFor(() -> s(c, R.id.allmoney).equals("￥12.00"));
		((CheckBox) c.findViewById(R.id.ischeck)).setChecked(true);
		// Checking select-all shows exactly "12.0", and unchecking it shows "￥0.0"; the test pins
		// both strings.
		assertEquals("12.0", s(c, R.id.allmoney));
		((CheckBox) c.findViewById(R.id.ischeck)).setChecked(false);
		assertEquals("￥0.0", s(c, R.id.allmoney));
		// Deleting the chips leaves cola x2 at ￥6.00.
		row(lv, 1).findViewById(R.id.delectbtn).performClick();
		waitFor(() -> s(c, R.id.allmoney).equals("￥6.00"));
		waitFor(() -> lv.getChildCount() == 1);

		// A new cart screen reloads the one remaining row from the backend.
		GouWuCheActivity again = cart();
		ListView lv2 = (ListView) again.findViewById(R.id.listView1);
		assertEquals(1, lv2.getAdapter().getCount());
		assertEquals("x2", text(row(lv2, 0), R.id.allnum).getText().toString());
		// Checkout passes the total as the pirce extra and finishes the cart screen.
		again.findViewById(R.id.jiesuanbtn).performClick();
		Intent i = nextStarted(again);
		assertEquals(SendDingDanActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("￥6.00", i.getStringExtra("pirce"));
		assertTrue(again.isFinishing());

		// With the server stopped the cart cannot load, and checking select-all then shows 0.0.
		server.stop();
		GouWuCheActivity failed = open(GouWuCheActivity.class);
		waitForAnswers();
		((CheckBox) failed.findViewById(R.id.ischeck)).setChecked(true);
		assertEquals("0.0", s(failed, R.id.allmoney));
	}

	@Test
	public void checkoutPlacesOrderAndPayPageLeavesItUnpaid() {
		chooseSchool();
		login("xiaoming", "abc123");
		// With an empty cart, checkout starts nothing.
		GouWuCheActivity empty = cart();
		empty.findViewById(R.id.jiesuanbtn).performClick();
		assertNull(nextStarted(empty));
		// One cola and one sprite make ￥3.00 + ￥3.00 = ￥6.00.
		addToCart("3", "8");
		GouWuCheActivity c = cart();
		c.findViewById(R.id.jiesuanbtn).performClick();
		SendDingDanActivity d = open(SendDingDanActivity.class, nextStarted(c));
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		// The default address arrives from the backend, with name and phone on one line and the
		// address on the next.
		waitFor(() -> s(d, R.id.address).startsWith("小明"));
		assertEquals("小明  13800000001\n3号楼201", s(d, R.id.address));
		assertEquals("￥6.00", s(d, R.id.allprice));
		assertEquals(Arrays.asList("可口可乐", "￥3.00", "x1"), texts(row(lv, 0)));
		assertEquals("雪碧", text(row(lv, 1), R.id.name).getText().toString());
		text(d, R.id.content).setText("放门口");
		d.findViewById(R.id.sendbtn).performClick();
		// Sending the order finishes this screen and starts the pay page.
		waitFor(d::isFinishing);
		PayActivity pay = open(PayActivity.class, nextStarted(d));
		// The pay page only shows HTML saying online payment is not connected, with the amount
		// due, so the order stays unpaid.
		waitFor(() -> html(pay.findViewById(R.id.webView1)).contains("在线支付尚未接通"));
		assertTrue(html(pay.findViewById(R.id.webView1)).contains("应付金额：￥6.00"));

		// The new order is listed as awaiting payment with its summary and total, and the cart is
		// emptied.
		MyDingDanActivity m = open(MyDingDanActivity.class);
		View order = row((ListView) m.findViewById(R.id.listView1), 0);
		assertEquals(Arrays.asList("待付款", "可口可乐等2件商品", "6.00"), Arrays.asList(text(order, R.id.dsh_tv).getText().toString(),
				text(order, R.id.content).getText().toString(), text(order, R.id.price).getText().toString()));
		assertEquals(0, ((ListView) cart().findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void myOrdersDeletePayOpenAndReviewReturningToTheirTabs() {
		login("xiaoming", "abc123");
		MyDingDanActivity m = orders(null);
		// The list opens on its first tab, and the test waits until the dots on the other two tabs
		// also show.
		waitFor(() -> m.findViewById(R.id.imdot2).getVisibility() == View.VISIBLE && m.findViewById(R.id.imdot3).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, m.findViewById(R.id.imdot1).getVisibility());
		View r = row(list(m), 0);
		assertEquals(Arrays.asList("待付款", "可口可乐等3件商品", "12.00"), Arrays.asList(text(r, R.id.dsh_tv).getText().toString(),
				text(r, R.id.content).getText().toString(), text(r, R.id.price).getText().toString()));
		// The unpaid order opens its detail, which has a pay button.
		list(m).performItemClick(r, 0, 0);
		LookDingDanActivity look = open(LookDingDanActivity.class, nextStarted(m));
		assertEquals(Arrays.asList("可口可乐", "￥6.00", "x2"), texts(row(list(look), 0)));
		assertEquals(Arrays.asList("￥12.00", "小明", "3号楼201"), Arrays.asList(s(look, R.id.allprice), s(look, R.id.personname), s(look, R.id.personaddress)));
		look.findViewById(R.id.payok).performClick();
		PayActivity pay = open(PayActivity.class, nextStarted(look));
		waitFor(() -> html(pay.findViewById(R.id.webView1)).contains("应付金额：￥12.00"));
		// Going back from the detail starts the order list again, which is opened here from that
		// intent.
		look.onBackPressed();
		MyDingDanActivity back = orders(nextStarted(look));
		// dsh_img on an unpaid row deletes the order; with none left, the first tab's dot turns
		// invisible.
		row(list(back), 0).findViewById(R.id.dsh_img).performClick();
		waitForToast("删除成功!");
		assertEquals(0, list(back).getChildCount());
		assertEquals(View.INVISIBLE, back.findViewById(R.id.imdot1).getVisibility());

		MyDingDanActivity again = orders(null);
		assertEquals(0, list(again).getAdapter().getCount());
		tab(again, 1);
		r = row(list(again), 0);
		assertEquals("待配送", text(r, R.id.dsh_tv).getText().toString());
		list(again).performItemClick(r, 0, 0);
		look = open(LookDingDanActivity.class, nextStarted(again));
		// An order awaiting delivery has no pay button.
		assertEquals(View.GONE, look.findViewById(R.id.payok).getVisibility());
		look.findViewById(R.id.ib_back).performClick();
		MyDingDanActivity shipping = orders(nextStarted(look));
		assertEquals("待配送", text(row(list(shipping), 0), R.id.dsh_tv).getText().toString());

		tab(shipping, 2);
		r = row(list(shipping), 0);
		assertEquals("去评价", text(r, R.id.dsh_tv).getText().toString());
		list(shipping).performItemClick(r, 0, 0);
		DD_PingJiaActivity review = open(DD_PingJiaActivity.class, nextStarted(shipping));
		// Sending an empty review is refused.
		review.findViewById(R.id.sendbtn).performClick();
		waitForToast("请填写评价内容");
		text(review, R.id.content).setText("送得很快");
		review.findViewById(R.id.sendbtn).performClick();
		waitForToast("评价成功");
		MyDingDanActivity reviewed = orders(nextStarted(review));
		r = row(list(reviewed), 0);
		assertEquals("已评价", text(r, R.id.dsh_tv).getText().toString());
		// After the review, the tab's dot goes away, and tapping the reviewed order only toasts
		// 已评论! and starts nothing.
		assertEquals(View.INVISIBLE, reviewed.findViewById(R.id.imdot3).getVisibility());
		list(reviewed).performItemClick(r, 0, 0);
		waitForToast("已评论!");
		assertNull(nextStarted(reviewed));
	}

	/**
	 * The 320 by 240 dp screen makes the order list taller than the window, so it can scroll.
	 */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void reviewDotStaysWhileAReviewedOrderScrollsBackIntoView() {
		// songhuo confirms delivery of its first order, so xiaoming has an order to review.
		login("songhuo", "abc123");
		MySongDanActivity mine = open(MySongDanActivity.class);
		ListView sd = (ListView) mine.findViewById(R.id.sdlist);
		sd.performItemClick(row(sd, 0), 0, 0);
		LookMySendDanActivity look = open(LookMySendDanActivity.class, nextStarted(mine));
		waitFor(() -> s(look, R.id.allprice).length() > 0);
		look.findViewById(R.id.payok).performClick();
		waitForToast("确认送达");
		login("xiaoming", "abc123");
		MyDingDanActivity m = orders(null);
		tab(m, 2);
		list(m).performItemClick(row(list(m), 0), 0, 0);
		DD_PingJiaActivity review = open(DD_PingJiaActivity.class, nextStarted(m));
		text(review, R.id.content).setText("送得很快");
		review.findViewById(R.id.sendbtn).performClick();
		waitForToast("评价成功");
		MyDingDanActivity reviewed = orders(nextStarted(review));
		assertEquals("已评价", text(row(list(reviewed), 0), R.id.dsh_tv).getText().toString());
		// Eight scrolls of 40 px move 320 px down, enough for the first row to leave the screen;
		// scrolling back rebinds it, and the review dot must still show.
		for (int k = 0; k < 8; k++) list(reviewed).scrollListBy(40);
		assertEquals(1, list(reviewed).getFirstVisiblePosition());
		for (int k = 0; k < 8; k++) list(reviewed).scrollListBy(-40);
		assertEquals(View.VISIBLE, reviewed.findViewById(R.id.imdot3).getVisibility());
	}

	@Test
	public void addressesListAddSetDefaultAndDelete() {
		chooseSchool();
		login("xiaoming", "abc123");
		// Each addresses call asserts how many rows the backend returned.
		AddressActivity a = addresses(1);
		View r = row(list(a), 0);
		// The row texts are name, phone, city and school, address, and the default marker.
		assertEquals(Arrays.asList("小明", "13800000001", "北京  北方理工大学", "3号楼201", "默认地址"), texts(r));
		a.findViewById(R.id.add).performClick();
		AddAddressActivity add = open(AddAddressActivity.class, nextStarted(a));
		// The form for a new address is prefilled with the chosen school.
		assertEquals("北方理工大学", s(add, R.id.cityname));
		add.findViewById(R.id.sendbtn).performClick();
		waitForToast("不能为空!");
		text(add, R.id.name).setText("小红");
		text(add, R.id.address).setText("5号楼302");
		// A 10-digit phone is refused; the 11-digit one below passes.
		text(add, R.id.phone).setText("1390000000");
		add.findViewById(R.id.sendbtn).performClick();
		waitForToast("请输入正确手机号!");
		text(add, R.id.phone).setText("13900000002");
		add.findViewById(R.id.sendbtn).performClick();
		waitForToast("添加成功");
		assertTrue(add.isFinishing());

		AddressActivity b = addresses(2);
		assertEquals(Arrays.asList("小红", "13900000002", "北京  北方理工大学", "5号楼302", "设为默认"), texts(row(list(b), 1)));
		// Setting row 1 as the default moves the marker and gives row 0 the set-default button.
		row(list(b), 1).findViewById(R.id.morenbtn).performClick();
		waitFor(() -> row(list(b), 1).findViewById(R.id.moren).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, row(list(b), 0).findViewById(R.id.morenbtn).getVisibility());
		// Deleting the old default leaves 小红 as the only address, now shown as the default.
		row(list(b), 0).findViewById(R.id.delectbtn).performClick();
		waitFor(() -> list(b).getChildCount() == 1);
		assertEquals(Arrays.asList("小红", "13900000002", "北京  北方理工大学", "5号楼302", "默认地址"), texts(row(list(addresses(1)), 0)));
	}

	/**
	 * Opens the address list, waits for its adapter and checks that it holds n rows.
	 */
	private AddressActivity addresses(int n) {
		AddressActivity a = open(AddressActivity.class);
		waitFor(() -> list(a).getAdapter() != null);
		assertEquals(n, list(a).getAdapter().getCount());
		return a;
	}

	/**
	 * Opens the order list directly, or from an intent so back and review returns can be followed;
	 * every order screen must show three tabs.
	 */
	private MyDingDanActivity orders(Intent i) {
		MyDingDanActivity m = i == null ? open(MyDingDanActivity.class) : open(MyDingDanActivity.class, i);
		waitFor(() -> list(m).getAdapter() != null);
		assertEquals(3, ((ViewGroup) m.findViewById(R.id.hsv_content)).getChildCount());
		return m;
	}

	/**
	 * Waits for a different adapter instance, so this helper expects the click to replace the
	 * list's adapter.
	 */
	private void tab(MyDingDanActivity m, int i) {
		Object before = list(m).getAdapter();
		((ViewGroup) m.findViewById(R.id.hsv_content)).getChildAt(i).performClick();
		waitFor(() -> list(m).getAdapter() != before);
	}

	/**
	 * AddressActivity keeps its list under qlist; every other screen here uses listView1.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(a instanceof AddressActivity ? R.id.qlist : R.id.listView1);
	}

	/**
	 * count is the badge value expected after each add: it grows by one per call and counts a
	 * repeated product again, so the cart must start empty.
	 */
	private void addToCart(String... ids) {
		for (int i = 0; i < ids.length; i++) {
			ProductContentActivity p = goods(ids[i]);
			String count = String.valueOf(i + 1);
			p.findViewById(R.id.gouwuchebtn).performClick();
			waitFor(() -> s(p, R.id.numtext).equals(count));
		}
	}

	/**
	 * Returns once the total shows something other than ￥0.0.
	 */
	private GouWuCheActivity cart() {
		GouWuCheActivity c = open(GouWuCheActivity.class);
		waitFor(() -> !s(c, R.id.allmoney).equals("￥0.0"));
		return c;
	}

	/**
	 * Waits for laid-out children rather than adapter items, so i must be a row that is on screen.
	 */
	private View row(ListView lv, int i) {
		waitFor(() -> lv.getChildCount() > i);
		return lv.getChildAt(i);
	}

	/**
	 * Waits for the product name, then for outstanding answers, so later fields and the badge have
	 * settled.
	 */
	private ProductContentActivity goods(String id) {
		ProductContentActivity p = open(ProductContentActivity.class,
				new Intent(app(), ProductContentActivity.class).putExtra("prod_id", id));
		waitFor(() -> s(p, R.id.name).length() > 0);
		waitForAnswers();
		return p;
	}

	private String points() {
		JiFenShuoMingActivity j = open(JiFenShuoMingActivity.class);
		waitFor(() -> s(j, R.id.jifen).length() > 0);
		return s(j, R.id.jifen);
	}

	/**
	 * Returns the resource id that the collect button's background drawable was created from, for
	 * comparison with productstar and productstarun.
	 */
	private int star(ProductContentActivity p) {
		return shadowOf(((ImageView) p.findViewById(R.id.collectbtn)).getBackground()).getCreatedFromResId();
	}

	/**
	 * Gives empty text while the WebView is hidden or nothing has been loaded with a base URL, so
	 * waits that use contains stay false.
	 */
	private static String html(View v) {
		WebView w = (WebView) v;
		return w.getVisibility() != View.VISIBLE || shadowOf(w).getLastLoadDataWithBaseURL() == null ? ""
				: shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	private String s(Activity a, int id) {
		return text(a, id).getText().toString();
	}
}
