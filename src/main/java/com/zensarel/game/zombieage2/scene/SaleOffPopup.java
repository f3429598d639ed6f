/*
 * Shows a popup that offers a gun upgrade at a reduced price. buildContent lays out the widgets
 * once: a title, Yes and No buttons, a three-row stat table with arrows, and a price line with the
 * original price crossed by a red bar. When SaleOffPromotion calls onSaleOffSelected, the gun,
 * level and discounted cost are stored in fields and every label is refilled, so buildContent must
 * have run first. The Yes handler later reads those same fields to charge cash and apply the
 * upgrade, or to open a shortage screen when cash is short.
 */
package com.zensarel.game.zombieage2.scene;

import android.annotation.SuppressLint;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.EntityFactory;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.gui.GunStarsBadge;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.SaleOffPromotion;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;

public class SaleOffPopup extends SlidingMenuScene implements SaleOffPromotion.SaleOffListener{

	/**
	 * Diff label colours: red when the offered value is below the equipped gun's value, green when
	 * it is above.
	 */
	private static final Color RED_COLOR = new Color(0.6f, 0.0f, 0.0f);
	private static final Color GREEN_COLOR = new Color(0.0f, 0.6f, 0.0f);
	
	private Text titleText;
	private Text priceText, priceValueText;
	private Text discountText, damageValueText, clipValueText, fireRateValueText;
	private Text damageDiffText, clipDiffText, fireRateDiffText;

	private Rectangle priceBar;
	private Sprite cashIcon;
	/**
	 * One arrow per stat row: index 0 is the Damage row, 1 is Clip and 2 is Fire Rate.
	 */
	private RegionSwapSprite[] arrowSprites;
	private GunStarsBadge gunFrame;
	
	/**
	 * Offer state is written by onSaleOffSelected and read by the Yes button; while gun is null,
	 * the Yes button does nothing.
	 */
	private Gun gun;
	private int level;
	private int upgradeCost;

	public SaleOffPopup() {
		super(44);
	}

	/**
	 * priceText is centred in the subtitle and holds a run of blank spaces, with the cash icon at
	 * a fixed 180 scaled units into the line. Its child priceValueText shows the original price
	 * right-aligned to priceText's end.
	 */
	private void updatePriceLayout(int price, int original) {
		// update price layout
		TextHelper.setFormattedText(priceText,
				"Get it now for only          %d", price);
		priceText
				.setPosition(
						(subtitleSprite.getWidth() - priceText.getWidth()) * 0.5f,
						210 * RGame.SCALE_FACTOR);
		cashIcon.setPosition(180 * RGame.SCALE_FACTOR, -2 * RGame.SCALE_FACTOR);
		TextHelper.setTextTruncated(priceValueText, String.valueOf(original));
		priceValueText.setX(priceText.getWidth() - priceValueText.getWidth());

		// The bar is 20 scaled units wider than the number, so centring it puts it 10 units past
		// each side. For example, a 60-wide number gives an 80-wide bar at x = -10; its y is
		// centred on the text, then raised 3 units.
		priceBar.setWidth(priceValueText.getWidth() + 20 * RGame.SCALE_FACTOR);
		priceBar.setX((priceValueText.getWidth() - priceBar.getWidth()) * 0.5f);
		priceBar.setY((priceValueText.getHeight() - priceBar.getHeight()) * 0.5f
				- 3 * RGame.SCALE_FACTOR);
	}
	
	/**
	 * Positions are worked out after setText because the width changes with the digit count. The
	 * label is centred on the scaled point (64, 40) inside the red title frame and rotated 45
	 * degrees about its own centre.
	 */
	private void setDiscountText(int saleoff) {
		discountText.setText("-" + saleoff + "%");
		discountText.setPosition(64 * RGame.SCALE_FACTOR - discountText.getWidth() * 0.5f, 40 * RGame.SCALE_FACTOR - discountText.getHeight() * 0.5f);
		discountText.setRotation(45f);
		discountText.setScaleCenter(discountText.getWidth() * 0.5f, discountText.getHeight() * 0.5f);
		discountText.setRotationCenter(discountText.getWidth() * 0.5f, discountText.getHeight() * 0.5f);
	}
	
	@Override
	public void attachAsChild(Scene parentScene, boolean hasAnimation,
			boolean transparent, Callback<Void> callBack) {
		super.attachAsChild(parentScene, hasAnimation, transparent, callBack);
	}

	@Override
	public void clearChildScene() {
		super.clearChildScene();
		super.beginShow(true, null);
	}

	@Override
	protected void buildContent() {
		addTitleSprites("h_saleoff.png", "weapon_frame3.png");

		addButton("b_yes.png", new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite selectableSprite) {
				if (gun != null) {
					GameData gameData = GameData.getInstance();
					// shortage is the cash still missing. With cost 75 and cash 60 it is 15, and
					// the shortage scene fetched by id 30 is shown with id 44, the same id this
					// popup gives its base. With cash 100 it is -25, and the purchase goes ahead.
					int shortage = upgradeCost - gameData.getCash();
					if(shortage <= 0) {
						final int upgradeLevel = level;
						
						gameData.markFirstBuyItem();
						gameData.addCash(-upgradeCost);
						
						selectableSprite.setPendingSound(57);
						AnalyticsEvents.notifyTapjoyOfferShown(gun.getShortName());

						gun.setLevel(upgradeLevel);
						gun.saveStats(true);
						GameData.getInstance().getBoosts().unlockGun(gun.getGunId());
						
						// Disabling the button stops a second tap from charging again before the
						// popup has gone.
						selectableSprite.setEnabled(false);
						back();
					} else {
						((NotEnoughScene)SceneManager.getScene(30)).showShortage(-1, shortage).showChildSceneByIdWithCallback(44, true, null);
					}
				}
			}
		});
		addButton("b_no.png", new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite selectableSprite) {
				back();
			}
		});

		Sprite titleFrame = EntityFactory.createSimpleSpriteAttached("bg_red.png", subtitleSprite);
		titleFrame.setPosition(
				subtitleSprite.getWidth() - titleFrame.getWidth()
						- 4.5f * RGame.SCALE_FACTOR, 4.5f * RGame.SCALE_FACTOR);

		titleText = EntityFactory.createAttachedColoredText("", 50,
				FontLoader.loadFont("font36.fnt"), subtitleSprite, 0);
		titleText.setPosition(33 * RGame.SCALE_FACTOR, 17 * RGame.SCALE_FACTOR);
		// Each byte channel is divided by 255 to give the 0 to 1 range that setColor takes.
		titleText.setColor((float) 0x63 / 0xff, (float) 0xe / 0xff,
				(float) 0x11 / 0xff);

		IFont font = FontLoader.loadFont("font28.fnt");
		Text damageText = EntityFactory.createAttachedColoredText("Damage", 6,
				font, subtitleSprite, 0);
		Text clipText = EntityFactory.createAttachedColoredText("Clip", 4, font,
				subtitleSprite, 0);
		Text fireRateText = EntityFactory.createAttachedColoredText("Fire Rate",
				9, font, subtitleSprite, 0);

		// damage
		damageValueText = EntityFactory.createAttachedColoredText("00", 6,
				font, subtitleSprite, 0);
		// clip
		clipValueText = EntityFactory.createAttachedColoredText("00", 6, font,
				subtitleSprite, 0);
		// fire rate
		fireRateValueText = EntityFactory.createAttachedColoredText("00", 6,
				font, subtitleSprite, 0);

		damageDiffText = EntityFactory.createAttachedColoredText("00", 6, font,
				subtitleSprite, 0);
		clipDiffText = EntityFactory.createAttachedColoredText("00", 6, font,
				subtitleSprite, 0);
		fireRateDiffText = EntityFactory.createAttachedColoredText("00", 6,
				font, subtitleSprite, 0);

		priceText = EntityFactory.createAttachedColoredText("", 50, font,
				subtitleSprite, 0);
		cashIcon = EntityFactory.createSimpleSpriteAttached("cash_icon.png",
				priceText);
		priceValueText = EntityFactory.createAttachedColoredText("0000", 10,
				font, priceText, 0);
		// The negative y lifts the original price onto a line of its own above the offer price.
		priceValueText.setY(-30f * RGame.SCALE_FACTOR);

		// Semi-transparent red bar across the original price; its size and position are set for
		// each offer in updatePriceLayout.
		priceBar = new Rectangle(0, 0, 50, 5, RGame.vbo);
		priceBar.setColor(0.6f, 0, 0);
		priceBar.setAlpha(0.7f);
		priceValueText.attachChild(priceBar);
		priceValueText.setAlpha(0.7f);

		// Width of the left column that holds the gun badge; stat labels start at its right edge.
		// For example, with a 500-wide subtitle and scale 1 it is 196, so values start at 356,
		// diffs at 426 and arrows at 406.
		final float colWidth1 = (subtitleSprite.getWidth() - 108) * 0.5f;

		gunFrame = new GunStarsBadge(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		gunFrame.setPosition((colWidth1 - gunFrame.getWidth()) * 0.5f, RGame.SCALE_FACTOR * 74);
		subtitleSprite.attachChild(gunFrame);
		
		final float startX = colWidth1;
		final float startY = 70 * RGame.SCALE_FACTOR;
		final float colWidth2 = 160 * RGame.SCALE_FACTOR + startX;
		final float colWidth3 = 70 * RGame.SCALE_FACTOR + colWidth2;
		final float scaleY = 35 * RGame.SCALE_FACTOR;
		float posY = startY;

		damageText.setPosition(startX, posY);
		damageValueText.setPosition(colWidth2, posY);
		damageDiffText.setPosition(colWidth3, posY);
		posY += scaleY;
		clipText.setPosition(startX, posY);
		clipValueText.setPosition(colWidth2, posY);
		clipDiffText.setPosition(colWidth3, posY);
		posY += scaleY;
		fireRateText.setPosition(startX, posY);
		fireRateValueText.setPosition(colWidth2, posY);
		fireRateDiffText.setPosition(colWidth3, posY);

		final VertexBufferObjectManager vbo = RGame.vbo;

		arrowSprites = new RegionSwapSprite[3];
		// Arrows start as up arrows and are switched to up or down for each offer. Each sits 10
		// scaled units below its row's top, between the value column and the diff column.
		for (int i = 0; i < arrowSprites.length; i++) {
			arrowSprites[i] = new RegionSwapSprite(
					TextureUtils.getRegion("up.png"), vbo);
			subtitleSprite.attachChild(arrowSprites[i]);
			arrowSprites[i].setPosition(colWidth2 + 50 * RGame.SCALE_FACTOR,
					startY + 10 * RGame.SCALE_FACTOR + i * scaleY);
		}
		
		discountText = EntityFactory.createAttachedColoredText("", 10, font,
				titleFrame, 0);
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		// While a child scene is set, only that scene is drawn, so this popup's own widgets are
		// not drawn behind it.
		if (getChildScene() != null) {
			getChildScene().onDraw(pGLState, pCamera);
		} else {
			super.onManagedDraw(pGLState, pCamera);
		}
	}

	@Override
	public void onSaleOffSelected(Gun gun, final int level,
			 int upgradeCash,  int saleOff) {
		AnalyticsEvents.notifyCashButtonClicked(gun.getShortName());

		this.gun = gun;
		this.level = level;
		// create some sale off on the price
		upgradeCost = MathUtils.ceil(1.0f * upgradeCash * saleOff / 100);
		TextHelper.setFormattedText(titleText, "%s (Only now!)", gun.getShortName());
		
		// Each row compares the equipped gun with the offered gun. The rows compare range value
		// against range at the offered level, clip capacity against ammo count at that level, and
		// the max clips of both guns, which does not depend on level.
		Gun curGun = GameData.getInstance().getBoosts().getCurrentGun();
		int oldRange = curGun.getRangeValue();
		int newRange = gun.getRangeAt(this.level);
		int oldClip = curGun.getClipCapacity();
		int newClip = gun.getAmmoCountAt(this.level);
		int oldFr = curGun.getMaxClips();
		int newFr = gun.getMaxClips();
		
		damageValueText.setText(String.valueOf(newRange));
		clipValueText.setText(String.valueOf(newClip));
		fireRateValueText.setText(String.valueOf(newFr));
		// Diffs are shown as absolute values, and the arrow and colour give the sign. For example,
		// old 10 and new 14 shows 4 in green with an up arrow.
		damageDiffText.setText(String.valueOf(Math.abs(oldRange - newRange)));
		clipDiffText.setText(String.valueOf(Math.abs(oldClip - newClip)));
		fireRateDiffText.setText(String.valueOf(Math.abs(oldFr - newFr)));
		ITextureRegion up = TextureUtils.getRegion("up.png");
		ITextureRegion down = TextureUtils.getRegion("down.png");
		// Visibility is reset to true first because an earlier offer with equal values may have
		// hidden this row.
		damageDiffText.setVisible(true);
		arrowSprites[0].setVisible(true);
		if(newRange < oldRange) {
			arrowSprites[0].setTextureRegion(down);
			damageDiffText.setColor(RED_COLOR);
		} else if(newRange > oldRange) {
			arrowSprites[0].setTextureRegion(up);
			damageDiffText.setColor(GREEN_COLOR);
		} else {
			damageDiffText.setVisible(false);
			arrowSprites[0].setVisible(false);
		}
		
		arrowSprites[1].setVisible(true);
		clipDiffText.setVisible(true);
		if(newClip < oldClip) {
			arrowSprites[1].setTextureRegion(down);
			clipDiffText.setColor(RED_COLOR);
		} else if(newClip > oldClip) {
			arrowSprites[1].setTextureRegion(up);
			clipDiffText.setColor(GREEN_COLOR);
		} else {
			arrowSprites[1].setVisible(false);
			clipDiffText.setVisible(false);
		}
		
		arrowSprites[2].setVisible(true);
		fireRateDiffText.setVisible(true);
		if(newFr < oldFr) {
			arrowSprites[2].setTextureRegion(down);
			fireRateDiffText.setColor(RED_COLOR);
		} else if(newFr > oldFr) {
			arrowSprites[2].setTextureRegion(up);
			fireRateDiffText.setColor(GREEN_COLOR);
		} else {
			arrowSprites[2].setVisible(false);
			fireRateDiffText.setVisible(false);
		}
		
		// The original price passed in is the undiscounted upgradeCash, shown above the discounted
		// cost.
		updatePriceLayout(upgradeCost, upgradeCash);
		setDiscountText(saleOff);
		
		gunFrame.setFrameTexture(TextureUtils.getRegion(gun.getImagePath()));
		gunFrame.setStarState(this.level, 0, false);
	}

}
