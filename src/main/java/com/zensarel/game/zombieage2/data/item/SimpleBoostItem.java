/*
 * Defines a boost item with no data beyond the base class, so progress alone describes it. Its
 * target is TYPE_7.
 */
package com.zensarel.game.zombieage2.data.item;

/**
 * Has only progress
 * 
 */
public class SimpleBoostItem extends BoostItem {

    public SimpleBoostItem(int id, boolean enabled, int level, String name, String description,
            float baseValue, float multiplier) {
        super(id, enabled, level, name, description, baseValue, multiplier);
    }

    @Override
    public int getTarget() {
        return TYPE_7;
    }
}
