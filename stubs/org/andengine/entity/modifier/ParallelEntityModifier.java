// Stand-in for AndEngine's (GLES2) ParallelEntityModifier: runs its modifiers side by side; finishes when all have.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private final float mDuration;
	private boolean mStarted;

	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	public ParallelEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		if (pEntityModifiers.length == 0) {
			throw new IllegalArgumentException("A parallel modifier needs a modifier");
		}
		BaseModifier.assertNoNullModifier(pEntityModifiers);
		this.mModifiers = pEntityModifiers;
		float duration = 0;
		for (final IEntityModifier modifier : pEntityModifiers) {
			duration = Math.max(duration, modifier.getDuration());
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
		float secondsElapsedUsed = 0;
		boolean allFinished = true;
		for (final IEntityModifier modifier : this.mModifiers) {
			secondsElapsedUsed = Math.max(secondsElapsedUsed, modifier.onUpdate(pSecondsElapsed, pEntity));
			allFinished &= modifier.isFinished();
		}
		if (allFinished) {
			this.mFinished = true;
			this.onModifierFinished(pEntity);
		}
		return secondsElapsedUsed;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
