/*
 * Picks a store product to promote and shows it as a special-deal popup over a parent scene.
 * tryShowOffer gates each attempt with the static dealCounter and lastDealCounter pair and a
 * per-instance cap. It then filters StoreProduct.products by purchase history and bonus, keeps the
 * highest-bonus candidates and hands one to showOffer. showOffer sends the current hot deal to
 * BuyCoinsDialog when HotDealManager allows it; otherwise it fills the OfferScene registered with
 * SceneManager through setOffer and shows it. buildContent must run before setOffer, which writes
 * into the texts and sprites it creates, and a one-second timer keeps the daily-reset countdown
 * current.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.EntityFactory;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextHelper;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.gui.CostLabel;
import com.zensarel.game.zombieage2.quest.ContinuousKillQuest;
import com.zensarel.game.zombieage2.scene.view.view.BankView;
import com.zensarel.game.zombieage2.utils.HotDealManager;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

public class OfferScene extends SlidingMenuScene {

	/**
	 * Counts deal opportunities raised through incrementDealCounter; it is shared by all instances
	 * and reset to zero by each constructor.
	 */
	private static int dealCounter = 0;
	/**
	 * The dealCounter value at the last tryShowOffer roll; -1 means no roll yet, which makes the
	 * next roll certain to pass.
	 */
	private static int lastDealCounter = -1;
	/**
	 * Cap on offers this instance records through showOffer, checked against offerCount.
	 */
	private static final int MAX_OFFERS = 3;

	private Text titleText;
	private Text bonusText;
	protected CostLabel dealItemView;
	protected SelectableSprite buyButton;
	private RegionSwapSprite itemSprite;
	private Sprite frameSprite;

	protected Text priceText;
	protected Text buyLabelText;
	protected Text timeText;
	protected Text timeLabelText;

	private RegionSwapSprite currencyIcon;
	private Rectangle discountBar;

	/**
	 * Product last passed to setOffer; refreshTimer does nothing while it is null, and the Buy
	 * button passes it to BankView.purchase2.
	 */
	private StoreProduct currentOffer;
	private int offerCount;
	/**
	 * True when showOffer shows DAILY_COIN or DAILY_CASH; only such offers get the countdown and
	 * the title suffix.
	 */
	private boolean uniqueOffer;

	/**
	 * Products already recorded by showOffer on this instance; tryShowOffer skips them, comparing
	 * by identity.
	 */
	private Array<StoreProduct> offers = new Array<>();

	public OfferScene() {
		this(48);
	}

	protected OfferScene(int sceneCode) {
		super(sceneCode);

		// Fires every second; reset re-arms the handler so the countdown keeps updating while the
		// scene's update handlers run.
		registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler handler) {
				handler.reset();
				refreshTimer();
			}
		}));

		// Creating a scene resets the shared counters, so the first tryShowOffer afterwards rolls
		// with a chance of 100.
		dealCounter = 0;
		lastDealCounter = -1;
	}

	public static void incrementDealCounter() {
		dealCounter++;
	}

	/**
	 * Records the offer on this instance before showing it, so offerCount and the repeat filter
	 * count it even when BuyCoinsDialog displays it instead. The popup shown is the OfferScene
	 * found through SceneManager, not necessarily this instance.
	 */
	private void showOffer(StoreProduct offer, BaseScene parent) {
		offers.add(offer);
		offerCount++;

		HotDealManager hd = HotDealManager.getInstance();
		// A hot deal goes to BuyCoinsDialog with the current discount only when showIfAvailable
		// accepts; otherwise it falls through to the ordinary offer popup.
		if (offer == hd.getCurrentHotDeal()) {
			BuyCoinsDialog bc = (BuyCoinsDialog) SceneManager.findSceneByClass(BuyCoinsDialog.class);
			if (hd.showIfAvailable(bc)) {
				bc.setupPurchase(hd.getCurrentHotDeal(), hd.getDiscount())
						.showChildSceneWithCallback(parent, true, null);

				return;
			}
		}
		
		OfferScene os = (OfferScene) SceneManager.findSceneByClass(OfferScene.class);
		os.setOffer(offer, offer == StoreProduct.DAILY_COIN || offer == StoreProduct.DAILY_CASH);
		os.showChildSceneWithCallback(parent, true, null);
	}

	/**
	 * Shows the time until the daily reset only for unique offers with time left; at zero or
	 * below, or for ordinary offers, both time texts are hidden.
	 */
	private void refreshTimer() {
		if (currentOffer == null) {
			return;
		}

		if (uniqueOffer) {
			long timeLeft = GameData.getInstance().getTimeUntilDailyReset();
			if (timeLeft > 0) {
				TextHelper.setTextTruncated(timeText,
						ContinuousKillQuest.formatTime(timeLeft));

				timeText.setVisible(true);
				timeLabelText.setVisible(true);
			} else {
				timeText.setVisible(false);
				timeLabelText.setVisible(false);
			}
		} else {
			timeText.setVisible(false);
			timeLabelText.setVisible(false);
		}
	}

	/**
	 * After a child scene closes, the parent class's show step runs again for this scene.
	 */
	@Override
	public void clearChildScene() {
		super.clearChildScene();
		super.beginShow(true, null);
	}

	@Override
	protected void buildContent() {

		addTitleSprites("h_specialdeal.png", "weapon_frame3.png");

		// Red badge pinned to the top-right corner of the subtitle frame, 4.5 scaled units in from
		// both edges; bonusText is drawn on it.
		Sprite bonusFrame = EntityFactory.createSimpleSpriteAttached(
				"bg_red.png", subtitleSprite);
		bonusFrame.setPosition(subtitleSprite.getWidth()
				- bonusFrame.getWidth() - 4.5f * SCALE_FACTOR,
				4.5f * SCALE_FACTOR);

		// Closes this popup, through the parent scene when there is one, before opening
		// CardDetailScene with scene code 17.
		addButton("b_more.png", new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite view) {
				Scene s = getParentScene();
				if (s != null) {
					s.clearChildScene();
				} else {
					back();
				}

				CardDetailScene cd = (CardDetailScene) SceneManager
						.findSceneByClass(CardDetailScene.class);
				cd.withSceneCode(17);
				SceneManager.showSceneWithCallback(cd, true, null);
			}
		});

		addButton("b_cancel.png", new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite view) {
				back();
			}
		});

		titleText = EntityFactory.createAttachedColoredText("", 50,
				FontLoader.loadFont("font36.fnt"), subtitleSprite, 0);
		titleText.setPosition(33 * SCALE_FACTOR, 17 * SCALE_FACTOR);
		titleText.setColor(0.38823529f, 0.05490196f, 0.06666667f);

		// Starts the purchase of whatever setOffer last stored and closes the popup straight away,
		// without waiting for the purchase callback.
		buyButton = EntityFactory.createUiImageInScene("b_buy.png",
				subtitleSprite, this, new SelectableSprite.Listener() {

					@Override
					public void onClicked(SelectableSprite view) {
						BankView.purchase2(currentOffer, BankView
								.getPurchaseCallback());
						back();
					}
				});
		buyButton.setY(217 * SCALE_FACTOR);
		buyButton.setX((subtitleSprite.getWidth() - buyButton.getWidth()) * .5f);
		IFont font28 = FontLoader.loadFont("font28.fnt");
		bonusText = EntityFactory.createAttachedColoredText("", 10, font28,
				bonusFrame, 0);

		frameSprite = EntityFactory.createSimpleSpriteAttachedAt(
				"ready_frame2.png", subtitleSprite, 20f * SCALE_FACTOR,
				74f * SCALE_FACTOR);

		priceText = EntityFactory.createAttachedColoredText("", 10, font28,
				subtitleSprite, 0);

		buyLabelText = EntityFactory.createAttachedColoredText("", 50, font28,
				subtitleSprite, 0);

		// timeText starts with a placeholder that refreshTimer replaces, while timeLabelText keeps
		// its string.
		timeText = EntityFactory.createAttachedColoredText("24h 60m 60s", 12,
				font28, subtitleSprite, 0);

		timeLabelText = EntityFactory.createAttachedColoredText("Time left:",
				10, font28, subtitleSprite, 0);

		// Red bar laid across priceText to strike out the pre-bonus amount; setOffer sizes it, and
		// its x of -10 scaled units with 20 extra units of width makes it overhang by 10 on each
		// side.
		discountBar = new Rectangle(0, 0, 50, 5, RGame.vbo);
		discountBar.setColor(1, 0, 0);
		discountBar.setAlpha(0.7f);
		priceText.attachChild(discountBar);

		priceText.setAlpha(0.7f);
		dealItemView = new CostLabel();
		subtitleSprite.attachChild(dealItemView);

		// The icon is a child of buyLabelText, so it moves with the label and sits in the run of
		// spaces inside the Buy string.
		currencyIcon = EntityFactory.createSimpleSpriteAttached("cash_icon.png",
				buyLabelText);
		currencyIcon.setX(35 * SCALE_FACTOR);
		buyLabelText.setPosition(150 * SCALE_FACTOR, 125 * SCALE_FACTOR);
		// Places the struck-out price directly above the Buy label line.
		priceText.setPosition(222 * SCALE_FACTOR, buyLabelText.getY()
				- priceText.getHeight());

		timeLabelText.setPosition(258 * SCALE_FACTOR, 163 * SCALE_FACTOR);
		// The time value follows the label with a 10-unit gap, so its position depends on the
		// label's width at build time.
		timeText.setPosition(timeLabelText.getX() + timeLabelText.getWidth()
				+ 10f * SCALE_FACTOR, timeLabelText.getY());

		discountBar.setX(-10 * SCALE_FACTOR);
	}

	/**
	 * Shows at most one offer per new dealCounter value, up to MAX_OFFERS per instance. It returns
	 * without showing anything when a gate, the roll or the candidate search fails.
	 */
	public void tryShowOffer(BaseScene parent) {

		if (offerCount >= MAX_OFFERS)
			return;

		if (lastDealCounter == dealCounter) {
			return;
		}

		// The counter value is used up before the roll, so a failed roll still blocks retries
		// until incrementDealCounter runs. MathUtils.random(100) gives 0 to 100 inclusive: at a
		// chance of 100 the roll never fails, and at 34 it passes for 35 of the 101 values.
		float chance = lastDealCounter < 0 ? 100 : 34;
		lastDealCounter = dealCounter;
		if (MathUtils.random(100) > chance) {
			return;
		}

		HotDealManager hd = HotDealManager.getInstance();
		StoreProduct hotDeal = hd.getCurrentHotDeal();
		Array<StoreProduct> products = StoreProduct.products;
		Array<StoreProduct> candidates = new Array<>();
		int maxBonus = 0;
		int nPurchase = ZombieAgeDataSave.getInstance().getPurchaseCount();

		// The price-level ceiling grows with purchases: 3 purchases give 2, 7 give 5, 30 give 25,
		// and 50 or more give 50. A product needs a price level strictly below it.
		int maxBoost = nPurchase < 5 ? 2 : nPurchase < 10 ? 5 : nPurchase < 25 ? 10 : nPurchase < 50 ? 25 : 50;

		for (int i = 0, size = products.size; i < size; i++) {
			StoreProduct product = products.get(i);
			if (!(product.isBuyable() && product.getPriceLevel() < maxBoost)
					|| offers.contains(product, true)) {
				continue;
			}

			// A product's bonus is the larger of its cash-plus-coin bonus and getBonusPercent, and
			// an ordinary product is kept only when getBonusPercent is strictly larger. For cash
			// 10 and coin 5, a getBonusPercent of 20 keeps the product with bonus 20, while 15
			// drops it.
			int bonus = product.getCashBonusPercent() + product.getCoinBonusPercent();
			boolean isLocal = false;
			if (product.getBonusPercent() > bonus) {
				bonus = product.getBonusPercent();
				isLocal = true;
			}

			// The hot deal is kept whenever it passes the first filter, valued at the manager's
			// discount plus getBonusPercent.
			if (product == hotDeal) {
				bonus = hd.getDiscount() + product.getBonusPercent();
			} else if (!isLocal) {
				continue;
			}

			if (maxBonus < bonus) {
				maxBonus = bonus;
			}

			candidates.add(product);
		}

		int size = candidates.size;
		if (size > 0) {
			if (size == 1) {
				showOffer(candidates.get(0), parent);
				return;
			} else {
				// Recomputes each bonus the same way and drops those below the best. It walks
				// backwards so removeIndex never shifts an unvisited entry, and ties all survive.
				for (int i = size - 1; i >= 0; i--) {
					StoreProduct product = candidates.get(i);
					int bonus = product.getCashBonusPercent() + product.getCoinBonusPercent();

					if (product.getBonusPercent() > bonus) {
						bonus = product.getBonusPercent();
					}

					if (product == hotDeal) {
						bonus = hd.getDiscount() + product.getBonusPercent();
					}

					if (bonus < maxBonus) {
						candidates.removeIndex(i);
					}
				}

				size = candidates.size;
				if (size > 0) {
					if (size == 1) {
						showOffer(candidates.get(0), parent);
						return;
					} else {
						// Picks uniformly among the tied candidates, since random(size - 1) covers
						// 0 to size - 1.
						showOffer(candidates.get(MathUtils.random(size - 1)),
								parent);
						return;
					}
				}
			}
		}
	}

	/**
	 * Fills every widget from the product and returns this for chaining.
	 */
	public OfferScene setOffer(StoreProduct offer, boolean unique) {
		currentOffer = offer;
		uniqueOffer = unique;

		if (unique) {
			TextHelper.setFormattedText(titleText, "%s (Unique offer!)", offer.getName());
		} else {
			TextHelper.setTextTruncated(titleText, offer.getName());
		}
		int bonus0 = offer.getCoinBonusPercent() + offer.getCashBonusPercent();
		// The badge uses the same bonus rule as tryShowOffer, without the hot-deal discount.
		setBonusText(offer.getBonusPercent() > bonus0 ? offer.getBonusPercent()
				: bonus0);
		ITextureRegion tr = TextureUtils.getRegion(offer.getIconFileName());

		// The item sprite is created on the first call and only has its region swapped afterwards;
		// either way it is then centred in the frame.
		if (itemSprite != null) {
			itemSprite.setTextureRegion(tr);
		} else {
			itemSprite = new RegionSwapSprite(tr, RGame.vbo);
			frameSprite.attachChild(itemSprite);
		}
		itemSprite.setX((frameSprite.getWidth() - itemSprite.getWidth()) * 0.5f);
		itemSprite
				.setY((frameSprite.getHeight() - itemSprite.getHeight()) * 0.5f);

		// Equal coin and cash amounts select the cash icon.
		if (offer.getBaseCoins() > offer.getBaseCash()) {
			currencyIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
		} else {
			currencyIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
		}

		// When bonuses raise the total above the base amount, the base is shown struck out beside
		// it. A base of 100 and a bonus total of 150 show 100 crossed out and a Buy label with
		// 150; with no gain the struck price is hidden.
		int price = offer.getCoinsWithBonus() + offer.getCashWithBonus();
		int basePrice = offer.getBaseCoins() + offer.getBaseCash();
		if (basePrice < price) {
			priceText.setVisible(true);
			TextHelper.setTextTruncated(priceText, String.valueOf(basePrice));
		} else {
			priceText.setVisible(false);
		}

		TextHelper.setFormattedText(buyLabelText, "Buy         %d for only ", price);

		// Sized after priceText is set so the bar spans the new width, then centred vertically and
		// raised 3 scaled units.
		discountBar.setWidth(priceText.getWidth() + 20f * SCALE_FACTOR);
		discountBar.setY((priceText.getHeight() - discountBar.getHeight())
				* 0.5f - 3f * SCALE_FACTOR);

		// Positioned after buyLabelText gets its new string, so it follows the label's current
		// width with a 3-unit gap.
		dealItemView.refresh(offer);
		dealItemView.setPosition(
				buyLabelText.getX() + buyLabelText.getWidth() + 3 * SCALE_FACTOR, 
				buyLabelText.getY());

		// Updates the countdown now instead of waiting for the next timer tick.
		refreshTimer();

		return this;
	}

	/**
	 * Puts the Buy button first in the first binding of group 0 and makes it the initial focus for
	 * controller input.
	 */
	@Override
	public InputMapper getMapper() {
		InputMapper mapper = super.getMapper();

		mapper.getGroup(0).getBinding(0).insertItem(
				0,
				MappingItem.createFor(buyButton));

		mapper.setInitialTarget(buyButton);

		return mapper;
	}

	/**
	 * Centres the text on the point 64, 40 scaled units of the badge and tilts it 45 degrees. The
	 * scale and rotation centres are set after the new string so they match its width.
	 */
	protected void setBonusText(int bonus) {
		TextHelper.setFormattedText(bonusText, "+%d%%", bonus);
		bonusText.setPosition(64f * SCALE_FACTOR - bonusText.getWidth()
				* 0.5f, 40f * SCALE_FACTOR - bonusText.getHeight() * 0.5f);
		bonusText.setRotation(45f);
		bonusText.setScaleCenter(bonusText.getWidth() * 0.5f,
				bonusText.getHeight() * 0.5f);
		bonusText.setRotationCenter(bonusText.getWidth() * 0.5f,
				bonusText.getHeight() * 0.5f);
	}

	/**
	 * While a child scene is open, only that child is drawn and this scene's own drawing is
	 * skipped.
	 */
	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera) {
		Entity scene = getChildScene();
		if (scene != null) {
			scene.onDraw(pGLState, pCamera);
		} else {
			super.onManagedDraw(pGLState, pCamera);
		}
	}
}
