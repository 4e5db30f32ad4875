/*
 * Tests of rules below the screens: the JSON helper that picks values out of backend envelopes and
 * maps them onto beans, and the letters-and-digits password check. Further tests cover how the
 * address, collection and code-request screens respond when the backend refuses a change or cannot
 * be reached. Those checks expect a refused change to leave the shown rows as they were, and each
 * failure to be reported by a toast.
 */
package com.welsavia.xiaomaapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welsavia.xiaomaapp.activity.AddAddressActivity;
import com.welsavia.xiaomaapp.activity.AddressActivity;
import com.welsavia.xiaomaapp.activity.ForGetPasswordActivity;
import com.welsavia.xiaomaapp.activity.MyCollectsActivity;
import com.welsavia.xiaomaapp.activity.R;
import com.welsavia.xiaomaapp.activity.RegistActivity;
import com.welsavia.xiaomaapp.beans.ShoppingCarBean;
import com.welsavia.xiaomaapp.beans.UserMsgInfo;
import com.welsavia.xiaomaapp.newss.MyUser;
import com.welsavia.xiaomaapp.newss.SaveStateData;
import com.welsavia.xiaomaapp.tools.JsonDealTool;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTest {
	@Test
	public void jsonDealToolGivesNestedValuesAndNumbersAsText() throws Exception {
		// data mixes an object, a string and a number, so each kind of array element is checked.
		String env = "{\"status\":{\"succeed\":1,\"error_desc\":\"请先登录\"},\"data\":[{\"id\":\"1\"},\"a\",2]}";
		// A nested object comes back as its JSON text, which can be passed in again for the next
		// key; the number 1 comes back as the string "1".
		String status = JsonDealTool.getOnedata(env, "status");
		assertEquals("1", JsonDealTool.getOnedata(status, "succeed"));
		assertEquals("请先登录", JsonDealTool.getOnedata(status, "error_desc"));
		// Array elements come back as strings: objects as compact JSON and numbers as their text.
		assertArrayEquals(new String[] { "{\"id\":\"1\"}", "a", "2" },
				JsonDealTool.getArray(JsonDealTool.getOnedata(env, "data")));
		assertEquals("1", JsonDealTool.getOnedata(JsonDealTool.getArray(JsonDealTool.getOnedata(env, "data"))[0], "id"));
		// A missing key throws JSONException instead of returning null or an empty value.
		try {
			JsonDealTool.getOnedata("{\"status\":{\"succeed\":\"1\"}}", "data");
			fail("missing key");
		} catch (JSONException expected) {
		}

		// Numeric JSON values land in String fields as their text; for example, pay_points 120
		// reads back as "120".
		UserMsgInfo u = JsonDealTool.json2Bean("{\"uid\":\"1\",\"name\":\"xiaoming\",\"pay_points\":120,\"suppliers_id\":1,"
				+ "\"rank_points\":300,\"order_num\":{\"await_pay\":1}}", UserMsgInfo.class);
		assertEquals("xiaoming", u.getName());
		assertEquals("120", u.getPay_points());
		assertEquals("1", u.getSuppliers_id());
		// A JSON null gives a null field, and a small value nested under img does not fill
		// getSmall.
		ShoppingCarBean c = JsonDealTool.json2Bean("{\"rec_id\":\"5\",\"goods_id\":\"3\",\"goods_number\":2,\"goods_price\":\"￥3.00\","
				+ "\"goods_brief\":null,\"img\":{\"thumb\":\"t.png\",\"small\":\"s.png\"}}", ShoppingCarBean.class);
		assertEquals("5", c.getRec_id());
		assertEquals("2", c.getGoods_number());
		assertEquals("￥3.00", c.getGoods_price());
		assertNull(c.getGoods_brief());
		assertNull(c.getSmall());
	}

	@Test
	public void passwordNeedsLettersAndDigits() {
		// Letters alone or digits alone fail, while a mix of both passes in either case.
		assertFalse(SaveStateData.isLetterDigit("abcdef"));
		assertFalse(SaveStateData.isLetterDigit("123456"));
		assertTrue(SaveStateData.isLetterDigit("abc123"));
		assertTrue(SaveStateData.isLetterDigit("1A2b3C"));
	}

	@Test
	public void addressChangesRefusedForAStaleSessionKeepTheRows() {
		login("xiaoming", "abc123");
		chooseSchool();
		AddAddressActivity add = open(AddAddressActivity.class);
		text(add, R.id.name).setText("小红");
		text(add, R.id.address).setText("5号楼302");
		text(add, R.id.phone).setText("13800000009");
		add.findViewById(R.id.sendbtn).performClick();
		waitFor(() -> add.isFinishing());

		AddressActivity a = open(AddressActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.qlist);
		waitFor(() -> lv.getChildCount() == 2);
		// With the session id set to a value the backend does not know, both changes below are
		// refused with 请先登录.
		MyUser.setShare(a, "sid", "expired");
		lv.getChildAt(1).findViewById(R.id.morenbtn).performClick();
		waitForToast("请先登录");
		// The refused default change leaves row 0 as the default and row 1 still offering its
		// set-default button.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.moren).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.morenbtn).getVisibility());

		// Reset so the earlier 请先登录 toast cannot satisfy the next wait.
		ShadowToast.reset();
		lv.getChildAt(1).findViewById(R.id.delectbtn).performClick();
		waitForToast("请先登录");
		// The refused delete keeps both rows, including the new address's text.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(texts(lv.getChildAt(1)).contains("5号楼302"));
	}

	@Test
	public void collectDeletedElsewhereIsRefusedAndStays() {
		login("xiaoming", "abc123");
		chooseSchool();
		MyCollectsActivity first = open(MyCollectsActivity.class);
		// Two screens load the same single collection.
		MyCollectsActivity second = open(MyCollectsActivity.class);
		ListView l1 = (ListView) first.findViewById(R.id.listView1), l2 = (ListView) second.findViewById(R.id.listView1);
		waitFor(() -> l1.getChildCount() == 1 && l2.getChildCount() == 1);
		// The name is kept to check that the first screen still shows the same item after the
		// refusal.
		String name = text(l1.getChildAt(0), R.id.name).getText().toString();

		l2.getChildAt(0).findViewById(R.id.delectbtn).performClick();
		waitForToast("删除成功");
		assertEquals(0, l2.getAdapter().getCount());
		// This row was already deleted on the backend through the second screen, so the delete is
		// refused and the row stays.
		l1.getChildAt(0).findViewById(R.id.delectbtn).performClick();
		waitForToast("收藏不存在");
		assertEquals(1, l1.getAdapter().getCount());
		assertEquals(name, text(l1.getChildAt(0), R.id.name).getText().toString());
	}

	@Test
	public void codeRequestToAnUnreachableBackendSaysSendFailed() {
		// With the server stopped before any screen opens, each code request cannot reach the
		// backend.
		server.stop();
		for (Class<? extends Activity> cls : new Class[] { RegistActivity.class, ForGetPasswordActivity.class }) {
			// Reset so the toast from the first screen cannot satisfy the second screen's wait.
			ShadowToast.reset();
			Activity a = open(cls);
			text(a, R.id.phonenum).setText("13800000001");
			a.findViewById(R.id.takecode).performClick();
			waitForToast("信息发送失败");
		}
	}
}
