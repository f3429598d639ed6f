/*
 * Runs once scene 16 has been attached after a win, as the callback RewardListener passes. In
 * campaign play it copies the first two achievement boxes into the mission's sub-missions, commits
 * progress and unlocks the next mission. It then grants the rewards and picks the next overlay on
 * scene 16. Other modes just grant the rewards and save. Both paths then report the completion and
 * update the daily, hunt, level-clear and quest state.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.MissionTracker;
import com.zensarel.game.zombieage2.utils.ProgressTracker;

import org.andengine.util.call.Callback;

import achievement.Achievement;

class RewardCallback implements Callback<Void> {

	final RewardListener rewardListener;

	RewardCallback(RewardListener rewardListener) {
		this.rewardListener = rewardListener;
	}

	@Override
	public void onCallback(Void pParameter) {
		if (GameData.getInstance().isCampaign()) {
			// Gift i is earned only when box i is completed and not locked. The sub-mission
			// records completion alone, locked or not.
			boolean[] missionGifts = new boolean[2];
			for (int i = 0; i < 2; i++) {
				Achievement record = rewardListener.finishListener.handler.getBoxes()[i];
				missionGifts[i] = record.isCompleted() && !record.isLocked();
				rewardListener.mission.getSubMissions()[i].setCompleted(record.isCompleted());
			}

			ProgressTracker.getInstance().refresh();
			ProgressTracker.getInstance().setProgress(WorldProgress.getInstance().getOverallIndex());
			ProgressTracker.getInstance().commit();
			// Progress is committed before the next mission is unlocked, so it reflects the
			// just-finished mission; the campaign moves on from the complete scene's next button.
			WorldProgress.getInstance().unlockNextMission();
			
			// onMissionCompleted's result is stored as revivePending. When it is true, the
			// level-up scene opens over scene 16 and the flag is cleared.
			rewardListener.finishListener.scene.revivePending = rewardListener.finishListener.scene.gameData.onMissionCompleted(rewardListener.mission,
							missionGifts[0], missionGifts[1]);
			
			if (rewardListener.finishListener.scene.revivePending) {
				rewardListener.finishListener.scene.revivePending = false;

				CharacterData data = (CharacterData) rewardListener.finishListener.scene.player.getData();
				int exp = data.getUpgradeCost();
				int lv = data.getLevel();
				((LevelUpScene) SceneManager
								.getScene(35))
								.showLevelUp(rewardListener.finishListener.scene.gameData.getLevel(),
										exp, lv)
								.attachAsChild(
										SceneManager
												.getScene(16),
										false,
										true,
										null);
			} else {
				// With a ready ad and a free gift left, scene 50 comes first. Otherwise post-game
				// action 0 or 1 opens scene 32 or 34, and any other value shows an interstitial.
				if ( AdManager.getInstance().hasReadyAd() && GameData.getInstance().getFreeGiftCount() > 0 ) {
					SceneManager.getScene( 50 )
						.attachAsChild( SceneManager.getScene( 16 ), false, true, null );
				} else {
					int report = GameData.getInstance().getPostGameAction();
	
					if (report == 0) {
						SceneManager
								.getScene(32)
								.attachAsChild(
										SceneManager
												.getScene(16),
										false,
										true,
										null);
					} else if (report == 1) {
						SceneManager
								.getScene(34)
								.attachAsChild(
										SceneManager
												.getScene(16),
										false,
										true,
										null);
					} else {
						AdManager.getInstance().showInterstitial(SceneManager.getScene(16), true);
					}
				}
			}
		} else {
			// Outside the campaign both gifts are granted and GameData is saved at once.
			rewardListener.finishListener.scene.gameData.onMissionCompleted(rewardListener.mission,
					true, true);
			
			GameData.getInstance().save();
		}

		// The score, coins, kills and duration reported come from this run's handler and session.
		MissionTracker.onComplete(
				rewardListener.mission,
				(int) rewardListener.finishListener.handler
						.getScore(),
				rewardListener.finishListener.scene.gameData
						.getSessionCoins(),
				rewardListener.finishListener.scene.gameData
						.getSessionKills(),
				rewardListener.finishListener.handler
						.getDuration());
		GameInstance.getInstance().onDailyReset();
		GameInstance.getInstance().onHuntEvent(WorldProgress.getInstance().getTotalProgress());
		GameInstance.getInstance().onLevelCleared(rewardListener.finishListener.scene.gameData.getSessionCoins());
		GameInstance.getInstance().refreshQuests();
	}
}
