/*
 * Covers the login screen: what a fresh start shows, a full login of the demo coach through the
 * shared helper, a wrong password, an empty phone number, and a login reply with no data. The last
 * test clears the stored token and replaces every server reply, so it checks both the automatic
 * login on restart and a manual login.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priteto.pupu.datas.TempData;

import org.junit.Test;

public class LoginTest extends AppCase {

	@Test
	public void startWithNothingStoredShowsLogin() {
		assertEquals(LoginActivity.class, host.start().getClass());
		assertTrue(host.texts().contains("登录"));
	}

	@Test
	public void demoCoachLogsInAndReachesHome() {
		login();
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		host.start();
		host.type(R.id.editText1, COACH);
		host.type(R.id.editText2, "654321");
		host.click("登录");
		// The toast carries the server's own message.
		assertEquals("用户名或密码错误", host.toast());
		assertEquals(LoginActivity.class, host.top().getClass());
	}

	@Test
	public void emptyPhoneIsRefusedBeforeAnyRequest() {
		host.start();
		host.type(R.id.editText2, "123456");
		host.click("登录");
		// The check runs before sending, so no request is made.
		assertEquals("请输入手机号", host.toast());
		assertEquals(LoginActivity.class, host.top().getClass());
	}

	/** 登录的回答缺了字段：启动时的自动登录转到登录页，在登录页登录则提示出错 */
	@Test
	public void aBrokenLoginReplyLeadsToTheLoginScreenAndIsReported() throws Exception {
		login();
		TempData.token("");
		everyAnswerIs("{\"code\":\"1\",\"message\":\"登录成功\"}");
		// With only code and message in the reply, the restart ends on the login screen.
		assertEquals(LoginActivity.class, host.restart().getClass());
		host.type(R.id.editText1, COACH);
		host.type(R.id.editText2, "123456");
		host.click("登录");
		assertEquals("数据获取出错", host.toast());
		assertEquals(LoginActivity.class, host.top().getClass());
	}
}
