/*
 * Checks, under Robolectric, that MiscUtils.getServerTimeMillis returns a time no more than one
 * second outside the span of local UTC reads around the call, against a game server that is
 * started before each test and stopped after it.
 */
package com.zensarel.game.zombieage2.utils;

import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.startGameServer;
import static com.zensarel.game.zombieage2.Play.stopGameServer;

import gameserver.GameServer;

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
		server = startGameServer(true);
	}

	@After
	public void stopServer() {
		stopGameServer(server);
	}

	@Test
	public void serverTimeComesFromTheTimeServerThroughTheProxy() {
		// The server answers in whole seconds of UTC wall-clock time, read as getUtcTimeMillis reads it.
		long before = MiscUtils.getUtcTimeMillis() - 1000;
		long serverTime = MiscUtils.getServerTimeMillis();
		// Taking the local reads before and after the server call brackets however long that call
		// takes, and the 1000 ms added on each side absorbs the whole-second rounding.
		long after = MiscUtils.getUtcTimeMillis() + 1000;

		assertTrue("server time " + serverTime + " not within [" + before + ", " + after + "]",
				serverTime >= before && serverTime <= after);
	}
}
