/*
 * An IShape that input mapping can mark active, measure, and query for focusability.
 */
package com.zensarel.game.controller.mapping;

import org.andengine.entity.shape.IShape;

public interface MappableShape extends IShape {

    public void setActive(boolean active);

    public boolean isFocusable();

    float getHeight();

    float getWidth();
}
