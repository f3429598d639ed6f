/*
 * Shows one character as a card in a picker: an animated head over a frame, the name, a bonus
 * line, a price with a coin or cash icon, and a button that either buys or selects the character.
 * bindData loads the character by index and gives the card its locked, unlocked or currently
 * selected look. onClicked then spends coins or cash to unlock the character, or simply selects
 * it, storing the choice in GameData and reporting the id to the ResultCallback2 listener.
 * updateState and refreshState later redraw the card from the unlock state, and the purchased flag
 * decides whether refreshState replays the frame's grow animation.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.SelectableSprite.Listener;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.HeadZombieActor;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.scene.NotEnoughScene;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.ResultCallback2;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class WeaponCard2 extends CardSelectorSprite implements Listener
{
	/**
	 * Frame behind the head; it switches to the selected texture and plays a short grow animation
	 * when the character is picked.
	 */
	private RegionSwapSprite frame = new RegionSwapSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
	private HeadZombieActor hand;
	private CharacterData weapon;

	/**
	 * Shows the price, laid out by setPrice, and is hidden once the character is unlocked.
	 */
	private Text pointsLabel;
	/**
	 * Shows the character's bonus text, set through setName.
	 */
	private Text pointsShadow;
	private Text nameText;
	private SelectableSprite selectButton;
	private ResultCallback2 listener;
	/**
	 * Set true after a click or refreshState; once true, refreshState sets the frame straight to
	 * its final 1.1 scale instead of replaying the animation.
	 */
	private boolean purchased;
	private RegionSwapSprite cashIcon;

	public WeaponCard2()
	{
		super(TextureUtils.getRegion("weapon_frame2.png"));
		float x;
		float y;

		x = getWidth() / 2 - frame.getWidth() / 2;
		y = RGame.SCALE_FACTOR * 65;

		frame.setPosition(x, y);
		attachChild(frame);
		// The head starts at the frame's bottom centre; bindData shifts it sideways per character.
		hand = new HeadZombieActor(new SpritePool(this, TextureUtils.getRegion("hand21.png"), RGame.vbo));
		hand.setAnimationData(AssetLoader.load("gfx/game/mc_head.json"), null);
		attachChild(hand);
		// EMPTY until bindData supplies a real character.
		hand.setData(CharacterData.EMPTY);
		hand.setPosition(frame.getX() + frame.getWidth() / 2, frame.getY() + frame.getHeight());

		IFont font = FontLoader.loadFont("font22.fnt");
		pointsLabel = new Text(RGame.SCALE_FACTOR * 40, RGame.SCALE_FACTOR * 235, font, "Heath Point:", RGame.vbo);
		pointsLabel.setColor(new Color(Color.BLACK));
		attachChild(pointsLabel);
		pointsShadow = new Text(RGame.SCALE_FACTOR * 40, RGame.SCALE_FACTOR * 185, font, "Heath Point:", 20, RGame.vbo);
		pointsShadow.setColor(new Color(Color.BLACK));
		attachChild(pointsShadow);

		// The 10 fixes nameText's character capacity, so names set in bindData must fit within it.
		nameText = new Text(RGame.SCALE_FACTOR * 20, RGame.SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"), "Name", 10, RGame.vbo);
		nameText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(nameText);

		selectButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_select.png"), RGame.vbo);

		x = getWidth() / 2 - selectButton.getWidth() / 2;
		y = RGame.SCALE_FACTOR * 265;
		selectButton.setPosition(x, y);
		// The card itself receives the button's clicks through onClicked.
		selectButton.setListener(this);
		attachChild(selectButton);

		cashIcon = new RegionSwapSprite(0, 0, TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
		attachChild(cashIcon);
		
		addEntry(selectButton);
	}

	/**
	 * For a locked character the price is its power value, taken from cash for premium characters
	 * and from coins otherwise. If the balance is short, the shortage scene opens with the missing
	 * amount in the matching slot and -1 in the other, and nothing else changes. For example, 40
	 * cash against a price of 100 gives -60, shown as 60.
	 */
	@Override
	public void onClicked(SelectableSprite ref)
	{
		if (!weapon.isUnlocked())
		{
			int price = weapon.getPower();

			if (weapon.isPremium())
			{
				int shortage = GameData.getInstance().getCash() - price;

				if (shortage < 0)
				{

					NotEnoughScene noti = (NotEnoughScene) SceneManager.getScene(30);
					noti.showShortage(-1, -shortage).showChildSceneByIdWithCallback(19, true, null);
					return;
				}

				// Only after the balance check passes are the price hidden, the amount deducted
				// and the unlock saved.
				GameData.getInstance().markFirstBuyItem();

				pointsLabel.setVisible(false);
				cashIcon.setVisible(false);
				GameData.getInstance().addCash(-price);
				ref.setPendingSound(57);
				weapon.unlock();
				weapon.saveUnlocked(true);
			}
			else
			{
				int shortage = GameData.getInstance().getCoins() - price;

				if (shortage < 0)
				{
					NotEnoughScene noti = (NotEnoughScene) SceneManager.getScene(30);
					noti.showShortage(-shortage, -1).showChildSceneByIdWithCallback(19, true, null);
					return;
				}

				GameData.getInstance().markFirstBuyItem();

				pointsLabel.setVisible(false);
				cashIcon.setVisible(false);
				GameData.getInstance().addCoins(-price);
				ref.setPendingSound(57);
				weapon.unlock();
				weapon.saveUnlocked(true);
			}

			// Reached only after a successful purchase: a backup is posted and the unlock is
			// reported to analytics.
			GameInstance.getInstance().postBackupInfo();
			AnalyticsEvents.notifyWeaponUpgraded(weapon.getName());

			if (listener != null)
				listener.onResult(weapon.getId());

			selectButton.setTextureRegion(TextureUtils.getRegion("b_selected.png"));
			frame.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
			// Grows the frame from 1 to 1.2 over 0.2 s, then settles it at 1.1 over 0.1 s.
			// Clearing old modifiers and resetting the scale first keeps repeated selections from
			// stacking animations.
			frame.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1, 1.2f, EaseQuartOut.getInstance()), new ScaleModifier(0.1f,
					1.2f, 1.1f, EaseQuartIn.getInstance())));

			// Disabled so the selected card can't be clicked again until updateState or bindData
			// re-enables it.
			selectButton.setEnabled(false);

			GameData.getInstance().setSelectedChar(weapon.getId());

			purchased = true;

		}
		else
		{
			if (listener != null)
				listener.onResult(weapon.getId());

			selectButton.setTextureRegion(TextureUtils.getRegion("b_selected.png"));
			frame.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
			frame.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1, 1.2f, EaseQuartOut.getInstance()), new ScaleModifier(0.1f,
					1.2f, 1.1f, EaseQuartIn.getInstance())));

			selectButton.setEnabled(false);

			GameData.getInstance().setSelectedChar(weapon.getId());

			purchased = true;
		}
	}

	@Override
	public void registerTouchAreas(Scene cardHandler)
	{
		// Registers the select button before the base class adds its own areas.
		cardHandler.registerTouchArea(selectButton);
		super.registerTouchAreas(cardHandler);
	}

	public CharacterData getWeapon()
	{
		return weapon;
	}

	public boolean isPurchased()
	{
		return purchased;
	}

	/**
	 * For an unlocked character this applies the selected look and stores the selection as
	 * onClicked does, but skips the grow animation if purchased is already set. For a locked one
	 * it only hands the CharacterData itself, not its id, to the listener. Either way purchased
	 * becomes true, so a second call shows the frame at its final scale at once.
	 */
	public void refreshState()
	{
		if (weapon.isUnlocked())
		{
			if (listener != null)
				listener.onResult(weapon.getId());

			frame.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));

			frame.clearEntityModifiers();
			if (isPurchased())
			{
				frame.setScale(1.1f);
			}
			else
			{
				frame.setScale(1);
				frame.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1, 1.2f, EaseQuartOut.getInstance()), new ScaleModifier(0.1f,
						1.2f, 1.1f, EaseQuartIn.getInstance())));
			}

			selectButton.setTextureRegion(TextureUtils.getRegion("b_selected.png"));
			selectButton.setEnabled(false);

			GameData.getInstance().setSelectedChar(weapon.getId());
		}
		else
		{
			if (listener != null)
				listener.onResult(weapon);
		}

		purchased = true;
	}

	public void setListener(ResultCallback2 listener)
	{
		this.listener = listener;
	}

	/**
	 * Picks the coin or cash icon and lays the icon and amount out as one centred group whose
	 * bottom edge sits at 260 scaled units.
	 */
	public void setPrice(boolean premium, int amount)
	{
		if (premium)
		{
			cashIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
		}
		else
		{
			cashIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
		}

		pointsLabel.setText(String.valueOf(amount));
		pointsLabel.setX(getWidth() / 2 - pointsLabel.getWidth() / 2);
		
		// The group is icon, a 5-unit gap, then text: with a 300-wide card, a 30-wide icon, a
		// 40-wide label and SCALE_FACTOR 1 it is 75 wide, so the icon starts at 112.5 and the text
		// at 147.5.
		float w = cashIcon.getWidth() + (RGame.SCALE_FACTOR * 5 + pointsLabel.getWidth());
		float x = getWidth() / 2 - w / 2;
		
		cashIcon.setPosition(x, RGame.SCALE_FACTOR * 260 - cashIcon.getHeight());


		pointsLabel.setX(x + RGame.SCALE_FACTOR * 5 + cashIcon.getWidth());
	}

	/**
	 * Centres after setText, because the width depends on the new text.
	 */
	public void setName(String name)
	{
		pointsShadow.setText(name);
		pointsShadow.setX(getWidth() / 2 - pointsShadow.getWidth() / 2);
	}

	public void setPurchased(boolean purchased)
	{
		this.purchased = purchased;
	}

	/**
	 * Resets the card to its unselected look for the current unlock state and re-enables the
	 * button; it reuses whatever amount setPrice last wrote.
	 */
	public void updateState()
	{
		if (weapon.isUnlocked())
		{
			pointsLabel.setVisible(false);
			cashIcon.setVisible(false);
			selectButton.setTextureRegion(TextureUtils.getRegion("b_select.png"));
			frame.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
		}
		else
		{
			pointsLabel.setVisible(true);
			cashIcon.setVisible(true);
			selectButton.setTextureRegion(TextureUtils.getRegion("b_buy.png"));

			frame.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
		}

		selectButton.setEnabled(true);
	}

	@Override
	public void bindData(Object data)
	{
		// data must be an Integer index into CharacterData.CHARACTERS.
		int id = (Integer) data;
		weapon = CharacterData.CHARACTERS[id];
		hand.setData(weapon);
		float xOffset = 0;
		// unknown ids leave the hand where it was
		boolean placeHand = true;

		// Sideways nudge of the head in scaled units: id 3 with SCALE_FACTOR 2 moves it 18 pixels
		// left of the frame centre.
		switch (weapon.getId())
		{
		case 0:
			xOffset = -3 * RGame.SCALE_FACTOR;
			break;
		case 1:
		case 8:
		case 11:
			xOffset = -6 * RGame.SCALE_FACTOR;
			break;
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
			xOffset = 0;
			break;
		case 3:
		case 5:
			xOffset = -9 * RGame.SCALE_FACTOR;
			break;
		case 16:
			xOffset = -12 * RGame.SCALE_FACTOR;
			break;

		default:
			placeHand = false;
			break;
		}

		if (placeHand)
			hand.setPosition(frame.getX() + frame.getWidth() / 2 + xOffset, frame.getY() + frame.getHeight());

		nameText.setText(weapon.getName());
		// Re-enabled here because a reused card may have been disabled by an earlier selection.
		selectButton.setEnabled(true);

		if (weapon.isUnlocked())
		{
			pointsLabel.setVisible(false);
			cashIcon.setVisible(false);
			selectButton.setTextureRegion(TextureUtils.getRegion("b_select.png"));
			frame.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
		}
		else
		{
			pointsLabel.setVisible(true);
			cashIcon.setVisible(true);
			selectButton.setTextureRegion(TextureUtils.getRegion("b_buy.png"));

			setPrice(weapon.isPremium(), weapon.getPower());

			frame.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
		}

		// The character already stored as selected overrides the look chosen above and replays the
		// grow animation.
		if (weapon.getId() == GameData.getInstance().getSelectedChar())
		{
			selectButton.setTextureRegion(TextureUtils.getRegion("b_selected.png"));
			selectButton.setEnabled(false);

			frame.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));

			frame.clearEntityModifiers();
			frame.setScale(1);
			frame.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1, 1.2f, EaseQuartOut.getInstance()), new ScaleModifier(0.1f,
					1.2f, 1.1f, EaseQuartIn.getInstance())));
		}

		// The bonus text fills the second label through setName; the name itself went to nameText
		// above.
		setName(weapon.getBonusText());

	}

}
