/*
 * A rating star that can play an appear effect, in which an overlay sprite fades in and shrinks
 * onto the star before the star swaps to its lit region. setLevel or setOverlayRegion choose the
 * lit region, the overlay's region and the offsets that centre the overlay. playAppearAnimation
 * then runs the effect. The overlay is a child of whatever entity attachOverlay receives, not of
 * the star. onManagedUpdate moves it each frame to the star's position plus the offsets, so both
 * must share one coordinate space.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;

import javax.microedition.khronos.opengles.GL10;

public class StarSprite extends com.zensarel.game.fw.sprite.RegionSwapSprite {
    /**
     * Recomputed as the difference of the two half-sizes. For example, a 30-wide star and a
     * 150-wide overlay give 15 - 75 = -60, which lines up their centres.
     */
    float offsetX = 5;


    float offsetY = 5;

    /**
     * The scale the overlay shrinks to and rests at: setLevel uses 0.2 and setOverlayRegion 0.25.
     */
    float scale = 0.23f;
    /**
     * setLevel reads the previous value to choose the region the effect starts from.
     */
    private int level = -1;
    /**
     * Shown while the effect plays; currentRegion replaces it when the shrink ends.
     */
    private ITextureRegion offRegion;
    private ITextureRegion currentRegion;
    private RegionSwapSprite overlay;

    public StarSprite(float pX, float pY, ITextureRegion pTextureRegion,
                      VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        offRegion = pTextureRegion;
        // Alpha blending lets AlphaModifier control how much of the overlay shows.
        overlay = new RegionSwapSprite(5, 5, pTextureRegion, pVertexBufferObjectManager);
        overlay.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        overlay.setVisible(false);
        level = -1;
    }

    public void attachOverlay(Entity target) {
        target.attachChild(overlay);
    }

    public void attachOverlayAt(Entity target, int index) {
        target.attachChild(overlay);
        // The z-index only changes draw order once the target sorts its children.
        overlay.setZIndex(index);
    }

    public void playAppearAnimation(float delay) {
        overlay.setVisible(true);
        // Clearing modifiers first stops an earlier run from finishing partway through and
        // swapping the region.
        overlay.clearEntityModifiers();
        overlay.setAlpha(0);
        setTextureRegion(offRegion);
        // The sound is played 0.05 s after the visual part of the effect starts.
        overlay.registerEntityModifier(new DelayModifier(delay + 0.05f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier,
                                          IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier,
                                           IEntity pItem) {
                SoundPlayer.play(64);
            }
        }));
        // After the delay, the overlay fades in over 0.5 s while shrinking from full size to scale
        // over 0.6 s with a quartic ease-in. The star stays unlit until that shrink ends.
        overlay.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
                new ParallelEntityModifier(new AlphaModifier(0.5f, 0, 1),
                        new SequenceEntityModifier(new ScaleModifier(0.6f, 1, scale,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier,
                                                                  IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier,
                                                                   IEntity pItem) {
                                        setTextureRegion(currentRegion);
                                        overlay.setVisible(false);
                                    }
                                }, EaseQuartIn.getInstance())))));
    }

    public void setLevel(int level) {

        scale = 0.2f;
        if (level == 0) {
            currentRegion = TextureUtils.getRegion("star_half_on.png");
            overlay.setTextureRegion(TextureUtils.getRegion("big_half_star.png"));
            setTextureRegion(currentRegion);
            offsetX = getWidth() / 2 - overlay.getWidth() / 2;
            offsetY = getHeight() / 2 - overlay.getHeight() / 2;
            // Scaling about the overlay's middle keeps it centred on the star as it shrinks.
            overlay.setScaleCenter(
                    overlay.getWidth() / 2,
                    overlay.getHeight() / 2);
        } else if (level == 1) {
            // Coming from a half star makes the effect start from the half region, so setLevel(0)
            // followed by setLevel(1) animates half to full.
            if (this.level == 0) {
                offRegion = TextureUtils.getRegion("star_half_on.png");
            } else {
                offRegion = TextureUtils.getRegion("star_off.png");
            }
            currentRegion = TextureUtils.getRegion("star_on.png");
            overlay.setTextureRegion(TextureUtils.getRegion("big_star.png"));
            setTextureRegion(currentRegion);
            offsetX = getWidth() / 2 - overlay.getWidth() / 2;
            offsetY = getHeight() / 2 - overlay.getHeight() / 2;
            overlay.setScaleCenter(
                    overlay.getWidth() / 2,
                    overlay.getHeight() / 2);
        } else {
            // Other levels keep the previous overlay region, offsets and lit region.
            offRegion = TextureUtils.getRegion("star_off.png");
            setTextureRegion(offRegion);
        }
        this.level = level;
        // The overlay ends hidden at its resting scale until playAppearAnimation shows it.
        overlay.setVisible(false);
        overlay.setScale(scale);

    }

    public void setOverlayRegion(ITextureRegion pTextureRegion) {
        scale = 0.25f;
        // A null region only shows offRegion; the overlay's region and offsets are kept.
        if (pTextureRegion != null) {
            currentRegion = TextureUtils.getRegion("big_star_on.png");
            overlay.setTextureRegion(pTextureRegion);
            setTextureRegion(currentRegion);
            offsetX = getWidth() / 2 - overlay.getWidth() / 2;
            offsetY = getHeight() / 2 - overlay.getHeight() / 2;
            overlay.setScaleCenter(
                    overlay.getWidth() / 2,
                    overlay.getHeight() / 2);
        } else {
            setTextureRegion(offRegion);
        }
        overlay.setVisible(false);
        overlay.setScale(scale);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        overlay.setPosition(mX + offsetX, mY + offsetY);
    }

    @Override
    public void setPosition(float pX, float pY) {
        super.setPosition(pX, pY);
    }

    @Override
    public void setVisible(boolean pVisible) {
        // The overlay follows the star's visibility, so showing a star also brings its resting
        // overlay into view.
        overlay.setVisible(pVisible);
        super.setVisible(pVisible);
    }
}
