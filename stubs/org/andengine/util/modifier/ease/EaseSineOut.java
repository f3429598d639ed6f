// Stand-in for AndEngine's (GLES2) EaseSineOut ease curve (f(t) = sin(t * pi / 2)).
package org.andengine.util.modifier.ease;

public class EaseSineOut implements IEaseFunction {
	private static EaseSineOut INSTANCE;

	private EaseSineOut() {
	}

	public static EaseSineOut getInstance() {
		if (EaseSineOut.INSTANCE == null) {
			EaseSineOut.INSTANCE = new EaseSineOut();
		}
		return EaseSineOut.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A duration of zero or less gives t = 1; AndEngine divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return (float) Math.sin(t * Math.PI / 2);
	}
}
