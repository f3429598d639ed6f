package com.zensarel.game.zombieage2.utils.dynamicpacker;

/**
 * One rectangle to pack: its id and size, and the place the packer gives it.
 */
public class PackedRect
{
	public String id;
	public int sourceIndex;
	/**
	 * Set by RectanglePacker.pack, counted from 0, 0 at the area's corner.
	 */
	public int x;
	public int y;
	public int width;
	public int height;

	public PackedRect(String id, int width, int height)
	{
		this.id = id;
		this.width = width;
		this.height = height;
	}
}
