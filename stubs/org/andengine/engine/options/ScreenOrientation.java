// Stand-in for AndEngine's (GLES2) ScreenOrientation: the orientation the activity asks for.
package org.andengine.engine.options;

import android.content.pm.ActivityInfo;

public enum ScreenOrientation {
	LANDSCAPE_FIXED(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
	LANDSCAPE_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
	PORTRAIT_FIXED(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
	PORTRAIT_SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	private final int mActivityInfoOrientation;

	private ScreenOrientation(final int pActivityInfoOrientation) {
		this.mActivityInfoOrientation = pActivityInfoOrientation;
	}

	public int getActivityInfoOrientation() {
		return this.mActivityInfoOrientation;
	}
}
