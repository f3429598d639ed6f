// Stand-in for AndEngine's (GLES2) DelayModifier: changes nothing; it finishes after its duration (listeners called).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

public class DelayModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
	}
}
