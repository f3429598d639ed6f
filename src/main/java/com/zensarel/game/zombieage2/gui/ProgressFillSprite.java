/*
 * Draws a background sprite with a ProgressSprite fill, and moves the fill either at once or
 * through an accelerating animation driven by onManagedUpdate. currentValue and targetValue hold
 * the fill level in the 0 to 1 range. resetFill sets both to full and stops any animation.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.sprite.ProgressSprite;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressFillSprite extends UncoloredSprite
{

	private ProgressSprite fillSprite;
	private float animSpeed;
	private float targetValue;
	private float currentValue;
	private boolean animating;

	public ProgressFillSprite(float pX, float pY, ITextureRegion pTextureRegion,
			ITextureRegion pFillTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		fillSprite = new ProgressSprite(0, 0, pFillTextureRegion, 1, 0, pVertexBufferObjectManager);
		attachChild(fillSprite);

	}

	public void resetFill()
	{
		animating = false;
		fillSprite.setProgress(1f);
		currentValue = 1f;
		targetValue = 1f;
	}

	public void setFillLevel(float pLevel, boolean pAnimated)
	{
		// Makes the sprite fully visible, then clamps pLevel to 0..1 before any fill change.
		setVisible(true);
		setAlpha(1f);

		if (pLevel < 0)
			pLevel = 0;
		else if (pLevel > 1f)
			pLevel = 1f;

		// Any animation in progress is cancelled first; a non-animated call sets the bar and
		// currentValue, so the next animation starts from the level shown.
		animating = false;
		if (!pAnimated)
		{
			fillSprite.setProgress(pLevel);
			currentValue = pLevel;
			targetValue = pLevel;
		}
		else
		{
			animating = true;
			targetValue = pLevel;
			// The starting speed is a tenth of the distance per second, e.g. going from 1 to 0.5
			// gives -0.05.
			animSpeed = (targetValue - currentValue) / 10f;
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		if (!animating)
		{
			return;
		}
		// The speed grows by 2 per second in the direction of travel, so the example reaches 0.5
		// in about 0.68 s. Any overshoot is snapped back to targetValue, which ends the animation.
		currentValue += animSpeed * pSecondsElapsed;
		fillSprite.setProgress(currentValue);

		if (animSpeed > 0)
		{

			animSpeed += pSecondsElapsed * 2f;
			if (currentValue >= targetValue)
			{
				currentValue = targetValue;
				animating = false;
				fillSprite.setProgress(targetValue);
			}
		}
		else if (animSpeed < 0)
		{

			animSpeed -= pSecondsElapsed * 2f;
			if (currentValue <= targetValue)
			{
				currentValue = targetValue;
				animating = false;
				fillSprite.setProgress(targetValue);
			}
		}

	}

}
