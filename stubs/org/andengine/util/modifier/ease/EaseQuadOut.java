// Stand-in for AndEngine's (GLES2) EaseQuadOut ease curve (f(t) = 1 - (1 - t)^2).
package org.andengine.util.modifier.ease;

public class EaseQuadOut implements IEaseFunction {
	private static EaseQuadOut INSTANCE;

	private EaseQuadOut() {
	}

	public static EaseQuadOut getInstance() {
		if (EaseQuadOut.INSTANCE == null) {
			EaseQuadOut.INSTANCE = new EaseQuadOut();
		}
		return EaseQuadOut.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Duration zero or less gives t = 1; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return 1 - (1 - t) * (1 - t);
	}
}
