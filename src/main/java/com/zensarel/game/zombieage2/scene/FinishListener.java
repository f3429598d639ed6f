package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.utils.RLog;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.handler.MissionHandler;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

/**
 * Runs 0.75 s after a stage win: marks it finished, scores the achievements, then queues
 * RewardListener.
 */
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
		Mission mission = handler.getMission();

		handler.setFinished(true);
		if (GameData.getInstance().isCampaign()) {
			mission.setCompleted(true);
		}

		AchievementScene.Achievement record = handler.getAchievement( 0 );
		if (record != null) {
			// Integer percent of hp left: 30 of 120 gives 25.
			record.setPercent(scene.player.getHp() * 100
					/ scene.player.getData().getHealth());
		}

		record = handler.getAchievement( 9 );
		if (record != null) {
			if (scene.gameData.getBoosts().findSlotOfGunWithLevel(record.getItemType(), record.getItemId()) != -1) {
				record.setPassed(true);
			} else {
				record.setPassed(false);
			}
		}
		
		record = handler.getAchievement( 6 );
		if (record != null) {
			// Assumes the helicopter exists whenever the handler has achievement 6.
			record.setPercent( scene.helicopter.getHp() * 100 / scene.helicopter.getMaxHp() );
		}

		record = handler.getAchievement( 4 );
		RLog.debug( "pTask = " + record );
		if (record != null) {
			record.setCount( (int) handler.getScore() );
		}

		scene.registerEntityModifier(new DelayModifier(0.75f, new RewardListener(this,
				mission)));
	}
}
