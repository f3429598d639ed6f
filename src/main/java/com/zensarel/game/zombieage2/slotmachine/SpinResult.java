/*
 * Holds and rolls the outcome of a matching spin. rollSymbol() resets the state, picks a symbol
 * from cumulative weights and, through dispatchResult() and pickWeighted(), fills one of prize,
 * bonusValue, mode or jackpotValue, or marks the result stopped. Each setter records the kind as a
 * RESULT_TYPE code, which is also the symbol value the reels show, and untouched values stay at -1
 * after reset().
 */
package com.zensarel.game.zombieage2.slotmachine;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;

public class SpinResult {

    public final static int       RESULT_TYPE_0       = 0;
    public final static int       RESULT_TYPE_1       = 1;
    public final static int       RESULT_TYPE_2       = 2;
    public final static int       RESULT_TYPE_3       = 3;
    public final static int       RESULT_TYPE_4       = 4;

    /**
     * Percent thresholds read by SlotGenerator, [0] for a spin without pay and [1] with pay.
     */
    public static final int[]     matchChances        = new int[] { 60, 60 };

    private final static int[]    tierPayouts         = new int[] { 250, 500, 1000, 2000, 5000 };
    /**
     * Chance tables are cumulative upper bounds matched by position to a result table; see
     * pickWeighted().
     */
    private final static int[]    tierChances         = new int[] { 45, 70, 85, 95, 100 };
    private final static int[]    tierMultipliers     = new int[] { 1, 2, 4, 8, 20 };
    private final static int[]    wildChances         = new int[] { 50, 70, 85, 95, 100 };
    private final static int[]    wildMultipliers     = new int[] { 3, 4, 5, 6, 7 };
    private final static int[]    bonusChances        = new int[] { 50, 70, 85, 95, 100 };

    private final static int[]    jackpotRanges       = new int[] { 5, 7, 11, 13, 14, 16, 18, 20, 22, 25 };

    /**
     * Cumulative weights over symbols 0 to 4 for rollSymbol(); in row 2 the fourth entry already
     * reaches 1000, so symbol 4 is never rolled from it.
     */
    private final static int[][]  spinWeights         = new int[][] {
            { 75, 700, 950, 1000, 1000 },
            { 70, 670, 920, 995, 1000 },
            { 75, 675, 925, 1000, 1000 } };

    private int                   stopCode;

    private int                   mode;
    private int                   prize;
    private int                   bonusValue;
    private int                   jackpotValue;

    private boolean               enabled;

    private int                   index;

    private int                   kind;

    public SpinResult() {
        reset();
    }

    private Integer findBonusSymbol() {
        int level = GameData.getInstance().getLevel();

        // Pairs in jackpotRanges are inclusive level bands, band k choosing Gun.goldGunIds[k]:
        // level 12 is in 11..13 and chooses entry 1. A level outside every band, such as 9, gives
        // null, as does a chosen gun whose level is already above zero.
        for (int i = 0; i < jackpotRanges.length - 1; i += 2) {
            if (level >= jackpotRanges[i] && level <= jackpotRanges[i + 1]) {
                if (GameData.getInstance().getBoosts().findGunById(Gun.goldGunIds[i / 2]).getLevel() > 0) {
                    return null;
                }

                return Integer.valueOf(Gun.goldGunIds[i / 2]);
            }
        }

        return null;
    }

    private void dispatchResult(int index) {
        switch (index) {
        case RESULT_TYPE_0:
            stop();
            break;
        case RESULT_TYPE_1:
            setPrize(pickWeighted(tierChances, tierPayouts));
            break;
        case RESULT_TYPE_2:
            setBonusValue(pickWeighted(bonusChances, wildMultipliers));
            break;
        case RESULT_TYPE_3:
            setMode(pickWeighted(wildChances, tierMultipliers));
            break;
        default:
            stop();
            break;
        }
    }

    private int pickWeighted(int[] weights, int[] results) {
        // r runs from 0 to the last bound inclusive and the first bound not below it wins: with
        // tierChances, r = 80 stops at 85 and gives 1000. The winning position is kept in index.
        int r = MathUtils.random(weights[weights.length - 1]);
        for (int i = 0; i <= weights.length - 1; i++) {
            if(r <= weights[i]){
                index = i;
                return results[i];
            }
        }
        
        index = 0;
        return results[0];
    }

    protected int rollSymbol(boolean pay) {
        reset();
        setEnabled(true);

        // Without pay no bonus symbol is looked up, so landing on symbol 4 becomes a type 0
        // result; with pay, row 1 is kept only when a bonus gun is available, else row 2.
        int[] weights = spinWeights[1];
        Integer bonusSymbol = null;

        if (pay) {
            bonusSymbol = findBonusSymbol();
            if (bonusSymbol != null) {
                weights = spinWeights[1];
            } else {
                weights = spinWeights[2];
            }
        }

        // Example with row 1: r = 700 passes 670 and stops at 920, giving symbol 2 and a bonus
        // value from pickWeighted(bonusChances, wildMultipliers).
        int r = MathUtils.random(1, weights[weights.length - 1]);

        for (int i = 0; i < weights.length; i++) {
            if (r <= weights[i]) {
                if (i == 4) {
                    if (bonusSymbol != null) {
                        setJackpotValue(bonusSymbol.intValue());
                        return RESULT_TYPE_4;
                    } else {
                        dispatchResult(RESULT_TYPE_0);
                        return RESULT_TYPE_0;
                    }
                } else {
                    dispatchResult(i);
                    return i;
                }
            }
        }

        dispatchResult(RESULT_TYPE_0);
        return RESULT_TYPE_0;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public int getPrize() {
        return prize;
    }

    public int getJackpotValue() {
        return jackpotValue;
    }

    public int getBonusValue() {
        return bonusValue;
    }

    /**
     * True only after stop(), since reset() puts stopCode at -1.
     */
    public boolean isStopped() {
        return stopCode > 0;
    }

    public int getIndex() {
        return index;
    }

    public int getKind() {
        return kind;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    protected void reset() {
        stopCode = -1;

        prize = -1;
        mode = -1;
        bonusValue = -1;
        jackpotValue = -1;

        enabled = false;
    }

    public void setMode(int mode) {
        this.mode = mode;
        kind = RESULT_TYPE_3;
    }

    public void setPrize(int prize) {
        this.prize = prize;
        kind = RESULT_TYPE_1;
    }

    public void setJackpotValue(int jackpotValue) {
        this.jackpotValue = jackpotValue;
        kind = RESULT_TYPE_4;
    }

    public void setBonusValue(int bonusValue) {
        this.bonusValue = bonusValue;
        kind = RESULT_TYPE_2;
    }

    public void stop() {
        stopCode = 1;
        kind = RESULT_TYPE_0;
    }
}
