package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Draws a gun slot badge made of a frame, three stars, a lock icon and a text that shows either a
 * required level or a count. setStarState picks the layout from a collect status: below zero shows
 * the lock and the required level, zero shows nothing, and 1 to 5 show all three stars. For 1 to 5
 * the star levels are set step by step, and when pJustBought is true the star changed by that step
 * plays an appear animation. setCountLabel reuses the same text for a number in the bottom-right
 * corner.
 */
public class GunStarsBadge extends RegionSwapSprite
{
	private StarSprite[] stars = new StarSprite[3];
	private UncoloredSprite lockIcon;
	private Text levelText;
	/**
	 * Child frame; setFrameTexture re-centres it after a region swap because the new region's size
	 * can differ.
	 */
	private RegionSwapSprite frameSprite;

	public GunStarsBadge(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		frameSprite = new RegionSwapSprite(TextureUtils.getRegion("w1" + ".png"),
				pVertexBufferObjectManager);
		GameUtils.centerShapeInBox(frameSprite, getWidth(), getHeight());
		attachChild(frameSprite);

		// Stars start 39 scaled units left of centre and step 26 apart, so their left edges fall
		// at centre - 39, centre - 13 and centre + 13.
		float startX = getWidth() / 2 - 39 * RGame.SCALE_FACTOR, startY = 65 * RGame.SCALE_FACTOR;

		for (int i = 0; i < 3; i++)
		{
			stars[i] = new StarSprite(0,
					0,
					TextureUtils.getRegion("star_off.png"),
					pVertexBufferObjectManager);
			stars[i].setPosition(startX + 26 * RGame.SCALE_FACTOR * i, startY);
			attachChild(stars[i]);

		}
		// Overlays are attached in a second pass, after all three stars have been added as
		// children.
		for (int i = 0; i < 3; i++)
		{
			stars[i].attachOverlay(this);
		}

		lockIcon = new UncoloredSprite(0, 0, TextureUtils.getRegion("lock" + ".png"),
				pVertexBufferObjectManager);
		attachChild(lockIcon);
		lockIcon.setPosition(getWidth() * .5f - lockIcon.getWidth() * .5f, 10 * RGame.SCALE_FACTOR);
		lockIcon.setVisible(false);

		// Capacity is 20 characters, of which "Req. Lv " takes 8.
		levelText = new Text(0,
				0,
				FontLoader.loadFont("font22.fnt"),
				"10",
				20,
				pVertexBufferObjectManager);
		attachChild(levelText);
		levelText.setY(getHeight() - levelText.getHeight() - 2 * RGame.SCALE_FACTOR);
	}

	public void setFrameTexture(ITextureRegion pTextureRegion)
	{
		frameSprite.setTextureRegion(pTextureRegion);
		GameUtils.centerShapeInBox(frameSprite, getWidth(), getHeight());
	}

	public void setStarState(int pCollectStatus, int pUnlockLevel, boolean pJustBought)
	{
		if (pCollectStatus < 0)
		{
			for (int i = 0; i < 3; i++)
			{
				stars[i].setVisible(false);
			}
			lockIcon.setVisible(true);

			levelText.setVisible(true);
			levelText.setText("Req. Lv " + pUnlockLevel);
			levelText.setX(getWidth() / 2 - levelText.getWidth() / 2);
		}
		else if (pCollectStatus == 0)
		{
			for (int i = 0; i < 3; i++)
			{
				stars[i].setVisible(false);
			}
			levelText.setVisible(false);
			lockIcon.setVisible(false);
		}
		else
		{
			levelText.setVisible(false);
			lockIcon.setVisible(false);
			for (int i = 0; i < 3; i++)
			{
				stars[i].setVisible(true);
			}
			// Each status adds one step: 2 and 3 set the first and second star to 1, 4 sets the
			// third to 0, and 5 sets it to 1.
			switch (pCollectStatus)
			{
			case 1:
				stars[0].setLevel(-1);
				stars[1].setLevel(-1);
				stars[2].setLevel(-1);
				break;
			case 2:
				stars[0].setLevel(1);
				if (pJustBought)
					stars[0].playAppearAnimation(0);
				stars[1].setLevel(-1);
				stars[2].setLevel(-1);
				break;
			case 3:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				if (pJustBought)
					stars[1].playAppearAnimation(0);
				stars[2].setLevel(-1);
				break;
			case 4:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(0);
				if (pJustBought)
					stars[2].playAppearAnimation(0);
				break;
			case 5:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(1);
				if (pJustBought)
					stars[2].playAppearAnimation(0);
				break;
			// Statuses above 5 show the stars but leave their levels as the last call set them.
			default:
				break;
			}
		}
	}

	/**
	 * Places the count 5 scaled units from the right edge and hides the stars; the lock icon keeps
	 * whatever state it had.
	 */
	public void setCountLabel(int pCount)
	{
		levelText.setText(String.valueOf(pCount));
		levelText.setX(getWidth() - levelText.getWidth() - 5 * RGame.SCALE_FACTOR);
		levelText.setVisible(true);
		for (int i = 0; i < 3; i++)
		{
			stars[i].setVisible(false);
		}
	}

	@Override
	public void setColor(float pRed, float pGreen, float pBlue)
	{

		// Passing the color on keeps the frame matching the badge whenever setColor is used.
		super.setColor(pRed, pGreen, pBlue);

		frameSprite.setColor(pRed, pGreen, pBlue);
	}
}
