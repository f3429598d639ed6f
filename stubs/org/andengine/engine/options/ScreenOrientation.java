// Stand-in for AndEngine's (GLES2) ScreenOrientation: the orientation the activity asks for.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
	/**
	 * Only this constant exists in this stub; AndEngine also has the fixed and portrait
	 * orientations.
	 */
	LANDSCAPE_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

	private final int mActivityInfoOrientation;

	private ScreenOrientation(final int pActivityInfoOrientation) {
		this.mActivityInfoOrientation = pActivityInfoOrientation;
	}

	public int getActivityInfoOrientation() {
		return this.mActivityInfoOrientation;
	}
}
