/*
 * Collects shared constants as interface fields, which Java makes implicitly public, static and
 * final. They cover two default float measures, the file names of the XML and font assets, and one
 * integer count. Nothing here loads or checks a file; the values are plain names and numbers.
 */
package com.zensarel.game.zombieage2.data;

public interface AssetPaths
{
    // default value
    public static final float BASE_RANGE = 200;
    public static final float BASE_RADIUS = 75;

    public static final String ZOMBIE_XML = "zombie.xml";
    public static final String MINIMAP_XML = "minimap.xml";
    public static final String MINIMAP2_XML = "minimap2.xml";
    public static final String EFFECT_XML = "effect.xml";
    public static final String CHAR_XML = "char.xml";
    public static final String WEAPONS_XML = "weapons.xml";
    public static final String SLOT_MACHINE_XML = "slotmachine.xml";
    public static final String UI1_XML = "ui1.xml";
    public static final String UI2_XML = "ui2.xml";
    public static final String UI3_XML = "ui3.xml";
    public static final String UI4_XML = "ui4.xml";
    public static final String BG_PACK_XML = "bg_pack.xml";
    public static final String HELICOPTER_XML = "helicopter.xml";
    public static final String HIGH_LIGHTS_XML = "high_lights.xml";
    /**
     * Unlike the entries above, this is only the start of a file name, not a complete one.
     */
    public static final String MAP_STUFF_PREFIX = "map_stuff_";

    public static final String FONT22_FNT = "font22.fnt";
    public static final String FONT28_FNT = "font28.fnt";
    public static final String FONT36_FNT = "font36.fnt";
    public static final String NUMBER48_FNT = "number48.fnt";
    /**
     * The one TrueType font file in the list; every other font entry uses the .fnt extension.
     */
    public static final String ARIAL_FONT_TTF = "ARIALNB.TTF";
    public static final String CURRENCY24_FNT = "currency24.fnt";

    public static final int SLOT_COUNT = 3;
}
