/*
 * Defines a gun whose special state alternates each time its icon name is read while it is ready.
 * getIconName flips the flag and picks the switch or fire animation, getTitle reads the flag
 * without changing it, and isSpecial reports it. The caller supplies the type index, and
 * upgradeLevel is 0.
 */
package com.zensarel.game.zombieage2.data.gun;

/**
 * Has special effect or not
 * 
 */
public class GunToggleLevel0 extends Gun {
    private boolean toggled;

    public GunToggleLevel0(int gunId, int typeIndex, String iconName, String imageName, String name,
            float ratio, boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts,
            int[] ammoClips, int[] damages, int psize, int maxSize, int[] resInfo,
            int[] resInfoExtra, int price, float angle) {
        super(gunId, typeIndex, iconName, imageName, name, ratio, unlocked, ready, startLevel,
                scale, ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize, resInfo, resInfoExtra,
                price, angle);
        upgradeLevel = 0;
        // Starts as true, so the first ready call to getIconName flips it to false and returns the
        // fire animation.
        toggled = true;
    }

    @Override
    public String getIconName() {
        if (ready) {
            // each call flips the special state
            return (toggled = !toggled) ? stats.getSwitchAnim() : stats.getFireAnim();
        }
        return super.getIconName();
    }

    @Override
    public String getTitle() {
        if (ready) {
            // Reads the flag left by the latest getIconName call, so the order of calls decides
            // which of the two values comes back.
            return toggled ? stats.getTexture() : stats.getModelId();
        }
        return super.getTitle();
    }

    @Override
    public boolean isSpecial() {
        return toggled;
    }

    @Override
    public Gun copy() {
        // The copy gets a new flag set to true, and the current toggled state is not carried over.
        return new GunToggleLevel0(gunId, typeIndex, iconName, imageName, name, ratio, locked,
                ready, unlockThreshold, scale, ammoRanges, ammoCounts, ammoClips, damages,
                clipSize, maxAmmo, ammoInfo, ammoInfoExtra, price, power);
    }
}
