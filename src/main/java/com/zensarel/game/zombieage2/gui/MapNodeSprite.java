/*
 * Map node for one mission: a base sprite with a shadow, a mission-type icon or a lock icon, and
 * three star tiles that show which of the mission's steps are done. bind stores the Mission and
 * must run before isLocked, updateState, updateColor or refreshIcon, all of which read it.
 * layoutAt places the children around a centre point in the node's local space. Locked nodes are
 * tinted to half brightness, with the shadow and stars hidden. containsPoint tests a parent-space
 * point against a polygon that defaults to the node's rectangle and can be replaced with setShape.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.Mission;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

public class MapNodeSprite extends Sprite {
	private RegionSwapSprite icon;
	private UncoloredSprite shadow;
	private float centerX, centerY;
	private TiledSprite[] stars;
	private Mission levelData;
	private float[] shape;
	private float[] localPoint;
	/**
	 * Set and cleared by applyVisibility; it is package-visible and nothing in this class reads
	 * it.
	 */
	boolean forceHidden;

	public MapNodeSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// Skips per-frame updates of this node, so modifiers registered on it do not advance.
		setIgnoreUpdate(true);

		localPoint = new float[2];
		// The four corners as x,y pairs in local coordinates, starting at the origin.
		shape = new float[] { 0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight, };

		// Goes through the override below, so pX, pY end up as the node's centre.
		setPosition(pX, pY);

		shadow = new UncoloredSprite(0, 0, TextureUtils
				.getRegion("maps_shadow.png"), pVertexBufferObjectManager);
		attachChild(shadow);
		icon = new RegionSwapSprite(TextureUtils
				.getRegion("icon_maps_0.png"), pVertexBufferObjectManager);
		attachChild(icon);
		stars = new TiledSprite[3];
		for (int i = 0; i < stars.length; i++) {
			// Each star is 18 scaled units square with two tiles: tile 0 is off, tile 1 is on.
			stars[i] = new TiledSprite(0, 0, 18 * RGame.SCALE_FACTOR,
					18 * RGame.SCALE_FACTOR, TextureUtils
							.createTiledRegion("star_map",
									new ITextureRegion[] {
											TextureUtils.getRegion("star_off.png"),
											TextureUtils.getRegion("star_on.png") }),
					pVertexBufferObjectManager);
			attachChild(stars[i]);
		}
	}

	public boolean isLocked() {
		return levelData.isLocked();
	}

	public float getCenterY() {
		return centerY;
	}

	public boolean containsPoint(float x, float y) {
		localPoint[0] = x;
		localPoint[1] = y;
		// Maps the point into local space so it can be compared with shape, which is local.
		this.getParentToLocalTransformation().transform(localPoint);

		// shape.length / 2 is the vertex count; the default 8 floats give 4 vertices.
		return ShapeCollisionChecker.checkContains(shape, shape.length / 2,
				localPoint[0], localPoint[1]);
	}

	public void updateState(boolean isUnlockedInThisGame) {
		if (levelData.isLocked()) {
			shadow.setVisible(false);
			setColor(0.5f, 0.5f, 0.5f);
			icon.setTextureRegion(TextureUtils.getRegion("map_lock.png"));
			// When isUnlockedInThisGame is false, the icon keeps whatever visibility it had, for
			// example hidden by updateColor or applyVisibility; true forces it visible.
			if (isUnlockedInThisGame) {
				icon.setVisible(true);
			} else {
				icon.setVisible(icon.isVisible());
			}
			for (int i = 0; i < stars.length; i++) {
				stars[i].setVisible(false);
			}
		} else {
			icon.setTextureRegion(TextureUtils.getRegion("icon_maps_"
					+ levelData.getType() + ".png"));
			if (isUnlockedInThisGame) {
				icon.setVisible(true);
			} else {
				icon.setVisible(icon.isVisible());
			}
			shadow.setVisible(true);
			setColor(1f, 1f, 1f);
			for (int i = 0; i < stars.length; i++) {
				// Star i is lit when step i is done; for example, steps 0 and 2 done gives tiles
				// 1, 0, 1.
				final boolean isStepDone = levelData.isStepDone(i);
				stars[i].setCurrentTileIndex(isStepDone ? 1 : 0);
				stars[i].setVisible(true);
			}
		}

	}

	public float getCenterX() {
		return centerX;
	}

	public void setShape(float[] s) {
		shape = s;
	}

	/**
	 * The icon's bottom sits 3 scaled units above the centre. The outer stars sit 25 units to
	 * either side and 2 units up, and the middle star is centred and 1 unit down.
	 */
	public void layoutAt(float centerX, float centerY, int zIdx) {
		this.centerX = centerX;
		this.centerY = centerY;

		setZIndex(zIdx);
		shadow.setPosition(centerX - shadow.getWidth() / 2, centerY
				- shadow.getHeight() / 2);

		icon.setPosition(centerX - icon.getWidth() / 2, centerY
				- icon.getHeight() - 3 * RGame.SCALE_FACTOR);

		stars[0].setPosition(centerX - 25f * RGame.SCALE_FACTOR, centerY - 2
				* RGame.SCALE_FACTOR);
		stars[1].setPosition(centerX - stars[1].getWidth() / 2, centerY
				+ RGame.SCALE_FACTOR * 1);
		stars[2].setPosition(centerX + 25f * RGame.SCALE_FACTOR
				- stars[2].getWidth(), centerY - RGame.SCALE_FACTOR * 2);

	}

	/**
	 * Unlike updateState, always makes the icon visible.
	 */
	public void bind(Mission data) {

		levelData = data;
		if (data.isLocked()) {
			shadow.setVisible(false);
			setColor(0.5f, 0.5f, 0.5f);
			icon.setTextureRegion(TextureUtils.getRegion("map_lock.png"));
			icon.setVisible(true);
			for (int i = 0; i < stars.length; i++) {
				stars[i].setVisible(false);
			}
		} else {
			icon.setTextureRegion(TextureUtils.getRegion("icon_maps_"
					+ levelData.getType() + ".png"));
			icon.setVisible(true);
			shadow.setVisible(true);
			setColor(1f, 1f, 1f);
			for (int i = 0; i < stars.length; i++) {
				final boolean isStepDone = levelData.isStepDone(i);
				stars[i].setCurrentTileIndex(isStepDone ? 1 : 0);
				stars[i].setVisible(true);
			}
		}

	}

	/**
	 * @param hidden
	 *            if need to hide
	 * @param removeAll
	 *            passed on to updateState when the node is shown again
	 */
	public void applyVisibility(boolean hidden, boolean removeAll) {
		// Hiding sets forceHidden; showing clears it and restores the node's state.
		if (hidden) {
			forceHidden = true;
			shadow.setVisible(false);
			setColor(0.5f, 0.5f, 0.5f);
			icon.setVisible(false);
			for (int i = 0; i < stars.length; i++) {
				stars[i].setVisible(false);
			}
		} else {
			// With removeAll false, the icon stays hidden, because hiding turned it off and
			// updateState keeps its current visibility.
			forceHidden = false;
			updateState(removeAll);
		}
	}

	public void updateColor() {
		// Hides the icon and resets only the tint; the shadow and stars are left as they are.
		icon.setVisible(false);
		if (levelData.isLocked()) {
			setColor(0.5f, 0.5f, 0.5f);
		} else {
			setColor(1f, 1f, 1f);
		}
	}

	/**
	 * Same icon, shadow and tint handling as bind, but the stars are left untouched.
	 */
	public void refreshIcon() {
		if (levelData.isLocked()) {
			shadow.setVisible(false);
			setColor(0.5f, 0.5f, 0.5f);
			icon.setTextureRegion(TextureUtils.getRegion("map_lock.png"));
			icon.setVisible(true);
		} else {
			icon.setTextureRegion(TextureUtils.getRegion("icon_maps_"
					+ levelData.getType() + ".png"));
			icon.setVisible(true);
			shadow.setVisible(true);
			setColor(1f, 1f, 1f);
		}
	}

	@Override
	public void setPosition(float pX, float pY) {
		// Treats pX, pY as the centre; for example, a 100×60 node placed at (200,150) gets its
		// top-left at (150,120).
		super.setPosition(pX - getWidth() * 0.5f, pY - getHeight() * 0.5f);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
}
