/*
 * Hands out FlippableSprites from a libGDX Pool, keeps track of which are out, and gives each one
 * a z-index: obtained sprites count up from frontZIndex and recycled ones count down from
 * backZIndex, so newer sprites sort in front. Every sprite it creates uses the texture region and
 * buffer manager passed to the constructor.
 */
package com.zensarel.game.fw.sprite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpritePool
{
    private IEntity parent;

    private Pool<FlippableSprite> pool;
    private Array<FlippableSprite> activeItems;
    /**
     * Counts the sprites the pool had to allocate, not the number of obtain calls.
     */
    private int createdCount;
    private int backZIndex;
    private int frontZIndex;

    public SpritePool(IEntity pParent, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        parent = pParent;
        pool = new Pool<FlippableSprite>()
        {
            @Override
            protected FlippableSprite newObject()
            {
                FlippableSprite sprite = new FlippableSprite(pTextureRegion, pVertexBufferObjectManager);

                createdCount++;

                return sprite;
            }
        };
        activeItems = new Array<FlippableSprite>();

        backZIndex = 0;
        frontZIndex = 0;
    }

    /**
     * Only a sprite currently handed out is freed; recycling it twice, or recycling a sprite that
     * is not out, just sets its active flag and ignore-update, then returns. A freed sprite is
     * hidden and placed behind the previously freed one.
     */
    public void recycle(FlippableSprite pFlippableSprite)
    {
        FlippableSprite sprite = pFlippableSprite;

        sprite.active = true;
        sprite.setIgnoreUpdate(true);

        if (!activeItems.removeValue(sprite, true))
        {
            return;
        }

        sprite.setZIndex(backZIndex);
        sprite.setVisible(false);

        pool.free(sprite);

        backZIndex--;
    }

    public int getCreatedCount()
    {
        return createdCount;
    }

    public IEntity getParent()
    {
        return parent;
    }

    public int getActiveCount()
    {
        return activeItems.size;
    }

    public FlippableSprite obtain()
    {
        FlippableSprite sprite = pool.obtain();

        sprite.setVisible(true);
        sprite.setZIndex(frontZIndex);

        frontZIndex++;

        activeItems.add(sprite);

        return sprite;
    }

    /**
     * Resets both counters to 0; sprites keep the z-indexes they already have.
     */
    public void resetIndices()
    {
        backZIndex = 0;
        frontZIndex = 0;
    }

    public void sortChildren()
    {
        parent.sortChildren();
    }
}
