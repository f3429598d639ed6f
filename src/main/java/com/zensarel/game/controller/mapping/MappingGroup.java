package com.zensarel.game.controller.mapping;

import com.badlogic.gdx.utils.Array;

/**
 * The bindings of one area of a scene. A key first steps inside the focused item's binding; at
 * its end, when the group's action moves on the key's axis (see ControlAction), focus goes to the
 * next binding in the key's direction, taking the item nearest the focused one (the first or
 * last one in LIST mode). A GRID group takes the nearest item that lies in the key's direction.
 */
public class MappingGroup {
    private final Array<ControlBinding> bindings = new Array<>();
    /**
     * Set by setAction. The default 0 is neither an axis nor GRID, so the group moves on both
     * axes.
     */
    private int axis;
    /**
     * Null unless set, which means entry at the nearest item.
     */
    private MappingMode mode;

    private MappingGroup() {
    }

    public static MappingGroup create() {
        return new MappingGroup();
    }

    public MappingGroup add(ControlBinding binding) {
        bindings.add(binding);
        return this;
    }

    public MappingGroup setAction(int action) {
        axis = action;
        return this;
    }

    public int getAxis() {
        return axis;
    }

    public MappingGroup setMode(MappingMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Null when the index is out of range.
     */
    public ControlBinding getBinding(int index) {
        return index >= 0 && index < bindings.size ? bindings.get(index) : null;
    }

    /**
     * Shows or hides the focus highlight of every item's shape.
     */
    public void setHighlighted(boolean highlighted) {
        for (int b = 0; b < bindings.size; b++) {
            Array<MappingItem> items = bindings.get(b).getItems();
            for (int i = 0; i < items.size; i++) {
                items.get(i).setShapeFocus(highlighted);
            }
        }
    }

    public MappingItem findNext(MappingItem item, int axis) {
        return step(item, axis, true);
    }

    public MappingItem findPrevious(MappingItem item, int axis) {
        return step(item, axis, false);
    }

    /**
     * The item focus takes when it comes into this group from the given item: the available item
     * nearest to it, or the first available one when there is no item or in LIST mode.
     */
    public MappingItem findEntry(MappingItem from, int axis) {
        if (from != null && mode != MappingMode.LIST) {
            // Direction 0 lets items on any side count.
            return nearest(from, null, axis, 0);
        }
        for (int i = 0; i < bindings.size; i++) {
            MappingItem entry = bindings.get(i).first(true);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The item itself when one of this group's bindings holds it, else null.
     */
    public MappingItem findItem(MappingItem item) {
        // Items are compared by identity, not equals.
        return indexOf(item) >= 0 ? item : null;
    }

    /**
     * The item whose shape is the target, else null.
     */
    public MappingItem findByTarget(Object target) {
        for (int b = 0; b < bindings.size; b++) {
            Array<MappingItem> items = bindings.get(b).getItems();
            for (int i = 0; i < items.size; i++) {
                // The shape is compared by identity.
                if (items.get(i).getShape() == target) {
                    return items.get(i);
                }
            }
        }
        return null;
    }

    private int indexOf(MappingItem item) {
        for (int b = 0; b < bindings.size; b++) {
            if (bindings.get(b).contains(item)) {
                return b;
            }
        }
        return -1;
    }

    private MappingItem step(MappingItem item, int axis, boolean forward) {
        int index = indexOf(item);
        if (index < 0) {
            // With no focus yet a key enters the group.
            return item == null ? findEntry(null, axis) : null;
        }
        if (this.axis == ControlAction.GRID) {
            // GRID ignores the bindings' own actions and repeat, and searches every binding.
            return nearest(item, null, axis, forward ? 1 : -1);
        }
        MappingItem next = bindings.get(index).step(item, axis, forward);
        // When the binding gave nothing and the group doesn't move on this axis, the result is
        // null and focus stays where it is.
        if (next != null || !ControlAction.movesAlong(this.axis, axis)) {
            return next;
        }
        // Bindings are walked outward from the current one. A binding with no available item is
        // skipped.
        for (int b = index + (forward ? 1 : -1); b >= 0 && b < bindings.size; b += forward ? 1 : -1) {
            ControlBinding binding = bindings.get(b);
            // In LIST mode, moving forward takes the first item of the next binding, and moving
            // back takes the last item of the previous one.
            next = mode == MappingMode.LIST ? binding.first(forward) : nearest(item, binding, axis, 0);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * The available item nearest the given one, other than it, among one binding's items (all
     * bindings' when null); with a direction of 1 or -1 only items lying further forward or back
     * on the axis count.
     */
    private MappingItem nearest(MappingItem from, ControlBinding binding, int axis, int direction) {
        MappingItem best = null;
        float bestDistance = 0;
        for (int b = 0; b < bindings.size; b++) {
            if (binding != null && bindings.get(b) != binding) {
                continue;
            }
            Array<MappingItem> items = bindings.get(b).getItems();
            for (int i = 0; i < items.size; i++) {
                MappingItem item = items.get(i);
                if (item == from || !item.isAvailable()
                        || (direction != 0 && Math.signum(item.axisDistance(from, axis)) != direction)) {
                    continue;
                }
                float distance = item.distanceTo(from);
                // The comparison is strict, so on equal distances the item met first in binding
                // order wins.
                if (best == null || distance < bestDistance) {
                    best = item;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }
}
