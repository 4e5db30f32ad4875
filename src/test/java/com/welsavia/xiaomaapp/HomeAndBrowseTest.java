/*
 * Exercises the home screen, school choice, category browsing, shortcut lists and goods search
 * against the fresh backend that AppTest starts, clicking real views and pumping the main looper
 * until each answer shows. Several tests capture the intent a screen starts with nextStarted, open
 * the target themselves and feed its result back through receiveResult, so the home screen reacts
 * as if the user came back. Expected texts, counts and visibilities come from the seeded data plus
 * earlier steps in the same test, such as the cart line that addToCart posts straight over HTTP.
 * The private list helpers read laid-out children, so they see only rows on screen.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welsavia.xiaomaapp.activity.AddressActivity;
import com.welsavia.xiaomaapp.activity.ChooseSchoolActivity;
import com.welsavia.xiaomaapp.activity.FragmentOneMiddleActivity;
import com.welsavia.xiaomaapp.activity.GouWuCheActivity;
import com.welsavia.xiaomaapp.activity.HomePageActivity;
import com.welsavia.xiaomaapp.activity.LoginActivity;
import com.welsavia.xiaomaapp.activity.ProductContentActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.SearchActivity;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.tools.Preference;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

public class HomeAndBrowseTest extends AppTest {

	@Test
	public void openAppShowsSchoolGoodsShortcutsBannerCartAndExitsOnSecondBack() throws Exception {
		HomePageActivity first = openHome();
		// With no school stored, opening home starts the school chooser and the top label shows
		// its prompt.
		Intent toChoose = assertStarted(first, ChooseSchoolActivity.class);
		assertEquals("点击选择学校", text(first, R.id.topcity).getText().toString());
		ChooseSchoolActivity choose = open(ChooseSchoolActivity.class, toChoose);
		ExpandableListView schools = (ExpandableListView) choose.findViewById(R.id.rightlview);
		// Five rows means the districts are expanded with their schools (two districts, three
		// schools); the home goods are already shown before any school is picked.
		waitFor(() -> schools.getCount() == 5 && "大白兔奶糖".equals(text(first, R.id.desc).getText().toString()));
		click(schools, 2);
		choose.findViewById(R.id.savebtn).performClick();
		// The chooser's result is handed back by hand, since the test opened the chooser itself.
		shadowOf(first).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
		assertEquals("海淀师范学院", text(first, R.id.topschool).getText().toString());
		waitFor(() -> "奥利奥饼干".equals(text(first, R.id.desc).getText().toString()));
		assertEquals(3, ((FancyCoverFlow) first.findViewById(R.id.fancyCoverFlow)).getCount());
		// Each shortcut gives its category label followed by a goods count.
		assertEquals(Arrays.asList("零食>", "1", "饮料>", "1", "日用品>", "1"), shortcuts(first));

		chooseSchool();
		login("xiaoming", "abc123");
		// Two of goods "3" go in the cart over HTTP, so the home badge should read 2 without any
		// tap.
		addToCart("3", 2);
		HomePageActivity home = openHome();
		waitFor(() -> text(home, R.id.desc).length() > 0 && text(home, R.id.numtext).getVisibility() == View.VISIBLE);
		// The city label carries a trailing "v" after the city name.
		assertEquals("北京v", text(home, R.id.topcity).getText().toString());
		assertEquals("北方理工大学", text(home, R.id.topschool).getText().toString());
		assertEquals("2", text(home, R.id.numtext).getText().toString());
		FancyCoverFlow cover = (FancyCoverFlow) home.findViewById(R.id.fancyCoverFlow);
		assertEquals(3, cover.getCount());
		assertEquals(Arrays.asList("￥9.90", "大白兔奶糖"), Arrays.asList(text(home, R.id.money).getText().toString(), text(home, R.id.desc).getText().toString()));
		// Only one of the three goods tags shows, and it changes with the selected cover item.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), tags(home));
		cover.setSelection(2);
		waitFor(() -> "可口可乐".equals(text(home, R.id.desc).getText().toString()));
		assertEquals("￥2.50", text(home, R.id.money).getText().toString());
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), tags(home));
		// The counts differ from the first school's, since the shortcuts follow the stored school.
		assertEquals(Arrays.asList("零食>", "3", "饮料>", "3", "日用品>", "1"), shortcuts(home));

		ViewGroup banner = (ViewGroup) home.findViewById(R.id.viewflow);
		assertEquals(0, banner.getChildAt(0).findViewById(R.id.picname).getTag());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Advancing the clock 3000 ms moves the banner's first picture tag from 0 to 1.
		assertEquals(1, banner.getChildAt(0).findViewById(R.id.picname).getTag());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		// The first back press only warns with a toast; the second finishes the home screen.
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannerStaysWhenTheChosenSchoolsHomeCannotLoad() {
		HomePageActivity home = openHome();
		Intent toChoose = assertStarted(home, ChooseSchoolActivity.class);
		ChooseSchoolActivity choose = open(ChooseSchoolActivity.class, toChoose);
		ExpandableListView schools = (ExpandableListView) choose.findViewById(R.id.rightlview);
		waitFor(() -> schools.getCount() == 5);
		click(schools, 2);
		choose.findViewById(R.id.savebtn).performClick();
		// Stopping the server makes the reload for the chosen school fail.
		server.stop();
		shadowOf(home).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
		waitForAnswers();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// After the failed load and 3 s of clock, the banner still has its one child.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.viewflow)).getChildCount());
	}

	@Test
	public void chooseSchoolListsPicksSearchesSavesAndClearsDefaultAddress() {
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		Intent toChoose = assertStarted(home, ChooseSchoolActivity.class);
		ChooseSchoolActivity choose = open(ChooseSchoolActivity.class, toChoose);
		ListView provinces = (ListView) choose.findViewById(R.id.leftlview);
		ExpandableListView schools = (ExpandableListView) choose.findViewById(R.id.rightlview);
		waitFor(() -> schools.getCount() == 5);
		// Province names on the left, districts and their schools on the right, in layout order.
		assertEquals(Arrays.asList("北京", "西藏"), texts(provinces));
		assertEquals(Arrays.asList("海淀区", "北方理工大学", "海淀师范学院", "朝阳区", "朝阳传媒学院"), texts(schools));
		click(provinces, 1);
		// Picking the second province only gives a not-opened toast.
		waitForToast("未开通该城市！");

		text(choose, R.id.searchtext).setText("师范");
		choose.findViewById(R.id.searchbtn).performClick();
		// The results dialog is shown from the search answer, so the test waits until a showing
		// dialog holds the list.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listView1) != null);
		Dialog results = ShadowDialog.getLatestDialog();
		ListView found = (ListView) results.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("海淀师范学院", "北京"), texts(found));
		click(found, 0);
		// Picking a result closes the dialog and fills the middle label with city, two spaces,
		// then school.
		assertFalse(results.isShowing());
		assertEquals("北京  海淀师范学院", text(choose, R.id.middeschoolname).getText().toString());

		click(schools, 1);
		assertEquals("北京  北方理工大学", text(choose, R.id.middeschoolname).getText().toString());
		choose.findViewById(R.id.savebtn).performClick();
		assertTrue(choose.isFinishing());
		// Saving stores school id, school name and city in preferences.
		assertEquals(Arrays.asList("1", "北方理工大学", "北京"), Arrays.asList(Preference.GetPreference(app(), "sc_id"),
				Preference.GetPreference(app(), "sc_name"), Preference.GetPreference(app(), "city_name")));

		shadowOf(home).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
		assertEquals("北京v", text(home, R.id.topcity).getText().toString());
		assertEquals("北方理工大学", text(home, R.id.topschool).getText().toString());
		AddressActivity addresses = open(AddressActivity.class);
		ListView rows = (ListView) addresses.findViewById(R.id.qlist);
		waitFor(() -> rows.getChildCount() == 1);
		assertTrue(texts(rows).contains("3号楼201"));
		// After the school change, the default-address marker on the address row is hidden.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.moren).getVisibility());
	}

	@Test
	public void browseByCategorySortsAddsToCartAndOpensGoods() {
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		// Consumes the chooser intent that home starts without a school, so later checks see only
		// the next started screen.
		nextStarted(home);
		home.findViewById(R.id.hd_rbtn).performClick();
		// The shop tab refuses with a toast until a school is stored.
		waitForToast("您还未选择学校");
		chooseSchool();
		home.findViewById(R.id.hd_rbtn).performClick();
		waitFor(() -> home.findViewById(R.id.rightlview) != null && ((ListView) home.findViewById(R.id.rightlview)).getChildCount() == 2);
		waitForAnswers();
		ListView goods = (ListView) home.findViewById(R.id.rightlview);
		assertEquals(Arrays.asList("零食", "饮料", "日用品", "文具"), Arrays.asList(text(home, R.id.toptext_one).getText().toString(),
				text(home, R.id.toptext_two).getText().toString(), text(home, R.id.toptext_three).getText().toString(),
				text(home, R.id.toptext_four).getText().toString()));
		assertEquals(Arrays.asList("饼干", "糖果"), texts(home.findViewById(R.id.leftlview)));
		assertEquals(Arrays.asList("奥利奥饼干", "乐事薯片"), names(goods));

		ViewGroup sorts = (ViewGroup) home.findViewById(R.id.hsv_content);
		// Each step is: sort tab index, expected tab label, expected first goods. Tapping the same
		// tab again flips the arrow, for example the sales tab gives descending then, on the later
		// tap, ascending.
		String[][] steps = {{"1", "销量↓", "乐事薯片"}, {"2", "价格↓", "奥利奥饼干"}, {"2", "价格↑", "乐事薯片"}, {"0", "默认", "奥利奥饼干"},
				{"1", "销量↓", "乐事薯片"}, {"1", "销量↑", "奥利奥饼干"}};
		for (String[] s : steps) {
			View tab = sorts.getChildAt(Integer.parseInt(s[0]));
			tab.performClick();
			waitFor(() -> names(goods).get(0).equals(s[2]));
			assertEquals(s[1], texts(tab).get(0));
		}
		// The out-of-stock mark stays hidden on goods that can be added.
		assertEquals(View.GONE, goods.getChildAt(1).findViewById(R.id.payover).getVisibility());
		goods.getChildAt(1).findViewById(R.id.gouwuche).performClick();
		waitForToast("加入成功");
		assertEquals("1", text(home, R.id.numtext).getText().toString());
		assertEquals(View.VISIBLE, text(home, R.id.numtext).getVisibility());

		home.findViewById(R.id.toptwo).performClick();
		waitFor(() -> names(goods).equals(Arrays.asList("雪碧", "可口可乐")));
		click((ListView) home.findViewById(R.id.leftlview), 1);
		waitFor(() -> names(goods).equals(Arrays.asList("鲜橙多")));
		// This goods shows the out-of-stock mark.
		assertEquals(View.VISIBLE, goods.getChildAt(0).findViewById(R.id.payover).getVisibility());
		click(goods, 0);
		opensGoods(home, "鲜橙多");

		// 首页, 商城 and 首页 tapped before any answer: the tabs left meanwhile drop their answers
		home.findViewById(R.id.sy_rbtn).performClick();
		home.findViewById(R.id.hd_rbtn).performClick();
		home.findViewById(R.id.sy_rbtn).performClick();
		// Runs the queued clicks before waiting for their loading dialogs to close.
		shadowOf(Looper.getMainLooper()).idle();
		waitForAnswers();
		// The home screen is back with its three cover items.
		assertEquals(3, ((FancyCoverFlow) home.findViewById(R.id.fancyCoverFlow)).getCount());
	}

	@Test
	public void categoryShortcutListsGoodsAddsToCartAndOpensGoods() {
		chooseSchool();
		login("xiaoming", "abc123");
		HomePageActivity home = openHome();
		// The second shortcut is clicked only once its label is filled.
		waitFor(() -> text(home, R.id.middnametwo).length() > 0);
		home.findViewById(R.id.midtwolayout).performClick();
		FragmentOneMiddleActivity middle = open(FragmentOneMiddleActivity.class, assertStarted(home, FragmentOneMiddleActivity.class));
		ListView goods = (ListView) middle.findViewById(R.id.listview);
		waitFor(() -> goods.getChildCount() == 3);
		waitForAnswers();
		assertEquals("饮料", text(middle, R.id.toptitile).getText().toString());
		assertEquals(Arrays.asList("可口可乐", "鲜橙多", "雪碧"), names(goods));
		assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.payover).getVisibility());
		// The badge stays hidden while the cart is empty.
		assertEquals(View.GONE, text(middle, R.id.nummiddtext).getVisibility());

		goods.getChildAt(1).findViewById(R.id.gouwuche).performClick();
		// The goods with the out-of-stock mark is refused and the badge stays hidden.
		waitForToast("库存不足");
		assertEquals(View.GONE, text(middle, R.id.nummiddtext).getVisibility());
		goods.getChildAt(0).findViewById(R.id.gouwuche).performClick();
		waitForToast("加入成功");
		assertEquals("1", text(middle, R.id.nummiddtext).getText().toString());
		assertEquals(View.VISIBLE, text(middle, R.id.nummiddtext).getVisibility());
		click(goods, 0);
		opensGoods(middle, "可口可乐");
	}

	@Test
	public void searchGoodsNeedsWordsAndLoginThenListsAddsAndOpens() {
		chooseSchool();
		SearchActivity search = open(SearchActivity.class);
		search.findViewById(R.id.searchbtn).performClick();
		// An empty search only shows a prompt toast.
		waitForToast("请输入搜索内容");
		text(search, R.id.content).setText("罐装");
		search.findViewById(R.id.searchbtn).performClick();
		// With words but no login, searching starts the login screen.
		assertStarted(search, LoginActivity.class);

		login("xiaoming", "abc123");
		search.findViewById(R.id.searchbtn).performClick();
		ListView goods = (ListView) search.findViewById(R.id.lview);
		waitFor(() -> goods.getChildCount() == 2);
		assertEquals(Arrays.asList("可口可乐", "雪碧"), names(goods));
		goods.getChildAt(1).findViewById(R.id.gouwuche).performClick();
		waitForToast("加入成功");
		GouWuCheActivity cart = open(GouWuCheActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.listView1);
		waitFor(() -> lines.getChildCount() == 1);
		// The line added from search shows in the cart screen.
		assertTrue(texts(lines).contains("雪碧"));
		click(goods, 0);
		opensGoods(search, "可口可乐");
	}

	/**
	 * Pops the next started intent, so each call consumes one and the order of calls matters.
	 */
	private Intent assertStarted(Activity from, Class<?> cls) {
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private void opensGoods(Activity from, String name) {
		Intent i = assertStarted(from, ProductContentActivity.class);
		ProductContentActivity p = open(ProductContentActivity.class, i);
		waitFor(() -> name.equals(text(p, R.id.name).getText().toString()));
	}

	/**
	 * Picks the laid-out child for the position, offset by the first visible position, then idles
	 * so the click's handlers run.
	 */
	private void click(AdapterView<?> list, int pos) {
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> names(ListView goods) {
		List<String> out = new ArrayList<String>();
		// Only laid-out rows are read, so rows off screen are left out.
		for (int i = 0; i < goods.getChildCount(); i++) out.add(text(goods.getChildAt(i), R.id.name).getText().toString());
		return out;
	}

	private List<String> shortcuts(Activity home) {
		List<String> out = new ArrayList<String>();
		// Gathers the visible texts of the three shortcut blocks in order.
		for (int id : new int[] {R.id.midonelayout, R.id.midtwolayout, R.id.midthreelayout}) out.addAll(texts(home.findViewById(id)));
		return out;
	}

	private List<Integer> tags(Activity home) {
		return Arrays.asList(home.findViewById(R.id.tag_bao).getVisibility(), home.findViewById(R.id.tag_hui).getVisibility(),
				home.findViewById(R.id.tag_xian).getVisibility());
	}

	/** Puts goods in the logged-in user's cart straight through the backend, as another device would. */
	private void addToCart(String goodsId, int number) throws Exception {
		// Builds the JSON body with the stored user's uid and sid as session, then posts it
		// form-encoded as "json=" to the cart create route, checking only for status 200.
		String json = "{\"session\":{\"uid\":\"" + MyUser.getShare(app(), "uid") + "\",\"sid\":\"" + MyUser.getShare(app(), "sid")
				+ "\"},\"goods_id\":\"" + goodsId + "\",\"number\":\"" + number + "\",\"spec\":\"\"}";
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.server") + "/app/?url=/cart/create").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}
}
