/*
 * Shows a sliding popup for actions that need the network, in one of two modes chosen by
 * setWaiting. The idle mode shows static "no connection" text. The waiting mode starts a
 * background server-time fetch and a 10-second countdown in the status text. Each frame,
 * onManagedUpdate ticks the countdown down. After more than 3 seconds it closes the popup as soon
 * as GameData has a time; if the countdown reaches zero it switches to error text instead. Both
 * back() and that success path close the popup and pass 0 to the result callback.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.TimeFetchTask;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;

public class NoNetworkScene extends SlidingScene {

	private Text messageText;
	private Text statusText;
	private Text titleText;

	private boolean waiting;
	private float countdown;
	private Callback<Integer> resultCallback;
	
	private static final int MAX_COUNTDOWN = 10;

	public NoNetworkScene() {
		super(33);
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Clicks are dropped while the back button still has modifiers, that is, while a slide
		// animation is running.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		if (backButton == button) {
			back();
		}
	}

	@Override
	public void back() {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		// The popup starts sliding out before the callback fires, and the callback gets 0 here
		// just as on the success path in onManagedUpdate.
		goBack(true);
		if (resultCallback != null) {
			resultCallback.onCallback(0);
		}
	}

	@Override
	protected void buildContent() {
		final VertexBufferObjectManager vbo = RGame.vbo;
		float x = 0;
		float y = 0;

		topBanner = new UncoloredSprite(x, RGame.SCALE_FACTOR * 30, TextureUtils.getRegion("h_oops.png"), vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2 - topBanner.getWidth() / 2);
		attachChild(topBanner);

		leftBanner = new UncoloredSprite(x, 110 * RGame.SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), vbo);
		// The frame is centered on screen both ways, and the icon, title and texts attached to it
		// use coordinates relative to the frame.
		leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);
		attachChild(leftBanner);

		UncoloredSprite iconFrame = new UncoloredSprite(52 * RGame.SCALE_FACTOR, RGame.SCALE_FACTOR * 100, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(iconFrame);

		UncoloredSprite icon = new UncoloredSprite(0, 0, TextureUtils.getRegion("i_network.png"), RGame.vbo);
		iconFrame.attachChild(icon);
		GameUtils.centerShapeInBox(icon, iconFrame.getWidth() + RGame.SCALE_FACTOR * 10, iconFrame.getHeight() + RGame.SCALE_FACTOR * 10);

		// No capacity is given, so AndEngine sizes this Text to its initial string, and any later
		// title must be no longer than that string.
		titleText = new Text(RGame.SCALE_FACTOR * 30, RGame.SCALE_FACTOR * 23, FontLoader.loadFont("font36.fnt"), "Network connection not found!", vbo);
		leftBanner.attachChild(titleText);
		titleText.setColor(0.3882353f, 0.047058824f, 0.06666667f);

		// The capacity of 50 characters lets setText swap in the longer waiting and error messages
		// later.
		messageText = new Text(RGame.SCALE_FACTOR * 185, RGame.SCALE_FACTOR * 90, FontLoader.loadFont("font28.fnt"), "This function requires an\ninternet connection", 50, vbo);
		leftBanner.attachChild(messageText);
		messageText.setColor(0, 0, 0);

		statusText = new Text(RGame.SCALE_FACTOR * 185, RGame.SCALE_FACTOR * 180, FontLoader.loadFont("font28.fnt"), "Please turn on your Wifi or 3G.", 50, RGame.vbo);
		statusText.setColor(0, 0, 0);
		leftBanner.attachChild(statusText);

		backButton = addButton(new SelectableSprite(x, RGame.SCALE_FACTOR * 390, TextureUtils.getRegion("b_back.png"), vbo) );
		// The back button is right-aligned with the frame's right edge and placed 12 scaled units
		// below the frame.
		backButton.setPosition(x + leftBanner.getX() + leftBanner.getWidth() - backButton.getWidth(), y + leftBanner.getY() + leftBanner.getHeight() + RGame.SCALE_FACTOR * 12);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);

		// These resting positions are the targets of SlidingScene's slide-in; the frame's x is not
		// stored because the slide-in recomputes the centered x itself.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
		waiting = false;
		countdown = 0;
	}
	
	protected void goBack(boolean playSound) {
		// Clearing waiting first stops onManagedUpdate from ticking or firing the callback again
		// while the popup slides out.
		waiting = false;
		super.back();
	}

	public void setWaiting(boolean waiting) {
		// When the fetch returns a positive time it is stored in GameData, and that is the
		// condition onManagedUpdate polls to close the popup.
		if (waiting) {
			// be sure system time is fetched 
			GameData gameData = GameData.getInstance();
			if (gameData != null) {
				gameData.isTimeUnset();
				new TimeFetchTask(new Callback<Long>() {
					@Override
					public void onCallback(Long param) {							
						if (param > 0) {
							Logger.info("NoNetWorkScene::prepareToShow() - get fresh time from server!!!!!" );
							GameData.getInstance().setCurrentMilliseconds(param);
						}
					}
				}).execute(0);
			}
			this.waiting = true;
			// With countdown at 10, the status line starts as "Please wait... 10s".
			this.countdown = MAX_COUNTDOWN;

			messageText.setText("It may take awhile to get your\nfriends list.");
			statusText.setText(String.format("Please wait... %ds", (int) countdown));
			titleText.setText("Getting your friends");
		}
		else {
			this.waiting = false;
			this.countdown = 0;

			messageText.setText("This function requires an\ninternet connection");
			statusText.setText("Please turn on your Wifi or 3G.");
			titleText.setText("Network connection not found!");
		}
	}

	public void setResultCallback(Callback<Integer> resultCallback) {
		this.resultCallback = resultCallback;
	}

	@Override	
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (waiting && countdown > 0) {				
			// Starting from 10, a frame of 0.016s leaves 9.984, and ceil shows "10s". The clamp to
			// 0 makes the final tick show "0s" before the error text replaces it.
			countdown -= pSecondsElapsed;
			if (countdown < 0) {
				countdown = 0;
			}
			statusText.setText(String.format("Please wait... %ds", (int) Math.ceil(countdown)));
			if (countdown <= 0) {
				waiting = false;
				messageText.setText("Unable to connect with the\nserver.");
				statusText.setText("Check your internet connection\nand try again.");
				titleText.setText("Connection error");
			}
			else if (countdown < MAX_COUNTDOWN - 3) { 
				GameData gameData = GameData.getInstance();
				if (!gameData.isTimeUnset()) {
					goBack(true);
					if (resultCallback != null) {
						resultCallback.onCallback(0);
					}
				}
			}
		}
	}
}
