package com.zensarel.game.fw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.Play;
import com.zensarel.game.zombieage2.scene.CreditsScene;
import com.zensarel.game.zombieage2.scene.MissionFailedScene2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework as the started game uses it: its scenes by id and class, switching between them,
 * and the textures and fonts read from the asset files.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private MainActivity activity;

	@Before
	public void startGame() {
		activity = Play.start();
	}

	@Test
	public void scenesAreFoundByIdAndClassAndASwitchTakesOffTheOldScenesDialog() {
		BaseScene credits = SceneManager.getScene(27);
		assertTrue(credits instanceof CreditsScene);
		assertSame(credits, SceneManager.findSceneByClass(CreditsScene.class));
		// two scene classes have id 15: the registered one is the one the callers use
		assertTrue(SceneManager.getScene(15) instanceof MissionFailedScene2);

		SceneManager.showSceneByIdWithCallback(27, true, null);
		assertSame(credits, activity.getEngine().getScene());
		assertTrue(SceneManager.isCurrentScene(27));

		BaseScene dialog = SceneManager.getScene(43);
		dialog.attachAsChild(credits, true, true, null);
		assertSame(dialog, credits.getChildScene());
		assertTrue(SceneManager.isCurrentScene(43));

		SceneManager.showSceneById(47);
		assertSame(SceneManager.getScene(47), activity.getEngine().getScene());
		assertFalse(credits.hasChildScene());
		assertTrue(SceneManager.isCurrentScene(47));
	}

	@Test
	public void regionsAndFontsComeFromTheAssetFiles() throws IOException {
		// a region of a texture pack has the size its XML gives; it is found with or without ".png"
		String xml = FileUtils.readFile(activity, "gfx/ui1.xml");
		Matcher m = Pattern.compile("src=\"b_back.png\" x=\"\\d+\" y=\"\\d+\" width=\"(\\d+)\" height=\"(\\d+)\"").matcher(xml);
		assertTrue(m.find());
		ITextureRegion back = TextureUtils.getRegion("b_back.png");
		assertEquals(Integer.parseInt(m.group(1)), back.getWidth(), 0);
		assertEquals(Integer.parseInt(m.group(2)), back.getHeight(), 0);
		assertSame(back, TextureUtils.find("b_back"));
		assertNull(TextureUtils.find("no_such_image.png"));

		TiledTextureRegion loading = TextureUtils.loadTiled("char.xml", "loading", 4);
		assertEquals(4, loading.getTileCount());
		assertSame(TextureUtils.getRegion("loading3.png"), loading.getTextureRegion(2));

		// a whole image has the size of its file; only a cached one is given again
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = activity.getAssets().open("gfx/splash/zensarel.png")) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		ITextureRegion logo = TextureUtils.loadRegion(activity, "splash/zensarel.png", true);
		assertEquals(bounds.outWidth, logo.getWidth(), 0);
		assertEquals(bounds.outHeight, logo.getHeight(), 0);
		assertSame(logo, TextureUtils.loadRegion(activity, "splash/zensarel.png", true));
		assertNotSame(TextureUtils.loadRegion(activity, "game/bg_home.png", false), TextureUtils.loadRegion(activity, "game/bg_home.png", false));

		// a font is made once per name, at the size its name gives
		IFont font28 = FontLoader.loadFont("font28.fnt");
		assertSame(font28, FontLoader.loadFont("font28.fnt"));
		assertTrue(FontLoader.loadFont("font36.fnt").getLineHeight() > font28.getLineHeight());
		assertTrue(EntityFactory.hasAllGlyphs(font28, "Zombie 123"));
		assertFalse(EntityFactory.hasAllGlyphs(font28, "a\u0001"));
	}

	/** A repeated sequence shows each of its frames in turn, the first again after the last. */
	@Test
	public void aRepeatedSequenceShowsItsFirstFrameAgainAfterItsLast() {
		AnimatedSprite2 helicopter = new AnimatedSprite2(new SpritePool(new Entity(), TextureUtils.getRegion("hand21.png"), RGame.vbo));
		helicopter.setAnimationData(AssetLoader.load("gfx/game/helicopter.json"), null);
		List<Integer> frames = new ArrayList<>();
		helicopter.playRepeatedWithListener("engine_on", -1, new AnimatedSprite2.AnimationListener() {
			public void onSequenceStarted(AnimatedSprite2 target) { }
			public void onSequenceEnded(AnimatedSprite2 target) { }
			public void onFrameChanged(AnimatedSprite2 target, int index) {
				frames.add(index);
			}
		});
		for (int i = 0; i < 4; i++) {
			helicopter.onUpdate(1);
		}
		assertEquals(Arrays.asList(0, 1, 0, 1, 0), frames);
	}
}
