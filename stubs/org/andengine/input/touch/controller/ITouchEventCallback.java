// Stand-in for AndEngine's (GLES2) ITouchEventCallback: receives the TouchEvents a touch controller makes (the Engine).
package org.andengine.input.touch.controller;

import org.andengine.input.touch.TouchEvent;

public interface ITouchEventCallback {
	public boolean onTouchEvent(final TouchEvent pTouchEvent);
}
