// Stand-in for AndEngine's (GLES2) Background: the colour a scene clears to (kept, never drawn).
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.color.Color;

public class Background implements IUpdateHandler {
	private final Color mColor = new Color(0, 0, 0, 1);

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mColor.set(pRed, pGreen, pBlue);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
