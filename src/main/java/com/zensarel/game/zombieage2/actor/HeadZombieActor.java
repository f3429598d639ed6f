package com.zensarel.game.zombieage2.actor;

import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.zombieage2.data.CharacterData;

/**
 * A character's head portrait, on gfx/game/mc_head.json.
 */
public class HeadZombieActor extends WeaponZombieActor {

	public HeadZombieActor(SpritePool pSpritePool) {
		super(pSpritePool, null);
	}

	/**
	 * Shows the character's hair and the portrait's idle clip.
	 */
	@Override
	public void setData(CharacterData pData) {
		// The parent applies the character first; the idle clip then restarts for each new
		// character.
		super.setData(pData);
		playRepeated("idle", -1);
	}
}
