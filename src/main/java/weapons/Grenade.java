/*
 * Configures a grenade gun with five-entry per-level range, count and damage tables, a fixed ammo
 * cap of 100 and a clip size scaled by RGame.SCALE_FACTOR, starting at level 1.
 */
package weapons;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.data.gun.Gun;

public class Grenade extends BaseGun {
    public Grenade(int gunId, int gunLevel) {
        super(gunId, gunLevel, "w10.png", "icon_w10.png", "Grenade");

        this.ratio = 1;
        this.locked = false;

        this.ammoRanges = new int[]{192, 217, 249, 297, 394};
        this.ammoCounts = new int[]{20, 21, 23, 26, 30};
        this.ammoClips = new int[]{0, 0, 0, 0, 0};
        this.damages = new int[]{27500, 6875, 13750, 41250, 82500};

        this.price = Gun.halfScreenWidth;
        // The cast truncates, so a factor of 1.5 gives 180 and 1.33 gives 159.
        this.clipSize = (int) (RGame.SCALE_FACTOR * 120f);
        this.maxAmmo = 100;
        this.setLevel(1);
    }

    @Override
    public Gun copy() {
        // The copy keeps the id and unlock threshold but restarts at level 1 through the
        // constructor.
        return new Grenade(getGunId(), getUnlockThreshold());
    }
}
