/*
 * A sprite button. A touch-down scales it to pressedScale; it returns to normalScale on touch-up
 * or when the finger drags outside its bounds. An up that ends a press inside the sprite calls the
 * Listener and plays a sound. Each instance registers with MappingItem as a highlightable shape
 * for MappableShape focus, and setActive toggles that highlight. Touches are refused while the
 * sprite is hidden or disabled, and, unless allowWhileAnimating is set, while entity modifiers
 * run.
 */
package com.zensarel.game.fw.ui;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.PositionColorShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Selectable {@link RegionSwapSprite}
 * 
 */
public class SelectableSprite extends RegionSwapSprite implements MappableShape
{

    public interface Listener
    {
        public void onClicked(SelectableSprite selectableSprite);
    }

    /**
     * Static and shared by all instances; 0 until setDefaultSound is called. It plays whenever no
     * pending sound is set.
     */
    private static int defaultSound;

    public static void setDefaultSound(int id)
    {
        defaultSound = id;
    }

    // Default is ENABLED
    protected boolean enabled = true;
    /**
     * When false, a touch is refused while any entity modifier is attached.
     */
    private boolean allowWhileAnimating = false;

    protected float normalScale;
    protected float pressedScale;
    /**
     * selected holds from a touch-down until the up or a drag outside. pressed tracks whether the
     * finger is currently inside.
     */
    protected boolean pressed;
    protected boolean selected;

    /**
     * -1 means none. A value of 0 or more plays once on the next click, then resets.
     */
    private int pendingSound;
    protected Listener listener;

    public SelectableSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

        this.normalScale = 1;
        this.pressedScale = 1.1f;

        // Applies normalScale, so it must follow the scale assignments above.
        onUnselected();
        selected = false;
        pendingSound = -1;
        MappingItem.addHighlightSprite(pTextureRegion, this);
    }

    /**
     * Creates a new SelectableSprite
     * 
     * @param pX
     * @param pY
     * @param pTextureRegion
     * @param pScaleNormal
     * @param pScaleSelected
     * @param pVertexBufferObjectManager
     */
    public SelectableSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final float pScaleNormal, final float pScaleSelected, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

        // A scale of zero or less falls back to the defaults, 1 and 1.1.
        if (pScaleNormal > 0)
        {
            this.normalScale = pScaleNormal;
        }
        else
        {
            this.normalScale = 1;
        }

        if (pScaleSelected > 0)
        {
            this.pressedScale = pScaleSelected;
        }
        else
        {
            this.pressedScale = 1.1f;
        }

        onUnselected();
        selected = false;
        pendingSound = -1;
        MappingItem.addHighlightSprite(pTextureRegion, this);
    }

    public SelectableSprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager p_sprites_pool_VertexBufferObjectManager)
    {
        super(pX, pY, pTextureRegion, p_sprites_pool_VertexBufferObjectManager);

        this.normalScale = 1;
        this.pressedScale = 1.1f;

        onUnselected();
        selected = false;
        pendingSound = -1;
        MappingItem.addHighlightSprite(pTextureRegion, this);
    }

    @Override
    public void setActive(boolean active)
    {
        MappingItem.setHighlightVisible(this, active);
    }

    @Override
    public void setTextureRegion(ITextureRegion pTextureRegion)
    {
        super.setTextureRegion(pTextureRegion);
        // The object that MappingItem.bindSprite returns for the new region is given the
        // position-color shader.
        MappingItem.bindSprite(pTextureRegion, this).setShaderProgram(PositionColorShaderProgram.getInstance());
    }

    public void attachAndRegister(IEntity parent, Scene s)
    {
        attachTo(parent);
        registerTouch(s);
    }

    /*
     * MappableShape
     */
    @Override
    public boolean isFocusable()
    {
        return isEnabled();
    }

    public void attachTo(IEntity parent)
    {
        parent.attachChild(this);
    }

    public boolean isInteractable()
    {
        return this.isVisible() && isEnabled();
    }

    /**
     * Activates the button without a touch. It returns whether the listener ran, and it neither
     * scales the sprite nor plays a sound.
     */
    public boolean triggerListener()
    {
        if (isInteractable() && listener != null)
        {
            listener.onClicked(this);
            return true;
        }
        return false;
    }

    public Listener getListener()
    {
        return listener;
    }

    public boolean hasListener()
    {
        return listener != null;
    }

    /**
     * Tests against the scaled size, so a 100-wide sprite at scale 1.1 still contains local x =
     * 105.
     */
    protected boolean isOutside(float pX, float pY)
    {
        return pX < 0 || pX > getWidthScaled() || pY < 0 || pY > getHeightScaled();
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void registerTouch(Scene s)
    {
        s.registerTouchArea(this);
    }

    public void setEnabled(boolean pEnabled)
    {
        this.enabled = pEnabled;
    }

    public void setAllowWhileAnimating(boolean allowWhileAnimating)
    {
        this.allowWhileAnimating = allowWhileAnimating;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void setPendingSound(int pendingSound)
    {
        this.pendingSound = pendingSound;
    }

    public void unregisterTouch(Scene s)
    {
        s.unregisterTouchArea(this);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    {

        // && binds tighter than ||, so the modifier check only refuses the touch when
        // allowWhileAnimating is false.
        if (!isVisible() || !enabled || !allowWhileAnimating && getEntityModifierCount() > 0)
        {

            return false;
        }

        if (pSceneTouchEvent.isActionDown())
        {
            onSelected();
            pressed = true;
            selected = true;
        }
        else if (pSceneTouchEvent.isActionUp())
        {
            // After a drag-out has cleared selected, the up does nothing, so no click fires.
            if (selected)
            {
                onUnselected();
                if (pressed)
                {
                    // Cleared before the listener runs, so a listener that checks isSelected sees
                    // false.
                    selected = false;
                    if (listener != null)
                    {
                        listener.onClicked(this);
                    }

                    // A pending sound replaces the default sound for this one click only.
                    if (pendingSound >= 0)
                    {
                        SoundPlayer.play(pendingSound);
                        pendingSound = -1;
                    }
                    else
                    {
                        SoundPlayer.play(defaultSound);
                    }
                }
            }
        }
        else if (pSceneTouchEvent.isActionMove())
        {
            if (selected)
            {
                // Once cleared by a drag-out, selected stays false, so moving back inside does not
                // press the sprite again.
                if (isOutside(pTouchAreaLocalX, pTouchAreaLocalY))
                {
                    onUnselected();
                    pressed = false;
                    selected = false;
                }

                else
                {
                    onSelected();
                    pressed = true;
                }
            }
        }
        // Every accepted event is consumed, including actions other than down, up and move.
        return true;
    }

    protected void onSelected()
    {
        setScale(this.pressedScale);
    }

    protected void onUnselected()
    {
        setScale(normalScale);
    }

    @Override
    protected void preDraw(GLState pGLState, Camera pCamera)
    {
        // Dithering is enabled before the parent sets up the draw.
        pGLState.enableDither();

        super.preDraw(pGLState, pCamera);
    }
}
