/*
 * Defines the playable characters. createCharacters() builds one shared instance per id and gives
 * each its single stat bonus. It fills CHARACTERS so that each slot index equals the character's
 * id constant, fills the two VARIANTS, and computes the level and upgrade-cost tables; until it
 * runs, the static block leaves every slot null or zero. Each instance keeps base stats,
 * level-scaled health and damage, bonus percentages, its own copy of the melee GunData for
 * appearance, and an unlock flag stored through the Preferences that setStorage must supply before
 * saveUnlocked or loadUnlocked runs.
 */
package com.zensarel.game.zombieage2.data;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;

public class CharacterData implements Combatant, Comparable<CharacterData>
{

    public static CharacterData LOGAN;
    public static CharacterData BLONDIE;
    public static CharacterData TOMMY;
    public static CharacterData JOKER;
    public static CharacterData ROCK_VARIANT;
    public static CharacterData T101_VARIANT;

    public static final int BONUS_NONE = 0;
    public static final int BONUS_HEALTH = 1;
    public static final int BONUS_DAMAGE = 2;
    public static final int BONUS_SPEED = 3;
    public static final int BONUS_REGEN = 4;
    public static final int BONUS_ACCURACY = 5;
    public static final int BONUS_COIN = 6;
    public static final int MAX_LEVEL = 25;

    public static final int ID_BEN = 0;
    public static final int ID_CHIAKI = 1;
    public static final int ID_TEDDY = 2;
    public static final int ID_NICK = 3;
    public static final int ID_HAWKY = 4;
    public static final int ID_ISHII = 5;
    public static final int ID_T101 = 6;
    public static final int ID_LIU = 7;
    public static final int ID_LARA = 8;
    public static final int ID_KENT = 9;
    public static final int ID_ROCK = 10;
    public static final int ID_LECTOR = 11;
    public static final int ID_LEE = 12;
    public static final int ID_LOGAN = 13;
    public static final int ID_BLONDIE = 14;
    public static final int ID_TOMMY = 15;
    public static final int ID_JOKER = 16;

    public static final int TIER_0 = 0;
    public static final int TIER_1 = 1;
    public static final int TIER_2 = 2;
    public static final int TIER_3 = 3;
    public static final int TIER_4 = 4;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALT = 1;

    public static CharacterData EMPTY;
    public static CharacterData BEN;
    public static CharacterData CHIAKI;
    public static CharacterData TEDDY;
    public static CharacterData NICK;
    public static CharacterData HAWKY;
    public static CharacterData ISHII;
    public static CharacterData T101;
    public static CharacterData LIU;
    public static CharacterData LARA;
    public static CharacterData KENT;
    public static CharacterData ROCK;
    public static CharacterData LECTOR;
    public static CharacterData LEE;

    /**
     * Sized for exactly the 17 ids from ID_BEN to ID_JOKER; createCharacters stores each character
     * at the index equal to its id.
     */
    public static final CharacterData[] CHARACTERS;
    /**
     * Holds ROCK_VARIANT and T101_VARIANT, which reuse the ids of ROCK and T101.
     */
    public static final CharacterData[] VARIANTS;
    /**
     * One cumulative threshold per level, so MAX_LEVEL entries.
     */
    public static final int[] LEVEL_THRESHOLDS;
    /**
     * One cost per level step, hence one fewer than MAX_LEVEL; upgradeCostForLevel maps a level
     * onto it.
     */
    public static final int[] UPGRADE_COSTS;

    /**
     * Only allocates the tables; their entries stay null or 0 until createCharacters fills them.
     */
    static
    {
        CHARACTERS = new CharacterData[17];
        VARIANTS = new CharacterData[2];

        LEVEL_THRESHOLDS = new int[MAX_LEVEL];
        UPGRADE_COSTS = new int[MAX_LEVEL - 1];

    }

    /**
     * Must run before any roster or table lookup, and only once WeaponBag.GUN_DATA[12] exists,
     * since every constructor call copies that entry. Each call replaces all the static instances
     * with new ones.
     */
    public static void createCharacters()
    {

        int i;

        // identity, female, rank, premium, power
        EMPTY = new CharacterData(0, true, 1, false, 0, "", "melee1.png", new String[]
        {}, 100, 10);
        BEN = new CharacterData(ID_BEN, true, 1, false, 0, "Ben", "melee4.png", new String[]
        { "mc1_hair" }, 100, 10);
        CHIAKI = new CharacterData(ID_CHIAKI, false, 1, false, 50000, "Chiaki", "melee14.png", new String[]
        {}, 110, 11);
        TEDDY = new CharacterData(ID_TEDDY, true, 1, false, 25000, "Teddy", "melee1.png", new String[]
        {}, 110, 10);
        NICK = new CharacterData(ID_NICK, true, 1, false, 25000, "Nick", "melee13.png", new String[]
        { "mc4_hair" }, 110, 10);
        HAWKY = new CharacterData(ID_HAWKY, true, 0, false, 75000, "Hawky", "melee6.png", new String[]
        {}, 100, 10);
        ISHII = new CharacterData(ID_ISHII, false, 0, true, 100, "Ishii", "melee7.png", new String[]
        { "mc6_hair" }, 100, 12);
        T101 = new CharacterData(ID_T101, true, 1, true, 40, "T-101", "melee10.png", new String[]
        {}, 110, 11);
        LIU = new CharacterData(ID_LIU, true, 1, true, 50, "Liu", "melee5.png", new String[]
        {}, 110, 10);
        LARA = new CharacterData(ID_LARA, false, 0, false, 100000, "Lara", "melee6.png", new String[]
        { "mc9_hair1", "mc9_hair2", "mc9_hair3" }, 100, 12);
        KENT = new CharacterData(ID_KENT, true, 1, true, 160, "Kent", "melee3.png", new String[]
        {}, 100, 12);
        ROCK = new CharacterData(ID_ROCK, true, 0, true, 135, "Rock", "melee8.png", new String[]
        {}, 100, 14);
        LECTOR = new CharacterData(ID_LECTOR, true, 1, true, 75, "Lector", "melee12.png", new String[]
        {}, 100, 13);
        LEE = new CharacterData(ID_LEE, true, 1, true, 60, "Lee", "melee5.png", new String[]
        {}, 100, 15);
        LOGAN = new CharacterData(ID_LOGAN, true, 0, true, 200, "Logan", "melee7.png", new String[]
        {}, 100, 12);
        BLONDIE = new CharacterData(ID_BLONDIE, true, 0, false, 200000, "Blondie", "melee2.png", new String[]
        { "mc15_hat" }, 100, 13);
        TOMMY = new CharacterData(ID_TOMMY, true, 1, true, 105, "Tommy", "melee9.png", new String[]
        {}, 110, 12);
        JOKER = new CharacterData(ID_JOKER, true, 0, false, 75000, "Joker", "melee6.png", new String[]
        {}, 100, 13);

        // This is the constructor with a price, so the int after the name is the price (26 here),
        // not power; both variants are non-premium with power 0.
        ROCK_VARIANT = new CharacterData(ID_ROCK, true, 0, false, 0, "Rock", 26, "melee6.png", new String[]
        {}, 100, 10);
        T101_VARIANT = new CharacterData(ID_T101, true, 1, false, 0, "T-101", 1, "melee8.png", new String[]
        { "mc4_hair" }, 100, 10);

        LEVEL_THRESHOLDS[0] = 150;

        // the per-level increment itself grows on top of the previous increment
        int[] increments = new int[MAX_LEVEL];
        increments[0] = 150;
        for (int level = 1; level < MAX_LEVEL; level++)
        {
            // Worked values: increments[1] = 150 + 250*2 = 650, so threshold[1] = 800;
            // increments[2] = 650 + 255*3 = 1415, so threshold[2] = 2215.
            increments[level] = increments[level - 1] + (250 + 5 * (level - 1)) * (level + 1);
            LEVEL_THRESHOLDS[level] = LEVEL_THRESHOLDS[level - 1] + increments[level];
        }

        // Costs rise by 250 per step: 500, 750, 1000, up to 500 + 23*250 = 6250 in the last of the
        // 24 slots.
        UPGRADE_COSTS[0] = 500;
        for (int level = 1; level < UPGRADE_COSTS.length; level++)
        {
            UPGRADE_COSTS[level] = UPGRADE_COSTS[level - 1] + 250;
        }

        // Each character receives exactly one bonus here, so the setter's side effect leaves
        // upgradeType matching that bonus and getBonusLabels shows it.
        ISHII.setSpeedBonus(25);
        LARA.setSpeedBonus(10);
        LIU.setCoinBonus(50);
        ROCK.setCoinBonus(100);
        T101.setHealthBonus(20);
        TOMMY.setHealthBonus(50);
        LOGAN.setRegenBonus(5);
        LECTOR.setRegenBonus(2);
        HAWKY.setAccuracyBonus(20);
        BLONDIE.setAccuracyBonus(50);
        KENT.setDamageBonus(25);
        LEE.setDamageBonus(10);

        // Only Ben starts unlocked in memory; loadUnlocked likewise defaults Ben alone to unlocked
        // when nothing is stored.
        BEN.unlock();

        // TIER_0 is 0 and serves only as the starting index; the order below puts each character
        // at the slot equal to its id.
        i = TIER_0;
        CHARACTERS[i++] = BEN;
        CHARACTERS[i++] = CHIAKI;
        CHARACTERS[i++] = TEDDY;
        CHARACTERS[i++] = NICK;
        CHARACTERS[i++] = HAWKY;
        CHARACTERS[i++] = ISHII;
        CHARACTERS[i++] = T101;
        CHARACTERS[i++] = LIU;
        CHARACTERS[i++] = LARA;
        CHARACTERS[i++] = KENT;
        CHARACTERS[i++] = ROCK;
        CHARACTERS[i++] = LECTOR;
        CHARACTERS[i++] = LEE;
        CHARACTERS[i++] = LOGAN;
        CHARACTERS[i++] = BLONDIE;
        CHARACTERS[i++] = TOMMY;
        CHARACTERS[i++] = JOKER;

        i = TIER_0;
        T101_VARIANT.setHealthBonus(20);
        VARIANTS[i++] = ROCK_VARIANT;
        VARIANTS[i++] = T101_VARIANT;
    }

    /**
     * Ignores level and always returns 1, so getMultiplier is 1 at every level.
     */
    public static int multiplierForLevel(int level)
    {
        return 1;
    }

    /**
     * Clamps the level into the table: levels 1 and 2 both cost UPGRADE_COSTS[0] = 500, level 5
     * reads index 3 = 1250, and level 25 or anything above it gets the last slot, 6250.
     */
    public static int upgradeCostForLevel(int level)
    {
        if (level < 2)
        {
            return UPGRADE_COSTS[0];
        }

        if (level > MAX_LEVEL)
        {
            return UPGRADE_COSTS[UPGRADE_COSTS.length - 1];
        }

        return UPGRADE_COSTS[level - 2];
    }

    /**
     * Builds a new instance with the base constructor, then re-applies all six bonuses. Level,
     * unlock flag, price and storage are not carried over, so the copy starts at level 0, locked,
     * with price 0 and no Preferences; the weapons array is passed by reference and so shared with
     * base.
     */
    public static CharacterData copy(CharacterData base)
    {
        CharacterData copy = new CharacterData(base.getId(), base.isFemale(), base.getRank(), base.isPremium(), base
                .getPower(), base.getName(), base.getWeaponImage(), base.getWeapons(), base.getBaseHealth(),
                base.getBaseDamage());

        copy.setAccuracyBonus(base.getAccuracyBonus());
        copy.setHealthBonus(base.getHealthBonus());
        copy.setCoinBonus(base.getCoinBonus());
        copy.setDamageBonus(base.getDamageBonus());
        copy.setRegenBonus(base.getRegenBonus());
        copy.setSpeedBonus(base.getSpeedBonus());
        // Each bonus setter above overwrites upgradeType, leaving it at BONUS_SPEED after the last
        // call, so it is restored from base here.
        copy.upgradeType = base.getUpgradeType();
        return copy;
    }

    /**
     * Only indexes 0 and 1 are filled; k must be one of them.
     */
    public static CharacterData getVariantAt(int k)
    {
        return VARIANTS[k];
    }

    private int characterId;

    protected int rank;

    private boolean premium;

    /**
     * Returned by getPower and weighted by compareTo.
     */
    private int strength;

    private String name;

    private int baseHealth;
    private int baseDamage;

    /**
     * Level-scaled values written by setLevel; getHealth and getDamage apply the bonus percentages
     * on top.
     */
    private int health;
    private int damage;
    private float attackInterval;

    private float range;
    private float radius;

    private GunData appearance;
    private String[] hairPieces;
    /**
     * One value per entry of hairPieces, written by setWeaponValue.
     */
    private int[] hairValues;

    private String[] weapons;
    /**
     * One value per entry of weapons, also written by setWeaponValue.
     */
    private int[] weaponValues;

    private int maxAmmo;
    private int reloadTime;
    protected String weaponImage;

    // status
    private int level;
    private boolean unlocked;
    private boolean female;

    // upgrade
    protected int upgradeType;
    private int healthBonus;
    private int damageBonus;
    private int speedBonus;
    private int regenBonus;
    private int coinBonus;
    private int accuracyBonus;
    /**
     * Set only by the price constructor or setPrice, otherwise 0.
     */
    private int price;

    /**
     * Null until setStorage is called; saveUnlocked and loadUnlocked dereference it.
     */
    private Preferences prefs;

    public CharacterData(int characterId, boolean female, int rank, boolean premium, int strength, String name,
                         int price, String weaponImage, String[] dualType, int baseHealth, int baseDamage)
    {
        this(characterId, female, rank, premium, strength, name, weaponImage, dualType, baseHealth, baseDamage);

        this.price = price;
    }

    /**
     * dualType must not be null, since its length sizes weaponValues, and the array is kept by
     * reference. A new character starts at level 0 with health and damage equal to the base values
     * and no bonus.
     */
    public CharacterData(int characterId, boolean female, int rank, boolean premium, int strength, String name,
                         String weaponImage, String[] dualType, int baseHealth, int baseDamage)
    {

        this.characterId = characterId;
        this.female = female;
        this.rank = rank;
        this.premium = premium;
        this.strength = strength;
        this.name = name;

        this.baseHealth = baseHealth;
        this.baseDamage = baseDamage;

        this.health = baseHealth;
        this.damage = baseDamage;

        // base attack
        range = 180f * RGame.SCALE_FACTOR;
        radius = RGame.SCALE_FACTOR * 30f;
        attackInterval = 0.2f;

        // appearance: each character gets its own copy of the melee data, so a slot set on one
        // character leaves the others as they are
        GunData melee = WeaponBag.GUN_DATA[12];
        appearance = new GunData(melee.getModelId(), melee.getTexture(), melee.getHandNames(), melee.isPurchasable(),
                melee.getFireAnim(), melee.getSwitchAnim(), melee.getAltAnim(), melee.getReadyAnim(), melee.getOverAnim());
        // The same seven names for every character, independent of the list passed as dualType;
        // hairValues is sized to match.
        hairPieces = new String[] { "mc1_hair", "mc4_hair", "mc6_hair", "mc9_hair1", "mc9_hair2", "mc9_hair3",
                "mc15_hat" };
        hairValues = new int[hairPieces.length];

        // attributes
        weapons = dualType;
        weaponValues = new int[weapons.length];

        // Truncated after scaling, so a SCALE_FACTOR of 1.25 gives 12.
        maxAmmo = (int) (RGame.SCALE_FACTOR * 10);
        reloadTime = 45;

        // view
        this.weaponImage = weaponImage;

        upgradeType = BONUS_NONE;
    }

    /**
     * Converts the percentage to a fraction, e.g. ISHII's 25 becomes 0.25.
     */
    public float getSpeedFactor()
    {
        return speedBonus / 100f;
    }

    public int getRegenBonus()
    {
        return regenBonus;
    }

    public int[] getAppearanceData()
    {
        return appearance.getLevels();
    }

    public int[] getWeaponValues()
    {
        return weaponValues;
    }

    public int[] getHairValues()
    {
        return hairValues;
    }

    /**
     * Linear search returning the first matching index, or -1 when absent or the list is empty;
     * weaponId must not be null because equals is called on it.
     */
    protected int indexOfWeapon(String weaponId, String[] list)
    {
        for (int i = 0, total = list.length; i < total; i++)
        {
            if (weaponId.equals(list[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the bonuses in a fixed order (health, damage, speed, regen, coin, accuracy) and
     * reports only the first positive one as a name and value pair. Regen is shown in HP/s, the
     * rest in percent, and with no bonus both strings are empty.
     */
    public String[] getBonusLabels()
    {
        String[] labels = new String[2];

        if (healthBonus > 0)
        {
            labels[0] = "Health";
            labels[1] = "+" + healthBonus + "%";
        }
        else if (damageBonus > 0)
        {
            labels[0] = "Damage";
            labels[1] = "+" + damageBonus + "%";
        }
        else if (speedBonus > 0)
        {
            labels[0] = "Speed";
            labels[1] = "+" + speedBonus + "%";
        }
        else if (regenBonus > 0)
        {
            labels[0] = "Regen:";
            labels[1] = "+" + regenBonus + "HP/s";
        }
        else if (coinBonus > 0)
        {
            labels[0] = "Coin";
            labels[1] = "+" + coinBonus + "%";
        }
        else if (accuracyBonus > 0)
        {
            labels[0] = "Accuracy";
            labels[1] = "+" + accuracyBonus + "%";
        }
        else
        {
            labels[0] = "";
            labels[1] = "";
        }

        return labels;
    }

    /**
     * Same priority order as getBonusLabels, joined into one line, e.g. TOMMY gives HP  +50%;
     * returns an empty string when no bonus is positive.
     */
    public String getBonusText()
    {
        if (healthBonus > 0)
        {
            return "HP  +" + healthBonus + "%";
        }

        if (damageBonus > 0)
        {
            return "Damage  +" + damageBonus + "%";
        }

        if (speedBonus > 0)
        {
            return "Speed  +" + speedBonus + "%";
        }

        if (regenBonus > 0)
        {
            return "Regen  +" + regenBonus + "HP/s";
        }

        if (coinBonus > 0)
        {
            return "Coin  +" + coinBonus + "%";
        }

        if (accuracyBonus > 0)
        {
            return "Accuracy  +" + accuracyBonus + "%";
        }
        return "";
    }

    // getter
    public int getNoBonus()
    {
        return BONUS_NONE;
    }

    public int getLevel()
    {
        return level;
    }

    public int getRank()
    {
        return rank;
    }

    public String getName()
    {
        // Null or empty names, such as EMPTY's, are shown as Unknown.
        if (name == null || name.length() == 0)
        {
            return "Unknown";
        }
        return name;
    }

    /**
     * These appearance getters read this character's own GunData copy: body from its fire
     * animation, head from its alt animation, clothing from its hand names, hat from its model id,
     * and isAnimated from its purchasable flag.
     */
    public String getBodyName()
    {
        return appearance.getFireAnim();
    }

    public String getHeadName()
    {
        return appearance.getAltAnim();
    }

    public String getWeaponImage()
    {
        return weaponImage;
    }

    public String[] getClothing()
    {
        return appearance.getHandNames();
    }

    public String[] getWeapons()
    {
        return weapons;
    }

    public String[] getHairPieces()
    {
        return hairPieces;
    }

    public String getHatName()
    {
        return appearance.getModelId();
    }

    public int getPrice()
    {
        return price;
    }

    public int getReloadTime()
    {
        return reloadTime;
    }

    public int getUpgradeType()
    {
        return upgradeType;
    }

    public int getSpeedBonus()
    {
        return speedBonus;
    }

    public boolean isUnlocked()
    {
        return unlocked;
    }

    public boolean isAnimated()
    {
        return appearance.isPurchasable();
    }

    @Override
    public float getCooldown()
    {
        return 0;
    }

    public float getRange()
    {
        return range;
    }

    public float getRadius()
    {
        return radius;
    }

    @Override
    public float getAttackInterval()
    {
        return attackInterval;
    }

    public int getBaseHealth()
    {
        return baseHealth;
    }

    public int getBaseDamage()
    {
        return baseDamage;
    }

    @Override
    public int getHealth()
    {
        // Truncates after applying the percentage: TOMMY at base 110 with +50% gives 165.
        return (int) (health * (1 + healthBonus / 100f));
    }

    @Override
    public int getDamage()
    {
        // Same rule for damage: KENT's 12 with +25% gives 15.
        return (int) (damage * (1 + damageBonus / 100f));
    }

    public int getDamageBonus()
    {
        return damageBonus;
    }

    public int getCoinBonus()
    {
        return coinBonus;
    }

    public int getPower()
    {
        return strength;
    }

    public int getMaxAmmo()
    {
        return maxAmmo;
    }

    @Override
    public int getId()
    {
        return characterId;
    }

    public boolean isFemale()
    {
        return female;
    }

    @Override
    public Combatant getVariant()
    {
        // Always null, even for ROCK and T101; VARIANTS is reachable only through getVariantAt.
        return null;
    }

    public boolean isPremium()
    {
        return premium;
    }

    public void unlock()
    {
        unlocked = true;
    }

    public void saveUnlocked(boolean isUnlocked)
    {
        // Writes under the key CHARS_GAME_ plus the id, passing both the current flag and the
        // argument to putBoolean; the in-memory unlocked flag is left unchanged.
        prefs.putBoolean("CHARS_GAME_" + characterId, isUnlocked(), isUnlocked);
    }

    public void loadUnlocked()
    {

        // Only Ben defaults to unlocked when the key is absent. Variants share the ids of ROCK and
        // T101 and therefore their keys.
        boolean charUnlocked = (characterId == ID_BEN);
        unlocked = prefs.getBoolean("CHARS_GAME_" + characterId, charUnlocked);
    }

    public void setAccuracyBonus(int value)
    {
        accuracyBonus = value;
        upgradeType = BONUS_ACCURACY;
    }

    public void setWeaponValue(String weaponId, int value, int type)
    {
        // Written unconditionally, so type must be 0 to 6; weaponValues is then updated at the
        // first matching weapon name, if any.
        hairValues[type] = value;

        int pos = indexOfWeapon(weaponId, weapons);

        if (pos != -1)
        {
            weaponValues[pos] = value;
        }
    }

    public void setHealthBonus(int value)
    {
        healthBonus = value;
        upgradeType = BONUS_HEALTH;
    }

    public void setAppearanceSlot(int slot, int value)
    {
        appearance.setLevel(value, slot);
    }

    public void setCoinBonus(int value)
    {
        coinBonus = value;
        upgradeType = BONUS_COIN;
    }

    public void setDamageBonus(int value)
    {
        damageBonus = value;
        upgradeType = BONUS_DAMAGE;
    }

    public int getMultiplier()
    {
        return multiplierForLevel(level);
    }

    public void setRegenBonus(int value)
    {
        regenBonus = value;
        upgradeType = BONUS_REGEN;
    }

    /**
     * level must be at least 1: at 0 the divisor (int)(sqrt(0)*100) is 0 and the integer division
     * throws ArithmeticException. Returns this so calls can be chained.
     */
    public CharacterData setLevel(int newLevel)
    {
        level = newLevel;
        health = baseHealth + ((level - 1) * baseHealth) / MAX_LEVEL;

        // Integer division truncates: baseHealth 100 at level 4 gives 100 + 6*100*3/200 = 109; at
        // level 1 the (level - 1) factor makes the gain 0.
        health = baseHealth + (level + 2) * baseHealth * (level - 1) / (int) (Math.sqrt(level) * 100);

        // Same shape with a divisor ten times smaller: baseDamage 10 at level 4 gives 10 +
        // 6*10*3/20 = 19.
        damage = baseDamage + (level + 2) * baseDamage * (level - 1) / (int) (Math.sqrt(level) * 10);

        return this;
    }

    public int getUpgradeCost()
    {
        return upgradeCostForLevel(level);
    }

    public void setPrice(int value)
    {
        price = value;
    }

    public void setStorage(Preferences prefs)
    {
        this.prefs = prefs;
    }

    public void setSpeedBonus(int value)
    {
        speedBonus = value;
        upgradeType = BONUS_SPEED;
    }

    public CharacterData getCopyAt(int position)
    {
        // Positions outside 0 to 16 give null; otherwise a fresh copy is returned, not the shared
        // instance.
        if (position < 0 || position > CHARACTERS.length - 1)
        {
            return null;
        }
        return copy(CHARACTERS[position]);
    }

    /**
     * Orders by power ascending, with premium power multiplied by 2000. Ids are not compared, so
     * different characters can be equal: premium ISHII's 100 becomes 200000, matching non-premium
     * BLONDIE's 200000.
     */
    @Override
    public int compareTo(CharacterData another)
    {
        int thisPower = getPower();
        if (isPremium())
        {
            thisPower *= 2000;
        }

        int anotherPower = another.getPower();
        if (another.isPremium())
        {
            anotherPower *= 2000;
        }

        if (thisPower < anotherPower)
        {
            return -1;
        }
        else if (thisPower == anotherPower)
        {
            return 0;
        }

        // greater
        return 1;
    }

    public int getAccuracyBonus()
    {
        return accuracyBonus;
    }

    public int getHealthBonus()
    {
        return healthBonus;
    }
}
