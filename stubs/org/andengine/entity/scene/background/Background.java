// Stand-in for AndEngine's (GLES2) Background: the colour a scene clears to (taken, never drawn).
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
