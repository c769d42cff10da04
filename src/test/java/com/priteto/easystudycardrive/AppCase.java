package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;

import coachapi.CoachApiServer;
import com.priteto.pupu.datas.ConfigData;
import com.sun.net.httpserver.HttpServer;
import host.Host;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
	private HttpServer broken;

	@Before
	public void install() {
		// A new server and host are created for every test, so no data or login carries over.
		server = new CoachApiServer();
		String base = server.start();
		server.demoData();
		host = new Host(base);
	}

	@After
	public void uninstall() {
		server.stop();
		// broken exists only if everyAnswerIs ran in this test.
		if (broken != null) {
			broken.stop(0);
		}
	}

	/** From now on the app reaches a broken server that answers every request with this body. */
	protected void everyAnswerIs(String body) throws IOException {
		// Port 0 lets the system choose a free port.
		broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// The length is known up front, so the reply uses a fixed Content-Length.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		broken.start();
		// Later requests in the test go here. The "/" context also answers the "/test/" prefix.
		ConfigData.servicrs = "http://127.0.0.1:" + broken.getAddress().getPort() + "/test/";
	}

	/** The demo coach logs in on another phone: the token this app holds is no longer valid. */
	protected void loginElsewhere() throws IOException {
		// Logging in directly against the API issues a new token for COACH.
		HttpURLConnection c = (HttpURLConnection) new URL(ConfigData.servicrs + "coachapi/account/login?loginName="
				+ COACH + "&password=123456").openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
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
