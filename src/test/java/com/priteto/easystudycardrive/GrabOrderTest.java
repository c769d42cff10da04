/*
 * Checks two order-grab row views on their own in a bare Robolectric activity, without any screen
 * of the app. Each test fills a row from a JSON string with changeData and checks the texts it
 * shows. It then taps both buttons through tapBoth and reads the messages the row sent to the test
 * handler. The payload of the grab message is the order model built from the JSON.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteto.easystudycardrive.models.ModelOrderRush;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 抢单行（没有页面用它们）：changeData 填文字，两个按钮给 handler 发消息 */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {
	/**
	 * Host for the row views, built fresh before each test.
	 */
	private Activity activity;
	/** 收到的消息：what 和 obj */
	private final List<Object[]> got = new ArrayList<>();
	/**
	 * Runs on the main looper, so messages arrive only once that looper is idled.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Keeps arrival order, which tapBoth relies on.
			got.add(new Object[] { msg.what, msg.obj });
		}
	};

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 先点抢单，再点另一个按钮 */
	private ModelOrderRush tapBoth(LinearLayout row) {
		// Puts the row in the activity before its buttons are clicked.
		activity.setContentView(row);
		row.findViewById(R.id.button2).performClick();
		row.findViewById(R.id.button1).performClick();
		// Drains the main looper so both posted messages reach handleMessage.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		// The grab button sends what 1 with the order; the other button sends what 0 with no
		// payload.
		assertEquals(1, got.get(0)[0]);
		assertEquals(0, got.get(1)[0]);
		assertEquals(null, got.get(1)[1]);
		return (ModelOrderRush) got.get(0)[1];
	}

	@Test
	public void grabOrderViewShowsTheSlotAndHandsItsOrderToTheHandler() {
		GrabOrderView row = new GrabOrderView(activity, null);
		row.setDatas("", "", handler);
		row.changeData("{\"type\":\"1\",\"url\":\"\",\"date\":\"1503122\",\"user_name\":\"张三\",\"subject\":\"2\","
				+ "\"used_num\":\"3\",\"total_num\":\"10\",\"productid\":\"p1\",\"requestKey\":\"k1\",\"userid\":\"u1\"}");
		assertEquals("张三", text(row, R.id.textView1));
		// The date "1503122" is shown as year 2015, month 03, day 12 and the afternoon period.
		assertEquals("2015", text(row, R.id.textView2));
		assertEquals("03", text(row, R.id.textView3));
		assertEquals("12", text(row, R.id.textView4));
		assertEquals("下午", text(row, R.id.textView5));
		assertEquals("科目2", text(row, R.id.textView6));
		assertEquals("科目已约 3(人)", text(row, R.id.textView7));
		assertEquals("科目上限 10(人)", text(row, R.id.textView8));

		ModelOrderRush mor = tapBoth(row);
		assertEquals("p1", mor.productid);
		assertEquals("k1", mor.requestKey);
		assertEquals("u1", mor.userid);
	}

	@Test
	public void grabOrder1ViewAddsOneIndexOrderViewPerProduct() {
		GrabOrder1View row = new GrabOrder1View(activity, null);
		row.setDatas("", "", handler);
		// Two product ids joined by "-"; the row adds one child per id.
		String ids = "150312082000001-150313103000002";
		row.changeData("{\"type\":\"1\",\"url\":\"\",\"user_name\":\"李四\",\"productids\":\"" + ids
				+ "\",\"requestKey\":\"k2\",\"userid\":\"u2\"}");
		assertEquals("李四", text(row, R.id.textView1));
		ViewGroup div = row.findViewById(R.id.divLL);
		assertEquals(2, div.getChildCount());
		// Each child shows the date, hour and subject taken from its id, e.g. 150312082000001
		// gives 15年03月12日 08:00-08:45 科目2.
		assertEquals("15年03月12日 08:00-08:45 科目2", text(div.getChildAt(0), R.id.textView1));
		assertEquals("15年03月13日 10:00-10:45 科目3", text(div.getChildAt(1), R.id.textView1));

		ModelOrderRush mor = tapBoth(row);
		// The whole joined string is handed on, not a single id.
		assertEquals(ids, mor.productid);
		assertEquals("k2", mor.requestKey);
		assertEquals("u2", mor.userid);
	}
}
