// Stand-in for AndEngine's (GLES2) EaseExponentialOut ease curve (f(t) = 1 - 2^(-10 t)).
package org.andengine.util.modifier.ease;

public class EaseExponentialOut implements IEaseFunction {
	private static EaseExponentialOut INSTANCE;

	private EaseExponentialOut() {
	}

	public static EaseExponentialOut getInstance() {
		if (EaseExponentialOut.INSTANCE == null) {
			EaseExponentialOut.INSTANCE = new EaseExponentialOut();
		}
		return EaseExponentialOut.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A duration of zero or less counts as finished here; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return t >= 1 ? 1 : (float) (1 - Math.pow(2, -10 * t));
	}
}
