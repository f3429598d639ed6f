/*
 * Defines the abstract base for every weapon and builds the static catalogue of weapons. initAll
 * reads RGame.SCALE_FACTOR, sizes the screen fields, builds each weapon (most from five-entry
 * per-level tables), places it in GUNS by id, marks the five gold weapons unlocked and lists their
 * ids in goldGunIds. It has to run before getByIndex or any named shortcut is read. Each instance
 * answers level-based queries such as range, clip capacity and upgrade cost by indexing its tables
 * with the inherited level. It keeps an ammo count that the refill and consume methods clamp, and
 * it saves and loads its level through a Preferences store set by setStatsStore.
 */
package com.zensarel.game.zombieage2.data.gun;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.GunData;
import com.zensarel.game.zombieage2.data.LeveledItem;
import com.zensarel.game.zombieage2.data.WeaponBag;

/**
 * Abstract: each subclass must supply copy(), and it may override onReset and isSpecial, whose
 * defaults here do nothing and return false.
 */
public abstract class Gun extends LeveledItem {

	/**
	 * Values passed as typeIndex, which selects the shared WeaponBag.GUN_DATA entry. Some calls in
	 * initAll pass the literals 13, 14 or 15 instead of one of these constants.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;

	/**
	 * Ids 0 to 28 match the 29 slots of GUNS one to one. An id is also the suffix of the
	 * preference key used by saveStats and loadStats, and it picks the cases in getDamageForType,
	 * getDisplayName and getFireInterval.
	 */
	public static final int GUN_ID_0 = 0;
	public static final int GUN_ID_1 = 1;
	public static final int GUN_ID_2 = 2;
	public static final int GUN_ID_3 = 3;
	public static final int GUN_ID_4 = 4;
	public static final int GUN_ID_5 = 5;
	public static final int GUN_ID_6 = 6;
	public static final int GUN_ID_7 = 7;
	public static final int GUN_ID_8 = 8;
	public static final int GUN_ID_9 = 9;
	public static final int GUN_ID_10 = 10;
	public static final int GUN_ID_11 = 11;
	public static final int GUN_ID_12 = 12;
	public static final int GUN_ID_13 = 13;
	public static final int GUN_ID_14 = 14;
	public static final int GUN_ID_15 = 15;
	public static final int GUN_ID_16 = 16;
	public static final int GUN_ID_17 = 17;
	public static final int GUN_ID_18 = 18;
	public static final int GUN_ID_19 = 19;
	public static final int GUN_ID_20 = 20;
	public static final int GUN_ID_21 = 21;
	public static final int GUN_ID_22 = 22;
	public static final int GUN_ID_23 = 23;
	public static final int GUN_ID_24 = 24;
	public static final int GUN_ID_25 = 25;
	public static final int GUN_ID_26 = 26;
	public static final int GUN_ID_27 = 27;
	public static final int GUN_ID_28 = 28;

	protected int gunId;
	protected String name;
	protected int price;
	protected int iconSize;
	protected int typeIndex;
	/**
	 * Points to the WeaponBag.GUN_DATA entry for typeIndex. Every instance built with the same
	 * typeIndex shares that one object.
	 */
	protected GunData stats;
	protected String iconName;
	protected String imageName;
	protected float power;

	/**
	 * Starts false. It is changed only through setSelected.
	 */
	protected boolean selected = false;

	/**
	 * Each is reassigned on every call to initAll. A reference taken before a later call keeps
	 * pointing to the older object.
	 */
	public static Gun glock18, mp5, m3, galil, m3Gold, m3Super90, ak47, ak47Gold, awp, awpGold, tommyGun, tommyGold,
			m16, fourShot, dual96g, sniperRifle, cryo, dualBarrel, dualUzi, dualUziBase, bazooka, lazer, minigun,
			anaconda, anaGold, chainsaw, flamethrower, littleFriend, m41a;

	/**
	 * Every slot stays null until initAll runs. initAll fills all 29 slots, the gold ones last.
	 */
	public static final Gun[] GUNS = new Gun[29];

	// ids of the gold guns
	public static int[] goldGunIds = new int[5];

	/**
	 * The guns under their shop names; initAll sets them to GUNS[0] .. GUNS[28].
	 */
	public static Gun SILVER_PISTOL, SHOTGUN, MP7, M4, M134, TASER, TESLA, AK47, SPAS12, DRAGON_GUN,
			LONG_GUN, GRINDER, SNIPER, MINIGUN, CRYO, Z76, HARPOON, ARENA_P8, SNIPER_FUSION, CHAINSAW,
			BAZOOKA, PWG, FIRE_BREATH, DOUBLE_BARREL, GUNS_PACK, DOUBLE_Q, MINIGUN_X, DOUBLE_BAZOOKA, TOMMY_GUN;

	/**
	 * The guns a temporary upgrade is offered from: the gold guns.
	 */
	public static final int[] SUGGESTED_UPGRADE_IDS = goldGunIds;

	/**
	 * Sizes on a base layout of 854 by 680, scaled and truncated. With a scale of 1.5 they become
	 * 1281, 1020, 768 and 640 (427 times 1.5 is 640.5). All are 0 until initAll runs.
	 */
	public static int screenWidth, screenHeight, panelWidth, halfScreenWidth;

	/**
	 * Has no bounds check. An index outside 0..28 throws ArrayIndexOutOfBoundsException, and
	 * before initAll it returns null.
	 */
	public static Gun getByIndex(int index) {
		return GUNS[index];
	}

	/**
	 * Must run after RGame.SCALE_FACTOR is set, since every size and coordinate is scaled once
	 * here. The screen fields are assigned first because several constructor calls below take them
	 * as arguments.
	 */
	public static void initAll() {
		float scaleFactor = RGame.SCALE_FACTOR;
		screenWidth = (int) (854 * scaleFactor);
		screenHeight = (int) (680 * scaleFactor);
		panelWidth = (int) (512 * scaleFactor);
		halfScreenWidth = (int) (427 * scaleFactor);

		// Tables for one weapon, with one entry per upgrade level. Each table-built weapon below
		// gets five-entry arrays built the same way.
		final int[] unlockLevels = {13, 15, 18, 21, 27};
		final int[] peaks = {109, 115, 125, 142, 164};
		final int[] zps = {80, 80, 80, 80, 80};
		final int[] damages = {500, 125, 250, 750, 1500};
		// Coordinate pairs are scaled and then truncated: with a scale of 1.5, 77 and 19 become
		// 115 and 28.
		final int[] gradeCoords = new int[] {(int) (77 * scaleFactor), (int) (19 * scaleFactor)};
		final int[] progressCoords = new int[] {(int) (22 * scaleFactor), (int) (19 * scaleFactor)};

		glock18 = new GunToggleLevel0(GUN_ID_0, TYPE_0, "w1.png", "icon_w1.png", "Glock 18", 0.275f, false, false, 1,
				0f, unlockLevels, peaks, zps, damages, (int) (20 * scaleFactor), 10, gradeCoords, progressCoords,
				screenHeight, 0.7f);

		final int[] unlockLevels1 = {9, 11, 12, 15, 21};
		final int[] peaks1 = {171, 180, 197, 223, 257};
		final int[] zps1 = {70, 70, 70, 70, 70};
		final int[] damages1 = {1500, 375, 750, 2250, 4500};
		final int[] gradeCoords1 = new int[] {(int) (75 * scaleFactor), (int) (13 * scaleFactor)};
		final int[] progressCoords1 = new int[] {(int) (19 * scaleFactor), (int) (17 * scaleFactor)};
		mp5 = new GunToggleLevel1(GUN_ID_1, "w2.png", "icon_w2.png", "MP5", 0.175f, false, false, 2, 0.05f,
				unlockLevels1, peaks1, zps1, damages1, (int) (20 * scaleFactor), 10, gradeCoords1, progressCoords1,
				screenHeight, 0.7f);

		final int[] unlockLevels2 = {47, 52, 60, 74, 105};
		final int[] peaks2 = {27, 28, 31, 35, 40};
		final int[] zps2 = {50, 50, 50, 50, 50};
		final int[] damages2 = {3000, 750, 1500, 4500, 9000};
		final int[] gradeCoords2 = new int[] {(int) (95 * scaleFactor), (int) (12 * scaleFactor)};
		final int[] progressCoords2 = new int[] {(int) (-3 * scaleFactor), (int) (12 * scaleFactor)};

		m3 = new GunLevel2(GUN_ID_2, "w3.png", "icon_w3.png", "M3", 0.75f, false, false, 3, 0.1f, unlockLevels2, peaks2,
				zps2, damages2, (int) (120 * scaleFactor), 100, gradeCoords2, progressCoords2, panelWidth, 1f);

		final int[] unlockLevels3 = {11, 12, 14, 17, 25};
		final int[] peaks3 = {200, 210, 230, 260, 300};
		final int[] zps3 = {60, 60, 60, 60, 60};
		final int[] damages3 = {5000, 1250, 2500, 7500, 15000};
		final int[] gradeCoords3 = new int[] {(int) (90 * scaleFactor), (int) (15 * scaleFactor)};
		final int[] progressCoords3 = new int[] {(int) (7 * scaleFactor), (int) (26 * scaleFactor)};
		galil = new GunLevel3(GUN_ID_3, "w4.png", "icon_w4.png", "Galil", 0.15f, false, false, 4, 0.1f, unlockLevels3,
				peaks3, zps3, damages3, (int) (20 * scaleFactor), 20, gradeCoords3, progressCoords3, screenHeight, 0.8f);

		final int[] unlockLevels4 = {85, 97, 112, 138, 193};
		final int[] peaks4 = {20, 21, 23, 26, 30};
		final int[] zps4 = {100, 100, 100, 100, 100};
		final int[] damages4 = {4, 1, 2, 6, 11};
		final int[] gradeCoords4 = new int[] {(int) (120 * scaleFactor), (int) (20 * scaleFactor)};
		// The x coordinate here is a literal 0, which scaling would leave at 0 anyway.
		final int[] progressCoords4 = new int[] {0, (int) (23 * scaleFactor)};
		awp = new GunLevel4(GUN_ID_4, "w5.png", "icon_w5.png", "AWP", 1f, true, false, 5, 0.2f, unlockLevels4, peaks4,
				zps4, damages4, (int) (120 * scaleFactor), 100, gradeCoords4, progressCoords4, screenWidth, 1f);

		// Built from a separate class with only an id and one number, so it gets none of the
		// per-level tables passed to the other weapons. The same holds for dualUziBase below.
		fourShot = new weapons.FlashBomb(GUN_ID_5, 6);

		final int[] unlockLevels5 = {18, 20, 23, 28, 39};
		final int[] peaks5 = {200, 210, 230, 260, 300};
		final int[] zps5 = {80, 80, 80, 80, 80};
		final int[] damages5 = {14000, 3500, 7000, 21000, 42000};
		final int[] gradeCoords5 = new int[] {(int) (70 * scaleFactor), (int) (20 * scaleFactor)};
		final int[] progressCoords5 = new int[] {(int) (15 * scaleFactor), (int) (19 * scaleFactor)};
		dual96g = new GunToggleLevel0(GUN_ID_6, TYPE_1, "w7.png", "icon_w7.png", "Dual 96G", 0.15f, false, true, 7, 0f,
				unlockLevels5, peaks5, zps5, damages5, (int) (30 * scaleFactor), 10, gradeCoords5, progressCoords5,
				screenHeight, 0.8f);

		final int[] unlockLevels7 = {94, 116, 148, 194, 274};
		final int[] peaks7 = {30, 32, 35, 39, 45};
		final int[] zps7 = {70, 70, 70, 70, 70};
		final int[] damages7 = {15, 4, 8, 23, 45};
		final int[] gradeCoords7 = new int[] {(int) (95 * scaleFactor), (int) (12 * scaleFactor)};
		final int[] progressCoords7 = new int[] {(int) (-3 * scaleFactor), (int) (12 * scaleFactor)};
		m3Gold = new GunLevel2(GUN_ID_7, "w3_1.png", "icon_w3_1.png", "M3 Gold", 0.75f, true, false, 7, 0.1f,
				unlockLevels7, peaks7, zps7, damages7, (int) (120 * scaleFactor), 100, gradeCoords7, progressCoords7,
				panelWidth, 1f);

		final int[] unlockLevels8 = {104, 119, 137, 166, 225};
		final int[] peaks8 = {30, 32, 35, 39, 45};
		final int[] zps8 = {60, 60, 60, 60, 60};
		final int[] damages8 = {18000, 4500, 9000, 27000, 54000};
		final int[] gradeCoords8 = new int[] {(int) (80 * scaleFactor), (int) (14 * scaleFactor)};
		final int[] progressCoords8 = new int[] {0, (int) (14 * scaleFactor)};
		m3Super90 = new GunLevel2(GUN_ID_8, "w8.png", "icon_w8.png", "M3 Super 90", 0.75f, false, false, 8, 0.1f,
				unlockLevels8, peaks8, zps8, damages8, (int) (120 * scaleFactor), 100, gradeCoords8, progressCoords8,
				panelWidth, 1f);

		final int[] unlockLevels9 = {25, 28, 32, 39, 52};
		final int[] peaks9 = {217, 228, 249, 282, 325};
		final int[] zps9 = {70, 70, 70, 70, 70};
		final int[] damages9 = {11, 3, 6, 17, 34};
		final int[] gradeCoords9 = new int[] {(int) (100 * scaleFactor), (int) (20 * scaleFactor)};
		final int[] progressCoords9 = new int[] {(int) (8 * scaleFactor), (int) (25 * scaleFactor)};
		ak47 = new GunLevel3(GUN_ID_9, "w9.png", "icon_w9.png", "AK-47", 0.15f, true, false, 9, 0.1f, unlockLevels9,
				peaks9, zps9, damages9, (int) (30 * scaleFactor), 20, gradeCoords9, progressCoords9, screenHeight, 0.8f);

		dualUziBase = new weapons.Grenade(GUN_ID_10, 10);

		final int[] unlockLevels11 = {28, 32, 36, 43, 56};
		final int[] peaks11 = {260, 273, 299, 338, 390};
		final int[] zps11 = {70, 70, 70, 70, 70};
		final int[] damages11 = {17, 4, 8, 25, 50};
		final int[] gradeCoords11 = new int[] {(int) (85 * scaleFactor), (int) (15 * scaleFactor)};
		final int[] progressCoords11 = new int[] {(int) (17 * scaleFactor), (int) (22 * scaleFactor)};
		dualUzi = new GunToggleLevel1(GUN_ID_11, TYPE_1, "w11.png", "icon_w11.png", "Dual Uzi", 0.125f, true, true, 11,
				0.05f, unlockLevels11, peaks11, zps11, damages11, (int) (30 * scaleFactor), 25, gradeCoords11,
				progressCoords11, screenHeight, 0.8f);

		final int[] unlockLevels12 = {260, 293, 333, 391, 506};
		final int[] peaks12 = {23, 24, 26, 29, 34};
		final int[] zps12 = {100, 100, 100, 100, 100};
		final int[] damages12 = {40000, 10000, 20000, 60000, 120000};
		final int[] gradeCoords12 = new int[] {(int) (120 * scaleFactor), (int) (22 * scaleFactor)};
		final int[] progressCoords12 = new int[] {(int) (-5 * scaleFactor), (int) (29 * scaleFactor)};
		sniperRifle = new GunLevel4(GUN_ID_12, "w12.png", "icon_w12.png", "Sniper Rifle", 1f, false, false, 12, 0.2f,
				unlockLevels12, peaks12, zps12, damages12, (int) (120 * scaleFactor), 100, gradeCoords12,
				progressCoords12, screenWidth, 1f);

		final int[] unlockLevels13 = {299, 336, 380, 445, 569};
		final int[] peaks13 = {25, 26, 29, 33, 38};
		final int[] zps13 = {100, 100, 100, 100, 100};
		final int[] damages13 = {45000, 11250, 22500, 67500, 135000};
		final int[] gradeCoords13 = new int[] {(int) (80 * scaleFactor), (int) (10 * scaleFactor)};
		final int[] progressCoords13 = new int[] {(int) (-5 * scaleFactor), (int) (20 * scaleFactor)};
		cryo = new GunLevel9(GUN_ID_13, "w13.png", "icon_w13.png", "Cryo", 1f, false, false, 13, 0.25f, unlockLevels13,
				peaks13, zps13, damages13, gradeCoords13, progressCoords13, screenHeight, 1f);

		final int[] unlockLevels9Gold = {47, 56, 69, 86, 115};
		final int[] peaks9Gold = {233, 245, 268, 303, 350};
		final int[] zps9Gold = {70, 70, 70, 70, 70};
		final int[] damages9Gold = {35, 9, 18, 53, 105};
		final int[] gradeCoords9Gold = new int[] {(int) (100 * scaleFactor), (int) (20 * scaleFactor)};
		final int[] progressCoords9Gold = new int[] {(int) (8 * scaleFactor), (int) (25 * scaleFactor)};
		// Built before id 14 and out of id order. That is harmless, because the GUNS slots below
		// are assigned by id, not by build order.
		ak47Gold = new GunLevel3(GUN_ID_15, "w9_1.png", "icon_w9_1.png", "AK-47 Gold", 0.15f, true, false, 13, 0.05f,
				unlockLevels9Gold, peaks9Gold, zps9Gold, damages9Gold, (int) (30 * scaleFactor), 30, gradeCoords9Gold,
				progressCoords9Gold, screenHeight, 0.8f);

		final int[] unlockLevels14 = {172, 192, 217, 252, 319};
		final int[] peaks14 = {50, 53, 58, 65, 75};
		final int[] zps14 = {70, 70, 70, 70, 70};
		final int[] damages14 = {26, 7, 13, 39, 79};
		final int[] gradeCoords14 = new int[] {(int) (50 * scaleFactor), (int) (12 * scaleFactor)};
		final int[] progressCoords14 = new int[] {(int) (-5 * scaleFactor), (int) (17 * scaleFactor)};
		// Passes the literal 14 as typeIndex. It still indexes WeaponBag.GUN_DATA like a TYPE_
		// constant would, so it must be a valid index there.
		dualBarrel = new GunToggleLevel0(GUN_ID_14, 14, "w14.png", "icon_w14.png", "Dual Barrel", 0.5f, true, true,
				14, 0.05f, unlockLevels14, peaks14, zps14, damages14, (int) (100 * scaleFactor), 100, gradeCoords14,
				progressCoords14, panelWidth, 0.9f);

		final int[] unlockLevels15 = {49, 55, 61, 71, 89};
		final int[] peaks15 = {300, 315, 345, 390, 450};
		final int[] zps15 = {70, 70, 70, 70, 70};
		final int[] damages15 = {60000, 15000, 30000, 90000, 180000};
		final int[] gradeCoords15 = new int[] {(int) (85 * scaleFactor), (int) (20 * scaleFactor)};
		final int[] progressCoords15 = new int[] {(int) (5 * scaleFactor), (int) (33 * scaleFactor)};
		minigun = new GunLevel6(GUN_ID_16, "w15.png", "icon_w15.png", "Mini-gun", 0.125f, false, false, 15, 0.25f,
				unlockLevels15, peaks15, zps15, damages15, (int) (50 * scaleFactor), 40, gradeCoords15, progressCoords15,
				screenHeight, 0.9f);

		final int[] unlockLevels16 = {223, 248, 277, 319, 396};
		final int[] peaks16 = {60, 63, 69, 78, 90};
		final int[] zps16 = {100, 100, 100, 100, 100};
		final int[] damages16 = {70000, 17500, 35000, 105000, 210000};
		final int[] gradeCoords16 = new int[] {(int) (62 * scaleFactor), (int) (17 * scaleFactor)};
		final int[] progressCoords16 = new int[] {(int) (-3 * scaleFactor), (int) (18 * scaleFactor)};
		anaconda = new GunToggleLevel0(GUN_ID_17, 13, "w16.png", "icon_w16.png", "Anaconda", 0.5f, false, false, 16,
				0f, unlockLevels16, peaks16, zps16, damages16, (int) (80 * scaleFactor), 100, gradeCoords16,
				progressCoords16, screenHeight, 1f);

		final int[] unlockLevels19 = {461, 543, 651, 798, 1032};
		final int[] peaks19 = {25, 26, 29, 33, 38};
		final int[] zps19 = {100, 100, 100, 100, 100};
		final int[] damages19 = {50, 13, 25, 75, 150};
		final int[] gradeCoords19 = new int[] {(int) (120 * scaleFactor), (int) (22 * scaleFactor)};
		final int[] progressCoords19 = new int[] {(int) (-5 * scaleFactor), (int) (29 * scaleFactor)};
		awpGold = new GunLevel4(GUN_ID_19, "w5_1.png", "icon_w5_1.png", "AWP Gold", 1f, true, false, 16, 0.2f,
				unlockLevels19, peaks19, zps19, damages19, (int) (120 * scaleFactor), 100, gradeCoords19,
				progressCoords19, screenWidth, 1f);

		final int[] unlockLevels18 = {101, 111, 125, 143, 176};
		final int[] peaks18 = {138, 144, 158, 179, 206};
		final int[] zps18 = {100, 100, 100, 100, 100};
		final int[] damages18 = {38, 10, 19, 57, 115};
		// Both coordinate pairs are all zero and unscaled. This call also takes halfScreenWidth
		// instead of a screen or panel size.
		final int[] gradeCoords18 = {0, 0};
		final int[] progressCoords18 = {0, 0};
		chainsaw = new GunLevel5(GUN_ID_18, "w17.png", "icon_w17.png", "Chainsaw", 0.2f, true, false, 17, 0.25f,
				unlockLevels18, peaks18, zps18, damages18, gradeCoords18, progressCoords18, halfScreenWidth);

		final int[] unlockLevels20 = {425, 470, 524, 598, 734};
		final int[] peaks20 = {30, 32, 35, 39, 45};
		final int[] zps20 = {100, 100, 100, 100, 100};
		final int[] damages20 = {85000, 21250, 42500, 127500, 255000};
		final int[] gradeCoords20 = new int[] {(int) (65 * scaleFactor), (int) (10 * scaleFactor)};
		final int[] progressCoords20 = new int[] {(int) (-5 * scaleFactor), (int) (16 * scaleFactor)};
		littleFriend = new GunLevel8(GUN_ID_20, "w18.png", "icon_w18.png", "Little Friend", 0.75f, false, false, 18,
				0.15f, unlockLevels20, peaks20, zps20, damages20, (int) (120 * scaleFactor), 100, gradeCoords20,
				progressCoords20, screenHeight, 1.1f);

		final int[] unlockLevels21 = {79, 88, 97, 110, 134};
		final int[] peaks21 = {280, 294, 322, 364, 420};
		final int[] zps21 = {70, 70, 70, 70, 70};
		final int[] damages21 = {48, 12, 24, 71, 143};
		final int[] gradeCoords21 = new int[] {(int) (90 * scaleFactor), (int) (18 * scaleFactor)};
		final int[] progressCoords21 = new int[] {(int) (3 * scaleFactor), (int) (19 * scaleFactor)};
		// Takes an extra leading number, 15, after the id; tommyGold below does the same.
		tommyGun = new GunLevel3(GUN_ID_21, 15, "w19.png", "icon_w19.png", "Tommy Gun", 0.125f, true, false, 19, 0.1f,
				unlockLevels21, peaks21, zps21, damages21, (int) (50 * scaleFactor), 35, gradeCoords21, progressCoords21,
				screenHeight, 0.9f);

		final int[] unlockLevels22 = {213, 234, 259, 293, 352};
		final int[] peaks22 = {92, 96, 105, 119, 138};
		final int[] zps22 = {100, 100, 100, 100, 100};
		final int[] damages22 = {100000, 25000, 50000, 150000, 300000};
		final int[] gradeCoords22 = new int[] {0, 0};
		final int[] progressCoords22 = new int[] {(int) (-5 * scaleFactor), (int) (13 * scaleFactor)};
		flamethrower = new GunLevel7(GUN_ID_22, "w20.png", "icon_w20.png", "Flamethrower", 0.3f, false, false, 20, 0.25f,
				unlockLevels22, peaks22, zps22, damages22, gradeCoords22, progressCoords22, panelWidth);

		final int[] unlockLevels24 = {365, 420, 492, 588, 737};
		final int[] peaks24 = {65, 68, 75, 85, 98};
		final int[] zps24 = {100, 100, 100, 100, 100};
		final int[] damages24 = {65, 16, 33, 98, 195};
		final int[] gradeCoords24 = new int[] {(int) (62 * scaleFactor), (int) (17 * scaleFactor)};
		final int[] progressCoords24 = new int[] {(int) (-3 * scaleFactor), (int) (18 * scaleFactor)};
		anaGold = new GunToggleLevel0(GUN_ID_24, 13, "w16_1.png", "icon_w16_1.png", "Ana Gold", 0.5f, true, false,
				20, 0f, unlockLevels24, peaks24, zps24, damages24, (int) (80 * scaleFactor), 100, gradeCoords24,
				progressCoords24, screenHeight, 1f);

		final int[] unlockLevels23 = {99, 108, 119, 134, 161};
		final int[] peaks23 = {280, 294, 322, 364, 420};
		final int[] zps23 = {70, 70, 70, 70, 70};
		final int[] damages23 = {58, 14, 29, 87, 173};
		final int[] gradeCoords23 = new int[] {(int) (90 * scaleFactor), (int) (18 * scaleFactor)};
		final int[] progressCoords23 = new int[] {(int) (-5 * scaleFactor), (int) (24 * scaleFactor)};
		m16 = new GunLevel3(GUN_ID_23, "w21.png", "icon_w21.png", "M16", 0.125f, true, false, 21, 0.1f, unlockLevels23,
				peaks23, zps23, damages23, (int) (50 * scaleFactor), 35, gradeCoords23, progressCoords23, screenHeight,
				0.9f);

		final int[] unlockLevels25 = {873, 957, 1054, 1181, 1403};
		final int[] peaks25 = {25, 26, 29, 33, 38};
		final int[] zps25 = {100, 100, 100, 100, 100};
		final int[] damages25 = {125000, 31250, 62500, 187500, 375000};
		final int[] gradeCoords25 = new int[] {(int) (195 * scaleFactor), (int) (29 * scaleFactor)};
		final int[] progressCoords25 = new int[] {(int) (-5 * scaleFactor), (int) (26 * scaleFactor)};
		bazooka = new GunLevel12(GUN_ID_25, "w22.png", "icon_w22.png", "Bazooka", 1f, false, false, 22, 0.2f,
				unlockLevels25, peaks25, zps25, damages25, (int) (120 * scaleFactor), 100, gradeCoords25,
				progressCoords25, screenHeight, 1.1f);

		final int[] unlockLevels26 = {145, 158, 174, 194, 229};
		final int[] peaks26 = {200, 210, 230, 260, 300};
		final int[] zps26 = {100, 100, 100, 100, 100};
		final int[] damages26 = {69, 17, 35, 104, 207};
		final int[] gradeCoords26 = new int[] {0, 0};
		final int[] progressCoords26 = new int[] {(int) (-5 * scaleFactor), (int) (15 * scaleFactor)};
		lazer = new GunLevel10(GUN_ID_26, "w23.png", "icon_w23.png", "Lazer", 0.15f, true, false, 23, 0.15f,
				unlockLevels26, peaks26, zps26, damages26, gradeCoords26, progressCoords26, screenHeight);

		final int[] unlockLevels27 = {123, 140, 162, 191, 234};
		final int[] peaks27 = {300, 315, 345, 390, 450};
		final int[] zps27 = {80, 80, 80, 80, 80};
		final int[] damages27 = {90, 23, 45, 135, 270};
		final int[] gradeCoords27 = new int[] {(int) (90 * scaleFactor), (int) (18 * scaleFactor)};
		final int[] progressCoords27 = new int[] {(int) (3 * scaleFactor), (int) (19 * scaleFactor)};
		tommyGold = new GunLevel3(GUN_ID_27, 15, "w19_1.png", "icon_w19_1.png", "Tommy Gold", 0.125f, true, false,
				23, 0.1f, unlockLevels27, peaks27, zps27, damages27, (int) (50 * scaleFactor), 40, gradeCoords27,
				progressCoords27, screenHeight, 0.9f);

		final int[] unlockLevels28 = {133, 145, 159, 177, 209};
		final int[] peaks28 = {280, 294, 322, 364, 420};
		final int[] zps28 = {80, 80, 80, 80, 80};
		final int[] damages28 = {150000, 37500, 75000, 225000, 450000};
		final int[] gradeCoords28 = new int[] {(int) (90 * scaleFactor), (int) (18 * scaleFactor)};
		final int[] progressCoords28 = new int[] {(int) (-5 * scaleFactor), (int) (20 * scaleFactor)};
		m41a = new GunLevel3(GUN_ID_28, "w24.png", "icon_w24.png", "M41A", 0.125f, false, false, 24, 0.1f, unlockLevels28,
				peaks28, zps28, damages28, (int) (50 * scaleFactor), 40, gradeCoords28, progressCoords28, screenHeight,
				0.9f);

		// Slots 7, 15, 19, 24 and 27 are skipped here. They are filled with the gold weapons once
		// those are marked unlocked.
		GUNS[GUN_ID_0] = glock18;
		GUNS[GUN_ID_1] = mp5;
		GUNS[GUN_ID_2] = m3;
		GUNS[GUN_ID_3] = galil;
		GUNS[GUN_ID_4] = awp;
		GUNS[GUN_ID_5] = fourShot;
		GUNS[GUN_ID_6] = dual96g;
		GUNS[GUN_ID_8] = m3Super90;
		GUNS[GUN_ID_9] = ak47;
		GUNS[GUN_ID_10] = dualUziBase;
		GUNS[GUN_ID_11] = dualUzi;
		GUNS[GUN_ID_12] = sniperRifle;
		GUNS[GUN_ID_13] = cryo;
		GUNS[GUN_ID_14] = dualBarrel;
		GUNS[GUN_ID_16] = minigun;
		GUNS[GUN_ID_17] = anaconda;
		GUNS[GUN_ID_18] = chainsaw;
		GUNS[GUN_ID_20] = littleFriend;
		GUNS[GUN_ID_21] = tommyGun;
		GUNS[GUN_ID_22] = flamethrower;
		GUNS[GUN_ID_23] = m16;
		GUNS[GUN_ID_25] = bazooka;
		GUNS[GUN_ID_26] = lazer;
		GUNS[GUN_ID_28] = m41a;
		// Sets this class's unlocked flag, which is a separate field from the inherited locked
		// field given through the constructor.
		m3Gold.setUnlocked(true);
		ak47Gold.setUnlocked(true);
		awpGold.setUnlocked(true);
		anaGold.setUnlocked(true);
		tommyGold.setUnlocked(true);
		GUNS[GUN_ID_7] = m3Gold;
		GUNS[GUN_ID_15] = ak47Gold;
		GUNS[GUN_ID_19] = awpGold;
		GUNS[GUN_ID_24] = anaGold;
		GUNS[GUN_ID_27] = tommyGold;
		// SUGGESTED_UPGRADE_IDS refers to this same array, so it sees these five ids without being
		// reassigned.
		goldGunIds[0] = GUN_ID_7;
		goldGunIds[1] = GUN_ID_15;
		goldGunIds[2] = GUN_ID_19;
		goldGunIds[3] = GUN_ID_24;
		goldGunIds[4] = GUN_ID_27;
		// The shop names of the guns, in the order of their ids.
		SILVER_PISTOL = GUNS[GUN_ID_0];
		// These aliases reference the same objects as the GUNS slots, so any change made through
		// one name shows through the other.
		SHOTGUN = GUNS[GUN_ID_1];
		MP7 = GUNS[GUN_ID_2];
		M4 = GUNS[GUN_ID_3];
		M134 = GUNS[GUN_ID_4];
		TASER = GUNS[GUN_ID_5];
		TESLA = GUNS[GUN_ID_6];
		AK47 = GUNS[GUN_ID_7];
		SPAS12 = GUNS[GUN_ID_8];
		DRAGON_GUN = GUNS[GUN_ID_9];
		LONG_GUN = GUNS[GUN_ID_10];
		GRINDER = GUNS[GUN_ID_11];
		SNIPER = GUNS[GUN_ID_12];
		MINIGUN = GUNS[GUN_ID_13];
		CRYO = GUNS[GUN_ID_14];
		Z76 = GUNS[GUN_ID_15];
		HARPOON = GUNS[GUN_ID_16];
		ARENA_P8 = GUNS[GUN_ID_17];
		SNIPER_FUSION = GUNS[GUN_ID_18];
		CHAINSAW = GUNS[GUN_ID_19];
		BAZOOKA = GUNS[GUN_ID_20];
		PWG = GUNS[GUN_ID_21];
		FIRE_BREATH = GUNS[GUN_ID_22];
		DOUBLE_BARREL = GUNS[GUN_ID_23];
		GUNS_PACK = GUNS[GUN_ID_24];
		DOUBLE_Q = GUNS[GUN_ID_25];
		MINIGUN_X = GUNS[GUN_ID_26];
		DOUBLE_BAZOOKA = GUNS[GUN_ID_27];
		TOMMY_GUN = GUNS[GUN_ID_28];
	}

	/**
	 * Defaults to false. Of the shown code, only initAll sets it true, and only for the five gold
	 * weapons.
	 */
	protected boolean unlocked;

	/**
	 * Only read and written through getUpgradeLevel and setUpgradeLevel. The table lookups use the
	 * inherited level field instead.
	 */
	protected int upgradeLevel;
	protected boolean reloading; // reloading ammo
	protected int ammo; // current ammo count
	/**
	 * Recomputed by setLevel as the range entry at the clamped level divided by ratio.
	 */
	protected int ammoCapacityFull;

	/**
	 * Null until setStatsStore is called. saveStats and loadStats dereference it, so calling
	 * either one earlier throws NullPointerException.
	 */
	private Preferences gunGameStore;
	/**
	 * The divisor for every scaled range, the dividend source in getMaxClips and the default fire
	 * interval. The divisions are in float, so a ratio of 0 gives infinity, and the int casts then
	 * saturate at Integer.MAX_VALUE.
	 */
	protected float ratio;
	protected boolean ready;
	protected float scale;
	/**
	 * Per-level tables. Some readers index them as level - 1 with level 0 read as entry 0; others
	 * index them directly with getSafeUpgradeLevel.
	 */
	protected int[] ammoRanges;
	protected int[] ammoCounts;
	protected int[] ammoClips;
	protected int[] damages;
	protected int clipSize;
	protected int maxAmmo;
	protected int[] ammoInfo;
	protected int[] ammoInfoExtra;

	/**
	 * Chains to the shorter constructor first, so stats, iconSize and the animation info exist
	 * before the tables are stored. locked and unlockThreshold are inherited fields.
	 */
	public Gun(int gunId, int typeIndex, String iconName, String imageName, String name, float ratio, boolean locked,
			boolean ready, final int unlockThreshold, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
			int[] damages, int clipSize, int maxAmmo, int ammoInfo[], int ammoInfoExtra[], int price, float power) {
		this(gunId, typeIndex, iconName, imageName, name, ammoInfo, ammoInfoExtra, price);
		this.ratio = ratio;
		this.locked = locked;
		this.ready = ready;
		this.unlockThreshold = unlockThreshold;
		this.scale = scale;
		this.ammoRanges = ammoRanges;
		this.ammoCounts = ammoCounts;
		this.ammoClips = ammoClips;
		this.damages = damages;
		this.clipSize = clipSize;
		this.maxAmmo = maxAmmo;
		this.power = power;
	}

	public Gun(int gunId, int typeIndex, String iconName, String imageName, String name, int[] ammoInfo,
			int ammoInfoExtra[], int price) {
		super(0);
		this.gunId = gunId;
		this.name = name;
		this.price = price;
		// Truncated after scaling: with a scale of 1.5 this is 45.
		iconSize = (int) (30 * RGame.SCALE_FACTOR);
		this.typeIndex = typeIndex;
		// typeIndex must be a valid index into WeaponBag.GUN_DATA, or construction throws
		// ArrayIndexOutOfBoundsException.
		stats = WeaponBag.GUN_DATA[typeIndex];
		this.iconName = iconName;
		this.imageName = imageName;
		this.ammoInfo = ammoInfo;
		this.ammoInfoExtra = ammoInfoExtra;
	}

	public void setStatsStore(Preferences statsStore) {
		this.gunGameStore = statsStore;
	}

	/**
	 * Truncates 12.5 / ratio: a ratio of 0.5 gives 25, and a ratio of 1 gives 12.
	 */
	public int getMaxClips() {
		return (int) (12.5f / getRatio());
	}

	public void onReset() {
		// Default implementation - override in subclasses if needed
	}

	public float getIconSize() {
		return iconSize;
	}

	/**
	 * percent is a fraction here, not a whole percent. The compound assignment truncates the float
	 * sum back to int: with capacity 30 and 0.25, ammo goes from 0 to 7, because 7.5 is truncated.
	 * Only the upper bound, the clip capacity, is enforced.
	 */
	public int refillAmmo(final float percent) {
		int full = getClipCapacity();
		ammo += full * percent;

		if (ammo > full) {
			ammo = full;
		}
		return ammo;
	}

	public boolean hasStats() {
		return stats.isPurchasable();
	}

	/**
	 * Uses whole percents in int arithmetic, multiplying before dividing. With capacity 30 and 25,
	 * ammo rises by 750 / 100 = 7, capped at 30.
	 */
	public int addAmmoPercent(int percent) {
		int full = getClipCapacity();
		ammo += percent * full / 100;

		if (ammo > full) {
			ammo = full;
		}
		return ammo;
	}

	public boolean isSpecial() {
		return false;
	}

	/**
	 * Level is 1-based. Levels 0, below 0 or above the table length fall back to the first entry.
	 * With a range of 200 and a ratio of 0.5, level 1 gives 400.
	 */
	public int getRangeAt(final int level) {
		int range;
		if (level > 0 && level <= ammoRanges.length) {
			range = ammoRanges[level - 1];
		} else {
			range = ammoRanges[0];
		}
		return (int) (range / ratio);
	}

	// first level (1-based, offset by one) whose scaled range reaches the value
	public int getLevelForRange(final int value) {
		// Only the first four of five thresholds are tested, so the result runs from 2 to length.
		// With ranges {200,210,230,260,300} and ratio 1, the value 100 gives 2 and 205 gives 3;
		// any value above 260 skips the loop and gives 5.
		final int length = ammoRanges.length;
		for (int i = 0; i < length - 1; i++) {
			if (value <= (int) (ammoRanges[i] / ratio)) {
				return Math.min(i + 2, length);
			}
		}
		return length;
	}

	/**
	 * Sums the entries from index 1 up to, but not including, the clamped level, so entry 0 is
	 * never counted. With damages {500,125,250,750,1500} and level 3, the sum is 125 + 250 = 375;
	 * level 1 or below gives 0.
	 */
	public int getAmmoBefore(final int level) {
		int sum = 0;
		final int tempLevel = level >= maxLevel ? maxLevel : level;
		for (int i = 1; i < tempLevel; i++) {
			sum += damages[i];
		}
		return sum;
	}

	/**
	 * Falls back to "Unknown" when the name is null or empty.
	 */
	public String getShortName() {
		return name != null && name.length() != 0 ? name : "Unknown";
	}

	/**
	 * Comes from the stats entry's fire animation, not from the iconName field, which getIconPath
	 * returns.
	 */
	public String getIconName() {
		return stats.getFireAnim();
	}

	public String getOverAnim() {
		return stats.getOverAnim();
	}

	public String getReadyAnim() {
		return stats.getReadyAnim();
	}

	public String getAltAnim() {
		return stats.getAltAnim();
	}

	public int[] getAnimInfo() {
		return ammoInfo;
	}

	public int[] getAnimInfoExtra() {
		return ammoInfoExtra;
	}

	public String getIconPath() {
		return iconName;
	}

	public String getImagePath() {
		return imageName;
	}

	public String[] getDescriptions() {
		return stats.getHandNames();
	}

	/**
	 * Both the title and the subtitle return the stats entry's model id.
	 */
	public String getTitle() {
		return stats.getModelId();
	}

	public String getSubtitle() {
		return stats.getModelId();
	}

	public String getExtraText() {
		return stats.getTexture();
	}

	/**
	 * The key is "GUN_GAME_" plus the id, for example "GUN_GAME_12". Only the inherited level is
	 * stored; ammo and the other state are not.
	 */
	public void saveStats(final boolean commit) {
		final String key = "GUN_GAME_" + gunId;
		gunGameStore.putInt(key, level, commit);
	}

	/**
	 * On a store with no saved entry, id 0 starts at level 1 and every other id at level 0. This
	 * assigns level directly and bypasses setLevel, so ammoCapacityFull is not recomputed here.
	 */
	public void loadStats() {
		final String key = "GUN_GAME_" + gunId;
		level = gunGameStore.getInt(key, gunId == GUN_ID_0 ? 1 : 0);
	}

	/**
	 * Writes into the shared stats object, so every instance with the same typeIndex sees the new
	 * value.
	 */
	public void saveStat(final int statIndex, final int value) {
		stats.setLevel(statIndex, value);
	}

	/**
	 * True only when canUnlock(cost) is false, level is 0 and cash reaches getMaxLevel(). Unless
	 * the weapon is maxed, that threshold is damages[0]. The cost argument reaches only canUnlock.
	 */
	public boolean canAfford(final int cash, final int cost) {
		return !canUnlock(cost) && level == 0 && cash >= getMaxLevel();
	}

	public int getPrice() {
		return price;
	}

	@Override
	public int getUpgradeCost() {
		// Integer arithmetic on the fifth damages entry, so the table needs at least five entries.
		// With 1500 the base is 3750, which is returned while locked and becomes 3750 / 2000 = 1
		// otherwise.
		final int base = damages[4] * 5 / 2;
		return !locked ? base / 2000 : base;
	}

	public boolean isReady() {
		return ready;
	}

	public int getCurrentAmmoCount() {
		// Reads the table at the clamped level without subtracting one, unlike getClipCapacity.
		// At the top level, this reads the last entry.
		return ammoCounts[getSafeUpgradeLevel()];
	}

	/**
	 * Like getCurrentAmmoCount, this indexes with the clamped level directly, with no minus one.
	 * At level 2 with ranges {200,210,230,...} and ratio 0.5, it gives 230 / 0.5 = 460.
	 */
	public int getCurrentAmmoRatio() {
		return (int) (ammoRanges[getSafeUpgradeLevel()] / ratio);
	}

	@Override
	public int getMaxLevel() {
		// Returns a damages entry, not a level count: 0 when maxed, damages[0] at level 0 or
		// below, otherwise damages[level]. With damages {500,125,250,...} and level 2, that is
		// 250.
		return isMaxed() ? 0 : (level <= 0 ? damages[0] : damages[level]);
	}

	@Override
	public void setLevel(final int level) {
		// The inherited setLevel runs first, so getSafeUpgradeLevel below already sees the new
		// level.
		super.setLevel(level);
		ammoCapacityFull = (int) (ammoRanges[getSafeUpgradeLevel()] / ratio);
	}

	/**
	 * Starts from the 1-based range entry, then scales it by id with int arithmetic. A range of
	 * 200 becomes 150 for ids 26 and 13, 100 for id 22 and 250 for id 10. A level above the table
	 * length throws.
	 */
	public int getDamageForType() {
		int damage;
		if (level > 0) {
			damage = ammoRanges[level - 1];
		} else {
			damage = ammoRanges[0];
		}
		if (gunId == 26) {
			damage = 3 * damage / 4;
		} else if (gunId == 22) {
			damage = 1 * damage / 2;
		} else if (gunId == 13) {
			damage = 3 * damage / 4;
		} else if (gunId == 10) {
			damage += damage / 4;
		}
		return damage;
	}

	/**
	 * Clamps to 0..maxLevel-1. If maxLevel is 5, levels 0, 3 and 7 give 0, 3 and 4.
	 */
	public int getSafeUpgradeLevel() {
		return level <= 0 ? 0 : (level >= maxLevel ? (maxLevel - 1) : level);
	}

	public int getClipSize() {
		return clipSize;
	}

	/**
	 * Unscaled, unlike getMaxRangeScaled, which divides the same last entry by ratio.
	 */
	public int getMaxRange() {
		return ammoRanges[ammoRanges.length - 1];
	}

	public int getMaxRangeScaled() {
		return (int) (ammoRanges[ammoRanges.length - 1] / ratio);
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	public int getMinRange() {
		return (int) (ammoRanges[0] / ratio);
	}

	/**
	 * Uses the same 1-based rule as getClipCapacity, with levels 0 and 1 both reading the first
	 * entry.
	 */
	public int getClipAmmo() {
		return level > 0 ? ammoClips[level - 1] : ammoClips[0];
	}

	/**
	 * A level above the table length throws ArrayIndexOutOfBoundsException.
	 */
	public int getClipCapacity() {
		// capacity of clip for this level
		return level > 0 ? ammoCounts[level - 1] : ammoCounts[0];
	}

	/**
	 * Applies the getClipCapacity rule to the given level instead of the field. It throws on a
	 * level beyond the table.
	 */
	public int getAmmoCountAt(int level) {
		return level > 0 ? ammoCounts[level - 1] : ammoCounts[0];
	}

	// clip capacity gained by the next level
	public int getNextClipCapacityGain() {
		// When not maxed, level must be at least 1, or index level - 1 is out of bounds. With
		// counts {171,180,...} at level 1, the gain is 180 - 171 = 9.
		if (isMaxed()) {
			return 0;
		}
		return ammoCounts[level] - ammoCounts[level - 1];
	}

	/**
	 * Uses the clamped level with no minus one. At level 1 it reads entry 1, one step above what
	 * getClipCapacity returns.
	 */
	public int getNextClipCapacity() {
		return ammoCounts[getSafeUpgradeLevel()];
	}

	public int getClipRange() {
		if (isMaxed()) {
			return 0;
		}
		// Each scaled range is truncated before subtracting, like the values other methods report.
		// With ranges 200 and 210 and a ratio of 0.5, the result is 420 - 400 = 20.
		float diff = ammoRanges[level] / ratio;
		final float old = ammoRanges[level - 1] / ratio;
		diff = (int) diff - (int) old;
		return (int) diff;
	}

	/**
	 * Same as getRangeAt at the current level, except that a level above the table length throws
	 * instead of falling back.
	 */
	public int getRangeValue() {
		int range;
		if (level > 0) {
			range = ammoRanges[level - 1];
		} else {
			range = ammoRanges[0];
		}
		final float sum = range / ratio;
		return (int) sum;
	}

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	public int[] getAmmoInfo() {
		return ammoInfo;
	}

	public int[] getAmmoInfoExtra() {
		return ammoInfoExtra;
	}

	public float getScale() {
		return scale;
	}

	public float getRatio() {
		return ratio;
	}

	public int getGunId() {
		return gunId;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public int getUpgradeLevel() {
		return upgradeLevel;
	}

	public Gun setUpgradeLevel(int upgradeLevel) {
		this.upgradeLevel = upgradeLevel;
		return this;
	}

	/**
	 * Floors at zero, so asking for more than remains empties the clip without going negative.
	 */
	public int consumeAmmo(int i) {
		ammo -= i;
		if (ammo <= 0) {
			ammo = 0;
		}
		return ammo;
	}

	/**
	 * Ids 6, 11 and 14 return the bare name; every other id gets a lowercase "the " prefix, so
	 * "Cryo" becomes "the Cryo".
	 */
	public String getDisplayName() {
		if (name == null || name.length() == 0) {
			return "Unknown Gun";
		}

		switch (gunId) {
			case GUN_ID_6: // Dual 96G
			case GUN_ID_11: // Dual UZI
			case GUN_ID_14: // Dual Barrel
				return name;
			default:
				return "the " + name;
		}
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Decrements before the check, so calling it at 0 still leaves 0.
	 */
	public int consumeOne() {
		if (--ammo <= 0) {
			ammo = 0;
		}
		return ammo;
	}

	/**
	 * Fills to the clip capacity of the current level, using the same 1-based rule as
	 * getClipCapacity.
	 */
	public void fillAmmo() {
		ammo = getClipCapacity();
	}

	public float getPower() {
		return power;
	}

	/**
	 * Changes the preference key and the id-based switches. It does not move the object to another
	 * slot in GUNS.
	 */
	public void setGunId(int gunId) {
		this.gunId = gunId;
	}

	public abstract Gun copy();

	public boolean isReloading() {
		return reloading;
	}

	public void setReloading(boolean reloading) {
		this.reloading = reloading;
	}

	/**
	 * Listed ids get fixed intervals. Any other id returns ratio, so a weapon with ratio 0.75
	 * returns 0.75.
	 */
	public float getFireInterval() {
		switch (gunId) {
			case GUN_ID_0: // glock 18
				return 0.175f;
			case GUN_ID_1: // mp5
				return 0.15f;
			case GUN_ID_6: // Dual 96G
				return 0.125f;
			case GUN_ID_17: // Anaconda
			case GUN_ID_24: // Ana Gold
				return 0.45f;
			case GUN_ID_4: // awp
			case GUN_ID_12: // Sniper
			case GUN_ID_19: // awp gold
				return 0.9f;
			default:
				return ratio;
		}
	}
}
