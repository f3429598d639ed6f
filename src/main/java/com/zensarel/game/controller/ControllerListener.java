/*
 * Callbacks ControllerManager uses to report stick positions and button presses; a true return
 * from a button callback marks the key event as handled.
 */
package com.zensarel.game.controller;

@SuppressWarnings("unused")
public interface ControllerListener {

	public void onLeftStickMoved(ControllerDevice device, float xAxis, float yAxis);

	public void onRightStickMoved(ControllerDevice device, float xAxis, float yAxis);

	public boolean onButtonDown(ControllerDevice device, int keyCode);

	public boolean onButtonUp(ControllerDevice device, int keyCode);
}
