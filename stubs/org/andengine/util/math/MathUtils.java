// Stand-in for AndEngine's (GLES2) MathUtils: the angle conversion and distance the game calls.
package org.andengine.util.math;

public final class MathUtils {
	public static final float RAD_TO_DEG = 180.0f / (float) Math.PI;

	public static float radToDeg(final float pRad) {
		return MathUtils.RAD_TO_DEG * pRad;
	}

	public static float distance(final float pX1, final float pY1, final float pX2, final float pY2) {
		final float dX = pX2 - pX1;
		final float dY = pY2 - pY1;
		return (float) Math.sqrt(dX * dX + dY * dY);
	}
}
