// Stand-in for AndEngine's (GLES2) IOnAreaTouchListener: a scene-wide listener for touches on its touch areas that
// the area itself did not handle.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnAreaTouchListener {
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
}
