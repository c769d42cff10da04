/*
 * Checks the car list screen against the test server. It covers the demo car on first load, adding
 * a car with each required field checked, paging with an upward pull, and deleting by opening a
 * row. Extra cars are created through the HTTP interface with the current token, so login must run
 * before addCars. pullUp feeds raw touch events to the pull-to-refresh view, so its real gesture
 * handling is exercised.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/** 我的车辆：列表、上拉多显示五辆、添加（含未填的提示）、点一行删除 */
public class CarTest extends AppCase {

	/** 准备数据：不经界面，直接用登录得到的 token 向接口加车 */
	private void addCars(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each request is a form POST: setDoOutput lets the body be written, and asking for
			// the input stream sends the request and waits for the reply, which is closed unread.
			HttpURLConnection c = (HttpURLConnection) new URL(ConfigData.servicrs + "coachapi/account/addCar").openConnection();
			c.setDoOutput(true);
			// Car numbers run C0, C1 and so on, so the first added car is C0.
			c.getOutputStream().write(("token=" + TempData.token() + "&carNum=C" + i + "&vehicleLicense=C1").getBytes());
			c.getInputStream().close();
		}
	}

	/** 滚到底，再用手指往上拉过底部的加载条后松开 */
	private void pullUp() {
		PullToRefreshScrollView ptr = host.view(R.id.pull_refresh_scrollview);
		ScrollView sv = ptr.getRefreshableView();
		// Scrolling to the content height puts the view at its bottom, where an upward drag loads
		// more instead of scrolling.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger moves from 300 up to −600, far past the footer, and is released there.
		float[] ys = { 300, 280, 270, -600 };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 100, -600, 0));
		host.settle();
	}

	@Test
	public void addRefusesEmptyFieldsThenSavesAndLists() {
		login();
		host.click("我的车辆");
		assertTrue(host.texts().containsAll(Arrays.asList("车辆一", "车牌号:  京A12345", "行驶证:  C1")));
		host.click("添加");
		host.click(R.id.button1);
		assertEquals("请输入车牌号", host.toast());
		host.type(R.id.editText1, "京B66666");
		host.click(R.id.button1);
		assertEquals("请输入行驶证", host.toast());
		host.type(R.id.editText2, "C2");
		host.click(R.id.button1);
		assertEquals(CarListActivity.class, host.top().getClass());
		assertTrue(host.texts().containsAll(Arrays.asList("车辆二", "车牌号:  京B66666", "行驶证:  C2")));
	}

	@Test
	public void pullUpShowsFiveMore() throws Exception {
		login();
		addCars(10);
		host.click("我的车辆");
		assertTrue(host.texts().contains("车辆五"));
		assertFalse(host.texts().contains("车辆六"));
		pullUp();
		// One demo car plus ten added makes eleven: five show first, ten after one pull, and the
		// eleventh after the second.
		assertTrue(host.texts().contains("车辆十"));
		assertFalse(host.texts().contains("车辆十一"));
		pullUp();
		assertTrue(host.texts().contains("车辆十一"));
	}

	@Test
	public void tappingARowDeletesThatCar() throws Exception {
		login();
		addCars(1);
		host.click("我的车辆");
		// The row that takes the click is the grandparent of the car-number text.
		host.click((View) host.view(R.id.textView3).getParent().getParent());
		assertEquals(CarAddActivity.class, host.top().getClass());
		assertTrue(host.texts().containsAll(Arrays.asList("京A12345", "C1", "删除")));
		host.click("删除");
		host.click("确定");
		assertEquals(CarListActivity.class, host.top().getClass());
		assertFalse(host.texts().contains("车牌号:  京A12345"));
		// After the demo car is deleted, the added C0 remains.
		assertTrue(host.texts().contains("车牌号:  C0"));
	}
}
