/*
 * Models one reel as a negative, decreasing scroll offset into a repeating list of symbol values,
 * one loop being symbolCount times symbolHeight. startSpin() sets a target, and update() runs once
 * per frame to accelerate, cruise, snap onto a computed stop offset and brake. draw() renders five
 * rows around the offset, and update() returns true only on the frame the reel comes to rest.
 */
package com.zensarel.game.zombieage2.slotmachine;

import com.zensarel.game.fw.activity.RGame;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public class Reel {

    private float        offset;
    private float        speed;

    /**
     * Shared by all reels and read from SlotMachine.symbolSize in each constructor, so the machine
     * must size symbols before building reels.
     */
    private static float symbolHeight;
    private int[]        symbols;
    private int          symbolCount;

    private float        startDelay;

    private int          direction;
    private float        startOffset;
    private boolean      spinning;
    private float        maxOffset;
    private float        stopDistance;
    private float        settleOffset;
    private float        settleTimer;
    private float        settleTime;
    private int          targetIndex;

    private int          resultIndex;

    private static float speedInc;

    private     static float  speedLimit;

    public Reel() {
        symbolHeight = SlotMachine.symbolSize;
    }

    /**
     * Must run before spinning: with speedInc and speedLimit at zero, the first step of update()
     * ends the spin at once.
     */
    public static void initSizes() {
        speedInc = 1450 * RGame.SCALE_FACTOR;
        speedLimit = 1600 * RGame.SCALE_FACTOR;
    }

    public boolean isIdle() {
        return !spinning;
    }

    public void setSymbols(int... symbols) {
        this.symbols = new int[symbolCount = symbols.length];

        for (int i = 0; i < symbolCount; i++) {
            this.symbols[i] = symbols[i];
        }

        resultIndex = 1;
        startOffset = offset = offsetOfSymbol(resultIndex);
    }

    public boolean update(float pSecondsElapsed) {
        if (!spinning) {
            return false;
        }

        if (startDelay > 0) {
            startDelay -= 0.016666668f;
            return false;
        }

        speed += direction * speedInc * 0.016666668f;

        if (speed >= speedLimit) {
            if (maxOffset < 0) {
                maxOffset = speed;
            }
            speed = maxOffset;

            // On first reaching the cap, the distance covered while accelerating is kept, because
            // braking at the same rate from the same speed covers about that distance again.
            if (stopDistance < 0) {
                stopDistance = Math.abs(offset - startOffset);
                settleTimer = settleTime;
            }
        }

        if (speed <= 0) {
            speed = 0;
            spinning = false;
            resultIndex = targetIndex;
            return true;
        }

        offset -= speed * 0.016666668f;

        // ADJUST SETTLE TIMER
        if (settleTimer <= settleTime && settleTimer > 0) {
            settleTimer -= 0.016666668f;

            if (settleTimer <= 0) {

                float changeLength = symbolCount * symbolHeight;
                // times counts whole loops already travelled and those in stopDistance, plus two
                // spare, so settleOffset lies ahead of the reel; braking over stopDistance from
                // there ends near offsetOfSymbol(targetIndex) minus whole loops, which shows the
                // target.
                int times = (int) (Math.abs(offset) / changeLength);
                times += (int) (stopDistance / changeLength);

                times += 2;

                settleOffset = (offsetOfSymbol(targetIndex) - times * changeLength + stopDistance);
            }
        }

        if (settleTimer <= 0 && offset <= settleOffset) {
            offset = settleOffset;
            speed = maxOffset;
            direction = -1;

            settleTimer = Float.MAX_VALUE;
        }

        return false;
    }

    private float offsetOfSymbol(int symbol) {
        for (int i = symbols.length - 1; i >= 0; i--) {
            if (symbol == symbols[i]) {
                // Maps the last entry holding the value to the offset that shows it in the row
                // drawn 0.5 to 1.5 heights below the origin: with symbols 0..4 and height h, value
                // 1 gives 0, value 0 gives -h, value 4 gives -2h; an absent value gives 0.
                return -((((symbols.length - i) % symbolCount) + 1) % symbolCount) * symbolHeight;
            }
        }

        return 0;
    }

    public void draw(SlotMachine slotManchine, GLState pGLState, Camera pCamera) {
        // % keeps the sign of the negative offset, so id and extraOffset are zero or below and
        // symbolIndex is wrapped back into range; offset -h gives id -1 and rows 3, 4, 0, 1, 2.
        int id = (int) ((offset % (symbolCount * symbolHeight)) / symbolHeight);
        float extraOffset = offset % symbolHeight;

        pGLState.translateModelViewGLMatrixf(0, -extraOffset - symbolHeight * 1.5f, 0);

        for (int i = 0; i < 5; i++) {

            int symbolIndex = (id + i - 1) % symbolCount;

            if (symbolIndex < 0) {
                symbolIndex += symbolCount;
            }

            slotManchine.drawSymbol(symbols[symbolIndex], pGLState, pCamera);

            pGLState.translateModelViewGLMatrixf(0, +symbolHeight, 0);
        }

        pGLState.translateModelViewGLMatrixf(0, -symbolHeight * 5 + extraOffset + symbolHeight * 1.5f, 0);
    }

    /**
     * Ends the spin without update() returning true, so no stop is reported.
     */
    public void stop() {
        spinning = false;
    }

    public void startSpin(int symbol, float delayStart, float settleTime) {
        if (!isIdle()) {
            return;
        }

        this.startDelay = delayStart;
        this.settleTime = settleTime;

        this.targetIndex = symbol;
        speed = 0;
        spinning = true;
        direction = 1;

        stopDistance = -1;
        settleTimer = Float.MAX_VALUE;

        startOffset = offset = offsetOfSymbol(resultIndex);
        maxOffset = -1;
    }
}
