/*
 * Defines a gun with five-entry per-level tables inherited from Gun plus its own level values,
 * starting at level 1.
 */
package weapons;

import com.zensarel.game.zombieage2.data.gun.Gun;

public class FlashBomb extends BaseGun {
    private final float[] levelValues;

    public FlashBomb(int gunId, int gunLevel) {
        super(gunId, gunLevel, "w6.png", "icon_w6.png", "Flash Bomb");

        this.ratio = 1;
        this.locked = false;

        this.ammoRanges = new int[]{0, 0, 0, 0, 0};
        this.ammoCounts = new int[]{13, 14, 15, 17, 20};
        this.ammoClips = new int[]{0, 0, 0, 0, 0};
        this.damages = new int[]{10000, 2500, 5000, 15000, 30000};
        this.levelValues = new float[]{2.0f, 2.3f, 2.6f, 3.2f, 4.5f};

        this.price = Gun.screenHeight;
        this.setLevel(1);
    }

    @Override
    public int getDamageForType() {
        return 0;
    }

    @Override
    public Gun copy() {
        // The copy restarts at level 1 because the constructor calls setLevel(1).
        return new FlashBomb(getGunId(), getUnlockThreshold());
    }

    /**
     * Clamps level into 1 to 5; for example, level 3 gives 2.6 and level 7 gives 4.5.
     */
    public float getLevelValue() {
        if (level < 1) {
            return levelValues[0];
        } else if (level > 5) {
            return levelValues[4];
        }
        return levelValues[level - 1];
    }

    /**
     * Gain to the next level; for example, level 2 gives 2.6 minus 2.3, about 0.3, while level 5
     * or any out-of-range level gives 0.
     */
    public float getLevelStep() {
        if (level < 1 || level > 4) {
            return 0;
        }
        return levelValues[level] - levelValues[level - 1];
    }
}
