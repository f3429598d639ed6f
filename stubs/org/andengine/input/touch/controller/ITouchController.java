// Stand-in for AndEngine's (GLES2) ITouchController: turns MotionEvents into TouchEvents for its callback.
package org.andengine.input.touch.controller;

import android.view.MotionEvent;

public interface ITouchController {
	public void setTouchEventCallback(final ITouchEventCallback pTouchEventCallback);

	public void onHandleMotionEvent(final MotionEvent pMotionEvent);
}
