/*
 * Holds the slot number given to a controller, fixed at construction, together with the platform
 * InputDevice, which ControllerManager may fill in or replace later.
 */
package com.zensarel.game.controller;

import android.view.InputDevice;

public class ControllerDevice {
	private final int deviceId;
	private InputDevice device;

	public ControllerDevice(int deviceId) {
		this.deviceId = deviceId;
	}
	
	public int getDeviceId() {
		return deviceId;
	}
	
	public InputDevice getDevice() {
		return device;
	}
	
	public void setDevice(InputDevice device) {
		this.device = device;
	}
}
