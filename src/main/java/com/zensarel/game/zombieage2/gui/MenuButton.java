/*
 * A text label that acts as a press button. A touch scales it up while held, and a release over it
 * plays a sound and calls its ButtonListener. attachTo attaches it to a parent and also registers
 * it as a scene touch area, which onAreaTouched needs in order to receive events.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.utils.SoundPlayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MenuButton extends Text {
    /**
     * Shared by every button whose own sound id is negative.
     */
    private static int clickSound;

    public static void setClickSound(int clickSound) {
        MenuButton.clickSound = clickSound;
    }

    protected float normalScale = 1.0F;

    protected float selectedScale = 1.1F;

    protected boolean enabled = true;

    protected boolean pressed;
    private int soundId;
    protected boolean selected;
    protected ButtonListener listener;

    public MenuButton(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager);

        onUnselected();
        this.selected = false;
        // A sound id of -1 means the shared click sound plays.
        this.soundId = -1;
    }

    public MenuButton(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager);

        onUnselected();
        this.selected = false;

        this.soundId = -1;
    }

    public void attachTo(IEntity parent, Scene scene) {
        attachToParent(parent);
        registerTouch(scene);
    }

    public void attachToParent(IEntity parent) {
        parent.attachChild(this);
    }

    public ButtonListener getListener() {
        return listener;
    }

    /**
     * Coordinates are local to the button, so they are compared against the scaled size. A finger
     * dragged past any edge counts as outside.
     */
    protected boolean isOutside(float x, float y) {
        return (x < 0 || x > getWidthScaled() || y < 0 || y > getHeightScaled());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void registerTouch(Scene scene) {
        scene.registerTouchArea(this);
    }

    public void setEnabled(boolean pValue) {
        this.enabled = pValue;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setSoundId(int id) {
        this.soundId = id;
    }

    public void unregisterTouch(Scene scene) {
        scene.unregisterTouchArea(this);
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        // Returning false while the button is hidden or disabled lets the scene offer the touch to
        // other areas.
        if (isVisible() && enabled) {
            if (pSceneTouchEvent.isActionDown()) {
                onSelected();
                pressed = true;
                selected = true;
            } else if (pSceneTouchEvent.isActionUp()) {
                // An up event only clicks if this button saw the matching down and the finger was
                // not dragged off.
                if (!selected) {
                    return false;
                }

                onUnselected();

                if (!pressed) {
                    return true;
                }

                selected = false;

                // A per-button sound id takes precedence over the shared one. The result is true
                // only when a listener handled the click.
                if (soundId >= 0) {
                    SoundPlayer.play(soundId);
                } else {
                    SoundPlayer.play(clickSound);
                }
                if (listener != null) {
                    listener.onClick(this);
                    return true;
                }
                return false;
            } else if (pSceneTouchEvent.isActionMove()) {
                if (!selected) {
                    return false;
                }

                // Dragging outside cancels the press for good. Because selected becomes false,
                // moving back in is ignored by the check above until a new down event.
                if (isOutside(pTouchAreaLocalX, pTouchAreaLocalY)) {
                    onUnselected();
                    pressed = false;
                    selected = false;
                } else {
                    onSelected();
                    pressed = true;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    protected void onSelected() {
        setScale(selectedScale);
    }

    protected void onUnselected() {
        setScale(normalScale);
    }

    @Override
    protected void preDraw(GLState pGLState,
                           Camera pCamera) {
        pGLState.enableDither();

        super.preDraw(pGLState, pCamera);
    }

    public static interface ButtonListener {
        public void onClick(MenuButton target);
    }
}
