/*
 * Shows a "Mission" heading and, on each show, the progress text of the current mission from the
 * world progress; with no current mission the previous text stays.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import app.scene.BaseSprite;

import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

public class MissionTitlePanel extends BaseSprite
{
	protected Text titleText;
	protected Text missionText;

	public MissionTitlePanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, RGame.vbo);

		titleText = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Mission", RGame.vbo);
		titleText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(titleText);

		// Placed 20 scaled units plus the title height down so it sits under the heading at any
		// font size. Its capacity is 50 characters.
		missionText = new Text(25 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR + titleText.getHeight(), FontLoader.loadFont("font28.fnt"), "Mission", 50, RGame.vbo);
		missionText.setColor(new Color(Color.BLACK));
		attachChild(missionText);
	}

	@Override
	public void show()
	{
		Mission m = WorldProgress.getInstance().getCurrentMission();
		if (m != null)
		{
			// The text is updated only here, so progress made while the panel is visible appears
			// on the next show.
			missionText.setText(m.getProgressText());
		}
	}

	@Override
	public void hide()
	{
	}

}
