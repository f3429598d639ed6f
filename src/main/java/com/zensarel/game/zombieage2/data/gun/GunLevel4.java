/*
 * Defines the level-4 gun variant, which forwards its arguments to Gun with type index 5 and then
 * sets upgradeLevel to 4.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel4 extends Gun {
    
    public GunLevel4(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int psize,  int maxSize, int[] resInfo, int[] resInfoExtra,int price, float angle ) {
        super(gunId, 5, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, psize, maxSize, resInfo, resInfoExtra, price, angle);
        upgradeLevel = 4;
    }
    
    @Override
    public Gun copy() {
        // Rebuilds the gun from its current state, passing clipSize, maxAmmo and power into the
        // psize, maxSize and angle parameters, so the copy is again type 5 at level 4.
        return new GunLevel4(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, clipSize, maxAmmo, ammoInfo, ammoInfoExtra, price, power);
    }

}
