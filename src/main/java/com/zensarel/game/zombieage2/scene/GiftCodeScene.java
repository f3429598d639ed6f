/*
 * Runs the gift-code screen: the player types a code on a number pad, the scene fetches the server
 * time, sends the code to the checker task, and credits cash or coins when the code is accepted.
 * Failed attempts are recorded in ZombieAgeDataSave against server time, and enough failures
 * inside a short window lock the send button for an hour. The lock survives leaving the scene
 * because beginShow reads the stored lock time back and re-checks it against a fresh server time.
 * showState drives the status text and the interaction flag, and onManagedUpdate counts an active
 * lock down every frame.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.CoinCounter;
import com.zensarel.game.zombieage2.gui.NumberPad;
import com.zensarel.game.zombieage2.utils.GiftCodeCheckerTask;
import com.zensarel.game.zombieage2.utils.Gift;
import com.zensarel.game.zombieage2.utils.TimeFetchTask;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import java.util.Locale;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class GiftCodeScene extends BaseScene implements BackKeyHandler, SceneShowListener, MapperHolder
{

	private SelectableSprite backButton;
	private UncoloredSprite frameSprite;
	private UncoloredSprite titleSprite;
	private Text statusText;
	private RegionSwapSprite giftBox;
	private UncoloredSprite giftBoxFrame;
	private SelectableSprite sendButton;
	private NumberPad codeInput;
	private Callback<Gift> giftCallback;
	private Callback<Void> finishCallback;
	private CoinCounter giftInfo;

	/**
	 * Server time in milliseconds of the most recent send, as returned by TimeFetchTask; it stays
	 * 0 until the first successful time fetch.
	 */
	private long lastSendTime = 0;
	/**
	 * Milliseconds left on the send lock; any positive value makes onManagedUpdate count it down
	 * and refresh the countdown text every frame.
	 */
	private long lockRemainingMs = 0;
	/**
	 * Failure bookkeeping: a lock lasts one hour, and a run of failures each within five minutes
	 * of the previous recorded one locks once the stored counter reaches six.
	 */
	private static final long LOCK_DURATION_MS = 60 * 60 * 1000L;
	private static final int MAX_FAILED_ATTEMPTS = 6;
	private static final int FAILED_LIMIT_TIME_MS = 5 * 60 * 1000;

	private Callback<Long> timeCallback;

	/**
	 * False while the scene animates in, while waiting on the server (state 3) and after hiding;
	 * back() and onSceneTouchEvent ignore input while it is false.
	 */
	private boolean canInteract;
	/**
	 * Set when a gift is shown in place of the box, so resetGiftBox knows to restore the box
	 * texture and its idle animation.
	 */
	private boolean giftClaimed;

	public GiftCodeScene()
	{
		super(40);

		VertexBufferObjectManager vbo = RGame.vbo;

		attachChild(new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(RGame.getContext(), "game/bg_home.png", true), vbo));
		BaseScene.addOverlay(this, 0.8f);

		titleSprite = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10, TextureUtils.getRegion("h_giftcode.png"), vbo);
		titleSprite.setX(RGame.CAMERA_WIDTH / 2f - titleSprite.getWidth() / 2f);
		attachChild(titleSprite);

		frameSprite = new UncoloredSprite(0, RGame.SCALE_FACTOR * 70, TextureUtils.getRegion("credits_frame1.png"), vbo);
		frameSprite.setX(RGame.CAMERA_WIDTH / 2f - frameSprite.getWidth() / 2f);
		attachChild(frameSprite);

		sendButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 410, TextureUtils.getRegion("b_send1.png"), vbo);
		// The send button's right edge lines up with the frame's right edge, and the back button
		// sits 10 scaled units to its left.
		sendButton.setX(frameSprite.getX() + frameSprite.getWidth() - sendButton.getWidth());
		attachChild(sendButton);
		registerTouchArea(sendButton);
		sendButton.setListener(new SelectableSprite.Listener()
		{

			@Override
			public void onClicked(SelectableSprite selectableSprite)
			{
				onSendClicked();
			}
		});

		backButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 410, TextureUtils.getRegion("b_back.png"), vbo);
		backButton.setX(sendButton.getX() - RGame.SCALE_FACTOR * 10 - backButton.getWidth());
		attachChild(backButton);
		registerTouchArea(backButton);
		backButton.setListener(new SelectableSprite.Listener()
		{

			@Override
			public void onClicked(SelectableSprite selectableSprite)
			{
				back();
			}
		});

		statusText = new Text(0, RGame.SCALE_FACTOR * 182, FontLoader.loadFont("font28.fnt"), "", 80, new TextOptions(HorizontalAlign.CENTER), vbo);
		statusText.setColor(0, 0, 0);
		frameSprite.attachChild(statusText);

		giftBoxFrame = new UncoloredSprite(RGame.SCALE_FACTOR * 93, RGame.SCALE_FACTOR * 46, TextureUtils.getRegion("ready_frame2.png"), vbo);
		frameSprite.attachChild(giftBoxFrame);

		giftBox = new RegionSwapSprite(TextureUtils.getRegion("giftbox.png"), vbo);
		giftBoxFrame.attachChild(giftBox);
		GameUtils.centerShapeInBox(giftBox, giftBoxFrame.getWidth(), giftBoxFrame.getHeight());

		// 0 -> 1 -> 2 -> 0

		float dy1 = 0.25f;
		float scaleY2 = 1.2f;
		float scaleX3 = 0.3f;
		float dy3 = 0.15f;
		float scaleY4 = 1.2f;

		float y0 = giftBox.getY();
		float y1 = giftBox.getY() - RGame.SCALE_FACTOR * 10;

		// Scaling pivots at three quarters of the height, so the squash and stretch happen near
		// the box's base rather than its centre.
		giftBox.setScaleCenter(giftBox.getWidth() * 0.5f, giftBox.getHeight() * 0.75f);

		// Idle loop: wait 3 s, hop up 10 scaled units while stretching tall and narrow, then fall
		// back while squashing wide. A parallel modifier lasts as long as its longest child, so
		// the fall takes max(0.25, 0.3 + 0.15) = 0.45 s, and each loop is 3 + 0.25 + 0.45 = 3.7 s.
		IEntityModifier sequenceBox = new SequenceEntityModifier(

		// 0
				new DelayModifier(3),
				
				// 0 -> 1
				new ParallelEntityModifier(
						
						// dy
						new MoveYModifier(dy1, y0, y1, EaseQuadOut.getInstance()),
						
						// scale up, scale down
						new ScaleModifier(dy1, 1, 0.85f, 1, scaleY2, EaseQuadOut.getInstance())),
				
				// 1-> 2
				new ParallelEntityModifier(
						
						// y go down
						new MoveYModifier(dy1, y1, y0, EaseQuadIn.getInstance()),
						
						// scale normal, scale square
						new SequenceEntityModifier(
								new ScaleModifier(scaleX3, 0.85f, scaleY4, scaleY4, 0.9f, EaseQuadIn.getInstance()),
								new ScaleModifier(dy3, scaleY4, 1, 0.9f, 1, EaseQuadOut.getInstance()))));

		giftBox.registerEntityModifier(new LoopEntityModifier(sequenceBox));

		// codeInput must exist before getMapper runs at the end of the constructor, because the
		// mapping reads its keys.
		codeInput = new NumberPad(7);
		codeInput.setPosition(RGame.SCALE_FACTOR * 296, RGame.SCALE_FACTOR * 22);
		codeInput.registerKeys(this);
		frameSprite.attachChild(codeInput);

		// Result of a code check. Send is re-enabled first for every status. Status 0 is a valid
		// code, status 1 goes through the failure bookkeeping, and any other status only
		// re-enables send.
		giftCallback = new Callback<Gift>()
		{
			@Override
			public void onCallback(Gift gift)
			{
				setSendEnabled(true);
				switch (gift.getStatus())
				{
					default:
						break;
					case 0:
						// resetToInput shows state 0, so it must run before showState(1) below or
						// the success text would be overwritten; giftClaimed is set afterwards so
						// the next reset restores the box.
						resetToInput();
						giftClaimed = true;
						if (gift.getType() == 0)
						{
							// cash
							giftInfo.setCashValue(gift.getValue());
							giftBox.setTextureRegion(TextureUtils.getRegion("cash_2.png"));
							GameData.getInstance().addCash(gift.getValue());
							Logger.error("GiftCodeScene::mGiftCallback addCash ", gift.getValue());
						}
						else
						{
							// coin
							giftInfo.setCoinValue(gift.getValue());
							giftBox.setTextureRegion(TextureUtils.getRegion("coin_2.png"));
							GameData.getInstance().addCoins(gift.getValue());
							Logger.error("GiftCodeScene::mGiftCallback addCoin ", gift.getValue());
						}
						
						// The cash or coin texture has a different size from the box, so it is
						// centred again before the animation reads its new Y.
						GameUtils.centerShapeInBox(giftBox, giftBoxFrame.getWidth(), giftBoxFrame.getHeight());

						// 0 -> 1 -> 2 (played once)

						float dy1 = 0.25f;
						float scaleY2 = 1.2f;
						float scaleX3 = 0.3f;
						float dy3 = 0.15f;
						float scaleY4 = 1.2f;

						float y0 = giftBox.getY();
						float y1 = giftBox.getY() - RGame.SCALE_FACTOR * 20;

						// The looping idle animation is removed and replaced by a single hop of 20
						// scaled units, twice the idle height and with no delay, which then stops.
						giftBox.clearEntityModifiers();

						giftBox.setScaleCenter(giftBox.getWidth() * 0.5f, giftBox.getHeight() * 0.75f);

						IEntityModifier sequenceBox = new SequenceEntityModifier(

						// 0 -> 1
								new ParallelEntityModifier(
										
										// dy
										new MoveYModifier(dy1, y0, y1, EaseQuadOut.getInstance()),
										
										// scale up, scale down
										new ScaleModifier(dy1, 1, 0.85f, 1, scaleY2, EaseQuadOut.getInstance())),
								
								// 1-> 2
								new ParallelEntityModifier(
										
										// y go down
										new MoveYModifier(dy1, y1, y0, EaseQuadIn.getInstance()),
										
										// scale normal, scale square
										new SequenceEntityModifier(
												new ScaleModifier(scaleX3, 0.85f, scaleY4, scaleY4, 0.9f, EaseQuadIn.getInstance()),
												new ScaleModifier(dy3, scaleY4, 1, 0.9f, 1, EaseQuadOut.getInstance()))));

						giftBox.registerEntityModifier(sequenceBox);

						showState(1);
						SoundPlayer.play(56);
						break;
					case 1:
						handleFailedCode();
						break;
				}
			}
		};

		// Passed to the checker as its second callback; when invoked it shows the server error and
		// gives send back.
		finishCallback = new Callback<Void>()
		{

			@Override
			public void onCallback(Void pParam)
			{
				showState(6);
				setSendEnabled(true);
			}
		};

		giftInfo = new CoinCounter(FontLoader.loadFont("font28.fnt"));
		giftInfo.attachTo(frameSprite);
		giftInfo.setPosition(RGame.SCALE_FACTOR * 149, RGame.SCALE_FACTOR * 240);

		// Used only when beginShow finds a stored lock time. A non-positive time means the fetch
		// failed, so the error is shown and send stays disabled. Otherwise the remaining lock is
		// computed from server time, and either the cooldown resumes or the input is reset.
		timeCallback = new Callback<Long>()
		{
			@Override
			public void onCallback(Long now)
			{
				// with the server time, check whether the lock is still active;
				// if not, unlock the send button and reset
				if (now <= 0)
				{
					Logger.error("GiftCodeScene::cons() locked butGetTimeFailed");
					showState(6);
				}
				else
				{
					Logger.error("GiftCodeScene::cons() locked getTimeSucessed");
					lockRemainingMs = computeRemainingLock(now);
					if (lockRemainingMs > 0)
					{
						enterCooldown();
					}
					else
					{
						if (!sendButton.isEnabled())
						{
							resetToInput();
						}
						else
						{
							showState(0);
						}
					}
				}
			}
		};

		// Builds the controller mapping and registers it with ControllerManager; it has to come
		// last because it needs the buttons and number pad created above.
		this.getMapper();// -> register for keyboard
	}

	/**
	 * Decides whether a failed code counts toward the lock. The previous failure time is read from
	 * the save. If one exists and this send is more than five minutes later, the code is reported
	 * as simply invalid and the input is reset. Otherwise this send time becomes the new failure
	 * time and the counter is advanced. Example: failures at server times t, t+2 min and t+4 min
	 * each fall within the window, so each advances the counter, and once it returns 6 or more the
	 * lock starts.
	 */
	private void handleFailedCode()
	{
		long lastFailed = ZombieAgeDataSave.getInstance().getLongValue();
		Logger.error("GiftCodeScene::onFailed() lastFailed", lastFailed, "lastTimeSendCode", lastSendTime, lastSendTime - lastFailed <= FAILED_LIMIT_TIME_MS);
		if (lastFailed > 0 && lastSendTime - lastFailed > FAILED_LIMIT_TIME_MS)
		{
			Logger.error("GiftCodeScene::onFailed() failed out limitTime");
			// the code is just invalid
			resetToInput();
			// resetToInput shows state 0 first, so the invalid-code message has to be set after
			// it.
			showState(2);
		}
		else
		{
			// failed within the time window: count it, lock after too many failures
			Logger.error("GiftCodeScene::onFailed() failed in limitTime");
			ZombieAgeDataSave.getInstance().setLongValue(lastSendTime);
			int counter = ZombieAgeDataSave.getInstance().nextCounter();
			if (counter >= MAX_FAILED_ATTEMPTS)
			{
				// The lock start is saved with server time so beginShow can later work out how
				// much of the hour remains, even after the scene was left.
				ZombieAgeDataSave.getInstance().setLastTime(lastSendTime);
				this.lockRemainingMs = LOCK_DURATION_MS;
				enterCooldown();
			}
			else
			{
				showState(2);
			}
		}
	}

	/**
	 * Every state turns interaction back on except 3, and hides the gift counter except in state
	 * 1. The text is then re-centred on the point (155, 240) in scaled frame units, so changing
	 * text never shifts its centre.
	 */
	private void showState(int state)
	{
		canInteract = true;
		giftInfo.setVisible(false);
		switch (state)
		{
			case 0:
				resetGiftBox();
				statusText.setText("Tip: Enter the code\nthen press send to get\nyour gift");
				break;
			case 1:
				// The padding spaces widen the second line so the centred text leaves room for the
				// gift counter, which is made visible here.
				statusText.setText("Congratulation! You have\nreceived                    ");
				giftInfo.setVisible(true);
				break;
			case 2:
				statusText.setText("Error: This code is invalid\nPlease verify the code and\ntry again");
				break;
			case 3:
				canInteract = false;
				statusText.setText("Communicating with\nthe server. Please wait...");
				break;
			case 4:
				statusText.setText(String.format(Locale.UK, "Opps! You have entered\ninvalid code %d times\ntry again in: %s", MAX_FAILED_ATTEMPTS - 1, formatRemainingTime()));
				break;
			case 5:
				statusText.setText("Error: Network connection\nnot found");
				break;
			case 6:
				statusText.setText("Error: Unable to\nconnect with the\nserver");
				break;
			default:
				break;
		}

		statusText.setPosition(RGame.SCALE_FACTOR * 155 - statusText.getWidth() * 0.5f, RGame.SCALE_FACTOR * 240 - statusText.getHeight() * 0.5f);
	}

	/**
	 * Remaining lock in ms from a server time. Example: a lock saved at T and now = T + 20 min
	 * gives 3,600,000 − 1,200,000 = 2,400,000 ms. If more than an hour has passed the result is
	 * negative, which callers treat like 0 as unlocked. With no saved lock time the result is 0.
	 */
	private long computeRemainingLock(long now)
	{
		long lastFailedAt = ZombieAgeDataSave.getInstance().getLastTime();
		return lastFailedAt > 0 ? LOCK_DURATION_MS - (now - lastFailedAt) : 0;
	}

	/**
	 * Besides toggling clicks, the texture is swapped so the button looks disabled while a request
	 * is pending or a lock is active.
	 */
	private void setSendEnabled(boolean enable)
	{
		sendButton.setEnabled(enable);
		if (enable)
		{
			sendButton.setTextureRegion(TextureUtils.getRegion("b_send1.png"));
		}
		else
		{
			sendButton.setTextureRegion(TextureUtils.getRegion("b_send2.png"));
		}
	}

	/**
	 * Formats lockRemainingMs as minutes and seconds, each padded to two digits. Example: 754,000
	 * ms gives 754 s, so 12 minutes and 34 seconds, "12m34s"; 65,000 ms gives "01m05s".
	 */
	private String formatRemainingTime()
	{
		long msLeft = lockRemainingMs;
		long totalSeconds = msLeft / 1000;
		int seconds = (int) totalSeconds % 60;
		int minutes = (int) ((msLeft / (1000 * 60)) % 60);
		StringBuilder sb = new StringBuilder();
		sb.append(minutes < 10 ? "0" : "").append(minutes).append("m").append(seconds < 10 ? "0" : "").append(seconds).append("s");
		return sb.toString();
	}

	/**
	 * Used when lockRemainingMs is already positive; the countdown itself then runs in
	 * onManagedUpdate.
	 */
	private void enterCooldown()
	{
		setSendEnabled(false);
		showState(4);
	}

	/**
	 * Handles a send. A missing network stops it at once with state 5. A non-null code disables
	 * send, fetches server time, stamps lastSendTime and only then calls the checker. A null value
	 * from the number pad is counted as a failure without contacting the checker, either reusing
	 * the last server time or fetching one first.
	 */
	private void onSendClicked()
	{
		// Any previously claimed gift is swapped back to the box before a new attempt.
		resetGiftBox();
		if (!GameUtils.isNetworkAvailable(RGame.getContext()))
		{
			showState(5);
			Logger.error("GiftCodeScene::onSendBtnClicked() noInterNetConnection");
			return;
		}

		final String code = codeInput.getValue();
		if (code != null)
		{
			showState(3);
			setSendEnabled(false);
			Logger.error("GiftCodeScene::onSendBtnClicked() goodCode getTimeFirst");
			TimeFetchTask task = new TimeFetchTask(new Callback<Long>()
			{
				@Override
				public void onCallback(Long pCurrentTimeMs)
				{
					// A non-positive time means the fetch failed, so the code is never sent and
					// the button is given back.
					if (pCurrentTimeMs <= 0)
					{
						showState(6);
						setSendEnabled(true);
						Logger.error("GiftCodeScene::onSendBtnClicked() getTimeFailed", pCurrentTimeMs);
					}
					else
					{
						Logger.error("GiftCodeScene::onSendBtnClicked() getTimeSuccessed", pCurrentTimeMs);
						lastSendTime = pCurrentTimeMs;
						// The code is sent only after lastSendTime holds the server time, since
						// handleFailedCode compares against it if the checker reports a failure.
						GiftCodeCheckerTask.checkCode(code, "0", app.config.GameConfig.storeId, giftCallback, finishCallback);
					}
				}
			});
			task.execute();
		}
		else
		{
			Logger.error("GiftCodeScene::onSendBtnClicked() wrongCode failed");
			// only if user type wrong pass
			if (lastSendTime > 0)
			{
				// With a server time already known, the failure is recorded against it without
				// another fetch.
				handleFailedCode();
			}
			else
			{
				TimeFetchTask task = new TimeFetchTask(new Callback<Long>()
				{
					@Override
					public void onCallback(Long pCurrentTimeMs)
					{
						if (pCurrentTimeMs <= 0)
						{
							showState(6);
							setSendEnabled(true);
							Logger.error("GiftCodeScene::onSendBtnClicked() getTimeFailed", pCurrentTimeMs);
						}
						else
						{
							Logger.error("GiftCodeScene::onSendBtnClicked() getTimeSuccessed", pCurrentTimeMs);
							lastSendTime = pCurrentTimeMs;
							handleFailedCode();
						}
					}
				});
				task.execute();
			}
		}
	}

	/**
	 * Does nothing unless a gift is currently shown. It restores the box texture, re-centres it
	 * and rebuilds the same 3.7 s looping idle animation as the constructor, replacing the
	 * one-shot gift hop.
	 */
	private void resetGiftBox()
	{
		if (giftClaimed)
		{
			giftBox.setTextureRegion(TextureUtils.getRegion("giftbox.png"));
			GameUtils.centerShapeInBox(giftBox, giftBoxFrame.getWidth(), giftBoxFrame.getHeight());
			giftClaimed = false;
			
			float dy1 = 0.25f;
			float scaleY2 = 1.2f;
			float scaleX3 = 0.3f;
			float dy3 = 0.15f;
			float scaleY4 = 1.2f;

			float y0 = giftBox.getY();
			float y1 = giftBox.getY() - RGame.SCALE_FACTOR * 10;

			giftBox.clearEntityModifiers();

			giftBox.setScaleCenter(giftBox.getWidth() * 0.5f, giftBox.getHeight() * 0.75f);

			IEntityModifier sequenceBox = new SequenceEntityModifier(

			// 0
					new DelayModifier(3),
					
					// 0 -> 1
					new ParallelEntityModifier(
							
							// dy
							new MoveYModifier(dy1, y0, y1, EaseQuadOut.getInstance()),
							
							// scale up, scale down
							new ScaleModifier(dy1, 1, 0.85f, 1, scaleY2, EaseQuadOut.getInstance())),
					
					// 1-> 2
					new ParallelEntityModifier(
							
							// y go down
							new MoveYModifier(dy1, y1, y0, EaseQuadIn.getInstance()),
							
							// scale normal, scale square
							new SequenceEntityModifier(
									new ScaleModifier(scaleX3, 0.85f, scaleY4, scaleY4, 0.9f, EaseQuadIn.getInstance()),
									new ScaleModifier(dy3, scaleY4, 1, 0.9f, 1, EaseQuadOut.getInstance()))));

			giftBox.registerEntityModifier(new LoopEntityModifier(sequenceBox));
		}
	}

	/**
	 * Returns the scene to the input prompt with send enabled and calls clearFlags on the save
	 * data.
	 */
	private void resetToInput()
	{
		setSendEnabled(true);
		showState(0);
		ZombieAgeDataSave.getInstance().clearFlags();
	}

	/**
	 * The buttons and title are parked off-screen so the next beginShow animates them in from
	 * those positions.
	 */
	@Override
	public void onHide()
	{
		canInteract = false;
		sendButton.setY(RGame.CAMERA_HEIGHT);
		backButton.setY(RGame.CAMERA_HEIGHT);
		titleSprite.setY(-titleSprite.getHeight());
		super.onHide();
	}

	/**
	 * Entrance: over 0.5 s the title drops in from above, and the frame slides in from the left
	 * after a 0.25 s delay. The back button rises after 0.25 s and the send button after 0.5 s, so
	 * the whole entrance takes 1.0 s. The send button's listener turns interaction on when it
	 * lands.
	 */
	@Override
	public void beginShow(boolean pIsNewScene, Callback<Void> pFinishCallback)
	{
		canInteract = false;
		titleSprite.clearEntityModifiers();
		frameSprite.clearEntityModifiers();
		titleSprite.setY(-titleSprite.getHeight());

		float delay = 0.25f;
		float time = 0.5f;
		titleSprite.registerEntityModifier(new MoveYModifier(time, titleSprite.getY(), RGame.SCALE_FACTOR * 10, EaseQuartOut.getInstance()));
		frameSprite.setX(-frameSprite.getWidth());
		frameSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
				new MoveXModifier(time, -frameSprite.getWidth(), RGame.CAMERA_WIDTH * 0.5f - frameSprite.getWidth() * 0.5f, EaseQuartOut.getInstance())));

		backButton.clearEntityModifiers();
		sendButton.clearEntityModifiers();
		backButton.setY(RGame.CAMERA_HEIGHT);
		sendButton.setY(RGame.CAMERA_HEIGHT);
		backButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
				new MoveYModifier(time, backButton.getY(), RGame.SCALE_FACTOR * 410, EaseQuartOut.getInstance())));
		sendButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(time),
				new MoveYModifier(time, sendButton.getY(), RGame.SCALE_FACTOR * 410, new IEntityModifier.IEntityModifierListener()
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						canInteract = true;
					}
				}, EaseQuartOut.getInstance())));

		// Any digits left from a previous visit are cleared.
		codeInput.clear();

		// A stored lock time means a lock may still be running, so send stays disabled until the
		// server time confirms how much remains.
		if (ZombieAgeDataSave.getInstance().getLastTime() > 0)
		{
			Logger.error("GiftCodeScene::onShow() weReLocked checkTimeOnServer");
			// locked: verify the remaining lock time against the server time
			setSendEnabled(false);
			showState(3);
			TimeFetchTask task = new TimeFetchTask(timeCallback);
			task.execute();
		}
		else
		{
			Logger.error("GiftCodeScene::onShow() noLocked");
			setSendEnabled(true);
			showState(0);
		}

		// The base show runs after the entrance modifiers and state are set up.
		super.beginShow(pIsNewScene, pFinishCallback);
	}

	@Override
	public void back()
	{
		// Leaving is blocked while a server request or the entrance animation is in progress.
		if (!canInteract)
		{
			return;
		}
		SceneManager.showSceneById(39);
	}

	// controller/keyboard navigation mapping
	@Override
	public InputMapper getMapper()
	{
		InputMapper mapper = InputMapper.create(this);
		MappingGroup numpadGroup = mapper.addGroup(MappingGroup.create());
		NumberPad.NumberKey[] keys = codeInput.getKeys();

		// first row
		numpadGroup.add(ControlBinding.create()
				.setAction(ControlAction.HORIZONTAL)
				.add(MappingItem.createFor(keys[0]))
				.add(MappingItem.createFor(keys[1]))
				.add(MappingItem.createFor(keys[2])));

		// second row
		numpadGroup.add(ControlBinding.create()
				.setAction(ControlAction.HORIZONTAL)
				.add(MappingItem.createFor(keys[3]))
				.add(MappingItem.createFor(keys[4]))
				.add(MappingItem.createFor(keys[5])));

		// third row
		numpadGroup.add(ControlBinding.create()
				.setAction(ControlAction.HORIZONTAL)
				.add(MappingItem.createFor(keys[6]))
				.add(MappingItem.createFor(keys[7]))
				.add(MappingItem.createFor(keys[8])));

		// fourth row
		numpadGroup.add(ControlBinding.create()
				.setAction(ControlAction.HORIZONTAL)
				.add(MappingItem.createFor(keys[9]))
				.add(MappingItem.createFor(keys[10])));

		// back/send
		MappingGroup sysGroup = mapper.addGroup(MappingGroup.create().setAction(ControlAction.SELECT));
		sysGroup.add(ControlBinding.create().add(MappingItem.createFor(backButton)).add(MappingItem.createFor(sendButton)));

		mapper.setInitialTarget(sendButton);

		ControllerManager.getInstance().register(mapper);
		return mapper;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// The lock counts down on frame time. For example, a 0.016 s frame subtracts 16 ms, the
		// result truncated to a long. The countdown text is rebuilt every frame until the value
		// reaches zero or below, and then the input is reset.
		super.onManagedUpdate(pSecondsElapsed);
		if (lockRemainingMs > 0)
		{
			lockRemainingMs -= pSecondsElapsed * 1000;
			if (lockRemainingMs <= 0)
			{
				// lock finished
				resetToInput();
			}
			else
			{
				showState(4);
			}
		}
	}

	/**
	 * Touches are swallowed while interaction is off, so the buttons and number pad do not react
	 * during a server wait or the entrance animation.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		if (!canInteract)
		{
			return false;
		}

		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

}
