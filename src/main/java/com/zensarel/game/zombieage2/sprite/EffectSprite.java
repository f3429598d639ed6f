/*
 * Plays frame-by-frame animations on a sprite built from a tiled texture region, and reports
 * progress to an optional listener. Each animate overload loads the one shared animation data
 * object and then calls beginAnimation, which only arms state. The real work happens in
 * onManagedUpdate: on the first tick after arming it shows the first frame, and on every tick it
 * converts elapsed seconds to nanoseconds, consumes whole cycles and picks the frame for the
 * remaining time. A frame is shown by changing currentTileIndex and refreshing texture
 * coordinates, which read the tile through the overridden getTextureRegion. Clearing the running
 * flag halts playback.
 */
package com.zensarel.game.zombieage2.sprite;

import org.andengine.entity.sprite.AnimationData;
import org.andengine.entity.sprite.IAnimationData;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EffectSprite extends Sprite
{
	/**
	 * Set after the superclass constructor returns, so it is null while that constructor runs;
	 * getTextureRegion relies on this.
	 */
	private ITiledTextureRegion tiledTextureRegion;
	/**
	 * Index into tiledTextureRegion of the tile being drawn; this is not the position within the
	 * animation sequence.
	 */
	private int currentTileIndex;

	/**
	 * Gates all animation work in onManagedUpdate; cleared by stopAnimation,
	 * changeTiledTextureRegion and a finished finite animation.
	 */
	private boolean running;

	/**
	 * False together with elapsedTime == 0 marks an animation that has been armed but has not yet
	 * shown its first frame.
	 */
	private boolean started;

	/**
	 * Loop count that means repeat forever; no cycle counting and no finish callback happen for
	 * it.
	 */
	private final static int INFINITE_LOOP_COUNT = -1;
	/**
	 * Reused by every animate call through set(...), so starting a new animation overwrites the
	 * previous one in place.
	 */
	private final IAnimationData animationData = new AnimationData();

	/**
	 * Nanoseconds into the current cycle; whole cycles are subtracted as they complete.
	 */
	private long elapsedTime;
	/**
	 * Counts down once per completed cycle; going below zero ends a finite animation.
	 */
	private int remainingLoops;
	/**
	 * Position within the animation sequence, kept so a frame change is reported only when the
	 * computed position differs.
	 */
	private int currentFrame; 
	private AnimationListener listener;

	/**
	 * Each constructor forwards to a fuller one; when no size is given, the tiled region's width
	 * and height are used, and when no buffer is given, a new
	 * HighPerformanceSpriteVertexBufferObject with DrawType.STATIC and the default attributes is
	 * built.
	 */
	public EffectSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject)
	{
		this(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight(), pTiledTextureRegion, pSpriteVertexBufferObject);
	}

	public EffectSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject, final ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight(), pTiledTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
	}

	public EffectSprite(final float pX, final float pY, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public EffectSprite(final float pX, final float pY, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
	}

	public EffectSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType)
	{
		this(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight(), pTiledTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public EffectSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram)
	{
		this(pX, pY, pTiledTextureRegion.getWidth(), pTiledTextureRegion.getHeight(), pTiledTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject)
	{
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, pSpriteVertexBufferObject, PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject, final ShaderProgram pShaderProgram)
	{
		// The sprite starts out drawing tile 0, which is the region passed to the superclass.
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion.getTextureRegion(0), pSpriteVertexBufferObject, pShaderProgram);
		this.tiledTextureRegion = pTiledTextureRegion;
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram)
	{
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType)
	{
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, new HighPerformanceSpriteVertexBufferObject(pVertexBufferObjectManager, 20, pDrawType, true, Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT));
	}

	public EffectSprite(final float pX, final float pY, final float pWidth, final float pHeight, ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram)
	{
		this(pX, pY, pWidth, pHeight, pTiledTextureRegion, new HighPerformanceSpriteVertexBufferObject(pVertexBufferObjectManager, 20, pDrawType, true, Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT), pShaderProgram);
	}

	/**
	 * Resets the loop budget from the freshly set data and zeroes elapsed time, so the next
	 * onManagedUpdate treats this as a new start even if an animation was already running.
	 */
	private void beginAnimation(final AnimationListener pAnimationListener)
	{
		this.started = false;
		this.listener = pAnimationListener;
		this.remainingLoops = this.animationData.getLoopCount();
		this.elapsedTime = 0;
		this.running = true;
	}

	/**
	 * Each frame lasts pFrameDuration, runs across all tiles of the current region, and begins at
	 * pFirstFrameIndex.
	 */
	public void animateFromFrame(final long pFrameDuration, final int pFirstFrameIndex, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDuration, this.getTileCount(), pFirstFrameIndex);
		this.beginAnimation(pAnimationListener);
	}

	public void animateDuration(final long pDuration, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pDuration, this.getTileCount());
		this.beginAnimation(pAnimationListener);
	}

	public void animateDurationLooping(final long pDuration, final boolean pLooping, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pDuration, this.getTileCount(), pLooping);
		this.beginAnimation(pAnimationListener);
	}

	public void animateData(final IAnimationData pAnimationData, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pAnimationData);
		this.beginAnimation(pAnimationListener);
	}

	/**
	 * pLoopCount is how many extra cycles follow the first; see the countdown in onManagedUpdate.
	 */
	public void animateRange(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount);
		this.beginAnimation(pAnimationListener);
	}

	public void animateRangeLooping(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLooping, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLooping);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFramesFrom(final long[] pFrameDurations, final int pFirstFrameIndex, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFirstFrameIndex);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFrames(final long[] pFrameDurations, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFramesLooping(final long[] pFrameDurations, final boolean pLooping, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pLooping);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFrameIndicesFrom(final long[] pFrameDurations, final int[] pFrameIndices, final int pFirstFrameIndex, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFrameIndices, pFirstFrameIndex);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFrameIndices(final long[] pFrameDurations, final int[] pFrameIndices, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFrameIndices);
		this.beginAnimation(pAnimationListener);
	}

	public void animateFrameIndicesLooping(final long[] pFrameDurations, final int[] pFrameIndices, final boolean pLooping, final AnimationListener pAnimationListener)
	{
		this.animationData.set(pFrameDurations, pFrameIndices, pLooping);
		this.beginAnimation(pAnimationListener);
	}

	/**
	 * Stops any animation first, so the old frame data is not applied to tiles of the new region.
	 */
	public void changeTiledTextureRegion(ITiledTextureRegion pTiledTextureRegion)
	{
		this.stopAnimation();

		// The blend function is set up again only when the new region lives on a different
		// texture; regions sharing a texture keep the current blending.
		if (pTiledTextureRegion.getTexture() != this.tiledTextureRegion.getTexture())
		{
			initBlendFunction(pTiledTextureRegion.getTextureRegion(0));
		}
		this.tiledTextureRegion = pTiledTextureRegion;
		// The sprite is reset to tile 0 and resized to the new region; vertices, color and texture
		// coordinates are then refreshed so the change shows on the next draw.
		this.currentTileIndex = 0;
		this.setSize(pTiledTextureRegion.getWidth(), this.tiledTextureRegion.getHeight());

		this.onUpdateVertices();
		this.onUpdateColor();
		this.onUpdateTextureCoordinates();
	}

	/**
	 * These overloads start the matching animate* variant with no listener, so no callbacks fire.
	 */
	public void animate(final long pFrameDuration)
	{
		this.animateDuration(pFrameDuration, null);
	}

	public void animate(final long pFrameDuration, final int pFirstTileIndex)
	{
		this.animateFromFrame(pFrameDuration, pFirstTileIndex, null);
	}

	public void animate(final long pDuration, final boolean pLooping)
	{
		this.animateDurationLooping(pDuration, pLooping, null);
	}

	public void animate(final IAnimationData pAnimationData)
	{
		this.animateData(pAnimationData, null);
	}

	public void animate(final long[] pFrameDurations)
	{
		this.animateFrames(pFrameDurations, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstFrameIndex)
	{
		this.animateFramesFrom(pFrameDurations, pFirstFrameIndex, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount)
	{
		this.animateRange(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLooping)
	{
		this.animateRangeLooping(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLooping, null);
	}

	public void animate(final long[] pFrameDurations, final boolean pLooping)
	{
		this.animateFramesLooping(pFrameDurations, pLooping, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrameIndices)
	{
		this.animateFrameIndices(pFrameDurations, pFrameIndices, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrameIndices, final int pFirstFrameIndex)
	{
		this.animateFrameIndicesFrom(pFrameDurations, pFrameIndices, pFirstFrameIndex, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrameIndices, final boolean pLooping)
	{
		this.animateFrameIndicesLooping(pFrameDurations, pFrameIndices, pLooping, null);
	}

	public int getCurrentTileIndex()
	{
		return this.currentTileIndex;
	}

	/**
	 * Returning the current tile makes texture coordinate updates follow currentTileIndex. Before
	 * tiledTextureRegion is assigned, for example while the superclass constructor runs, it falls
	 * back to the region the superclass holds.
	 */
	@Override
	public ITextureRegion getTextureRegion()
	{
		if (this.getTiledTextureRegion() != null)
			return this.getTiledTextureRegion().getTextureRegion(this.currentTileIndex);
		else
			return super.getTextureRegion(); 
	}

	/**
	 * Requires a tiled region to be set; the animate overloads that size the animation to all
	 * tiles read it here.
	 */
	public int getTileCount()
	{
		return this.getTiledTextureRegion().getTileCount();
	}

	public ITiledTextureRegion getTiledTextureRegion()
	{
		return this.tiledTextureRegion;
	}

	public boolean isAnimationRunning()
	{
		return this.running;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		if (this.running)
		{
			int loopCount = this.animationData.getLoopCount();
			int[] frameIndices = this.animationData.getFrames();

			final long animationDuration = this.animationData.getAnimationDuration();
			// Runs once per armed animation: it shows the first tile, which is either the first
			// frame index or frameIndices[0], and reports the start plus a frame change from -1 to
			// 0.
			if (!this.started && this.elapsedTime == 0)
			{
				this.started = true;
				
				if (frameIndices == null)
				{
					this.setCurrentTileIndex(this.animationData.getFirstFrameIndex());
				}
				else
				{
					this.setCurrentTileIndex(frameIndices[0]);
				}
				this.currentFrame = 0;

				if (this.listener != null)
				{
					this.listener.onAnimationStarted(this, loopCount);
					this.listener.onFrameChanged(this, -1, 0);
				}
			}

			// Seconds become nanoseconds, the unit of animationDuration; for example, 0.016 s adds
			// 16,000,000 to elapsedTime.
			this.elapsedTime += (long) (pSecondsElapsed * 1000000000);
			if (loopCount == INFINITE_LOOP_COUNT)
			{
				// Every whole cycle is removed and reported. With a cycle of 600,000,000 ns and an
				// elapsedTime of 1,300,000,000, two loops are reported and 100,000,000 remains.
				while (elapsedTime > animationDuration)
				{
					this.elapsedTime -= animationDuration;
					if (this.listener != null)
					{
						this.listener.onLoopFinished(this, this.remainingLoops, loopCount);
					}
				}
			}
			else
			{
				// Trace with loopCount 2: remainingLoops goes 2→1 and 1→0, each reported, and then
				// 0→-1, which breaks without a report. The animation therefore plays three cycles,
				// that is loopCount + 1.
				while (elapsedTime > animationDuration)
				{
					this.elapsedTime -= animationDuration;
					this.remainingLoops--;
					if (this.remainingLoops < 0)
						break;
					
					if (this.listener != null)
					{
						this.listener.onLoopFinished(this, this.remainingLoops, loopCount);
					}
				}
			}
			
			// A finished animation leaves the last tile it showed on screen and reports completion
			// once, because running is cleared.
			if (loopCount != INFINITE_LOOP_COUNT && this.remainingLoops < 0)
			{
				this.running = false;
				if (this.listener != null)
					this.listener.onAnimationFinished(this);
			}
			else
			{
				// The frame position within the cycle is mapped to a tile: with no frameIndices it
				// is an offset from the first frame index, otherwise it is looked up in
				// frameIndices.
				int frame = this.animationData.calculateCurrentFrameIndex(this.elapsedTime);
				if (this.currentFrame != frame)
				{
					if (frameIndices == null)
					{
						this.setCurrentTileIndex(this.animationData.getFirstFrameIndex() + frame);
					}
					else
					{
						this.setCurrentTileIndex(frameIndices[frame]);
					}		
					
					if (this.listener != null)
					{
						this.listener.onFrameChanged(this, this.currentFrame, frame);
					}
				}						
				this.currentFrame = frame;
			}
		}
	}

	/**
	 * Refreshing the texture coordinates makes the new tile visible, because they are read through
	 * getTextureRegion.
	 */
	public void setCurrentTileIndex(final int pTileIndex)
	{
		this.currentTileIndex = pTileIndex;
		this.onUpdateTextureCoordinates();
	}

	public void stopAnimation()
	{
		this.running = false;
	}

	/**
	 * Halts playback and pins the sprite to the given tile.
	 */
	public void stopAnimation(final int pTileIndex)
	{
		this.running = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	/**
	 * Callbacks fire from onManagedUpdate on the update thread. onFrameChanged passes positions
	 * within the sequence, not tile indices, and uses -1 as the old position at start.
	 */
	public static interface AnimationListener
	{
		public void onAnimationStarted(final EffectSprite pAnimatedSprite, final int pRemainingLoopCount);
		public void onLoopFinished(final EffectSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);
		public void onFrameChanged(final EffectSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);
		public void onAnimationFinished(final EffectSprite pAnimatedSprite);
	}
}
