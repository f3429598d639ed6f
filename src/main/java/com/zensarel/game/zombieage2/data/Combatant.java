/*
 * Declares the attack, health, damage, id and variant queries that CharacterData implements.
 */
package com.zensarel.game.zombieage2.data;

public interface Combatant
{

    public float getCooldown();

    public float getAttackInterval();

    public int getHealth();

    public int getDamage();

    public int getId();

    public Combatant getVariant();
}
