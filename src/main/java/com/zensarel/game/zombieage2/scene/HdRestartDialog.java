/*
 * A sliding confirmation dialog that offers to flip the HD graphics setting and then restart the
 * activity. buildContent lays out a banner, a centred frame holding an image and two lines of
 * text, and the yes and no buttons. It then stores their resting Y values in the inherited fields
 * topBannerY, frameY and backButtonY. Yes inverts the stored HD flag and restarts. No goes through
 * back(), which runs the optional confirm callback before the superclass closes the dialog. The
 * yes button gets its own slide animation on top of the superclass's show and hide animations.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class HdRestartDialog extends SlidingScene {

	private SelectableSprite yesButton;
	/**
	 * Run by back() each time the dialog closes that way, including via the no button; when null,
	 * back() skips it.
	 */
	private Callback<Void> confirmCallback;
	
	public HdRestartDialog() {
		super(43);
	}
	
	@Override
	public void onClicked(SelectableSprite object) {
		// Clicks are ignored while the back button has any entity modifier registered, so neither
		// button reacts while the dialog is still sliding.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		
		if (backButton == object) {
			back();
		} else if (yesButton == object) {
			// Inverts the current HD flag; the dialog's own text tells the player that a restart
			// is needed for the change, which the next call performs.
			if (RGame.getContext().getGameRef().isHdEnabled()) {
				RGame.getContext().getGameRef().setHdEnabled(false);
			} else {
				RGame.getContext().getGameRef().setHdEnabled(true);
			}
			
			RGame.getContext().restartActivity();
		}
	}
	
	@Override
	public void onHideAnimated(Callback<Void> pOnHidden) {
		super.onHideAnimated(pOnHidden);
		
		yesButton.clearEntityModifiers();
		// The superclass hide runs first, then the yes button drops to CAMERA_HEIGHT, just below
		// the bottom edge, after a 0.15 s delay.
		yesButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.15f),
                new MoveYModifier(0.5f, yesButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}
	
	@Override
	public void onShowAnimated(Callback<Void> pOnHidden) {
		yesButton.clearEntityModifiers();
		// The button starts below the screen and slides up to backButtonY, the row both buttons
		// share in buildContent. buildContent must therefore have run before the first show.
		yesButton.setY(RGame.CAMERA_HEIGHT);
		yesButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, yesButton.getY(), backButtonY, EaseQuartOut.getInstance())));
		
		super.onShowAnimated(pOnHidden);
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public HdRestartDialog setConfirmCallback(Callback<Void> confirmCallback) {
		this.confirmCallback = confirmCallback;
		return this;
	}
	
	@Override
	public void back() {
		if (confirmCallback != null) {
			confirmCallback.onCallback(null);
		}
		
		super.back();
	}

	@Override
	protected void buildContent() {
		topBanner = new UncoloredSprite(0, 30 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_restart.png"), RGame.vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2);
		attachChild(topBanner);
		

		leftBanner = new UncoloredSprite(0, 110 * RGame.SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), RGame.vbo);
		// Recentres the frame on screen, overriding the Y of 110 passed to the constructor.
		leftBanner.setPosition(
					(RGame.CAMERA_WIDTH * 0.5f) - (leftBanner.getWidth() * 0.5f), 
					(RGame.CAMERA_HEIGHT * 0.5f) - (leftBanner.getHeight() * 0.5f)
				);
		
		attachChild(leftBanner);
		
		UncoloredSprite weaponFrame = new UncoloredSprite(52 * RGame.SCALE_FACTOR, 100 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(weaponFrame);
		
		UncoloredSprite imgWeapon = new UncoloredSprite(0, 0, TextureUtils.getRegion("i_0.png"), RGame.vbo);
		weaponFrame.attachChild(imgWeapon);
		
		GameUtils.centerShapeInBox(imgWeapon, weaponFrame.getWidth(), weaponFrame.getHeight());
		
		yesButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_yes.png"), RGame.vbo));
		// Right edge of yes aligns with the frame's right edge, 12 scaled units below the frame;
		// the constructor position is overwritten.
		yesButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - yesButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + 12 * RGame.SCALE_FACTOR);

		attachChild(yesButton);
		yesButton.setListener(this);
		registerTouchArea(yesButton);
		
		backButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_no.png"), RGame.vbo));
		// No sits 10 scaled units to the left of yes, on the same row.
		backButton.setPosition(yesButton.getX() - (10 * RGame.SCALE_FACTOR) - backButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + 12 * RGame.SCALE_FACTOR);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);
		
		Text textNotify = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Turn off HD Graphic?", RGame.vbo);
		// The question follows the current state: with HD on it offers to turn it off, otherwise
		// to turn it on.
		if (!RGame.getContext().getGameRef().isHdEnabled()) {
			textNotify.setText("Turn on HD Graphic?");
		}
		textNotify.setColor(0.3882353f, 0.047058824f, 0.06666667f);
		leftBanner.attachChild(textNotify);
		
		textNotify = new Text(185 * RGame.SCALE_FACTOR, 90 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "The game need to be restarted\nin order to take effect.\n\nDo it now?", RGame.vbo);
		textNotify.setColor(0f, 0f, 0f);
		leftBanner.attachChild(textNotify);
		
		// Recorded only after every element is positioned, so these are the final resting
		// positions.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

}
