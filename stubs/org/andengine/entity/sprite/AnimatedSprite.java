// Stand-in for AndEngine's (GLES2) AnimatedSprite: a TiledSprite that steps through frames of its tiles as the engine
// updates it (frame durations in ms, a loop count: LOOP_CONTINUOUS = endless, N = N + 1 passes), telling its
// listener of the start, frame changes, finished loops and the finish.
package org.andengine.entity.sprite;

import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = IAnimationData.LOOP_CONTINUOUS;

	private boolean mAnimationRunning;
	private boolean mAnimationStartedFired;
	private int mCurrentFrameIndex;
	private long mAnimationProgress;
	private int mRemainingLoopCount;
	private final AnimationData mAnimationData = new AnimationData();
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
	}

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pTiledSpriteVertexBufferObject, pShaderProgram);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final int loopCount = this.mAnimationData.getLoopCount();
		if (!this.mAnimationStartedFired) {
			this.mAnimationStartedFired = true;
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationStarted(this, loopCount);
				this.mAnimationListener.onAnimationFrameChanged(this, -1, 0);
			}
		}
		final long duration = this.mAnimationData.getAnimationDuration();
		this.mAnimationProgress += (long) (pSecondsElapsed * 1000000000L);
		while (duration > 0 && this.mAnimationProgress > duration) {
			this.mAnimationProgress -= duration;
			if (loopCount != LOOP_CONTINUOUS) {
				this.mRemainingLoopCount--;
				if (this.mRemainingLoopCount < 0) {
					break;
				}
			}
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationLoopFinished(this, this.mRemainingLoopCount, loopCount);
			}
		}
		if (loopCount != LOOP_CONTINUOUS && this.mRemainingLoopCount < 0) {
			this.mAnimationRunning = false;
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationFinished(this);
			}
			return;
		}
		final int frameIndex = this.mAnimationData.calculateCurrentFrameIndex(this.mAnimationProgress);
		if (frameIndex != this.mCurrentFrameIndex) {
			final int oldFrameIndex = this.mCurrentFrameIndex;
			this.mCurrentFrameIndex = frameIndex;
			this.showFrame(frameIndex);
			if (this.mAnimationListener != null) {
				this.mAnimationListener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
			}
		}
	}

	private void showFrame(final int pFrameIndex) {
		final int[] frames = this.mAnimationData.getFrames();
		this.setCurrentTileIndex(frames == null ? this.mAnimationData.getFirstFrameIndex() + pFrameIndex : frames[pFrameIndex]);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public void animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mAnimationData.set(pFrameDurationEach, this.getTileCount(), pLoopCount);
		this.initAnimation(pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mAnimationData.set(pFrameDurations, pLoopCount);
		this.initAnimation(pAnimationListener);
	}

	/* The first frame shows at once; the listener hears of the start at the next update. */
	private void initAnimation(final IAnimationListener pAnimationListener) {
		this.mAnimationListener = pAnimationListener;
		this.mRemainingLoopCount = this.mAnimationData.getLoopCount();
		this.mAnimationProgress = 0;
		this.mCurrentFrameIndex = 0;
		this.mAnimationStartedFired = false;
		this.showFrame(0);
		this.mAnimationRunning = true;
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}
}
