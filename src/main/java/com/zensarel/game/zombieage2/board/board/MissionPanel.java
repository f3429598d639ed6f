/*
 * Shows a "Mission" heading and one line holding the current mission's progress text, reloaded
 * from WorldProgress each time show runs. When there is no current mission, the line keeps what it
 * last showed, which is initially "Current Mission".
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import app.scene.BaseSprite;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

public class MissionPanel extends BaseSprite {
	protected Text missionTitle;
	protected Text currentMissionText;

	public MissionPanel(ITextureRegion pTextureRegion) {
		super(pTextureRegion, RGame.vbo);

		missionTitle = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"), "Mission", 30, RGame.vbo);
		missionTitle.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(missionTitle);

		// The line is placed 20 * SCALE_FACTOR below the heading's measured height, so it stays
		// under the title whatever that font's size. Its 50-character capacity bounds the progress
		// text.
		currentMissionText = new Text(SCALE_FACTOR * 25, missionTitle.getHeight() + SCALE_FACTOR * 20, FontLoader.loadFont("font28.fnt"), "Current Mission", 50, RGame.vbo);
		currentMissionText.setColor(new Color(Color.BLACK));
		attachChild(currentMissionText);

		hide();
	}

	@Override
	public void onSceneAttached(Scene scene) {
		super.onSceneAttached(scene);
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
		Mission mission = WorldProgress.getInstance().getCurrentMission();
		if (mission != null) {
			currentMissionText.setText(mission.getProgressText());
		}
	}

}
