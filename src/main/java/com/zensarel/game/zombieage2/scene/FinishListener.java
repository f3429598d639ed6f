/*
 * Runs when the 0.75 s delay set by GameScene.onStageComplete ends. It marks the mission handler
 * finished, and in campaign play the mission completed. It then fills the handler's achievement
 * boxes from how the run ended. After a further 0.75 s it hands over to RewardListener, which
 * reaches the scene and handler through this listener.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.utils.RLog;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.handler.MissionHandler;

import achievement.Achievement;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class FinishListener implements IEntityModifier.IEntityModifierListener {

	final GameScene scene;
	final MissionHandler handler;

	FinishListener(GameScene scene, MissionHandler handler) {
		this.scene = scene;
		this.handler = handler;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		Mission mission = handler.getLevelData();

		handler.setFinished(true);
		if (GameData.getInstance().isCampaign()) {
			mission.setCompleted(true);
		}

		// Each box is looked up by id and skipped when the handler has none with that id.
		Achievement record = handler.getBoxById( 0 );
		if (record != null) {
			// Health left as a whole percent, truncated by integer division: 37 hp out of 120
			// gives 3700 / 120 = 30.
			record.setProgress(scene.player.getHp() * 100
					/ scene.player.getData().getHealth());
		}

		record = handler.getBoxById( 9 );
		if (record != null) {
			// The task's target is the gun and its reward the upgrade level asked for.
			if (scene.gameData.getBoosts().findSlotOfGunWithLevel(record.getTarget(), record.getReward()) != -1) {
				record.complete();
			} else {
				record.setStopped(true);
			}
		}
		
		record = handler.getBoxById( 6 );
		if (record != null) {
			record.setProgress( scene.helicopter.getHp() * 100 / scene.helicopter.getMaxHp() );
		}

		record = handler.getBoxById( 4 );
		RLog.debug( "pTask = " + record );
		if (record != null) {
			record.setProgressAboveTarget( (int) handler.getScore() );
		}

		// The mission read at the top is passed on, so the reward steps work on the mission this
		// stage ran.
		scene.registerEntityModifier(new DelayModifier(0.75f, new RewardListener(this,
				mission)));
	}
}
