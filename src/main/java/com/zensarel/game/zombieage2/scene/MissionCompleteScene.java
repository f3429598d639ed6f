/*
 * Runs the overlay shown when a mission ends. It stacks a header, three panels and next/retry
 * buttons over a dark overlay, and slides them in and out with AndEngine entity modifiers. The
 * constructor lays everything out and records each element's home position. onShowAnimated starts
 * the elements off-screen and eases them back to those homes. beginShow captures retry
 * availability and prepares the panels before the base show runs. Both buttons play the hide
 * animation before navigating, next through back() and retry straight to another scene.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.ads.AdManager;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.LeaderboardPanel;
import com.zensarel.game.zombieage2.board.board.RewardsPanel;
import com.zensarel.game.zombieage2.board.board.TaskStarsPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class MissionCompleteScene extends BaseScene implements BackKeyHandler, MapperHolder
{
	private UncoloredSprite header;
	private TaskStarsPanel pauseFrame;
	private LeaderboardPanel missionFrame;
	private RewardsPanel infoFrame;
	private SelectableSprite nextButton;
	private SelectableSprite retryButton;

	private float headerHomeY;
	private float buttonHomeY;

	private float pauseFrameHomeX;
	private float infoFrameHomeX;
	private float missionFrameHomeX;
	private boolean canRetry;

	public MissionCompleteScene()
	{
		super(16);

		setBackgroundEnabled(false);
		BaseScene.addDarkOverlay(this);

		final float halfWidth = RGame.CAMERA_WIDTH * 0.5f;
		final float halfHeight = RGame.CAMERA_HEIGHT * 0.5f;

		// The header sits near the top and is centred horizontally: x = halfWidth - width/2, so a
		// 400-wide header on a 1280-wide camera lands at x 440.
		header = new UncoloredSprite(0, 10 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_mission_complete.png"), RGame.vbo);
		header.setX(halfWidth - header.getWidth() / 2);
		attachChild(header);

		pauseFrame = new TaskStarsPanel(TextureUtils.getRegion("pause_frame3.png"));
		pauseFrame.setPosition(halfWidth + 50 * RGame.SCALE_FACTOR, halfHeight - 165 * RGame.SCALE_FACTOR);
		attachChild(pauseFrame);

		missionFrame = new LeaderboardPanel(TextureUtils.getRegion("mission_complete_frame1.png"));
		// The mission frame is centred vertically and placed 361 scaled units left of the screen
		// centre; the other two panels stack to the right of centre.
		missionFrame.setPosition(halfWidth - RGame.SCALE_FACTOR * 361, RGame.CAMERA_HEIGHT * 0.5f - missionFrame.getHeight() * 0.5f);
		attachChild(missionFrame);
		missionFrame.onSceneAttached(this);

		infoFrame = new RewardsPanel(TextureUtils.getRegion("pause_frame4.png"));
		this.infoFrame.setPosition(halfWidth + 50 * RGame.SCALE_FACTOR, halfHeight + 48 * RGame.SCALE_FACTOR);
		attachChild(infoFrame);

		nextButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 415, TextureUtils.getRegion("b_next.png"), RGame.vbo);
		// Lines up the next button's right edge with the info frame's right edge.
		nextButton.setX(infoFrame.getX() + infoFrame.getWidth() - nextButton.getWidth());
		attachChild(nextButton);
		registerTouchArea(nextButton);
		nextButton.setListener(new SelectableSprite.Listener()
		{

			@Override
			public void onClicked(SelectableSprite sprite)
			{
				onHideAnimated(new Callback<Void>()
				{
					@Override
					public void onCallback(Void i)
					{
						// canRetry is the value captured in beginShow, not re-read at click time.
						if (canRetry)
						{
							WorldProgress.getInstance().advanceMission();
						}

						back();
						GameData.getInstance().isRetryAvailable();
					}
				});
			}
		});

		retryButton = new SelectableSprite(0, RGame.SCALE_FACTOR * 415, TextureUtils.getRegion("b_retry.png"), RGame.vbo);
		// The retry button sits to the left of next with a 10 scaled-unit gap, so next must be
		// placed first.
		retryButton.setX(nextButton.getX() - 10 * RGame.SCALE_FACTOR - retryButton.getWidth());
		attachChild(retryButton);
		registerTouchArea(retryButton);
		retryButton.setListener(new SelectableSprite.Listener()
		{

			@Override
			public void onClicked(SelectableSprite sprite)
			{
				onHideAnimated(new Callback<Void>()
				{
					@Override
					public void onCallback(Void i)
					{
						backDirect(true);
						SceneManager.showSceneByIdWithCallback(20, true, null);
					}
				});
			}
		});

		// Home positions are read only after layout. onShowAnimated overwrites the live positions
		// with off-screen ones, so it needs these saved values to know where to animate back to.
		headerHomeY = header.getY();
		buttonHomeY = nextButton.getY();

		pauseFrameHomeX = pauseFrame.getX();
		infoFrameHomeX = infoFrame.getX();
		missionFrameHomeX = missionFrame.getX();
		// Creates and registers an input mapper with the ControllerManager; the returned mapper is
		// not kept here.
		getMapper();
	}

	@Override
	public void onHideAnimated(final Callback<Void> onFinished)
	{
		// Clears any running show or hide modifiers so that two animations never drive the same
		// entity at once.
		pauseFrame.clearEntityModifiers();
		infoFrame.clearEntityModifiers();
		missionFrame.clearEntityModifiers();
		header.clearEntityModifiers();
		nextButton.clearEntityModifiers();
		retryButton.clearEntityModifiers();

		// Each element leaves toward its nearest edge: the mission frame to the left, the two
		// right-hand panels to the right, the header above the top and the buttons below the
		// bottom.
		missionFrame.registerEntityModifier(new MoveXModifier(0.5f, missionFrame.getX(), -missionFrame.getWidth(), EaseQuartIn.getInstance()));
		pauseFrame.registerEntityModifier(new MoveXModifier(0.5f, pauseFrame.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance()));
		infoFrame.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, infoFrame.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance())));
		header.registerEntityModifier(new MoveYModifier(0.5f, header.getY(), -header.getHeight(), EaseQuartIn.getInstance()));

		retryButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveYModifier(0.5f, retryButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		// The next button starts last, after a 0.2s delay, and ends at 0.7s. It is the last to
		// finish, so its listener fires the completion callback once everything is off-screen.
		nextButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, nextButton.getY(), RGame.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
			{
				// Callers may pass null when they need no notification.
				if (onFinished != null)
				{
					onFinished.onCallback(null);
				}
			}
		}, EaseQuartIn.getInstance())));

	}

	@Override
	public void onShowAnimated(final Callback<Void> onFinished)
	{
		pauseFrame.clearEntityModifiers();
		infoFrame.clearEntityModifiers();
		missionFrame.clearEntityModifiers();
		header.clearEntityModifiers();
		nextButton.clearEntityModifiers();
		retryButton.clearEntityModifiers();

		// Starts every element at exactly the off-screen spot the hide animation leaves it, so
		// show and hide mirror each other.
		pauseFrame.setX(RGame.CAMERA_WIDTH);
		infoFrame.setX(RGame.CAMERA_WIDTH);
		missionFrame.setX(-missionFrame.getWidth());
		header.setY(-header.getHeight());
		nextButton.setY(RGame.CAMERA_HEIGHT);
		retryButton.setY(RGame.CAMERA_HEIGHT);

		missionFrame.registerEntityModifier(new MoveXModifier(0.5f, missionFrame.getX(), missionFrameHomeX, EaseQuartOut.getInstance()));
		pauseFrame.registerEntityModifier(new MoveXModifier(0.5f, pauseFrame.getX(), pauseFrameHomeX, EaseQuartOut.getInstance()));
		infoFrame.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, infoFrame.getX(), infoFrameHomeX, EaseQuartOut.getInstance())));
		header.registerEntityModifier(new MoveYModifier(0.5f, header.getY(), headerHomeY, EaseQuartOut.getInstance()));

		// The retry button is shown and enabled only when a retry is available. Otherwise it is
		// hidden and disabled, so it can neither be seen nor tapped.
		if (GameData.getInstance().isRetryAvailable())
		{
			retryButton.setVisible(true);
			retryButton.setEnabled(true);
			retryButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, retryButton.getY(), buttonHomeY, EaseQuartOut.getInstance())));

			// With retry shown, retry rises at once and next follows after 0.2s, so the callback
			// and infoFrame.activate() run at about 0.7s.
			nextButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, nextButton.getY(), buttonHomeY, new IEntityModifier.IEntityModifierListener()
			{

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
				{
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
					if (onFinished != null)
					{
						onFinished.onCallback(null);
					}
					// The info panel is activated only after the final button lands and after the
					// caller's callback has run.
					infoFrame.activate();
				}
			}, EaseQuartOut.getInstance())));
		}
		else
		{
			retryButton.setVisible(false);
			retryButton.setEnabled(false);
			// Without retry there is no delay, so next lands and triggers the callback at 0.5s.
			nextButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, nextButton.getY(), buttonHomeY, new IEntityModifier.IEntityModifierListener()
			{

				@Override
				public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1)
				{
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1)
				{
					if (onFinished != null)
					{
						onFinished.onCallback(null);
					}
					infoFrame.activate();
				}
			}, EaseQuartOut.getInstance())));
		}
	}

	@Override
	public void beginShow(boolean isRevert, final Callback<Void> cb)
	{
		// The snapshot is taken before the panels are shown; the next button's click handler reads
		// it later.
		canRetry = GameData.getInstance().isRetryAvailable();
		pauseFrame.show();
		missionFrame.setNormalDifficulty().show();
		infoFrame.show();

		// The panels are prepared before the base class begins its own show sequence.
		super.beginShow(isRevert, cb);
	}

	@Override
	public void back()
	{
		// ignore while the panels are still animating
		if (pauseFrame.getEntityModifierCount() > 0)
		{
			return;
		}
		// Runs the base back first, then shows a pending interstitial, then opens scene 17.
		backDirect(true);

		if (AdRequest.pending)
		{
			// The flag is cleared before the interstitial is requested, so each pending request
			// shows at most one ad.
			AdRequest.pending = false;
			AdManager.getInstance().showInterstitial(this, true);
		}
		SceneManager.showSceneByIdWithCallback(17, true, null);
	}

	protected void backDirect(boolean b)
	{
		// Skips the animation guard and the follow-up navigation in back(); the retry handler uses
		// this to leave before opening its own scene.
		super.back();
	}

	@Override
	public InputMapper getMapper()
	{
		InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));

		// The first group binds the leaderboard panel's friends, global and confirm buttons
		// together. The second binds next and retry under the HORIZONTAL action so left and right
		// move focus between them.
		mapper.addGroup(MappingGroup.create()).add(ControlBinding.create().add(MappingItem.createFor(missionFrame.getFriendsButton())).add(MappingItem.createFor(missionFrame.getGlobalButton())).add(MappingItem.createFor(missionFrame.getConfirmButton())));
		mapper.addGroup(MappingGroup.create()).add(ControlBinding.create().setAction(ControlAction.HORIZONTAL).add(MappingItem.createFor(nextButton)).add(MappingItem.createFor(retryButton)));
		// Controller focus starts on the next button, which is always visible even when retry is
		// hidden.
		mapper.setInitialTarget(nextButton);

		return mapper;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// keep the scene aligned with the camera
		Camera camera = RGame.getContext().getCamera();
		// Moves the scene's origin to the camera's corner so the overlay follows any camera
		// scroll; a camera centred at (640, 360) with a 1280×720 view gives position (0, 0).
		setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f, camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);
		// Children are updated with GameData.frameDelta rather than pSecondsElapsed, so all the
		// slide animations advance by that value.
		super.onManagedUpdate(GameData.frameDelta);
	}
}
