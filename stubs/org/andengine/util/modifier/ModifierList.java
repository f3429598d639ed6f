// Stand-in for AndEngine's (GLES2) ModifierList: the modifiers registered on one item, updated each frame; a finished
// modifier is removed.
package org.andengine.util.modifier;

import org.andengine.util.adt.list.SmartList;

public class ModifierList<T> extends SmartList<IModifier<T>> {
	private static final long serialVersionUID = 1L;

	private final T mTarget;

	public ModifierList(final T pTarget) {
		this.mTarget = pTarget;
	}

	public void onUpdate(final float pSecondsElapsed) {
		/* backwards, as a listener may add or remove modifiers while the list runs */
		for (int i = this.size() - 1; i >= 0; i--) {
			if (i >= this.size()) {
				continue;
			}
			final IModifier<T> modifier = this.get(i);
			modifier.onUpdate(pSecondsElapsed, this.mTarget);
			// AndEngine's removes it only if set to auto-unregister.
			if (modifier.isFinished()) {
				this.remove(modifier);
			}
		}
	}

	public void reset() {
		for (int i = this.size() - 1; i >= 0; i--) {
			this.get(i).reset();
		}
	}
}
