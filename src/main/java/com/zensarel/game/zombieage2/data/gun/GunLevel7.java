/*
 * Defines the level-7 gun variant of type 8, with damage and rate tables indexed by the inherited
 * level field. Its size arguments and angle are zero, and both its price and its icon size are set
 * from the scale factor.
 */
package com.zensarel.game.zombieage2.data.gun;

import com.zensarel.game.fw.activity.RGame;

public class GunLevel7 extends Gun {
    /**
     * Entry i is used at level i + 1, so valid levels are 1 through 5.
     */
    private int[] damageLevels = {14, 15, 17, 20, 25};
    private float[] rateLevels = {2.0f, 2.25f, 2.5f, 2.75f, 3.0f};
    
    public GunLevel7(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int[] resInfo, int[] resInfoExtra, int price) {
        super(gunId, 8, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, 0, 0, resInfo, resInfoExtra, price, 0);
        upgradeLevel = 7;
        this.price = (int) (RGame.SCALE_FACTOR * 300);
        this.iconSize = (int) (RGame.SCALE_FACTOR * 30);
    }
    
    public int getDamageByLevel() {
        // A level of 0 or below yields 0, while level 3 reads index 2 and returns 17.
        return level > 0 ? damageLevels[level - 1] : 0;
    }
    
    public float getRateByLevel() {
        // Uses the same indexing as the damage table, so level 3 gives 2.5 and level 0 gives 0.
        return level > 0 ? rateLevels[level - 1] : 0;
    }
    
    @Override
    public Gun copy() {
        return new GunLevel7(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, ammoInfo, ammoInfoExtra, price);
    }
    
}
