/*
 * Defines a boost item targeting TYPE_5, whose int bonus is scaled by the current level from
 * GameData on every call.
 */
package com.zensarel.game.zombieage2.data.item;

import com.zensarel.game.zombieage2.data.GameData;

public class ScaledIntBoostItem extends BoostItem {
    private int bonus;

    public ScaledIntBoostItem(int id, boolean enabled, int level, String name,
            String description, float baseValue, float multiplier, int bonus) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.bonus = bonus;
    }

    @Override
    public int getTarget() {
        return TYPE_5;
    }

    public int getScaledBonus() {
        int lv = GameData.getInstance().getLevel();
        // With bonus 20 at level 4, (6 * 3 * 20) / 100 adds 3, giving 23. Level 1 returns the
        // bonus unchanged.
        return bonus + ((lv + 2) * (lv - 1) * bonus) /100;
    }
}
