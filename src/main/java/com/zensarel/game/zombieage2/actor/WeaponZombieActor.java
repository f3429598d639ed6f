package com.zensarel.game.zombieage2.actor;

import com.zensarel.game.fw.sprite.AnimatedSprite2;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;

import org.andengine.entity.IEntity;

/**
 * The hero as the menus show it, on gfx/game/mc.json: the chosen character's hair and, when
 * given one, a gun in hand.
 */
public class WeaponZombieActor extends AnimatedSprite2 {

	public WeaponZombieActor(SpritePool pSpritePool, IEntity pParent) {
		super(pSpritePool);
	}

	/**
	 * Shows the hair pieces the character has and hides the others.
	 */
	public void setData(CharacterData pData) {
		String[] all = pData.getHairPieces();
		String[] own = pData.getWeapons();
		for (int i = 0; i < all.length; i++) {
			// A name with no frame in the sprite is skipped; a frame is shown when the same name
			// also appears in getWeapons, compared with equals.
			FlippableSprite sprite = getFrameByName(all[i]);
			if (sprite != null) {
				// Starts hidden, so an empty getWeapons list hides every piece.
				sprite.active = false;
				for (int j = 0; j < own.length; j++) {
					sprite.active |= own[j].equals(all[i]);
				}
			}
		}
	}

	/**
	 * Poses with the gun (its firing clip, once); null keeps the current clip.
	 */
	public void setGun(Gun pGun) {
		if (pGun != null) {
			playRepeated(pGun.getIconName(), 0);
		}
	}

	/**
	 * A preview stands still: its clip shows the first frame and does not advance.
	 */
	public void setPreviewMode(boolean pPreview) {
		setIgnoreUpdate(pPreview);
	}
}
