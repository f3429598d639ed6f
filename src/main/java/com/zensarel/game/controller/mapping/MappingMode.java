package com.zensarel.game.controller.mapping;

/**
 * How a group is entered. A LIST group runs its bindings on as one list: it is entered at its
 * first item, and leaving a binding goes to the first (or last) item of the next (or previous)
 * binding; otherwise the item nearest the focused one is taken.
 */
public enum MappingMode {
    /**
     * The only value. A group whose mode is unset enters at the nearest item.
     */
    LIST
}
