/*
 * Parses a sprite sheet description from JSON: name, fps, size and base width, the bitmap names
 * under "bitmap", then each entry of "animations" through AnimationData. The second constructor
 * passes half the sheet height to AnimationData, so every node's y is shifted down by that amount.
 * Any error is printed, and the object is left filled up to the failing key.
 */
package com.zensarel.game.fw.sprite;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpriteSheetData {
	public String name;
	public float fps;
	public int width;
	public int height;
	public float baseWidth;
	public String bitmaps[];
	public AnimationData animations[];
	
	public SpriteSheetData (JSONObject dataObject) {
		try {
			name = dataObject.getString("name");
		    fps = (float)dataObject.getDouble("fps");
		    width = dataObject.getInt("width");
		    height = dataObject.getInt("height");
		    baseWidth = (float)dataObject.getDouble("baseWidth");
		    
		    JSONArray bitmapsArray = dataObject.getJSONArray("bitmap");
		    bitmaps = new String[bitmapsArray.length()];
		    for (int i=0; i<bitmaps.length; i++) {
		    	bitmaps[i] = bitmapsArray.getString(i);
			}
		    
		    JSONArray animationsArray = dataObject.getJSONArray("animations");
		    animations = new AnimationData[animationsArray.length()];
		    for (int i=0; i<animations.length; i++) {
		    	// An animation that fails to parse is still stored, with whatever fields it got,
		    	// because AnimationData catches its own errors.
		    	animations[i] = new AnimationData(animationsArray.getJSONObject(i));
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SpriteSheetData (JSONObject dataObject, boolean inverseAxisY) {
		try {
			name = dataObject.getString("name");
		    fps = (float)dataObject.getDouble("fps");
		    width = dataObject.getInt("width");
		    height = dataObject.getInt("height");
		    baseWidth = (float)dataObject.getDouble("baseWidth");
		    
		    JSONArray bitmapsArray = dataObject.getJSONArray("bitmap");
		    bitmaps = new String[bitmapsArray.length()];
		    for (int i=0; i<bitmaps.length; i++) {
		    	bitmaps[i] = bitmapsArray.getString(i);
			}
		    
		    JSONArray animationsArray = dataObject.getJSONArray("animations");
		    animations = new AnimationData[animationsArray.length()];
		    for (int i=0; i<animations.length; i++) {
		    	// height is read before this loop: a sheet 200 high subtracts 100 from each node's
		    	// y. If the lines were reordered, the shift would be 0.
		    	animations[i] = new AnimationData(animationsArray.getJSONObject(i), 0.5f * height);
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
