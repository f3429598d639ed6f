/*
 * Base for ad networks. Subclasses report readiness and show ads. This class keeps interstitial
 * and reward counters per provider and passes ad events, tagged with getName(), to one optional
 * listener. The counts start at the limits given to the chained setters, and resetLimits restores
 * them.
 */
package com.zensarel.game.fw.ads;

public abstract class AdProvider {
	private int interstitialsLeft;
	private int rewardsLeft;
	
	private int interstitialLimit;
	private int rewardLimit;

	
	private AdEventListener listener;
	
	/**
	 * Receives ad events: fin is false for a granted reward and is whatever the subclass passes
	 * otherwise.
	 */
	public static interface AdEventListener {
		public void onAdEvent(String origin, String provider, boolean fin);
	}
	
	public abstract String getName();
	public abstract boolean isInterstitialReady();
	public abstract boolean isRewardedReady();
	
	public void prepare() {
		
	}
	
	public int getInterstitialsLeft() {
		return interstitialsLeft;
	}
	
	/**
	 * Counts down by one but clamps at zero, so calling this when nothing is left keeps the count
	 * at 0.
	 */
	public void consumeInterstitial() {
		interstitialsLeft --;
		
		if(interstitialsLeft < 0) {
			interstitialsLeft = 0;
		}
	}

	public abstract boolean tryShowRewarded(com.zensarel.game.zombieage2.utils.AdListener adListener);
	public abstract boolean showInterstitial();
	public abstract boolean showInterstitialAd(boolean say);
	
	public void onPause() {
		
	}
	
	public void onResume() {
		
	}

	public int getRewardsLeft() {
		return rewardsLeft;
	}
	
	protected void notifyRewarded(String src) {
		notifyListener(src, false);
	}
	
	protected void notifyListener(String origin, boolean fin) {
		if(listener != null) {
			listener.onAdEvent(origin, getName(), fin);
		}
	}
	
	public void consumeReward() {
		rewardsLeft --;
		if(rewardsLeft < 0) {
			rewardsLeft = 0;
		}
	}
	
	/**
	 * Setting a limit also refills the remaining count.
	 */
	public AdProvider setInterstitialLimit(int interstitialLimit) {
		this.interstitialLimit = interstitialLimit;
		this.interstitialsLeft = interstitialLimit;
		return this;
	}
	
	public AdProvider setRewardLimit(int rewardLimit) {
		this.rewardLimit = rewardLimit;
		this.rewardsLeft = rewardLimit;
		return this;
	}

	public void resetLimits() {
		setRewardLimit(rewardLimit);
		setInterstitialLimit(interstitialLimit);
	}

	public void setListener(AdEventListener adListener) {
		listener = adListener;
	}
}
