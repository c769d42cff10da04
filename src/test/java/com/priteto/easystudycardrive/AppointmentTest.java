/*
 * Tests appointment management through the UI: status tabs, ten-row paging by pull-up and
 * pull-down, the row button that moves an order to the next status, the detail page with its dial
 * and cancel actions, and pull-up after a failed load. Helpers find the list inside the library's
 * pull-to-refresh scroll view, read rows by student name and send real touch events. Each test
 * starts from a logged-in demo coach.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalreza.frameworks.utils.Tool;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** 预约管理：状态选项卡、分页、列表上的操作、订单详情与取消订单 */
public class AppointmentTest extends AppCase {

	/** 从首页进入预约管理 */
	private void openList() {
		login();
		host.click("预约管理");
		assertEquals(AppointmentActivity.class, host.top().getClass());
	}

	private PullToRefreshDataView list() {
		PullToRefreshScrollView ptr = host.view(R.id.pull_refresh_scrollview);
		// The list is the scroll view's first child; its rows are read through getChildCounts and
		// getChildAts.
		return (PullToRefreshDataView) ptr.getRefreshableView().getChildAt(0);
	}

	/** 当前列表每行的学员名 */
	private List<String> students() {
		List<String> out = new ArrayList<>();
		// list() is looked up again on each pass, so the rows read are the ones on screen now.
		for (int i = 0; i < list().getChildCounts(); i++) {
			out.add(text(list().getChildAts(i), R.id.textView3));
		}
		return out;
	}

	private View row(String student) {
		return list().getChildAts(students().indexOf(student));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void tab(String title) {
		LinearLayout tabs = host.view(R.id.lll1);
		// Tabs are matched by the text in each tab's textView1; a title with no match fails the
		// test.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (text(tabs.getChildAt(i), R.id.textView1).equals(title)) {
				host.click(tabs.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** 手指在列表上按下、分步移动 dy、松开（dy 为负是上推）；拉动要先经过“下拉刷新”再到“松开刷新” */
	private void pull(int dy) {
		PullToRefreshScrollView ptr = host.view(R.id.pull_refresh_scrollview);
		// 先滚到要拉的那一头
		ScrollView scroll = ptr.getRefreshableView();
		// Scrolling to the matching end first makes the pull allowed: the top for a pull-down, the
		// bottom for a pull-up.
		scroll.scrollTo(0, dy > 0 ? 0 : scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px inside the edge it pulls away from.
		float x = ptr.getWidth() / 2f, y = dy > 0 ? 10 : ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twelve moves 20 ms apart; e.g. dy=-400 gives steps of about 33 px, so the drag passes
		// through the pull state before the release.
		for (int i = 1; i <= 12; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 12, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		host.settle();
	}

	@Test
	public void tabsShowOnlyTheirStatusesAndRowsShowTheOrder() {
		openList();
		// Only the demo waiting order appears under the first tab.
		assertEquals(List.of("李明"), students());
		View r = row("李明");
		// The demo order is dated tomorrow, formatted yyMMdd; hour 08 is appended for the date
		// column.
		String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyMMdd"));
		assertEquals(Tool.fmtNYR1(day + "08"), text(r, R.id.textView4));
		assertEquals("08:00-08:45\n09:00-09:45", text(r, R.id.textView1));
		assertEquals("科目2", text(r, R.id.textView6));
		assertTrue(text(r, R.id.textView5).startsWith(LocalDate.now().toString()));
		assertEquals("接受订单", text(r, R.id.button2));

		tab("待练车");
		assertEquals(List.of("张伟"), students());
		tab("练车中");
		assertEquals(List.of("刘洋"), students());
		tab("待付款");
		assertEquals(List.of("陈静"), students());
		tab("已完成");
		assertEquals(List.of("赵磊"), students());
		tab("待处理");
		// Going back to the first tab reloads the same single row.
		assertEquals(List.of("李明"), students());
	}

	@Test
	public void pullingUpBringsTheNextTenAndPullingDownReloads() {
		String day = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("yyMMdd"));
		// Eleven new orders plus the demo waiting order make 12, more than one page of 10.
		for (int i = 1; i <= 11; i++) {
			server.placeOrder(COACH, "学员" + i, "1370000000" + i, day + "10", "2", "1");
		}
		openList();
		assertEquals(10, students().size());
		// Newest first: the order placed last leads the list.
		assertEquals("学员11", students().get(0));

		// Pull-up appends the second page: 10 + 2 = 12, with the demo order last.
		pull(-400);
		assertEquals(12, students().size());
		assertEquals("李明", students().get(11));

		server.placeOrder(COACH, "新学员", "13700000099", day + "11", "3", "1");
		// Pull-down reloads only page one, so the list drops back to 10 rows with the newly placed
		// order on top.
		pull(400);
		assertEquals(10, students().size());
		assertEquals("新学员", students().get(0));
	}

	@Test
	public void rowButtonConfirmsThenMovesTheOrderOnToTheNextTab() {
		openList();
		// Each step holds the tab, the expected button text, the confirm question and the result
		// message.
		String[][] steps = {{"待处理", "接受订单", "是否接受订单?", "已接受订单"}, {"待练车", "开始练车", "是否开始练车?", "开始练车"},
				{"练车中", "结束练车", "是否完成订单?", "练车已结束，等待学员付款"}};
		for (String[] s : steps) {
			tab(s[0]);
			host.click(row("李明").findViewById(R.id.button2));
			assertEquals(s[1], text(row("李明"), R.id.button2));
			assertTrue(host.texts().contains(s[2]));
			host.click("确定");
			assertTrue(host.texts().contains(s[3]));
			host.click("关闭");
			// After the result is closed, the order has left the current tab.
			assertFalse(students().contains("李明"));
		}
		tab("待付款");
		host.click(row("李明").findViewById(R.id.button2));
		// Waiting-payment and completed orders open no confirm dialog.
		assertNull(host.dialog());
		tab("已完成");
		host.click(row("赵磊").findViewById(R.id.button2));
		assertNull(host.dialog());
	}

	/** 点列表上学员的那一行，打开订单详情 */
	private void openDetail(String tab, String student) {
		tab(tab);
		host.click(row(student));
		assertEquals(AppointmentUpdateActivity.class, host.top().getClass());
	}

	@Test
	public void detailShowsTheOrderItsButtonActsByStatusAndThePhoneButtonDials() {
		openList();
		openDetail("待处理", "李明");
		String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyMMdd"));
		List<String> texts = host.texts();
		// The detail page shows name, phone, subject, price, place, lessons, date, times, status
		// and both buttons.
		for (String t : new String[] {"李明", "电话号码: 13900000001", "科目2", "300元", "东郊训练场", "2课时", Tool.fmtNYR1(day),
				"08:00-08:45\n09:00-09:45", "等待处理", "接受订单", "取消订单"}) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}

		host.click("接受订单");
		assertTrue(host.texts().contains("是否接受订单?"));
		host.click("确定");
		host.click("关闭");
		// After accepting, the detail page updates its status and button in place.
		assertEquals("等待练车", text(host.top().getWindow().getDecorView(), R.id.textView10));
		assertEquals("开始练车", text(host.top().getWindow().getDecorView(), R.id.button2));

		host.click("拨打电话");
		// The dial intent is the last one sent outside the app; it is recorded, not run.
		Intent dial = host.outside.get(host.outside.size() - 1).intent;
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		// 回到列表时列表重新加载：订单已在“待练车”下
		host.back();
		assertFalse(students().contains("李明"));
		tab("待练车");
		assertTrue(students().contains("李明"));
	}

	/** 在详情页点“取消订单”，写下原因（可为空）后确定 */
	private void cancel(String reason) {
		host.click("取消订单");
		host.type(R.id.editText1, reason);
		host.click("确定");
	}

	@Test
	public void cancellingNeedsAReasonAndOnlyAWaitingOrAcceptedOrderIsCancelled() {
		openList();
		openDetail("待处理", "李明");
		// An empty reason is refused with a toast, and no dialog opens.
		cancel("");
		assertEquals("请输入取消订单的原因", host.toast());
		assertNull(host.dialog());
		host.back();
		assertTrue(students().contains("李明"));

		openDetail("待处理", "李明");
		cancel("临时有事");
		assertTrue(host.texts().contains("订单已取消"));
		host.click("关闭");
		View screen = host.top().getWindow().getDecorView();
		assertEquals("订单取消", text(screen, R.id.textView10));
		// A cancelled order hides both action buttons.
		assertFalse(screen.findViewById(R.id.button2).isShown());
		assertFalse(screen.findViewById(R.id.button3).isShown());
		host.back();
		assertFalse(students().contains("李明"));

		// An order in training cannot be cancelled; the server's message names its status.
		openDetail("练车中", "刘洋");
		cancel("临时有事");
		assertTrue(host.texts().contains("该订单状态为 练车中 ,无法取消订单."));
		host.click("确定");
		assertEquals("练车中", text(host.top().getWindow().getDecorView(), R.id.textView10));
	}

	/** 列表没能载入时上拉：提示没有更多数据 */
	@Test
	public void pullingUpAfterTheListFailedToLoadSaysThereIsNoMore() {
		login();
		// Stopping the server makes the list load fail.
		server.stop();
		host.click("预约管理");
		assertEquals("网络连接失败,请检查网络", host.toast());
		// Pull-up after the failed first load reports that there is no more data.
		pull(-400);
		assertEquals("暂时没有更多数据", host.toast());
	}
}
