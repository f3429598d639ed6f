package com.zensarel.game.zombieage2.utils.dynamicpacker;

import com.badlogic.gdx.utils.Array;

/**
 * The rectangles a packer placed; those that did not fit are left out.
 */
public class PackedRects
{
	/**
	 * The caller's own objects, in placing order: tallest first.
	 */
	public Array<PackedRect> rects = new Array<PackedRect>();
}
