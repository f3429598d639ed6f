package com.zensarel.game.fw.utils;

/**
 * Does a job's work off the UI thread (onWork), then finishes it on the UI thread (onFinish).
 */
public interface JobListener {
	/**
	 * Runs on a background thread, so it must not touch views; that belongs in onFinish.
	 */
	public void onWork(Job job);

	public void onFinish(Job job);
}
