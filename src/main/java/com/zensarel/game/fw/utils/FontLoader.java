package com.zensarel.game.fw.utils;

import android.graphics.Color;
import android.graphics.Typeface;

import com.zensarel.game.fw.activity.RGame;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

import java.util.HashMap;

/**
 * The game's fonts, loaded once each from assets/font/ under the names the code gives them
 * (font28.fnt, ARIALNB.TTF, ...). The digits of a name are the font's size (24 when there are
 * none), scaled like the rest of the art.
 */
public class FontLoader {
	private static final int DEFAULT_SIZE = 24;

	private static final HashMap<String, IFont> fonts = new HashMap<String, IFont>();

	/** the engine the fonts were made for; a new engine (the activity started again) makes them anew */
	private static Engine fontEngine;

	public static IFont loadFont(String name) {
		RGame game = RGame.getContext();
		Engine engine = game.getEngine();
		// Fonts belong to one engine's managers. When the engine changes, all of them are dropped
		// and made again on request.
		if (fontEngine != engine) {
			fontEngine = engine;
			fonts.clear();
		}
		IFont font = fonts.get(name);
		if (font == null) {
			// Each font gets its own 1024x1024 atlas.
			BitmapTextureAtlas texture = new BitmapTextureAtlas(engine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
			Typeface typeface = Typeface.createFromAsset(game.getAssets(), "font/" + name);
			// font28.fnt with SCALE_FACTOR 2 is made at 28 * 2 = 56.
			Font created = FontFactory.create(engine.getFontManager(), texture, typeface, sizeOf(name) * RGame.SCALE_FACTOR, true, Color.WHITE);
			created.load();
			fonts.put(name, created);
			font = created;
		}
		return font;
	}

	private static int sizeOf(String name) {
		// All digits are joined together: "a1b2" gives 12. A name with too many digits overflows
		// int and throws.
		String digits = name.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? DEFAULT_SIZE : Integer.parseInt(digits);
	}
}
