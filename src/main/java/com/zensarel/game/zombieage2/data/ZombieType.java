/*
 * Defines the nine zombie types and the stats that drive spawning, health, damage and upgrade
 * cost. initTypes builds one instance per type and stores each in TYPES at its id, so byId and the
 * static fields are null until it runs. setLevel sets an instance's maxHealth from its
 * LEVEL_VALUES row plus a bonus that grows with the campaign day, read from the WorldProgress
 * singleton, which must already be initialized. getHealth and getDamage read that maxHealth. The
 * random helpers draw from libGDX MathUtils and scale the per-type base tables by the current
 * level.
 */
package com.zensarel.game.zombieage2.data;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;

public class ZombieType implements Combatant {
    public static ZombieType MUMMY;
    public static ZombieType FRANKENSTEIN;
    public static ZombieType CHIEF;
    public static ZombieType BOMBER;
    public static ZombieType DOG;
    public static ZombieType DOCTOR;
    public static ZombieType POLICE;
    public static ZombieType OFFICER;

    // health per level, index 0 ~ 19 for levels 1 ~ 20
    public static final int[][] LEVEL_VALUES = {
        { 32, 40, 48, 60, 76, 96, 120, 148, 180, 216, 256, 300, 352, 412,
            480, 556, 640, 732, 832, 940 }, // 0: Worker
        { 24, 30, 36, 45, 57, 72, 90, 111, 135, 162, 192, 225, 264, 309, 360,
            417, 480, 549, 624, 705 }, // 1: Mummy
        { 80, 100, 120, 150, 190, 240, 300, 370, 450, 540, 640, 750, 880,
            1030, 1200, 1390, 1600, 1830, 2080, 2350 }, // 2: Frankenstein
        { 48, 60, 72, 90, 114, 144, 180, 222, 270, 324, 384, 450, 528, 618,
            720, 834, 960, 1098, 1248, 1410 }, // 3: Chief
        { 64, 80, 96, 120, 152, 192, 240, 296, 360, 432, 512, 600, 704,
            824, 960, 1112, 1280, 1464, 1664, 1880 }, // 4: Bomber
        { 40, 50, 60, 75, 95, 120, 150, 185, 225, 270, 320, 375, 440,
            515, 600, 695, 800, 915, 1040, 1175 }, // 5: Dog
        { 640, 800, 960, 1200, 1520, 1920, 2400, 2960, 3600, 4320, 5120,
            6000, 7040, 8240, 9600, 11120, 12800, 14640, 16640, 18800 }, // 6:
                                                                         // Doctor
        { 960, 1200, 1440, 1800, 2280, 2880, 3600, 4440, 5400, 6480, 7680,
            9000, 10560, 12360, 14400, 16680, 19200, 21960, 24960, 28200 }, // 7:
                                                                            // Police
        { 1280, 1600, 1920, 2400, 3040, 3840, 4800, 5920, 7200, 8640, 10240,
            12000, 14080, 16480, 19200, 22240, 25600, 29280, 33280, 37600 }, // 8:
                                                                             // Officer
    };

    /**
     * Ids double as indexes into TYPES, LEVEL_VALUES and the three base tables below, so their
     * order must match those arrays.
     */
    public static final int WORKER_ID = 0;
    public static final int MUMMY_ID = 1;
    public static final int FRANKENSTEIN_ID = 2;
    public static final int CHIEF_ID = 3;
    public static final int BOMBER_ID = 4;
    public static final int DOG_ID = 5;
    public static final int DOCTOR_ID = 6;
    public static final int POLICE_ID = 7;
    public static final int OFFICER_ID = 8;

    /**
     * BASE_SPAWN, BASE_INTERVAL and BASE_PRICE each hold nine entries indexed by type id, feeding
     * getRandomSpawnCount, getRandomCost and getUpgradeCost in that order.
     */
    private static final int[] BASE_SPAWN = { 5, 6, 7, 8, 9, 10, 50, 100, 200 };

    private static final int[] BASE_INTERVAL = { 3, 3, 4, 4, 5, 5, 30, 45, 60 };
    private static final int[] BASE_PRICE = { 5, 6, 7, 8, 9, 10, 100, 200, 500 };

    public static ZombieType WORKER;

    /**
     * Filled by initTypes and holding only nulls before that; byId throws
     * ArrayIndexOutOfBoundsException for ids outside 0 to 8.
     */
    public static final ZombieType[] TYPES = new ZombieType[9];

    private int baseDelay;

    private int baseIncome;

    /**
     * Zero until setLevel runs, and recomputed each time it runs.
     */
    private int maxHealth;
    private int attackRange;
    private int sightRange;
    private float speed;
    private int attackPower;
    private int price;

    private String name;
    private int typeId;

    private int reward;
    private int level;

    /**
     * attackRange, sightRange, attackPower, price and reward are truncated to int, so a scaled
     * 67.5 is stored as 67, while speed keeps its float value. Neither level nor maxHealth is set
     * here.
     */
    public ZombieType(int id, String name,
            int baseSpawnDelay,
            int baseIncome, float attackRange,
            float sightRange, float speed,
            float attackPower,
            float price, float reward) {
        this.typeId = id;
        this.name = name;
        baseDelay = baseSpawnDelay;
        this.baseIncome = baseIncome;
        this.attackRange = (int) attackRange;
        this.sightRange = (int) sightRange;
        this.speed = speed;
        this.attackPower = (int) attackPower;
        this.price = (int) price;
        this.reward = (int) reward;
    }

    public static ZombieType byId(int id) {
        return TYPES[id];
    }

    public static void initTypes() {
        // The two ranges and the last three arguments are multiplied by RGame.SCALE_FACTOR before
        // the constructor truncates them; the spawn delay, income and speed are passed unscaled.
        WORKER = new ZombieType(WORKER_ID, "Worker", 40, 5, 120 * RGame.SCALE_FACTOR,
                15 * RGame.SCALE_FACTOR, 0.25f, 80 * RGame.SCALE_FACTOR, 45 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR);
        MUMMY = new ZombieType(MUMMY_ID, "Mummy", 30, 5, 120 * RGame.SCALE_FACTOR,
                15 * RGame.SCALE_FACTOR, 0.25f, 120 * RGame.SCALE_FACTOR, 45 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR);
        FRANKENSTEIN = new ZombieType(FRANKENSTEIN_ID, "Frankenstein", 150, 5, 150 * RGame.SCALE_FACTOR,
                20 * RGame.SCALE_FACTOR, 0.25f, 55 * RGame.SCALE_FACTOR, 55 * RGame.SCALE_FACTOR, 17 * RGame.SCALE_FACTOR);
        CHIEF = new ZombieType(CHIEF_ID, "Chief", 30, 7, 150 * RGame.SCALE_FACTOR,
                20 * RGame.SCALE_FACTOR, 0.25f, 65 * RGame.SCALE_FACTOR, 50 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR);
        BOMBER = new ZombieType(BOMBER_ID, "Bomber", 30, 50, 100 * RGame.SCALE_FACTOR,
                15 * RGame.SCALE_FACTOR, 0.25f, 50 * RGame.SCALE_FACTOR, 50 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR);
        DOG = new ZombieType(DOG_ID, "Dog", 50, 15, 120 * RGame.SCALE_FACTOR,
                15 * RGame.SCALE_FACTOR, 0.25f, 170 * RGame.SCALE_FACTOR, 50 * RGame.SCALE_FACTOR, 10 * RGame.SCALE_FACTOR);
        DOCTOR = new ZombieType(DOCTOR_ID, "Doctor", 30, 10, 140 * RGame.SCALE_FACTOR,
                20 * RGame.SCALE_FACTOR, 0.25f, 55 * RGame.SCALE_FACTOR, 55 * RGame.SCALE_FACTOR, 17 * RGame.SCALE_FACTOR);
        POLICE = new ZombieType(POLICE_ID, "Police", 30, 15, 140 * RGame.SCALE_FACTOR,
                20 * RGame.SCALE_FACTOR, 0.25f, 50 * RGame.SCALE_FACTOR, 65 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR);
        OFFICER = new ZombieType(OFFICER_ID, "Officer", 30, 20, 140 * RGame.SCALE_FACTOR,
                20 * RGame.SCALE_FACTOR, 0.25f, 45 * RGame.SCALE_FACTOR, 65 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR);

        // Each instance is stored at its own id, so byId(id) returns the matching type.
        TYPES[WORKER_ID] = WORKER;
        TYPES[MUMMY_ID] = MUMMY;
        TYPES[FRANKENSTEIN_ID] = FRANKENSTEIN;
        TYPES[CHIEF_ID] = CHIEF;
        TYPES[BOMBER_ID] = BOMBER;
        TYPES[DOG_ID] = DOG;
        TYPES[DOCTOR_ID] = DOCTOR;
        TYPES[POLICE_ID] = POLICE;
        TYPES[OFFICER_ID] = OFFICER;
    }

    @Override
    public float getCooldown() {
        return attackPower;
    }

    @Override
    public float getAttackInterval() {
        return speed;
    }

    @Override
    public int getHealth() {
        // Only Doctor, Police and Officer are scaled down, by (20 - level) percent. At level 10
        // with maxHealth 1000 that is 1000 - 1000 * 10 / 100 = 900, and at level 20 nothing is
        // taken off. The multiplication comes before the division, so the percentage is not first
        // rounded down to zero.
        if (typeId == DOCTOR_ID
                || typeId == POLICE_ID
                || typeId == OFFICER_ID) {
            return maxHealth - maxHealth * (20 - level) / 100;
        }
        return maxHealth;
    }

    /**
     * A tenth of the health: a Worker at level 1 (32) hits for 3.
     */
    @Override
    public int getDamage() {
        return getHealth() / 10;
    }

    @Override
    public ZombieType getVariant() {
        // Builds a fresh instance from the same constructor values; level and maxHealth are not
        // carried over, so the copy reports 0 health until setLevel is called on it.
        return new ZombieType(typeId, name, baseDelay, baseIncome, attackRange,
                sightRange,
                speed,
                attackPower, price, reward);
    }

    public float getAttackRange() {
        return attackRange;
    }

    @Override
    public int getId() {
        return typeId;
    }

    public float getSightRange() {
        return sightRange;
    }

    /*
     * amount = base + base * level / 10, which regular types get only half of
     * the time; a 2% chance multiplies it by ten; the result is randomized by
     * up to a quarter either way.
     */
    public int getRandomSpawnCount() {
        int amount;
        if (typeId == DOCTOR_ID
                || typeId == POLICE_ID
                || typeId == OFFICER_ID) {
            amount = BASE_SPAWN[typeId];
            amount += amount * level / 10;
        } else {
            if (50 <= MathUtils.random(0, 99)) {
                amount = 0;
            } else {
                amount = BASE_SPAWN[typeId];
                amount += amount * level / 10;
            }
        }

        int luck = 20;
        if (luck > MathUtils.random(0, 999)) // 2 %
            amount *= 10;

        // Example: a Doctor at level 5 starts at 50 + 50 * 5 / 10 = 75, giving bounds of 75 - 18 =
        // 57 and 75 + 18 = 93. MathUtils.random(int, int) includes both ends. An amount of 0 gives
        // bounds of 0 and 0, so the result stays 0.
        int start = amount - amount / 4;
        int end = amount + amount / 4;

        amount = MathUtils.random(start, end);

        return amount;
    }

    public int getRandomDelay() {
        // Removes up to a fifth of the base delay: a Worker's 40 gives a value from 32 to 40, both
        // ends included.
        return baseDelay - MathUtils.random(0, baseDelay / 5);
    }

    /*
     * interval = base + base * level / 14, plus a random extra of up to about
     * half of it.
     */
    public int getRandomCost() {
        int interval = BASE_INTERVAL[typeId];
        interval += interval * level / 14;

        // interval / 4 * 2 rounds the quarter down before doubling. A Doctor at level 7 has 30 +
        // 30 * 7 / 14 = 45, so the extra is 0 to 22 and the result 45 to 67.
        interval += MathUtils.random(0, interval / 4 * 2);

        return interval;
    }

    public int getPrice() {
        return price;
    }

    public int getReward() {
        return reward;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getUpgradeCost() {
        // An Officer at level 14 costs 500 + 500 * 14 / 14 = 1000; before setLevel the level is 0,
        // so only the base price is returned.
        int cost = BASE_PRICE[typeId];
        cost += cost * level / 14;

        return cost;
    }

    /**
     * Clamps the requested level to the range 1 to 20, the length of row 0, before it is used as a
     * column index.
     */
    public void setLevel(int level) {
        int maxLevel = LEVEL_VALUES[0].length;
        if (level < 1) {
            level = 1;
        } else if (level > maxLevel) {
            level = maxLevel;
        }

        this.level = level;

        // health bonus grows with the day, faster for every later week
        int bonus;
        // The bonus always scales from the type's level-2 health in column 1, whatever level was
        // chosen.
        int base = LEVEL_VALUES[typeId][1];

        // getInstance() returns null before WorldProgress.init, so this line needs init to have
        // run; the overall index is zero-based, hence the + 1.
        int i = WorldProgress.getInstance().getOverallIndex() + 1; // day
        if (i <= 7) {
            // Each branch adds its own per-day slope to the bonus the previous branch reaches on
            // its last day, so the curve has no jumps beyond integer rounding. For a Worker (base
            // 40) on day 10: 3 * 40 * 3 / 40 = 9, plus 40 * 7 * 2 / 40 = 14, gives a bonus of 23.
            bonus = base * 2 * i / 40;
        } else if (i <= 14) {
            bonus = (i - 7) * base * 3 / 40 + base * 7 * 2 / 40;
        } else if (i <= 21) {
            bonus = (i - 14) * base * 5 / 40 + base * 7 * 5 / 40;
        } else if (i <= 28) {
            bonus = (i - 21) * base * 8 / 40 + base * 7 * 10 / 40;
        } else if (i <= 35) {
            bonus = (i - 28) * base * 13 / 40 + base * 7 * 18 / 40;
        } else if (i <= 42) {
            bonus = (i - 35) * base * 20 / 40 + base * 7 * 31 / 40;
        } else {
            bonus = (i - 42) * base * 30 / 40 + base * 7 * 51 / 40;
        }

        // At level 1 that day-10 Worker ends with 32 + 23 = 55 health.
        maxHealth = LEVEL_VALUES[typeId][this.level - 1] + bonus;
    }
}
