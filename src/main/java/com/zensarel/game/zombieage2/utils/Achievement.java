/*
 * Holds one achievement's display title and its progress flags; subclasses supply checkCondition,
 * and a manager assigns the index, moves the achievement to pending and then to completed.
 */
package com.zensarel.game.zombieage2.utils;

import android.content.Context;

public abstract class Achievement {

    private String title;
    private boolean completed;
    /**
     * Only setPending writes this flag, and only to true, so nothing here ever clears it.
     */
    private boolean pending;
    private int index;

    public abstract boolean checkCondition();

    public Achievement(Context context, int resId) {
        title = context.getString(resId);
        completed = false;
        pending = false;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setPending() {
        pending = true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void markCompleted() {
        this.completed = true;
    }
}
