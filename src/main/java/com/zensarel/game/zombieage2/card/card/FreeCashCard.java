/*
 * Shows one store product as a card: the coin or cash amount it grants, its bonus percentage, its
 * icon, its price labels and a buy button, plus a countdown to the daily reset when the product is
 * capped. The constructor builds every child sprite and starts a repeating one-second timer.
 * setItem must then fill those children from a StoreProduct, after which each tick refreshes the
 * countdown through updateTimer. Touches are wired by attachButton, while registerTouchAreas and
 * bindData do nothing here.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.SelectableSprite.Listener;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.gui.TwoTextLabel;
import com.zensarel.game.zombieage2.quest.ContinuousKillQuest;
import com.zensarel.game.zombieage2.utils.MiscUtils;
import com.zensarel.game.zombieage2.utils.GameTexts;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;

public class FreeCashCard extends CardSelectorSprite
{
	/**
	 * Product shown by the card; null until setItem, and updateTimer does nothing while it is
	 * null.
	 */
	private StoreProduct item;
	private Text timerText;
	/**
	 * True only when the last product given to setItem was capped; gates the countdown in
	 * updateTimer.
	 */
	private boolean timerRunning;
	private RegionSwapSprite icon;
	private TwoTextLabel currencyDisplay;
	private TwoTextLabel priceDisplay;
	private Text titleText;
	private Text bonusText;
	private RegionSwapSprite buyIcon;
	private SelectableSprite button;
	private Rectangle bonusBar;

	public FreeCashCard()
	{
		super(TextureUtils.getRegion("weapon_frame2.png"));
		this.icon = new RegionSwapSprite(0, 0, TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
		this.icon.setPosition(RGame.SCALE_FACTOR * 15, RGame.SCALE_FACTOR * 17);
		this.attachChild(this.icon);
		this.titleText = new Text(RGame.SCALE_FACTOR * 50, RGame.SCALE_FACTOR * 20, FontLoader.loadFont("font28.fnt"), "FREE CASHS", 20, new TextOptions(
				HorizontalAlign.CENTER), RGame.vbo);
		this.titleText.setColor(0.3882353F, 0.05490196F, 0.06666667F);
		this.attachChild(this.titleText);
		this.bonusText = new Text(RGame.SCALE_FACTOR * 20, RGame.SCALE_FACTOR * 185, FontLoader.loadFont("font22.fnt"), "FREE CASHS", 20, new TextOptions(
				HorizontalAlign.CENTER), RGame.vbo);
		this.bonusText.setColor(0.0F, 0.0F, 0.0F);
		this.attachChild(this.bonusText);
		UncoloredSprite ready = new UncoloredSprite(0, 0, TextureUtils.getRegion("ready_frame2.png"), RGame.vbo);
		ready.setPosition(this.getWidth() * 0.5F - ready.getWidth() * 0.5F, RGame.SCALE_FACTOR * 60);
		this.attachChild(ready);
		this.buyIcon = new RegionSwapSprite(0, 0, TextureUtils.getRegion("b_buy.png"), RGame.vbo);
		this.buyIcon.setPosition(this.getWidth() * 0.5F - this.buyIcon.getWidth() * 0.5F, this.getHeight() * 0.5F - this.buyIcon.getHeight() * 0.5F
				- RGame.SCALE_FACTOR * 50);
		this.attachChild(this.buyIcon);
		this.button = new SelectableSprite(RGame.SCALE_FACTOR * 28, RGame.SCALE_FACTOR * 260, TextureUtils.getRegion("b_none.png"), RGame.vbo);
		this.attachChild(this.button);
		// This label is created against the button, so setItem centres it using only the button's
		// size; priceDisplay, created against the card, has the button's position added instead.
		this.currencyDisplay = TwoTextLabel.create(FontLoader.loadFont("currency24.fnt"), FontLoader.loadFont("font22.fnt"), this.button, 0);
		// Capacity of 50 characters for the formatted countdown string.
		this.timerText = new Text(RGame.SCALE_FACTOR * 20, RGame.SCALE_FACTOR * 195, FontLoader.loadFont("font22.fnt"), "", 50, new TextOptions(
				HorizontalAlign.CENTER), RGame.vbo);
		this.timerText.setColor(0.0F, 0.0F, 0.0F);
		this.attachChild(this.timerText);
		this.addEntry(this.button);
		this.priceDisplay = TwoTextLabel.create(FontLoader.loadFont("currency24.fnt"), FontLoader.loadFont("font22.fnt"), this, 0);
		// The bar is attached to priceDisplay, so setItem places it in that label's coordinates;
		// its height stays 5.
		this.bonusBar = new Rectangle(0, 0, 50, 5, RGame.vbo);
		this.bonusBar.setColor(1, 0, 0);
		this.bonusBar.setAlpha(0.7F);
		this.priceDisplay.attachChild(this.bonusBar);
		// Calling reset inside the callback rearms the handler so it fires every second; without
		// it the countdown would update only once.
		this.registerUpdateHandler(new TimerHandler(1, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				pTimerHandler.reset();
				FreeCashCard.this.updateTimer();
			}
		}));
	}

	/**
	 * Reads the time until the daily reset from GameData and words it as time left while the
	 * product can be bought, or as time until the next one otherwise, then centres it over the
	 * button. At zero or below the text is hidden, and a later tick shows it again if the value
	 * turns positive.
	 */
	private void updateTimer()
	{
		if (this.timerRunning && this.item != null)
		{
			long remain = GameData.getInstance().getTimeUntilDailyReset();

			if (remain > 0)
			{
				TextHelper.setTextTruncated(this.timerText, TextHelper.format(this.item.isBuyable() ? GameTexts.timeLeftFormat : GameTexts.nextInFormat,
						ContinuousKillQuest.formatTime(remain)));
				this.timerText.setVisible(true);
				this.timerText.setX(this.button.getX() + (this.button.getWidth() - this.timerText.getWidth()) * 0.5F);
				this.timerText.setY(RGame.SCALE_FACTOR * 210);
			}
			else
			{
				this.timerText.setVisible(false);
			}
		}
	}

	/**
	 * Left empty because the only touchable child, the button, is registered through attachButton.
	 */
	@Override
	public void registerTouchAreas(Scene cardHandler)
	{
	}

	public StoreProduct getItem()
	{
		return this.item;
	}

	/**
	 * The button reacts only after this registers it with the scene that dispatches touches; the
	 * listener receives its clicks.
	 */
	public void attachButton(Scene scene, Listener listener)
	{
		this.button.registerTouch(scene);
		this.button.setListener(listener);
	}

	/**
	 * Fills every child from the product and redoes the layout that depends on text widths, so it
	 * must be called again whenever the product's state changes.
	 */
	public void setItem(StoreProduct item)
	{
		this.item = item;
		boolean isCash = false;
		// A product with a positive coin amount is shown as coins; otherwise its cash amount and
		// cash bonus are used and isCash drives the icon and wording.
		int amount = this.item.getCoinsWithBonus();
		int percent;

		if (amount > 0)
		{
			percent = this.item.getCoinBonusPercent();
		}
		else
		{
			amount = this.item.getCashWithBonus();
			percent = this.item.getCashBonusPercent();
			isCash = true;
		}

		// The larger bonus wins: a 10% coin bonus with a 25% general bonus shows "+25% Coin".
		if (item.getBonusPercent() > percent)
			percent = item.getBonusPercent();

		this.titleText.setText(MiscUtils.formatNumber(amount));

		if (isCash)
		{
			this.icon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
			this.titleText.setX(RGame.SCALE_FACTOR * 58);
		}
		else
		{
			this.icon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
			this.titleText.setX(RGame.SCALE_FACTOR * 47);
		}

		if (percent > 0)
		{
			this.bonusText.setVisible(true);

			if (isCash)
			{
				this.bonusText.setText("+" + percent + "% Cash");
			}
			else
			{
				this.bonusText.setText("+" + percent + "% Coin");
			}

			// Centring must follow setText because the width depends on the new string.
			this.bonusText.setX(this.getWidth() * 0.5F - this.bonusText.getWidth() * 0.5F);
		}
		else
		{
			this.bonusText.setVisible(false);
		}

		this.buyIcon.setTextureRegion(TextureUtils.getRegion(item.getIconFileName()));
		this.buyIcon.setPosition(this.getWidth() * 0.5F - this.buyIcon.getWidth() * 0.5F,
				RGame.SCALE_FACTOR * 120 - this.buyIcon.getHeight() * 0.5F);
		// The positions below read the label sizes, so they must come after the labels are filled
		// here.
		item.updateLabels(this.currencyDisplay, this.priceDisplay);
		this.currencyDisplay.setX(this.button.getWidth() * 0.5F - this.currencyDisplay.getWidth() * 0.5F);
		this.currencyDisplay.setY((this.button.getHeight() - this.currencyDisplay.getHeight()) * 0.5F + RGame.SCALE_FACTOR * 3);
		this.priceDisplay.setX(this.button.getX() + this.button.getWidth() * 0.5F - this.priceDisplay.getWidth() * 0.5F);
		this.priceDisplay.setY(this.button.getY() - this.priceDisplay.getHeight() +RGame.SCALE_FACTOR * 3);

		// The bar spans the price plus 10 scaled units on each side. With a 60-wide label and
		// SCALE_FACTOR 1 it is 80 wide at x = -10, and its centre sits 3 units above the label's
		// centre.
		if (this.priceDisplay.isVisible())
		{
			this.bonusBar.setWidth(this.priceDisplay.getWidth() + RGame.SCALE_FACTOR * 20);
			this.bonusBar.setX((this.priceDisplay.getWidth() - this.bonusBar.getWidth()) * 0.5F);
			this.bonusBar.setY((this.priceDisplay.getHeight() - this.bonusBar.getHeight()) * 0.5F - RGame.SCALE_FACTOR * 3);
		}

		if (this.item.isCapped())
		{
			this.timerRunning = true;
			this.timerText.setVisible(true);
		}
		else
		{
			this.timerRunning = false;
			this.timerText.setVisible(false);
		}

		this.button.setEnabled(this.item.isBuyable());

		if (this.item.isBuyable())
		{
			this.button.setTextureRegion(TextureUtils.getRegion("b_none.png"));
		}
		else
		{
			this.button.setTextureRegion(TextureUtils.getRegion("b_none_disable.png"));
		}

		// Run now so the countdown appears at once rather than on the next one-second tick.
		this.updateTimer();
	}

	/**
	 * Unused; the card is filled through setItem.
	 */
	@Override
	public void bindData(Object data)
	{
	}
}
