/*
 * A growable list of shapes backed by a libGDX Pool. Subclasses create new shapes in createItem
 * and set each one up for its position in initItem. getItem grows the list on demand, and setCount
 * grows or shrinks it, hiding removed shapes and returning them to the pool for reuse. getCount
 * reports the count field, which can differ from the number of items held.
 */
package com.zensarel.game.fw.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.utils.GameUtils;

import org.andengine.entity.shape.RectangularShape;

public abstract class ShapePoolList<T extends RectangularShape> implements ItemSource<T>
{
    /**
     * Independent of items.size: getItem past the end adds items without changing it.
     */
    protected int count = 1;

    protected Array<T> items = new Array<T>();
    /**
     * newObject runs only when the pool is empty. Freed shapes are reused without createItem but
     * go through initItem again.
     */
    protected Pool<T> pool = new Pool<T>()
    {

        @Override
        protected T newObject()
        {
            return createItem();
        }

    };

    public ShapePoolList()
    {
    }

    protected abstract T createItem();

    public ShapePoolList(int count)
    {
        this();
        this.count = count;
    }

    protected abstract void initItem(T item, int index);

    /**
     * An index past the end obtains and initializes new items at the end until the index is
     * reached, so each item is initialized with its own position.
     */
    @Override
    public T getItem(int index)
    {
        if (index >= items.size)
        {
            // The loop leaves the last created item, the one at index, in this variable to return.
            T item = null;
            while (items.size <= index)
            {
                int position = items.size;
                item = pool.obtain();
                items.add(item);

                GameUtils.setEntityVisible(item, true);
                initItem(item, position);
            }

            return item;
        }
        else
        {
            T item = items.get(index);
            // Existing items are made visible again, since setCount hides those it removes.
            GameUtils.setEntityVisible(item, true);
            return item;
        }
    }

    public Array<T> getItems()
    {
        return items;
    }

    /**
     * Example: with 5 items held, setCount(7) obtains and initializes items 5 and 6. setCount(3)
     * instead removes items 4 and then 3 from the end, so the remaining indices stay valid, and it
     * hides and frees each one.
     */
    public void setCount(int count)
    {
        this.count = count;

        T object;
        int oldCount = items.size;
        for (int i = 0; i < count; i++)
        {
            if (i >= oldCount)
            {
                object = pool.obtain();
                initItem(object, i);
                items.add(object);
            }
        }

        for (int i = oldCount - 1; i >= this.count; i--)
        {
            object = items.removeIndex(i);
            if (object != null)
            {
                GameUtils.setEntityVisible(object, false);
                pool.free(object);
            }
        }
    }

    @Override
    public int getCount()
    {
        return count;
    }

}
