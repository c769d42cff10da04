/*
 * Tests the message centre: the first page with its unread marks, marking messages read by opening
 * the centre, deleting one message, clearing the shown messages in steps, and deleting after a
 * page was appended. pullUp is shared with the showcase and review tests, which use the same
 * pull-to-refresh layout id.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import host.Host;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** 消息中心：第一页、标为已读、删除一条、清空、上拉 */
public class MessageTest extends AppCase {

	/** 滚到底，用触摸事件往上拉过底部再松手 */
	static void pullUp(Host host) {
		PullToRefreshScrollView ptr = host.view(R.id.pull_refresh_scrollview);
		ScrollView scroll = ptr.getRefreshableView();
		// At the bottom, an upward drag loads the next page instead of scrolling.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre and moves up 50 px per step, 300 px in total.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - 50 * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
		host.settle();
	}

	private List<String> open() {
		host.click("消息中心");
		assertEquals(UserMsgActivity.class, host.top().getClass());
		return host.texts();
	}

	@Test
	public void pageOneShowsUnreadMessagesThenTheyAreRead() {
		server.sendMessage(COACH, "练车提醒", "明天上午九点科目二练车。");
		login();
		List<String> texts = open();
		assertTrue(texts.containsAll(List.of("练车提醒", "明天上午九点科目二练车。", "系统通知", "新订单提醒")));
		// One sent message plus the two demo messages gives three unread marks.
		assertEquals(3, Collections.frequency(texts, "未读"));
		assertTrue(texts.stream().anyMatch(s -> s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")));

		host.back();
		// Opening the centre once marks the shown messages read, so the second visit shows none.
		assertEquals(0, Collections.frequency(open(), "未读"));
		pullUp(host);
		assertEquals("没有更多数据了", host.toast());
	}

	@Test
	public void deleteOneAsksThenRemovesOnlyThatMessage() {
		login();
		open();
		host.click("删除");
		assertTrue(host.texts().contains("确认清除本条消息?"));
		// Only the demo order reminder, the first message with a 删除 button, is removed.
		host.click("确定");
		assertTrue(host.texts().contains("删除成功"));
		host.click("关闭");
		List<String> texts = host.texts();
		assertFalse(texts.contains("新订单提醒"));
		assertTrue(texts.contains("系统通知"));
	}

	@Test
	public void clearDeletesAllShownThenHasNothingToDelete() {
		for (int i = 1; i <= 10; i++) {
			server.sendMessage(COACH, "通知" + i, "内容" + i);
		}
		login();
		open();
		host.click("清空");
		// The first clear removes the ten sent messages on the first page and leaves the two demo
		// ones.
		host.click("确定");
		host.click("关闭");
		List<String> texts = host.texts();
		assertFalse(texts.contains("通知1"));
		assertTrue(texts.containsAll(List.of("系统通知", "新订单提醒")));

		host.click("清空");
		host.click("确定");
		host.click("关闭");
		// After the second clear, the reload finds no messages and says so.
		assertEquals("暂时没有更多数据", host.toast());
		host.click("清空");
		host.click("确定");
		// A third clear has nothing on screen to delete.
		assertEquals("没有可删除的消息.", host.toast());
	}

	@Test
	public void deletingAfterAPullUpShowsEachMessageOnce() {
		login();
		open();
		pullUp(host);
		host.click("删除");
		host.click("确定");
		host.click("关闭");
		List<String> texts = host.texts();
		assertFalse(texts.contains("新订单提醒"));
		// The list is reloaded from the first page rather than appended, so the remaining message
		// appears once.
		assertEquals(1, Collections.frequency(texts, "系统通知"));
	}
}
