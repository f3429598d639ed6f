/*
 * Text entity that animates a number counting from a start value to an end value over a set time,
 * advancing on each AndEngine update and snapping to the end value when time runs out.
 * startCounting begins a run and stopCounting freezes it at the value last shown.
 */
package com.zensarel.game.zombieage2.utils;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CountingText extends Text {

    private float duration; // Animation time in secs.
    private float elapsed; // Elapsed animation time.
    private float increment;
    private int startValue;
    private int endValue;
    private boolean animating;

    public CountingText(float pX, float pY, IFont font, CharSequence pText, int charactersMaximum, TextOptions textOption, VertexBufferObjectManager manager) {
        super(pX, pY, font, pText, charactersMaximum, textOption, manager);
    }

    public CountingText(float pX, float pY, IFont font, CharSequence pText, int charactersMaximum, VertexBufferObjectManager manager) {
        super(pX, pY, font, pText, charactersMaximum, manager);
    }

    private void setDisplayedNumber(int value) {
        setText(String.valueOf(value));
    }

    public void startCounting(float duration, int startValue, int endValue) {
        // Targets below 10 always take 0.4 seconds, whatever duration was requested.
        if (endValue < 10) {
            duration = 0.4f;
        }
        elapsed = 0f;
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        // This is in units per second; for example, 0 to 100 over 2 seconds gives 50, so after 0.5
        // seconds the text shows 25.
        increment = (endValue - startValue) / duration;
        setDisplayedNumber(startValue);
        animating = true;
    }

    public void stopCounting() {
        animating = false;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        if (animating) {
            int value;
            elapsed += pSecondsElapsed;
            value = (int) (startValue + increment * elapsed);
            // The last frame shows endValue exactly, hiding truncation from the int cast; a zero
            // duration reaches this branch on the first update.
            if (elapsed >= duration) {
                animating = false;
                value = endValue;
            }
            setDisplayedNumber(value);
        }

    }
}
