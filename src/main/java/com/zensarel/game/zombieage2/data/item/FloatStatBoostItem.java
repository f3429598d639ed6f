/*
 * Defines a boost item that holds a float bonus alongside the shared boost data, with getTarget
 * fixed at TYPE_7. Only the constructor assigns the bonus.
 */
package com.zensarel.game.zombieage2.data.item;

public class FloatStatBoostItem extends BoostItem {
    private float bonus;

    public FloatStatBoostItem(int id, boolean enabled, int level, String name,
            String description, float baseValue, float multiplier, float bonus) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.bonus = bonus;
    }

    @Override
    public int getTarget() {
        return TYPE_7;
    }

    public float getBonus() {
        return bonus;
    }

}
