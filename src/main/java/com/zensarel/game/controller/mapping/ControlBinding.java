package com.zensarel.game.controller.mapping;

import com.badlogic.gdx.utils.Array;

/**
 * A row or column of items, stepped through in the order they were added. The next action
 * decides which keys step forward, the previous action which step back (setAction sets both;
 * see ControlAction). With repeat on, stepping past either end cycles to the other.
 */
public class ControlBinding {
    private final Array<MappingItem> items = new Array<>();
    /**
     * Both actions default to 0, which is neither axis, so a new binding moves on both axes.
     */
    private int previousAction;
    private int nextAction;
    private boolean repeat;

    private ControlBinding() {
    }

    public static ControlBinding create() {
        return new ControlBinding();
    }

    public ControlBinding add(MappingItem item) {
        items.add(item);
        return this;
    }

    public ControlBinding insertItem(int index, MappingItem item) {
        items.insert(index, item);
        return this;
    }

    public ControlBinding setAction(int action) {
        previousAction = action;
        nextAction = action;
        return this;
    }

    public ControlBinding setPreviousAction(int action) {
        previousAction = action;
        return this;
    }

    public ControlBinding setNextAction(int action) {
        nextAction = action;
        return this;
    }

    public ControlBinding setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    /**
     * Null when the index is out of range.
     */
    public MappingItem getItem(int index) {
        return index >= 0 && index < items.size ? items.get(index) : null;
    }

    Array<MappingItem> getItems() {
        return items;
    }

    boolean contains(MappingItem item) {
        return items.contains(item, true);
    }

    /**
     * The next available item after the given one (or before it, backward), when this binding
     * moves on the axis; null at an end without repeat, or when no other item is available.
     */
    MappingItem step(MappingItem item, int axis, boolean forward) {
        if (!ControlAction.movesAlong(forward ? nextAction : previousAction, axis)) {
            return null;
        }
        // Callers pass an item of this binding. MappingGroup.step checks this before calling.
        int index = items.indexOf(item, true);
        // n stops at size - 1, so with repeat the search ends before reaching the item itself. A
        // binding of one item always gives null.
        for (int n = 1; n < items.size; n++) {
            int next = index + (forward ? n : -n);
            if (repeat) {
                // Adding size keeps the modulo non-negative. With 4 items, stepping back from
                // index 0 gives (-1 + 4) % 4 = 3.
                next = (next + items.size) % items.size;
            } else if (next < 0 || next >= items.size) {
                // Without repeat, reaching an end stops the search even if unavailable items were
                // skipped on the way.
                return null;
            }
            if (items.get(next).isAvailable()) {
                return items.get(next);
            }
        }
        return null;
    }

    /**
     * The first available item from the start (forward) or from the end.
     */
    MappingItem first(boolean forward) {
        for (int n = 0; n < items.size; n++) {
            // Backward reads from the end. With 4 items, n = 0 reads index 3.
            MappingItem item = items.get(forward ? n : items.size - 1 - n);
            if (item.isAvailable()) {
                return item;
            }
        }
        return null;
    }
}
