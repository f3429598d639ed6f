/*
 * Records one placed map object: an id, a position, and separate x and y scale factors. scale()
 * moves the position, for example when Map.applyScale maps file coordinates to screen ones.
 * copyFrom overwrites all five fields from another object.
 */
package com.zensarel.game.zombieage2.map;

public class VisibleObject {

    private int id;
    private float x;
    private float y;
    private float scaleX;
    private float scaleY;

    /**
     * Reads through the getters, so a subclass that overrides them supplies the copied values; a
     * null argument throws NullPointerException.
     */
    public void copyFrom(VisibleObject object) {
        id = object.getId();
        x = object.getX();
        y = object.getY();
        scaleX = object.getScaleX();
        scaleY = object.getScaleY();
    }

    public int getId() {
        return id;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Scales the position only: factor 2 turns (3, 4) into (6, 8), while scaleX and scaleY stay as
     * they were.
     */
    public void scale(float factor) {
        x *= factor;
        y *= factor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
