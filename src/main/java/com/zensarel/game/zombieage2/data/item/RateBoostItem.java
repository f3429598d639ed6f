/*
 * Defines a boost item that carries a fixed float rate next to the shared boost data. getTarget
 * returns TYPE_7, and the rate is only read after construction.
 */
package com.zensarel.game.zombieage2.data.item;

/**
 * has progress and a rate data
 *
 */
public class RateBoostItem extends BoostItem {
    private float rate;

    public RateBoostItem(int id, boolean enabled, int level,
                         String name, String description, float baseValue, float multiplier,
                         float rate) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.rate = rate;
    }

    @Override
    public int getTarget() {
        return TYPE_7;
    }

    public float getRate() {
        return rate;
    }
}
