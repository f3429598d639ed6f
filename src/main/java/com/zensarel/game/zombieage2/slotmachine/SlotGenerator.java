/*
 * Picks the symbol each of the three reels should land on: on a match every reel gets one symbol
 * rolled by the shared SpinResult, otherwise the result is reset and disabled and the reels get a
 * mix that is never three alike.
 */
package com.zensarel.game.zombieage2.slotmachine;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.utils.Logger;

public class SlotGenerator {

    protected final static int REEL_COUNT = 3;

    private int[] symbols;
    private SpinResult result;

    public SlotGenerator() {
        // The same array is returned by each generate() call and overwritten by the next one.
        symbols = new int[REEL_COUNT];
        result = new SpinResult();
    }

    public void init() {
    }

    public void startSpin() {
    }

    public int[] generate(boolean pay) {
        int r = MathUtils.random(0, 99);

        // Both chances are 60 and r is 0 to 99, so 60 percent of rolls match with or without pay.
        if (r < (pay ? SpinResult.matchChances[1] : SpinResult.matchChances[0])) {
            Logger.info("SMGen::gen() - MATCH!!!!!!!!!!!!!!!");
            // MATCH
            r = result.rollSymbol(pay);

            for (int i = 0; i < symbols.length; i++) {
                symbols[i] = r;
            }
            return symbols;
        } else {
            Logger.info("SMGen::gen() - NOT MATCH!!!!!!!!!!!!!!!");
            // NOT MATCH
            result.reset();
            result.setEnabled(false);

            // ROLL A SYMBOL FOR EACH REEL
            for (int i = 0; i < symbols.length; i++) {
                symbols[i] = MathUtils.random(0, 4);
            }

            final int cheat = 10;

            // random(99) is 0 to 99, so about one miss in ten gets equal symbols on reels 0 and 1.
            if (cheat > MathUtils.random(99)) {
                Logger.info("SMGen::gen() - CHEATTTTTTTTTTTTTTTINGGGGGGGGGGGGGGGGGGGG!");
                symbols[1] = symbols[0];
            }

            // CHECK NOT MATCH THE FIRST SYMBOL
            int s0 = symbols[0];

            for (int i = 1; i < symbols.length; i++) {
                if (symbols[i] != s0) {
                    return symbols;
                }
            }

            // A triple has reel 2 set to the lowest value other than s0: {3,3,3} becomes {3,3,0},
            // and {0,0,0} becomes {0,0,1}.
            for (int i = 0; i < 5; i++) {
                if (i != s0) {
                    symbols[2] = i;
                    break;
                }
            }

            return symbols;
        }
    }

    public SpinResult getResult() {
        return result;
    }
}
