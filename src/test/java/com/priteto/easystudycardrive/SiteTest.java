/*
 * Tests the coach's training-site screens: after login it opens 我的场地, adds sites through a dialog
 * list, deletes one by tapping its row, and checks the pull-up message when the list never loaded.
 * The first assertions fix the starting list, and later ones compare against it.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的场地：列表、添加（未选、已有、新的）、点一行删除 */
public class SiteTest extends AppCase {

	/** 点场地一栏，在弹出的列表里选一项 */
	private void choose(String field) {
		host.click(R.id.editText1);
		ShadowAlertDialog list = shadowOf((AlertDialog) host.dialog());
		// clickOnItem takes an index, so the label is looked up in the dialog's item array; a
		// label that is not listed gives -1.
		list.clickOnItem(Arrays.asList(list.getItems()).indexOf(field));
		host.settle();
	}

	@Test
	public void addRefusesNoneAndHeldThenSavesAndLists() {
		login();
		host.click("我的场地");
		assertTrue(host.texts().containsAll(Arrays.asList("东郊训练场", "南湖科目二考场")));
		assertFalse(host.texts().contains("北城练车场"));
		host.click("添加");
		// Confirming with nothing chosen must be refused with a toast.
		host.click("确定");
		assertEquals("请选择场地", host.toast());
		choose("东郊训练场");
		host.click("确定");
		assertTrue(host.texts().contains("场地已经存在"));
		host.click("关闭");
		choose("北城练车场");
		host.click("确定");
		assertTrue(host.texts().contains("添加成功"));
		host.click("关闭");
		assertEquals(SiteListActivity.class, host.top().getClass());
		assertTrue(host.texts().containsAll(Arrays.asList("东郊训练场", "南湖科目二考场", "北城练车场")));
	}

	@Test
	public void tappingARowDeletesThatField() {
		login();
		host.click("我的场地");
		// The row is reached from its title view two parents up; host.view returns one textView1,
		// and the detail screen is then expected to show 东郊训练场.
		host.click((View) host.view(R.id.textView1).getParent().getParent());
		assertEquals(SiteDelActivity.class, host.top().getClass());
		assertTrue(host.texts().contains("东郊训练场"));
		host.click("删除");
		host.click("确定");
		host.click("关闭");
		assertEquals(SiteListActivity.class, host.top().getClass());
		assertFalse(host.texts().contains("东郊训练场"));
		assertTrue(host.texts().contains("南湖科目二考场"));
	}

	/** 列表没能载入时上拉：提示没有更多数据 */
	@Test
	public void pullingUpAfterTheListFailedToLoadSaysThereIsNoMore() {
		login();
		// Stopping before the list opens makes the first load fail, so the pull-up runs on a list
		// that never loaded.
		server.stop();
		host.click("我的场地");
		assertEquals("网络连接失败,请检查网络", host.toast());
		// Uses the pull-up gesture helper from MessageTest.
		MessageTest.pullUp(host);
		assertEquals("暂时没有更多数据", host.toast());
	}
}
