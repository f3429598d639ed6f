/*
 * Callbacks for a progress display: text messages, progress against a maximum, visibility changes
 * and dismissal.
 */
package com.zensarel.game.zombieage2.utils;

public interface ProgressListener
{

	public void onMessage(String message);
	
	public void onProgress(float progress, float max);
	
	public void onVisibilityChanged(boolean isVisible);
	
	public void onDismissed();
	
}
