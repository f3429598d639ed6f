/*
 * Seven state constants, 0 through 6, implicitly public, static and final.
 */
package com.zensarel.game.zombieage2.scene;

public interface SceneStates {
	static final int STATE_0 = 0;
	static final int STATE_1 = 1;
	static final int STATE_2 = 2;
	static final int STATE_3 = 3;
	static final int STATE_4 = 4;
	static final int STATE_5 = 5;
	static final int STATE_6 = 6;
}
