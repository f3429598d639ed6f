package com.zensarel.game.fw.utils;

import android.content.Context;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpriteSheetData;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sprite sheets (assets/gfx/game/*.json), read once each and kept by path. A sheet is split into
 * named groups of its bitmaps: the groups given to loadSprite, else the sheet's own "groups",
 * else one group holding all its bitmaps, named after the sheet.
 */
public class AssetLoader {
	/**
	 * Keyed by asset path. A failed read is never stored, so the next call reads the file again.
	 */
	private static final HashMap<String, GroupedAnimatedSprite> sheets = new HashMap<String, GroupedAnimatedSprite>();

	/**
	 * @param path the sheet's asset path, such as gfx/game/mc.json
	 * @return the sheet, or null when it cannot be read
	 */
	public static SpriteSheetData load(String path) {
		// Uses the activity as context, so this must not run before onCreateEngineOptions has set
		// it.
		return read(RGame.getContext(), path);
	}

	public static void preload(Context context, String path) {
		read(context, path);
	}

	private static GroupedAnimatedSprite read(Context context, String path) {
		GroupedAnimatedSprite sheet = sheets.get(path);
		if (sheet == null) {
			JSONObject json = readJson(context, path);
			if (json == null) {
				return null;
			}
			try {
				// "bitmap" is required even when the sheet has "groups"; without it, the whole
				// sheet fails and null is returned.
				String[] bitmaps = toStrings(json.getJSONArray("bitmap"));
				JSONArray groups = json.optJSONArray("groups");
				if (groups != null) {
					// The sheet names its own groups: {"name": .., "bitmap": [..]} each.
					String[] names = new String[groups.length()];
					String[][] members = new String[names.length][];
					for (int i = 0; i < names.length; i++) {
						JSONObject group = groups.getJSONObject(i);
						// Each group needs both "name" and "bitmap"; one bad group rejects the
						// whole sheet.
						names[i] = group.getString("name");
						members[i] = toStrings(group.getJSONArray("bitmap"));
					}
					sheet = new GroupedAnimatedSprite(json, names, members);
				} else {
					// With no "groups", there is one group named after the sheet's "name" that
					// holds all its bitmaps. A missing "name" makes the sheet null.
					sheet = new GroupedAnimatedSprite(json, new String[] { json.getString("name") }, new String[][] { bitmaps });
				}
			} catch (JSONException e) {
				Logger.error("AssetLoader: bad sprite sheet ", path, ": ", e.getMessage());
				return null;
			}
			// Only sheets that were read successfully are cached.
			sheets.put(path, sheet);
		}
		return sheet;
	}

	/**
	 * Reads the sheet with its bitmaps split into the given groups (each name with its bitmap names)
	 * and keeps it in place of any earlier reading.
	 */
	public static void loadSprite(Context context, String path, String[] groupNames, String[]... groupBitmaps) {
		JSONObject json = readJson(context, path);
		if (json != null) {
			// Names and bitmap lists are paired by index. If the read fails, any earlier cached
			// reading stays.
			sheets.put(path, new GroupedAnimatedSprite(json, groupNames, groupBitmaps));
		}
	}

	private static String[] toStrings(JSONArray array) throws JSONException {
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.getString(i);
		}
		return strings;
	}

	private static JSONObject readJson(Context context, String path) {
		String text = FileUtils.readFile(context, path);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			Logger.error("AssetLoader: bad sprite sheet ", path, ": ", e.getMessage());
			return null;
		}
	}
}
