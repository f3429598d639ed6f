/*
 * Records which mapping item an InputMapper last activated, plus an enabled flag; instances come
 * only from create() and start with no item and disabled.
 */
package com.zensarel.game.controller.mapping;

public class InputFocus {
    private MappingItem current;
    private boolean enabled;

    private InputFocus() {
        current = null;
        setEnabled(false);
    }

    public static InputFocus create() {
        return new InputFocus();
    }

    public void setCurrent(MappingItem item) {
        current = item;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
