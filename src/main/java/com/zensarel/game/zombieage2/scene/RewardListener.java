/*
 * Runs 0.75 s after FinishListener. It attaches scene 16 over scene 10 and gives it a
 * RewardCallback, which reads the mission here and reaches the scene and handler through
 * finishListener.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.Mission;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class RewardListener implements IEntityModifier.IEntityModifierListener {

	/**
	 * The mission FinishListener read when the stage ended.
	 */
	final Mission mission;
	final FinishListener finishListener;

	RewardListener(FinishListener finishListener, Mission mission) {
		this.finishListener = finishListener;
		this.mission = mission;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		SceneManager
				.getScene(16)
				.attachAsChild(
						SceneManager
								.getScene(10),
						false,
						true,
						new RewardCallback(this));
	}

}
