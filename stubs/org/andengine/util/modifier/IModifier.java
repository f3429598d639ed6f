// Stand-in for AndEngine's (GLES2) IModifier: something that changes an item over time, with listeners called when
// it starts and when it finishes.
package org.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();

	public boolean isFinished();

	public float getDuration();

	/** @return the seconds of pSecondsElapsed that this modifier used. */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
