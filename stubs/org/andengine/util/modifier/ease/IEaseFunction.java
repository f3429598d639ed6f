// Stand-in for AndEngine's (GLES2) IEaseFunction: maps the time passed of a duration to the share of the change done.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
