/*
 * Holds a catalogue of ten boost items keyed by IDs 0 to 9, plus a three-slot bag of chosen items.
 * The bag is persisted as item IDs under ITEM_BAG_GAME_<slot> keys, with -1 meaning empty. The
 * constructor builds the catalogue and gives every item the same Preferences. load() then restores
 * each item's own state before it restores the slots, because setSlot only accepts items with
 * positive progress. pushItem, setSlot, clearSlot and removeItem each write the keys they touch
 * and tell the optional listener. The roll methods pick random catalogue items, either by current
 * mission type or from fixed percentage tables.
 */
package com.zensarel.game.zombieage2.data;

import android.util.SparseArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.data.item.FloatBoostItem;
import com.zensarel.game.zombieage2.data.item.FloatStatBoostItem;
import com.zensarel.game.zombieage2.data.item.IntBoostItem;
import com.zensarel.game.zombieage2.data.item.IntStatBoostItem;
import com.zensarel.game.zombieage2.data.item.MultiStatBoostItem;
import com.zensarel.game.zombieage2.data.item.RateBoostItem;
import com.zensarel.game.zombieage2.data.item.ScaledIntBoostItem;
import com.zensarel.game.zombieage2.data.item.SimpleBoostItem;
import com.zensarel.game.zombieage2.data.item.TypedBoostItem;
import com.zensarel.game.zombieage2.handler.MissionManager;

public class ItemBag {
	public final static int BAG_SIZE = 3;

	/**
	 * Index 0 holds the newest item and pushItem shifts older entries toward index 2. Any entry
	 * may be null.
	 */
	private BoostItem[] slots;
	/**
	 * Keys are item IDs. Because the keys run 0 to 9 with no gaps, valueAt(i) and get(i) return
	 * the same item, and the roll methods rely on that.
	 */
	private SparseArray<BoostItem> items;
	private Preferences prefs;
	private ItemBagListener listener;

	public ItemBag(Preferences p) {
		slots = new BoostItem[BAG_SIZE];
		items = new SparseArray<BoostItem>();
		items.put(0, new TypedBoostItem(0, false, 500, "Ammo Pack",
				"Reload 25% max\nammo", 1, 1, 25));
		items.put(1, new TypedBoostItem(1, false, 1500, "Ammo Box",
				"Reload 50% max\nammo", 1, 1, 50));
		items.put(2, new SimpleBoostItem(2, true, 1, "Coin Magnet",
				"Coin comes to you\nfor 3 minutes", 3 * 60, 3 * 60));
		items.put(3, new FloatBoostItem(3, true, 2, "Med-Kit",
				"Recover you full\nhealth", 1, 1, 1));
		items.put(4, new FloatStatBoostItem(4, true, 2, "Speed Boots",
				"Run like hell for\n20 seconds", 20, 20, 0.3f));
		items.put(5, new RateBoostItem(5, true, 2, "Atk-Gloves",
				"Deal extra damage\nfor 30 seconds", 30, 30, 1.25f));
		items.put(6, new IntBoostItem(6, true, 2, "Int-Hat",
				"Earn 2x the XP\nfor 5 minutes", 5 * 60, 5 * 60, 2));
		items.put(7, new IntStatBoostItem(7, true, 2, "Body Armor",
				"Be invulnerable\n for 10 seconds", 10, 10, 1));
		items.put(8, new ScaledIntBoostItem(8, true, 3, "S.W.A.T",
				"Air Strike for\n6 seconds", 6, 6, 200));
		items.put(9, new MultiStatBoostItem(9, true, 5, "Iron Suit",
				"Transform to Iron\nMan for 30 seconds", 30, 30,
				0.3f, 0.15f,
				50, 20, 200));
		this.prefs = p;
		// Each item is given the same Preferences so its own load and save read and write the
		// store the bag uses.
		for (int i = 0; i < items.size(); i++) {
			items.valueAt(i).setStorage(p);
		}
	}

	/**
	 * Returns whether any slot other than exceptSlot holds itemID. An exceptSlot outside 0..2,
	 * such as -1, makes every slot count.
	 */
	private boolean isInSlotExcept(int itemID, int exceptSlot) {
		for (int i = 0; i < slots.length; i++) {
			if (i == exceptSlot) {
				continue;
			}
			BoostItem item = slots[i];
			if (item != null && item.getId() == itemID) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Puts the item in slot 0 and returns the ID pushed out of slot 2, or -1. Example: [A,B,C]
	 * plus D gives [D,A,B] and returns C's ID. [A,null,C] plus D gives [D,A,C] and returns -1,
	 * keeping C. If slot 0 is empty, D just fills it. An unknown ID stores null.
	 */
	public int pushItem(int itemID) {
		int removedID = -1;

		if (slots[1] != null && slots[0] != null) {
			// the last slot's item is pushed out only when all slots shift
			if (slots[2] != null) {
				removedID = slots[2].getId();
			}
			slots[2] = slots[1];
			slots[1] = slots[0];
			slots[0] = getItem(itemID);
		} else {
			if (slots[1] == null && slots[0] != null) {
				slots[1] = slots[0];
				slots[0] = getItem(itemID);
			} else {
				slots[0] = getItem(itemID);
			}
		}
		// Rewrites all three keys and passes true as the last argument only for the final slot.
		// The listener gets onSlotSet for each filled slot and hears nothing for empty ones.
		for (int i = 0; i < BAG_SIZE; i++) {
			prefs.putInt("ITEM_BAG_GAME_" + i, slots[i] != null ? slots[i].getId() : -1, i == BAG_SIZE - 1);
			if (listener != null && slots[i] != null) {
				listener.onSlotSet(slots[i], i);
			}
		}
		return removedID;
	}

	/**
	 * Enabled items are tested with isUnlockedAt against cash, and the other items against coins.
	 */
	public int countUsable() {
		int count = 0;
		int coins = GameData.getInstance().getCoins();
		int cash = GameData.getInstance().getCash();
		for (int i = 0; i < items.size(); i++) {
			if (items.valueAt(i).isEnabled()) {
				if (items.valueAt(i).isUnlockedAt(cash)) {
					count++;
				}
			} else if (items.valueAt(i).isUnlockedAt(coins)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * An index outside 0..2 returns false and changes neither the slots nor prefs.
	 */
	public boolean clearSlot(int slot) {
		if (slot < 0 || slot >= BAG_SIZE) {
			return false;
		}

		slots[slot] = null;

		if (listener != null) {
			listener.onSlotCleared(slot);
		}
		prefs.putInt("ITEM_BAG_GAME_" + slot, -1, true);
		return true;
	}

	/**
	 * Clears only the first slot that holds ID. Returns true even when no slot matched.
	 */
	public boolean removeItem(int ID) {
		for (int i = 0; i < BAG_SIZE; i++) {
			BoostItem item = slots[i];
			if (item != null && item.getId() == ID) {
				slots[i] = null;
				if (listener != null) {
					listener.onSlotCleared(i);
				}
				prefs.putInt("ITEM_BAG_GAME_" + i, -1, true);
				break;
			}
		}
		return true;
	}

	/**
	 * Out-of-range positions, unknown IDs and items with progress of zero or less are ignored
	 * without notice. Nothing here stops the same item from filling two slots.
	 */
	public void setSlot(int ID, int position) {
		if (position < 0 || position >= BAG_SIZE) {
			return;
		}

		final BoostItem item = items.get(ID);
		if (item == null || item.getProgress() <= 0) {
			return;
		}

		slots[position] = item;
		if (listener != null) {
			listener.onSlotSet(item, position);
		}
		prefs.putInt("ITEM_BAG_GAME_" + position, ID, true);
	}

	/**
	 * The item in exceptSlot stays in the list, so a picker for that slot can still offer its
	 * current item.
	 */
	public Array<BoostItem> getAvailableItems(int exceptSlot) {
		final Array<BoostItem> availableArr = new Array<BoostItem>();

		for (int i = 0; i < items.size(); i++) {
			final BoostItem item = items.valueAt(i);

			if (isInSlotExcept(item.getId(), exceptSlot)) {
				continue;
			}

			availableArr.add(item);
		}

		return availableArr;
	}

	public SparseArray<BoostItem> getItems() {
		return items;
	}

	public BoostItem[] getSlots() {
		return slots;
	}

	/**
	 * Returns -1 when id is not in the catalogue.
	 */
	public int indexOfItem(int id) {
		return items.indexOfKey(id);
	}

	public BoostItem getItem(int ID) {
		return items.get(ID);
	}

	public BoostItem getItemAt(int index) {
		return items.valueAt(index);
	}

	/**
	 * Returns one item from group A and one from group B, chosen by mission type. The IDs are
	 * passed to getItemAt as indexes, which works because the keys have no gaps.
	 * MathUtils.random(int, int) includes both ends.
	 */
	public BoostItem[] rollSlotItems() {
		final int missionID = MissionManager.getInstance().getCurrent().getID();
		int[] availableIDsA;
		int[] availableIDsB;

		switch (missionID) {
		case Mission.TYPE_ZOMBIE_SLAYER:
		case Mission.TYPE_LUCKY_SE7EN:
		case Mission.TYPE_BLOW_UP:
			availableIDsA = new int[] { 5, 9 };
			availableIDsB = new int[] { 3, 7, 8, 4 };
			break;
		case Mission.TYPE_LONE_SURVIVOR:
			availableIDsA = new int[] { 5, 4 };
			availableIDsB = new int[] { 8, 9 };
			break;
		case Mission.TYPE_DEAD_RACING:
			availableIDsA = new int[] { 4, 7 };
			availableIDsB = new int[] { 3, 5, 8, 9 };
			break;
		case Mission.TYPE_BABYSITTER:
			availableIDsA = new int[] { 5, 9 };
			availableIDsB = new int[] { 3, 7, 8, 4 };
			break;
		case Mission.TYPE_DEFAULT:
		default:
			availableIDsA = new int[] { 3, 7 };
			availableIDsB = new int[] { 4, 5, 8, 9 };
		}

		return new BoostItem[] { getItemAt(availableIDsA[MathUtils.random(0,
				availableIDsA.length - 1)]), getItemAt(availableIDsB[MathUtils
				.random(0, availableIDsB.length - 1)])

		};

	}

	/**
	 * dice runs 0 to 99, giving items 2 and 3 20% each, items 4 and 5 15% each, items 6 and 7 10%
	 * each, and items 8 and 9 5% each. Items 0 and 1 are never returned.
	 */
	public BoostItem rollItem() {
		final int dice = MathUtils.random(0, 99);

		if (dice < 20) {
			return items.valueAt(2);
		} else if (dice < 40) {
			return items.valueAt(3);
		} else if (dice < 55) {
			return items.valueAt(4);
		} else if (dice < 70) {
			return items.valueAt(5);
		} else if (dice < 80) {
			return items.valueAt(6);
		} else if (dice < 90) {
			return items.valueAt(7);
		} else if (dice < 95) {
			return items.valueAt(8);
		} else {
			return items.valueAt(9);
		}
	}

	/**
	 * Item 4 comes up 40% of the time, 5 25%, 6 20%, 8 10% and 9 5%.
	 */
	public BoostItem rollCrateItem() {
		final int dice = MathUtils.random(0, 99);

		if (dice < 40) {
			return items.valueAt(4);
		} else if (dice < 65) {
			return items.valueAt(5);
		} else if (dice < 85) {
			return items.valueAt(6);
		} else if (dice < 95) {
			return items.valueAt(8);
		} else {
			return items.valueAt(9);
		}
	}

	/**
	 * True once any item has progress above zero.
	 */
	public boolean hasStock() {
		for (int i = 0; i < items.size(); i++) {
			if (items.valueAt(i).getProgress() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There is no range check, so a slot outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isSlotFilled(int slot) {
		return slots[slot] != null;
	}

	/**
	 * Returns the first slot holding id, or -1.
	 */
	public int findSlot(int id) {
		for (int i = 0; i < BAG_SIZE; i++) {
			BoostItem item = slots[i];
			if (item != null && item.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Item state is loaded first because setSlot checks getProgress. Saved IDs that fail that
	 * check leave their slot unchanged.
	 */
	public void load() {
		for (int i = 0; i < items.size(); i++) {
			items.valueAt(i).load();
		}

		for (int i = 0; i < BAG_SIZE; i++) {
			int id = prefs.getInt("ITEM_BAG_GAME_" + i, -1);
			if (id != -1) {
				setSlot(id, i);
			}
		}
	}

	public void resetUsed() {
		for (int i = 0; i < items.size(); i++) {
			items.valueAt(i).save(false);
		}
	}

	public void setListener(ItemBagListener l) {
		this.listener = l;
	}

	/**
	 * Receives slot changes made by pushItem, setSlot, clearSlot and removeItem.
	 */
	public static interface ItemBagListener {
		public void onSlotCleared(int slot);

		public void onSlotSet(BoostItem item, int slot);
	}
}
