package com.zensarel.game.zombieage2.utils;

import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0, Paths.get("stubs/gameserver/giftcodes.txt"), true);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	@Test
	public void serverTimeComesFromTheTimeServerThroughTheProxy() {
		// The server answers in whole seconds of UTC wall-clock time, read as getUtcTimeMillis reads it.
		long before = MiscUtils.getUtcTimeMillis() - 1000;
		long serverTime = MiscUtils.getServerTimeMillis();
		long after = MiscUtils.getUtcTimeMillis() + 1000;

		assertTrue("server time " + serverTime + " not within [" + before + ", " + after + "]",
				serverTime >= before && serverTime <= after);
	}
}
