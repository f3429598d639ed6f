/*
 * Defines the level-2 gun variant: every argument goes straight to Gun with type index 2, and then
 * upgradeLevel is set to 2.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel2 extends Gun {

    public GunLevel2(int gunId, String iconName, String imageName, String name,
            float ratio, boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges,
            int[] ammoCounts, int[] ammoClips, int[] damages, int psize, int maxSize,
            int[] resInfo, int[] resInfoExtra, int price, float angle) {
        super(gunId, 2, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale,
                ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize, resInfo, resInfoExtra,
                price, angle);
        upgradeLevel = 2;
    }

    @Override
    public Gun copy() {
        // The copy is built from the current fields rather than the original arguments, with
        // clipSize, maxAmmo and power filling the psize, maxSize and angle positions.
        return new GunLevel2(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold,
                scale, ammoRanges, ammoCounts, ammoClips, damages, clipSize, maxAmmo,
                ammoInfo, ammoInfoExtra, price, power);
    }
}
