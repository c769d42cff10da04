/*
 * Exercises the coach showcase list: the profile header and the demo post with its picture,
 * deleting a post, publishing text alone and text with a picked image, and how the list reloads
 * after these. Tests enter through open, which logs in. Image picking is answered through the
 * host, which records outgoing intents in host.outside. After publishing, the showcase count in
 * the coach centre confirms that the server saw both posts.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** 教练风采：头部、动态和图片、删除、发布（文字，或文字加图片），教练中心的风采数 */
public class DriveStyleTest extends AppCase {
	private static final String DEMO_POST = "今天带学员练习侧方停车，大家进步很快！";

	private void open() {
		login();
		host.click("教练风采");
		assertEquals(DriveStyleActivity.class, host.top().getClass());
	}

	/** 最新一条动态的图片栏 */
	private LinearLayout pics() {
		return host.view(R.id.llll2);
	}

	@Test
	public void headerAndPostsShowAndAPictureOpensFullSize() {
		open();
		List<String> texts = host.texts();
		assertTrue(texts.containsAll(List.of("教练: 王建国", "阳光驾校", "从事驾驶培训十年，耐心细致，学员通过率高。", DEMO_POST)));
		// The post time must be shown in yyyy-MM-dd HH:mm form.
		assertTrue(texts.stream().anyMatch(s -> s.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")));
		assertEquals(1, pics().getChildCount());

		host.click(pics().getChildAt(0));
		assertEquals(ShowImgNewActivity.class, host.top().getClass());
		ImageView full = host.view(R.id.imageView1);
		assertNotNull(full.getDrawable());
		// The width confirms that the picture itself was loaded into the viewer.
		assertEquals(160, full.getDrawable().getIntrinsicWidth());
		// Tapping the full image closes the viewer.
		host.click(full);
		assertEquals(DriveStyleActivity.class, host.top().getClass());
	}

	@Test
	public void deleteAsksThenRemovesThePost() {
		open();
		host.click("删除");
		assertTrue(host.texts().contains("确认删除?"));
		host.click("确定");
		assertFalse(host.texts().contains(DEMO_POST));
	}

	@Test
	public void publishRefusesEmptyTextThenPostsWithAndWithoutPicture() throws Exception {
		open();
		host.click("发布");
		assertEquals(DriveStyleAddActivity.class, host.top().getClass());
		host.click("发布");
		assertEquals("请输入内容", host.toast());
		host.type(R.id.editText1, "雨天练车注意安全。");
		host.click("发布");
		assertEquals(DriveStyleActivity.class, host.top().getClass());
		assertTrue(host.texts().contains("雨天练车注意安全。"));
		// With no picture attached, the newest post's picture bar is hidden entirely.
		assertEquals(View.GONE, pics().getVisibility());

		// The launcher icon is copied into a temp file so the picker can be answered with a file
		// URI.
		File png = File.createTempFile("pick", ".png");
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		host.click("发布");
		host.click(R.id.imageView1);
		// The last outside intent must be a content-picker request, which host.answer then
		// completes with RESULT_OK and the file.
		assertEquals(Intent.ACTION_GET_CONTENT, host.outside.get(host.outside.size() - 1).intent.getAction());
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		host.type(R.id.editText1, "倒车入库示范");
		host.click("发布");
		assertTrue(host.texts().contains("倒车入库示范"));
		assertEquals(1, pics().getChildCount());
		host.click(pics().getChildAt(0));
		// The viewer now shows the uploaded icon at its own width.
		assertEquals(48, ((ImageView) host.view(R.id.imageView1)).getDrawable().getIntrinsicWidth());
		host.back();
		host.back();
		host.click("教练中心");
		// One demo post plus the two just published gives 3.
		assertEquals("3", ((TextView) host.view(R.id.textViewfc)).getText().toString());
	}

	/** 别处登录后，从发布页回来时的刷新得到 code "2"：回到登录页 */
	@Test
	public void anExpiredTokenOnReloadReturnsToLogin() throws Exception {
		open();
		loginElsewhere();
		host.click("发布");
		host.back();
		assertEquals(LoginActivity.class, host.top().getClass());
	}

	/** 上拉之后发布、删除：列表都从第一页重来，每条只出现一次 */
	@Test
	public void afterAPullUpPublishingAndDeletingShowEachPostOnce() {
		open();
		MessageTest.pullUp(host);
		host.click("发布");
		host.type(R.id.editText1, "雨天练车注意安全。");
		host.click("发布");
		// Counting with frequency catches a post that would appear twice if the reloaded first
		// page were appended to the pulled pages.
		assertEquals(1, Collections.frequency(host.texts(), DEMO_POST));
		assertEquals(1, Collections.frequency(host.texts(), "雨天练车注意安全。"));

		MessageTest.pullUp(host);
		host.click("删除");
		host.click("确定");
		assertFalse(host.texts().contains("雨天练车注意安全。"));
		assertEquals(1, Collections.frequency(host.texts(), DEMO_POST));
	}
}
