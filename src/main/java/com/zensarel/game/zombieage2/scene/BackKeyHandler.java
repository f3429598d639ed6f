package com.zensarel.game.zombieage2.scene;

/**
 * A scene that handles the hardware back key itself.
 */
public interface BackKeyHandler {
	/**
	 * Implementers decide what the back key does in their scene.
	 */
	public void back();
}
