/*
 * Shows one Achievement entry as a free-reward offer. bindData copies the entry into the layout,
 * refresh picks the button texture from the entry's state, and onClicked acts on rewardValue.
 * Several Achievement fields hold card data: name is the icon region, description and hint are the
 * button textures for the claimed and open states, imagePath is the link opened on click,
 * imagePrefix is the code to redeem, level is the reward amount, and visible chooses coins over
 * cash. bindData must run before refresh, onClicked, isActive or getCardData, since they read
 * cardData without a null check.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.Achievement;
import com.zensarel.game.zombieage2.data.GameData;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class FreeStuffCard extends CardSelectorSprite implements SelectableSprite.Listener {

    protected SelectableSprite actionButton;
    protected Text nameText;
    protected Text descriptionText;
    protected RegionSwapSprite iconSprite;
    private UncoloredSprite frameSprite;
    /**
     * Set only by bindData.
     */
    private Achievement cardData;
    protected RegionSwapSprite currencyIcon;
    protected Text amountText;

    public FreeStuffCard() {
        super(TextureUtils.getRegion("select_weapon_boost_frame1.png"));

        final IFont font = FontLoader.loadFont("font36.fnt");
        nameText = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, font, "Name", 15, RGame.vbo);
        nameText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
        attachChild(nameText);

        actionButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_get_it1.png"), RGame.vbo);
        actionButton.setPosition(getWidth() / 2 - actionButton.getWidth() / 2, 260 * RGame.SCALE_FACTOR);
        actionButton.setListener(this);
        attachChild(actionButton);

        frameSprite = new UncoloredSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
        frameSprite.setPosition(getWidth() / 2 - frameSprite.getWidth() / 2, 60 * RGame.SCALE_FACTOR);
        attachChild(frameSprite);

        iconSprite = new RegionSwapSprite(TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
        frameSprite.attachChild(iconSprite);

        descriptionText = new Text(0, 162 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "Description", 40, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
        descriptionText.setColor(new Color(Color.BLACK));
        descriptionText.setAutoWrap(AutoWrap.WORDS);
        descriptionText.setAutoWrapWidth(160 * RGame.SCALE_FACTOR);
        attachChild(descriptionText);

        currencyIcon = new RegionSwapSprite(TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
        attachChild(currencyIcon);

        amountText = new Text(0, 0, FontLoader.loadFont("font28.fnt"), "1000", 10, RGame.vbo);
        amountText.setColor(new Color(Color.BLACK));
        attachChild(amountText);

        // The amount text and currency icon sit just above the action button, with the icon 5
        // scaled units higher.
        amountText.setY(actionButton.getY() - amountText.getHeight());
        currencyIcon.setY(actionButton.getY() - currencyIcon.getHeight() - 5 * RGame.SCALE_FACTOR);
        setDescription("Description");

        addEntry(actionButton);
    }

    @Override
    public void onClicked(SelectableSprite pButton) {
        if (cardData.level > 0 || cardData.rewardValue == 1) {
            final GameData gameData = GameData.getInstance();
            // An entry that is not yet unlocked grants its reward, swaps the button to the claimed
            // texture, opens its link and increments; an unlocked entry only reopens its link.
            if (!cardData.isUnlocked()) {
                if (cardData.rewardValue == 0) {
                    // Like
                    gameData.onLiked();
                } else if (cardData.rewardValue == 1) {
                    // Review
                    gameData.markReviewed();
                } else if (cardData.rewardValue == 2) {
                    // Gift Codes
                    RGame.getContext().gotoLink(cardData.imagePath);
                    // Gift codes open the link and notify; the button changes only if the entry is
                    // unlocked afterwards, and increment is never called on this path.
                    cardData.notifyListener();
                    if (cardData.isUnlocked()) {
                        // code redeemed successfully
                        actionButton.setX(getWidth() / 2 - actionButton.getWidth() / 2);

                        actionButton.setTextureRegion(TextureUtils.getRegion(cardData.description));
                    }
                    return;
                } else {
                    // Promotion items
                    if (cardData.visible) {
                        gameData.addCoins(cardData.level);
                    } else {
                        gameData.addCash(cardData.level);
                    }
                }
                actionButton.setX(getWidth() / 2 - actionButton.getWidth() / 2);

                actionButton.setTextureRegion(TextureUtils.getRegion(cardData.description));
                RGame.getContext().gotoLink(cardData.imagePath);
                cardData.increment();
            } else {
                if (cardData.rewardValue == 2) {
                    // code
                    RGame.getContext().gotoLink(cardData.imagePath);
                } else {
                    RGame.getContext().gotoLink(cardData.imagePath);
                }
            }
        } else {
            cardData.notifyListener();
            return;
        }

    }

    @Override
    public void registerTouchAreas(Scene pScene) {
        pScene.registerTouchArea(actionButton);
        super.registerTouchAreas(pScene);
    }

    public Achievement getCardData() {
        return cardData;
    }

    /**
     * True while the bound entry is not yet unlocked.
     */
    public boolean isActive() {
        return !cardData.isUnlocked();
    }

    public void onCodeRedeemed(String code) {
        // The code matches imagePrefix ignoring case, so "abc" matches "ABC"; only gift-code
        // entries respond, and an unbound card ignores the call.
        if (cardData != null && (cardData.rewardValue == 2 && cardData.imagePrefix.equalsIgnoreCase(code))) {
            cardData.notifyListener();
            actionButton.setX(getWidth() / 2 - actionButton.getWidth() / 2);

            actionButton.setTextureRegion(TextureUtils.getRegion(cardData.description));
        }
    }

    /**
     * Decides whether the offer is still open: like and review entries stay open until GameData
     * records the action, and every other kind stays open.
     */
    public void refresh() {
        boolean shouldBeEnabled = false;
        if (cardData.rewardValue == 0) {
            shouldBeEnabled = !GameData.getInstance().isLiked();
        } else if (cardData.rewardValue == 1) {
            shouldBeEnabled = !GameData.getInstance().isReviewed();
        } else {
            shouldBeEnabled = true;
        }

        // Unlocked entries show the claimed texture and open ones the hint texture; an entry whose
        // action was already done elsewhere is incremented instead.
        if (cardData.isUnlocked()) {
            Logger.info("FreeStuffCard::refresh() - mData.PASSIVE_BUTTON = ", cardData.description);
            actionButton.setTextureRegion(TextureUtils.getRegion(cardData.description));
        } else if (shouldBeEnabled) {
            actionButton.setTextureRegion(TextureUtils.getRegion(cardData.hint));
        } else {
            cardData.increment();
        }
        // The button is always re-enabled and re-centred after a texture change, because the width
        // may differ between textures.
        actionButton.setEnabled(true);
        actionButton.setX(getWidth() / 2 - actionButton.getWidth() / 2);
    }

    /**
     * Like registerTouchAreas, but it also makes the frame touchable.
     */
    public void registerExtraTouchAreas(Scene pScene) {
        pScene.registerTouchArea(frameSprite);
        pScene.registerTouchArea(actionButton);
        super.registerTouchAreas(pScene);
    }

    /**
     * Coins win over cash, and nothing changes when neither is positive, so callers pass -1 for
     * the unused kind.
     */
    protected void showCurrency(int coin, int cash) {
        if (coin > 0) {
            amountText.setText(String.valueOf(coin));
            currencyIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));

            // Centres the icon and the text as one row with a 6-unit gap; at scale 1, a card of
            // 300, text of 60 and icon of 40 give posX = 150 - 53 = 97.
            final float posX = (getWidth() / 2 - (amountText.getWidth() + currencyIcon.getWidth() + 6 * RGame.SCALE_FACTOR) / 2);

            currencyIcon.setX(posX);
            amountText.setX(posX + currencyIcon.getWidth() + 6 * RGame.SCALE_FACTOR);
        } else if (cash > 0) {
            amountText.setText(String.valueOf(cash));
            currencyIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));

            final float posX = (getWidth() / 2 - (amountText.getWidth() + currencyIcon.getWidth() + 6 * RGame.SCALE_FACTOR) / 2);

            currencyIcon.setX(posX);
            amountText.setX(posX + currencyIcon.getWidth() + 6 * RGame.SCALE_FACTOR);
        }
    }

    protected void setDescription(final String desc) {
        descriptionText.setText(desc);
        // Re-centred after setting the text, because the width depends on the text.
        descriptionText.setX(getWidth() / 2 - descriptionText.getWidth() / 2);
    }

    @Override
    public void bindData(Object object) {

        // The cast requires an Achievement and fails on any other type.
        cardData = (Achievement) object;

        // group serves as the title and also picks the icon scale and the centring box below, with
        // a 10-unit shorter box for groups not listed.
        nameText.setText(cardData.group);
        iconSprite.setTextureRegion(TextureUtils.getRegion(cardData.name));

        if (cardData.group.equals("Gift Code")) {
            iconSprite.setScale(0.9f);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidthScaled() + 10 * RGame.SCALE_FACTOR, frameSprite.getHeightScaled());
        } else if (cardData.group.equals("Earn Cash")) {
            iconSprite.setScale(1.0f);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth(), frameSprite.getHeight());
        } else if (cardData.group.equals("Panda Jump")) {
            iconSprite.setScale(1.0f);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth(), frameSprite.getHeight() + +10 * RGame.SCALE_FACTOR);
        } else if (cardData.group.equals("Ninja")) {
            iconSprite.setScale(1.0f);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth() + 30 * RGame.SCALE_FACTOR, frameSprite.getHeight() + 10 * RGame.SCALE_FACTOR);
        } else if (cardData.group.equals("Pirates")) {
            iconSprite.setScale(1.0f);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth() + 15 * RGame.SCALE_FACTOR, frameSprite.getHeight());
        } else if (cardData.group.equals("ZensaRel") || cardData.group.equals("Zombie Age") || cardData.group.equals("Rate Us") || cardData.group.equals("Panda Run")) {
            iconSprite.setScale(1);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth(), frameSprite.getHeight() - 5 * RGame.SCALE_FACTOR);
        } else if (cardData.group.equals("Semi Heroes")) {
            iconSprite.setScale(1);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth(), frameSprite.getHeight() - 5 * RGame.SCALE_FACTOR);
        } else {
            iconSprite.setScale(1);
            GameUtils.centerShapeInBox(iconSprite, frameSprite.getWidth(), frameSprite.getHeight() - 10 * RGame.SCALE_FACTOR);
        }

        // The title is re-centred only if it would run past the card's right edge; otherwise it
        // stays at the scaled x of 20.
        if (nameText.getX() + nameText.getWidth() > getWidth()) {
            GameUtils.centerShapeX(0, nameText, getWidth());
        }

        // A positive level shows the amount row and lifts the icon 5 scaled units to make room;
        // otherwise the row is hidden.
        if (cardData.level > 0) {
            if (cardData.visible) {
                showCurrency(cardData.level, -1);
            } else {
                showCurrency(-1, cardData.level);
            }
            iconSprite.setY(iconSprite.getY() - 5 * RGame.SCALE_FACTOR);
        } else {
            amountText.setVisible(false);
            currencyIcon.setVisible(false);
        }
        // tag is used as the description and centred by setDescription.
        setDescription(cardData.tag);
    }
}
