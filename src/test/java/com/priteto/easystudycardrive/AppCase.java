package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;

import coachapi.CoachApiServer;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test: a fresh coach API stand-in with its demo data, and the app newly installed and
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static final String COACH = "13800000000";
	protected CoachApiServer server;
	protected Host host;

	@Before
	public void install() {
		server = new CoachApiServer();
		String base = server.start();
		server.demoData();
		host = new Host(base);
	}

	@After
	public void uninstall() {
		server.stop();
	}

	/** From the app's start, the demo coach logs in and reaches home. */
	protected void login() {
		host.start();
		host.type(R.id.editText1, COACH);
		host.type(R.id.editText2, "123456");
		host.click("登录");
		assertEquals(UserIndexActivity.class, host.top().getClass());
	}
}
