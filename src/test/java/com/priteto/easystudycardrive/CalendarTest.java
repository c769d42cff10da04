/*
 * Drives the coach's schedule screens end to end: the month grid, the per-day slot editor, the
 * older single-period editor, and month paging across a year end. Orders are placed on the test
 * server first. The screens are then opened through the app host, and results are checked both on
 * screen and by reading the day's slots straight from the server through slots. The day-based
 * tests use quietDay so the demo orders do not disturb their counts. The year-end test swaps the
 * default time zone and restores it in a finally block.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CalendarTest extends AppCase {
	/**
	 * Server dates are yyMMdd followed by a two-digit hour, so 25 March 2024 at 08 is "24032508".
	 */
	private static final DateTimeFormatter YYMMDD = DateTimeFormatter.ofPattern("yyMMdd");

	@Test
	public void monthViewShowsEveryDayWithItsCounts() {
		LocalDate day = quietDay();
		String d = day.format(YYMMDD);
		server.placeOrder(COACH, "周明", "13900000011", d + "08-" + d + "09", "2", "2");
		server.placeOrder(COACH, "吴芳", "13900000012", d + "10", "3", "1");
		openMonth();
		YearMonth ym = YearMonth.from(day);
		assertTrue(host.texts().contains(ym.getYear() + " 年 " + ym.getMonthValue() + " 月"));
		List<MsgSettingView> cells = days();
		// collect skips hidden cells, so the visible count must equal the month length, e.g. 30
		// for April.
		assertEquals(ym.lengthOfMonth(), cells.size());
		for (int i = 0; i < cells.size(); i++) {
			assertEquals(i + 1 + "", text(cells.get(i), R.id.textView1));
			assertEquals("周" + week(ym.atDay(i + 1)), text(cells.get(i), R.id.textView2));
		}
		// 没设过的时段按 limit(4) 计：14 个时段 56 个名额
		MsgSettingView cell = cells.get(day.getDayOfMonth() - 1);
		assertEquals("科目2 56/2/0", text(cell, R.id.textView3));
		assertEquals("科目3 56/1/0", text(cell, R.id.textView4));
		// quietDay returns the 5th or the 25th, so index day.getDayOfMonth() is the following day
		// and always exists; it has no orders, so its figures stay 56/0/0.
		assertEquals("科目2 56/0/0", text(cells.get(day.getDayOfMonth()), R.id.textView3));
	}

	@Test
	public void daySlotsAreSentAtOnceAndAllOnSubmit() throws Exception {
		LocalDate day = quietDay();
		String d = day.format(YYMMDD);
		server.placeOrder(COACH, "周明", "13900000011", d + "08", "2", "1");
		openMonth();
		// Cells are zero-based, so the 25th is index 24.
		host.click(days().get(day.getDayOfMonth() - 1));
		assertEquals(UpdateRl1Activity.class, host.top().getClass());
		assertTrue(host.texts().contains(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日 星期"
				+ week(day)));
		assertEquals(14, ((ViewGroup) host.view(R.id.titlesAll)).getChildCount());
		// row(2) is the 08 slot booked above: its limit still shows the default 4, and tv12 shows
		// the 1 from that order.
		assertEquals("4", text(row(2), R.id.tv11));
		assertEquals("1", text(row(2), R.id.tv12));

		// A single pick goes to the server right away, as the toast before any submit shows.
		pick(row(1).findViewById(R.id.tv11), "2");
		assertEquals("设置成功", host.toast());
		pick(row(2).findViewById(R.id.tv23), "1");
		assertEquals("2", text(row(1), R.id.tv11));
		assertEquals("1", text(row(2), R.id.tv23));

		host.click("提交");
		assertEquals("设置成功", host.toast());
		// Submit writes every slot of the day: 14 hours times two subjects gives 28 entries.
		assertEquals(28, slots(d).length());
		assertEquals("2", text(row(1), R.id.tv11));

		// Going back, then paging forward and back again, makes the month reload from the server.
		host.back();
		host.click("下一月");
		host.click("上一月");
		MsgSettingView cell = days().get(day.getDayOfMonth() - 1);
		// Lowering the 07 slot's subject-2 limit from 4 to 2 turns 56 into 54, and the 1 picked in
		// the 08 slot's tv23 field appears as the last subject-3 figure.
		assertEquals("科目2 54/1/0", text(cell, R.id.textView3));
		assertEquals("科目3 56/0/1", text(cell, R.id.textView4));
	}

	@Test
	public void legacySlotScreenPutsThePeriod() throws Exception {
		LocalDate day = quietDay();
		login();
		// The older screen takes the day as three string extras: year, month and day of month.
		Intent intent = new Intent();
		intent.putExtra("n", day.getYear() + "");
		intent.putExtra("y", day.getMonthValue() + "");
		intent.putExtra("r", day.getDayOfMonth() + "");
		host.launch(UpdateRLActivity.class, intent);
		host.click("提交");
		// Submitting with nothing picked only shows a toast and opens no dialog.
		assertEquals("请选择日期、时间段、科目和上限", host.toast());
		assertNull(host.dialog());

		pick(host.view(R.id.textView5), "下午");
		pick(host.view(R.id.textView6), "科目3");
		pick(host.view(R.id.textView1111), "2");
		host.click("提交");
		assertTrue(host.texts().contains("设置成功"));
		JSONArray list = slots(day.format(YYMMDD));
		// The afternoon period covers six hourly slots, 12 to 17, each written with subject 3 and
		// the picked limit 2.
		assertEquals(6, list.length());
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			// The hour is appended by string concatenation, e.g. "250325" + 12 gives "25032512".
			assertEquals(day.format(YYMMDD) + (12 + i), s.getString("date"));
			assertEquals("3", s.getString("subject"));
			assertEquals(2, s.getInt("total_num"));
		}
	}

	/**
	 * 月份前后翻跨年并重新加载；“今天”是 29~31 日时，翻到的 2 月也只有它自己的天数。
	 * Calendar 的“今天”取自默认时区：换一个整天偏移的时区，把今天移到（非 2 月的）29~31 日。
	 */
	@Test
	public void monthsRollOverYearEndsAndCountTheirOwnDays() {
		long shift = monthEndShift();
		LocalDate today = LocalDate.ofInstant(Instant.now().plusMillis(shift), ZoneOffset.UTC);
		// The target February is this year's when today is in January and next year's otherwise,
		// so paging forward always reaches it.
		int feb = today.getMonthValue() == 1 ? today.getYear() : today.getYear() + 1;
		String d = LocalDate.of(feb, 2, 10).format(YYMMDD);
		server.placeOrder(COACH, "周明", "13900000011", d + "08", "2", "1");
		login();
		TimeZone saved = TimeZone.getDefault();
		// id 用 "UTC"：java.time（服务器的时间戳）照常可用，只有 Calendar 看到偏移
		TimeZone.setDefault(new SimpleTimeZone((int) shift, "UTC"));
		try {
			host.click("课程安排");
			assertTrue(host.texts().contains(today.getYear() + " 年 " + today.getMonthValue() + " 月"));
			// Month numbers wrap from 12 to 1 through m % 12 + 1; starting in October this clicks
			// four times: 10→11→12→1→2.
			for (int m = today.getMonthValue(); m != 2; m = m % 12 + 1) {
				host.click("下一月");
			}
			assertTrue(host.texts().contains(feb + " 年 2 月"));
			assertEquals(YearMonth.of(feb, 2).lengthOfMonth(), days().size());
			// Index 9 is the 10th, where the order was placed.
			assertEquals("科目2 56/1/0", text(days().get(9), R.id.textView3));

			host.click("上一月");
			host.click("上一月");
			// Two steps back from February land on December of the previous year, whose 10th has
			// no order.
			assertTrue(host.texts().contains(feb - 1 + " 年 12 月"));
			assertEquals(31, days().size());
			assertEquals("科目2 56/0/0", text(days().get(9), R.id.textView3));
			host.click("下一月");
			assertTrue(host.texts().contains(feb + " 年 1 月"));
		} finally {
			// Restores the zone so later tests see the usual default.
			TimeZone.setDefault(saved);
		}
	}

	/** 时区偏移（毫秒，不超过 24 天）：使今天落在非 2 月的 29~31 日；找不到（平年 2 月底前后）时为 0 */
	private static long monthEndShift() {
		long now = System.currentTimeMillis();
		// Tries offsets of growing size, forward before backward at each size, and returns the
		// first hit, so the nearest offset wins; on 20 March, +9 days gives 29 March.
		for (int k = 0; k <= 24; k++) {
			for (int sign = 1; sign >= -1; sign -= 2) {
				long shift = sign * k * 86400000L;
				LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(now + shift), ZoneOffset.UTC);
				if (d.getDayOfMonth() >= 29 && d.getMonthValue() != 2) {
					return shift;
				}
			}
		}
		return 0;
	}

	/** 本月里离演示订单（今天前后 3 天）远的一天 */
	private static LocalDate quietDay() {
		LocalDate today = LocalDate.now();
		// A today on or before the 14th picks the 25th, and a later one picks the 5th, keeping at
		// least ten days away: 14 → 25 and 15 → 5.
		return today.withDayOfMonth(today.getDayOfMonth() <= 14 ? 25 : 5);
	}

	private void openMonth() {
		login();
		host.click("课程安排");
		assertEquals(MsgSettingActivity.class, host.top().getClass());
	}

	/** 月历中看得见的日子 */
	private List<MsgSettingView> days() {
		List<MsgSettingView> out = new ArrayList<MsgSettingView>();
		collect(host.view(R.id.titlesAll), out);
		return out;
	}

	private static void collect(View v, List<MsgSettingView> out) {
		// Recursion stops at each MsgSettingView, so views inside a day cell are never collected,
		// and cells that are not shown are left out.
		if (v instanceof MsgSettingView) {
			if (v.isShown()) {
				out.add((MsgSettingView) v);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** 时段行：0 为 06 点 */
	private View row(int i) {
		return ((ViewGroup) host.view(R.id.titlesAll)).getChildAt(i);
	}

	/** 点开选择框，选中 item */
	private void pick(View v, String item) {
		host.click(v);
		// The click is expected to open an AlertDialog; the wanted item is matched by its toString
		// text.
		ListView list = ((AlertDialog) host.dialog()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i).toString())) {
				// performItemClick with a null view still fires the list's item listener for that
				// position, and the host is settled before the next step.
				list.performItemClick(null, i, i);
				host.settle();
				return;
			}
		}
		// Fails the test when the item is not in the list.
		throw new AssertionError("no " + item);
	}

	/** 服务器上这一天设过或被预约的时段 */
	private static JSONArray slots(String day) throws Exception {
		// Reads the server directly with the logged-in token, with begin and end both set to the
		// day, so only that day's entries come back under data.day_list.
		URL url = new URL(ConfigData.servicrs + "coachapi/calendar/profile?token=" + TempData.token() + "&begin=" + day
				+ "&end=" + day);
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")
					.getJSONArray("day_list");
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String week(LocalDate day) {
		// DayOfWeek runs from 1 for Monday to 7 for Sunday, so value − 1 indexes the seven
		// characters and Sunday picks the last.
		return "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1) + "";
	}

	/** 这一天没能载入时点提交：只提示网络出错 */
	@Test
	public void submittingADayThatFailedToLoadOnlyReportsTheNetwork() {
		LocalDate day = quietDay();
		openMonth();
		// With the server stopped, the day screen loads no rows, and submit must still leave the
		// user on that screen with only the network toast.
		server.stop();
		host.click(days().get(day.getDayOfMonth() - 1));
		assertEquals(0, ((ViewGroup) host.view(R.id.titlesAll)).getChildCount());
		host.click("提交");
		assertEquals("网络连接失败,请检查网络", host.toast());
		assertEquals(UpdateRl1Activity.class, host.top().getClass());
	}
}
