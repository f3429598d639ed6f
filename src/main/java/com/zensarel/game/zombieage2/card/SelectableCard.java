/*
 * Declares what a card offers: hit testing, size, and filling from a data object.
 */
package com.zensarel.game.zombieage2.card;

public interface SelectableCard {
    boolean contains(float x, float y);

    float getWidth();

    float getHeight();

    void bindData(Object data);
}
