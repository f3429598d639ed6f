/*
 * Assembles one on-screen figure from several pooled sprites and drives them with named, per-frame
 * placement data. load takes one sprite per bitmap name from a SpritePool, derives a unit scale
 * from the first texture, and builds one AnimationPlayer per animation group. On each update every
 * player advances; a player that shows a frame hides the sprites bound to it and places the
 * sprites that frame lists, relative to this entity's position, scale and alpha. Flip, color, z
 * order and visibility set on the entity are passed down to the sprites, and a PhysicsHandler
 * registered in the constructor moves the entity. recycle returns the sprites to the pool, so load
 * must run again before the object is reused.
 */
package com.zensarel.game.zombieage2.sprite;

import android.graphics.Color;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.sprite.AnimationData;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.sprite.FrameData;
import com.zensarel.game.fw.sprite.PhysicsAnimatedSprite;
import com.zensarel.game.fw.sprite.PhysicsSprite;
import com.zensarel.game.fw.sprite.PhysicsTiledSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.sprite.SpriteSheetData;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;

import app.math.TimeScale;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class CompositeSprite extends Entity {

	/**
	 * Loop modes for AnimationPlayer: MODE_ONCE jumps back to the other end after a pass, and
	 * MODE_LOOP reverses direction for ping-pong. Every play and blend call resets the mode to
	 * MODE_ONCE.
	 */
	public final static int MODE_ONCE = 0;
	public final static int MODE_LOOP = 1;

	/**
	 * Pivot in local coordinates: half of width and height after load, or the truncated vertex
	 * average after setVertices. getTransformedCenter copies it into sceneCenter before
	 * transforming.
	 */
	private float[] center = new float[] { 0, 0 };
	private float[] sceneCenter = new float[] { 0, 0 };
	/**
	 * localVertices holds x,y pairs. sceneVertices is a buffer of the same size that
	 * getTransformedVertices overwrites and returns on each call, so callers that keep the result
	 * must copy it.
	 */
	private float[] localVertices;
	private float[] sceneVertices;
	private boolean customVertices;

	protected float baseScale = TimeScale.getScale();

	protected TexturePackTextureRegionLibrary textureLibrary;

	protected SpritePool spritePool;

	protected PhysicsHandler physicsHandler;
	/**
	 * Ratio from data units to texture pixels; -1 means it has not yet been computed for the
	 * current load.
	 */
	private float unitScale;

	protected Array<FlippableSprite> sprites;
	private Array<AnimationPlayer> animations;
	private Array<String> animationNames;

	protected float height;
	protected float width;

	protected float duration;
	protected float velocityY;
	protected float velocityX;

	/**
	 * Kept so that load can apply the last flip state to newly obtained sprites.
	 */
	protected boolean flippedVertical;
	protected boolean flippedHorizontal;

	/**
	 * While set, applyFrame does nothing, so playing animations cannot make sprites reappear after
	 * hideAll.
	 */
	protected boolean hidden;

	public CompositeSprite(SpritePool pSpritePool) {
		this.spritePool = pSpritePool;
		this.unitScale = -1;

		this.sprites = new Array<FlippableSprite>();
		this.animations = new Array<CompositeSprite.AnimationPlayer>();
		this.animationNames = new Array<String>();

		// Registered as an update handler, so it moves the entity while super.onManagedUpdate
		// runs.
		this.physicsHandler = new PhysicsHandler(this);
		this.registerUpdateHandler(this.physicsHandler);

		// width and height are still zero here, so the center starts at (0, 0) until load sets
		// them.
		this.center[0] = this.getWidth() * 0.5f;
		this.center[1] = this.getHeight() * 0.5f;
	}

	/**
	 * Drops everything from the first '#' on, so "arm#2" gives "arm"; an id without '#' is
	 * returned whole. load uses the result as the texture name.
	 */
	public static String stripFragment(String id) {
		int index = id.indexOf("#");
		if (index < 0)
			index = id.length();
		return id.substring(0, index);
	}

	/**
	 * Places one sprite for the current frame. The offset is frame units times unitScale times
	 * this entity's scale; for example x 10, unitScale 0.5 and scaleX 2 give 10 pixels from mX.
	 * The sprite's scale and alpha are likewise products of the frame value and the entity value.
	 */
	private void applyFrame(FrameData f) {
		if (this.hidden) {
			return;
		}
		FlippableSprite sprite = sprites.get(f.spriteIndex);
		if (sprite != null) {
			// Clears any handlers the sprite carries, so only this frame data positions it.
			sprite.clearUpdateHandlers();
			// Inactive sprites are hidden even when the frame lists them.
			if (sprite.active) {
				sprite.setVisible(true);
				float h = f.x * unitScale;
				float v = f.y * unitScale;
				h *= this.getScaleX();
				v *= this.getScaleY();
				sprite.setPositionWithOffset(mX, mY, h, v);
				sprite.setRotation(f.rotation);
				sprite.setScaleX(f.scaleX * this.getScaleX());
				sprite.setScaleY(f.scaleY * this.getScaleY());
				sprite.setAlpha(this.getAlpha() * f.alpha);
			} else {
				sprite.setVisible(false);
			}
		}
	}

	public boolean isFacingLeft() {
		return this.flippedHorizontal;
	}

	/**
	 * Sets hidden first so that later applyFrame calls keep the sprites hidden; show undoes both
	 * steps.
	 */
	public void hideAll() {
		this.hidden = true;
		int size = this.sprites.size;
		for (int i = 0; i < size; i++) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null) {
				sprite.setVisible(false);
			}
		}
	}

	/**
	 * Tests the point against the polygon from getTransformedVertices, so it follows setVertices
	 * when that was called and the entity's scene transformation otherwise.
	 */
	public boolean isTouching(float touchX, float touchY) {
		if (!isVisible()) {
			return false;
		}

		float[] vertices = getTransformedVertices();

		if (vertices.length == 0) {
			return false;
		}

		// The point count is half the array length, which is four for the default box.
		return (ShapeCollisionChecker.checkContains(vertices, vertices.length / 2, touchX, touchY));
	}

	/**
	 * Rebuilds the sprites and players from data. It needs at least one bitmap name, because
	 * spriteNames[0] is read to size the unit.
	 */
	public void load(GroupedAnimatedSprite data, TexturePackTextureRegionLibrary pPackTextureLibrary) {
		this.unitScale = -1;
		this.textureLibrary = pPackTextureLibrary;

		String[] spriteNames = data.bitmaps;

		// recycle the current sprites
		for (int i = this.sprites.size - 1; i >= 0; i--) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null) {
				// Sprites are marked active and reset before they go back, so the pool hands them
				// out in a neutral state.
				sprite.active = true;
				sprite.resetState();
				this.spritePool.recycle(sprite);
			}
		}
		this.sprites.clear();

		// obtain one sprite per name
		for (int i = 0, len = spriteNames.length; i < len; i++) {
			String spriteName = spriteNames[i];
			FlippableSprite sprite = this.spritePool.obtain();
			this.sprites.add(sprite);
			sprite.active = true;
			// The texture lookup drops the '#' part, but the label keeps the full name, which
			// replaceTexture, findSprite and indexOfSprite match against.
			sprite.setTextureRegion(getTextureRegion(stripFragment(spriteName)));
			sprite.setLabel(spriteName);
			sprite.resetState();
			// Sprites stay hidden until a frame that lists them is shown.
			sprite.setVisible(false);
		}

		// create animation or bind
		this.animationNames.clear();
		this.animations.clear();
		// Groups that share a name go to one player; a later group rebinds that player and
		// replaces the earlier binding.
		for (int i = 0, size = data.groups.size; i < size; i++) {
			String gName = data.groups.get(i).name;
			int idx = this.animationNames.indexOf(gName, false);
			AnimationPlayer player;
			if (idx != -1) {
				player = this.animations.get(idx);
				player.bind(data.groups.get(i), spriteNames);
			} else {
				player = new AnimationPlayer();
				player.bind(data.groups.get(i), spriteNames);

				this.animations.add(player);
				this.animationNames.add(gName);
			}

			player.getSpriteCount();
		}

		this.duration = data.fps;

		// unitScale was reset to -1 at the top, so this runs on every load. Example: a first
		// texture 128 pixels wide with baseWidth 256 gives 0.5, and data.width 200 then gives
		// width 100.
		if (this.unitScale < 0) {
			// Uses loadTextureRegion, which reads TextureUtils even when a texture library was
			// passed in.
			float realWidth = this.loadTextureRegion(stripFragment(spriteNames[0])).getWidth();
			this.unitScale = realWidth / data.baseWidth;
		}

		this.width = data.width * this.unitScale;
		this.height = data.height * this.unitScale;

		this.center[0] = this.getWidth() * 0.5f;
		this.center[1] = this.getHeight() * 0.5f;
		// Reapplies the stored flips to the new sprites.
		this.setFlippedHorizontal(this.flippedHorizontal);
		this.setFlippedVertical(this.flippedVertical);

		this.getSpritePool().sortChildren();
	}

	public void prepare(SpriteSheetData sheet, TexturePackTextureRegionLibrary atlas, int... ids) {
	}

	/**
	 * Matches by full label, including any '#' part, and takes frameSets[i] as a texture name
	 * without '.png'.
	 */
	public void replaceTexture(String[] names, String[] frameSets) {
		if (names.length != frameSets.length) {
			return;
		}
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < sprites.size; j++) {
				if (names[i].equals(sprites.get(j).getLabel())) {
					sprites.get(j).setTextureRegion(getTextureRegion(frameSets[i]));
					// Each name replaces its first matching sprite, because break leaves the inner
					// loop. Arrays of different lengths are ignored.
					sprites.get(j).setOffset(0, 0);
					break;
				}
			}
		}
	}

	/**
	 * Finds the player for a group name with equals, or returns null when load created no group of
	 * that name.
	 */
	public AnimationPlayer getAnimation(String frameSet) {
		int idx = animationNames.indexOf(frameSet, false);
		if (idx == -1)
			return null;
		return animations.get(idx);
	}

	/**
	 * Unless setVertices has been called, the default box is rebuilt from the current size on
	 * each call.
	 */
	public float[] getTransformedVertices() {
		if (!customVertices) {
			if (localVertices == null) {
				localVertices = new float[8];
				sceneVertices = new float[8];
			}
			// A box centered on the local origin, with corners in the order left-bottom,
			// right-bottom, right-top, left-top.
			float left = -getWidth() * 0.5f;
			float bottom = -getHeight() * 0.5f;
			float right = getWidth() * 0.5f;
			float top = getHeight() * 0.5f;

			localVertices[0] = (left);
			localVertices[1] = (bottom);
			localVertices[2] = (right);
			localVertices[3] = (bottom);
			localVertices[4] = (right);
			localVertices[5] = (top);
			localVertices[6] = (left);
			localVertices[7] = (top);
		}

		for (int i = 0, len = localVertices.length; i < len; i++) {
			sceneVertices[i] = localVertices[i];
		}
		// Transforms the copy in place, so localVertices keeps the untransformed shape.
		getLocalToSceneTransformation().transform(sceneVertices);
		return sceneVertices;
	}

	public float getPositionX() {
		return getX();
	}

	public float getPositionY() {
		return getY();
	}

	/**
	 * Returns the shared sceneCenter buffer; the next call overwrites it.
	 */
	public float[] getTransformedCenter() {
		for (int i = 0; i < 2; i++) {
			sceneCenter[i] = this.center[i];
		}
		getLocalToSceneTransformation().transform(sceneCenter);
		return sceneCenter;
	}

	public float getDuration() {
		return this.duration;
	}

	public SpritePool getSpritePool() {
		return this.spritePool;
	}

	/**
	 * Linear search with equals; returns the first matching index or -1.
	 */
	protected int indexOfName(String spriteName, String[] polygonNames) {
		final int count = polygonNames.length;
		for (int i = 0; i < count; i++) {
			if (spriteName.equals(polygonNames[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the position in frames of the entry for a sprite index. Blending uses it to pair
	 * entries of two frame sets.
	 */
	protected int indexOfFrame(final int index, FrameData[] frames) {
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].spriteIndex == index) {
				return i;
			}
		}
		return -1;
	}

	protected int indexOfSprite(String name) {
		int size = sprites.size;
		for (int i = 0; i < size; i++) {
			if (name.equals(sprites.get(i).getLabel())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public FlippableSprite getSprite(final int i) {
		return (i >= 0 && i < this.sprites.size) ? this.sprites.get(i) : null;
	}

	/**
	 * The label must equal the argument exactly; the first match is returned.
	 */
	public FlippableSprite findSprite(String suffix) {
		for (int i = 0; i < this.sprites.size; i++) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null && sprite.getLabel().equals(suffix)) {
				return sprite;
			}
		}
		return null;
	}

	/**
	 * Returns a new array on each call, in sprite order; an empty prefix matches every non-null
	 * sprite.
	 */
	public Array<FlippableSprite> findSpritesByPrefix(String prefix) {
		Array<FlippableSprite> array = new Array<FlippableSprite>();
		for (int i = 0; i < this.sprites.size; i++) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null && sprite.getLabel().startsWith(prefix)) {
				array.add(sprite);
			}
		}
		return array;
	}

	/**
	 * Uses the pack library set by load when there is one, and the global TextureUtils lookup
	 * otherwise; '.png' is appended in both cases.
	 */
	protected ITextureRegion getTextureRegion(String name) {
		if (this.textureLibrary != null) {
			return this.textureLibrary.get(name + ".png");
		}
		return TextureUtils.getRegion(name + ".png");
	}

	/**
	 * Returns false when this entity is invisible, when either shape has no vertices, or when the
	 * other shape is of a type not handled below.
	 */
	public boolean collidesWith(IShape pOtherShape) {
		if (!isVisible()) {
			return false;
		}

		float[] vertices = getTransformedVertices();

		if (vertices.length == 0) {
			return false;
		}

		float[] pTransformedVertices;

		// The physics sprite types are checked before RectangularShape, so their own scene
		// vertices are used if they also extend it.
		if (pOtherShape instanceof PhysicsAnimatedSprite) {
			pTransformedVertices = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsSprite) {
			pTransformedVertices = ((PhysicsSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsTiledSprite) {
			pTransformedVertices = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof RectangularShape) {

			RectangularShape pRectangularShape = (RectangularShape) pOtherShape;
			// A fresh array of 8 floats on each call, holding the rectangle's four corners.
			pTransformedVertices = new float[8];
			RectangularShapeCollisionChecker.fillVertices(pRectangularShape, pTransformedVertices);
		} else {
			return false;
		}

		if (pTransformedVertices.length == 0) {
			return false;
		}

		return ShapeCollisionChecker.checkCollision(vertices, vertices.length / 2, pTransformedVertices, pTransformedVertices.length / 2);
	}

	protected ITextureRegion loadTextureRegion(String name) {
		return TextureUtils.getRegion(name + ".png");
	}

	public float getVelocityX() {
		return this.physicsHandler.getVelocityX();
	}

	public float getVelocityY() {
		return this.physicsHandler.getVelocityY();
	}

	public boolean isFlippedVertical() {
		return this.flippedVertical;
	}

	/**
	 * Returns the size set by load (data height times unitScale), which is zero before the first
	 * load.
	 */
	public float getHeight() {
		return this.height;

	}

	public float getWidth() {
		return this.width;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Clears flips and the hidden flag, stops every player and returns all sprites to the pool;
	 * unlike load, it does not reset the sprites first. Players stay in the list, stopped, until
	 * the next load, and updates are switched off.
	 */
	public void recycle() {
		this.reset();
		this.setAlpha(1.f);
		for (AnimationPlayer anim : this.animations) {
			anim.stop();
		}

		// return the sprites to the pool
		for (int i = this.sprites.size - 1; i >= 0; i--) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null) {
				this.spritePool.recycle(sprite);
			}
		}
		this.sprites.clear();
		this.setIgnoreUpdate(true);
	}

	public void setAcceleration(float accelerationX, float accelerationY) {
		this.physicsHandler.setAcceleration(accelerationX, accelerationY);
	}

	public void setAngularVelocity(float angularVelocity) {
		this.physicsHandler.setAngularVelocity(angularVelocity);
	}

	/**
	 * Keeps the passed array itself rather than a copy. From then on, getTransformedVertices uses
	 * it instead of the default box.
	 */
	public void setVertices(float[] pVertices) {
		localVertices = pVertices;
		customVertices = true;

		int total = 0;

		int totalX = 0;
		int totalY = 0;

		total = localVertices.length;

		// center is the integer average of the vertex coordinates
		for (int i = 0; i < total / 2; i++) {
			totalX += localVertices[i * 2 + 0];
			totalY += localVertices[i * 2 + 1];
		}

		// For vertices (0,0), (10,0), (10,5), (0,5), totalX is 20 and totalY is 10 over 8 values,
		// giving 40/8 = 5 and 20/8 = 2. The compound int addition also truncates each coordinate
		// as it is added.
		this.center[0] = ((totalX * 2) / total);
		this.center[1] = ((totalY * 2) / total);

		// The scene buffer is resized to match the new vertex count; customVertices keeps
		// getTransformedVertices from building its default box.
		sceneVertices = new float[localVertices.length];
	}

	/**
	 * The alpha bits of c are ignored; each channel is scaled from 0..255 to 0..1, so red 255
	 * gives 1.0.
	 */
	public void setColorArgb(int c) {
		setColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f);
	}

	/**
	 * Stores the flag and applies it to every current sprite; load reapplies it to sprites
	 * obtained later.
	 */
	public void setFlippedHorizontal(boolean flip) {
		this.flippedHorizontal = flip;
		for (int i = 0; i < this.sprites.size; i++) {
			FlippableSprite s = this.sprites.get(i);
			if (s != null) {
				s.setFlippedHorizontal(flip);
			}
		}
	}

	/**
	 * Draws only the composed sprites, in list order, each through its own onDraw. super is not
	 * called, so this entity's own children are not drawn here.
	 */
	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		if (this.sprites != null) {
			final int spriteCount = this.sprites.size;
			for (int i = 0; i < spriteCount; i++) {
				IEntity pEntity = this.sprites.get(i);
				if (pEntity != null) {
					pEntity.onDraw(pGLState, pCamera);
				}
			}
		}
	}

	/**
	 * Advances the animations before super runs the update handlers, so frames are placed using
	 * the position from before the PhysicsHandler moves the entity in this tick.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (AnimationPlayer anim : this.animations) {
			anim.advance(pSecondsElapsed);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Forwards the value only when it differs from the last one set through this method; the
	 * getters read the handler instead.
	 */
	public void setVelocityX(float pVelocityX) {
		if (this.velocityX == pVelocityX) {
			return;
		}
		this.velocityX = pVelocityX;
		this.physicsHandler.setVelocityX(pVelocityX);
	}

	public void setVelocityY(float pVelocityY) {
		if (this.velocityY == pVelocityY) {
			return;
		}
		this.velocityY = pVelocityY;
		this.physicsHandler.setVelocityY(pVelocityY);
	}

	/**
	 * Both branches set the z index; sort also reorders the pool's children.
	 */
	public void setLayer(int layer, boolean sort) {
		if (sort) {
			this.setZIndex(layer);
			this.getSpritePool().sortChildren();
		} else {
			this.setZIndex(layer);
		}
	}

	/**
	 * Does not call super.reset; only the flips and the hidden flag change.
	 */
	@Override
	public void reset() {
		this.setFlippedHorizontal(false);
		this.setFlippedVertical(false);
		this.hidden = false;
	}

	public void refresh() {
		this.getSpritePool().sortChildren();
	}

	/**
	 * Sprites whose label contains "shadow" keep their own color.
	 */
	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		super.setColor(pRed, pGreen, pBlue);

		for (int i = 0; i < this.sprites.size; i++) {
			FlippableSprite s = this.sprites.get(i);
			if (s != null && !s.getLabel().contains("shadow")) {
				s.setColor(pRed, pGreen, pBlue);
			}
		}
	}

	public void setFlippedVertical(boolean flip) {
		this.flippedVertical = flip;
		for (int i = 0; i < this.sprites.size; i++) {
			FlippableSprite s = this.sprites.get(i);
			if (s != null) {
				s.setFlippedVertical(flip);
			}
		}
	}

	/**
	 * When the position changes, playing players re-apply their current frame. This runs before
	 * super.setPosition stores the new coordinates.
	 */
	@Override
	public void setPosition(float pX, float pY) {
		if (pX != mX || pY != mY)
			for (AnimationPlayer animation : this.animations) {
				animation.redraw();
			}
		super.setPosition(pX, pY);
	}

	/**
	 * Hiding also parks the sprites at -500, -500, zeroes the velocity and stops every player.
	 * Showing again only re-enables updates and does not restart animations.
	 */
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		this.setIgnoreUpdate(!pVisible);

		if (!pVisible) {
			for (int i = 0, size = this.sprites.size; i < size; i++) {
				FlippableSprite sprite = this.sprites.get(i);
				if (sprite != null) {
					sprite.setPosition(-500f, -500f);
					sprite.setVisible(false);
				}
			}
			this.setVelocity(0, 0);
			for (AnimationPlayer anim : this.animations) {
				anim.stop();
			}
		}
	}

	/**
	 * Sprites whose label contains "shadow" keep their own z index.
	 */
	@Override
	public void setZIndex(int index) {
		this.mZIndex = index;
		for (int i = 0, size = this.sprites.size; i < size; i++) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null && !sprite.getLabel().contains("shadow")) {
				sprite.setZIndex(index);
			}
		}
	}

	/**
	 * Makes every sprite visible, including inactive ones, until a frame is next applied.
	 */
	public void show() {
		this.hidden = false;
		for (int i = 0, size = this.sprites.size; i < size; i++) {
			FlippableSprite sprite = this.sprites.get(i);
			if (sprite != null) {
				sprite.setVisible(true);
			}
		}
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		this.setVelocityX(pVelocityX);
		this.setVelocityY(pVelocityY);
	}

	/**
	 * Plays one named frame set at a time over the sprites bound to it. For repeatCount, -2 means
	 * stopped, -1 repeats without end, 0 plays one pass and then completes, and n > 0 allows n
	 * more passes.
	 */
	public class AnimationPlayer {

		private GroupedAnimatedSprite.AnimationGroup animationData;
		private AnimationListener listener;

		/**
		 * Indices into the outer sprites array, one for each bitmap of the bound group that load
		 * created a sprite for.
		 */
		private Array<Integer> frameSpriteIndices;

		private int loopMode = MODE_ONCE;
		protected String name = "";
		private int direction = 1;
		/**
		 * Used as frames per second: advance steps every 1 / frameDuration seconds.
		 */
		private float frameDuration = 24.0f;
		/**
		 * -2 is the stopped state, in which advance only re-shows the current frame.
		 */
		private int repeatCount = -2;
		/**
		 * Set only by the start listener in playThenRestore, and cleared at the start of each
		 * playInternal call.
		 */
		private boolean finished;

		private int frameIndex = 0;
		private float elapsed = 0;

		private AnimationData currentFrames;
		/**
		 * Length of currentFrames, cached by play and blend for use in advance.
		 */
		private int frameCount;

		public AnimationPlayer() {
			this.frameSpriteIndices = new Array<Integer>();
		}

		public boolean hasFrameSet(String pframeSet) {
			if (animationData == null) {
				return false;
			}

			for (int i = 0; i < this.animationData.tiles.length; i++) {
				if (this.animationData.tiles[i].name.equals(pframeSet)) {
					return true;
				}
			}
			return false;
		}

		public String getName() {
			return this.name;
		}

		public int getFrameIndex() {
			return this.frameIndex;
		}

		/**
		 * Returns the group's scale, which bind also copies into frameDuration, or the current
		 * rate before any bind.
		 */
		public float getDataFrameDuration() {
			return animationData != null ? this.animationData.scale : this.frameDuration;
		}

		public float getFrameDuration() {
			return this.frameDuration;
		}

		/**
		 * Throws NullPointerException when the set is missing, whereas getFrameCountOf returns 0.
		 */
		public int getFrameCount(String pframeSet) {
			return this.findFrameSet(pframeSet).frames.length;
		}

		public int getDirection() {
			return this.direction;
		}

		protected AnimationData findFrameSet(String pframeSet) {
			if (this.animationData == null) {
				return null;
			}

			for (int i = 0; i < this.animationData.tiles.length; i++) {
				if (this.animationData.tiles[i].name.equals(pframeSet)) {
					return this.animationData.tiles[i];
				}
			}
			return null;
		}

		/**
		 * Builds a new FrameData for every entry and keeps each row's length.
		 */
		protected AnimationData copyFrameSet(AnimationData pframeSet) {
			AnimationData copy = new AnimationData(pframeSet.name, pframeSet.frames.length);
			for (int i = 0; i < pframeSet.frames.length; i++) {
				copy.frames[i] = new FrameData[pframeSet.frames[i].length];
				for (int j = 0; j < pframeSet.frames[i].length; j++) {
					FrameData frame = pframeSet.frames[i][j];
					copy.frames[i][j] = new FrameData(frame.spriteIndex, frame.x, frame.y, frame.rotation, frame.scaleX,
							frame.scaleY, frame.alpha);
				}
			}
			return copy;
		}

		public int getRepeatCount() {
			return this.repeatCount;
		}

		public int getCurrentFrameCount() {
			if (this.currentFrames == null)
				return 0;
			return this.currentFrames.frames.length;
		}

		public int getFrameCountOf(String pframeSet) {
			AnimationData f = findFrameSet(pframeSet);
			if (f == null)
				return 0;
			return f.frames.length;
		}

		public int getSpriteCount() {
			return this.frameSpriteIndices.size;
		}

		public boolean isFinished() {
			return finished;
		}

		/**
		 * Steps forward with wrap-around and shows the frame. It needs currentFrames set by a play
		 * or blend call first, and it does not touch elapsed or the repeat count.
		 */
		public void nextFrame() {
			this.frameIndex++;
			if (this.frameIndex >= this.currentFrames.frames.length) {
				this.frameIndex = 0;
			}
			this.showFrame(this.frameIndex);
		}

		/**
		 * Only marks the player stopped; the current frame stays, and advance keeps re-showing it.
		 */
		public void stop() {
			this.repeatCount = -2;
		}

		/**
		 * At a rate of 24, a step is due every 1/24 = 0.0417 s, and leftover time carries over.
		 * Only one frame is stepped per call, even if more time has passed.
		 */
		public void advance(float pSecondsElapsed) {
			if (this.repeatCount > -2) {
				this.elapsed += pSecondsElapsed;
				float duration = 1f / this.frameDuration;

				// time to update frame
				if (this.elapsed >= duration) {
					this.elapsed = this.elapsed - duration;

					this.frameIndex = this.frameIndex + this.direction;

					// The end index for the current direction: frameCount - 1 going forward, 0
					// going back.
					final int last = this.direction < 0 ? 0 : this.frameCount - 1;

					// An index past the end is not shown; it only triggers the end handling below.
					if (this.frameIndex < this.frameCount) {
						this.showFrame(this.frameIndex);
						if (listener != null) {
							listener.onFrameChanged(this, this.frameIndex);
						}
					}

					// end of the animation
					if (this.frameIndex == last || this.frameIndex >= this.frameCount || this.frameIndex < 0) {

						// At the end of a pass, a positive count is used up, 0 completes and stops
						// on that frame, and -1 falls through and repeats without end.
						if (this.repeatCount > 0) {
							this.repeatCount--;
						} else if (this.repeatCount == 0) {
							this.repeatCount = -2;
							if (listener != null) {
								listener.onComplete(this);
							}
							return;
						}
						if (listener != null) {
							listener.onRepeat(this, this.repeatCount);
						}

						// ping pong
						if (this.loopMode == MODE_LOOP) {
							this.direction = -this.direction;
						} else {
							// In MODE_ONCE this jumps to the other end. With 4 frames going
							// forward, last is 3 and frameIndex becomes 0, so the next step shows
							// frame 1.
							this.frameIndex = this.frameCount - last - 1;
						}

						if (this.frameIndex < 0) {
							this.frameIndex = 0;
						}
					}
				}
			} else {
				// Stopped players still re-apply their frame on each update, which keeps the
				// sprites placed as the entity moves.
				this.showFrame(this.frameIndex);
			}
		}

		/**
		 * Called by setPosition; it does nothing while the player is stopped.
		 */
		public void redraw() {
			if (this.currentFrames != null && this.repeatCount > -2) {
				this.showFrame(this.frameIndex);
			}
		}

		/**
		 * Maps the group's bitmap names to sprite indices through polygonNames and drops names
		 * that are absent. Rebinding resets the rate and the position and stops playback, but
		 * keeps currentFrames and name.
		 */
		public void bind(GroupedAnimatedSprite.AnimationGroup animation, String[] polygonNames) {
			this.animationData = animation;

			this.frameSpriteIndices.clear();
			for (String bitmapName : this.animationData.bitmapNames) {
				int index = indexOfName(bitmapName, polygonNames);
				if (index != -1) {
					this.frameSpriteIndices.add(index);
				}
			}

			this.frameDuration = this.animationData.scale;
			this.repeatCount = -2;
			this.frameIndex = 0;
			this.elapsed = 0;
		}

		public void setFrameDuration(float duration) {
			this.frameDuration = duration;
		}

		/**
		 * Ignores missing frames and out-of-range indices. Otherwise it hides every sprite bound
		 * to this player and then applies each entry of the frame, so sprites the frame does not
		 * list stay hidden.
		 */
		public void showFrame(int pFrame) {

			if (this.currentFrames == null) {
				return;
			}
			final int lastFrameLength = this.currentFrames.frames.length;

			if (pFrame < 0 || pFrame >= this.currentFrames.frames.length) {
				return;
			}

			FrameData[] framesAt;

			for (int i = 0; i < this.frameSpriteIndices.size; i++) {
				FlippableSprite sprite = sprites.get(this.frameSpriteIndices.get(i));
				if (sprite != null) {
					sprite.setVisible(false);
				}
			}
			if (pFrame < 0 || pFrame >= this.currentFrames.frames.length) {
				Logger.info("Animate::setFrame() pFrame", pFrame, "mFrames.frames.length",
						this.currentFrames.frames.length, "mCurentAnimationName", this.name,
						"mFrames.name", this.currentFrames.name);
				Logger.info("Animate::setFrame() lastpFrame", pFrame, "lastFrameLength", lastFrameLength, "mAnimation.name", animationData.name);
				return;
			}
			framesAt = this.currentFrames.frames[pFrame];
			for (int i = 0, len = framesAt.length; i < len; i++) {
				applyFrame(framesAt[i]);
			}
		}

		public void setDirection(int dir) {
			this.direction = dir;
		}

		public void setRepeatCount(int repeatCount) {
			this.repeatCount = repeatCount;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLoopMode(int loopMode) {
			this.loopMode = loopMode;
		}

		public void addRepeats(int count) {
			this.repeatCount += count;
		}

		public void play(String frameSet) {
			this.playInternal(frameSet, false, 0, -1, null);
		}

		public void playRepeat(String frameSet, int repeatCount) {
			this.playInternal(frameSet, false, 0, repeatCount, null);
		}

		public void playFrom(String frameSet, int rFrame, int repeatCount) {
			this.playInternal(frameSet, false, rFrame, repeatCount, null);
		}

		public void playWithListener(String frameSet, int repeatCount, AnimationListener listener) {
			this.playInternal(frameSet, false, 0, repeatCount, listener);
		}

		public void playWithCallback(String frameSet, AnimationListener listener) {
			this.playInternal(frameSet, false, 0, -1, listener);
		}

		public void playThenReturn(final String pSource, final String frameSet) {
			this.playThenRestore(pSource, frameSet, 0, 0, -1, null);
		}

		public void playThenReturnAt(final String pSource, final String frameSet, final int at) {
			this.playThenRestore(pSource, frameSet, at, 0, -1, null);
		}

		public void playThenReturnRepeat(final String pSource, final String frameSet, final int fromPlay, final int repeatSet) {
			this.playThenRestore(pSource, frameSet, fromPlay, 0, repeatSet, null);
		}

		public void playThenReturnFrom(final String pSource, final String frameSet, final int fromPlay, final int rFrame, final int repeatSet) {
			this.playThenRestore(pSource, frameSet, fromPlay, rFrame, repeatSet, null);
		}

		/**
		 * Plays frameSet once, then pSource from rFrame with repeatSet and pCallback. The internal
		 * listener runs at start, so name is set back to the previous name and finished to true
		 * right after frameSet begins.
		 */
		public void playThenRestore(final String pSource, final String frameSet, final int pPlayFrom, final int rFrame, final int repeatSet, final AnimationListener pCallback) {

			final String previousName = this.name;

			this.playInternal(frameSet, true, pPlayFrom, 0, new AnimationListener() {

				@Override
				public void onStart(AnimationPlayer pPlayer) {
					name = previousName;
					finished = true;
				}

				@Override
				public void onRepeat(AnimationPlayer pPlayer, int repeatCount) {
				}

				@Override
				public void onFrameChanged(AnimationPlayer pPlayer, int frameIndex) {
				}

				@Override
				public void onComplete(AnimationPlayer pPlayer) {
					// forceLoop is true so that pSource plays even if name already equals it.
					playInternal(pSource, true, rFrame, repeatSet, pCallback);
				}
			});

		}

		public void playThenRestoreAt(final String pSource, final String frameSet, final int at, final int repeatSet, final AnimationListener pCallback) {
			this.playThenRestore(pSource, frameSet, at, 0, repeatSet, pCallback);
		}

		public void playThenRestoreWith(final String pSource, final String frameSet, final int pPlayFrom, final AnimationListener pCallback) {
			this.playThenRestore(pSource, frameSet, pPlayFrom, 0, -1, pCallback);
		}

		public void playOrLoop(String animName, boolean loop) {
			this.playInternal(animName, loop, 0, -1, null);
		}

		public void playOrLoopRepeat(String animName, boolean loop, int repeatCount) {
			this.playInternal(animName, loop, 0, repeatCount, null);
		}

		public void playOrLoopFrom(String animName, boolean loop, int rFrame, int repeatCount) {
			this.playInternal(animName, loop, rFrame, repeatCount, null);
		}

		/**
		 * The central play path. forceLoop lets a call replay the set already named, and each
		 * early return leaves the previous animation running.
		 */
		public void playInternal(String frameSet, boolean forceLoop, int pRealStart, int repeatSet, AnimationListener listener) {

			this.finished = false;

			// == compares references, so only the same String instance counts as already playing.
			if (this.name == frameSet && !forceLoop) {
				return;
			}

			AnimationData frames = this.findFrameSet(frameSet);

			if (frames == null)
				return;

			// Counts below -1 are rejected, since -2 would mean stopped.
			if (repeatSet < -1) {
				return;
			}

			for (int i : frameSpriteIndices) {
				FlippableSprite sprite = sprites.get(i);
				if (sprite != null) {
					sprite.setVisible(false);
				}
			}

			this.name = frameSet;
			this.listener = listener;
			this.repeatCount = repeatSet;
			this.currentFrames = frames;
			this.frameCount = frames.frames.length;

			// A start outside 0..frameCount-1 falls back to 0.
			if (pRealStart >= 0 && pRealStart < this.frameCount) {
				this.frameIndex = pRealStart;
			} else {
				this.frameIndex = 0;
			}

			this.elapsed = 0;
			// Loop mode and direction are reset on every play, so setLoopMode or setDirection must
			// come after this call to take effect.
			this.loopMode = MODE_ONCE;
			this.direction = 1;

			this.showFrame(this.frameIndex);

			if (this.listener != null) {
				// onStart runs after the first frame is shown.
				this.listener.onStart(this);
			}

		}

		public void playOrLoopWithListener(String animName, boolean loop, int repeatCount, AnimationListener listener) {
			this.playInternal(animName, loop, 0, repeatCount, listener);
		}

		public void playOrLoopWithCallback(String animName, boolean loop, AnimationListener listener) {
			this.playInternal(animName, loop, 0, -1, listener);
		}

		public void blendTo(String from, String to) {
			this.blendInternal(from, to, 0, -1, null);
		}

		public void blendToAt(String from, String to, int rFrame) {
			this.blendInternal(from, to, rFrame, -1, null);
		}

		public void blendToRepeat(String from, String to, int rFrame, int repeatSet) {
			this.blendInternal(from, to, rFrame, repeatSet, null);
		}

		/**
		 * Merges two frame sets into a new currentFrames, which is reported under the name from.
		 */
		public void blendInternal(String from, String to, int rFrame, int repeatSet, AnimationListener pCallback) {

			AnimationData fromFrames = this.findFrameSet(from);
			AnimationData toFrames = this.findFrameSet(to);
			// Both the from set and the to set are checked for null before use.
			AnimationData f = this.findFrameSet(from);

			if (f == null || toFrames == null)
				return;

			if (repeatSet < -1) {
				return;
			}

			for (int i : frameSpriteIndices) {
				FlippableSprite sprite = sprites.get(i);
				if (sprite != null) {
					sprite.setVisible(false);
				}
			}

			this.name = from;
			this.listener = pCallback;
			// onStart runs before currentFrames and frameCount are replaced, so the listener still
			// sees the previous frames.
			if (this.listener != null) {
				this.listener.onStart(this);
			}
			this.repeatCount = repeatSet;
			// A copy of the longer frame set becomes the current frames. Frames of the shorter set
			// are written over matching sprite entries of that copy with copyFrom, so the stored
			// sets stay as loaded.
			if (fromFrames.frames.length >= toFrames.frames.length) {
				currentFrames = copyFrameSet(fromFrames);
				// With a from set of 6 frames and a to set of 4, frames 0 to 3 take the to entries
				// for sprites present in both, and frames 4 and 5 stay as from.
				for (int i = 0; i < toFrames.frames.length; i++) {
					for (int j = 0; j < toFrames.frames[i].length; j++) {
						FrameData blendFrame = toFrames.frames[i][j];
						int index = indexOfFrame(blendFrame.spriteIndex, currentFrames.frames[i]);
						if (index != -1) {
							currentFrames.frames[i][index].copyFrom(blendFrame);
						}
					}
				}
			} else {
				currentFrames = copyFrameSet(toFrames);
				for (int i = 0; i < fromFrames.frames.length; i++) {
					for (int j = 0; j < fromFrames.frames[i].length; j++) {
						FrameData blendFrame = fromFrames.frames[i][j];
						int index = indexOfFrame(blendFrame.spriteIndex, currentFrames.frames[i]);
						if (index != -1) {
							currentFrames.frames[i][index].copyFrom(blendFrame);
						}
					}
				}
			}

			this.frameCount = this.currentFrames.frames.length;

			if (rFrame >= 0 && rFrame < this.frameCount) {
				this.frameIndex = rFrame;
			} else {
				this.frameIndex = 0;
			}

			this.elapsed = 0;
			this.loopMode = MODE_ONCE;

			// The direction is made positive rather than reset, so a magnitude set by setDirection
			// is kept.
			this.direction = this.direction < 0 ? -this.direction : this.direction;
			this.showFrame(this.frameIndex);
		}

		public void blendWithListener(String from, String to, int repeatSet, AnimationListener listener) {
			this.blendInternal(from, to, 0, repeatSet, listener);
		}

		public void blendWithListenerOnly(String from, String to, AnimationListener listener) {
			this.blendInternal(from, to, 0, -1, listener);
		}
	}

	/**
	 * Callbacks from AnimationPlayer: onStart when a play or blend begins, onFrameChanged for each
	 * frame that advance shows, onRepeat at each pass end that does not complete, and onComplete
	 * when a count of 0 runs out.
	 */
	public interface AnimationListener {

		public void onStart(CompositeSprite.AnimationPlayer pAnimatedSprite);

		public void onComplete(CompositeSprite.AnimationPlayer pAnimatedSprite);

		public void onRepeat(CompositeSprite.AnimationPlayer pAnimate, int repeatCount);

		public void onFrameChanged(CompositeSprite.AnimationPlayer pAnimate, int frameIndex);

	}
}
