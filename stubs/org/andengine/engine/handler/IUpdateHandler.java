// Stand-in for AndEngine's (GLES2) IUpdateHandler: called on every tick of the engine or of the entity it is
// registered on.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
