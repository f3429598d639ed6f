/*
 * Integer scene identifiers, extending `SceneMode`. Each constant's value equals its numeric
 * suffix. The constants run from 10 to 41 and from 43 to 53, with no 42. The dialogs here pass one
 * of them to their superclass constructor: 45 for `BuyCoinsDialog`, 35 for `LevelUpScene`, 32 for
 * `LikeUsDialog` and 49 for `VideoRewardDialog`.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.scene.SceneMode;

public interface SceneIds extends SceneMode {
	/**
	 * This block covers 24 to 53 with 42 skipped. Interface fields are implicitly public, static
	 * and final anyway.
	 */
	public static final int SCENE_24 = 24;
	public static final int SCENE_25 = 25;
	public static final int SCENE_26 = 26;
	public static final int SCENE_27 = 27;
	public static final int SCENE_28 = 28;
	public static final int SCENE_29 = 29;
	public static final int SCENE_30 = 30;
	public static final int SCENE_31 = 31;
	public static final int SCENE_32 = 32;
	public static final int SCENE_33 = 33;
	public static final int SCENE_34 = 34;
	public static final int SCENE_35 = 35;
	public static final int SCENE_36 = 36;
	public static final int SCENE_37 = 37;
	public static final int SCENE_38 = 38;
	public static final int SCENE_39 = 39;
	public static final int SCENE_40 = 40;
	public static final int SCENE_41 = 41;
	public static final int SCENE_43 = 43;
	public static final int SCENE_44 = 44;
	public static final int SCENE_45 = 45;
	public static final int SCENE_46 = 46;
	public static final int SCENE_47 = 47;
	public static final int SCENE_48 = 48;
	public static final int SCENE_49 = 49;
	public static final int SCENE_50 = 50;
	public static final int SCENE_51 = 51;
	public static final int SCENE_52 = 52;
	public static final int SCENE_53 = 53;

	/**
	 * The lower range, 10 to 23, is declared after the higher one. Declaration order has no effect
	 * on the values.
	 */
	public static final int SCENE_10 = 10;
	public static final int SCENE_11 = 11;
	public static final int SCENE_12 = 12;
	public static final int SCENE_13 = 13;
	public static final int SCENE_14 = 14;
	public static final int SCENE_15 = 15;
	public static final int SCENE_16 = 16;
	public static final int SCENE_17 = 17;
	public static final int SCENE_18 = 18;
	public static final int SCENE_19 = 19;
	public static final int SCENE_20 = 20;
	public static final int SCENE_21 = 21;
	public static final int SCENE_22 = 22;
	public static final int SCENE_23 = 23;
}
