/*
 * A rendering surface that sends generic motion and key events to a ControllerManager first and
 * passes to default view handling only the events the manager does not claim. Both constructors
 * make the view focusable so it receives key events. Window focus pauses or resumes device
 * monitoring, and a size change rebuilds the device map.
 */
package com.zensarel.game.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.andengine.opengl.view.RenderSurfaceView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class GameControllerView extends RenderSurfaceView {

	private ControllerManager inputController;

	public GameControllerView(Context context) {
		super(context);
		initController();
	}

	public GameControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initController();
	}

	private void initController() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Created in every constructor path, so a manager exists before any event arrives.
		inputController = new ControllerManager(getContext());
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (inputController.handleMotionEvent(event))
			return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (inputController.handleKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (inputController.handleKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-registers attached gamepads, reusing slots remembered by descriptor.
		inputController.reset();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		inputController.setActive(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void setGameControllerListener(ControllerListener listener) {
		inputController.setControllerListener(listener);
	}
}
