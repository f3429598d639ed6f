/*
 * Places rectangles on shelves (rows) inside a fixed width x height area, tallest first. Each kept
 * rectangle has its x and y set in place; a rectangle too wide for the area, or one that would
 * pass its bottom edge, is left out of the result.
 */
package com.zensarel.game.zombieage2.utils.dynamicpacker;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * Packs rectangles into rows (shelves) of a width x height area, tallest first.
 */
public class RectanglePacker
{
	private final int width;
	private final int height;

	public RectanglePacker(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public PackedRects pack(Array<PackedRect> rects)
	{
		// Sorts a copy, so the caller's array keeps its order.
		Array<PackedRect> sorted = new Array<PackedRect>(rects);
		sorted.sort(new Comparator<PackedRect>()
		{

			@Override
			public int compare(PackedRect o1, PackedRect o2)
			{
				return o2.height - o1.height;
			}
		});
		PackedRects packed = new PackedRects();
		int x = 0, y = 0, rowHeight = 0;
		for (PackedRect rect : sorted)
		{
			if (x + rect.width > width)
			{
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			// For example, in a 100 x 50 area holding a 60 x 30 and a 50 x 20: the second one
			// makes 110 > 100, so it starts a row at y 30 and still fits, since 30 + 20 = 50.
			if (rect.width > width || y + rect.height > height)
			{
				continue;
			}
			rect.x = x;
			rect.y = y;
			x += rect.width;
			rowHeight = Math.max(rowHeight, rect.height);
			packed.rects.add(rect);
		}
		return packed;
	}
}
