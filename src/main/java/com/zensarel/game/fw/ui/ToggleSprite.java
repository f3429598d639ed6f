/*
 * A sprite with an on flag that starts on, showing the on image; each click flips the flag and
 * image through setOn, then calls its Listener, so the listener reads the new state from isOn.
 */
package com.zensarel.game.fw.ui;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * On/off switch: each click flips it between its on and off images and then tells its listener.
 */
public class ToggleSprite extends SelectableSprite
{

    public interface Listener
    {
        public void onToggled(ToggleSprite sprite);
    }

    private final ITextureRegion onRegion;
    private final ITextureRegion offRegion;
    /**
     * Starts true to match the on image given to the superclass.
     */
    private boolean on = true;
    private Listener toggleListener;

    public ToggleSprite(final float pX, final float pY, final ITextureRegion pOnRegion, final ITextureRegion pOffRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pOnRegion, pVertexBufferObjectManager);
        onRegion = pOnRegion;
        offRegion = pOffRegion;

        super.setListener(new SelectableSprite.Listener()
        {
            @Override
            public void onClicked(SelectableSprite selectableSprite)
            {
                // Flips before notifying: a sprite that was on is off when onToggled runs, so isOn
                // returns false there.
                setOn(!on);
                if (toggleListener != null)
                {
                    toggleListener.onToggled(ToggleSprite.this);
                }
            }
        });
    }

    /**
     * An overload taking ToggleSprite.Listener, separate from the inherited setter used for
     * clicks.
     */
    public void setListener(Listener pListener)
    {
        toggleListener = pListener;
    }

    public boolean isOn()
    {
        return on;
    }

    /**
     * Shows the state without telling the listener.
     */
    public void setOn(boolean pOn)
    {
        on = pOn;
        setTextureRegion(pOn ? onRegion : offRegion);
    }
}
