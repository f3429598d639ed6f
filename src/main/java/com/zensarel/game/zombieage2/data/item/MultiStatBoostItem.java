/*
 * Defines a boost item targeting TYPE_3 that holds several bonuses. The int bonuses are scaled by
 * the current level, read from GameData each time they are requested, so their values change as
 * that level changes.
 */
package com.zensarel.game.zombieage2.data.item;

import com.zensarel.game.zombieage2.data.GameData;

public class MultiStatBoostItem extends BoostItem {
    private float floatBonus;
    private float rate;
    private int intBonusX;
    private int intBonusW;
    private int levelBonus;

    public MultiStatBoostItem(int id, boolean enabled, int level, String name,
            String description, float baseValue, float multiplier, float floatBonus,
            float rate, int intBonusW, int intBonusX, int levelBonus) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.floatBonus = floatBonus;
        this.rate = rate;
        this.intBonusX = intBonusX;
        this.intBonusW = intBonusW;
        this.levelBonus = levelBonus;
    }

    @Override
    public int getTarget() {
        return TYPE_3;
    }

    public float getFloatBonus() {
        return floatBonus;
    }

    public int getScaledBonusX() {
        int lv = GameData.getInstance().getLevel();
        // Uses integer math: with intBonusX 10 at level 3, (5 * 2 * 10) / 100 adds 1, giving 11.
        // At level 1 the added term is 0, so the base value comes back.
        return intBonusX + (lv + 2) * (lv - 1) * intBonusX / 100;
    }

    public int getScaledBonusW() {
        int lv = GameData.getInstance().getLevel();
        // Uses the same formula as the X bonus, applied to intBonusW.
        return intBonusW + (lv + 2) * (lv - 1) * intBonusW / 100;
    }

    public float getRate() {
        return rate;
    }

    public int getScaledLevelBonus() {
        int lv = GameData.getInstance().getLevel();
        // Adds one more levelBonus for every 24 levels: with levelBonus 24 at level 5, the result
        // is 24 + 4 * 24 / 24 = 28.
        return levelBonus + (lv - 1) * levelBonus / 24;
    }
}
