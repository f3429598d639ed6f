/*
 * Defines the level-9 gun variant of type 9, whose scale grows with upgrades through a five-entry
 * table. Both size arguments are zero, and the price is derived from the scale factor.
 */
package com.zensarel.game.zombieage2.data.gun;

import com.zensarel.game.fw.activity.RGame;

public class GunLevel9 extends Gun {
    private final float[] levelScales;
    
    public GunLevel9(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int[] resInfo, int[] resInfoExtra, int price, float angle) {
        super(gunId, 9, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, 0, 0, resInfo, resInfoExtra, price, angle);
        upgradeLevel = 9;
        // The table has five entries and is indexed by getSafeUpgradeLevel, so that method's
        // result must stay between 0 and 4.
        levelScales = new float[] {2.0f, 2.25f, 2.5f, 2.75f, 3.0f};
        // Overrides the price argument, so a scale factor of 1.5 gives 300 after the int cast.
        this.price = (int) (RGame.SCALE_FACTOR * 200);
    }
    
    public float getScaleByLevel() {
        return levelScales[getSafeUpgradeLevel()];
    }
    
    @Override
    public Gun copy() {
        // Passes power as the angle, so the copy keeps the same angle.
        return new GunLevel9(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, ammoInfo, ammoInfoExtra, price, power);
    }
    
}
