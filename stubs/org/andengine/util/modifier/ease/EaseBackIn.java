// Stand-in for AndEngine's (GLES2) EaseBackIn ease curve (overshoots backwards first: f(t) = t^2 ((s + 1) t - s), s = 1.70158).
package org.andengine.util.modifier.ease;

public class EaseBackIn implements IEaseFunction {
	private static EaseBackIn INSTANCE;

	private EaseBackIn() {
	}

	public static EaseBackIn getInstance() {
		if (EaseBackIn.INSTANCE == null) {
			EaseBackIn.INSTANCE = new EaseBackIn();
		}
		return EaseBackIn.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// A zero duration counts as done; AndEngine's divides unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return t * t * ((1.70158f + 1) * t - 1.70158f);
	}
}
