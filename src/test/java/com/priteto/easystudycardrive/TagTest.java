/*
 * Tests the coach's teaching-promise and extra-service tag screens. rows() turns the titlesAll
 * container into a list of titles, marking a row as checked when its image came from
 * R.drawable.sel_true, and tap() clicks a row by title whether or not it is checked. One test uses
 * the account already logged in, whose tags are saved, and expects a read-only list; another logs
 * in as a newly added coach with none saved and goes through the confirm-once save on both
 * screens; the last stops the server and presses the button with nothing loaded.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** 教学承诺和增值服务：全部标签，教练已有的打勾；没保存过时可选、确认一次后保存；保存过后只读 */
public class TagTest extends AppCase {

	/** 每一行的标题，打勾的后面加上 "✓" */
	private List<String> rows() {
		LinearLayout all = host.view(R.id.titlesAll);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < all.getChildCount(); i++) {
			TextView title = all.getChildAt(i).findViewById(R.id.textView1);
			ImageView mark = all.getChildAt(i).findViewById(R.id.imageView1);
			// The drawable shadow tells which resource the image was built from, so checked rows
			// are found without comparing bitmaps.
			boolean on = shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.sel_true;
			out.add(title.getText() + (on ? "✓" : ""));
		}
		return out;
	}

	private void tap(String tag) {
		LinearLayout all = host.view(R.id.titlesAll);
		int i = rows().indexOf(tag);
		// The plain title is tried first; if it is absent (-1), the title with "✓" is tried, so a
		// row is found whether it is checked or not.
		host.click(all.getChildAt(i < 0 ? rows().indexOf(tag + "✓") : i));
	}

	@Test
	public void savedTagsAreFixedAndTheButtonCloses() {
		login();
		host.click("教练中心");
		host.click("教学承诺");
		List<String> shown = Arrays.asList("不吃学员饭✓", "不收学员礼✓", "不抽学员烟", "准时上下课", "耐心讲解不骂人✓", "一人一车");
		assertEquals(shown, rows());
		tap("不抽学员烟");
		// The tap must change nothing once tags are saved, so the list must equal the one before
		// it.
		assertEquals(shown, rows());
		host.click("关闭");
		assertEquals(DriveIndexActivity.class, host.top().getClass());
	}

	@Test
	public void withNoneSavedTheChoiceIsConfirmedOnceThenSaved() {
		// A coach added here has no tags saved, so the login is done by hand rather than through
		// login().
		server.addCoach("13911112222", "123456", "李四");
		host.start();
		host.type(R.id.editText1, "13911112222");
		host.type(R.id.editText2, "123456");
		host.click("登录");
		host.click("教练中心");
		host.click("教学承诺");
		assertEquals(6, rows().size());
		host.click("确定");
		assertEquals("您至少需要选择一项", host.toast());
		tap("不抽学员烟");
		tap("一人一车");
		// The second tap turns 一人一车 off again, so only 不抽学员烟 should be saved.
		tap("一人一车");
		host.click("确定");
		assertTrue(host.texts().contains("该资料只能设置一次,是否确认设置?"));
		host.click("确定");
		assertTrue(host.texts().contains("添加成功"));
		host.click("关闭");
		host.click("教学承诺");
		assertEquals(Arrays.asList("不吃学员饭", "不收学员礼", "不抽学员烟✓", "准时上下课", "耐心讲解不骂人", "一人一车"), rows());
		host.click("关闭");

		host.click("增值服务");
		assertEquals(Arrays.asList("免费接送", "周末练车", "夜间练车", "陪练上路", "代办体检", "考前模拟"), rows());
		host.click("确定");
		assertEquals("您至少需要选择一项", host.toast());
		tap("夜间练车");
		host.click("确定");
		// The second 确定 answers the set-once confirmation dialog.
		host.click("确定");
		host.click("关闭");
		host.click("增值服务");
		assertEquals(Arrays.asList("免费接送", "周末练车", "夜间练车✓", "陪练上路", "代办体检", "考前模拟"), rows());
		// Once tags are saved the button reads 关闭.
		assertEquals("关闭", ((TextView) host.view(R.id.button1)).getText().toString());
	}

	/** 标签没能载入时点按钮：提示至少选择一项 */
	@Test
	public void withTheTagsNotLoadedTheButtonAsksForAChoice() {
		login();
		host.click("教练中心");
		server.stop();
		host.click("教学承诺");
		assertEquals("网络连接失败,请检查网络", host.toast());
		host.click(R.id.button1);
		// With no tags loaded, the button still gives the choose-at-least-one toast.
		assertEquals("您至少需要选择一项", host.toast());
		host.back();
		host.click("增值服务");
		assertEquals("网络连接失败,请检查网络", host.toast());
		host.click(R.id.button1);
		assertEquals("您至少需要选择一项", host.toast());
	}
}
