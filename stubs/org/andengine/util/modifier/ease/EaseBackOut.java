// Stand-in for AndEngine's (GLES2) EaseBackOut ease curve (overshoots the end: f(t) = u^2 ((s + 1) u + s) + 1, u = t - 1, s = 1.70158).
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
	private static EaseBackOut INSTANCE;

	private EaseBackOut() {
	}

	public static EaseBackOut getInstance() {
		if (EaseBackOut.INSTANCE == null) {
			EaseBackOut.INSTANCE = new EaseBackOut();
		}
		return EaseBackOut.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A zero duration counts as done; AndEngine's divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return (t - 1) * (t - 1) * ((1.70158f + 1) * (t - 1) + 1.70158f) + 1;
	}
}
