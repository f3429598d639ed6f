/*
 * Defines the level-3 gun variant, which has two constructors: one takes an explicit type index,
 * and the other delegates to it with index 4. Both end with upgradeLevel set to 3, and copy keeps
 * whichever type index the instance holds.
 */
package com.zensarel.game.zombieage2.data.gun;

public class GunLevel3 extends Gun {
    public GunLevel3(int gunId, int typeIndex, String iconName, String imageName, String name,
            float ratio, boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges,
            int[] ammoCounts, int[] ammoClips, int[] damages, int psize, int maxSize,
            int[] resInfo, int[] resInfoExtra, int price, float angle) {
        super(gunId, typeIndex, iconName, imageName, name, ratio, unlocked, ready, startLevel,
                scale, ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize,
                resInfo, resInfoExtra, price, angle);
        upgradeLevel = 3;
    }

    public GunLevel3(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges,
            int[] ammoCounts, int[] ammoClips, int[] damages, int psize, int maxSize,
            int[] resInfo, int[] resInfoExtra, int price, float angle) {
        // Without a type index argument, the gun defaults to type 4.
        this(gunId, 4, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale,
                ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize, resInfo, resInfoExtra,
                price, angle);
    }

    @Override
    public Gun copy() {
        // Uses the full constructor with the stored typeIndex, so a copy of a gun built with a
        // different index keeps that index instead of falling back to 4.
        return new GunLevel3(gunId, typeIndex, iconName, imageName, name, ratio, locked, ready,
                unlockThreshold, scale, ammoRanges, ammoCounts, ammoClips, damages, clipSize, maxAmmo,
                ammoInfo, ammoInfoExtra, price, power);
    }
}
