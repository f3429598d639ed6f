/*
 * Runs the game's start-up: onCreateScene shows the splash, onPopulateScene schedules the promo
 * screen after SPLASH_DURATION, and showPromo then loads the game on the update thread behind that
 * promo, whose play button opens the main menu scene. loadGame sets up the static tables and
 * singletons, the ads, two background tasks and billing, and creates the scenes last. Settings,
 * made on first call to getGameRef and reused after, answers the framework's questions from its
 * own preferences file. Rewarded video events pay their pending reward on the update thread, and
 * pause and resume are passed on to the ad manager.
 */
package com.zensarel.game.zombieage2;

import java.io.IOException;

import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.ads.AdMobAd;
import com.zensarel.game.fw.ads.AdProvider;
import com.zensarel.game.fw.ads.AppPromoScene;
import com.zensarel.game.fw.scene.SplashScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.actor.ZombieSprite;
import com.zensarel.game.zombieage2.board.board.BoardMap;
import com.zensarel.game.zombieage2.data.AssetPaths;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.ZombieType;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.iap.IapManager;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.scene.FreeStuffScene;
import com.zensarel.game.zombieage2.slotmachine.Reel;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.GameTouchController;
import com.zensarel.game.zombieage2.utils.HotDealManager;
import com.zensarel.game.zombieage2.utils.InHouseAdsTask;
import com.zensarel.game.zombieage2.utils.SaleOffPromotion;
import com.zensarel.game.zombieage2.utils.TimeFetchTask;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;

import app.config.GameConfig;

/**
 * The game's activity: the splash, then the promo screen while the game loads, then the main
 * menu.
 */
public class MainActivity extends GSActivity implements AdProvider.AdEventListener {

	/**
	 * Loaded by loadResources through TextureUtils, which keeps each pack once per engine; a pack
	 * that fails to parse is logged there and the loop goes on to the next.
	 */
	private static final String[] TEXTURE_PACKS = { AssetPaths.ZOMBIE_XML, AssetPaths.MINIMAP_XML,
			AssetPaths.MINIMAP2_XML, AssetPaths.EFFECT_XML, AssetPaths.CHAR_XML, AssetPaths.WEAPONS_XML,
			AssetPaths.SLOT_MACHINE_XML, AssetPaths.UI1_XML, AssetPaths.UI2_XML, AssetPaths.UI3_XML,
			AssetPaths.UI4_XML, AssetPaths.BG_PACK_XML, AssetPaths.HELICOPTER_XML, AssetPaths.HIGH_LIGHTS_XML };
	private static final String[] FONTS = { AssetPaths.FONT22_FNT, AssetPaths.FONT28_FNT, AssetPaths.FONT36_FNT,
			AssetPaths.NUMBER48_FNT, AssetPaths.ARIAL_FONT_TTF, AssetPaths.CURRENCY24_FNT };

	/**
	 * Seconds the splash stays before showPromo runs.
	 */
	private static final float SPLASH_DURATION = 2f;
	/**
	 * Seconds after loading ends before the promo scene's play starts.
	 */
	private static final float PLAY_DELAY = 1f;
	/**
	 * Scene id handed to SceneManager.showSceneById when the promo's play button is clicked.
	 */
	private static final int MAIN_MENU_SCENE = 11;

	private SplashScene splashScene;
	private AppPromoScene promoScene;
	private Settings settings;

	/**
	 * The saved settings and counters: the play time counts the sessions.
	 */
	private class Settings implements GameRef {
		/**
		 * A preferences file of its own, separate from the sound settings.
		 */
		private final Preferences prefs = new Preferences(MainActivity.this, "game_ref");

		@Override
		public int getPlayTime() {
			// 0 before the first session has been counted.
			return prefs.getInt("playTime", 0);
		}

		void countSession() {
			// Read then write: a stored 3 becomes 4, once per loadGame.
			prefs.putInt("playTime", getPlayTime() + 1, true);
		}

		@Override
		public boolean isAdsEnabled() {
			// The first purchase removes the ads for good.
			return GameConfig.adsEnabled && !ZombieAgeDataSave.getInstance().isFirstPurchaseDone();
		}

		@Override
		public boolean isHdEnabled() {
			return prefs.getBoolean("hd", false);
		}

		@Override
		public void setHdEnabled(boolean enabled) {
			prefs.putBoolean("hd", enabled, true);
		}

		/**
		 * HD art is the @2x files beside the normal ones.
		 */
		@Override
		public boolean isHdSupported() {
			try {
				// The folder is listed again on each call; isHighDensity only gets here when HD is
				// switched on.
				for (String name : getAssets().list("gfx/game/map")) {
					if (name.contains("@2x")) {
						return true;
					}
				}
			} catch (IOException e) {
				// A listing error counts as no HD support.
				Logger.error("MainActivity::isHdSupported() ", e.getMessage());
			}
			return false;
		}

		@Override
		public boolean isHighDensity() {
			return isHdEnabled() && isHdSupported();
		}

		@Override
		public void showBanner(boolean show) {
			if (show) {
				AdManager.getInstance().showBannerAt(AdMobAd.POS_TOP_CENTER);
			} else {
				AdManager.getInstance().hideBanner();
			}
		}

		@Override
		public void notifyEvent(int event) {
			// Events are only logged.
			Logger.info("MainActivity::notifyEvent() ", event);
		}
	}

	@Override
	public GameRef getGameRef() {
		if (settings == null) {
			settings = new Settings();
		}
		return settings;
	}

	@Override
	protected void loadResources() {
		for (String pack : TEXTURE_PACKS) {
			TextureUtils.loadTextureRegions(pack);
		}
		for (String font : FONTS) {
			FontLoader.loadFont(font);
		}
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback callback) {
		splashScene = new SplashScene();
		// The splash is both shown through the scene manager and handed back as the engine's first
		// scene.
		SceneManager.showSceneWithCallback(splashScene, false, null);
		callback.onCreateSceneFinished(splashScene);
	}

	@Override
	public void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) {
		// onPopulateSceneFinished runs at once; only the switch to the promo waits for the delay.
		splashScene.runAfterDelay(SPLASH_DURATION, new Callback<Void>() {
			@Override
			public void onCallback(Void value) {
				showPromo();
			}
		});
		callback.onPopulateSceneFinished();
	}

	/**
	 * Shows the promo screen, then loads the game behind it; its play button opens the main menu.
	 */
	private void showPromo() {
		promoScene = new AppPromoScene();
		promoScene.setPlayListener(new SelectableSprite.Listener() {
			@Override
			public void onClicked(SelectableSprite sprite) {
				SceneManager.showSceneById(MAIN_MENU_SCENE);
			}
		});
		SceneManager.showSceneWithCallback(promoScene, false, null);
		// Loading runs on the update thread while the promo shows; play is started only after
		// loadGame and onLoadComplete have returned.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				loadGame();
				onLoadComplete();
				promoScene.startPlayAfterDelay(PLAY_DELAY);
			}
		});
	}

	/**
	 * The static tables and singletons of the game, each set up once.
	 */
	private void loadGame() {
		// TV mode before the hand pool and the scenes, which read it; a touch hides the key focus.
		UiModeUtils.detectTvMode(this);
		// Uses the TV mode detected just above.
		getEngine().setTouchController(new GameTouchController());
		((Settings) getGameRef()).countSession();

		WorldProgress.init(this);
		Gun.initAll();
		ZombieType.initTypes();
		CharacterData.createCharacters();
		Zombie.initTables();
		ZombieSprite.initSizes();
		BoardMap.initTileData();
		Reel.initSizes();
		Barrier.initLanePositions();
		ObstaclePool.initTables();
		HandSpritePool.init(this);
		HotDealManager.init();
		SaleOffPromotion.init();
		GameInstance.init(this);
		SelectableSprite.setDefaultSound(0);

		// AdManager.init comes before every getInstance call below.
		AdManager.init(this);
		AdManager.initPromoGames();
		AdManager.getInstance().initAdSdks(false);
		AdManager.getInstance().setListener(this);
		AdManager.getInstance().startAds();
		// Goes through Settings.showBanner, so the banner is shown at the top centre.
		getGameRef().showBanner(true);
		new InHouseAdsTask(new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean inHouse) {
				// The result arrives whenever the task finishes, after scenes may already exist.
				AdManager.hasPromo = inHouse;
			}
		}).execute();
		// The server time for the daily resets and the hot deal; without it the device time stands in.
		new TimeFetchTask(new Callback<Long>() {
			@Override
			public void onCallback(Long time) {
				// A time of 0 or less means no server time, so the device clock stays; the hot
				// deal loads in either case.
				if (time > 0) {
					GameData.getInstance().setCurrentMilliseconds(time);
				}
				HotDealManager.getInstance().load2();
			}
		}).execute();

		try {
			// Both calls sit in the try so a missing native binding leaves billing off instead of
			// stopping the load.
			IapManager.m(this);
			reportListener = IapManager.i();
		} catch (UnsatisfiedLinkError e) {
			// The billing helper is not bound: billing is not available.
			Logger.error("MainActivity::loadGame() - billing not available");
			// Without billing, no report listener is kept.
			reportListener = null;
		}

		// Scenes are created last, once every table and singleton they read is set up.
		SceneManager.createScenes();
	}

	/**
	 * A rewarded video was watched (fin is false): pays the pending video reward once (its coins,
	 * else its cash), counts the video toward the day's videos, then runs and clears the pending
	 * callback.
	 */
	@Override
	public void onAdEvent(String origin, String provider, boolean fin) {
		// Only events with fin false pay a reward.
		if (fin) {
			return;
		}
		AnalyticsEvents.notifyMissionFailedWithReason(origin, provider);
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// The reward is read and cleared before paying, so it is paid once: amount 20 pays
				// 20 coins; amount 0 with target 50 pays 50 cash; no reward pays nothing but the
				// video still counts.
				QuestRangeData reward = VideoAds.getReward();
				VideoAds.setReward(null);
				if (reward != null && reward.getAmount() > 0) {
					GameData.getInstance().addCoins(reward.getAmount());
				} else if (reward != null) {
					GameData.getInstance().addCash(reward.getTarget());
				}
				ZombieAgeDataSave.getInstance().addVideoCount();
				// Cleared before it runs, so the callback runs at most once per video.
				Callback<Void> callback = VideoAds.readyCallback;
				VideoAds.readyCallback = null;
				if (callback != null) {
					callback.onCallback(null);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// AdManager may not exist yet when the activity pauses before loadGame has run.
		if (AdManager.getInstance() != null) {
			AdManager.getInstance().pauseAds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AdManager.getInstance() != null) {
			AdManager.getInstance().resumeAds();
		}
		// A promoted app installed while the player was away pays its free stuff offer now.
		final FreeStuffScene freeStuff = SceneManager.findSceneByClass(FreeStuffScene.class);
		// The scene exists only after createScenes; the refresh itself runs on the update thread.
		if (freeStuff != null) {
			runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					freeStuff.refreshCards();
				}
			});
		}
	}
}
