// Stand-in for AndEngine's (GLES2) LoopEntityModifier: runs its modifier again and again (resetting it each time),
// a given number of times or for ever (LOOP_CONTINUOUS).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;
	private boolean mStarted;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LoopEntityModifier.LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		this(pEntityModifier, pLoopCount, null);
	}

	/**
	 * Accepts only a modifier listener; AndEngine's LoopEntityModifier also takes a loop listener
	 * that is told when each loop starts and finishes, which this stub cannot notify.
	 */
	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount, final IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
		if (pEntityModifier == null) {
			throw new IllegalArgumentException("No modifier given");
		}
		this.mModifier = pEntityModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public float getDuration() {
		return this.mLoopCount == LoopEntityModifier.LOOP_CONTINUOUS ? Float.POSITIVE_INFINITY : this.mModifier.getDuration() * this.mLoopCount;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pEntity);
		}
		float secondsElapsedRemaining = pSecondsElapsed;
		while (secondsElapsedRemaining > 0 && !this.mFinished) {
			final float used = this.mModifier.onUpdate(secondsElapsedRemaining, pEntity);
			secondsElapsedRemaining -= used;
			if (this.mModifier.isFinished()) {
				this.mLoop++;
				if (this.mLoopCount != LoopEntityModifier.LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
					this.mFinished = true;
					this.onModifierFinished(pEntity);
				} else {
					this.mModifier.reset();
				}
			}
			if (used <= 0) {
				break;
			}
		}
		return pSecondsElapsed - secondsElapsedRemaining;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mLoop = 0;
		this.mModifier.reset();
	}
}
