/*
 * Shows three rows, each pairing a star with a word-wrapped line: row 0 holds a mission's main
 * goal and rows 1 and 2 hold its two sub-goals. setMission fills the lines from a Mission.
 * refreshStars fills them from the current mission handler and also chooses which stars get the
 * lit overlay; show calls it with effects in mission-book mode. After any text change, each line
 * is recentred vertically on its star, because wrapping changes its height.
 */
package com.zensarel.game.zombieage2.board.board;

import app.scene.BaseSprite;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.Task;
import com.zensarel.game.zombieage2.gui.StarSprite;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;

import achievement.Achievement;

import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class TaskStarsPanel extends BaseSprite {
	private StarSprite[] stars = new StarSprite[3];
	private Text[] taskTexts = new Text[3];

	public TaskStarsPanel(ITextureRegion pTextureRegion) {
		super(pTextureRegion, RGame.vbo);
		for (int i = 0; i < 3; i++) {
			stars[i] = new StarSprite(0, 0, TextureUtils.getRegion("big_star_off.png"), RGame.vbo);
			// Stars sit at x = 25 * SCALE_FACTOR, with rows 62 * SCALE_FACTOR apart. With
			// SCALE_FACTOR 1, their tops are at 25, 87 and 149.
			stars[i].setPosition(25 * RGame.SCALE_FACTOR, 25 * RGame.SCALE_FACTOR + i * 62 * RGame.SCALE_FACTOR);
			attachChild(stars[i]);

			taskTexts[i] = new Text(70 * RGame.SCALE_FACTOR, 0, FontLoader.loadFont("font28.fnt"), "Task " + i, 50, new TextOptions(HorizontalAlign.LEFT), RGame.vbo);
			taskTexts[i].setAutoWrap(AutoWrap.WORDS);
			taskTexts[i].setAutoWrapWidth(225 * RGame.SCALE_FACTOR);
			taskTexts[i].setColor(new Color(Color.BLACK));
			attachChild(taskTexts[i]);

			// This centres the text on the star. With a star at y 87 and 50 high and text 28 high,
			// y = 87 + 25 - 14 = 98.
			taskTexts[i].setY(stars[i].getY() + stars[i].getHeight() / 2 - taskTexts[i].getHeight() / 2);
		}

		for (int i = 0; i < 3; i++) {
			stars[i].attachOverlay(this);
		}
	}

	public void setMission(Mission pMission) {
		// A null mission leaves the current texts untouched. Otherwise getSubMissions must hold at
		// least two tasks, since indexes 0 and 1 are read.
		if (pMission == null) {
			return;
		}

		taskTexts[0].setText(pMission.getGoalText());
		Task[] tasks = pMission.getSubMissions();
		for (int i = 0; i < 2; i++) {
			taskTexts[i + 1].setText(tasks[i].getDescription());
		}

		for (int i = 0; i < 3; i++) {
			taskTexts[i].setY(stars[i].getY() + stars[i].getHeight() / 2 - taskTexts[i].getHeight() / 2);
		}
	}

	public void refreshStars(boolean pEffect, boolean pMissionBook) {
		// mission is used without a null check, and getBoxes must return at least two entries.
		BaseMissionHandler mission = MissionManager.getInstance().getCurrent();

		if (pMissionBook) {
			boolean isCompleted = false;
			// In mission-book mode, star 0 lights when the mission is paused or timed, and its
			// animation plays only for a paused, untimed mission when pEffect is true. The
			// sub-stars light only when star 0 lit and their box is completed or locked. Only
			// unlocked boxes animate, with arguments 0.95 and 1.2 following star 0's 0.7.
			if (mission.isPaused() || mission.isTimed()) {
				stars[0].setOverlayRegion(TextureUtils.getRegion("big_star.png"));
				isCompleted = true;

				if (!mission.isTimed() && pEffect) {
					stars[0].playAppearAnimation(0.7f);
				}
			} else {
				stars[0].setOverlayRegion(null);
			}

			Achievement[] boxes = mission.getBoxes();
			for (int i = 0; i < 2; i++) {
				if (isCompleted && (boxes[i].isCompleted() || boxes[i].isLocked())) {
					stars[i + 1].setOverlayRegion(TextureUtils.getRegion("big_star.png"));
					if (!boxes[i].isLocked() && pEffect) {
						stars[i + 1].playAppearAnimation(0.95f + i * .25f);
					}
				} else {
					stars[i + 1].setOverlayRegion(null);
				}
				taskTexts[i + 1].setText(boxes[i].getTitle());
			}

			taskTexts[0].setText(mission.getDescription());
			for (int i = 0; i < 3; i++) {
				taskTexts[i].setY(stars[i].getY() + stars[i].getHeight() / 2 - taskTexts[i].getHeight() / 2);
			}
		} else {
			// Outside mission-book mode, star 0 follows isTimed alone, and each sub-star follows
			// only its box's locked flag.
			if (mission.isTimed()) {
				stars[0].setOverlayRegion(TextureUtils.getRegion("big_star.png"));
				if (!mission.isTimed() && pEffect) {
					stars[0].playAppearAnimation(0.7f);
				}
			} else {
				stars[0].setOverlayRegion(null);
			}

			Achievement[] boxes = mission.getBoxes();
			for (int i = 0; i < 2; i++) {
				if (boxes[i].isLocked()) {
					stars[i + 1].setOverlayRegion(TextureUtils.getRegion("big_star.png"));
					if (!boxes[i].isLocked() && pEffect) {
						stars[i + 1].playAppearAnimation(0.95f + i * .25f);
					}
				} else {
					stars[i + 1].setOverlayRegion(null);
				}
				taskTexts[i + 1].setText(boxes[i].getTitle());
			}

			taskTexts[0].setText(mission.getDescription());
			for (int i = 0; i < 3; i++) {
				taskTexts[i].setY(stars[i].getY() + stars[i].getHeight() / 2 - taskTexts[i].getHeight() / 2);
			}
		}
	}

	@Override
	public void show() {
		refreshStars(true, true);
	}

	@Override
	public void hide() {
	}

}
