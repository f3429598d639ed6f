// Stand-in for AndEngine's (GLES2) BaseGameActivity: onCreate asks the subclass for its engine options, creates the
// engine, sets a RenderSurfaceView as content, then runs the subclass's create steps in order (resources, scene - which
// becomes the engine's scene - and populate), each continuing from its callback. The engine runs while the activity is
// resumed and the game is created (onResumeGame starts it, onPauseGame stops it).
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGamePaused = true;
	private boolean mGameCreated;
	private boolean mResumed;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions());
		this.applyEngineOptions();
		this.onSetContentView();
		// Here the create steps (resources, scene, populate) run straight from onCreate, before
		// any surface exists. AndEngine's BaseGameActivity runs them only once its GL surface has
		// been created.
		this.onCreateGame();
	}

	private void onCreateGame() {
		final OnPopulateSceneCallback onPopulateSceneCallback = new OnPopulateSceneCallback() {
			@Override
			public void onPopulateSceneFinished() {
				BaseGameActivity.this.mGameCreated = true;
				if (BaseGameActivity.this.mResumed && BaseGameActivity.this.mGamePaused) {
					BaseGameActivity.this.onResumeGame();
				}
			}
		};
		final OnCreateSceneCallback onCreateSceneCallback = new OnCreateSceneCallback() {
			@Override
			public void onCreateSceneFinished(final Scene pScene) {
				BaseGameActivity.this.mEngine.setScene(pScene);
				try {
					BaseGameActivity.this.onPopulateScene(pScene, onPopulateSceneCallback);
				} catch (final Exception e) {
					throw new RuntimeException("onPopulateScene failed", e);
				}
			}
		};
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					try {
						BaseGameActivity.this.onCreateScene(onCreateSceneCallback);
					} catch (final Exception e) {
						throw new RuntimeException("onCreateScene failed", e);
					}
				}
			});
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new RuntimeException("onCreateResources failed", e);
		}
	}

	public void onResumeGame() {
		this.mEngine.start();
		this.mGamePaused = false;
	}

	public void onPauseGame() {
		this.mGamePaused = true;
		this.mEngine.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mResumed = true;
		this.mRenderSurfaceView.onResume();
		if (this.mGameCreated && this.mGamePaused) {
			this.onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mResumed = false;
		this.mRenderSurfaceView.onPause();
		if (!this.mGamePaused) {
			this.onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the engine is destroyed here. AndEngine's BaseGameActivity also calls
		// onDestroyResources and onGameDestroyed, which this stub's IGameInterface does not
		// declare.
		this.mEngine.onDestroy();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	protected void onSetContentView() {
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		this.setContentView(this.mRenderSurfaceView, BaseGameActivity.createSurfaceViewLayoutParams());
	}

	protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	private void applyEngineOptions() {
		final EngineOptions engineOptions = this.mEngine.getEngineOptions();
		if (engineOptions.isFullscreen()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (engineOptions.getScreenOrientation() != null) {
			this.setRequestedOrientation(engineOptions.getScreenOrientation().getActivityInfoOrientation());
		}
	}
}
