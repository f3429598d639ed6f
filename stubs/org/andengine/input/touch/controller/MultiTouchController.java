// Stand-in for AndEngine's (GLES2) MultiTouchController: one TouchEvent per pointer that goes down, moves or goes up
// (the pointer's own id and surface position); the stand-in Engine uses it by default.
package org.andengine.input.touch.controller;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class MultiTouchController implements ITouchController {
	private ITouchEventCallback mTouchEventCallback;

	@Override
	public void setTouchEventCallback(final ITouchEventCallback pTouchEventCallback) {
		this.mTouchEventCallback = pTouchEventCallback;
	}

	@Override
	public void onHandleMotionEvent(final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.onHandleTouchAction(TouchEvent.ACTION_DOWN, pMotionEvent, pMotionEvent.getActionIndex());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				this.onHandleTouchAction(TouchEvent.ACTION_UP, pMotionEvent, pMotionEvent.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				for (int i = pMotionEvent.getPointerCount() - 1; i >= 0; i--) {
					this.onHandleTouchAction(action, pMotionEvent, i);
				}
				break;
			default:
				break;
		}
	}

	private void onHandleTouchAction(final int pAction, final MotionEvent pMotionEvent, final int pPointerIndex) {
		if (this.mTouchEventCallback != null) {
			this.mTouchEventCallback.onTouchEvent(TouchEvent.obtain(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent));
		}
	}
}
