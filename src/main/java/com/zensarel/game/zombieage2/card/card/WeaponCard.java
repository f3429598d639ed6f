/*
 * Builds a shop card for one BoostItem that can buy it and assign it to an inventory slot.
 * bindData must run first: it stores the item and fills name, icon, owned count, description and
 * price, and enables the buy button or swaps in the max image when item.isComplete. A buy-button
 * click charges coins or cash depending on item.isEnabled, opens the shortage scene when funds
 * fall short, and otherwise adds one unit and puts the item in this card's slot if it is in none.
 * onTouched toggles the item in or out of that slot in ItemBag, and setSelectedState keeps the
 * frame highlight and the selected flag matching. Both onClicked and onTouched read item without a
 * null check.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.ItemBag;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.gui.GunStarsBadge;
import com.zensarel.game.zombieage2.scene.NotEnoughScene;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class WeaponCard extends CardSelectorSprite implements SelectableSprite.Listener {
    private Text nameText;
    private Text priceText;
    private Text descriptionText;
    private SelectableSprite buyButton;
    private SelectableSprite frameButton;
    private RegionSwapSprite iconSprite;
    private GunStarsBadge frame;
    private ResultCallback2 listener;
    /**
     * Slot index in ItemBag that this card assigns its item to; set through setSlot.
     */
    private int slot;
    /**
     * Mirrors whether the frame shows the selected look; onTouched reads it to decide between
     * clearing and setting the slot.
     */
    private boolean selected;
    /**
     * Null until bindData runs.
     */
    private BoostItem item;

    public WeaponCard(ITextureRegion pTextureRegion) {
        super(pTextureRegion);

        nameText = new Text(20 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR,
                FontLoader.loadFont("font28.fnt"), "Name", 15, RGame.vbo);
        // setColor takes components from 0 to 1, so each 0–255 value is divided by 255.
        nameText.setColor(99.0f / 255.0f, 14.0f / 255.0f, 17.0f / 255.0f);
        this.attachChild(nameText);

        // the buy button
        buyButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_buy.png"), RGame.vbo);
        buyButton.setPosition(getWidth() / 2f - buyButton.getWidth() / 2f,
                260 * RGame.SCALE_FACTOR);
        buyButton.setListener(this);
        this.attachChild(buyButton);

        // the select frame button
        frameButton = new SelectableSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), 1,
                1, RGame.vbo);
        frameButton.setListener(new SelectableSprite.Listener() {

            @Override
            public void onClicked(SelectableSprite button) {
                // A frame click goes through the same checks and toggle as a touch on the card.
                onTouched(0, 0);
            }
        });
        this.attachChild(frameButton);

        // the badge
        frame = new GunStarsBadge(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
        frame.setPosition(getWidth() / 2f - frame.getWidth() / 2f, 60 * RGame.SCALE_FACTOR);
        this.attachChild(frame);

        // The frame button takes the badge's position so the two overlap.
        frameButton.setPosition(frame);

        // The Text is created with room for 40 characters.
        descriptionText = new Text(0, 165 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"),
                "Description", 40, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
        descriptionText.setColor(new Color(org.andengine.util.color.Color.BLACK));
        this.attachChild(descriptionText);

        // icon sprite
        iconSprite = new RegionSwapSprite(TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
        this.attachChild(iconSprite);

        // the price text
        priceText = new Text(0, 195 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"),
                "Description", 30, RGame.vbo);
        priceText.setColor(new Color(org.andengine.util.color.Color.BLACK));
        this.attachChild(priceText);

        // Overrides the starting y of 195 so the price sits 5 scaled pixels above the buy button's
        // top; the icon on the next line is placed the same way.
        priceText.setY(buyButton.getY() - priceText.getHeight() - 5 * RGame.SCALE_FACTOR);
        iconSprite.setY(buyButton.getY() - iconSprite.getHeight() - 5 * RGame.SCALE_FACTOR);

        setDescription("Description");
        // Frame before buy button, so selectFirst lands on the frame button when it is available.
        addEntry(frameButton);
        addEntry(buyButton);
    }

    /**
     * Differs from the other constructor in its fixed background region, a description y of 167
     * instead of 165, and only the buy button being added as a selectable entry.
     */
    public WeaponCard() {
        super(TextureUtils.getRegion("weapon_frame2.png"));

        nameText = new Text(20 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR,
                FontLoader.loadFont("font28.fnt"), "Name", 15, RGame.vbo);
        nameText.setColor(99.0f / 255.0f, 14.0f / 255.0f, 17.0f / 255.0f);
        this.attachChild(nameText);

        // the buy button
        buyButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_buy.png"), RGame.vbo);
        buyButton.setPosition(getWidth() / 2f - buyButton.getWidth() / 2f,
                260 * RGame.SCALE_FACTOR);
        buyButton.setListener(this);
        this.attachChild(buyButton);

        // the select frame button
        frameButton = new SelectableSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), 1,
                1, RGame.vbo);
        frameButton.setListener(new SelectableSprite.Listener() {

            @Override
            public void onClicked(SelectableSprite button) {
                onTouched(0, 0);
            }
        });
        this.attachChild(frameButton);

        // the badge
        frame = new GunStarsBadge(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
        frame.setPosition(getWidth() / 2f - frame.getWidth() / 2f, 60 * RGame.SCALE_FACTOR);
        this.attachChild(frame);

        frameButton.setPosition(frame);

        descriptionText = new Text(0, 167 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"),
                "Description", 40, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
        descriptionText.setColor(new Color(org.andengine.util.color.Color.BLACK));
        this.attachChild(descriptionText);

        // icon sprite
        iconSprite = new RegionSwapSprite(TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
        this.attachChild(iconSprite);

        // the price text
        priceText = new Text(0, 195 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"),
                "Description", 30, RGame.vbo);
        priceText.setColor(new Color(org.andengine.util.color.Color.BLACK));
        this.attachChild(priceText);

        priceText.setY(buyButton.getY() - priceText.getHeight() - 5 * RGame.SCALE_FACTOR);
        iconSprite.setY(buyButton.getY() - iconSprite.getHeight() - 5 * RGame.SCALE_FACTOR);

        setDescription("Description");
        addEntry(buyButton);
    }

    @Override
    public void onClicked(SelectableSprite button) {
        // Charges the item's limit in one currency, then grants one unit; any shortfall returns
        // early before anything is changed.
        GameData data = GameData.getInstance();

        if (!item.isEnabled()) {// priced in coins
            // item.getLimit is used as the price in both branches.
            int price = item.getLimit();
            int coins = data.getCoins();

            // Example: 30 coins against a price of 50 gives rest -20, so the shortage scene
            // receives 20 coins and -1 for cash.
            int rest = coins - price;

            if (rest < 0) {
                // scene 30 shows the shortage; it is opened over scene 19 when that one is current, else over 22
                if (SceneManager.isCurrentScene(19)) {
                    ((NotEnoughScene) SceneManager.getScene(30))
                            .showShortage(-rest, -1).showChildSceneByIdWithCallback(
                                    19, true, null);
                } else {
                    ((NotEnoughScene) SceneManager.getScene(30))
                            .showShortage(-rest, -1).showChildSceneByIdWithCallback(22,
                                    true, null);
                }

                return;
            }

            data.addCoins(-price);
            // The sound is queued on the clicked button only after the money is taken.
            button.setPendingSound(57);
        } else {
            int price = item.getLimit();
            int cash = data.getCash();

            int rest = cash - price;

            if (rest < 0) {
                if (SceneManager.isCurrentScene(19)) {
                    ((NotEnoughScene) SceneManager.getScene(30))
                            .showShortage(-1, -rest).showChildSceneByIdWithCallback(
                                    19, true, null);
                } else {
                    ((NotEnoughScene) SceneManager.getScene(30))
                            .showShortage(-1, -rest).showChildSceneByIdWithCallback(22,
                                    true, null);
                }
                return;
            }

            data.addCash(-price);
            button.setPendingSound(57);
        }

        // Runs only after a successful payment in either currency.
        AnalyticsEvents.notifyMissionCompleted(item.getName());
        data.markFirstBuyItem();
        // addValue returns the value shown as the new count on the frame.
        frame.setCountLabel(item.addValue(1, true));

        // A fresh purchase goes into this card's slot unless ItemBag already has it in some slot.
        selectIfUnassigned();

        // Same enable-or-max switch as in bindData, so the button reflects the count after this
        // purchase.
        if (item.isComplete()) {
            buyButton.setEnabled(false);
            buyButton.setTextureRegion(TextureUtils.getRegion("b_max2.png"));
        } else {
            buyButton.setEnabled(true);
            buyButton.setTextureRegion(TextureUtils.getRegion("b_buy.png"));
        }
    }

    @Override
    public void registerTouchAreas(Scene scene) {
        scene.registerTouchArea(buyButton);
        // The base method is empty, so only the buy button is registered here.
        super.registerTouchAreas(scene);
    }

    public void onTouched(float x, float y) {
        // Touches on the buy button are left to its own click handling and do not toggle the slot.
        if (buyButton.contains(x, y)) {
            return;
        }

        // Nothing can be slotted while none of the item is owned.
        if (item.getProgress() <= 0) {
            return;
        }

        ItemBag ib = GameData.getInstance().getItemBag();

        if (selected) {
            ib.clearSlot(slot);
            // Deselecting snaps back without animation.
            setSelectedState(false, false);
        } else {
            if (listener != null) {
                // The listener gets null here, while selectIfUnassigned passes the item id.
                listener.onResult(null);
            }

            ib.setSlot(item.getId(), slot);
            setSelectedState(true, true);
        }
    }

    public void selectIfUnassigned() {
        ItemBag ib = GameData.getInstance().getItemBag();

        // -1 from findSlot means the item is in no slot; when it is already slotted, nothing
        // changes.
        if (ib.findSlot(item.getId()) == -1) {
            if (listener != null) {
                listener.onResult(item.getId());
            }

            ib.setSlot(item.getId(), slot);
            setSelectedState(true, true);
        }
    }

    /**
     * @return the item
     */
    public BoostItem getItem() {
        return item;
    }

    /**
     * Registering touch areas for {@link WeaponCard#frame} and the buy button.
     */
    public void registerFrameTouchAreas(Scene scene) {
        // Unlike registerTouchAreas, this also registers the badge.
        scene.registerTouchArea(frame);
        scene.registerTouchArea(buyButton);
        super.registerTouchAreas(scene);
    }

    /**
     * Setting a listener that is notified when the card's item gets assigned to a slot.
     *
     * @see WeaponCard#onTouched(float, float)
     */
    public WeaponCard setListener(ResultCallback2 listener) {
        this.listener = listener;
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * Showing buying price including a icon cash or coin.
     */
    public void showPrice(int coins, int cash) {
        // Coins win when both are positive; when neither is, the text and icon stay unchanged.
        // bindData passes -1 for the unused currency to pick a branch.
        if (coins > 0) {
            priceText.setText(String.valueOf(coins));
            iconSprite.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
            float width = (priceText.getWidth() + iconSprite.getWidth() + 10 * RGame.SCALE_FACTOR);

            // Centres the icon, a 10-scaled-pixel gap and the text as one group; with card width
            // 300, icon 40, text 50 and scale 1, width is 100, the icon goes at x 100 and the text
            // at 150.
            float startX = getWidth() / 2f - width / 2f;

            iconSprite.setX(startX);

            priceText.setX(startX + iconSprite.getWidth() + 10 * RGame.SCALE_FACTOR);

        } else if (cash > 0) {
            priceText.setText(String.valueOf(cash));
            iconSprite.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
            float width = (priceText.getWidth() + iconSprite.getWidth() + 10 * RGame.SCALE_FACTOR);

            float startX = getWidth() / 2f - width / 2f;

            iconSprite.setX(startX);

            priceText.setX(startX + iconSprite.getWidth() + 10 * RGame.SCALE_FACTOR);
        }
    }

    /**
     * Setting description text to show on the card.
     */
    public void setDescription(String text) {
        descriptionText.setText(text);
        // Centres after the text is set, since the width depends on the new text.
        descriptionText.setX(getWidth() / 2f - descriptionText.getWidth() / 2f);
    }

    /**
     * Changing state of the card.
     */
    public void setSelectedState(boolean selected, boolean animate) {
        // Stops any running scale animation first so it cannot override the scale set below.
        frame.clearEntityModifiers();

        if (selected) {
            this.selected = true;
            frame.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));
            // Scaling about the centre keeps the badge growing in place.
            frame.setScaleCenter(frame.getWidth() / 2, frame.getHeight() / 2);

            if (animate) {
                frame.setScale(1f);
                // Grows from 1 to 1.3 over 0.3 s, then settles to 1.1 over 0.2 s, ending at the
                // same scale as the non-animated case.
                frame.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3f, 1f,
                        1.3f, EaseQuartOut.getInstance()), new ScaleModifier(0.2f, 1.3f, 1.1f,
                        EaseQuartIn.getInstance())));
            } else {
                frame.setScale(1.1f);
            }

            frameButton.setScale(1.1f);
        } else {
            this.selected = false;
            frame.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));
            frame.setScaleCenter(frame.getWidth() / 2, frame.getHeight() / 2);
            frame.setScale(1f);

            frameButton.setScale(1f);
        }

        // The frame button copies whichever frame image was just chosen.
        frameButton.setTextureRegion(frame.getTextureRegion());

        // Guards calls made before bindData has set the item.
        if (item != null) {
            frameButton.setEnabled(item.getProgress() > 0 ? true : false);
        }
    }

    /**
     * Passes the count to the frame's star display.
     */
    public void animateFrame(int count) {
        // Forwards the count with 0 and false to the badge's star state.
        frame.setStarState(count, 0, false);
    }

    /**
     * Setting slot to this card.
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * @see com.zensarel.game.zombieage2.card.SelectableCard#bindData(java.lang.Object)
     */
    @Override
    public void bindData(Object pData) {
        // The cast throws ClassCastException for anything but a BoostItem.
        this.item = (BoostItem) pData;

        // The badge image name is built from the item id, as in i_b_ + id + .png.
        frame.setFrameTexture(TextureUtils.getRegion("i_b_" + item.getId() + ".png"));
        frame.setCountLabel(item.getProgress());
        setDescription(item.getDescription());

        nameText.setText(item.getName());

        // An enabled item is priced in cash; otherwise it is priced in coins, matching the
        // branches in onClicked.
        if (item.isEnabled()) {
            showPrice(-1, item.getLimit());
        } else {
            showPrice(item.getLimit(), -1);
        }

        if (item.isComplete()) {
            buyButton.setEnabled(false);
            buyButton.setTextureRegion(TextureUtils.getRegion("b_max2.png"));
        } else {
            buyButton.setEnabled(true);
            buyButton.setTextureRegion(TextureUtils.getRegion("b_buy.png"));
        }

        // The frame button only works once at least one unit is owned, the same rule onTouched
        // applies.
        frameButton.setEnabled(item.getProgress() > 0 ? true : false);
    }
}
