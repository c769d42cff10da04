/*
 * Drives the settings, help and invite screens end to end under Robolectric: each test calls
 * login(), then works the UI through host by clicking views by their text and reading back visible
 * texts, toasts, the top activity and the intents recorded in host.outside. The server field is
 * set up before a click (a newer app version, a stopped server) so the app's reaction to that
 * state can be asserted. Intents sent outside the app are read with lastOutside(), which takes the
 * newest entry, so each check has to follow the click that produced it.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.priteto.pupu.datas.ConfigData;
import com.priteto.pupu.datas.TempData;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 设置（版本、退出登录、检查更新与下载、客服电话），客服中心与论坛，邀请好友，使用指南 */
public class SettingTest extends AppCase {

	/**
	 * Newest recorded outside intent; with host.outside empty the index is -1 and the lookup
	 * fails, so call it only after a click expected to launch something.
	 */
	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1).intent;
	}

	@Test
	public void logoutWithConfirmClearsTheStoredAccount() {
		login();
		host.click("设置");
		assertTrue(host.texts().contains("版本: " + ConfigData.v));
		host.click("退出登录");
		assertTrue(host.texts().contains("确认退出登录?"));
		host.click("确定");
		assertEquals(LoginActivity.class, host.top().getClass());

		// A restart must still land on LoginActivity with empty name, password and token in
		// TempData, so the logout is checked against stored state and not only against the current
		// screen.
		assertEquals(LoginActivity.class, host.restart().getClass());
		assertEquals("", TempData.userName());
		assertEquals("", TempData.userPwd());
		assertEquals("", TempData.token());
	}

	/** 包长不是 5 的倍数：五段下载后的文件须与服务器上的一字不差 */
	@Test
	public void checkUpdateSaysLatestThenDownloadsTheNewerPackageAndOpensTheInstaller() throws Exception {
		login();
		host.click("设置");
		host.click("检查更新");
		// This check runs before setAppVersion, so the up-to-date toast is expected.
		assertEquals("当前是最新版本", host.toast());

		byte[] apk = new byte[5003];
		// The fixed seed gives the same bytes on every run, so a mismatch in the byte comparison
		// below can be repeated.
		new Random(4).nextBytes(apk);
		server.setAppVersion("9.0.0", apk);
		host.click("检查更新");
		assertTrue(host.texts().contains("易学车有新版本啦\n更新内容:新版本 9.0.0"));
		host.click("马上更新");
		assertEquals(UpdateService.class, host.services.get(0).get().getClass());
		Intent install = lastOutside();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data path names the downloaded file; comparing every byte catches
		// a lost or doubled piece at a split boundary.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** 下载时连不上服务器：提示失败，服务结束，不打开安装界面 */
	@Test
	public void aDownloadThatCannotReachTheServerSaysSoAndOpensNoInstaller() {
		login();
		server.setAppVersion("9.0.0", new byte[5003]);
		host.click("设置");
		host.click("检查更新");
		// Stopping after the version check but before 马上更新 makes only the download fail.
		server.stop();
		host.click("马上更新");
		assertEquals("下载失败", host.toast());
		// Robolectric's service shadow reports whether the service called stopSelf, so this proves
		// it ended on its own after the failure.
		assertTrue(shadowOf(host.services.get(0).get()).isStoppedBySelf());
		// No outside intent at all means no installer was opened.
		assertTrue(host.outside.isEmpty());
	}

	@Test
	public void hotlinesDialTheirNumbersAndTheForumOpens() {
		login();
		host.click("设置");
		host.click("客服电话");
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel:4001234567", lastOutside().getDataString());
		host.back();

		host.click("客服中心");
		host.click("电话客服");
		assertEquals("tel:4000000000", lastOutside().getDataString());
		host.click("论坛");
		assertEquals(ShowWebActivity.class, host.top().getClass());
		assertTrue(host.texts().contains("论坛"));
		WebView web = host.view(R.id.wv);
		// Nothing is rendered under Robolectric, so the forum page is checked through the URL the
		// WebView shadow recorded.
		assertEquals("http://bbs.example/bbs/forum.php?mod=forumdisplay&fid=2", shadowOf(web).getLastLoadedUrl());

		// 手机上没有能打开 QQ 会话的应用
		host.back();
		// With checkActivities(true), startActivity throws ActivityNotFoundException when no
		// activity matches the intent; the QQ click must then toast and leave HospitalityActivity
		// on top.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.click("QQ客服");
		assertEquals("请先安装QQ", host.toast());
		assertEquals(HospitalityActivity.class, host.top().getClass());
	}

	@Test
	public void inviteOpensTheShareChooserAndTheGuideOpens() {
		login();
		host.click("邀请好友");
		host.click("微信好友");
		assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
		// The chooser wraps the share intent in EXTRA_INTENT, so the shared text is read from that
		// inner ACTION_SEND intent.
		Intent send = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("示例应用", send.getStringExtra(Intent.EXTRA_TEXT));
		host.back();

		host.click("使用指南");
		assertEquals(GuideActivity.class, host.top().getClass());
		assertTrue(host.texts().contains("使用指南"));
	}
}
