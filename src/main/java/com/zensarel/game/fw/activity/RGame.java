package com.zensarel.game.fw.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.callbacks.GameHost;
import app.callbacks.ReportListener;
import app.callbacks.ScreenController;
import app.config.GameConfig;
import app.math.TimeScale;

import com.zensarel.game.controller.GameControllerView;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.Tickable;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity on the engine. It sizes the camera (the design height, widened to the
 * screen's aspect ratio), sets the statics the whole game reads, and holds the links, toasts,
 * dialogs and back key of the running game. The subclass loads the resources and builds the
 * scenes.
 */
public abstract class RGame extends BaseGameActivity implements GameHost, ScreenController {

	/**
	 * Ratio of the art to the design size (1: the art is drawn for 800x480).
	 */
	public static float SCALE_FACTOR = 1;
	public static VertexBufferObjectManager vbo;
	public static float CAMERA_WIDTH;
	public static float CAMERA_HEIGHT;
	public static float CAMERA_HALF_WIDTH;
	public static float CAMERA_HALF_HEIGHT;
	/**
	 * Camera size minus the design size; written by GameConfig.updateDeviation.
	 */
	public static float deviationX;
	public static float deviationY;

	private static RGame context;

	/**
	 * The saved settings and counters of the game: play time, ads, HD graphics.
	 */
	public interface GameRef {
		/**
		 * @return the number of sessions played
		 */
		int getPlayTime();

		boolean isAdsEnabled();

		boolean isHdEnabled();

		void setHdEnabled(boolean enabled);

		boolean isHdSupported();

		/**
		 * @return true when the HD (@2x) art is in use
		 */
		boolean isHighDensity();

		void showBanner(boolean show);

		void notifyEvent(int event);
	}

	private RelativeLayout rootLayout;
	/**
	 * The billing helper's report listener; null when billing is not available.
	 */
	protected ReportListener reportListener;

	public static RGame getContext() {
		return context;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Set before anything else, because getContext() returns null until this line runs and the
		// loaders and scenes call it.
		context = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Longer side as width and shorter as height, so the camera is landscape whichever way the
		// metrics report the screen.
		float screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		float screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

		CAMERA_HEIGHT = GameConfig.designHeight * SCALE_FACTOR;
		// The height is fixed and the width follows the screen's ratio: a height of 480 on a
		// 1920x1080 screen gives 480 * 1920 / 1080 = 853.3, rounded to 853.
		CAMERA_WIDTH = Math.round(CAMERA_HEIGHT * screenWidth / screenHeight);
		CAMERA_HALF_WIDTH = CAMERA_WIDTH / 2;
		CAMERA_HALF_HEIGHT = CAMERA_HEIGHT / 2;

		TimeScale.setScale(SCALE_FACTOR);
		com.zensarel.game.zombieage2.utils.GameConfig.setScale(SCALE_FACTOR);
		// This must come after the camera size is set, since the deviation is worked out from
		// CAMERA_WIDTH and CAMERA_HEIGHT.
		GameConfig.updateDeviation();

		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, GameConfig.getScreenOrientation(),
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback callback) {
		// Set before loadResources, because EntityFactory builds every text and sprite with
		// RGame.vbo.
		vbo = getVertexBufferObjectManager();
		// Texture names used in loadResources are then relative to assets/gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		loadResources();
		// The engine goes on to create the scene only after this call, so all loading must be done
		// by now.
		callback.onCreateResourcesFinished();
	}

	/**
	 * Loads the texture packs and fonts the scenes use.
	 */
	protected abstract void loadResources();

	public abstract GameRef getGameRef();

	/**
	 * The engine's view fills a RelativeLayout, which also holds the ad banner.
	 */
	@Override
	protected void onSetContentView() {
		rootLayout = new RelativeLayout(this);
		// The engine's view is the gamepad view: its key and stick events go to the scenes' mappers.
		GameControllerView view = new GameControllerView(this);
		view.setGameControllerListener(ControllerManager.getInstance());
		// The base class renders into mRenderSurfaceView, so the gamepad view must be put there
		// before the renderer is attached.
		mRenderSurfaceView = view;
		mRenderSurfaceView.setRenderer(mEngine);
		rootLayout.addView(mRenderSurfaceView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Key events go only to a focused view; without focus the gamepad view gets no keys.
		view.requestFocus();
		show();
	}

	@Override
	public void show() {
		setContentView(rootLayout);
	}

	@Override
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public Camera getCamera() {
		return mEngine.getCamera();
	}

	@Override
	public ReportListener getListener() {
		return getReportListener();
	}

	public ReportListener getReportListener() {
		return reportListener;
	}

	/**
	 * The scene with the given id is in front now (SceneManager keeps the id).
	 */
	public void setCurrentSceneId(int sceneId) {
		SceneManager.notifySceneChanged(sceneId);
	}

	/**
	 * Shows the dialog (a scene, such as the progress scene) over the current scene.
	 */
	@Override
	public void showDialog(Tickable dialog) {
		// The dialog must be a BaseScene; any other Tickable fails this cast.
		final BaseScene scene = (BaseScene) dialog;
		// Attached on the update thread, so the scene graph is not changed in the middle of an
		// update.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				scene.attachAsChild(getTopScene(), true, false, null);
			}
		});
	}

	/**
	 * Follows the child scenes down to the last one. The engine must already have a scene, or this
	 * throws.
	 */
	private Scene getTopScene() {
		Scene scene = mEngine.getScene();
		while (scene.hasChildScene()) {
			scene = scene.getChildScene();
		}
		return scene;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the system never closes the activity on it; the top
		// scene's back() decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onHandleKeyBack();
			return true;
		}
		// Keyboard keys (and those the gamepad view left) move the focus of the shown scene's mapper.
		if (ControllerManager.getInstance().onKeyDown(keyCode)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (ControllerManager.getInstance().onKeyUp(keyCode)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The back key goes to the current scene: the top child scene of the engine's scene.
	 */
	@Override
	public void onHandleKeyBack() {
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// No scene is set until the first one is shown; until then, back is ignored.
				if (mEngine.getScene() != null) {
					getTopScene().back();
				}
			}
		});
	}

	@Override
	public void exitGame() {
		finish();
	}

	@Override
	public void onLoadComplete() {
		GameConfig.setLoaded(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			onGainFocus();
		} else {
			onLostFocus();
		}
	}

	@Override
	public void onLostFocus() {
		Logger.info("RGame::onLostFocus()");
	}

	@Override
	public void onGainFocus() {
		Logger.info("RGame::onGainFocus()");
	}

	public void toastOnUIThread(final String text) {
		// A toast must be made on the UI thread, so this may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RGame.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void restartActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// recreate() builds a new engine, and FontLoader then loads its fonts again for
				// it.
				recreate();
			}
		});
	}

	public void gotoLink(final String link) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (ActivityNotFoundException e) {
					Logger.error("RGame::gotoLink() - no app opens ", link);
				}
			}
		});
	}

	@Override
	public String getMarketLink() {
		// A market: link needs a store app; without one, gotoLink only logs.
		return "market://details?id=" + getPackageName();
	}

	public String getFacebookLink(String appId) {
		return "https://www.facebook.com/" + appId;
	}

	@Override
	public void likeUs() {
		gotoLink(GameConfig.facebookUrl);
	}

	@Override
	public void rateMe() {
		gotoLink(getMarketLink());
	}
}
