// Stand-in for AndEngine's (GLES2) BaseModifier: the listeners and the finished flag.
package org.andengine.util.modifier;

import org.andengine.util.adt.list.SmartList;

/**
 * There is no auto-unregister setting here, unlike AndEngine's IModifier, so ModifierList removes
 * every finished modifier.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	private final SmartList<IModifierListener<T>> mModifierListeners = new SmartList<IModifierListener<T>>(2);

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		this.addModifierListener(pModifierListener);
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	protected void onModifierStarted(final T pItem) {
		for (int i = 0; i < this.mModifierListeners.size(); i++) {
			this.mModifierListeners.get(i).onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (int i = 0; i < this.mModifierListeners.size(); i++) {
			this.mModifierListeners.get(i).onModifierFinished(this, pItem);
		}
	}

	protected static <T> void assertNoNullModifier(final IModifier<T>[] pModifiers) {
		for (final IModifier<T> modifier : pModifiers) {
			if (modifier == null) {
				throw new IllegalArgumentException("No modifier given");
			}
		}
	}
}
