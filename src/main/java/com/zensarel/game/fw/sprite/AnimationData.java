/*
 * Parses one named animation from JSON into a two-level array: the outer index is a frame and the
 * inner index is a node within it. Each node is a JSON array whose first entry is an image index,
 * followed by up to six optional values: x, y, rotation, scaleX, scaleY and alpha. The second
 * constructor subtracts a fixed amount from every node's y, including the default of zero. Parse
 * errors are caught and printed, so a failed parse leaves the fields only partly filled.
 */
package com.zensarel.game.fw.sprite;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationData {
	public String name;
	public FrameData frames[][];
	
	/**
	 * Only the outer array is sized here; each frame's inner array stays null until the caller
	 * fills it, and logAnimation throws on a null row.
	 */
	public AnimationData (String sName, int iFrame) {
		name = sName;
		frames = new FrameData[iFrame][];
	}

	public AnimationData (JSONObject dataObject) {
		try {
			
			name = dataObject.getString("name");
			JSONArray framesArray = dataObject.getJSONArray("frames");
			frames = new FrameData[framesArray.length()][];
			for (int i=0; i<frames.length; i++) {
				JSONArray frameArray = framesArray.getJSONArray(i);
				frames[i] = new FrameData[frameArray.length()];
				for (int j=0; j<frames[i].length; j++) {
					JSONArray nodeArray = frameArray.getJSONArray(j);
					// This counts the entries after the image index: the node [4, 10, 20] gives 2,
					// so x is 10, y is 20, rotation is 0, and scaleX, scaleY and alpha are 1.
					int length = nodeArray.length()-1;
					int imageIndex = nodeArray.getInt(0);
					float x = length>=1 ? (float)nodeArray.getDouble(1) : 0;
					float y = length>=2 ? (float)nodeArray.getDouble(2) : 0;
					float rotation = length>=3 ? (float)nodeArray.getDouble(3) : 0;
					float scaleX = length>=4 ? (float)nodeArray.getDouble(4) : 1;
					float scaleY = length>=5 ? (float)nodeArray.getDouble(5) : 1;
					float alpha = length>=6 ? (float)nodeArray.getDouble(6) : 1;
					frames[i][j] = new FrameData(imageIndex, x, y, rotation, scaleX, scaleY, alpha);
				}
			}
			
		} catch (Exception e) {
			// The exception is swallowed, so frames may hold null rows or null nodes from the
			// point where parsing stopped.
			e.printStackTrace();
		}
	}
	public AnimationData (JSONObject dataObject, float moreHeight) {
		try {
			
			name = dataObject.getString("name");
			JSONArray framesArray = dataObject.getJSONArray("frames");
			frames = new FrameData[framesArray.length()][];
			for (int i=0; i<frames.length; i++) {
				JSONArray frameArray = framesArray.getJSONArray(i);
				frames[i] = new FrameData[frameArray.length()];
				for (int j=0; j<frames[i].length; j++) {
					JSONArray nodeArray = frameArray.getJSONArray(j);
					int length = nodeArray.length()-1;
					int imageIndex = nodeArray.getInt(0);
					float x = length>=1 ? (float)nodeArray.getDouble(1) : 0;
					// The shift also applies when y is absent: with moreHeight 32, the node [4,
					// 10] gets y = -32.
					float y = length>=2 ? (float)nodeArray.getDouble(2)-moreHeight : -moreHeight;
					float rotation = length>=3 ? (float)nodeArray.getDouble(3) : 0;
					float scaleX = length>=4 ? (float)nodeArray.getDouble(4) : 1;
					float scaleY = length>=5 ? (float)nodeArray.getDouble(5) : 1;
					float alpha = length>=6 ? (float)nodeArray.getDouble(6) : 1;
					frames[i][j] = new FrameData(imageIndex, x, y, rotation, scaleX, scaleY, alpha);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void logAnimation() {
		// This needs frames and every node to be filled; after a failed parse it throws a
		// NullPointerException.
		Log.i("TestAnimation", "Name = " + name + " - size = " + frames.length);
		for (int i=0; i<frames.length; i++) {
			Log.i("TestAnimation", "Frame = " + i);
			for (int j=0; j<frames[i].length; j++) {
				Log.i("TestAnimation", "Node = " + j + " - Detail = " + frames[i][j].spriteIndex + " - " + frames[i][j].x + " - " + frames[i][j].y + " - " + frames[i][j].rotation + " - " + frames[i][j].scaleX + " - " + frames[i][j].scaleY + " - " + frames[i][j].alpha + " - ");
			}
		}
	}
}
