/*
 * Keeps the full weapon list and the small set of equipped slots. The constructor registers every
 * Gun in a fixed order into two parallel arrays, guns and gunIds, which share indexes, and hands
 * each gun the prefs store. loadBag restores stats and the three regular slots from prefs, and
 * saveBag or saveBagAndCommit writes them back under WEAPON_BAG_GAME_ plus the slot number. A
 * fourth, unsaved slot holds a temporary gun, and lastSlot remembers where to return. Selection
 * changes go out through GunChangeListener and slot edits through SlotListener, while the upgrade
 * and sale helpers rank owned guns (level above zero) by range value.
 */
package com.zensarel.game.zombieage2.data;

import android.graphics.Point;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.gun.Gun;

public class WeaponBag {
	/**
	 * Saved slots are 0..2. SLOT_ARRAY_SIZE adds index 3 for the temporary gun, which no save loop
	 * writes.
	 */
	public static final int SLOT_COUNT = 3;
	public static final int SLOT_ARRAY_SIZE = 4;

	/**
	 * A null entry is an empty slot. Index SLOT_ARRAY_SIZE - 1 is the temp-gun slot.
	 */
	private Gun[] slots = new Gun[SLOT_ARRAY_SIZE];

	private Preferences prefs;

	private Array<Gun> guns;
	/**
	 * gunIds.get(i) is always the id of guns.get(i). addGun is the only method that appends to
	 * either list.
	 */
	private Array<Integer> gunIds;

	public static final int WEAPON_KIND_0 = 0;
	public static final int WEAPON_KIND_1 = 1;

	public static final int WEAPON_KIND_2 = 2;
	public static final int WEAPON_KIND_3 = 3;
	public static final int WEAPON_KIND_4 = 4;
	public static final int WEAPON_KIND_5 = 5;
	public static final int WEAPON_KIND_6 = 6;
	public static final int WEAPON_KIND_7 = 7;
	public static final int WEAPON_KIND_8 = 8;
	public static final int WEAPON_KIND_9 = 9;
	public static final int WEAPON_KIND_10 = 10;
	public static final int WEAPON_KIND_11 = 11;

	public static final int WEAPON_KIND_12 = 12;
	public static final int WEAPON_KIND_13 = 13;
	public static final int WEAPON_KIND_14 = 14;
	public static final int WEAPON_KIND_15 = 15;

	/**
	 * Indexed by the WEAPON_KIND_* constants. Each entry gets one level per hand name.
	 */
	public static final GunData[] GUN_DATA = new GunData[16];

	static {
		/**
		 * #0
		 */
		GUN_DATA[WEAPON_KIND_0] = new GunData("w1#1", new String[] { "hand22", "w1#1", "hand12" }, false, "fire_gun", "switch_gun", "", "fire_gun_over");
		/**
		 * #1
		 */
		GUN_DATA[WEAPON_KIND_1] = new GunData("w1#1", "w1", new String[] { "hand13", "w1", "w1#1","hand22" }, true, "fire_gun1", "fire_gun2", "switch_gun12", "", "fire_gun12_over");
		/**
		 * #2
		 */
		GUN_DATA[WEAPON_KIND_2] = new GunData("w3", new String[] { "hand11", "hand21", "w3" }, true, "fire_shotgun", "switch_shogun", "", "");
		/**
		 * #3
		 */
		GUN_DATA[WEAPON_KIND_3] = new GunData("w12", new String[] { "hand11#2", "hand21#2", "w12" }, true, "fire_machinegun", "switch_shogun", "", "");
		/**
		 * #4
		 */
		GUN_DATA[WEAPON_KIND_4] = new GunData("w4", new String[] { "w4", "hand21", "hand11" }, true, "fire_rifle", "switch_shogun", "", "");
		/**
		 * #5
		 */
		GUN_DATA[WEAPON_KIND_5] = new GunData("w6", new String[] { "hand21", "hand11", "hand14", "w6" }, true, "fire_sniper", "switch_shogun", "fire_sniper_ready", "");
		/**
		 * #6
		 */
		GUN_DATA[WEAPON_KIND_6] = new GunData("w22", new String[] { "hand22#1", "w22", "w22_1", "hand12" }, true, "fire_bazooka", "switch_bazooka", "", "");
		/**
		 * #7
		 */
		GUN_DATA[WEAPON_KIND_7] = new GunData("w18", new String[] { "w18", "hand21", "hand11" }, true, "fire_shotgun", "switch_shogun", "", "");
		/**
		 * #8
		 */
		GUN_DATA[WEAPON_KIND_8] = new GunData("w20", new String[] { "w20", "hand21", "hand11", "w20_1" }, true, "fire_flamethrower", "switch_shogun", "", "");
		/**
		 * #9
		 */
		GUN_DATA[WEAPON_KIND_9] = new GunData("w13", new String[] { "w13", "w13_1", "hand21", "hand11" }, true, "fire_shotgun", "switch_shogun", "", "");
		/**
		 * #10
		 */
		GUN_DATA[WEAPON_KIND_10] = new GunData("w10", new String[] { "hand14", "hand11#1", "hand21#1", "w10" }, true, "fire_chainsaw", "switch_shogun", "fire_chainsaw_ready", "fire_chainsaw_over");
		/**
		 * #11
		 */
		GUN_DATA[WEAPON_KIND_11] = new GunData("w7", new String[] { "hand23", "w7", "hand22#3", "hand12" }, false, "fire_grenade", "switch_gun", "", "");

		// melee
		GUN_DATA[WEAPON_KIND_12] = new GunData("melee", new String[] { "hand12", "hand22#2", "melee" }, true, "fire_melee", "switch_melee", "", "");

		// Kinds 13 and 14 reuse the model and hand lists of kinds 0 and 1 and change only the fire
		// animations.
		GUN_DATA[WEAPON_KIND_13] = new GunData("w1#1", new String[] { "hand22", "w1#1", "hand12" }, false, "fire_gun3", "switch_gun", "", "fire_gun_over");
		GUN_DATA[WEAPON_KIND_14] = new GunData("w1#1", "w1", new String[] { "hand13", "w1", "w1#1", "hand22" }, true, "fire_gun4", "fire_gun5", "switch_gun12", "", "fire_gun12_over");
		// Kind 15 reuses model w4 from kind 4 with its own hand variant and animations.
		GUN_DATA[WEAPON_KIND_15] = new GunData("w4", new String[] { "w4", "hand21#3", "hand11" }, true, "fire_tommy", "switch_tommy", "", "");
	}

	public WeaponBag(Preferences prefs) {
		this.prefs = prefs;

		guns = new Array<Gun>();
		gunIds = new Array<Integer>();

		// Registration order fixes the list indexes used by getGunAt, and getRecentGuns and
		// getSaleSuggestion take guns that come after a given index.
		addGun(Gun.SILVER_PISTOL);
		addGun(Gun.SHOTGUN);
		addGun(Gun.MP7);
		addGun(Gun.M4);
		addGun(Gun.M134);
		addGun(Gun.TASER);
		addGun(Gun.TESLA);
		addGun(Gun.AK47);
		addGun(Gun.SPAS12);
		addGun(Gun.DRAGON_GUN);
		addGun(Gun.LONG_GUN);
		addGun(Gun.GRINDER);
		addGun(Gun.SNIPER);
		addGun(Gun.MINIGUN);
		addGun(Gun.CRYO);
		addGun(Gun.Z76);
		addGun(Gun.HARPOON);
		addGun(Gun.ARENA_P8);
		addGun(Gun.SNIPER_FUSION);
		addGun(Gun.CHAINSAW);
		addGun(Gun.BAZOOKA);
		addGun(Gun.PWG);
		addGun(Gun.FIRE_BREATH);
		addGun(Gun.DOUBLE_BARREL);
		addGun(Gun.GUNS_PACK);
		addGun(Gun.DOUBLE_Q);
		addGun(Gun.MINIGUN_X);
		addGun(Gun.DOUBLE_BAZOOKA);
		addGun(Gun.TOMMY_GUN);
		// Only guns registered by this point get the prefs store; a later addGun call does not set
		// it.
		for (Gun gun : guns) {
			gun.setStatsStore(prefs);
		}
	}
	
	/**
	 * Looks only at regular slots 0..2, so a gun in the temp slot never blocks another slot.
	 */
	private boolean isSlotOccupiedByOther(int gunId, int exceptSlot) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (i == exceptSlot) {
				continue;
			}
			Gun gun = slots[i];
			if (gun != null && gun.getGunId() == gunId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * currentSlot is in 0..3 and is -1 only briefly inside deselectGun. lastSlot is the slot
	 * restoreLastGun goes back to.
	 */
	private int currentSlot;
	private int lastSlot;

	/**
	 * Cycles forward through all four slots, wrapping and skipping nulls. Example: with slots [A,
	 * null, C, null] and current 0, it lands on 2 (C). From 2 it checks 3, wraps to 0 and returns
	 * A.
	 */
	public Gun nextGun() {
		int nextSlot = currentSlot + 1;

		if (nextSlot >= SLOT_ARRAY_SIZE) {
			nextSlot = 0;
		}
		Gun nextGun = slots[nextSlot];
		// At least one slot must hold a gun; with all four null this search keeps wrapping.
		while (nextGun == null) {
			if (++nextSlot >= SLOT_ARRAY_SIZE) {
				nextSlot = 0;
			}
			nextGun = slots[nextSlot];
		}

		// Ending back on the current slot means only one gun is held, so it returns null and the
		// listener is not called.
		if (nextSlot == currentSlot) {
			return null;
		}

		// Cycling into the temp slot records the slot being left, so restoreLastGun can return to
		// it.
		if (nextSlot == SLOT_ARRAY_SIZE - 1) {
			lastSlot = currentSlot;
		}
		currentSlot = nextSlot;

		if (changeListener != null) {
			changeListener.onGunChanged(nextGun);
		}

		return nextGun;
	}

	/**
	 * Switches to lastSlot without checking it, so the listener and the caller can receive null if
	 * that slot is empty.
	 */
	public Gun restoreLastGun() {
		currentSlot = lastSlot;

		Gun gun = slots[currentSlot];

		if (changeListener != null) {
			changeListener.onGunChanged(gun);
		}

		return gun;
	}

	public void selectSpecialSlot() {
		currentSlot = SLOT_ARRAY_SIZE - 1;
		if (changeListener != null) {
			changeListener.onGunChanged(slots[currentSlot]);
		}
	}

	/**
	 * The temp slot is cleared before restoring, and the listener is notified even if the temp gun
	 * was not the current one.
	 */
	public void  removeTempGun() {
		slots[SLOT_ARRAY_SIZE - 1] = null;
		restoreLastGun();
		tempGunActive = false;
	}

	/**
	 * Drops the temp gun; while it is selected, the slot it was lent from is selected again.
	 */
	public void resetAllGuns() {
		// Refills every registered gun, not only equipped ones. Unlike removeTempGun, it moves
		// currentSlot without notifying the listener.
		for (int i = 0, size = guns.size; i < size; i++) {
			guns.get(i).fillAmmo();
		}
		slots[SLOT_ARRAY_SIZE - 1] = null;
		if (currentSlot == SLOT_ARRAY_SIZE - 1) {
			currentSlot = lastSlot;
		}
		tempGunActive = false;
	}

	/**
	 * With -1, nextGun starts its search at slot 0, so the first filled slot is selected and the
	 * nextSlot == currentSlot exit cannot trigger.
	 */
	public void deselectGun() {
		currentSlot = -1;
		nextGun();
	}

	/**
	 * Each saved id goes through equipGunById, so currentSlot ends on the highest restored slot
	 * and both listeners fire once per restored slot. A stored -1 marks an empty slot.
	 */
	public void loadBag() {
		for (Gun gun : guns) {
			gun.loadStats();
		}
		boolean loaded = false;
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			int gunId = prefs.getInt("WEAPON_BAG_GAME_" + slot, -1);
			if (gunId != -1) {
				equipGunById(gunId, slot);
				loaded = true;
			}
		}

		// With nothing saved, gun id 0 (WEAPON_KIND_0) goes into slot 0, which needs a registered
		// gun with that id.
		if (!loaded) {
			equipGunById(WEAPON_KIND_0, 0);
		}
	}

	/**
	 * Writes all three regular slots, using -1 for empty ones, and also saves each gun's stats.
	 */
	public void saveBag() {
		for (Gun gun : guns) {
			gun.saveStats(false);
		}
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			if (slots[slot] != null) {
				prefs.putInt("WEAPON_BAG_GAME_" + slot, slots[slot].getGunId(), false);
			} else {
				prefs.putInt("WEAPON_BAG_GAME_" + slot, -1, false);
			}
		}
	}

	/**
	 * Same slot writes as saveBag but without gun stats. commitIfChanged runs only when
	 * isImmediate is true.
	 */
	public void saveBagAndCommit(boolean isImmediate) {
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			if (slots[slot] != null) {
				prefs.putInt("WEAPON_BAG_GAME_" + slot, slots[slot].getGunId(), false);
			} else {
				prefs.putInt("WEAPON_BAG_GAME_" + slot, -1, false);
			}
		}
		if (isImmediate) {
			prefs.commitIfChanged();
		}
	}

	private GunChangeListener changeListener;

	public void setChangeListener(GunChangeListener listener) {
		this.changeListener = listener;
	}

	private SlotListener slotListener;

	public void setSlotListener(SlotListener listener) {
		this.slotListener = listener;
	}

	/**
	 * Only regular slots get the ammo; a temp gun in slot 3 gets none.
	 */
	public void upgradeAll(int percent) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			Gun g = slots[i];
			if (g != null) {
				g.addAmmoPercent(percent);
			}
		}
	}

	/**
	 * Inserts the gun at slot 0 and shifts the others right. Example: [A, B, C] plus D becomes [D,
	 * A, B] and returns C's id. [A, null, null] becomes [D, A, null] and returns -1.
	 */
	public int replaceGunInSlot(int gunId) {
		int oldGunId = -1;
		if (slots[2] != null) {
			oldGunId = slots[2].getGunId();
		}
		// only set when the gun in slot #3 is pushed out
		int replacedGunId = -1;
		if (slots[1] != null) {
			if (slots[0] != null) {
				// replace #3 with #2
				slots[2] = slots[1];
				// replace #2 with #1
				slots[1] = slots[0];
				// replace #1
				slots[0] = findGunById(gunId);
				// oldGunId is still -1 if slot 2 was empty, so a -1 return means no gun left the
				// bag.
				replacedGunId = oldGunId;
			} else {
				// Slot 1 is filled but slot 0 is empty, so the new gun fills the gap and nothing
				// shifts.
				slots[0] = findGunById(gunId);
			}
		} else {
			if (slots[0] != null) {
				// replace #2 with #1
				slots[1] = slots[0];
				// replace #1
				slots[0] = findGunById(gunId);
			} else {
				slots[0] = findGunById(gunId);
			}
		}
		// Persists the new layout at once. currentSlot is not changed and no listener is called.
		saveBagAndCommit(true);

		return replacedGunId;
	}

	public void addGun(Gun gun) {
		guns.add(gun);
		gunIds.add(gun.getGunId());
	}

	private boolean tempGunActive;

	/**
	 * lastSlot is kept when the temp slot is already current, so swapping one temp gun for another
	 * still returns to the earlier slot.
	 */
	public void equipTempGun(Gun gun, boolean useNow) {
		// getActiveGun skips guns carrying this flag.
		gun.setSelected(true);
		slots[SLOT_ARRAY_SIZE - 1] = gun;
		if (currentSlot != SLOT_ARRAY_SIZE - 1) {
			lastSlot = currentSlot;
		}
		if (useNow) {
			currentSlot = SLOT_ARRAY_SIZE - 1;
			if (changeListener != null) {
				changeListener.onGunChanged(gun);
			}
		}
		tempGunActive = true;
	}

	/**
	 * Reads coins and level from the GameData singleton once, then counts registered guns,
	 * equipped or not, that canAfford accepts.
	 */
	public int countAvailable() {
		int coins = GameData.getInstance().getCoins();
		int level = GameData.getInstance().getLevel();
		int count = 0;
		for (Gun g : guns) {
			if (g.canAfford(coins, level)) {
				count++;
			}
		}
		return count;
	}

	public int countEquipped() {
		int count = 0;
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (slots[i] != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Rejects out-of-range slots, and rejects the call when exactly one regular slot is filled, so
	 * it never empties the last filled regular slot.
	 */
	public boolean unequipSlot(int slot) {
		if (slot < 0 || slot >= SLOT_COUNT) return false;
		if (countEquipped() == 1) return false;

		slots[slot] = null;
		if (slotListener != null) {
			slotListener.onSlotCleared(slot);
		}
		// If the cleared slot was current, nextGun moves on to the next filled slot, which may be
		// the temp slot.
		if (slot == currentSlot) {
			nextGun();
		}
		prefs.putInt("WEAPON_BAG_GAME_" + slot, -1, true);
		return true;
	}

	/**
	 * Silently ignores slots outside 0..2. Otherwise it selects the slot it fills, notifies both
	 * listeners and writes the id to prefs.
	 */
	public void equipGunById(int gunId, int slot) {
		if (slot < 0 || slot >= SLOT_COUNT) return;
		final Gun gun = guns.get(gunIds.indexOf(gunId, true));
		if (gun == null) return;

		slots[slot] = gun;
		currentSlot = slot;
		if (changeListener != null) {
			changeListener.onGunChanged(gun);
		}

		if (slotListener != null) {
			slotListener.onGunEquipped(gun, slot);
		}

		prefs.putInt("WEAPON_BAG_GAME_" + slot, gunId, true);
	}

	public Array<Gun> getAllGuns() {
		return guns;
	}

	/**
	 * Results keep registration order. The gun in slotToExclude stays in the list, so it can be
	 * picked again for that same slot.
	 */
	public Array<Gun> getGunsNotBlockedBy(int slotToExclude) {
		Array<Gun> result = new Array<Gun>();
		for (int i = 0; i < gunIds.size; i++) {
			int gunId = gunIds.get(i);
			if (isSlotOccupiedByOther(gunId, slotToExclude)) {
				continue;
			}
			result.add(guns.get(i));
		}
		return result;
	}

	public Gun[] getSlots() {
		return slots;
	}

	/**
	 * Scans all four slots, the temp slot included, and returns the first gun whose isSelected()
	 * is false. If there is none, it returns Gun.SILVER_PISTOL.
	 */
	public Gun getActiveGun() {
		Gun result = Gun.SILVER_PISTOL;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) continue;
			if (slots[i].isSelected()) continue;
			result = slots[i];
			break;
		}
		return result;
	}

	/**
	 * No bounds check is made, so slot must be 0..SLOT_ARRAY_SIZE-1.
	 */
	public Gun getGunInSlot(int slot) {
		return slots[slot];
	}

	/**
	 * Finds the id's position in gunIds and reads the gun at that same position in guns.
	 */
	public Gun findGunById(int weaponId) {
		return guns.get(gunIds.indexOf(weaponId, true));
	}

	public void unlockGun(int gunId) {
		findGunById(gunId).setUnlocked(true);
	}

	public Gun getGunAt(int index) {
		return guns.get(index);
	}

	public Gun getCurrentGun() {
		return getGunInSlot(currentSlot);
	}

	/**
	 * Returns null while a temp gun is held. Otherwise it offers the first id in
	 * Gun.SUGGESTED_UPGRADE_IDS above the last owned gun's id whose range at some level 1..5 beats
	 * the best owned range by more than 25%. Example: a best range of 100 needs more than 125, so
	 * a candidate giving 110 at level 1 and 130 at level 2 is offered at level 2.
	 */
	public Gun tryUpgradeGun() {
		if (tempGunActive) return null;
		
		final int size = gunIds.size;

		// find gun should upgrade
		int maxDmg = 0;
		// gunIdx ends as the last owned gun in list order, not the gun with maxDmg. With nothing
		// owned, both stay 0 and index 0 is used.
		int gunIdx = 0;
		for (int i = 0; i < size; i++) {
			Gun gun = guns.get(i);
			if (gun.getLevel() > 0) {
				int dmg = gun.getRangeValue();
				if (dmg > maxDmg) {
					maxDmg = dmg;
				}
			}
		}
		for (int idx = size - 1; idx >= 0; idx--) {
			Gun gun = guns.get(idx);
			if (gun.getLevel() > 0) {
				gunIdx = idx;
				break;
			}
		}
		// Candidate ids are compared with this id numerically, in the order of
		// SUGGESTED_UPGRADE_IDS.
		int maxGunId = getGunAt(gunIdx).getGunId();
		for (int i = 0; i < Gun.SUGGESTED_UPGRADE_IDS.length; i++) {
			int shouldUpgradeId = Gun.SUGGESTED_UPGRADE_IDS[i];
			if (maxGunId < shouldUpgradeId) {

				// The level, ammo and unlock flag are set on the object that copy() returns.
				Gun upgradedGun = findGunById(shouldUpgradeId).copy();
				for (int level = 1; level <= 5; level++) {
					int upgradedDmg = upgradedGun.getRangeAt(level);
					if (upgradedDmg > maxDmg * 1.25f) { 
						upgradedGun.setLevel(level);
						// Ammo becomes half the level-1 amount with integer division: both 60 and
						// 61 give 30.
						upgradedGun.setAmmo(upgradedGun.getAmmoCountAt(1) / 2);
						upgradedGun.setUnlocked(true);
						return upgradedGun;
					}
				}
			}
		}
		
		// Reached when no candidate beats the threshold at any level from 1 to 5.
		return null;
	}
	
	/**
	 * Returns the two guns listed after the last owned one. The start is clamped to size - 3 so
	 * both entries exist. Example: with 29 guns and the last owned at 27, it uses 26 and returns
	 * guns 27 and 28. With none owned it returns guns 1 and 2.
	 */
	public Gun[] getRecentGuns() {
		final int size = gunIds.size;

		int unlockGunIdx = 0;
		for (int idx = size - 1; idx >= 0; idx--) {
			Gun gun = guns.get(idx);
			if (gun.getLevel() > 0) {
				unlockGunIdx = idx;
				break;
			}
		}
		if (unlockGunIdx >= size - 3) unlockGunIdx = size - 3;
		Gun[] result = new Gun[2];
		for (int i = 0, start = unlockGunIdx + 1; start < size && i < 2; i++, start++) {
			result[i] = guns.get(start);
		}
		return result;
	}

	/**
	 * Writes the offer level to outSuggestLevel.x and the price to outSuggestLevel.y. When nothing
	 * qualifies it returns null, sets y to 0 and leaves x unchanged.
	 */
	public Gun getSaleSuggestion(Point outSuggestLevel, Array<Integer> excludeIds) {
		Array<Gun> lock = new Array<Gun>();
		Array<Integer> suggestLevel = new Array<Integer>();

		final int gunIdx = getMaxDamageGunIndex();
		// The threshold is 1.2 times the best owned range, truncated: a range of 150 gives 180.
		final int damageMax = (int) (getGunAt(gunIdx).getRangeValue() * 1.2f);
		Logger.info("WeaponBag::getGunToSaleOff() - damageMax = ", damageMax, " -- gunIdx = ", gunIdx);

		int availableGuns = 0;
		int size = guns.size;
		// random(0, 99) is inclusive. A roll of 0..24 allows one candidate, 25..49 allows two, and
		// 50..99 allows none, so the search loop does not run.
		int chance = MathUtils.random(0, 99);
		if (chance < 25) {
			availableGuns = 1;
		} else if (chance < 50) {
			availableGuns = 2;
		}
		// When this flag is on, one or two candidates are allowed whatever the roll.
		if (app.config.GameConfig.vibrationEnabled) {
			availableGuns = MathUtils.random(1, 2);
		}

		int numberAvailable = 0;
		// Only guns after the best owned one in list order are checked, and the loop stops once
		// enough candidates are found.
		for (int i = gunIdx + 1; i < size && numberAvailable < availableGuns; i++) {
			Gun gun = guns.get(i);
			// Skips guns that are already owned or unlocked.
			if (gun.getLevel() > 0 || gun.isUnlocked()) {
				continue;
			}
			boolean canAdd = true;
			if (excludeIds != null) {
				for (int k = 0; k < excludeIds.size; k++) {
					if (excludeIds.get(k) == gun.getGunId()) {
						canAdd = false;
						break;
					}
				}
			}

			if (canAdd) {
				int dmgGun = gun.getMaxRangeScaled();
				Logger.info("WeaponBag::getGunToSaleOff() gun.getId() = ", gun.getGunId() + " -- gun.getMaxDamagePerSecond() = ", dmgGun);
				// A gun qualifies if its scaled maximum beats the threshold. Its offer level is
				// the lowest level from 1 to 5 whose range beats it, and a gun with no such level
				// is not counted.
				if (dmgGun > damageMax) {
					for (int level = 1; level <= 5; level++) {
						int damageNeed = gun.getRangeAt(level);
						if (damageNeed > damageMax) {
							lock.add(gun);
							suggestLevel.add(level);
							numberAvailable++;
							break;
						}
					}
				}
			}
		}

		final int lockSize = lock.size;
		Logger.info("WeaponBag::getSuggestGun() - lockSize = ", lockSize);
		Gun suggestGun = null;
		if (lockSize > 0) {
			// A candidate and its level share the same index in lock and suggestLevel.
			int rand = MathUtils.random(0, lockSize - 1);
			suggestGun = lock.get(rand);

			outSuggestLevel.x = suggestLevel.get(rand);
			Logger.info("WeaponBag::getSuggestGun() - suggestGun.getId() = ", suggestGun.getGunId(), " -- suggestLevel = ", outSuggestLevel.x);
		}

		// y carries the cost of the suggested gun
		outSuggestLevel.y = 0;
		if (suggestGun != null) {
			// The upgrade cost goes through thousandsToUnits. Above level 1, the ammo cost up to
			// the offer level is added, converted only when hasStats() is true. The sum is then
			// passed through unitsToThousandsRoundUp.
			int priceUpgrade = StoreProduct.thousandsToUnits(suggestGun.getUpgradeCost());
			int ammoBefore = outSuggestLevel.x > 1 ? suggestGun.getAmmoBefore(outSuggestLevel.x) : 0;
			int priceAmmo = suggestGun.hasStats() ? StoreProduct.thousandsToUnits(ammoBefore) : ammoBefore;
			outSuggestLevel.y = priceUpgrade + priceAmmo;
			outSuggestLevel.y = StoreProduct.unitsToThousandsRoundUp(outSuggestLevel.y);
			Logger.info("WeaponBag::getSuggestGun() - cost = ", outSuggestLevel.y);
		}

		return suggestGun;
	}

	/**
	 * Compares with equals and returns -1 when the id is not registered.
	 */
	public int indexOfGunId(int gunId) {
		return gunIds.indexOf(gunId, false);
	}

	/**
	 * Ties keep the earlier index. With no owned gun, or with all ranges at 0, it returns 0.
	 */
	public int getMaxDamageGunIndex() {
		final int size = guns.size;
		int damageMax = 0;
		int gunIdx = 0;
		for (int i = 0; i < size; i++) {
			Gun gun = guns.get(i);
			if (gun.getLevel() > 0) {
				int dmg = gun.getRangeValue();
				if (dmg > damageMax) {
					damageMax = dmg;
					gunIdx = i;
				}
			}
		}
		Logger.info("WeaponBag::getMaxDmgGunIndex() - gunIdx = ", gunIdx);
		return gunIdx;
	}

	/**
	 * True from equipTempGun until removeTempGun or resetAllGuns runs.
	 */
	public boolean hasTempGun() {
		return tempGunActive;
	}

	public int findSlotOfGun(int gunId) {
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			Gun g = slots[slot];
			if (g != null && g.getGunId() == gunId) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * Checks regular slots only and accepts any level at or above targetLevel.
	 */
	public int findSlotOfGunWithLevel(int gunId, int targetLevel) {
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			Gun g = slots[slot];
			if (g != null && g.getGunId() == gunId && slots[slot].getLevel() >= targetLevel) {
				return slot;
			}
		}
		return -1;
	}
	public boolean isSlotFilled(int slot) {
		return slots[slot] != null;
	}

	public interface GunChangeListener {
		void onGunChanged(Gun gun);
	}

	public interface SlotListener {
		void onGunEquipped(Gun gun, int slot);
		void onSlotCleared(int slot);
	}
}
