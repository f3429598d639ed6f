/*
 * Lays out a row of two menu buttons that act on game state directly: one ends the current mission
 * as if its boss were defeated, and the other grants 1000 experience. The second button is placed
 * 10 scaled units to the right of the first. Both buttons receive touches only after
 * registerTouchAreas, and the reported width and height are those of the second button alone.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.MenuButton;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.scene.PauseScene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.util.color.Color;

public class MissionWinPanel extends Entity
{
	MenuButton winButton;
	MenuButton addExpButton;

	public MissionWinPanel()
	{
		winButton = new MenuButton(0, 0, FontLoader.loadFont("font36.fnt"), "WIN-MISSION", RGame.vbo);
		winButton.setPosition(10 * RGame.SCALE_FACTOR, 0);
		winButton.setListener(new MenuButton.ButtonListener()
		{

			@Override
			public void onClick(MenuButton pButton)
			{
				BaseMissionHandler mission = MissionManager.getInstance().getCurrent();
				// With no current mission the click does nothing. Otherwise back is called on the
				// pause scene first, and then the boss-defeat handling runs.
				if (mission != null)
				{
					SceneManager.findSceneByClass(PauseScene.class).back();
					mission.onBossDefeated();
				}
			}
		});
		attachChild(winButton);

		addExpButton = new MenuButton(0, 0, FontLoader.loadFont("font36.fnt"), "ADD-EXP", RGame.vbo);
		// This reads the first button's position and width, so it must come after winButton is
		// positioned.
		addExpButton.setPosition(10 * RGame.SCALE_FACTOR + winButton.getX() + winButton.getWidth(), 0);
		addExpButton.setColor(new Color(Color.BLUE));
		addExpButton.setListener(new MenuButton.ButtonListener()
		{

			@Override
			public void onClick(MenuButton pButton)
			{
				GameData.getInstance().addExp(1000);
			}
		});
		attachChild(addExpButton);
	}

	public void registerTouchAreas(Scene s)
	{
		s.registerTouchArea(winButton);
		s.registerTouchArea(addExpButton);
	}

	/**
	 * The size is taken from addExpButton alone, not from the whole row.
	 */
	public float getHeight()
	{
		return addExpButton.getHeight();
	}

	public float getWidth()
	{
		return addExpButton.getWidth();
	}
}
