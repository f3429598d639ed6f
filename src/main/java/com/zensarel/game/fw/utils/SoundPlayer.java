package com.zensarel.game.fw.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.zensarel.game.fw.activity.RGame;

import java.io.IOException;

/**
 * Plays the game's sounds by id (assets/sound/&lt;id&gt;.wav). Channel 0 is sound, channel 1
 * music; each can be switched off, and the setting is saved.
 */
public class SoundPlayer {
	public static final int CHANNEL_SOUND = 0;
	public static final int CHANNEL_MUSIC = 1;

	private static final String SOUND_DIR = "sound";

	/** the application the sounds were loaded for */
	private static Context loadedFor;
	private static SoundPool pool;
	private static Preferences prefs;
	/** sound id -> sample id in the pool */
	private static final SparseIntArray samples = new SparseIntArray();
	/** sound id -> stream it last played on */
	private static final SparseIntArray streams = new SparseIntArray();
	private static final boolean[] enabled = { true, true };

	/**
	 * Loads every sound of the assets and the saved settings, on first use.
	 */
	private static void init() {
		// Each public method calls init first, so any of them may be the first call. Sounds are
		// loaded again only when the application context differs from the one they were loaded
		// for.
		Context context = RGame.getContext().getApplicationContext();
		if (context == loadedFor) {
			return;
		}
		// Samples and streams belong to the old pool; once it is released their ids mean nothing,
		// so both maps are emptied with it.
		if (pool != null) {
			pool.release();
			samples.clear();
			streams.clear();
		}
		loadedFor = context;
		prefs = new Preferences(context, "sound");
		enabled[CHANNEL_SOUND] = prefs.getBoolean(key(CHANNEL_SOUND), true);
		enabled[CHANNEL_MUSIC] = prefs.getBoolean(key(CHANNEL_MUSIC), true);

		// At most 8 sounds play at the same time.
		pool = new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		AssetManager assets = context.getAssets();
		try {
			String[] files = assets.list(SOUND_DIR);
			for (String file : files) {
				if (file.endsWith(".wav")) {
					// The name without ".wav" must be a decimal number, e.g. "12.wav" is sound 12.
					// The catch is outside the loop, so one bad name stops the loading of the
					// files after it.
					int id = Integer.parseInt(file.substring(0, file.length() - 4));
					try (AssetFileDescriptor fd = assets.openFd(SOUND_DIR + "/" + file)) {
						samples.put(id, pool.load(fd, 1));
					}
				}
			}
		} catch (IOException | NumberFormatException e) {
			Logger.error("SoundPlayer: cannot load the sounds: ", e);
		}
	}

	private static String key(int channel) {
		return "channel" + channel;
	}

	public static void play(int id) {
		init();
		if (!enabled[CHANNEL_SOUND]) {
			return;
		}
		if (samples.indexOfKey(id) < 0) {
			Logger.error("SoundPlayer: no sound ", id);
			return;
		}
		// SoundPool.play returns 0 when it cannot play. That 0 is stored, and setPitch skips it.
		streams.put(id, pool.play(samples.get(id), 1f, 1f, 1, 0, 1f));
	}

	/**
	 * Changes the playback rate of the sound's last stream (0.5 to 2).
	 */
	public static void setPitch(int id, float pitch) {
		init();
		// A sound never played also reads as 0, so it is left alone like a failed play.
		int stream = streams.get(id);
		if (stream != 0) {
			pool.setRate(stream, pitch);
		}
	}

	/**
	 * Switches the channel on and saves it.
	 * 
	 * @param mode kept for the callers' form; every caller passes 0
	 */
	public static void enable(int channel, int mode) {
		setEnabled(channel, true);
	}

	/**
	 * Switches the channel off and saves it.
	 */
	public static void disable(int channel) {
		setEnabled(channel, false);
	}

	private static void setEnabled(int channel, boolean on) {
		init();
		// channel must be CHANNEL_SOUND or CHANNEL_MUSIC; any other index throws.
		enabled[channel] = on;
		prefs.putBoolean(key(channel), on, true);
	}

	public static boolean isSoundOn() {
		init();
		return enabled[CHANNEL_SOUND];
	}

	public static boolean isMusicOn() {
		init();
		return enabled[CHANNEL_MUSIC];
	}
}
