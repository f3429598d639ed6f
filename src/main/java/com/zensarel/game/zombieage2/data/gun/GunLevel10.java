/*
 * Defines the level-10 gun variant. It passes its settings to Gun with type index 4, zero for both
 * size arguments and zero for the angle, then sets upgradeLevel to 10. copy builds a fresh
 * instance from the current fields.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel10 extends Gun {
    
    public GunLevel10(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int[] resInfo, int[] resInfoExtra, int price) {
        super(gunId, 4, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, 0, 0, resInfo, resInfoExtra, price, 0);
        upgradeLevel = 10;
    }
    
    @Override
    public Gun copy() {
        return new GunLevel10(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, ammoInfo, ammoInfoExtra, price);
    }
}
