/*
 * Holds one global float multiplier; setScale accepts any value unchecked.
 */
package app.math;

/**
 * Time-scale. <code>1</code> default
 */
public class TimeScale {
	private static float scale = 1f;

	public static float getScale() {
		return scale;
	}

	public static void setScale(float scale) {
		TimeScale.scale = scale;
	}
}
