/*
 * Shared base for throwable guns that passes fixed values and empty arrays to Gun, then sets
 * unlockThreshold to the given level, upgradeLevel to 11 and scale to 0.
 */
package weapons;

import com.zensarel.game.zombieage2.data.gun.Gun;

public abstract class BaseGun extends Gun {
    public static final int MAX_GUN_LEVEL = 10;
    public static final int MAX_SKILL_LEVEL = 5;
    public static final int MAX_AMMO_LEVEL = 22;

    public BaseGun(int gunId, int gunLevel, String textureName, String iconName, String name) {
        super(gunId, 11, textureName, iconName, name, new int[0], new int[0], Gun.screenHeight);

        this.unlockThreshold = gunLevel;
        this.upgradeLevel = 11;
        this.scale = 0;
    }
}
