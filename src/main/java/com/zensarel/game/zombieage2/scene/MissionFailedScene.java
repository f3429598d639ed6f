/*
 * Builds a "mission failed" screen that shows a title sprite. On every update it moves itself so
 * its top-left corner matches the top-left of the camera's view, which keeps it on screen while
 * the camera scrolls.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.TextureUtils;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;

public class MissionFailedScene extends BaseScene implements SceneIds {

	private Sprite background;
	private RegionSwapSprite failedTitle;
	
	public MissionFailedScene(int backScene) {
		super(15);
		// With background drawing off, the scene paints no backdrop of its own.
		setBackgroundEnabled(false);
		
		background = new Sprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
				TextureUtils.getRegion("bg_blood.png"), RGame.vbo);
		background.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		failedTitle = new RegionSwapSprite(
				TextureUtils.getRegion("t_mission_failed.png"),
				RGame.vbo);
		attachChild(failedTitle);
	}

	public MissionFailedScene setStage(int mStage) {
		return MissionFailedScene.this;
	}

	@Override
	protected void onManagedUpdate(float dt) {
		Camera camera = RGame.getContext().getCamera();

		// Camera centre minus half the view size gives the view's top-left corner. For example, a
		// centre of (1000, 240) with an 800 by 480 view puts the scene at (600, 0).
		setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f, camera
				.getCenterY()
				- RGame.CAMERA_HEIGHT * 0.5f);

		super.onManagedUpdate(dt);
	}


	@Override
	public void back() {
	}
}
