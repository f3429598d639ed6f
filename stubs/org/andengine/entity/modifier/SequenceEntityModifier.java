// Stand-in for AndEngine's (GLES2) SequenceEntityModifier: runs its modifiers one after another; time left over when
// one finishes goes on to the next. Finishes with the last one.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mSubSequenceModifiers;
	private int mCurrentSubSequenceModifierIndex;
	private final float mDuration;
	private boolean mStarted;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		if (pEntityModifiers.length == 0) {
			throw new IllegalArgumentException("A sequence needs a modifier");
		}
		BaseModifier.assertNoNullModifier(pEntityModifiers);
		this.mSubSequenceModifiers = pEntityModifiers;
		float duration = 0;
		for (final IEntityModifier modifier : pEntityModifiers) {
			duration += modifier.getDuration();
		}
		this.mDuration = duration;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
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
			final IEntityModifier current = this.mSubSequenceModifiers[this.mCurrentSubSequenceModifierIndex];
			final float used = current.onUpdate(secondsElapsedRemaining, pEntity);
			secondsElapsedRemaining -= used;
			if (current.isFinished()) {
				this.mCurrentSubSequenceModifierIndex++;
				if (this.mCurrentSubSequenceModifierIndex == this.mSubSequenceModifiers.length) {
					this.mFinished = true;
					this.onModifierFinished(pEntity);
				}
			} else if (used <= 0) {
				break;
			}
		}
		return pSecondsElapsed - secondsElapsedRemaining;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mCurrentSubSequenceModifierIndex = 0;
		for (final IEntityModifier modifier : this.mSubSequenceModifiers) {
			modifier.reset();
		}
	}
}
