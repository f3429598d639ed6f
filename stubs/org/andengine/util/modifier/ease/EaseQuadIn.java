// Stand-in for AndEngine's (GLES2) EaseQuadIn ease curve (f(t) = t^2).
package org.andengine.util.modifier.ease;

public class EaseQuadIn implements IEaseFunction {
	private static EaseQuadIn INSTANCE;

	private EaseQuadIn() {
	}

	public static EaseQuadIn getInstance() {
		if (EaseQuadIn.INSTANCE == null) {
			EaseQuadIn.INSTANCE = new EaseQuadIn();
		}
		return EaseQuadIn.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Duration zero or less gives t = 1; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return t * t;
	}
}
