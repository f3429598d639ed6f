/*
 * A sprite with two images that passes each click to its ClickListener without changing its own
 * look; the listener or other code calls setChecked to swap between the normal and checked images.
 */
package com.zensarel.game.fw.ui;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Tab-like button with a normal and a checked image; a click goes to its click listener, which
 * decides what is checked.
 */
public class ToggleButton extends SelectableSprite
{

    public interface ClickListener
    {
        public void onClicked(ToggleButton pToggleButton);
    }

    private final ITextureRegion normalRegion;
    private final ITextureRegion checkedRegion;
    private ClickListener clickListener;

    /**
     * Starts on the normal image; the checked image is used only by setChecked.
     */
    public ToggleButton(final float pX, final float pY, final ITextureRegion pNormalRegion, final ITextureRegion pCheckedRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        super(pX, pY, pNormalRegion, pVertexBufferObjectManager);
        normalRegion = pNormalRegion;
        checkedRegion = pCheckedRegion;

        super.setListener(new SelectableSprite.Listener()
        {
            @Override
            public void onClicked(SelectableSprite selectableSprite)
            {
                // With no click listener set, a click does nothing.
                if (clickListener != null)
                {
                    clickListener.onClicked(ToggleButton.this);
                }
            }
        });
    }

    public void setPanel(IEntity pPanel)
    {
        attachTo(pPanel);
    }

    public void setClickListener(ClickListener pClickListener)
    {
        clickListener = pClickListener;
    }

    /**
     * Only swaps the texture region; no checked flag is stored, so there is no state to read back.
     */
    public void setChecked(boolean pChecked)
    {
        setTextureRegion(pChecked ? checkedRegion : normalRegion);
    }
}
