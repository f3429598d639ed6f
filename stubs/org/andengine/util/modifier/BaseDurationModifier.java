// Stand-in for AndEngine's (GLES2) BaseDurationModifier: runs for a duration in seconds; starts on its first update
// and finishes once the duration has passed, calling the listeners.
package org.andengine.util.modifier;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;

	public BaseDurationModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		this.mDuration = pDuration;
	}

	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	protected abstract void onManagedUpdate(final float pSecondsElapsed, final T pItem);

	protected abstract void onManagedInitialize(final T pItem);

	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.mFinished) {
			return 0;
		}
		// The start is tracked by a flag that is cleared only by reset, so initialization and the
		// started listeners run once per run even when the first update's time is zero.
		// AndEngine's version instead tests whether no seconds have elapsed yet.
		if (!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pItem);
			this.onModifierStarted(pItem);
		}
		final float secondsElapsedUsed = Math.min(this.mDuration - this.mSecondsElapsed, pSecondsElapsed);
		this.mSecondsElapsed += secondsElapsedUsed;
		this.onManagedUpdate(secondsElapsedUsed, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return secondsElapsedUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mSecondsElapsed = 0;
	}
}
