/*
 * Draws a badge with a gun icon in its top-right corner and an ammo count in its bottom-right
 * corner. setGun swaps the icon and remembers the gun id. updateAmmo refreshes the count on each
 * call and calls setGun only when the given gun's id differs from the one remembered.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.gun.Gun;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class GunAmmoBadge extends UncoloredSprite
{
	private RegionSwapSprite iconSprite;
	private Text ammoText;
	/**
	 * Starts at 0 until setGun runs.
	 */
	private int gunId;

	public GunAmmoBadge(ITextureRegion pIconTextureRegion, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		iconSprite = new RegionSwapSprite(pIconTextureRegion, pVertexBufferObjectManager);
		attachChild(iconSprite);

		// Places the icon 6 scaled units in from the right and top edges; setGun repeats this
		// because a new region can have a different width.
		iconSprite.setPosition(getWidth() - iconSprite.getWidth() - 6 * RGame.SCALE_FACTOR, 6 * RGame.SCALE_FACTOR);

		IFont font = FontLoader.loadFont("font28.fnt");
		// With no capacity argument the Text holds only five characters, the length of this
		// placeholder.
		ammoText = new Text(0, 0, font, "01234", new TextOptions(HorizontalAlign.RIGHT),
				pVertexBufferObjectManager);

		attachChild(ammoText);
	}

	public void setGun(Gun pGun)
	{
		gunId = pGun.getGunId();
		iconSprite.setTextureRegion(TextureUtils.getRegion(pGun.getImagePath()));
		iconSprite.setPosition(getWidth() - iconSprite.getWidth() - 6 * RGame.SCALE_FACTOR, 6 * RGame.SCALE_FACTOR);
	}

	public void updateAmmo(Gun pGun)
	{
		ammoText.setText(String.valueOf(pGun.getAmmo()));
		// The text is measured after setText, so its right edge sits 12 scaled units from the
		// badge's edge, e.g. a 120-wide badge and 30-wide text at scale 1 gives x = 78.
		ammoText.setPosition(getWidth() - ammoText.getWidth() - 12 * RGame.SCALE_FACTOR,
				getHeight() - ammoText.getHeight() - 6 * RGame.SCALE_FACTOR);

		if (gunId != pGun.getGunId())
			setGun(pGun);
	}
}
