package com.zensarel.game.fw.utils;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;

import org.andengine.engine.Engine;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.andengine.util.texturepack.exception.TexturePackParseException;

import java.util.HashMap;

/**
 * The game's texture regions. Texture packs (an XML and its image under the asset base path,
 * gfx/) are loaded once each; a region is then found by its image name in any loaded pack. Whole
 * images are loaded from their path under the asset base path.
 */
public class TextureUtils {
	/**
	 * packs finds a library by its XML name. libraries holds the same libraries in load order,
	 * which is the order find searches them.
	 */
	private static final HashMap<String, TexturePackTextureRegionLibrary> packs = new HashMap<String, TexturePackTextureRegionLibrary>();
	private static final Array<TexturePackTextureRegionLibrary> libraries = new Array<TexturePackTextureRegionLibrary>();
	private static final HashMap<String, ITextureRegion> images = new HashMap<String, ITextureRegion>();
	private static final HashMap<String, TiledTextureRegion> tiledRegions = new HashMap<String, TiledTextureRegion>();

	private static Engine engine;

	/**
	 * The textures belong to the engine that loaded them: when the activity has been started again
	 * with a new engine, everything is loaded anew.
	 */
	private static TextureManager getTextureManager() {
		// Compared by identity. A new engine empties every cache, including regions handed out by
		// loadRegion and createTiledRegion.
		Engine current = RGame.getContext().getEngine();
		if (engine != current) {
			engine = current;
			packs.clear();
			libraries.clear();
			images.clear();
			tiledRegions.clear();
		}
		return current.getTextureManager();
	}

	/**
	 * Loads the texture pack with the given XML name (once) and gives its regions.
	 * 
	 * @return null when the pack cannot be loaded
	 */
	public static TexturePackTextureRegionLibrary loadTextureRegions(String xml) {
		// Fetched first, so a change of engine clears the caches before this lookup.
		TextureManager textureManager = getTextureManager();
		TexturePackTextureRegionLibrary library = packs.get(xml);
		if (library == null) {
			String basePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
			try {
				TexturePack pack = new TexturePackLoader(RGame.getContext().getAssets(), textureManager).loadFromAsset(basePath + xml, basePath);
				pack.loadTexture();
				library = pack.getTexturePackTextureRegionLibrary();
			} catch (TexturePackParseException e) {
				// A failed pack is not remembered, so every later call tries to load it again.
				Logger.error("TextureUtils: cannot load the texture pack ", xml, ": ", e.getMessage());
				return null;
			}
			packs.put(xml, library);
			libraries.add(library);
		}
		return library;
	}

	/**
	 * The list itself: later loads and a change of engine alter what the caller holds.
	 */
	public static Array<TexturePackTextureRegionLibrary> getTextureLibraries() {
		return libraries;
	}

	/**
	 * @param name an image name, with or without its extension
	 * @return the region of that name in the loaded packs, or null when there is none
	 */
	public static ITextureRegion find(String name) {
		// Exact names come first. The first pack in load order that has the name wins, so an image
		// in two packs resolves to the earlier pack.
		for (int i = 0; i < libraries.size; i++) {
			TexturePackTextureRegion region = libraries.get(i).get(name);
			if (region != null) {
				return region;
			}
		}
		// The second pass runs only when no pack had the exact name.
		for (int i = 0; i < libraries.size; i++) {
			TexturePackTextureRegion region = libraries.get(i).get(name, true);
			if (region != null) {
				return region;
			}
		}
		return null;
	}

	/**
	 * Like {@link #find(String)}, and a missing region is logged.
	 */
	public static ITextureRegion getRegion(String name) {
		ITextureRegion region = find(name);
		if (region == null) {
			Logger.error("TextureUtils: no region ", name);
		}
		return region;
	}

	/**
	 * Loads a whole image.
	 * 
	 * @param path the image's path under the asset base path
	 * @param cache whether the region is shared: kept and given again for the same path; without it
	 *          the caller gets a region of its own, which it may unload
	 * @return null when the image cannot be read
	 */
	public static ITextureRegion loadRegion(Context context, String path, boolean cache) {
		TextureManager textureManager = getTextureManager();
		// Without cache the lookup and the store are both skipped, so every call builds a new
		// atlas.
		ITextureRegion region = cache ? images.get(path) : null;
		if (region != null) {
			return region;
		}
		AssetBitmapTextureAtlasSource source;
		try {
			source = AssetBitmapTextureAtlasSource.create(context.getAssets(), BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + path);
		} catch (IllegalArgumentException e) {
			Logger.error("TextureUtils: cannot load the image ", path, ": ", e.getMessage());
			return null;
		}
		// The atlas is exactly the image's size and the region covers all of it.
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(textureManager, source.getTextureWidth(), source.getTextureHeight(), TextureOptions.BILINEAR);
		atlas.addTextureAtlasSource(source, 0, 0);
		atlas.load();
		region = TextureRegionFactory.extractFromTexture(atlas, 0, 0, source.getTextureWidth(), source.getTextureHeight());
		if (cache) {
			images.put(path, region);
		}
		return region;
	}

	/**
	 * A tiled region whose tiles are the given regions, kept under its name.
	 */
	public static TiledTextureRegion createTiledRegion(String name, ITextureRegion[] regions) {
		// Kept by name only. A later call with the same name returns the first region and ignores
		// its regions; regions must hold at least one entry.
		TiledTextureRegion tiled = tiledRegions.get(name);
		if (tiled == null) {
			tiled = new TiledTextureRegion(regions[0].getTexture(), regions);
			tiledRegions.put(name, tiled);
		}
		return tiled;
	}

	/**
	 * A tiled region from the count images prefix1.png ... prefix&lt;count&gt;.png of a texture
	 * pack.
	 */
	public static TiledTextureRegion loadTiled(String xml, String prefix, int count) {
		TexturePackTextureRegionLibrary library = loadTextureRegions(xml);
		ITextureRegion[] regions = new ITextureRegion[count];
		for (int i = 0; i < count; i++) {
			// Tiles are numbered from 1: count 3 reads prefix1.png, prefix2.png and prefix3.png. A
			// missing tile is logged and stays null in the array.
			regions[i] = library.get(prefix + (i + 1) + ".png");
			if (regions[i] == null) {
				Logger.error("TextureUtils: no region ", prefix + (i + 1) + ".png", " in ", xml);
			}
		}
		// The key is the XML and prefix, e.g. "ui.xml:btn", without count. A second call with
		// another count gets the first region.
		return createTiledRegion(xml + ":" + prefix, regions);
	}
}
