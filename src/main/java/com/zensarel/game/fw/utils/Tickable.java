package com.zensarel.game.fw.utils;

/**
 * Something that shows the progress of a piece of work (a loading screen).
 */
public interface Tickable {
	public void update(float progress);

	public float getElapsed();
}
