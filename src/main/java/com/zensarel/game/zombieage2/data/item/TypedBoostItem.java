/*
 * Defines a boost item whose getTarget returns 10, which lies outside the TYPE_0 to TYPE_9 range.
 * The constructor's type argument is stored and returned as the bonus.
 */
package com.zensarel.game.zombieage2.data.item;

public class TypedBoostItem extends BoostItem {
    private int bonus;

    public TypedBoostItem(int id, boolean enabled, int level, String name, String description,
            float baseValue, float multiplier, int type) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.bonus = type;
    }

    @Override
    public int getTarget() {
        return 10;
    }

    public int getBonus() {
        return bonus;
    }
}
