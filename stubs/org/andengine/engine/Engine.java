// Stand-in for AndEngine's (GLES2) Engine: the game loop without a renderer. Once started it ticks 60 times per second
// of clock time from a Handler on the main looper (under Robolectric, advancing the main looper's clock runs the
// game); each tick runs the Runnables posted with runOnUpdateThread, then the scene's update. Touches from the
// RenderSurfaceView go through the touch controller, are converted to scene coordinates and handed to the scene. It
// also holds the texture, font and vertex buffer managers.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.runnable.RunnableHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.controller.ITouchController;
import org.andengine.input.touch.controller.ITouchEventCallback;
import org.andengine.input.touch.controller.MultiTouchController;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements OnTouchListener, ITouchEventCallback {
	private static final double TICK_MILLIS = 1000.0 / 60;

	private final EngineOptions mEngineOptions;
	protected final Camera mCamera;
	protected Scene mScene;

	private final RunnableHandler mUpdateThreadRunnableHandler = new RunnableHandler();
	private ITouchController mTouchController;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			Engine.this.onTick();
		}
	};
	private boolean mRunning;
	private long mLastTickMillis;
	private double mNextTickMillis;


	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
		this.setTouchController(new MultiTouchController());
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public void setTouchController(final ITouchController pTouchController) {
		this.mTouchController = pTouchController;
		pTouchController.setTouchEventCallback(this);
	}

	public void setSurfaceSize(final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mCamera.setSurfaceSize(0, 0, pSurfaceWidth, pSurfaceHeight);
	}

	/** Runs the Runnable at the start of the next tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnableHandler.postRunnable(pRunnable);
	}

	public synchronized void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mNextTickMillis = this.mLastTickMillis;
			this.scheduleTick();
		}
	}

	public synchronized void stop() {
		if (this.mRunning) {
			this.mRunning = false;
			this.mHandler.removeCallbacks(this.mTick);
		}
	}

	public void onDestroy() {
		this.stop();
	}

	/**
	 * AndEngine's Engine updates back to back on its own thread; here ticks keep a 1000/60 ms
	 * grid: 16.67, 33.33, 50 ms past start, posted at their ceilings (+17, +34, +50). A tick that
	 * falls behind restarts the grid one step past now, so missed ticks never run.
	 */
	private void scheduleTick() {
		final long now = SystemClock.uptimeMillis();
		this.mNextTickMillis += Engine.TICK_MILLIS;
		if (this.mNextTickMillis < now) {
			this.mNextTickMillis = now + Engine.TICK_MILLIS;
		}
		this.mHandler.postAtTime(this.mTick, (long) Math.ceil(this.mNextTickMillis));
	}

	private void onTick() {
		if (!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
		this.mLastTickMillis = now;
		this.onUpdate(secondsElapsed);
		if (this.mRunning) {
			this.scheduleTick();
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mUpdateThreadRunnableHandler.onUpdate(pSecondsElapsed);
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** A MotionEvent on the RenderSurfaceView; ignored while the engine is stopped. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pSurfaceMotionEvent) {
		if (!this.mRunning) {
			return false;
		}
		if (pView.getWidth() > 0 && pView.getHeight() > 0 && (pView.getWidth() != this.mCamera.getSurfaceWidth() || pView.getHeight() != this.mCamera.getSurfaceHeight())) {
			this.setSurfaceSize(pView.getWidth(), pView.getHeight());
		}
		this.mTouchController.onHandleMotionEvent(pSurfaceMotionEvent);
		return true;
	}

	/** A TouchEvent in surface pixels: converted to scene coordinates and handed to the scene. */
	@Override
	public boolean onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		final Scene scene = this.mScene;
		if (scene == null) {
			return false;
		}
		final Camera camera = this.mCamera;
		camera.convertSurfaceToSceneTouchEvent(pSurfaceTouchEvent, camera.getSurfaceWidth() > 0 ? camera.getSurfaceWidth() : (int) camera.getWidth(), camera.getSurfaceHeight() > 0 ? camera.getSurfaceHeight() : (int) camera.getHeight());
		return scene.onSceneTouchEvent(pSurfaceTouchEvent);
	}
}
