/*
 * Holds one parsed level: its name, background image, extra image names, and visible layers split
 * into base, top and the rest. It also holds the obstacle layer and a scale value. MapLoader fills
 * it from JSON and then calls applyScale once to move every object's position into screen scale.
 */
package com.zensarel.game.zombieage2.map;

import java.util.ArrayList;

public class Map {

    private String name;
    private String image;

    private Layer<VisibleObject> baseLayer;
    private Layer<VisibleObject> topLayer;

    private ArrayList<Layer<VisibleObject>> layers = new ArrayList<Layer<VisibleObject>>();

    private Layer<ObstacleObject> obstacles = new Layer<ObstacleObject>();

    private ArrayList<String> images = new ArrayList<String>();

    /**
     * Starts at -1 until setScale is called. applyScale multiplies whatever is held: after
     * setScale(1), applyScale(1.5f) gives 1.5.
     */
    private float scale = -1;

    /**
     * -1 means the id has not been worked out yet; getId computes it on first use and caches it.
     */
    private int mapId = -1;

    /**
     * Copies the entries one by one, so later changes to the passed list do not show up in this
     * map's list.
     */
    public void addImages(ArrayList<String> images) {
        for (int i = 0; i < images.size(); i++) {
            this.images.add(images.get(i));
        }
    }

    /**
     * Layer 2 is the base layer (objects that scroll in with the map) and layer 3 the top layer
     * (drawn over the actors); the others are drawn by type from the layer list.
     */
    public void addLayer(Layer<VisibleObject> layer) {
        if (layer.getType() == 2) {
            // Only one base layer is kept; a later type-2 layer replaces an earlier one. The same
            // holds for type 3 below.
            baseLayer = layer;
        } else if (layer.getType() == 3) {
            topLayer = layer;
        } else {
            layers.add(layer);
        }
    }

    public Layer<VisibleObject> getBaseLayer() {
        return baseLayer;
    }

    public Layer<VisibleObject> getTopLayer() {
        return topLayer;
    }

    public int getId() {
        if (mapId < 0) {
            // For a name such as "level_map12", indexOf gives 6, so the substring from 9 is "12"
            // and the id is 12. Text after the digits makes parseInt throw NumberFormatException.
            mapId = Integer.parseInt(name.substring(name.indexOf("map") + 3));
        }
        return mapId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public Layer<ObstacleObject> getObstacles() {
        return obstacles;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<Layer<VisibleObject>> getLayers() {
        return layers;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Multiplies only the x and y of every object in the base, obstacle, other and top layers;
     * per-object scaleX and scaleY are left alone. Example: factor 1.5 moves a node at (10, 20) to
     * (15, 30).
     */
    public void applyScale(float factor) {
        float tx = factor;
        if (baseLayer != null) {
            for (VisibleObject node : baseLayer.getObjects()) {
                node.scale(tx);
            }
        }

        if (obstacles != null) {
            for (VisibleObject node : obstacles.getObjects()) {
                node.scale(tx);
            }
        }

        if (layers != null) {
            for (Layer<VisibleObject> layer : layers) {
                for (VisibleObject node : layer.getObjects()) {
                    node.scale(tx);
                }
            }
        }
        if (topLayer != null) {
            for (VisibleObject node : topLayer.getObjects()) {
                node.scale(tx);
            }
        }

        // Calling this twice compounds the factor on both positions and scale, so a map must be
        // scaled only once.
        scale *= factor;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObstacles(Layer<ObstacleObject> obstacle) {
        this.obstacles = obstacle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
