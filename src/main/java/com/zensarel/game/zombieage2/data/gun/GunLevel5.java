/*
 * Defines the level-5 gun variant, registered as type 10 with both size arguments fixed at 40 and
 * an angle of 0. Its price comes from the screen scale factor, not from the price argument.
 */
package com.zensarel.game.zombieage2.data.gun;

import com.zensarel.game.fw.activity.RGame;

public class GunLevel5 extends Gun {
    
    public GunLevel5(int gunId, String iconName, String imageName, String name, float ratio,
            boolean unlocked, boolean ready, int startLevel, float scale, int[] ammoRanges, int[] ammoCounts, int[] ammoClips,
            int[] damages, int[] resInfo, int[] resInfoExtra, int price) {
        super(gunId, 10, iconName, imageName, name, ratio, unlocked, ready, startLevel, scale, ammoRanges, ammoCounts, ammoClips, 
                damages, 40, 40, resInfo, resInfoExtra, price, 0);
        upgradeLevel = 5;
        
        // Replaces the price given to super, and the int cast truncates: a scale factor of 1.5
        // gives 300 and 0.75 gives 150. copy cannot carry a different price over, because this
        // line runs again.
        this.price = (int) (RGame.SCALE_FACTOR * 200);
    }
    
    @Override
    public Gun copy() {
        return new GunLevel5(gunId, iconName, imageName, name, ratio, locked, ready, unlockThreshold, scale, ammoRanges,
                ammoCounts, ammoClips, damages, ammoInfo, ammoInfoExtra, price);
    }
}
