/*
 * One focusable slot in input navigation, tied to an optional MappableShape and an optional
 * FocusListener. The mapper calls focus, unfocus and handleInput as focus moves, and reads
 * queryValue on confirm. Valued items let their listener veto leaving through canBlur. Position
 * helpers turn the shape's origin into camera-relative coordinates for distance checks. Static
 * helpers build a tagged, pulsing highlight child on a shape and later swap its texture or toggle
 * its visibility.
 */
package com.zensarel.game.controller.mapping;

import android.graphics.PointF;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.UiModeUtils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.shader.PositionColorShaderProgram;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;

public class MappingItem {
    /**
     * Only KIND_VALUED items pass their listener's canBlur result out of queryValue. createValued
     * sets this kind, either directly or through createForCard.
     */
    private static final int KIND_PLAIN = 0;
    private static final int KIND_VALUED = 1;

    private MappableShape shape; // the shape associated with this item
    private PointF scenePosition; // on-screen position of the shape's local origin
    private PointF anchorPosition; // on-screen center of the shape, shifted by the offset

    public CardCarousel<CardSelectorSprite> card;
    /**
     * When true, activation immediately applies a null value, so focusing the item also triggers
     * it.
     */
    private boolean looping;
    private FocusListener callback;
    /**
     * Set by focus and cleared by unfocus and clearFocus; handleInput ignores input while it is
     * false.
     */
    private boolean focused;
    private int kind;
    /**
     * An unselectable item is never available, whatever its shape.
     */
    private boolean selectable;
    /**
     * Added to the anchor position only, not to the scene position.
     */
    private float offsetX;
    private float offsetY;

    protected MappingItem(MappableShape shape) {
        setShape(shape);
    }

    /**
     * focus and unfocus call onFocus and onBlur. onInput sees input only while the item is
     * focused, with pressed true from moveForward and false from moveBackward. canBlur is
     * consulted through queryValue.
     */
    public interface FocusListener {
        public void onFocus();

        public boolean onInput(boolean pressed, int axis);

        public void onBlur();

        public boolean canBlur();
    }

    public interface CardProvider<T extends CardSelectorSprite> {
        CardCarousel<T> get();
    }

    private MappingItem setShape(MappableShape shape) {
        this.shape = shape;
        return this;
    }

    /**
     * Finds the highlight by the tag that attachHighlight assigns; shapes without one are left
     * alone.
     */
    public static void setHighlightVisible(RectangularShape shape, boolean visible) {
        if (shape != null) {
            final IEntity highlight = shape.getChildByTag(404);

            if (highlight != null) {
                highlight.setVisible(visible);
            }
        }
    }

    public static RegionSwapSprite bindSprite(final ITextureRegion texture, IEntity entity) {
        return bindSpriteSized(texture, entity, true);
    }

    /**
     * Switches the highlight to a textured shader and the given region, optionally padding its
     * size to the region. Returns null when the entity has no RegionSwapSprite highlight.
     */
    public static RegionSwapSprite bindSpriteSized(final ITextureRegion texture, IEntity entity, boolean resize) {
        if (entity != null) {
            final IEntity highlight = entity.getChildByTag(404);

            if (highlight != null && highlight instanceof RegionSwapSprite) {
                final RegionSwapSprite sprite = (RegionSwapSprite) highlight;
                sprite.setShaderProgram(PositionColorTextureCoordinatesShaderProgram.getInstance());
                sprite.setTextureRegion(texture);
                if (resize) {
                    sizeHighlight(sprite, texture.getWidth(), texture.getHeight());
                }
                return sprite;
            }
        }

        return null;
    }

    /**
     * Like bindSpriteSized, but first moves the highlight to the entity origin. With resize true,
     * sizeHighlight then shifts it back out by the padding.
     */
    public static RegionSwapSprite bindSpriteCentered(final ITextureRegion texture, IEntity entity, boolean resize) {
        if (entity != null) {
            final IEntity highlight = entity.getChildByTag(404);

            if (highlight != null && highlight instanceof RegionSwapSprite) {
                final RegionSwapSprite sprite = (RegionSwapSprite) highlight;
                sprite.setShaderProgram(PositionColorTextureCoordinatesShaderProgram.getInstance());
                sprite.setTextureRegion(texture);
                sprite.setPosition(0f, 0f);
                if (resize) {
                    sizeHighlight(sprite, texture.getWidth(), texture.getHeight());
                }
                return sprite;
            }
        }

        return null;
    }

    public static MappingItem createFor(MappableShape shape) {
        return createWithFlag(shape, false);
    }

    /**
     * hasFlag becomes the looping flag.
     */
    public static MappingItem createWithFlag(MappableShape shape, boolean hasFlag) {
        MappingItem item = new MappingItem(shape);
        item.reset(hasFlag);

        return item;
    }

    /**
     * Creates the highlight with an untextured shader, padded to the region size. It draws only
     * while the TV mode override is on, and attachHighlight leaves it hidden.
     */
    public static void addHighlightSprite(ITextureRegion highlightRegion, RectangularShape iconShape) {
        RegionSwapSprite highlight = new RegionSwapSprite(0f, 0f, highlightRegion,
                RGame.vbo, PositionColorShaderProgram.getInstance()) {
            @Override
            protected void onManagedDraw(GLState pGLState, Camera pCamera) {
                if (UiModeUtils.isTvModeOverride()) {
                    super.onManagedDraw(pGLState, pCamera);
                }
            }
        };
        sizeHighlight(highlight, highlightRegion.getWidth(), highlightRegion.getHeight());

        attachHighlight(highlight, iconShape);
    }

    /**
     * Valued item for a carousel: forward horizontal input scrolls by +1 and backward by -1.
     * canBlur applies the selected card and returns true, or returns false when none is selected.
     * In that case applyValue hands focus to the next item instead of triggering.
     */
    @Deprecated
    public static <T extends CardSelectorSprite> MappingItem createForCard(MappableShape shape, final CardCarousel<T> carousel) {
        return createValued(shape, new FocusListener() {
            @Override
            public void onFocus() {
                carousel.setSelection(0);
            }

            @Override
            public boolean onInput(boolean press, int axis) {
                if (axis == ControlAction.HORIZONTAL) {
                    carousel.scrollByOffset(press ? 1 : -1);
                    return true;
                }
                return false;
            }

            @Override
            public void onBlur() {
                carousel.clearSelection();
            }

            @Override
            public boolean canBlur() {
                CardSelectorSprite sprite = carousel.selectedItem();
                if (sprite != null) {
                    sprite.applyToSelected(null);
                    return true;
                }
                return false;
            }
        });
    }

    public static MappingItem createValued(MappableShape shape, FocusListener callback) {
        MappingItem item = new MappingItem(shape);
        // reset must run first, because it sets the kind to plain and clears the callback.
        item.reset(false);
        item.kind = KIND_VALUED;
        item.setCallback(callback);
        return item;
    }

    private void reset(boolean hasFlag) {

        setSelectable(true);
        // Placeholder points that the position getters return unchanged while shape is null.
        anchorPosition = new PointF(-10000, -10000);
        scenePosition = new PointF(-10000, -10000);
        looping = hasFlag;
        callback = null;
        kind = KIND_PLAIN;
    }

    /**
     * Turns a shape into a highlight: cyan, z-index -1 and sorted so it comes before its siblings
     * in draw order. Its alpha pulses from 1 to 0.5 and back, one second each way. It starts
     * hidden and is tagged so the lookups here can find it.
     */
    public static void attachHighlight(RectangularShape shape, IEntity parent) {
        shape.setZIndex(-1);
        shape.setColor(0f, 1f, 1f);
        shape.registerEntityModifier(
                new LoopEntityModifier(
                        new SequenceEntityModifier(
                                new AlphaModifier(1.0f, 1.0f, 0.5f),
                                new AlphaModifier(1.0f, 0.5f, 1.0f))));
        shape.setTag(404);
        shape.setVisible(false);
        parent.attachChild(shape);
        parent.sortChildren(true);
    }

    /**
     * Pads by 2 * SCALE_FACTOR on each side and shifts by that padding; for example, SCALE_FACTOR
     * 1.5 with a 100x40 region gives 106x46 at (-3, -3).
     */
    public static void sizeHighlight(RectangularShape shape, float baseWidth, float baseHeight) {
        float padding = 2f * RGame.SCALE_FACTOR;
        shape.setSize(baseWidth + (padding * 2f), baseHeight + (padding * 2f));
        shape.setPosition(-padding, -padding);
    }

    public MappingItem setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Straight-line distance between camera-relative positions; for example, (0,0) and (3,4) give
     * 5.
     */
    public float distanceTo(MappingItem other) {
        PointF first = getScenePosition();
        PointF second = other.getScenePosition();
        float distx = first.x - second.x;
        float disty = first.y - second.y;
        return (float) Math.sqrt(distx * distx + disty * disty);
    }

    /**
     * Signed: this item's coordinate minus the other's, on x for HORIZONTAL and on y for any other
     * direction. For example, x 200 against 150 gives 50, and the reverse gives -50.
     */
    public float axisDistance(MappingItem other, int direction) {
        PointF lPosition = getScenePosition();
        PointF rPosition = other.getScenePosition();

        float first;
        float second;

        if (direction == ControlAction.HORIZONTAL) {
            first = lPosition.x;
            second = rPosition.x;
        } else {
            first = lPosition.y;
            second = rPosition.y;
        }

        return first - second;
    }

    /**
     * Maps the shape's local origin into the scene, then subtracts the camera's minimum x and y.
     * For example, camera center (600,240) with size 800x480 gives (200,0), so scene point
     * (250,100) becomes (50,100). The same PointF is updated and returned on every call.
     */
    public PointF getScenePosition() {
        if (shape != null) {
            final float[] localCenter = new float[]{0, 0};
            final float[] sceneCenter = shape.convertLocalToSceneCoordinates(localCenter);

            final org.andengine.engine.camera.Camera camera = RGame.getContext().getCamera();
            final float x = camera.getCenterX() - camera.getWidth() * 0.5f;
            final float y = camera.getCenterY() - camera.getHeight() * 0.5f;

            scenePosition.set(sceneCenter[0] - x, sceneCenter[1] - y);

        }
        return scenePosition;
    }

    public MappableShape getShape() {
        return shape;
    }

    /**
     * Adds half the shape's size plus the offset to the scene position; for example, (50,100), an
     * 80x40 shape and offset (0,5) give (90,125). As a side effect it also refreshes
     * scenePosition.
     */
    public PointF getAnchorPosition() {
        if (shape != null) {
            final PointF sceneCenter = getScenePosition();
            anchorPosition.set(sceneCenter.x + (shape.getWidth() * 0.5f) + offsetX,
                    sceneCenter.y + (shape.getHeight() * 0.5f) + offsetY);
        }

        return anchorPosition;
    }

    public void setShapeFocus(boolean value) {
        if (getShape() != null) {
            getShape().setActive(value);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * A null shape counts as available. A shape that is hidden or reports not focusable makes the
     * item unavailable, as does selectable being false.
     */
    public boolean isAvailable() {
        MappableShape shape = getShape();
        boolean valid = shape != null && (!shape.isVisible() || !shape.isFocusable());
        return selectable && !valid;
    }

    public void focus() {
        focused = true;
        if (callback != null) {
            callback.onFocus();
        }
    }

    public void unfocus() {
        focused = false;
        if (callback != null) {
            callback.onBlur();
        }
    }

    /**
     * Listener input reaches only focused items, so after clearFocus or unfocus an item can no
     * longer consume navigation.
     */
    public boolean handleInput(boolean press, int axis) {
        if (!focused) {
            return false;
        }
        if (callback != null) {
            return callback.onInput(press, axis);
        }
        return false;
    }

    /**
     * canBlur runs whenever a listener exists, even for plain items, but only valued items return
     * its answer; all others return null.
     */
    public Boolean queryValue() {
        Boolean value = callback != null ? callback.canBlur() : null;
        if (kind != KIND_VALUED) {
            return null;
        }
        return value;
    }

    /**
     * Unlike unfocus, does not call onBlur.
     */
    public void clearFocus() {
        focused = false;
    }

    public MappingItem setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public MappingItem setCallback(FocusListener callback) {
        this.callback = callback;
        return this;
    }
}
