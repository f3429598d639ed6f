/*
 * Moves keyboard or controller focus across an ordered list of MappingGroups and runs per-key
 * callbacks. onKeyDown and onKeyUp post their work to the game's update thread. There, arrow keys
 * first offer the input to the focused item, then walk the groups forward or backward, and confirm
 * goes through applyValue. A key's registered callback runs only when that handling left the
 * focused item unchanged. Every focus change goes through activate, which blurs the old item
 * before focusing the new one. restoreFocus picks the starting item from setInitialItem,
 * setInitialTarget or the selected group.
 */
package com.zensarel.game.controller.mapping;

import android.util.Pair;
import android.util.SparseArray;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.utils.CardCarousel;

import org.andengine.util.call.Callback;

public class InputMapper {
    private BaseScene scene;
    /**
     * Optional observer told of each newly activated item; it stays null unless setFocusTracker is
     * called.
     */
    private InputFocus focusTracker;
    /**
     * Navigation order: forward moves toward higher indexes and backward toward lower ones.
     * currentIndex points at the group being searched.
     */
    private Array<MappingGroup> groups;
    private int currentIndex;
    private MappingItem currentItem;
    /**
     * Group that restoreFocus falls back to, using its first binding's first item. It is set by
     * setGroup or selectGroup and is independent of currentIndex.
     */
    private MappingGroup group;
    /**
     * At most one of initialItem and pendingTarget is non-null, since each setter clears the
     * other.
     */
    private MappingItem initialItem;
    /**
     * When false, onKeyDown and onKeyUp drop every event before scheduling anything.
     */
    private boolean active;
    /**
     * Maps a key code to a (flag, callback) pair. An unflagged callback fires once on press with
     * null; a flagged one gets true on press and false on release. put replaces any earlier entry
     * for the same key.
     */
    private SparseArray<Pair<Boolean, Callback<Boolean>>> callbacks;
    /**
     * Pausing skips navigation and confirm handling but still lets key callbacks run.
     */
    private boolean paused;
    private Object pendingTarget;

    private InputMapper() {
        currentIndex = 0;
        scene = null;
        focusTracker = null;
        groups = new Array<>();
        callbacks = new SparseArray<>();
        paused = false;

        setActive(true);
    }

    public static InputMapper create(BaseScene scene) {
        return new InputMapper().setScene(scene);
    }

    /**
     * Blurs the old item first, so its onBlur runs before the new item's onFocus. Group highlights
     * are all cleared, whatever group the new item belongs to. A looping item gets
     * applyValue(null) right away, so focusing it also triggers it.
     */
    private void activate(MappingItem item) {
        if (currentItem != null) {
            currentItem.unfocus();
        }

        if (focusTracker != null) {
            focusTracker.setCurrent(item);
        }

        if (item != null) {
            for (int i = 0; i < groups.size; i++) {
                MappingGroup group = groups.get(i);
                group.setHighlighted(false);
            }

            item.setShapeFocus(true);
            currentItem = item;
            currentItem.focus();
            if (currentItem.isLooping()) {
                applyValue(null);
            }
        }
    }

    /**
     * Asks the current group for the next item on the axis. If it has none, steps to the following
     * group, asks it for an entry item, and repeats. Stops without moving at the last group, so
     * focus does not wrap.
     */
    private void moveForward(int axis) {
        // An item that consumes the input keeps focus. For example, the card item from
        // bindCardWithProvider swallows every horizontal step.
        if (currentItem != null && currentItem.handleInput(true, axis)) {
            return;
        }

        // Keeps groups.get in range; with no groups, max is 0, the loop condition fails and
        // nothing moves.
        clampIndex();
        int max = groups.size;
        while (currentIndex <= max - 1) {
            MappingGroup group = groups.get(currentIndex);
            MappingItem next = group.findNext(currentItem, axis);
            if (next != null) {
                activate(next);
                return;
            }
            if (currentIndex == max - 1) {
                break;
            }
            currentIndex++;
            next = groups.get(currentIndex).findEntry(currentItem, axis);
            if (next != null) {
                activate(next);
                return;
            }
        }
    }

    /**
     * Mirror of moveForward toward lower group indexes, stopping at group 0 instead of the last
     * group.
     */
    private void moveBackward(int axis) {
        if (currentItem != null && currentItem.handleInput(false, axis)) {
            return;
        }

        clampIndex();
        while (currentIndex >= 0 && currentIndex < groups.size) {
            MappingGroup group = groups.get(currentIndex);
            MappingItem next = group.findPrevious(currentItem, axis);
            if (next != null) {
                activate(next);
                return;
            }
            if (currentIndex == 0) {
                break;
            }
            currentIndex--;
            next = groups.get(currentIndex).findEntry(currentItem, axis);
            if (next != null) {
                activate(next);
                return;
            }
        }
    }

    private void clampIndex() {
        // Keep the current group index within the bounds of the group list.
        int groupCount = groups.size;
        // With no groups the index parks at 0; with 3 groups, an index of 5 becomes 2.
        if (groupCount <= 0) {
            currentIndex = 0;
            return;
        }
        if (currentIndex >= groupCount) {
            currentIndex = groupCount - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /**
     * value is TRUE on confirm press, FALSE on release, and null when a looping item is activated.
     * It reaches ControllerManager.trigger together with the focused item.
     */
    private void applyValue(Boolean value) {
        if (currentItem != null) {
            Boolean req = currentItem.queryValue();
            // A valued item that declines the value loses focus and hands over to the next item.
            if (req != null && !req.booleanValue()) {
                // clearFocus drops the focused flag without calling onBlur, so handleInput returns
                // false and moveForward cannot be swallowed by the declining item. If a next item
                // is found, activate then runs unfocus and onBlur on it.
                currentItem.clearFocus();
                int axis = groups.get(currentIndex).getAxis();
                moveForward(axis);
                return;
            }
        }
        if (currentItem != null) {
            ControllerManager.trigger(currentItem, value);
        }
    }

    private void moveForwardX() {
        moveForward(ControlAction.HORIZONTAL);
    }

    private void moveBackwardX() {
        moveBackward(ControlAction.HORIZONTAL);
    }

    private void moveForwardY() {
        moveForward(ControlAction.VERTICAL);
    }

    private void moveBackwardY() {
        moveBackward(ControlAction.VERTICAL);
    }

    /**
     * Activates the item returned by the first group whose findItem matches, and makes that group
     * current so later navigation starts there. Does nothing if no group matches.
     */
    public void focusItem(MappingItem item) {
        for (int i = 0; i < groups.size; i++) {
            MappingGroup group = groups.get(i);
            MappingItem next = group.findItem(item);
            if (next != null) {
                currentIndex = i;
                activate(next);
                break;
            }
        }
    }

    /**
     * Same as focusItem, but looks the item up by its target object through findByTarget.
     */
    public void focusByTarget(Object target) {
        for (int i = 0; i < groups.size; i++) {
            MappingGroup group = groups.get(i);
            MappingItem next = group.findByTarget(target);
            if (next != null) {
                currentIndex = i;
                activate(next);
                break;
            }
        }
    }

    protected InputMapper setFocusTracker(InputFocus focusTracker) {
        this.focusTracker = focusTracker;

        return this;
    }

    public InputMapper setGroup(MappingGroup group) {
        this.group = group;

        return this;
    }

    public InputMapper selectGroup(int index) {
        return setGroup(getGroup(index));
    }

    public InputMapper setInitialItem(MappingItem initialItem) {
        this.initialItem = initialItem;
        this.pendingTarget = null;

        return this;
    }

    public InputMapper setInitialTarget(Object target) {
        this.pendingTarget = target;
        this.initialItem = null;
        return this;
    }

    public InputMapper setActive(boolean active) {
        this.active = active;

        return this;
    }

    public InputMapper setScene(BaseScene scene) {
        this.scene = scene;

        return this;
    }

    public InputMapper setPaused(boolean paused) {
        this.paused = paused;

        return this;
    }

    /**
     * Returns the group rather than the mapper, so the caller can keep configuring it.
     */
    public MappingGroup addGroup(MappingGroup group) {
        groups.add(group);

        return group;
    }

    public InputMapper addCallback(int keyCode, Callback<Boolean> callback) {
        return addCallbackWithFlag(keyCode, false, callback);
    }

    public InputMapper addCallbackWithFlag(int keyCode, boolean hasFlag, Callback<Boolean> callback) {
        callbacks.put(keyCode, new Pair<>(hasFlag, callback));

        return this;
    }

    public InputMapper bindCard(final CardCarousel<?> carousel) {
        return bindCardWithProvider(carousel, null);
    }

    /**
     * Wires a card carousel into navigation. Page and left/right keys move the carousel selection
     * by one, confirm press and release go to the selected card, and a shapeless item switches the
     * carousel's interactivity. With rootBinding the item joins that binding; otherwise it gets
     * its own horizontal group and becomes the initial item.
     */
    public InputMapper bindCardWithProvider(final CardCarousel<?> carousel, ControlBinding rootBinding) {
        InputMapper current = setPaused(false);
        current.addCallback(InputKeys.previousPage(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pPromise) {
                if (!carousel.isInteractive()) {
                    return;
                }
                carousel.moveSelection(-1, false);
            }
        });
        current.addCallback(InputKeys.nextPage(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pPromise) {
                if (!carousel.isInteractive()) {
                    return;
                }
                carousel.moveSelection(1, false);
            }
        });
        // Left and right need callbacks too, because the card item consumes horizontal navigation.
        // Trace with the card item focused: left calls moveBackwardX, handleInput returns true,
        // focus is unchanged, so this callback runs moveSelection(-1).
        current.addCallback(InputKeys.left(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pPromise) {
                if (!carousel.isInteractive()) {
                    return;
                }
                carousel.moveSelection(-1, false);
            }
        });
        current.addCallback(InputKeys.right(), new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pPromise) {
                if (!carousel.isInteractive()) {
                    return;
                }
                carousel.moveSelection(1, false);
            }
        });
        // Flagged, so pPromise is true on press and false on release.
        current.addCallbackWithFlag(InputKeys.confirm(), true, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean pPromise) {
                if (!carousel.isInteractive()) {
                    return;
                }
                CardSelectorSprite card = carousel.selectedItem();
                if (card != null) {
                    card.applyToSelected(pPromise);
                }
            }
        });
        // With no shape, the item stays available while selectable, and its position getters
        // return the reset values.
        MappingItem cardItem = MappingItem.createFor(null);
        cardItem.setCallback(new MappingItem.FocusListener() {
            @Override
            public void onFocus() {
                carousel.setSelection(0);
                carousel.setInteractive(true);
            }

            @Override
            public boolean onInput(boolean press, int axis) {
                // Every horizontal step is consumed. A vertical step is consumed only if the
                // selected card's stepSelection accepts it; otherwise focus may leave the
                // carousel.
                boolean consumed = axis == ControlAction.HORIZONTAL;
                if (!consumed && carousel.isInteractive()) {
                    CardSelectorSprite current = carousel.selectedItem();
                    consumed = current != null && current.stepSelection(press);
                }

                return consumed;
            }

            @Override
            public void onBlur() {
                carousel.clearSelection();
                carousel.setInteractive(false);
            }

            // createFor makes a plain item, so queryValue returns null and this false never makes
            // applyValue move focus.
            @Override
            public boolean canBlur() {
                return false;
            }
        });
        if (rootBinding != null) {
            rootBinding.add(cardItem);
        } else {
            ControlBinding binding = ControlBinding.create()
                    .setAction(ControlAction.HORIZONTAL)
                    .add(cardItem);
            MappingGroup cardGroup = MappingGroup.create()
                    .setAction(ControlAction.HORIZONTAL)
                    .add(binding);

            current.setInitialItem(cardItem)
                    .addGroup(cardGroup);
        }

        return this;
    }

    /**
     * Resets navigation only; callbacks, the initial item or target, the selected group and the
     * focus tracker are kept.
     */
    public void clear() {
        groups.clear();
        currentIndex = 0;
        currentItem = null;
    }

    public MappingGroup getGroup(int index) {
        return groups.get(index);
    }

    public BaseScene getScene() {
        return scene;
    }

    public void onKeyDown(final int keyCode, boolean onActiveScene) {
        if (InputKeys.shouldHandle(onActiveScene) == false) {
            return;
        }
        if (active == false) {
            return;
        }
        // All focus state is changed on the update thread, not on the caller's thread.
        RGame.getContext().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                boolean changedFocus = false;

                if (paused == false) {
                    MappingItem old = currentItem;
                    if (keyCode == InputKeys.up()) {
                        moveBackwardY();
                    } else if (keyCode == InputKeys.down()) {
                        moveForwardY();
                    } else if (keyCode == InputKeys.left()) {
                        moveBackwardX();
                    } else if (keyCode == InputKeys.right()) {
                        moveForwardX();
                    } else if (keyCode == InputKeys.confirm()) {
                        applyValue(Boolean.TRUE);
                    }
                    // Compared by reference, so activating any different item counts as a change,
                    // including the hand-over inside applyValue.
                    changedFocus = old != currentItem;
                }
                if (changedFocus) {
                    return;
                }
                // Only the key's own callback runs when navigation did not move the focus.
                for (int i = 0; i < callbacks.size(); i++) {
                    int key = callbacks.keyAt(i);
                    if (key != keyCode) {
                        continue;
                    }
                    Pair<Boolean, Callback<Boolean>> entry = callbacks.get(key);
                    // Flagged callbacks get true here and false from onKeyUp; unflagged ones get
                    // null here and nothing on release.
                    if (entry.first == false) {
                        entry.second.onCallback(null);
                    } else {
                        entry.second.onCallback(true);
                    }
                    break;
                }
            }
        });

    }

    public void onKeyUp(final int keyCode, boolean onActiveScene) {
        if (InputKeys.shouldHandle(onActiveScene) == false) {
            return;
        }
        if (active == false) {
            return;
        }
        RGame.getContext().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                boolean changedFocus = false;
                if (paused == false) {
                    MappingItem old = currentItem;
                    // Only confirm is handled on release; arrow keys act on press only.
                    if (keyCode == InputKeys.confirm()) {
                        applyValue(Boolean.FALSE);
                    }
                    changedFocus = old != currentItem;
                }
                if (changedFocus) {
                    return;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    int key = callbacks.keyAt(i);
                    if (key != keyCode) {
                        continue;
                    }
                    Pair<Boolean, Callback<Boolean>> entry = callbacks.get(key);
                    // Unflagged callbacks ignore key release.
                    if (entry.first == true) {
                        entry.second.onCallback(false);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Prefers the explicit initial target or item. Otherwise focuses the first item of the
     * selected group's first binding, and does nothing if no group is selected. focusItem then
     * searches all groups for that item.
     */
    public void restoreFocus() {
        if (pendingTarget != null || initialItem != null) {
            if (pendingTarget != null) {
                focusByTarget(pendingTarget);
            }
            if (initialItem != null) {
                focusItem(initialItem);
            }
            return;
        }
        if (group != null) {
            ControlBinding binding = group.getBinding(0);
            if (binding != null) {
                MappingItem first = binding.getItem(0);
                if (first != null) {
                    focusItem(first);
                }
            }
        }
    }
}
