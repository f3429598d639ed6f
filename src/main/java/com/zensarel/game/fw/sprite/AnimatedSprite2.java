/*
 * Plays a multi-part sprite-sheet animation as one entity. Each bitmap named in a SpriteSheetData
 * gets a FlippableSprite from a SpritePool, and each frame of a sequence lists which of those
 * sprites to show, with an offset, rotation, scale and alpha for each. Data must be loaded with
 * setAnimationData or updateAnimationData before any play call, because playback looks sequences
 * up in animationData and looks sprites up by slot. onManagedUpdate advances frames on a timer and
 * drives an optional shake, showFrame lays the sprites out around this entity's position, and
 * onManagedDraw draws the sprites itself. Flip, tint, variant, z-index and visibility settings are
 * passed on to each frame sprite.
 */
package com.zensarel.game.fw.sprite;

import android.graphics.Color;
import android.graphics.PointF;

import com.badlogic.gdx.utils.Array;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

import com.zensarel.game.fw.utils.TextureUtils;

public class AnimatedSprite2 extends Entity
{
	public interface AnimationListener
	{
		void onSequenceStarted(AnimatedSprite2 target);

		void onSequenceEnded(AnimatedSprite2 target);

		void onFrameChanged(AnimatedSprite2 target, int index);
	}
	
	public static final int VARIANT_FIRST = 0;
    public static final int VARIANT_SECOND = 1;
	
	public static final int FORWARD_ONLY = 0;
	public static final int PING_PONG = 1;
	/**
	 * Current sheet data; it is null until a load method runs, and while it is null every sequence
	 * lookup finds nothing.
	 */
	public SpriteSheetData animationData;

	protected TexturePackTextureRegionLibrary textureLibrary;
	/**
	 * Sequence being played; showFrame does nothing while it is null, and setAnimationData clears
	 * it.
	 */
	private AnimationData currentSequence;
	/**
	 * Replaced on each playSequence call, so a play call without a listener drops the previous
	 * one.
	 */
	private AnimationListener listener;
	/**
	 * Local polygon as x,y pairs, built lazily by getSceneVertices or replaced by setVertices;
	 * sceneVertices is the reused output buffer of the same length.
	 */
	private float[] vertices;
	private float[] sceneVertices;
	/**
	 * Texture variant, 0 or 1, inserted after a "$" when texture names are looked up.
	 */
	private int variant;
	private boolean flippedHorizontal;
	private boolean flippedVertical;
	private boolean shaking;
	private float shakeDuration;
	private float shakeIntensity;
	private int loopMode = FORWARD_ONLY;
	/**
	 * Local point that getScenePivot maps to scene space; each load resets it to half the width
	 * and height.
	 */
	private float[] pivot = { 0, 0 };
	private float[] scenePivot = { 0, 0 };
	protected SpritePool spritePool;

	private float scale;
	private int playDirection;
	/**
	 * One slot per sheet bitmap, in the sheet's bitmap order, so FrameData.spriteIndex indexes
	 * into it; updateAnimationData can leave null slots.
	 */
	protected Array<FlippableSprite> frameSprites;
	private float frameRate;
	private int frameCount;
	/**
	 * Playback state: -2 means stopped, -1 loops forever, 0 marks the current pass as the last,
	 * and a positive value counts the passes still to come.
	 */
	private int repeatsLeft;
	private int frameIndex;
	/**
	 * Seconds gathered toward the next frame step; leftover time carries over to the next update.
	 */
	private float frameTimer;
	/**
	 * Position restored when the shake ends; it is captured only when a shake starts from rest.
	 */
	private float shakeOriginX;
	private float shakeOriginY;
	private float shakeElapsed;
	protected PhysicsHandler physics;
	protected String currentName;

	public AnimatedSprite2(SpritePool pSpritePool)
	{
		super();
		spritePool = pSpritePool;
		scale = -1;
		playDirection = 1;
		frameSprites = new Array<FlippableSprite>();
		frameRate = 24;
		scale = 1.0f;
		repeatsLeft = -2;
		frameIndex = 0;
		frameTimer = 0;

		// Registered as an update handler so that the velocity, acceleration and angular velocity
		// setters move this entity on each update.
		physics = new PhysicsHandler(this);

		registerUpdateHandler(physics);

		pivot[0] = getWidth() * 0.5f;
		pivot[1] = getHeight() * 0.5f;

		currentName = "";
	}

	/**
	 * Keeps the part before the first '#', e.g. "arm#2" gives "arm"; a name without '#' comes back
	 * whole.
	 */
	public static String stripAnchor(String name)
	{
		int idx = name.indexOf("#");

		return name.substring(0, (idx < 0) ? name.length() : idx);
	}

	/**
	 * Exact-name linear search that returns the first match, or null when no data is loaded or no
	 * sequence matches.
	 */
	private AnimationData findSequence(final String seqName)
	{
		if (animationData == null)
		{
			return null;
		}

		for (int i = 0; i < animationData.animations.length; i++)
		{
			if (animationData.animations[i].name.equals(seqName))
			{
				return animationData.animations[i];
			}
		}

		return null;
	}

	/**
	 * Lays out one frame sprite for one frame entry; an empty slot does nothing. The entry's
	 * offset is multiplied by the sheet scale and this entity's scale, e.g. x 10 with scale 2 and
	 * scale X 1.5 puts the sprite 30 units from getX(). A sprite whose active flag is false is
	 * hidden instead.
	 */
	private void applyFrame(final FrameData pFrameData)
	{
		FlippableSprite sprite = frameSprites.get(pFrameData.spriteIndex);

		if (sprite != null)
		{
			sprite.clearUpdateHandlers();

			if (!sprite.active)
			{
				sprite.setVisible(false);
				return;
			}

			sprite.setVisible(true);

			sprite.setPositionWithOffset(getX(), getY(), pFrameData.x * scale * getScaleX(), pFrameData.y * scale * getScaleY());
			sprite.setRotation(pFrameData.rotation);
			sprite.setScaleX(pFrameData.scaleX * getScaleX());
			sprite.setScaleY(pFrameData.scaleY * getScaleY());
			sprite.setAlpha(getAlpha() * pFrameData.alpha);

		}
	}

	public void setCurrentName(String currentName)
	{
		this.currentName = currentName;
	}

	public void setLoopMode(int mode)
	{
		loopMode = mode;
	}

	/**
	 * Only 0 and 1 are accepted; any other value leaves the variant and the textures as they were.
	 * Each existing sprite reloads its region from its stored label, so a variant texture replaces
	 * the plain one wherever a variant texture exists.
	 */
	public void setVariant(int pVariant)
	{
		if (pVariant != 0 && pVariant != 1)
		{
			return;
		}

		variant = pVariant;

		for (int j = 0; j < frameSprites.size; j++)
		{
			FlippableSprite sprite = frameSprites.get(j);

			if (sprite != null)
			{
				// The label may still hold a '#' suffix, which is stripped as in
				// setAnimationData.
				sprite.setTextureRegion(getTextureRegion(stripAnchor(sprite.getLabel())));
			}
		}
	}

	public void setVelocityX(final float pVelocityXPerSecond)
	{
		physics.setVelocityX(pVelocityXPerSecond);
	}

	public boolean isFlippedHorizontal()
	{
		return flippedHorizontal;
	}

	public void setVelocityY(final float pVelocityYPerSecond)
	{

		physics.setVelocityY(pVelocityYPerSecond);
	}

	/**
	 * With sort, the parent's children are sorted before and after the change, so draw order
	 * follows the new depth at once; without it, the depth takes effect at the parent's next sort.
	 */
	public void setLayer(int depth, final boolean sort)
	{
		if (sort)
		{
			getSpritePool().sortChildren();
			setZIndex(depth);
			getSpritePool().sortChildren();
		}
		else
		{
			setZIndex(depth);
		}
	}

	/**
	 * A shake started during another one first snaps back to the stored origin and keeps that
	 * origin, so repeated shakes don't drift; duration, intensity and elapsed time restart in both
	 * cases. Intensity is the largest offset from the origin on each axis.
	 */
	public void shake(float pDuration, float pIntensity)
	{
		if (shaking)
		{
			this.setPosition(shakeOriginX, shakeOriginY);
		}
		else
		{
			shakeOriginX = this.getX();
			shakeOriginY = this.getY();
			shaking = true;
		}

		shakeDuration = pDuration;
		shakeIntensity = pIntensity;
		shakeElapsed = 0;
	}

	/**
	 * Loop count -1 plays the sequence until something else stops it.
	 */
	public void play(String sequenceName)
	{
		playSequence(sequenceName, 0, -1, null);
	}

	/**
	 * A loop count of N plays N+1 passes, as traced in onManagedUpdate.
	 */
	public void playRepeated(String sequenceName, int loopCount)
	{
		playSequence(sequenceName, 0, loopCount, null);
	}

	public void playFromFrame(String sequenceName, int frameStart, int loopCount)
	{
		playSequence(sequenceName, frameStart, loopCount, null);
	}

	/**
	 * Does nothing for an unknown name or a loop count below -1. Otherwise it fires
	 * onSequenceStarted, starts from pFrameStart when that index lies inside the sequence
	 * (otherwise from frame 0), and shows the frame at once. Loop mode is reset to FORWARD_ONLY
	 * and the direction is made positive, so setLoopMode(PING_PONG) or a negative setPlayDirection
	 * only takes effect if called after this method.
	 */
	public void playSequence(String pSequenceName, int pFrameStart, int pLoopCount, AnimationListener pListener)
	{
		AnimationData sequence = findSequence(pSequenceName);
		if (findSequence(pSequenceName) == null)
		{
			return;
		}

		if (pLoopCount < -1)
		{
			return;
		}

		currentName = pSequenceName;
		listener = pListener;
		if (listener != null)
		{
			listener.onSequenceStarted(this);
		}

		// Any value above -2 makes onManagedUpdate begin stepping frames.
		repeatsLeft = pLoopCount;
		currentSequence = sequence;
		frameCount = currentSequence.frames.length;

		if (pFrameStart >= 0 && pFrameStart < frameCount)
		{
			frameIndex = pFrameStart;
		}
		else
		{
			frameIndex = 0;
		}

		frameTimer = 0.0f;

		setLoopMode(FORWARD_ONLY);

		playDirection = (playDirection < 0) ? -playDirection : playDirection;

		showFrame(frameIndex);
	}

	public void playRepeatedWithListener(String pAnimName, int pLoop, AnimationListener pListener)
	{
		playSequence(pAnimName, 0, pLoop, pListener);
	}

	public void playWithListener(String pAnimName, AnimationListener pListener)
	{
		playSequence(pAnimName, 0, -1, pListener);
	}

	/**
	 * Sends each current sprite back to the pool, then obtains one sprite per bitmap name and
	 * keeps it hidden until a frame shows it. The scale is always recomputed as the first bitmap's
	 * texture width over the sheet's base width, e.g. 128 / 64 = 2, and getWidth, getHeight and
	 * applyFrame multiply by it. Playback stops, and the current flip state is applied to the new
	 * sprites. An empty bitmap list throws at bitmapNames[0].
	 */
	public void setAnimationData(SpriteSheetData pSpriteSheetData, TexturePackTextureRegionLibrary pTextureLibrary)
	{
		currentSequence = null;
		scale = -1;
		playDirection = 1;
		animationData = pSpriteSheetData;
		textureLibrary = pTextureLibrary;

		String[] bitmapNames = pSpriteSheetData.bitmaps;
		int bitmapSize = bitmapNames.length;
		String bitmap;

		for (int i = frameSprites.size - 1; i >= 0; i--)
		{
			FlippableSprite sprite = frameSprites.get(i);

			if (sprite != null)
			{
				sprite.active = true;
				sprite.resetState();
				spritePool.recycle(sprite);
			}
		}

		frameSprites.clear();

		for (int i = 0; i < bitmapSize; i++)
		{
			bitmap = bitmapNames[i];

			FlippableSprite sprite = spritePool.obtain();

			frameSprites.add(sprite);

			sprite.active = true;
			sprite.setTextureRegion(getTextureRegion(stripAnchor(bitmap)));
			sprite.setLabel(bitmap);
			sprite.resetState();
			sprite.setVisible(false);

		}

		frameRate = animationData.fps;

		if (scale < 0.0f)
		{
			ITextureRegion texture = findTextureRegion(stripAnchor(bitmapNames[0]));
			scale = texture.getWidth() / pSpriteSheetData.baseWidth;
		}

		repeatsLeft = -2;
		frameIndex = 0;
		frameTimer = 0;
		pivot[0] = getWidth() * 0.5f;
		pivot[1] = getHeight() * 0.5f;

		setFlippedHorizontal(flippedHorizontal);
		setFlippedVertical(flippedVertical);

		// Sorting after the pool has given the new sprites fresh z-indexes puts them in draw
		// order.
		spritePool.sortChildren();
	}
	/**
	 * Works like setAnimationData but reuses sprites by slot and can load only some bitmaps. It
	 * returns at once when equal data is already loaded. With included indexes, all sprites are
	 * recycled first and only those bitmap indexes get a sprite, e.g. 4 bitmaps with indexes 0 and
	 * 2 give [sprite, null, sprite, null]. Without indexes, existing slots are reused and their
	 * textures reloaded. It does not set the active flag, does not sort the parent and does not
	 * clear currentSequence.
	 */
	public void updateAnimationData(SpriteSheetData pSpriteSheetData, TexturePackTextureRegionLibrary pTextureLibrary, int... pIncludedIndexes)
	{
		if (animationData != null && animationData.equals(pSpriteSheetData))
		{
			return;
		}
		
		scale = -1;
		playDirection = 1;
		
		animationData = pSpriteSheetData;
		textureLibrary = pTextureLibrary;
		
		int i, j;
		FlippableSprite sprite;
		
		// An empty index list counts as no list, so every bitmap loads.
		if (pIncludedIndexes != null && pIncludedIndexes.length == 0)
		{
			pIncludedIndexes = null;
		}

		if (pIncludedIndexes != null)
		{
			for (i = frameSprites.size - 1; i >= 0; i--)
			{
	             sprite = frameSprites.get(i);
	
	             if (sprite != null)
	             {
	                 sprite.resetState();
	                 spritePool.recycle(sprite);
	             }
	             frameSprites.removeIndex(i);
			}
		}

		String[] bitmapNames = animationData.bitmaps;
		int bitmapSize = bitmapNames.length;
		String bitmap;
		boolean isCreate = true;

		for (i = 0; i < bitmapSize; i++)
		{
			// When indexes are given, only those bitmaps get a sprite; the other slots stay empty
			isCreate = true;
			if (pIncludedIndexes != null)
			{
				isCreate = false;
				for (j = 0; j < pIncludedIndexes.length; j++)
				{
					if (i == pIncludedIndexes[j])
					{
						isCreate = true;
						break;
					}
				}
			}

			if (isCreate)
			{
	             if (i < frameSprites.size)
	             {
	                 sprite = frameSprites.get(i);
	                 if (sprite == null)
	                 {
	                     sprite = spritePool.obtain();
	                     frameSprites.set(i, sprite);
	                 }
	             }
	             else
	             {
	                 sprite = spritePool.obtain();
	                 frameSprites.add(sprite);
	             }
	
	             bitmap = bitmapNames[i];
	             sprite.setTextureRegion(getTextureRegion(stripAnchor(bitmap)));
	             sprite.setLabel(bitmap);
	             sprite.resetState();
	             sprite.setVisible(false);
			}
			else
			{
				frameSprites.add(null);
			}
		}

		// Sprites beyond the new bitmap count are recycled; empty slots are just removed.
		for (i = frameSprites.size - 1; i >= bitmapSize; i--)
		{
			if (frameSprites.get(i) != null)
			{
				frameSprites.get(i).resetState();
				spritePool.recycle(frameSprites.get(i));
			}
			frameSprites.removeIndex(i);
		}

		frameRate = animationData.fps;

		if (scale < 0.0f)
		{
			ITextureRegion textureRegion = findTextureRegion(stripAnchor(bitmapNames[0]));
			scale = textureRegion.getWidth() / animationData.baseWidth;
		}

		repeatsLeft = -2;
		frameIndex = 0;
		frameTimer = 0;
		pivot[0] = getWidth() * 0.5f;
		pivot[1] = getHeight() * 0.5f;

		setFlippedHorizontal(flippedHorizontal);
		setFlippedVertical(flippedVertical);
	}

	/**
	 * Gives a new texture to the first sprite whose label equals a find name, clears its offset,
	 * then returns, so at most one sprite changes per call. Labels are compared whole, including
	 * any '#' part, and the replacement name is looked up without stripping. Arrays of unequal
	 * length change nothing.
	 */
	public void replaceFrames(String[] findName, String[] replaceName)
	{
		if (findName.length != replaceName.length)
		{
			return;
		}

		for (int i = 0; i < findName.length; i++)
		{
			for (int j = 0; j < frameSprites.size; j++)
			{
				if (frameSprites.get(j) != null && findName[i].equals(frameSprites.get(j).getLabel()))
				{
					FlippableSprite sprite = frameSprites.get(j);

					sprite.setTextureRegion(getTextureRegion(replaceName[i]));
					sprite.setOffset(0, 0);

					return;
				}
			}
		}
	}

	/**
	 * Uses the same search as replaceFrames but keeps the offset; when the entity is flipped
	 * horizontally, it applies the flip to the sprite again and lays out the current frame again.
	 */
	public void replaceFramesFlipped(String[] findName, String[] replaceName, PointF[] vertex)
	{
		if (findName.length != replaceName.length)
		{
			return;
		}

		for (int i = 0; i < findName.length; i++)
		{
			for (int j = 0; j < frameSprites.size; j++)
			{
				if (frameSprites.get(j) != null && findName[i].equals(frameSprites.get(j).getLabel()))
				{

					FlippableSprite sprite = frameSprites.get(j);

					sprite.setTextureRegion(getTextureRegion(replaceName[i]));

					if (flippedHorizontal)
					{
						frameSprites.get(j).setFlippedHorizontal(flippedHorizontal);
						showFrame(frameIndex);
					}

					return;
				}
			}
		}
	}

	public boolean hasSequence(String stateName)
	{
		if (animationData == null)
		{
			return false;
		}

		for (int i = 0; i < animationData.animations.length; i++)
		{
			if (animationData.animations[i].name.equals(stateName))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The default polygon is the width-by-height box centred on the local origin, in the order
	 * left-top, right-top, right-bottom, left-bottom, and it is built from the size at the first
	 * call. The returned array is shared and overwritten on each call, so callers that need to
	 * keep the result must copy it.
	 */
	public float[] getSceneVertices()
	{
		if (vertices == null)
		{
			vertices = new float[8];
			sceneVertices = new float[8];

			float left = -getWidth() * 0.5f;
			float top = -getHeight() * 0.5f;
			float right = getWidth() * 0.5f;
			float bot = getHeight() * 0.5f;

			vertices[0] = left;
			vertices[1] = top;
			vertices[2] = right;
			vertices[3] = top;
			vertices[4] = right;
			vertices[5] = bot;
			vertices[6] = left;
			vertices[7] = bot;
		}

		for (int i = 0, length = vertices.length; i < length; i++)
		{
			sceneVertices[i] = vertices[i];
		}

		getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	public float getPositionX()
	{
		return getX();
	}

	public float getPositionY()
	{
		return getY();
	}

	/**
	 * Returns a shared two-element buffer that the next call overwrites.
	 */
	public float[] getScenePivot()
	{
		for (int i = 0; i < 2; i++)
		{
			scenePivot[i] = pivot[i];
		}

		getLocalToSceneTransformation().transform(scenePivot);

		return scenePivot;
	}

	public String getCurrentName()
	{
		return currentName;
	}

	public float getBaseFrameRate()
	{
		return animationData != null ? animationData.fps : 24.0f;
	}

	public float getFrameRate()
	{
		return frameRate;
	}

	/**
	 * A hidden sprite never collides. The other polygon comes from the physics sprite classes or,
	 * for a plain rectangular shape, from its four corners; any other shape type gives no
	 * collision. Each array holds length / 2 vertices.
	 */
	public boolean collidesWith(IShape pOtherShape)
	{
		if (!isVisible())
		{
			return false;
		}

		float[] ownVertices = getSceneVertices();

		if (ownVertices.length == 0)
		{
			return false;
		}

		float[] otherVertices;

		if (pOtherShape instanceof PhysicsAnimatedSprite)
		{
			otherVertices = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsSprite)
		{
			otherVertices = ((PhysicsSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsTiledSprite)
		{
			otherVertices = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof RectangularShape)
		{
			otherVertices = new float[8];
			RectangularShapeCollisionChecker.fillVertices((RectangularShape) pOtherShape, otherVertices);
		}
		else
		{
			return false;
		}

		if (otherVertices.length == 0)
		{
			return false;
		}

		return ShapeCollisionChecker.checkCollision(ownVertices, ownVertices.length / 2, otherVertices, otherVertices.length / 2);
	}

	/**
	 * The sequence must exist, which hasSequence can check; for an unknown name the null from
	 * findSequence is dereferenced.
	 */
	public int getFrameCount(String pSequenceName)
	{
		return findSequence(pSequenceName).frames.length;
	}

	public int getPlayDirection()
	{
		return playDirection;
	}

	public SpritePool getSpritePool()
	{
		return spritePool;
	}

	/**
	 * Sheet height times scale, or -1 before any data is loaded; getWidth works the same way.
	 */
	public float getHeight()
	{
		return animationData != null ? animationData.height * scale : -1.0f;
	}

	public float getWidth()
	{
		return animationData != null ? animationData.width * scale : -1.0f;
	}

	public FlippableSprite getFrame(int pIndex)
	{
		if (pIndex >= 0 && pIndex < frameSprites.size)
		{
			return frameSprites.get(pIndex);
		}

		return null;
	}

	/**
	 * Matches the whole label, including any '#' part, and returns the first hit.
	 */
	public FlippableSprite getFrameByName(String pName)
	{
		FlippableSprite sprite;

		for (int i = 0; i < frameSprites.size; i++)
		{
			sprite = frameSprites.get(i);

			if (sprite != null && sprite.getLabel().equals(pName))
			{
				return sprite;
			}
		}

		return null;
	}

	public Array<FlippableSprite> getFramesByPrefix(String pPrefix)
	{
		FlippableSprite sprite;
		Array<FlippableSprite> array = new Array<FlippableSprite>();

		for (int i = 0; i < frameSprites.size; i++)
		{
			sprite = frameSprites.get(i);

			if (sprite != null && sprite.getLabel().startsWith(pPrefix))
			{
				array.add(sprite);
			}
		}

		return array;
	}

	/**
	 * Tries the variant name first and then the plain name, e.g. "arm" with variant 1 looks up
	 * "arm$1.png", then "arm.png". It uses the library when one is set and TextureUtils otherwise,
	 * and returns null when neither name is found.
	 */
	protected ITextureRegion getTextureRegion(String pTextureRegionName)
	{
		TexturePackTextureRegion textureRegion;

		if (textureLibrary != null)
		{
			textureRegion = textureLibrary.get(pTextureRegionName + "$" + variant + ".png");

			if (textureRegion == null)
			{
				textureRegion = textureLibrary.get(pTextureRegionName + ".png");
			}

			return textureRegion;
		}
		else
		{
			ITextureRegion texture = TextureUtils.find(pTextureRegionName + "$" + variant + ".png");

			if (texture == null)
			{
				texture = TextureUtils.find(pTextureRegionName + ".png");
			}

			return texture;
		}
	}

	/**
	 * Same two-step lookup, but always through TextureUtils, even when a library is set; the load
	 * methods use it to derive the scale.
	 */
	protected ITextureRegion findTextureRegion(String pTextureRegionName)
	{
		ITextureRegion textureRegion = TextureUtils.find(pTextureRegionName + "$" + variant + ".png");

		if (textureRegion == null)
		{
			textureRegion = TextureUtils.find(pTextureRegionName + ".png");
		}

		return textureRegion;
	}

	public int getVariant()
	{
		return variant;
	}

	public float getVelocityX()
	{
		return physics.getVelocityX();
	}

	public float getVelocityY()
	{
		return physics.getVelocityY();
	}

	/**
	 * Overrides the default child drawing: only the frame sprites are drawn, in slot order, and
	 * empty slots are skipped.
	 */
	@Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera)
    {
		IEntity entity;

		if (frameSprites != null)
		{
			for (int i = 0, size = frameSprites.size; i < size; i++)
			{
				entity = frameSprites.get(i);

				if (entity != null)
				{
					entity.onDraw(pGLState, pCamera);
				}
			}
		}
	}

	/**
	 * Steps at most one frame per update. At 24 fps the interval is about 0.0417 s, so a 0.1 s
	 * update steps once and carries 0.0583 s to the next. Frame stepping is skipped while
	 * repeatsLeft is -2.
	 */
	@Override
    protected void onManagedUpdate(final float pSecondsElapsed)
    {
		if (repeatsLeft > -2)
		{
			frameTimer += pSecondsElapsed;
			float fInterval = 1f / frameRate;
			
			if (frameTimer >= fInterval)
			{
				frameTimer -= fInterval;
				
				// trueEnd is the final frame in the current direction.
				int trueEnd = (playDirection < 0 ? 0 : frameCount - 1);

				frameIndex += playDirection;

				// Forward-only play steps past its end to the start and shows it; playing
				// backward, the start is the last frame.
				if (loopMode != PING_PONG && (frameIndex < 0 || frameIndex >= frameCount))
				{
					frameIndex = playDirection < 0 ? frameCount - 1 : 0;
				}

				if (frameIndex < frameCount)
				{
					showFrame(frameIndex);
				}

				// A pass ends on reaching the last frame going forward, or frame 0 going backward.
				// With 3 frames and loop count 2, index 2 is reached three times and repeatsLeft
				// goes 2, 1, 0, then -2, at which point onSequenceEnded fires. Under PING_PONG the
				// direction reverses here.
				if (playDirection < 0 ? frameIndex <= trueEnd : frameIndex >= trueEnd)
				{
					if (loopMode == PING_PONG)
					{
						playDirection = -playDirection;
					}

					frameIndex = frameIndex < 0 ? 0 : frameIndex;

					if (repeatsLeft > 0)
					{
						repeatsLeft--;
					}
					else if (repeatsLeft == 0)
					{
						repeatsLeft = -2;

						if (listener != null)
						{
							listener.onSequenceEnded(this);
						}
					}
				}
			}
		}
		
		int displacementX;
		int displacementY;
		
		// Each update, intensity drops by intensity × dt / duration, e.g. 10 with dt 0.05 and
		// duration 0.5 becomes 9. The entity is then placed at the origin plus a random offset of
		// up to the intensity on each axis, with a random sign.
		if (shaking)
		{
			shakeElapsed += pSecondsElapsed;
			
			if (shakeIntensity > 0)
			{
				shakeIntensity -= shakeIntensity * pSecondsElapsed / shakeDuration;
			}
			
			// Once the duration has passed, the origin is restored and both rotation and rotation
			// centre are set to zero.
			if (shakeElapsed > shakeDuration)
			{
				shaking = false;
				
				shakeElapsed = 0;
				
				this.setPosition(shakeOriginX, shakeOriginY);
				this.setRotationCenter(0, 0);
				this.setRotation(0);
				
			}
			else
			{		
				displacementX = Math.random() < 0.5 ? -1 : 1;
				displacementY = Math.random() < 0.5 ? -1 : 1;
				
				this.setPosition((float)(shakeOriginX + Math.random() * shakeIntensity * displacementX), 
						(float)(shakeOriginY + Math.random() * shakeIntensity * displacementY));

			}
		}
		
		// super runs last, so the physics handler moves the entity after the frame step and the
		// shake.
		super.onManagedUpdate(pSecondsElapsed);
	}

	public boolean isFlippedVertical()
	{
		return flippedVertical;
	}

	/**
	 * Removes flips through reset, stops playback and returns every sprite to the pool, leaving
	 * frameSprites empty.
	 */
	public void clearFrames()
	{
		reset();
		repeatsLeft = -2;

		for (int i = 0; i < frameSprites.size; i++)
		{
			FlippableSprite sprite = frameSprites.get(i);

			if (sprite != null)
			{
				spritePool.recycle(sprite);
			}
		}

		frameSprites.clear();
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY)
	{
		physics.setAcceleration(pAccelerationX, pAccelerationY);
	}

	public void setAngularVelocity(final float factor)
	{
		physics.setAngularVelocity(factor);
	}

	/**
	 * Clears only the two flips; all other state stays as it was.
	 */
	@Override
    public void reset()
    {
		setFlippedHorizontal(false);
		setFlippedVertical(false);
	}

	/**
	 * Passes the colour to each frame sprite except those whose label contains "chem" or "choc";
	 * those keep their own colour.
	 */
	@Override
    public void setColor(float pRed, float pGreen, float pBlue)
    {
		super.setColor(pRed, pGreen, pBlue);
		FlippableSprite sprite;
		
		for (int i = 0; i < frameSprites.size; i++)
		{
			sprite = frameSprites.get(i);
			
			if(sprite != null && !sprite.getLabel().contains("chem") && !sprite.getLabel().contains("choc"))
			{
				sprite.setColor(pRed, pGreen, pBlue);	
			}
			
		}
	}

	public void setFlippedVertical(boolean pFlippedVertical)
	{
		flippedVertical = pFlippedVertical;
		for (int i = 0; i < frameSprites.size; i++)
		{
			FlippableSprite sprite = frameSprites.get(i);

			if (sprite != null)
			{
				sprite.setFlippedVertical(pFlippedVertical);
			}
		}
	}

	/**
	 * While playing, moving the entity lays out the current frame again, because applyFrame places
	 * the sprites from getX and getY.
	 */
	@Override
    public void setPosition(float pX, float pY)
    {
		super.setPosition(pX, pY);

		if (currentSequence != null && repeatsLeft > -2)
		{
			showFrame(frameIndex);
		}
	}

	/**
	 * Hiding also stops updates, which freezes frames, shake and physics. It moves the sprites to
	 * -500,-500, sets velocity to zero and stops playback. Showing again only turns updates back
	 * on, so a play call is needed to restart the animation.
	 */
	@Override
    public void setVisible(final boolean visible)
    {
		super.setVisible(visible);

		setIgnoreUpdate(!visible);

		if (!visible)
		{
			FlippableSprite sprite;

			for (int i = 0, size = frameSprites.size; i < size; i++)
			{
				sprite = frameSprites.get(i);

				if (sprite != null)
				{
					sprite.setPosition(-500, -500);
					sprite.setVisible(false);
				}
			}

			setVelocity(0, 0);

			repeatsLeft = -2;
		}
	}

	/**
	 * Sets the field directly and copies the depth to each sprite without sorting; setLayer does
	 * the sorting.
	 */
	@Override
    public void setZIndex(final int pZIndex)
    {
		mZIndex = pZIndex;

		IEntity sprite;

		for (int i = 0, size = frameSprites.size; i < size; i++)
		{
			sprite = frameSprites.get(i);

			if (sprite != null)
			{
				sprite.setZIndex(pZIndex);
			}
		}
	}

	/**
	 * Stores the given array itself as the collision polygon. The pivot becomes the mean of the
	 * vertices, computed with integer sums, e.g. square (0,0),(4,0),(4,4),(0,4) has totals 8,8
	 * over length 8, giving pivot (2,2).
	 */
	public void setVertices(float[] pVertices)
	{
		vertices = pVertices;
		int verticesLength = vertices.length;

		int totalX = 0;
		int totalY = 0;

		for (int i = 0; i < verticesLength / 2; i++)
		{
			totalX += vertices[i * 2 + 0];
			totalY += vertices[i * 2 + 1];
		}

		pivot[0] = (totalX * 2) / verticesLength;
		pivot[1] = (totalY * 2) / verticesLength;

		sceneVertices = new float[vertices.length];
	}

	/**
	 * Converts the 0-255 channels to 0-1, e.g. 0xFF8000 gives 1.0, about 0.502, and 0.
	 */
	public void setTint(int pTintColor)
	{
		setColor(Color.red(pTintColor) / 255f, Color.green(pTintColor) / 255f, Color.blue(pTintColor) / 255f);
	}

	public void setFlippedHorizontal(boolean pFlippedHorizontal)
	{
		flippedHorizontal = pFlippedHorizontal;

		for (int i = 0; i < frameSprites.size; i++)
		{
			FlippableSprite sprite = frameSprites.get(i);

			if (sprite != null)
			{
				sprite.setFlippedHorizontal(pFlippedHorizontal);
			}
		}
	}

	public void setFrameRate(float pFrameRate)
	{
		frameRate = pFrameRate;
	}

	public void setVelocity(float pVelocityXPerSecond, float pVelocityYPerSecond)
	{
		setVelocityX(pVelocityXPerSecond);
		setVelocityY(pVelocityYPerSecond);
	}

	/**
	 * Calls the listener first, even for an index outside the sequence, then hides every sprite
	 * and shows only those named by the frame's entries; an out-of-range index leaves every sprite
	 * hidden.
	 */
	public void showFrame(int pFrameIndex)
	{
		if (currentSequence == null)
		{
			return;
		}

		if (listener != null)
		{
			listener.onFrameChanged(this, pFrameIndex);
		}

		Sprite sprite;

		for (int j = 0; j < frameSprites.size; j++)
		{
			sprite = frameSprites.get(j);

			if (sprite != null)
			{
				sprite.setVisible(false);
			}
		}

		if (pFrameIndex < 0 || pFrameIndex >= currentSequence.frames.length)
		{
			return;
		}

		FrameData[] frameDatas = currentSequence.frames[pFrameIndex];
		int frameDatasLength = frameDatas.length;

		for (int i = 0; i < frameDatasLength; i++)
		{
			applyFrame(frameDatas[i]);
		}
	}

	/**
	 * The value is added to the frame index on each step, so 2 skips every other frame and a
	 * negative value plays backward; playSequence makes it positive again.
	 */
	public void setPlayDirection(int direction)
	{
		playDirection = direction;
	}
}
