/*
 * Defines the level-6 gun variant: its arguments pass unchanged to Gun with type index 3, and then
 * upgradeLevel becomes 6.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel6 extends Gun {
    
    public GunLevel6(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int psize,  int maxSize, int[] resInfo, int[] resInfoExtra,int price, float angle ) {
        super(gunId, 3, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, psize, maxSize, resInfo, resInfoExtra, price, angle);
        upgradeLevel = 6;
    }
    
    @Override
    public Gun copy() {
        // Copies by calling the constructor with the current fields, and clipSize, maxAmmo and
        // power map back onto psize, maxSize and angle.
        return new GunLevel6(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, clipSize, maxAmmo, ammoInfo, ammoInfoExtra, price, power);
    }
}
