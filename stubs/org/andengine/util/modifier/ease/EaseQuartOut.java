// Stand-in for AndEngine's (GLES2) EaseQuartOut ease curve (f(t) = 1 - (1 - t)^4).
package org.andengine.util.modifier.ease;

public class EaseQuartOut implements IEaseFunction {
	private static EaseQuartOut INSTANCE;

	private EaseQuartOut() {
	}

	public static EaseQuartOut getInstance() {
		if (EaseQuartOut.INSTANCE == null) {
			EaseQuartOut.INSTANCE = new EaseQuartOut();
		}
		return EaseQuartOut.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A duration of zero or less gives t = 1; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return 1 - (1 - t) * (1 - t) * (1 - t) * (1 - t);
	}
}
