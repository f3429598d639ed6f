/*
 * Keeps a bar sprite and a shadow sprite that are not its own children, so attachTo must add them
 * to a parent before they draw. The position, color, alpha, visibility and z-index overrides pass
 * values straight to the two sprites. setProgress clamps the value, resizes the shadow and shows
 * the bar at full alpha. onManagedUpdate then starts fading it after 0.8 seconds and hides it at 3
 * seconds, unless it is paused.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ShadowedProgressBar extends Entity
{
	private Sprite shadowSprite;
	private Sprite barSprite;

	/**
	 * Seconds since the last setProgress call or hide.
	 */
	private float blinkTimer;

	private boolean paused;

	public ShadowedProgressBar(float pX, float pY, ITextureRegion pTR, ITextureRegion pShadowTR,
			VertexBufferObjectManager vbo)
	{
		shadowSprite = new Sprite(pX, pY, pShadowTR, vbo);
		barSprite = new Sprite(pX, pY, pTR, vbo);

		// Runs after both sprites exist, because setProgress calls the overridden setVisible and
		// setAlpha, which use them.
		setProgress(1);
	}

	public void setPaused(boolean pPaused)
	{
		paused = pPaused;
	}

	public void attachTo(IEntity pTarget)
	{
		pTarget.attachChild(shadowSprite);
		pTarget.attachChild(barSprite);
	}

	/*
	 * @param pPercent: 0.0 - 1.0
	 */
	public void setProgress(float pPercent)
	{
		setVisible(true);
		setAlpha(1.0f);

		blinkTimer = 0f;

		if (pPercent < 0.0f)
		{
			pPercent = 0.0f;
		}
		else if (pPercent > 1.0f)
		{
			pPercent = 1.0f;
		}
		// The shadow width is the percent times the bar width less 4 scaled units, e.g. 0.5 with a
		// 104-wide bar at scale 1 gives 50.
		shadowSprite.setWidth(pPercent * (barSprite.getWidth() - 4 * RGame.SCALE_FACTOR));

	}

	public float getHeight()
	{
		return barSprite.getHeight();
	}

	public float getWidth()
	{
		return barSprite.getWidth();
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed)
	{
		// A hidden bar ignores updates until setProgress or setVisible(true) shows it again.
		if (!isVisible() || paused)
			return;

		blinkTimer += pSecondsElapsed;
		if (blinkTimer > 0.8f)
		{
			// Past 0.8 s each frame multiplies alpha by 0.95, so the fade speed depends on the
			// frame rate.
			setAlpha(getAlpha() * 0.95f);
		}

		if (blinkTimer >= 3f)
		{
			blinkTimer = 0f;
			setVisible(false);
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		barSprite.setBlendFunction(770, 771);
		shadowSprite.setBlendFunction(770, 771);
	}

	@Override
	public void setAlpha(float pAlpha)
	{
		// Negative alpha is clamped to 0, and the same value goes to both sprites.
		if (pAlpha < 0)
			pAlpha = 0f;
		super.setAlpha(pAlpha);
		shadowSprite.setAlpha(pAlpha);
		barSprite.setAlpha(pAlpha);
	}

	@Override
	public void setColor(float pRed, float pGreen, float pBlue)
	{
		super.setColor(pRed, pGreen, pBlue);
		shadowSprite.setColor(pRed, pGreen, pBlue);
		barSprite.setColor(pRed, pGreen, pBlue);
	}

	@Override
	public void setPosition(float pX, float pY)
	{
		barSprite.setPosition(pX, pY);
		// The shadow sits 2 scaled units right of and below the bar, and setX and setY keep the
		// same offset; the entity's own position is left unchanged.
		shadowSprite.setPosition(pX + 2 * RGame.SCALE_FACTOR, pY + 2 * RGame.SCALE_FACTOR);
	}

	@Override
	public void setVisible(boolean pVisible)
	{
		barSprite.setVisible(pVisible);
		barSprite.setIgnoreUpdate(!pVisible);

		shadowSprite.setVisible(pVisible);
		shadowSprite.setIgnoreUpdate(!pVisible);

		// Showing clears ignoreUpdate so the fade timer runs, while hiding resets the timer,
		// zeroes alpha and stops updates.
		if (pVisible)
		{
			setIgnoreUpdate(false);
			super.setVisible(true);
			setAlpha(1.0f);
		}
		else
		{
			blinkTimer = 0f;
			super.setVisible(false);
			setAlpha(0);
			setIgnoreUpdate(true);
		}
	}

	@Override
	public void setX(final float pX)
	{
		barSprite.setX(pX);
		shadowSprite.setX(pX + 2 * RGame.SCALE_FACTOR);
	}

	@Override
	public void setY(final float pY)
	{
		barSprite.setY(pY);
		shadowSprite.setY(pY + 2 * RGame.SCALE_FACTOR);
	}

	@Override
	public void setZIndex(final int pZIndex)
	{
		barSprite.setZIndex(pZIndex + 2);
		shadowSprite.setZIndex(pZIndex + 2);
	}
}
