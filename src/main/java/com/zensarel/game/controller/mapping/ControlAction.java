package com.zensarel.game.controller.mapping;

/**
 * Action codes of bindings and groups. HORIZONTAL and VERTICAL are the axes the arrow keys move
 * along; a binding or group set to an axis only moves on that axis, one set to any other code
 * (or to none) moves on both. A GRID group moves to the nearest item in the key's direction.
 */
public final class ControlAction {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int SELECT = 3;
    public static final int BACK = 4;
    public static final int PREVIOUS = 5;
    public static final int NEXT = 6;
    public static final int NAVIGATE = 7;
    public static final int GRID = 8;

    private ControlAction() {
    }

    /**
     * Whether a binding or group with the given action moves when a key on the given axis is
     * pressed.
     */
    static boolean movesAlong(int action, int axis) {
        // An unset action (0) moves on both axes. For example, movesAlong(HORIZONTAL, VERTICAL) is
        // false, while movesAlong(SELECT, VERTICAL) is true.
        return action == axis || (action != HORIZONTAL && action != VERTICAL);
    }
}
