/*
 * Builds a notification badge the way the menus do, after the game is launched and the ui1 texture
 * pack is loaded. It checks that the region is shared with the pack's library and that the badge
 * takes the region's 30x30 size. It also checks that the count Text is centred by x = (30 - text
 * width) / 2 and that a fourth digit throws, leaving the old text.
 */
package com.zensarel.game.zombieage2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.Play;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification badge as the menus build it: a sprite on a texture-pack region with its count in
 * a Text that holds as many digits as "012".
 */
@RunWith(RobolectricTestRunner.class)
public class CountBadgeTest {

	@Test
	public void badgeTakesItsPackRegionCentresItsCountAndRefusesAFourthDigit() {
		Play.launch();
		// gfx/ui1.xml gives notification.png as a 30x30 region of the pack's image
		TexturePackTextureRegionLibrary ui1 = TextureUtils.loadTextureRegions("ui1.xml");
		ITextureRegion region = TextureUtils.getRegion("notification.png");
		// getRegion returns the same region object the loaded pack library holds, not a copy.
		assertSame(ui1.get("notification.png"), region);
		assertTrue(region.getTexture().isLoadedToHardware());

		CountBadge badge = new CountBadge(0, 0, region, RGame.vbo);
		assertEquals(30f, badge.getWidth(), 0f);
		assertEquals(30f, badge.getHeight(), 0f);

		// The badge's first child is the Text that setCount writes into and re-centres.
		Text count = (Text) badge.getChildByIndex(0);
		badge.setCount(7);
		float oneDigit = count.getWidth();
		assertEquals("7", count.getText().toString());
		assertTrue(badge.isVisible());
		// For example, a digit 12 units wide would sit at x = 9, leaving 9 units on each side.
		assertEquals((30f - oneDigit) / 2, count.getX(), 1e-3f);
		badge.setCount(42);
		assertTrue(count.getWidth() > oneDigit);
		assertEquals((30f - count.getWidth()) / 2, count.getX(), 1e-3f);

		badge.setCount(999);
		try {
			badge.setCount(1000);
			fail("a four-digit count exceeds the text's three characters");
		} catch (OutOfCharactersException expected) {
			assertEquals("999", count.getText().toString());
		}
	}
}
