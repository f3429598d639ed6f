/*
 * Defines the level-12 gun variant, which passes all its settings to Gun under type index 6 and
 * sets upgradeLevel to 12.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel12 extends Gun {
    
    public GunLevel12(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int psize,  int maxSize, int[] resInfo, int[] resInfoExtra,int price, float angle ) {
        super(gunId, 6, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, psize, maxSize, resInfo, resInfoExtra, price, angle);
        upgradeLevel = 12;
    }
    
    @Override
    public Gun copy() {
        // Rebuilds the gun through the constructor, feeding clipSize, maxAmmo and power back into
        // the psize, maxSize and angle slots, so the copy again gets type 6 and level 12.
        return new GunLevel12(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, clipSize, maxAmmo, ammoInfo, ammoInfoExtra, price, power);
    }
}
