/*
 * Shows a full-screen loading scene with a progress bar near the bottom. update receives a
 * percentage and stores it on the bar as a 0–1 fraction, and getElapsed reads that fraction back.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.ProgressSprite;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.Tickable;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;

public class ProgressScene extends BaseScene implements BackKeyHandler,
		Tickable {
	private ProgressSprite progressBar;

	public ProgressScene() {
		super(46);

		// bg
		Sprite bg = new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH,
				RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(RGame.getContext(),
						"game/bg_home.png", true), RGame.vbo);
		attachChild(bg);

		progressBar = new ProgressSprite(0, 0, TextureUtils.loadRegion(
				RGame.getContext(), "game/progressbar_bar.png", true), 2, 0,
				RGame.vbo);

		Sprite border = new Sprite(0, 0, TextureUtils.loadRegion(RGame.getContext(),
				"game/progressbar_border.png", true), RGame.vbo);
		// The border is offset relative to the bar, since it is attached as the bar's child.
		border.setPosition(-3 * RGame.SCALE_FACTOR, -44.5f * RGame.SCALE_FACTOR);
		progressBar.attachChild(border);

		Sprite bg2 = new Sprite(0, 0, TextureUtils.loadRegion(RGame.getContext(),
				"game/progressbar_bg.png", true), RGame.vbo);
		progressBar.attachChild(bg2);

		// The negative z-index puts the background behind the bar, but it takes effect only after
		// sortChildren.
		bg2.setZIndex(-1);
		progressBar.sortChildren(true);

		GameUtils.centerShapeInBox(progressBar, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT);
		// After horizontal centring, the bar is moved to 60*scale above the bottom edge.
		progressBar.setY(RGame.CAMERA_HEIGHT - 60 * RGame.SCALE_FACTOR);
		attachChild(progressBar);

		progressBar.setProgress(0);
	}

	@Override
	public void update(float percentage) {
		// Converts a percentage to a fraction, e.g. 45 becomes 0.45, so getElapsed returns 0.45
		// rather than 45.
		progressBar.setProgress(percentage / 100f);
	}

	@Override
	public float getElapsed() {
		return progressBar.getProgress();
	}
}
