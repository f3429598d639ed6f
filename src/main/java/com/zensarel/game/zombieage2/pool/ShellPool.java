/*
 * Pools bouncing shell-casing sprites. Each new shell is built with the region given to create and
 * attached to the given entity, and obtainShell then swaps in the casing texture for the weapon
 * type. freeShell stops, hides and parks a shell off-screen, and pools it only if it is in the
 * active list, which freeAll empties from the end.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.BounceDropSprite;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ShellPool {
	private static ShellPool instance;
	private Array<BounceDropSprite> shells = new Array<BounceDropSprite>();
	private Pool<BounceDropSprite> shellPool;
	private VertexBufferObjectManager vbo;

	/**
	 * The region is used only when a shell is built, because obtainShell always replaces it.
	 */
	private ShellPool(final IEntity entity, final ITextureRegion textureRegion) {
		vbo = RGame.vbo;
		shellPool = new Pool<BounceDropSprite>() {

			@Override
			protected BounceDropSprite newObject() {
				final BounceDropSprite shell = new BounceDropSprite(textureRegion, vbo);
				entity.attachChild(shell);
				return shell;
			}
		};

	}

	public static ShellPool getInstance() {
		return instance;
	}

	public static ShellPool create(IEntity entity, ITextureRegion textureRegion) {
		return (instance = new ShellPool(entity, textureRegion));
	}

	public void freeShell(BounceDropSprite shell) {
		shell.setIgnoreUpdate(true);
		shell.stop();
		shell.setVisible(false);
		shell.setPosition(-500, -500);
		if (shells.removeValue(shell, false)) {
			shellPool.free(shell);
		}
	}

	public void freeAll() {
		int size = shells.size;
		for (int i = size - 1; i >= 0; i--) {
			freeShell(shells.get(i));
		}
		Logger.info("ShellPool::freeAll() size = ", size);
	}

	public int getActiveCount() {
		return shells.size;
	}

	public BounceDropSprite obtainShell(int weaponType) {
		final BounceDropSprite shell;
		shell = shellPool.obtain();
		shell.setVisible(true);
		shell.clearEntityModifiers();
		// Types 0 pistol, 1 smg, 2 shotgun, 3 riffle, 4 sniper and 6 grenade_launcher each get
		// their own casing. Any other value, such as 5 or -1, falls back to the pistol casing.
		switch (weaponType) {
		case 2:
			shell.setTextureRegion(TextureUtils.getRegion("shotgun.png"));
			break;
		case 3:
			shell.setTextureRegion(TextureUtils.getRegion("riffle.png"));
			break;
		case 0:
			shell.setTextureRegion(TextureUtils.getRegion("pistol.png"));
			break;
		case 4:
			shell.setTextureRegion(TextureUtils.getRegion("sniper.png"));
			break;
		case 1:
			shell.setTextureRegion(TextureUtils.getRegion("smg.png"));
			break;
		case 6:
			shell.setTextureRegion(TextureUtils.getRegion("grenade_launcher.png"));
			break;
		default:
			shell.setTextureRegion(TextureUtils.getRegion("pistol.png"));
			break;
		}
		shell.setIgnoreUpdate(false);
		// From here until freeShell removes it, the shell is counted by getActiveCount and reached
		// by freeAll.
		shells.add(shell);
		return shell;
	}
}
