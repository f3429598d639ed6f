/*
 * Defines the toggle gun at upgrade level 1, which behaves like the level-0 toggle. While ready,
 * each getIconName call inverts the flag and chooses the switch or fire animation, getTitle picks
 * the texture or model id from the flag as it stands, and isSpecial exposes the flag. A second
 * constructor fills in type index 0.
 */
package com.zensarel.game.zombieage2.data.gun;

/**
 * 
 * Has special effect or not
 *
 */
public class GunToggleLevel1 extends Gun {
    private boolean toggled;
    
    public GunToggleLevel1(int gunId, int typeIndex, String iconName, String imageName, String name,
            float ratio, boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts,
            int[] ammoClips, int[] damages, int psize, int maxSize, int[] resInfo,
            int[] resInfoExtra, int price,  float angle) {
        super(gunId, typeIndex, iconName, imageName, name, ratio, unlocked, ready, startLevel,
                scale, ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize, resInfo, resInfoExtra,
                price, angle);
        upgradeLevel = 1;
        // Starting as true means the first ready getIconName call returns the fire animation and
        // leaves isSpecial false.
        toggled = true;
    }
    
    public GunToggleLevel1(int gunId, String iconName, String imageName, String name,
            float ratio, boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges,
            int[] ammoCounts, int[] ammoClips, int[] damages, int psize, int maxSize,
            int[] resInfo, int[] resInfoExtra, int price, float angle) {
        // Defaults the type index to 0 when none is given.
        this(gunId, 0, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale,
                ammoRanges, ammoCounts, ammoClips, damages, psize, maxSize, resInfo, resInfoExtra,
                price, angle);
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
            // Nothing flips here, so two getTitle calls in a row return the same value.
            return toggled ? stats.getTexture() : stats.getModelId(); 
        }
        // When the gun is not ready, this falls back to Gun's title.
        return super.getTitle();
    }
    
    @Override
    public boolean isSpecial() {
        return toggled;
    }
    
    @Override
    public Gun copy() {
        // The copy uses the stored typeIndex and a new flag reset to true.
        return new GunToggleLevel1(gunId, typeIndex, iconName, imageName, name, ratio, locked,
                ready, unlockThreshold, scale, ammoRanges, ammoCounts, ammoClips, damages,
                clipSize, maxAmmo, ammoInfo, ammoInfoExtra, price, power);
    }
}
