/*
 * Shows a panel listing the first-purchase rewards, and provides a static grantRewards that gives
 * those rewards outside the scene. grantRewards adds each reward to its item, turns ads off and
 * hides the banner. The panel attaches at most once per instance, and never once the saved data
 * marks the first purchase as done. buildContent lays out the header, frame, texts, back button
 * and reward icons from the rewards table, then records the resting Y of the header, frame and
 * back button into inherited fields. back waits for the hide animation before exitScene hands off
 * to the parent's back.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;

public class FirstPurchaseScene extends SlidingScene {
	// { item id, quantity }
	private static final int[][] rewards = { { 3, 2 },
			{ 5, 1 }, { 4, 1 }, };

	/**
	 * Per-instance guard: once set, later attachAsChild calls on this object do nothing, even if
	 * the saved flag is still unset.
	 */
	private boolean shown = false;

	public FirstPurchaseScene() {
		super(31);
	}

	/**
	 * Static, so it works without building the scene; each row's quantity is added to its item
	 * with the flag true, e.g. item 3 gains 2.
	 */
	public static void grantRewards() {
		for (int i = 0; i < rewards.length; i++) {
			GameData.getInstance().getItem(rewards[i][0])
					.addValue(rewards[i][1], true);
		}

		AdManager.getInstance().disableAds();

		RGame.getContext().getGameRef().showBanner(false);
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Clicks are ignored while the back button still has running modifiers, such as its slide
		// animation.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		if (button == backButton) {
			back();
		}
	}

	@Override
	public void attachAsChild(Scene parent, boolean dispose, boolean pausePrev,
			Callback<Void> callback) {
		// When skipped, the callback is never invoked, so callers must not wait on it.
		if (shown || ZombieAgeDataSave.getInstance().isFirstPurchaseDone()) {
			return;
		}

		shown = true;

		super.attachAsChild(parent, dispose, pausePrev, callback);
	}

	@Override
	public void back() {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		// The scene exits only from the hide animation's callback, so the slide-out finishes
		// first.
		onHideAnimated(new Callback<Void>() {

			@Override
			public void onCallback(Void param) {
				exitScene(true);
			}
		});
	};

	@Override
	protected void buildContent() {
		VertexBufferObjectManager vbo = RGame.vbo;
		float scale = RGame.SCALE_FACTOR;
		ITextureRegion region;

		// put header
		region = TextureUtils.getRegion("h_do_you_know.png");
		topBanner = new UncoloredSprite(0, 30 * scale, region, vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		attachChild(topBanner);

		// put list banner
		region = TextureUtils.getRegion("weapon_frame3.png");
		leftBanner = new UncoloredSprite(0, 110 * scale, region, vbo);
		leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f
				- leftBanner.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f
				- leftBanner.getHeight() * 0.5f);
		attachChild(leftBanner);

		// put title
		Text txt = new Text(22 * scale, 14 * scale, FontLoader.loadFont("font36.fnt"),
				"First Purchase Rewards", vbo);
		txt.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		leftBanner.attachChild(txt);

		// put descriptions
		Text txtDes = new Text(38 * scale, 61 * scale,
				FontLoader.loadFont("font28.fnt"),
				"1. All ads banners will be premenantly removed", vbo);
		txtDes.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(txtDes);

		txtDes = new Text(38 * scale, 99 * scale, FontLoader.loadFont("font28.fnt"),
				"2. You will get a package worth", vbo);
		txtDes.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(txtDes);

		Sprite cash;
		region = TextureUtils.getRegion("cash_icon.png");
		cash = new UncoloredSprite(309 * scale, -2 * scale, region, vbo);
		txtDes.attachChild(cash);

		// Starts 50*scale past the end of the previous line, leaving room for the cash icon
		// attached to that text at x 309*scale.
		txtDes = new Text(txtDes.getX() + txtDes.getWidth() + 50 * scale, 99
				* scale, FontLoader.loadFont("font28.fnt"), "5 for FREE!", vbo);
		txtDes.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(txtDes);

		// back button
		region = TextureUtils.getRegion("b_back.png");
		backButton = addButton(new SelectableSprite(0, 390 * scale, region, vbo));
		backButton.setX(leftBanner.getX() + leftBanner.getWidth()
				- backButton.getWidth());
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);

		// put reward items
		// put choice frames
		ITextureRegion choiceFrameRegion = TextureUtils
				.getRegion("select_frame1.png");

		Sprite frame;

		Sprite item;
		ITextureRegion tr;
		Text itemQty;
		for (int i = 0; i < rewards.length; i++) {
			// Frames step 135*scale apart from 80*scale, so the third one (i = 2) sits at x
			// 350*scale.
			frame = new UncoloredSprite(80 * scale + i * 135 * scale,
					148 * scale, choiceFrameRegion, vbo);
			leftBanner.attachChild(frame);

			tr = TextureUtils.getRegion("i_b_" + rewards[i][0] + ".png");

			item = new UncoloredSprite(0, 0, tr, vbo);
			// Centres the icon in its frame: frame x plus half the width difference, and likewise
			// for y below.
			item.setX(80 * scale + i * 135 * scale + 0.5f
					* (choiceFrameRegion.getWidth() - item.getWidth()));
			item.setY(148 * scale + 0.5f
					* (choiceFrameRegion.getHeight() - item.getHeight()));
			itemQty = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
					String.valueOf(rewards[i][1]), vbo);
			item.attachChild(itemQty);
			// Puts the quantity at the icon's bottom-right corner, inset 5*scale from the right
			// edge.
			itemQty.setPosition(
					item.getWidth() - itemQty.getWidth() - 5 * scale,
					item.getHeight() - itemQty.getHeight());

			leftBanner.attachChild(item);
		}

		// Resting positions are read only after all layout, so they match where the sprites
		// finally sit.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	/**
	 * The dispose flag is ignored; it calls the parent's back because this class's own back only
	 * starts the hide animation.
	 */
	protected void exitScene(boolean dispose) {
		super.back();
	}
}
