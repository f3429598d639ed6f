/*
 * Base adapter that supplies pooled card sprites to a list view through ItemSource. Subclasses
 * build new cards in createItem, which the pool calls when it has none free, and fill a card for a
 * position in bindItem. items holds the cards in use, and setCount resizes it to the requested
 * count.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.ui.ItemSource;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;

import org.andengine.util.call.Callback;

public abstract class CardAdapter<T extends CardSelectorSprite> implements
		ItemSource<T>
{
	protected Array<T> items;
	protected Pool<T> pool;
	/**
	 * getCount reports this value, but getItem can grow items past it, so the two may differ.
	 */
	protected int count = 1;
	protected Callback<Void> callback;

	public CardAdapter()
	{
		items = new Array<T>();
		pool = new Pool<T>()
		{

			@Override
			protected T newObject()
			{
				return createItem();
			}
		};
	}

	public CardAdapter(int count)
	{
		this();
		this.count = count;
	}

	public void addItem(T item)
	{
		items.add(item);
	}

	protected abstract void bindItem(T item, int index);

	@Override
	public T getItem(int index)
	{
		// An index past the end obtains and appends items until the index is reached, each bound
		// with its own position.
		if (index >= items.size)
		{
			T element = null;
			while (items.size <= index)
			{
				int position = items.size;
				element = pool.obtain();
				items.add(element);
				GameUtils.setEntityVisible(element, true);

				bindItem(element, position);
			}

			return element;
		}

		T element = items.get(index);
		GameUtils.setEntityVisible(element, true);

		return element;
	}

	public Array<T> getItems()
	{
		return items;
	}

	protected abstract T createItem();

	public void setCallback(Callback<Void> callback)
	{
		this.callback = callback;
	}

	/**
	 * Cards below the old size are rebound in place. Each new position gets a pooled card, which
	 * is bound before it is appended. Surplus cards are then removed from the tail, hidden and
	 * freed. Example: with 5 cards and count 3, positions 0 to 2 are rebound, then index 4 and
	 * index 3 are freed. The callback fires after every resize, even when the size did not change.
	 */
	public void setCount(int count)
	{
		this.count = count;
		int size = items.size;

		for (int i = 0; i < count; i++)
		{
			if (i >= size)
			{
				T element;
				element = pool.obtain();

				bindItem(element, i);

				items.add(element);
			}
			else
			{
				bindItem(items.get(i), i);
			}
		}

		for (int i = size - 1; i >= count; i--)
		{
			T element = items.removeIndex(i);
			if (element != null)
			{
				GameUtils.setEntityVisible(element, false);
				pool.free(element);
			}
		}

		if (callback != null)
		{
			callback.onCallback(null);
		}
	}

	@Override
	public int getCount()
	{
		return count;
	}

}
