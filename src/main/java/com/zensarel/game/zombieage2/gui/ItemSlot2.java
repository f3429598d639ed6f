/*
 * Shows an inventory slot over a frame background, holding either a boost item or a gun. setItem
 * picks the content by its runtime type and then calls setIconRegion, setCount and setStarRating.
 * Those three show or hide the child icon, the count text and a row of three StarSprite children.
 * Each star's overlay is attached to the slot itself, so it shares the slot's coordinate space.
 * The slot is registered with the controller mapping, which lets setActive show its highlight.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class ItemSlot2 extends com.zensarel.game.fw.sprite.RegionSwapSprite implements MappableShape {

    /**
     * Holds the last value passed to setItem; only BoostItem and Gun values change what is drawn.
     */
    private Object item;

    private StarSprite[] stars = new StarSprite[3];

    private RegionSwapSprite icon;

    private Text countText;

    public ItemSlot2(float pX, float pY, ITextureRegion pTextureRegion,
                     VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        icon = new RegionSwapSprite(pTextureRegion, pVertexBufferObjectManager);
        attachChild(icon);

        GameUtils.centerShapeInBox(icon, this.mWidth, this.mHeight);

        // The four-character starting string sets how many characters the text can hold. Its x is
        // recomputed in setCount.
        countText = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
                "0123", new TextOptions(HorizontalAlign.RIGHT),
                pVertexBufferObjectManager);
        attachChild(countText);
        countText.setY(getHeight() - countText.getHeight());
        // Stars attach
        float starX = getWidth() / 2 - 39 * RGame.SCALE_FACTOR;
        for (int i = 0; i < 3; i++) {
            stars[i] = new StarSprite(0, 0,
                    TextureUtils.getRegion("star_off.png"),
                    pVertexBufferObjectManager);

            stars[i].setPosition(starX + 26 * RGame.SCALE_FACTOR * i, 65 * RGame.SCALE_FACTOR);
            attachChild(stars[i]);
        }

        // Overlays are attached only after all three stars, so each overlay draws above the star
        // row.
        for (int i = 0; i < 3; i++) {
            stars[i].attachOverlay(this);
        }

        for (int i = 0; i < 3; i++)
            stars[i].setVisible(false);
        MappingItem.addHighlightSprite(pTextureRegion, this);
    }

    @Override
    public void setActive(boolean pActive) {
        MappingItem.setHighlightVisible(this, pActive);
    }

    public void setIconRegion(ITextureRegion pItemIconRegion) {

        if (pItemIconRegion != null) {
            // frame2 marks a filled slot and frame1 an empty one. The icon is recentred because
            // the new region may differ in size. Both branches hide the count, so setCount must
            // come afterwards.
            setTextureRegion(TextureUtils.getRegion("select_frame2.png"));
            icon.setTextureRegion(pItemIconRegion);
            GameUtils.centerShapeInBox(icon, this.mWidth, this.mHeight);
            icon.setVisible(true);
        } else {
            for (int i = 0; i < 3; i++) {
                stars[i].setVisible(false);
            }
            icon.setVisible(false);
            setTextureRegion(TextureUtils.getRegion("select_frame1.png"));
        }
        countText.setVisible(false);

    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public Object getItem() {
        return item;
    }

    public void setStarRating(int star) {
        // Visibility is set before the levels because StarSprite.setVisible also shows each
        // overlay, and setLevel hides it again.
        if (star < 0) {
            for (int i = 0; i < 3; i++) {
                stars[i].setVisible(false);
            }
            return;
        } else {
            for (int i = 0; i < 3; i++) {
                stars[i].setVisible(true);
            }
        }

        // Level 1 is a full star, 0 a half star and -1 an empty one. A rating of 4 gives two full
        // stars and a half; 3 gives two full and one empty. A rating of 0, or one above 5, shows
        // the stars at their previous levels.
        switch (star) {
            case 5:
                stars[0].setLevel(1);
                stars[1].setLevel(1);
                stars[2].setLevel(1);
                break;
            case 4:
                stars[0].setLevel(1);
                stars[1].setLevel(1);
                stars[2].setLevel(0);
                break;
            case 3:
                stars[0].setLevel(1);
                stars[1].setLevel(1);
                stars[2].setLevel(-1);
                break;
            case 2:
                stars[0].setLevel(1);
                stars[1].setLevel(-1);
                stars[2].setLevel(-1);
                break;
            case 1:
                stars[0].setLevel(-1);
                stars[1].setLevel(-1);
                stars[2].setLevel(-1);
                break;
            default:
                break;
        }

    }

    public void setCount(int count) {
        countText.setVisible(true);
        countText.setText(String.valueOf(count));
        // Right-aligns the count 5 scaled units inside the right edge. Its y stays along the
        // bottom, where the constructor put it.
        float xPos = getWidth() - countText.getWidth()
                - 5 * RGame.SCALE_FACTOR;
        countText.setX(xPos);

    }

    public void setItem(Object item) {
        this.item = item;
        if (item == null) {
            this.setVisible(false);
            icon.setVisible(false);
            setTextureRegion(TextureUtils.getRegion("select_frame1.png"));
            countText.setVisible(false);
            for (int i = 0; i < 3; i++) {
                stars[i].setVisible(false);
            }
        } else {
            this.setVisible(true);
            if (item instanceof BoostItem) {
                // The icon is looked up by the item's id. The count is set after setIconRegion
                // because that call hides the count text.
                setIconRegion(TextureUtils.getRegion("i_b_"
                        + ((BoostItem) this.item).getId() + ".png"));
                setCount(((BoostItem) this.item).getProgress());
                for (int i = 0; i < 3; i++) {
                    stars[i].setVisible(false);
                }
            } else if (item instanceof Gun) {
                Gun gun = (Gun) item;
                setIconRegion(TextureUtils.getRegion(gun.getImagePath()));
                countText.setVisible(false);
                setStarRating(gun.getLevel());
            }
        }

    }

}
