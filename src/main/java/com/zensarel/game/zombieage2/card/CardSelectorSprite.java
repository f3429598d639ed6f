/*
 * Keeps an ordered list of focusable entries on a card sprite and moves one focus index through
 * them, skipping entries that are null or not available. selectFirst resets the index and scrolls
 * forward, and stepSelection moves either way and reports whether an entry still has focus.
 * Stepping past either end clears the focus. refreshSelection keeps each entry's focus flag in
 * line with the index, and applyToSelected passes the focused entry with a state to
 * ControllerManager.trigger. Subclasses call addEntry, and the order of those calls is the order
 * stepping visits the entries.
 */
package com.zensarel.game.zombieage2.card;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class CardSelectorSprite extends UncoloredSprite implements SelectableCard {
    private Array<MappingItem> items = new Array();

    /**
     * Focused entry index, or -1 for none; it starts at 0, so selectFirst is the way to get a
     * defined start.
     */
    private int selectedIndex;

    public CardSelectorSprite(ITextureRegion pTextureRegion) {
        super(0, 0, pTextureRegion, RGame.vbo);
    }

    private boolean isIndexValid() {
        final int count = items.size;
        return selectedIndex >= 0 && selectedIndex < count;
    }

    private void scrollSelection(boolean forward) {
        // Slot 0 of both arrays is the forward case and slot 1 the backward one.
        int[] boundaries = {items.size - 1, 0};
        int[] stepDelta = {1, -1};

        int offset = forward ? 0 : 1;
        int boundary = boundaries[offset];
        int step = stepDelta[offset];

        // Multiplying by the step lets one test serve both ways: backward, with boundary 0, runs
        // while -selectedIndex < 0, that is while selectedIndex > 0.
        while (selectedIndex * step < boundary) {
            selectedIndex += step;

            if (!isIndexValid()) {
                break;
            }

            MappingItem entry = items.get(selectedIndex);

            if (entry != null && entry.isAvailable()) {
                refreshSelection();
                return;
            }
        }
        // Reached when no available entry lies ahead, such as stepping forward from the last
        // entry; focus is dropped, not kept.
        clearSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < items.size; i++) {
            MappingItem mappingItem = items.get(i);

            if (i == selectedIndex) {
                mappingItem.setShapeFocus(true);
            } else {
                mappingItem.setShapeFocus(false);
            }
        }
    }

    protected void addEntry(MappableShape mappableShape) {
        if (mappableShape == null) {
            return;
        }

        items.add(MappingItem.createFor(mappableShape));
    }

    public boolean stepSelection(boolean next) {
        scrollSelection(next);
        return isIndexValid();
    }

    public void selectFirst() {
        // -1 makes the forward scroll test index 0 first.
        selectedIndex = -1;
        scrollSelection(true);
    }

    public void applyToSelected(Boolean pState) {
        if (!isIndexValid()) {
            return;
        }

        MappingItem mappingItem = items.get(selectedIndex);
        ControllerManager.trigger(mappingItem, pState);
    }

    public void registerTouchAreas(Scene scene) {
    }

    public void clearSelection() {
        selectedIndex = -1;
        refreshSelection();
    }
}
