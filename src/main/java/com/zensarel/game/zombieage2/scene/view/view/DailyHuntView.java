/*
 * Shows the daily hunt quest board at the layer's origin, with a goals panel 260 scaled units to
 * its right; show passes the call on to both.
 */
package com.zensarel.game.zombieage2.scene.view.view;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.DailyHuntPanel;
import com.zensarel.game.zombieage2.board.board.GoalsPanel;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.quest.TimeScheduleQuest;

import scene.SceneLayer;

public class DailyHuntView extends SceneLayer {
	private DailyHuntPanel board;
	private GoalsPanel hintPanel;
	
	public DailyHuntView() {
		board = new DailyHuntPanel() {
			@Override
			protected void applyQuest(TimeScheduleQuest quest) {
				// Fills the board from the quest: the kill text, the reward coin amount, and the
				// time left after a Daily Hunt prefix, which setTimeText keeps on later updates.
				killsText.setText(quest.getKillsText());
				QuestRangeData range = quest.getReward();
				rewardWidget.setCoinValue(range.getAmount());
				timeText.setText("Daily Hunt " + quest.getTimeLeftText());
			}
			
			@Override
			protected void setTimeText(String txt) {
				timeText.setText("Daily Hunt " + txt);
			}
			
			@Override
			public void hide() {
				
			}
		};
		board.setPosition(0, 0);
		
		attachChild(board);
		
		hintPanel = new GoalsPanel(TextureUtils.getRegion("pause_frame1.png"), 
				FontLoader.loadFont("font28.fnt")) {
			@Override
			public void hide() {
				// Lays out the three goal texts in a column that starts 120 scaled units down,
				// with the texts 70 scaled units apart.
				for (int i = 0; i < 3; i++) {
					goalTexts[i].setPosition(0, 120f * RGame.SCALE_FACTOR + i * 70 * RGame.SCALE_FACTOR);
				}
			}
		};
		hintPanel.setPosition(260f * RGame.SCALE_FACTOR, 0);
		attachChild(hintPanel);
	}

	@Override
	public void release() {
		
	}

	@Override
	public void show() {
		board.show();
		hintPanel.show();
	}

}
