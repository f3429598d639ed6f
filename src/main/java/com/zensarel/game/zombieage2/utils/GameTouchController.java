/*
 * Clears the TV-mode override on every touch event, then passes the event to the standard
 * multi-touch handling.
 */
package com.zensarel.game.zombieage2.utils;

import android.view.MotionEvent;

import org.andengine.input.touch.controller.MultiTouchController;

public class GameTouchController extends MultiTouchController {

	@Override
	public void onHandleMotionEvent(MotionEvent pMotionEvent) {
		UiModeUtils.setTvModeOverride(false);
		super.onHandleMotionEvent(pMotionEvent);
	}
}
