/*
 * Implemented by objects that expose the InputMapper handling their key input.
 */
package com.zensarel.game.controller.mapping;

public interface MapperHolder {
    public InputMapper getMapper();
}
