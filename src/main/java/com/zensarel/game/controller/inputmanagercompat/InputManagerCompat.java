package com.zensarel.game.controller.inputmanagercompat;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Input device access for the controller layer, handed on to Android's InputManager, which
 * reports devices and their changes itself. The device listener is detached while paused.
 */
public class InputManagerCompat {

	public interface InputDeviceListener {
		void onInputDeviceAdded(int deviceId);

		void onInputDeviceChanged(int deviceId);

		void onInputDeviceRemoved(int deviceId);
	}

	public static class InputManagerFactory {
		public static InputManagerCompat create(Context context) {
			return new InputManagerCompat(context);
		}
	}

	private final InputManager inputManager;
	private InputManager.InputDeviceListener deviceListener;
	private Handler handler;
	private boolean paused;

	private InputManagerCompat(Context context) {
		inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
	}

	public InputDevice getInputDevice(int id) {
		return inputManager.getInputDevice(id);
	}

	public int[] getInputDeviceIds() {
		return inputManager.getInputDeviceIds();
	}

	/**
	 * One listener at a time: a later call replaces the earlier listener.
	 */
	public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
		// The old listener is removed first so the platform never holds two of ours.
		if (deviceListener != null) {
			inputManager.unregisterInputDeviceListener(deviceListener);
		}
		// Kept so that onResume can register again with the same handler.
		this.handler = handler;
		deviceListener = new InputManager.InputDeviceListener() {
			@Override
			public void onInputDeviceAdded(int deviceId) {
				listener.onInputDeviceAdded(deviceId);
			}

			@Override
			public void onInputDeviceChanged(int deviceId) {
				listener.onInputDeviceChanged(deviceId);
			}

			@Override
			public void onInputDeviceRemoved(int deviceId) {
				listener.onInputDeviceRemoved(deviceId);
			}
		};
		// While paused, the listener is only stored; onResume registers it.
		if (!paused) {
			inputManager.registerInputDeviceListener(deviceListener, handler);
		}
	}

	/**
	 * The platform reports device changes itself, so motion events need no polling here.
	 */
	public void onMotionEvent(MotionEvent event) {
	}

	public void onPause() {
		// Checking paused keeps a second onPause from unregistering twice.
		if (!paused && deviceListener != null) {
			inputManager.unregisterInputDeviceListener(deviceListener);
		}
		paused = true;
	}

	public void onResume() {
		// Only a listener that was detached by onPause is put back. One registered while paused
		// was never attached.
		if (paused && deviceListener != null) {
			inputManager.registerInputDeviceListener(deviceListener, handler);
		}
		paused = false;
	}
}
