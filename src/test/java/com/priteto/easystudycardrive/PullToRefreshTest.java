/*
 * Drives a demo pull-to-refresh screen with real touch events. A pull down at the top and a pull
 * up at the bottom each add a block of rows, and isDrupState limits which direction may load.
 * After each gesture the test reads the ptr field's types value, its header label and the rows
 * shown. For this reason pull, toBottom and label must run against the view set by open.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** 上下拉刷新的演示页（没有页面打开它）：用真实的触摸事件在顶部下拉、在底部上拉 */
public class PullToRefreshTest extends AppCase {
	/**
	 * Set by open and used by every helper.
	 */
	private PullToRefreshScrollView ptr;

	private void open() {
		host.launch(PullToRefreshScrollViewActivity.class, new Intent());
		ptr = host.view(R.id.pull_refresh_scrollview);
		// The screen starts with bbbb0 to bbbb11.
		assertEquals(rows("bbbb"), shown());
	}

	/** 页面上的 bbbb、ccc 行，从上到下 */
	private List<String> shown() {
		List<String> out = new ArrayList<>();
		for (String t : host.texts()) {
			if (t.startsWith("bbbb") || t.startsWith("ccc")) {
				out.add(t);
			}
		}
		return out;
	}

	private static List<String> rows(String prefix) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			out.add(prefix + i);
		}
		return out;
	}

	private String label() {
		return ((TextView) ptr.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	/** 按下、分六步移动 dy、松手；下拉过头部高度时，松手前头部显示“松开刷新”的文字 */
	private void pull(int dy) {
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			// Integer arithmetic spreads dy over six steps: for 300, each step adds 50 px, ending
			// at y + 300.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 6, 0));
		}
		// Only a downward pull shows the header, so the release label is checked only then.
		if (dy > 0) {
			assertTrue(ptr.findViewById(R.id.pull_to_refresh_text).isShown());
			assertEquals(ptr.getContext().getString(R.string.pull_to_refresh_release_label), label());
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	private void toBottom() {
		ScrollView scroll = ptr.getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
	}

	@Test
	public void pullDownAtTopAddsTwelveRowsOnTopAndPullUpAtBottomAddsCcc() {
		open();
		pull(300);
		// Right after release, the header reports refreshing; the rows arrive only after settle.
		assertEquals(ptr.getContext().getString(R.string.pull_to_refresh_refreshing_label), label());
		host.settle();
		// types 0 marks a pull-down load.
		assertEquals(0, ptr.types);
		List<String> want = rows("bbbb");
		// The new block lands on top in reverse, so the list reads bbbb11 down to bbbb0 and then
		// the original bbbb0 to bbbb11.
		Collections.reverse(want);
		want.addAll(rows("bbbb"));
		assertEquals(want, shown());
		// The header hides once the refresh completes.
		assertFalse(ptr.findViewById(R.id.pull_to_refresh_text).isShown());

		toBottom();
		pull(-300);
		host.settle();
		// types 1 marks a pull-up load, which appends ccc0 to ccc11 at the bottom.
		assertEquals(1, ptr.types);
		want.addAll(rows("ccc"));
		assertEquals(want, shown());
	}

	/** isDrupState 1 只许下拉、2 只许上拉：另一方向的拉动到 onRefresh 就收回，不加行 */
	@Test
	public void isDrupStateLetsOnlyItsDirectionLoad() {
		open();
		ptr.isDrupState = 1;
		toBottom();
		pull(-300);
		host.settle();
		// The pull-up is still recorded in types, yet no rows are added.
		assertEquals(1, ptr.types);
		assertEquals(rows("bbbb"), shown());

		ptr.isDrupState = 2;
		// Scrolling back to the top makes the next drag a pull-down.
		ptr.getRefreshableView().scrollTo(0, 0);
		pull(300);
		host.settle();
		assertEquals(rows("bbbb"), shown());
		toBottom();
		pull(-300);
		host.settle();
		List<String> want = rows("bbbb");
		want.addAll(rows("ccc"));
		assertEquals(want, shown());
	}
}
