/*
 * Defines a boost item carrying an int bonus that is set at construction and never changed,
 * targeting TYPE_7 like the other single-bonus items.
 */
package com.zensarel.game.zombieage2.data.item;

/**
 * has progress and extra int data
 * 
 */
public class IntBoostItem extends BoostItem {
    private int bonus;
    
    public IntBoostItem(int id, boolean enabled, int level, String name, String description,
            float baseValue, float multiplier, int bonus) {
        super(id, enabled, level, name, description, baseValue, multiplier);
        this.bonus = bonus;
    }
    
    @Override
    public int getTarget() {
        return TYPE_7;
    }
    
    public int getBonus() {
        return bonus;
    }
}
