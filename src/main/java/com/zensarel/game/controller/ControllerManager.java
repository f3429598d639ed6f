/*
 * Tracks connected gamepads and joysticks and turns their input into ControllerListener calls.
 * Each system device id maps to a ControllerDevice holding a small slot number, and slots are
 * remembered by descriptor so a reconnecting controller can get its old number back. Motion events
 * are filtered by source and replayed through their batched history, then the current sample, with
 * a dead zone applied to each axis. InputManagerCompat device callbacks keep the map current, and
 * reset rebuilds it from the attached devices.
 */
package com.zensarel.game.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zensarel.game.controller.inputmanagercompat.InputManagerCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks gamepad and joystick devices and forwards their stick and button
 * input to a ControllerListener.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ControllerManager implements InputManagerCompat.InputDeviceListener {
	/**
	 * This counter is shared by all instances; its low three bits pick the next slot.
	 */
	private static int deviceCounter;
	private ControllerListener listener;
	private SparseArray<ControllerDevice> devices = new SparseArray<>();
	/**
	 * Maps a descriptor to the slot last given to a device with that descriptor.
	 */
	private Map<String, Integer> descriptorIds = new HashMap<>();
	private InputManagerCompat inputManager;

	/**
	 * Per system device id, whether each stick was away from rest at the last report.
	 */
	private SparseBooleanArray leftStickStates = new SparseBooleanArray();
	private SparseBooleanArray rightStickStates = new SparseBooleanArray();

	public ControllerManager(Context context) {
		inputManager = InputManagerCompat.InputManagerFactory.create(context);
		inputManager.registerInputDeviceListener(this, null);
	}

	/**
	 * Returns the value at historyPos, or the current value when historyPos is negative. It
	 * returns 0 when the device has no range for the axis or the magnitude is not above flat plus
	 * 0.2; with flat 0.05, 0.2 gives 0 but 0.3 passes through.
	 */
	private static float readAxis(MotionEvent event, InputDevice device,
			int axis, int historyPos) {
		InputDevice.MotionRange range = device.getMotionRange(axis,
				event.getSource());
		if (range != null) {
			final float flat = range.getFlat();
			final float value = historyPos < 0 ? event.getAxisValue(axis)
					: event.getHistoricalAxisValue(axis, historyPos);

			// Ignore axis values that are within the 'flat' region of the
			// joystick axis center.
			// A joystick at rest does not always report an absolute position to
			// (0,0).
			if (Math.abs(value) > flat + 0.2F) {
				return value;
			}
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private ControllerDevice getOrCreateDevice(int deviceId) {
		ControllerDevice device = devices.get(deviceId);
		if (device != null) {
			return device;
		}

		InputDevice inputDevice = InputDevice.getDevice(deviceId);
		Integer ids = null;
		String descriptor = null;
		if (inputDevice != null) {
			descriptor = inputDevice.getDescriptor();
			ids = descriptorIds.get(descriptor);
		}

		if (ids != null) {
			// See if it is already added, if so use a different id because
			// we have more than one controller with the same descriptor connected.
			int found = ids;
			int size = devices.size();
			for (int i = 0; i < size; ++i) {
				device = devices.valueAt(i);
				if (device.getDeviceId() == found) {
					descriptor = null;
					ids = null;
					break;
				}
			}
		}

		// A reused slot's descriptor entry is removed here and put back below with the same slot.
		if (ids != null) {
			device = new ControllerDevice(ids);
			if (descriptor != null) {
				descriptorIds.remove(descriptor);
			}
		} else {
			device = new ControllerDevice(allocateSlot());
		}

		devices.append(deviceId, device);
		device.setDevice(inputDevice);
		// The descriptor is null when the device is unknown or its remembered slot is in use, so
		// no mapping is recorded then.
		if (descriptor != null) {
			descriptorIds.put(descriptor, device.getDeviceId());
		}
		return device;
	}

	/**
	 * Cycles through 1 to 7 and skips 0. With deviceCounter 7 a call returns 7 and leaves 8; the
	 * next sees 8 & 7 = 0, returns slot 1 and leaves the counter at 10.
	 */
	private static int allocateSlot() {
		int increment = deviceCounter & 0x07;

		if (increment == 0) {
			++increment;
			++deviceCounter;
		}

		++deviceCounter;
		return increment; // Slot 0 is never handed out
	}

	/**
	 * Reads one sample, the history index i or the current sample when i is negative. The left
	 * stick falls back to the hat axes when its main axis reads 0, and the right stick uses Z and
	 * RZ.
	 */
	private void processMotion(ControllerDevice device, MotionEvent event,
			int i) {
		// readAxis dereferences the device, so an entry created without one takes the event's
		// device.
		if (device.getDevice() == null) {
			device.setDevice(event.getDevice());
		}
		InputDevice inputDevice = device.getDevice();
		final float lX;
		final float rX;
		final float lY;
		final float rY;
		float val = readAxis(event, inputDevice, MotionEvent.AXIS_X, i);
		lX = val != 0 ? val : readAxis(event, inputDevice, MotionEvent.AXIS_HAT_X, i);
		rX = readAxis(event, inputDevice, MotionEvent.AXIS_Z, i);
		val = readAxis(event, inputDevice, MotionEvent.AXIS_Y, i);
		lY = val != 0 ? val : readAxis(event, inputDevice, MotionEvent.AXIS_HAT_Y, i);
		rY = readAxis(event, inputDevice, MotionEvent.AXIS_RZ, i);

		final boolean leftMoved = (lX != 0 || lY != 0);
		final boolean rightMoved = (rX != 0 || rY != 0);
		// Report once more after a stick returns to rest so the listener sees it
		final int stickId = event.getDeviceId();
		// Rest states are keyed by system device id rather than by slot.
		final boolean left = (leftMoved || leftStickStates.get(stickId));
		final boolean right = (rightMoved || rightStickStates.get(stickId));
		leftStickStates.put(stickId, leftMoved);
		rightStickStates.put(stickId, rightMoved);

		if (listener != null) {
			if (left) {
				listener.onLeftStickMoved(device, lX, lY);
			}
			if (right) {
				listener.onRightStickMoved(device, rX, rY);
			}
		}
	}

	private void removeDevice(int deviceId) {
		devices.remove(deviceId);
	}

	/**
	 * Creates entries only for attached devices whose sources include all the gamepad or joystick
	 * bits.
	 */
	void registerGamepads() {
		for (int i : inputManager.getInputDeviceIds()) {
			int sources = inputManager.getInputDevice(i).getSources();
			if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
					|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
				getOrCreateDevice(i);
			}
		}
	}

	/**
	 * Every event goes to the input manager first. Only ACTION_MOVE events from gamepad or
	 * joystick sources with a device id other than -1 are claimed; anything else returns false so
	 * default handling runs.
	 */
	public boolean handleMotionEvent(MotionEvent event) {
		inputManager.onMotionEvent(event);
		final int source = event.getSource();
		if (((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
				|| ((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				final int id = event.getDeviceId();
				if (-1 != id) {
					ControllerDevice controller = getOrCreateDevice(id);
					return handleMotionHistory(controller, event);
				}
			}
		}
		return false;
	}

	/**
	 * Batched samples are processed oldest first and the current sample last, so the listener sees
	 * positions in time order.
	 */
	public boolean handleMotionHistory(ControllerDevice controller,
			MotionEvent event) {
		final int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; ++i) {
			processMotion(controller, event, i);
		}
		processMotion(controller, event, -1);
		return true;
	}

	/**
	 * Only keys from devices reporting gamepad or joystick sources reach the listener.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		final int id = event.getDeviceId();
		if (id != -1) {
			InputDevice device = inputManager.getInputDevice(id);
			if (device != null) {
				int sources = device.getSources();
				if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
						|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
					ControllerDevice controller = getOrCreateDevice(id);
					if (listener != null) {
						if (listener.onButtonDown(controller, keyCode)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * No source check is made here, so any key release with a device id creates an entry and
	 * reaches the listener.
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		final int id = event.getDeviceId();
		if (id != -1) {
			ControllerDevice controller = getOrCreateDevice(id);
			if (listener != null) {
				if (listener.onButtonUp(controller, keyCode)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setActive(boolean active) {
		if (active) {
			inputManager.onResume();
		} else {
			inputManager.onPause();
		}
	}

	/**
	 * Clears the id map but keeps descriptor slots and stick states, so re-registered controllers
	 * get their remembered slots back.
	 */
	public void reset() {
		devices.clear();
		registerGamepads();
	}

	public void setControllerListener(ControllerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		getOrCreateDevice(deviceId);
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		ControllerDevice device = getOrCreateDevice(deviceId);
		// Refreshes the stored InputDevice so later motion ranges come from the changed device.
		device.setDevice(InputDevice.getDevice(deviceId));
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		// Only the id entry is dropped; the descriptor slot stays, so a returning controller can
		// get the same slot.
		removeDevice(deviceId);
	}
}
