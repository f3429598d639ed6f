package com.zensarel.game.zombieage2.utils;

/**
 * getSource names the origin of the ad for this listener.
 */
public interface AdListener
{
	public String getSource();

	/**
	 * Notifies when an ad be loaded.
	 */
	public void onAdLoaded();
	
	/**
	 * Notifies when the ad was hidden.
	 */
	public void onAdClosed();

}
