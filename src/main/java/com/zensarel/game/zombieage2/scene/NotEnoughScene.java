/*
 * Shows a sliding popup telling the player they lack coins or cash and offering a store product
 * that covers the shortfall. buildContent builds the frame, the empty texts, the swappable icons,
 * the cost label and two buttons. showShortage then asks BankView.findItem for a product and fills
 * the texts, icons and price position from it. Yes starts a purchase through BankView.purchase2
 * and closes the popup; no just closes it. Both closings go through the same hide-then-finishBack
 * path. The yes button slides up on show and down on hide, and taps are ignored while backButton
 * has modifiers registered.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.gui.CostLabel;
import com.zensarel.game.zombieage2.scene.view.view.BankView;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class NotEnoughScene extends SlidingScene
{
    private Text titleText;
    private Text messageText;
    private Text buyText;
    private SelectableSprite yesButton;
    private CostLabel priceIcon;
    private Text priceText;
    private RegionSwapSprite leftIcon;
    private RegionSwapSprite rightIcon;
    private RegionSwapSprite coinIcon;
    private UncoloredSprite frame;
    private StoreProduct product;

    public NotEnoughScene() {
        super(30);
    }

    @Override
    public void onClicked(SelectableSprite source) {
        // Taps are dropped while backButton has any entity modifier registered.
        if (backButton.getEntityModifierCount() > 0)
            return;
        
        if (source == backButton) {
            back();
        } else if (source == yesButton) {
            // Logs the product at error level on every yes tap, even when it is null.
            Logger.error("NotEnoughScene::onClick()", product);
            // A null product skips the purchase, but the popup still closes below.
            if (product != null)
                BankView.purchase2(product, BankView.getPurchaseCallback());

            // Closing starts as soon as purchase2 returns, whatever the purchase's outcome.
            back();
        }

    }

    @Override
    public void onHideAnimated(Callback<Void> callback) {
        super.onHideAnimated(callback);

        yesButton.clearEntityModifiers();
        // Waits 0.1 s, then drops the button to the bottom edge over 0.25 s, starting from
        // wherever it currently is.
        yesButton.registerEntityModifier(new SequenceEntityModifier(
            new DelayModifier(0.1f),
            new MoveYModifier(0.25f, yesButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
    }

    @Override
    public void onShowAnimated(Callback<Void> callback) {
        super.onShowAnimated(callback);
        yesButton.clearEntityModifiers();
        // The start point must be set before the modifier reads getY(). Unlike the hide, the rise
        // waits 0.2 s before moving over 0.5 s to backButtonY.
        yesButton.setY(RGame.CAMERA_HEIGHT);
        yesButton.registerEntityModifier(new SequenceEntityModifier(
            new DelayModifier(0.2f),
            new MoveYModifier(0.5f, yesButton.getY(), backButtonY, EaseQuartOut.getInstance())));
    }

    @Override
    public void back() {
        if (backButton.getEntityModifierCount() > 0) {
            return;
        }

        // finishBack runs only from the hide callback, once the superclass reports the hide as
        // done.
        onHideAnimated(new Callback<Void>()
        {
            @Override
            public void onCallback(Void pCallbackValue) {
                finishBack(true);
            }
        });
    }

    @Override
    protected void buildContent() {
        VertexBufferObjectManager vbo = RGame.vbo;
        // header
        topBanner = new UncoloredSprite(0, 25 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_oops.png"), vbo);
        topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
        attachChild(topBanner);

        // frame
        leftBanner = new UncoloredSprite(0, 110 * RGame.SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), vbo);
        leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);
        attachChild(leftBanner);
        {
            frame = new UncoloredSprite(35 * RGame.SCALE_FACTOR, 90 * RGame.SCALE_FACTOR, TextureUtils.getRegion("ready_frame2.png"), vbo);
            leftBanner.attachChild(frame);
            {
                // The coin icon gets no position here. showShortage swaps its texture and then
                // centres it in the frame.
                coinIcon = new RegionSwapSprite(TextureUtils.getRegion("coin_1.png"), vbo);
                frame.attachChild(coinIcon);
            }
        }

        // labels
        titleText = new Text(20 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "", 20, vbo);
        titleText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
        leftBanner.attachChild(titleText);

        // The capacity of 70 covers the fixed wording, spacing and line break of showShortage's
        // message plus a number of up to 11 characters.
        messageText = new Text(180 * RGame.SCALE_FACTOR, 90 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "", 70, vbo);
        messageText.setColor(new Color(Color.BLACK));
        leftBanner.attachChild(messageText);

        buyText = new Text(180 * RGame.SCALE_FACTOR, 180 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "", 50, vbo);
        buyText.setColor(new Color(Color.BLACK));
        leftBanner.attachChild(buyText);

        // buttons
        yesButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_yes.png"), vbo));
        yesButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - yesButton.getWidth(),
            leftBanner.getY() + leftBanner.getHeight() + 15 * RGame.SCALE_FACTOR);
        attachChild(yesButton);
        yesButton.setListener(this);
        registerTouchArea(yesButton);

        backButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_no.png"), vbo));
        backButton.setPosition(yesButton.getX() - 10 * RGame.SCALE_FACTOR - backButton.getWidth(),
            leftBanner.getY() + leftBanner.getHeight() + 15 * RGame.SCALE_FACTOR);
        attachChild(backButton);
        backButton.setListener(this);
        registerTouchArea(backButton);


        // Both icons start as cash icons, at heights close to the message and buy lines.
        // showShortage swaps them to coin icons in the coin branch.
        leftIcon = new RegionSwapSprite(270 * RGame.SCALE_FACTOR, 87 * RGame.SCALE_FACTOR, TextureUtils.getRegion("cash_icon.png"), vbo);
        leftBanner.attachChild(leftIcon);

        rightIcon = new RegionSwapSprite(220 * RGame.SCALE_FACTOR, 177 * RGame.SCALE_FACTOR, TextureUtils.getRegion("cash_icon.png"), vbo);
        leftBanner.attachChild(rightIcon);

        // Captured before the price label is added. Later children of leftBanner do not move these
        // positions.
        topBannerY = topBanner.getY();
        frameY = leftBanner.getY();
        backButtonY = backButton.getY();

        // price icon
        priceIcon = new CostLabel();
        leftBanner.attachChild(priceIcon);

        // Starts at buyText's position with " ?". showShortage moves it just after the cost label.
        priceText = new Text(180 * RGame.SCALE_FACTOR, 180 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), " ?", vbo);
        priceText.setColor(new Color(Color.BLACK));
        leftBanner.attachChild(priceText);
    }

    protected void finishBack(boolean isBack) {
        // isBack is ignored. The call goes straight to SlidingScene.back(), not to this class's
        // override.
        super.back();
    }

    /**
     * coin > 0 selects the coin wording; any other value, zero or negative, falls to the cash
     * wording with crystal. Every branch dereferences product, so findItem must return a product
     * for these amounts or this throws NullPointerException.
     */
    public NotEnoughScene showShortage(int coin, int crystal) {
        product = BankView.findItem(coin, crystal);

        if (coin > 0) {
            titleText.setText("Not enought coins!");

            leftIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
            rightIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));

            messageText.setText("You need         " + coin + "  to complete\nyour purchase.");

            // Offers the product's coin amount including its bonus, unlike the cash branch below,
            // which uses getCashWithBonus.
            buyText.setText("Buy         " + product.getCoinsWithBonus() + "  for ");
        } else {
            titleText.setText("Not enought cash!");

            leftIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
            rightIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));

            messageText.setText("You need          " + crystal + "  to complete\nyour purchase.");

            buyText.setText("Buy          " + product.getCashWithBonus() + "  for ");
        }

        // Must follow the setText calls, because the cost label is placed 3 scaled pixels past
        // buyText's new right edge. For example, buyText at x 180 and 150 wide puts it at x 333 at
        // scale 1.
        priceIcon.refresh(product);
        priceIcon.setPosition(buyText.getX() + buyText.getWidth() + 3 * RGame.SCALE_FACTOR, buyText.getY());

        // Chained off the cost label's refreshed width, so it always follows the price.
        priceText.setPosition(priceIcon.getX() + priceIcon.getWidth(), buyText.getY());

        coinIcon.setTextureRegion(TextureUtils.getRegion(product.getIconFileName()));

        // Centred after the texture swap, since the product's icon may differ in size from the
        // previous one.
        GameUtils.centerShapeInBox(coinIcon, frame.getWidth(), frame.getHeight());

        return this;
    }
}
