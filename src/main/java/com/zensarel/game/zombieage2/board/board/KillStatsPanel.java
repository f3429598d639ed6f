/*
 * Shows a stats card with an idle animated hero holding a pistol on the left and four labelled
 * numbers on the right: kills, accuracy, coin and score. Each setter writes its number and then
 * right-aligns it so its right edge sits at x = 290 scaled units, while the labels start at x =
 * 135. The constructor fills in sample values so the numbers are laid out before real ones are
 * set.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.WeaponZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import app.scene.BaseSprite;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

public class KillStatsPanel extends BaseSprite
{

	protected WeaponZombieActor hero;
	private Text killsText;
	private Text accuracyText;
	private Text coinText;
	private Text scoreText;

	public KillStatsPanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, RGame.vbo);

		hero = new WeaponZombieActor(new SpritePool(this, TextureUtils.getRegion("hand21.png"), RGame.vbo), this);
		// The animation data from gfx/game/mc.json is loaded here, before play names the "idle"
		// clip.
		hero.setAnimationData(AssetLoader.load("gfx/game/mc.json"), null);
		attachChild(hero);
		hero.setData(CharacterData.EMPTY);
		hero.setGun(Gun.glock18);
		hero.play("idle");

		// The position comes from the hero's own size: half its width less 45 units across, and
		// its full height plus 10 down.
		hero.setPosition(hero.getWidth() / 2 - 45 * RGame.SCALE_FACTOR, hero.getHeight() + 10 * RGame.SCALE_FACTOR);

		IFont f = FontLoader.loadFont("font28.fnt");

		Text t = new Text(135 * RGame.SCALE_FACTOR, 30 * RGame.SCALE_FACTOR, f, "Kills:", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);

		t = new Text(135 * RGame.SCALE_FACTOR, 71 * RGame.SCALE_FACTOR, f, "Accuracy:", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);

		t = new Text(135 * RGame.SCALE_FACTOR, 113 * RGame.SCALE_FACTOR, f, "Coin:", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);

		t = new Text(135 * RGame.SCALE_FACTOR, 155 * RGame.SCALE_FACTOR, f, "Score:", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);

		// These strings set each text's capacity, because a Text built without an explicit count
		// holds only as many characters as its first string. That gives kills 6 digits, accuracy
		// 5, and coin and score 7 each.
		killsText = new Text(135 * RGame.SCALE_FACTOR, 30 * RGame.SCALE_FACTOR, f, "012345", RGame.vbo);
		killsText.setColor(new Color(Color.BLACK));
		attachChild(killsText);

		accuracyText = new Text(135 * RGame.SCALE_FACTOR, 71 * RGame.SCALE_FACTOR, f, "01234", RGame.vbo);
		accuracyText.setColor(new Color(Color.BLACK));
		attachChild(accuracyText);

		coinText = new Text(135 * RGame.SCALE_FACTOR, 113 * RGame.SCALE_FACTOR, f, "0123456", RGame.vbo);
		coinText.setColor(new Color(Color.BLACK));
		attachChild(coinText);

		scoreText = new Text(135 * RGame.SCALE_FACTOR, 155 * RGame.SCALE_FACTOR, f, "0123456", RGame.vbo);
		scoreText.setColor(new Color(Color.BLACK));
		attachChild(scoreText);

		// The sample values replace the placeholder strings and right-align each number.
		setAccuracy(100);
		setCoin(102);
		setScore(234);
		setKills(213);

		hide();

	}

	public void setAccuracy(int value)
	{
		accuracyText.setText(String.valueOf(value));
		// The width is read after setText, so a 50-wide value lands at 290 - 50 = 240.
		accuracyText.setX(290 * RGame.SCALE_FACTOR - accuracyText.getWidth());
	}

	public void setCoin(int value)
	{
		coinText.setText(String.valueOf(value));
		coinText.setX(290 * RGame.SCALE_FACTOR - coinText.getWidth());
	}

	public void setKills(int value)
	{
		killsText.setText(String.valueOf(value));
		killsText.setX(290 * RGame.SCALE_FACTOR - killsText.getWidth());
	}

	public void setScore(int value)
	{
		scoreText.setText(String.valueOf(value));
		scoreText.setX(290 * RGame.SCALE_FACTOR - scoreText.getWidth());
	}

	@Override
	public void show()
	{
	}

	@Override
	public void hide()
	{
	}

}
