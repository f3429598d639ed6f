/*
 * Builds a panel that shows one of two layouts: a sign-in prompt with an optional coin bonus line,
 * or an invite prompt with a randomly equipped character inside a frame. onSignInFailed switches
 * to the sign-in layout. showInvitePanel and showInvitePanelNow switch to the invite layout, and
 * hideContent hides the content of both. Each layout switch hides the other layout's children.
 * Once setTarget gives it an entity, the panel copies that entity's position on every frame while
 * it is visible. Hiding the panel parks it at (-500, -500).
 */
package com.zensarel.game.zombieage2.gui;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.WeaponZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class FriendHelpPanel extends UncoloredSprite
{
	private Text bonusText;
	/**
	 * Entity whose position the panel copies each frame while visible; while it is null the panel
	 * stays where it was last placed.
	 */
	private IEntity target;
	private Text signInText;
	private SelectableSprite signInButton;

	// friend invitation
	private Text inviteText;
	private SelectableSprite inviteButton;
	private WeaponZombieActor helperActor;
	private Sprite frameSprite;

	public FriendHelpPanel(ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);

		float startX = 20 * RGame.SCALE_FACTOR;
		float startY = 20 * RGame.SCALE_FACTOR;
		// Reserves room for 15 characters, five more than this title uses.
		Text titleText = new Text(startX, startY, FontLoader.loadFont("font36.fnt"), "Need Help?", 15,
				RGame.vbo);
		titleText.setColor(99 / 255f, 14 / 255f, 17 / 255f);
		attachChild(titleText);

		// add button

		startY = 155 * RGame.SCALE_FACTOR;
		startX = 20 * RGame.SCALE_FACTOR;
		signInButton = new SelectableSprite(startX, startY,
				TextureUtils.getRegion("g2.png"), pVertexBufferObjectManager);
		signInButton.setScaleCenter(signInButton.getWidth() * .5f,
				signInButton.getHeight() * .5f);
		// Centres the button horizontally: x = (panel width - button width) / 2, e.g. (300 - 100)
		// / 2 = 150 for a 300-wide panel and a 100-wide button.
		signInButton.setX((getWidth() - signInButton.getWidth()) * .5f);
		attachChild(signInButton);

		MappingItem.bindSpriteCentered(
				TextureUtils.getRegion("g2_hightlight.png"), signInButton,
				false);

		// Capacity is 50 characters; the starting y of 80 scaled units matches the position
		// onSignInFailed uses when a bonus exists.
		signInText = new Text(0, 80 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
				"Sign in now\nto have more friends", 50, new TextOptions(HorizontalAlign.CENTER),
				pVertexBufferObjectManager);
		signInText.setColor(0, 0, 0);
		signInText.setX((getWidth() - signInText.getWidth()) * .5f);

		attachChild(signInText);

		// The bonus line is built only when getSignInBonus() is above zero, so bonusText stays null
		// otherwise and every later use must null-check it.
		if (ZombieAgeDataSave.getInstance().getSignInBonus() > 0)
		{

			// With no capacity argument the Text holds only as many characters as this string; the
			// run of blanks leaves room for the coin icon attached below.
			bonusText = new Text(0, 230 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
					"and get        2000\nfor FREE", new TextOptions(
						HorizontalAlign.CENTER), pVertexBufferObjectManager);
			bonusText.setX((getWidth() - bonusText.getWidth()) * .5f);
			bonusText.setColor(0, 0, 0);
			attachChild(bonusText);

			// The coin is a child of bonusText, so (78, -5) scaled is relative to the text, and
			// the coin moves and hides with it.
			Sprite coinSprite = new UncoloredSprite(78 * RGame.SCALE_FACTOR,
					-5 * RGame.SCALE_FACTOR,
					TextureUtils.getRegion("coin_icon.png"), pVertexBufferObjectManager);
			bonusText.attachChild(coinSprite);
		}

		inviteText = new Text(0, 220 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
				"Invite more friends", new TextOptions(
					HorizontalAlign.CENTER), pVertexBufferObjectManager);
		inviteText.setX((getWidth() - inviteText.getWidth()) * .5f);
		inviteText.setColor(0, 0, 0);

		attachChild(inviteText);
		// The invite layout starts hidden; only showInvitePanel or showInvitePanelNow reveal it.
		inviteText.setVisible(false);

		// The frame is sized explicitly to 168 by 147 scaled units, centred horizontally, with its
		// top edge at 65 scaled units.
		frameSprite = new Sprite(0, 0, 168f * RGame.SCALE_FACTOR, 147f * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("select_frame3.png"), RGame.vbo);
		frameSprite.setPosition(getWidth() * .5f - frameSprite.getWidth() * .5f,
				65 * RGame.SCALE_FACTOR);
		attachChild(frameSprite);

		helperActor = new WeaponZombieActor(new SpritePool(
				this,
				TextureUtils.getRegion("hand21.png"),
				RGame.vbo), this);

		helperActor.setAnimationData(
				(GroupedAnimatedSprite) AssetLoader.load("gfx/game/mc.json"), null);
		attachChild(helperActor);
		CharacterData[] characters = CharacterData.CHARACTERS;
		// MathUtils.random(n) returns 0..n inclusive, so length - 1 can pick any character, and
		// random(27) picks one of 28 gun indices.
		helperActor.setData(characters[MathUtils.random(characters.length - 1)]);
		helperActor.setGun(Gun.getByIndex(MathUtils.random(27)));
		helperActor.setFlippedHorizontal(true);
		helperActor.setPosition(getWidth() / 2 - 25 * RGame.SCALE_FACTOR,
				200 * RGame.SCALE_FACTOR);

		// invisible temporary
		setHelperActive(false);

		inviteButton = new SelectableSprite(20 * RGame.SCALE_FACTOR,
				140 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_invite" + ".png"),
				pVertexBufferObjectManager);
		inviteButton.setPosition(getWidth() / 2 - inviteButton.getWidth() / 2,
				260 * RGame.SCALE_FACTOR);
		attachChild(inviteButton);
		inviteButton.setVisible(false);
	}

	/**
	 * Shows or hides the helper actor and its frame together; only showing restarts the idle loop,
	 * while hiding leaves the animation as it is.
	 */
	private void setHelperActive(boolean pInviteEnabled)
	{

		if (pInviteEnabled)
		{
			helperActor.setVisible(true);
			frameSprite.setVisible(true);
			helperActor.playRepeated("idle", -1);
		}
		else
		{
			helperActor.setVisible(false);
			frameSprite.setVisible(false);
		}
	}

	public IEntity getTarget()
	{
		return target;
	}

	public SelectableSprite getInviteButton()
	{
		return inviteButton;
	}

	public SelectableSprite getSignInButton()
	{
		return signInButton;
	}

	public void showInvitePanel()
	{
		hideContent();
		inviteButton.setVisible(true);
		inviteText.setVisible(true);
		setHelperActive(true);
	}

	/**
	 * Runs the same steps as showInvitePanel.
	 */
	public void showInvitePanelNow()
	{
		hideContent();
		inviteButton.setVisible(true);
		inviteText.setVisible(true);
		setHelperActive(true);
	}

	public void setTarget(IEntity pTarget)
	{
		target = pTarget;
	}

	/**
	 * AndEngine's setPosition(IEntity) copies the target's x and y, so the panel sits on the
	 * target with no offset.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.isVisible() || target == null)
		{
			return;
		}

		setPosition(target);
	}

	/**
	 * Restores the sign-in layout and hides the invite layout. The bonus is read again here, but
	 * bonusText exists only if the bonus was positive when the panel was built.
	 */
	public void onSignInFailed()
	{

		signInButton.setVisible(true);
		signInText.setVisible(true);

		if (ZombieAgeDataSave.getInstance().getSignInBonus() > 0)
		{
			signInButton.setY(155 * RGame.SCALE_FACTOR);
			signInText.setY(80 * RGame.SCALE_FACTOR);
			if(bonusText != null) bonusText.setVisible(true);
		}
		else
		{
			// Without a bonus line the button moves down from 155 to 185 and the text from 80 to
			// 90 (scaled), taking up the space the bonus line would use.
			signInButton.setY(185 * RGame.SCALE_FACTOR);
			signInText.setY(90 * RGame.SCALE_FACTOR);
			if(bonusText != null) bonusText.setVisible(false);
		}
		
		inviteButton.setVisible(false);
		inviteText.setVisible(false);
		setHelperActive(false);
	}

	/**
	 * Hiding first moves the panel to (-500, -500); showing restores no position, which comes back
	 * from the target on the next update.
	 */
	@Override
	public void setVisible(boolean pVisible)
	{
		if (!pVisible)
		{
			setPosition(-500, -500);
		}
		super.setVisible(pVisible);
	}

	/**
	 * Hides every content child of both layouts, but leaves the title and the panel itself as they
	 * are.
	 */
	public void hideContent()
	{
		signInButton.setVisible(false);
		signInText.setVisible(false);
		setHelperActive(false);
		if(bonusText != null) bonusText.setVisible(false);
		inviteButton.setVisible(false);
		inviteText.setVisible(false);
	}
}
