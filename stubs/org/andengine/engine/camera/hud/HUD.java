// Stand-in for AndEngine's (GLES2) HUD: a scene fixed to the camera (its coordinates are camera-relative); the engine
// updates it after the scene and offers it touches before the scene.
package org.andengine.engine.camera.hud;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	protected Camera mCamera;

	public HUD() {
		this.setBackgroundEnabled(false);
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}
}
