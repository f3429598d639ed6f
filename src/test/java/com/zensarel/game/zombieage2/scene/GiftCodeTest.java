/*
 * Drives the gift code screen (scene 40) against a local game server. Before each test the server
 * is started, the game is launched, and the screen is shown and looked up by its class. After each
 * test the server is stopped. The helper send types a code on the screen's number pad, taps send
 * and waits until the status text changes from its "Communicating" message. The tests then check
 * the reply text, the cash and whether the send button is still enabled.
 */
package com.zensarel.game.zombieage2.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.NumberPad;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import gameserver.GameServer;

import org.andengine.entity.text.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.GameConfig;

/**
 * The gift code screen (40) against the game-server stand-in, reached through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

	private GameServer server;
	/**
	 * GameConfig.giftCodeUrl is static, so one test's change would reach later tests; stopServer
	 * puts this saved value back.
	 */
	private String giftCodeUrl = GameConfig.giftCodeUrl;
	private GiftCodeScene scene;

	@Before
	public void startServerAndGame() throws Exception {
		server = startGameServer(false);
		start();
		SceneManager.showSceneById(40);
		scene = SceneManager.findSceneByClass(GiftCodeScene.class);
		run(2);
	}

	@After
	public void stopServer() {
		GameConfig.giftCodeUrl = giftCodeUrl;
		stopGameServer(server);
	}

	/**
	 * Types the code on the pad, presses send and waits for the server's answer on the screen.
	 */
	private String send(String code) throws Exception {
		NumberPad pad = field(scene, "codeInput");
		for (char c : code.toCharArray()) {
			// The keys run 1 to 9 and then 0, so '1' maps to index 0, '7' to 6, and '0' to 9.
			NumberPad.NumberKey key = pad.getKeys()[c == '0' ? 9 : c - '1'];
			key.getListener().onClicked(key);
		}
		SelectableSprite send = field(scene, "sendButton");
		send.getListener().onClicked(send);
		Text status = field(scene, "statusText");
		until(() -> !status.getText().toString().startsWith("Communicating"), 10);
		// Clearing the pad lets the next send type a fresh code instead of adding to this one.
		pad.clear();
		return status.getText().toString();
	}

	@Test
	public void validCodePaysOnceAndInvalidCodesLockTheScreen() throws Exception {
		GameData data = GameData.getInstance();
		int cash = data.getCash();
		assertTrue(send("1000001").startsWith("Congratulation!"));
		assertEquals(cash + 20, data.getCash());

		// used once: the server now refuses it
		assertTrue(send("1000001").startsWith("Error: This code is invalid"));
		assertEquals(cash + 20, data.getCash());

		// The reused code gave one refusal and these four give four more. The sixth wrong answer
		// below locks the screen, disables send and saves a time of the lock.
		for (int i = 2; i <= 5; i++) {
			assertTrue(send("1234567").startsWith("Error: This code is invalid"));
		}
		assertTrue(send("1234567").startsWith("Opps! You have entered"));
		SelectableSprite sendButton = field(scene, "sendButton");
		assertFalse(sendButton.isEnabled());
		assertTrue(ZombieAgeDataSave.getInstance().getLastTime() > 0);
	}

	@Test
	public void unreadableReplyShowsTheServerError() throws Exception {
		// Pointing the screen at an endpoint that gives no gift-code answer shows the connection
		// error. The send button stays enabled.
		GameConfig.giftCodeUrl = "http://timeserver.example/api/zombieage/time.php";
		assertEquals("Error: Unable to\nconnect with the\nserver", send("1000002"));
		SelectableSprite sendButton = field(scene, "sendButton");
		assertTrue(sendButton.isEnabled());
	}
}
