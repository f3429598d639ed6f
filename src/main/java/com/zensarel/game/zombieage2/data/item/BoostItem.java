/*
 * Boost items are countdown progresses whose limit is the item's level and whose progress is
 * stored in Preferences under a key built from the item id. setStorage must be called before load,
 * save, setProgress or a committing addValue, since each of these reaches the storage field.
 * Subclasses supply getTarget, which returns one of the TYPE constants or another code.
 */
package com.zensarel.game.zombieage2.data.item;

import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.data.CountdownProgress;

public abstract class BoostItem extends CountdownProgress {
    /**
     * These are consecutive codes from 0 through 9, each built by adding one to the previous
     * constant.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = TYPE_0 + 1;
    public static final int TYPE_2 = TYPE_1 + 1;
    public static final int TYPE_3 = TYPE_2 + 1;
    public static final int TYPE_4 = TYPE_3 + 1;
    public static final int TYPE_5 = TYPE_4 + 1;
    public static final int TYPE_6 = TYPE_5 + 1;
    public static final int TYPE_7 = TYPE_6 + 1;
    public static final int TYPE_8 = TYPE_7 + 1;
    public static final int TYPE_9 = TYPE_8 + 1;

    private Preferences storage;

    protected int id;
    protected String name;
    protected String description;
    protected boolean enabled;
    protected int level;
    protected float baseValue;
    protected float multiplier;

    public BoostItem(int id, boolean enabled, int level, String name,
                     String description, float baseValue, float multiplier) {
        super(false);
        this.enabled = enabled;
        this.level = level;
        this.name = name;
        this.description = description;
        this.id = id;
        this.baseValue = baseValue;
        this.multiplier = multiplier;
    }

    @Override
    public int getLimit() {
        // The level doubles as the limit, so isUnlockedAt compares against it.
        return level;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        // Every set is written to storage at once, so use addValue with commit false to batch
        // several changes.
        save(true);
    }

    public int addValue(int value, boolean commit) {
        progress += value;
        if (commit)
            save(true);
        return progress;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public String getDescription() {
        return description;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isUnlockedAt(int level) {
        // The parameter hides the field: with level 5, isUnlockedAt(4) is false and
        // isUnlockedAt(5) is true.
        return level >= getLimit();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void load() {
        // Id 3 reads the key BOOST_GAME_3, and the result is 0 when nothing has been stored.
        progress = storage.getInt("BOOST_GAME_" + id, 0);
    }

    public void save(boolean apply) {
        storage.putInt("BOOST_GAME_" + id, progress, apply);
    }

    public void setStorage(Preferences storage) {
        this.storage = storage;
    }

}
