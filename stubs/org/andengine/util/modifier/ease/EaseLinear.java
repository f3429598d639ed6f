// Stand-in for AndEngine's (GLES2) EaseLinear ease curve (f(t) = t).
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
	private static EaseLinear INSTANCE;

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		if (EaseLinear.INSTANCE == null) {
			EaseLinear.INSTANCE = new EaseLinear();
		}
		return EaseLinear.INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Duration zero or less gives 1 here; AndEngine divides by it unguarded.
		final float t = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
		return t;
	}
}
