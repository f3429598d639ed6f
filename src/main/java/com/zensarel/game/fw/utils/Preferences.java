package com.zensarel.game.fw.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of saved values over Android SharedPreferences. A put with commit false is kept
 * pending until commit, commitIfChanged or a later put that commits.
 */
public class Preferences {
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private boolean changed;

	public Preferences(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor is kept for the object's whole life, and changes pile up in it until a
		// commit.
		editor = prefs.edit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putInt(String key, int value, boolean commit) {
		editor.putInt(key, value);
		done(commit);
	}

	public void putBoolean(String key, boolean value, boolean commit) {
		editor.putBoolean(key, value);
		done(commit);
	}

	public void putLong(String key, long value, boolean commit) {
		editor.putLong(key, value);
		done(commit);
	}

	public void putString(String key, String value, boolean commit) {
		editor.putString(key, value);
		done(commit);
	}

	public void removeKey(String key, boolean commit) {
		editor.remove(key);
		done(commit);
	}

	/**
	 * Removes every value of this store (pending until a commit, like a put with commit false).
	 */
	public void clear() {
		editor.clear();
		// Android applies a clear before the puts of the same commit, whatever order they were
		// made in, so puts made after clear survive it.
		changed = true;
	}

	private void done(boolean commit) {
		changed = true;
		if (commit) {
			commit();
		}
	}

	public void commit() {
		// commit() writes to disk on the calling thread before it returns.
		editor.commit();
		changed = false;
	}

	public void commitIfChanged() {
		// When nothing was put or removed since the last commit, nothing is written.
		if (changed) {
			commit();
		}
	}

	public void forceCommit() {
		commit();
	}
}
