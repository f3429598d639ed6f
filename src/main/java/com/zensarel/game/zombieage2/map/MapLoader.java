/*
 * Turns a map file named by the caller into a Map object. It reads the file text through the game
 * context and parses the JSON into layers of visible objects plus one obstacle layer. It then
 * scales all positions by the game's global factor and keeps the result in a cache keyed by file
 * name. Repeat loads return the same already-scaled instance.
 */
package com.zensarel.game.zombieage2.map;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FileUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLoader {

    /**
     * Holds only successfully parsed maps. Hashtable rejects null keys, so loadMap(null) throws
     * NullPointerException.
     */
    private Hashtable<String, Map> mapCache = new Hashtable<String, Map>();

    /**
     * Every key is read with a getter that throws when the key is missing or has the wrong type.
     * Any such error makes the whole map null rather than partly filled.
     */
    private Map parseMap(String json) {
        Map map = null;
        try {
            JSONObject mapObj = new JSONObject(json);

            map = new Map();
            map.setName(mapObj.getString("name"));
            map.setImage(mapObj.getString("img"));

            JSONArray images = mapObj.getJSONArray("simages");
            for (int i = 0; i < images.length(); i++) {
                map.getImages().add(images.getString(i));
            }

            JSONArray layers = mapObj.getJSONArray("sLayers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layerObj = layers.getJSONObject(i);
                Layer<VisibleObject> layer = new Layer<VisibleObject>();
                layer.setId(layerObj.getInt("id"));
                JSONArray objects = layerObj.getJSONArray("obj");
                for (int j = 0; j < objects.length(); j++) {
                    JSONObject objectObj = objects.getJSONObject(j);
                    VisibleObject object = new VisibleObject();
                    object.setId(objectObj.getInt("id"));
                    object.setX((float) objectObj.getDouble("x"));
                    object.setY((float) objectObj.getDouble("y"));

                    // Stored as read; the later applyScale changes only x and y, not these.
                    object.setScaleX((float) objectObj.getDouble("sx"));
                    object.setScaleY((float) objectObj.getDouble("sy"));
                    layer.getObjects().add(object);
                }
                map.addLayer(layer);
            }

            JSONObject obstacles = mapObj.getJSONObject("obstacles");
            // The obstacles object is required. Its id goes into the obstacle layer the Map
            // already created, rather than a new layer.
            map.getObstacles().setId(obstacles.getInt("id"));
            JSONArray objects = obstacles.getJSONArray("obj");
            for (int i = 0; i < objects.length(); i++) {
                JSONObject objectObj = objects.getJSONObject(i);
                ObstacleObject obstacle = new ObstacleObject();
                obstacle.setId(objectObj.getInt("id"));
                obstacle.setX((float) objectObj.getDouble("x"));
                obstacle.setY((float) objectObj.getDouble("y"));
                obstacle.setScaleX((float) objectObj.getDouble("sx"));
                obstacle.setScaleY((float) objectObj.getDouble("sy"));

                obstacle.setHp(objectObj.getInt("hp"));
                obstacle.setType(objectObj.getInt("type"));
                obstacle.setFix(objectObj.getInt("fix"));

                map.getObstacles().getObjects().add(obstacle);
            }

        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }

        return map;
    }

    /**
     * A cache hit returns the same shared, already-scaled instance, so callers that change it
     * affect later loads. A failed read or parse is not cached, so the next call tries again.
     */
    public Map loadMap(String mapName) {
        Map map = mapCache.get(mapName);
        if (map != null) {
            return map;
        }
        String json = FileUtils.readFile(RGame.getContext(),
                mapName);
        if (json != null) {
            map = parseMap(json);
        }
        if (map != null) {
            // Scaling happens before caching, so each map is scaled exactly once. With factor 0.5,
            // an object at x = 100 in the file ends up at x = 50.
            map.applyScale(RGame.SCALE_FACTOR);
            mapCache.put(mapName, map);
        }
        return map;
    }
}
