/*
 * Account flows run end to end against the test server that AppCase starts: registration with an
 * SMS code and its resend countdown, input checks on the register page, password reset, start-up
 * with a stored token, a token invalidated by a login elsewhere, and the stored error-report
 * choice.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.jalreza.frameworks.utils.Des3;
import com.priteto.pupu.datas.TempData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;

/** 注册、找回密码、再次启动时自动登录、登录失效 */
public class AccountTest extends AppCase {
	private static final String PHONE = "13900000001";

	@Test
	public void registerWithSmsCodeThenLogInWithTheNewAccount() {
		host.start();
		host.click("注册");
		host.type(R.id.editText1, PHONE);
		host.click("获取验证码");
		assertEquals("验证码已发送", host.toast());
		Button code = host.view(R.id.button2);
		assertTrue(code.getText().toString().endsWith("秒"));
		assertFalse(code.isClickable());
		// Advancing the main looper by 61 seconds runs the countdown to its end without waiting in
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isClickable());

		host.type(R.id.editText2, "abc123");
		// The code is read back from the server, so no real SMS is needed.
		host.type(R.id.editText3, server.lastSmsCode(PHONE));
		host.click("注册");
		assertEquals("注册成功", host.toast());
		// Registration returns to the login page; it does not log the new user in.
		assertEquals(LoginActivity.class, host.top().getClass());
		host.type(R.id.editText1, PHONE);
		host.type(R.id.editText2, "abc123");
		host.click("登录");
		assertEquals(UserIndexActivity.class, host.top().getClass());
	}

	@Test
	public void registerRefusesEmptyPhoneAndWrongCodeAndShowsTheAgreement() {
		host.start();
		host.click("注册");
		host.click("获取验证码");
		assertEquals("请输入手机号", host.toast());
		// No code is recorded for an empty phone, which shows the request never reached the
		// server.
		assertNull(server.lastSmsCode(""));
		host.type(R.id.editText1, PHONE);
		host.type(R.id.editText2, "abc123");
		host.type(R.id.editText3, "123456");
		host.click("注册");
		assertEquals("验证码错误", host.toast());
		assertEquals(RegisterActivity.class, host.top().getClass());

		host.click("《用户协议》");
		assertEquals(ShowWebActivity.class, host.top().getClass());
		assertTrue(host.texts().contains("用户协议"));
		WebView web = host.view(R.id.wv);
		assertEquals("http://m.driving-school.example/nd.jsp?mid=302&id=50&groupId=0", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void findPasswordThenOnlyTheNewOneLogsIn() {
		host.start();
		host.click("找回密码");
		host.type(R.id.editText1, COACH);
		host.click("获取验证码");
		host.type(R.id.editText2, "654321");
		host.type(R.id.editText3, server.lastSmsCode(COACH));
		host.click("重置密码");
		assertTrue(host.texts().contains("密码设置成功,请用新密码登录"));
		host.click("确定");
		assertEquals(LoginActivity.class, host.top().getClass());

		host.type(R.id.editText1, COACH);
		host.type(R.id.editText2, "123456");
		host.click("登录");
		// After the reset, the demo coach's old password is rejected.
		assertEquals("用户名或密码错误", host.toast());
		host.type(R.id.editText2, "654321");
		host.click("登录");
		assertEquals(UserIndexActivity.class, host.top().getClass());
	}

	@Test
	public void nextStartGoesHomeAtOnceWhileATokenIsStored() {
		login();
		String token = TempData.token();
		// With a token stored, restart goes straight to home and keeps the same token.
		assertEquals(UserIndexActivity.class, host.restart().getClass());
		assertEquals(token, TempData.token());
	}

	/** 别处登录后旧 token 失效：首页的请求得到 code "2"，回登录页；下次启动用保存的账号自己登录 */
	@Test
	public void expiredTokenReturnsToLoginAndTheNextStartLogsInByItself() throws Exception {
		login();
		String old = TempData.token();
		loginElsewhere();

		// After restart, the first request from home gets code "2", which clears the token and
		// shows the login page.
		host.restart();
		assertEquals(LoginActivity.class, host.top().getClass());
		assertEquals("", TempData.token());
		// propertyPath is private, so reflection is used to find the file TempData saves to.
		Field path = TempData.class.getDeclaredField("propertyPath");
		path.setAccessible(true);
		String stored = new String(Files.readAllBytes(new File((String) path.get(null)).toPath()), "UTF-8");
		// Account and password are stored only in Des3-encoded form, and never as the plain
		// password between tags.
		assertTrue(stored.contains(Des3.encode(COACH)) && stored.contains(Des3.encode("123456")));
		assertFalse(stored.contains(">123456<"));

		// The second restart logs in with the stored account and receives a new token, different
		// from the old one.
		assertEquals(UserIndexActivity.class, host.restart().getClass());
		assertNotEquals("", TempData.token());
		assertNotEquals(old, TempData.token());
	}

	/** 是否发送错误信息：没存过时为是，存下的选择下次启动仍然有效 */
	@Test
	public void theStoredErrorReportChoiceOutlivesARestart() {
		host.start();
		// With no stored choice, the default is "true".
		assertEquals("true", TempData.isSendErr());
		TempData.isSendErr("false");
		host.restart();
		assertEquals("false", TempData.isSendErr());
	}
}
