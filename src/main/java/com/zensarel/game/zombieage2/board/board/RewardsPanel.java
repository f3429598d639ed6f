/*
 * Shows the coin and experience rewards of a finished mission, counting each up from 0 over 1.5
 * seconds. show resets both counters and deactivates the panel, and activate starts the count.
 * While the panel is active, onManagedUpdate recounts whenever VideoRewardScene.rewardMultiplier
 * differs from the last value seen.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.scene.VideoRewardScene;
import com.zensarel.game.zombieage2.utils.CountingText;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class RewardsPanel extends app.scene.BaseSprite
{
	protected Text title;
	protected CountingText coinText;
	protected CountingText expText;
	private UncoloredSprite coinIcon;
	private UncoloredSprite expIcon;
	private boolean active;
	private int lastMultiplier;

	public RewardsPanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, vbo);

		title = new Text(20 * SCALE_FACTOR, 15 * SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Rewards", 15,
				vbo);
		title.setColor(.3882353f, .05490196f, .06666667f);
		attachChild(title);

		ITextureRegion coinTextureReg = TextureUtils.getRegion("coin_icon2.png");
		coinIcon = new UncoloredSprite(35 * SCALE_FACTOR, 53 * SCALE_FACTOR, coinTextureReg, vbo);
		attachChild(coinIcon);

		ITextureRegion expTextureReg = TextureUtils.getRegion("exp_icon.png");
		expIcon = new UncoloredSprite(160 * SCALE_FACTOR, 52 * SCALE_FACTOR, expTextureReg, vbo);
		expIcon.setScale(.93f);
		attachChild(expIcon);

		coinText = new CountingText(coinIcon.getX() + coinIcon.getWidth() + SCALE_FACTOR * 7, 65
				* SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "450", 7, vbo);
		coinText.setColor(new Color(Color.BLACK));
		attachChild(coinText);

		expText = new CountingText(expIcon.getX() + expIcon.getWidth() + SCALE_FACTOR * 7, 65
				* SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "345", 7, vbo);
		expText.setColor(new Color(Color.BLACK));
		attachChild(expText);

		hide();
	}

	private void refreshRewards()
	{
		coinText.stopCounting();
		expText.stopCounting();

		coinText.setText("0");
		expText.setText("0");

		// Only the coin reward is multiplied, and values of 0 or below count as 1. The shared
		// multiplier and lastMultiplier are then both set to 1, so the update check stays quiet
		// until something sets a new multiplier. Example: a mission reward of 150 with multiplier
		// 2 counts coins up to 300.
		int multiplier = VideoRewardScene.rewardMultiplier;

		if (multiplier <= 0)
		{
			multiplier = 1;
		}

		VideoRewardScene.rewardMultiplier = 1;
		lastMultiplier = 1;

		final int coinAmount = GameData.getInstance().getMissionReward() * multiplier;
		final int expAmount = GameData.getInstance().getMissionTotal();

		coinText.startCounting(1.5f, 0, coinAmount);
		expText.startCounting(1.5f, 0, expAmount);

		coinText.clearEntityModifiers();
		// The sound plays after 0.05 seconds, and only when either reward is positive.
		coinText.registerEntityModifier(new DelayModifier(.05f, new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				if (coinAmount > 0 || expAmount > 0)
				{
					SoundPlayer.play(63);
				}
			}
		}));
	}

	public void activate()
	{
		active = true;
		refreshRewards();
	}

	@Override
	public void show()
	{
		coinText.stopCounting();
		expText.stopCounting();
		coinText.setText("0");
		expText.setText("0");
		// With active false, onManagedUpdate never recounts, whatever lastMultiplier holds, until
		// activate is called.
		active = false;
		lastMultiplier = 0;
	}

	@Override
	public void hide()
	{
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		// When another scene sets rewardMultiplier, e.g. to 3, the next frame sees 3 differ from 1
		// and recounts once with the new multiplier.
		if (active && lastMultiplier != VideoRewardScene.rewardMultiplier)
		{
			refreshRewards();
		}
	}
}
