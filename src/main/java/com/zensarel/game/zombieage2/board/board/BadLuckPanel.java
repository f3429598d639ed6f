/*
 * Shows two weapons and two boosts, each as a shortcut into the shop. The constructor builds a
 * title, two row labels and two rows of two frame buttons, and gives each button an icon child.
 * show() fills the weapon icons from the recent guns and the boost icons from the slot items, and
 * stores each id as the button's tag. A click reads that tag and opens the shop scene with a
 * pending selection, so show() must run before any button is used.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.scene.SceneIds;
import com.zensarel.game.zombieage2.scene.ShopScene;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

public class BadLuckPanel extends app.scene.BaseSprite implements SceneIds {

    protected Text title;
    /**
     * Icon i in each array is the child of the button at the same index in the matching button
     * array, and show() replaces its region and re-centres it.
     */
    private RegionSwapSprite[] weaponIcons = new RegionSwapSprite[2];
    private RegionSwapSprite[] itemIcons = new RegionSwapSprite[2];

    private SelectableSprite[] weaponButtons = new SelectableSprite[2];
    private SelectableSprite[] itemButtons = new SelectableSprite[2];

    public BadLuckPanel(ITextureRegion texture) {
        super(texture, RGame.vbo);

        IFont f = FontLoader.loadFont("font36.fnt");
        title = new Text(30 * RGame.SCALE_FACTOR, 25 * RGame.SCALE_FACTOR, f, "Bad luck? Try these!",
                         RGame.vbo);
        title.setColor(0.3882353f, 0.05490196f, 0.06666667f);
        this.attachChild(title);

        Text t = new Text(40 * RGame.SCALE_FACTOR, 110 * RGame.SCALE_FACTOR,
                          FontLoader.loadFont("font28.fnt"), "Better\nWeapons", RGame.vbo);
        t.setColor(new Color(Color.BLACK));
        attachChild(t);

        t = new Text(40 * RGame.SCALE_FACTOR, 220 * RGame.SCALE_FACTOR,
                     FontLoader.loadFont("font28.fnt"), "Perfect\nBoosts", RGame.vbo);
        t.setColor(new Color(Color.BLACK));
        attachChild(t);

        // Each pass builds column i of both rows; the column x is 160 plus 120 per index in scaled
        // units, which gives 160 and 280 when the scale factor is 1.
        for (int i = 0; i < 2; i++) {
            weaponButtons[i] = new SelectableSprite(160 * RGame.SCALE_FACTOR + i * 120
                                                    * RGame.SCALE_FACTOR, 95 * RGame.SCALE_FACTOR,
                                                    TextureUtils.getRegion("select_frame1.png"),
                                                    RGame.vbo);
            // The listener reads the tag when the click happens, so it uses whatever gun id the
            // latest show() stored on this button.
            weaponButtons[i].setListener(new SelectableSprite.Listener() {

                @Override
                public void onClicked(SelectableSprite btn) {
                    // open the shop on the guns tab (0) with the tagged gun selected
                    SceneManager.showSceneWithCallback(
                            ((ShopScene) SceneManager
                                    .getScene(19)).setPendingSelection(
                                    0,
                                    btn.getTag()), true, null);
                }
            });
            attachChild(weaponButtons[i]);

            itemButtons[i] = new SelectableSprite(160 * RGame.SCALE_FACTOR + i * 120
                                                  * RGame.SCALE_FACTOR, 208 * RGame.SCALE_FACTOR,
                                                  TextureUtils.getRegion("select_frame1.png"),
                                                  RGame.vbo);
            itemButtons[i].setListener(new SelectableSprite.Listener() {

                @Override
                public void onClicked(SelectableSprite btn) {
                    // open the shop on the boosts tab (1) with the tagged item selected
                    SceneManager.showSceneWithCallback(
                            ((ShopScene) SceneManager
                                    .getScene(19)).setPendingSelection(
                                    1,
                                    btn.getTag()), true, null);
                }
            });
            attachChild(itemButtons[i]);

            // Each icon starts with the frame region until show() swaps in the gun or boost image.
            weaponIcons[i] = new RegionSwapSprite(
                    TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
            weaponButtons[i].attachChild(weaponIcons[i]);

            itemIcons[i] = new RegionSwapSprite(TextureUtils.getRegion("select_frame1.png"),
                                                RGame.vbo);
            itemButtons[i].attachChild(itemIcons[i]);
        }

        hide();
    }

    @Override
    public void onSceneAttached(Scene pScene) {
        // Only the four buttons become touch areas, and the icons under them get no registration
        // of their own.
        for (int i = 0; i < 2; i++) {
            pScene.registerTouchArea(weaponButtons[i]);
        }

        for (int i = 0; i < 2; i++) {
            pScene.registerTouchArea(itemButtons[i]);
        }

        super.onSceneAttached(pScene);
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        // Precondition: getRecentGuns must return at least two guns and rollSlotItems at least two
        // items, because indices 0 and 1 are read without checks.
        Gun[] guns = GameData.getInstance().getBoosts().getRecentGuns();
        for (int i = 0; i < 2; i++) {
            weaponIcons[i].setTextureRegion(TextureUtils.getRegion(guns[i].getImagePath()));
            // Centring happens after the region swap because the new image may not be the same
            // size as the previous one.
            GameUtils.centerShapeInBox(weaponIcons[i], weaponButtons[i].getWidth(),
                                       weaponButtons[i].getHeight());

            // The click listener passes this gun id to the shop.
            weaponButtons[i].setTag(guns[i].getGunId());
        }

        // The items are fetched again on every show() call instead of being kept from
        // construction.
        BoostItem[] items = GameData.getInstance().getItemBag().rollSlotItems();
        for (int i = 0; i < 2; i++) {
            itemIcons[i].setTextureRegion(
                    TextureUtils.getRegion("i_b_" + items[i].getId() + ".png"));
            GameUtils.centerShapeInBox(itemIcons[i], itemButtons[i].getWidth(),
                                       itemButtons[i].getHeight());

            itemButtons[i].setTag(items[i].getId());
        }
    }
}
