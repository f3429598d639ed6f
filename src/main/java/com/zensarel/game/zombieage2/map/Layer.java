package com.zensarel.game.zombieage2.map;

import java.util.ArrayList;

/**
 * One layer of a map file, its objects in file order. The layer's id in the file is its type:
 * 0 back image, 1 ground tiles, 2 base layer, 3 top layer, 5 front image (MapRender).
 */
public class Layer<T extends VisibleObject> {

    /**
     * Read back through getType, so the file id and the layer type are one value.
     */
    private int id;

    private ArrayList<T> objects = new ArrayList<T>();

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return id;
    }

    public ArrayList<T> getObjects() {
        return objects;
    }
}
