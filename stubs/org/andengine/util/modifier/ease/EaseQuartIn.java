// Stand-in for AndEngine's (GLES2) EaseQuartIn ease curve (f(t) = t^4).
package org.andengine.util.modifier.ease;

public class EaseQuartIn implements IEaseFunction {
	private static EaseQuartIn INSTANCE;

	private EaseQuartIn() {
	}

	public static EaseQuartIn getInstance() {
		if (EaseQuartIn.INSTANCE == null) {
			EaseQuartIn.INSTANCE = new EaseQuartIn();
		}
		return EaseQuartIn.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Duration zero or less gives t = 1; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return t * t * t * t;
	}
}
