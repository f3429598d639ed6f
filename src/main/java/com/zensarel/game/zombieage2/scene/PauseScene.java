/*
 * A pause overlay with four info panels, a banner and quit, retry and resume buttons, all built
 * and positioned in the constructor, which also records their resting coordinates. onShowAnimated
 * moves everything off-screen and slides it back with staggered delays. The shared ready flag
 * becomes true only when the last slide (resume) finishes, and every button handler and back() do
 * nothing until then. onHideAnimated clears ready, slides everything out and fires its callback
 * when resume finishes. Resume returns to scene 10 through back(). Retry and quit hide first, then
 * exit and open a scene chosen by daily hunt mode. A controller mapping is registered, and each
 * update re-aligns the overlay with the camera.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.DailyHuntPanel;
import com.zensarel.game.zombieage2.board.board.GoalsPanel;
import com.zensarel.game.zombieage2.board.board.MissionTitlePanel;
import com.zensarel.game.zombieage2.board.board.MissionWinPanel;
import com.zensarel.game.zombieage2.board.board.TaskStarsPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;

import app.config.GameConfig;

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

public class PauseScene extends BaseScene implements BackKeyHandler, MapperHolder {

	private DailyHuntPanel frame1;
	
	private GoalsPanel questPanel;
	private TaskStarsPanel frame3;
	private MissionTitlePanel frame4;
	
	private SelectableSprite resumeButton;
	private SelectableSprite retryButton;
	private SelectableSprite quitButton;
	private UncoloredSprite pausedBanner;

	private float bannerY;
	private float quitY;
	private float frame1X;
	private float frame4X;
	private float questPanelX;
	private float frame3X;
	
	/**
	 * Gate for all input: false from beginShow and onHideAnimated until the show animation's final
	 * listener sets it.
	 */
	private boolean ready;
	
	public PauseScene() {
		super(14);
		setBackgroundEnabled(false);
		BaseScene.addDarkOverlay(this);
		// Screen centre; panels form a grid around it, left column at x minus 361 scaled units and
		// right column at x plus 50.
		final float x = RGame.CAMERA_WIDTH * 0.5f;
		final float y = RGame.CAMERA_HEIGHT * 0.5f;
		
		pausedBanner = new UncoloredSprite(0, 0, TextureUtils.getRegion("h_paused.png"), RGame.vbo);
		pausedBanner.setPosition(x - pausedBanner.getWidth() / 2, 15 * RGame.SCALE_FACTOR);
		attachChild(pausedBanner);
		
		frame1 = new DailyHuntPanel(TextureUtils.getRegion("pause_frame1.png"));
		frame1.setPosition(x - 361 * RGame.SCALE_FACTOR, y - 165 * RGame.SCALE_FACTOR);
		attachChild(frame1);
		
		questPanel = new GoalsPanel(TextureUtils.getRegion("pause_frame2.png"), FontLoader.loadFont("font28.fnt")) {
			
			@Override
			protected void setGoalText(QuestBase<QuestProgressData, QuestRangeData> quest, int questType) {
				// Goal lines are numbered from one, so questType 0 renders as "1. " followed by
				// the quest's full description.
				goalTexts[questType].setText((questType + 1) + ". " + quest.getFullDescription());
			}
			
			@Override
			public void hide() {
				// Before the superclass hide, the first three goal texts are reset to rows 38
				// scaled units apart from 63: i = 2 gives 63 + 76 = 139 scaled units. Each row
				// wraps at 370.
				for (int i = 0; i < 3; i++) {
					goalTexts[i].setPosition(30 * RGame.SCALE_FACTOR, (63 * RGame.SCALE_FACTOR) + (i * 38 * RGame.SCALE_FACTOR));
					goalTexts[i].setAutoWrapWidth(370 * RGame.SCALE_FACTOR);
                }
				
				super.hide();
			}
			
		};
		questPanel.setPosition(x - 361 * RGame.SCALE_FACTOR, y - 23 * RGame.SCALE_FACTOR);
		attachChild(questPanel);
		
		frame3 = new TaskStarsPanel(TextureUtils.getRegion("pause_frame3.png"));
		frame3.setPosition(x + 50 * RGame.SCALE_FACTOR, y - 165 * RGame.SCALE_FACTOR);
		frame3.onSceneAttached(this);
		attachChild(frame3);
		
		frame4 = new MissionTitlePanel(TextureUtils.getRegion("pause_frame4.png"));
		frame4.setPosition(x + 50 * RGame.SCALE_FACTOR, y + 50 * RGame.SCALE_FACTOR);
		attachChild(frame4);
		
		resumeButton = new SelectableSprite(x + 250 * RGame.SCALE_FACTOR, 415 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_resume.png"), RGame.vbo);
		// Buttons are laid out right to left: resume aligns its right edge with frame3's, and
		// retry and quit each sit 10 scaled units further left. The constructor X values are
		// overwritten.
		resumeButton.setX(frame3.getX() + frame3.getWidth() - resumeButton.getWidth());
		
		resumeButton.setListener(new SelectableSprite.Listener() {
			@Override
			public void onClicked(SelectableSprite object) {
				if (ready) {
					back();
				}
			}
		});
		attachChild(resumeButton);
		registerTouchArea(resumeButton);
		
		retryButton = new SelectableSprite(x + 125 * RGame.SCALE_FACTOR, 415 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_retry.png"), RGame.vbo);
		retryButton.setX(resumeButton.getX() - 10 * RGame.SCALE_FACTOR - retryButton.getWidth());

		retryButton.setListener(new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite object) {
				if (ready) {
					// Exits only after the hide animation completes. In daily hunt mode currency
					// is restored and scene 20 is shown. Otherwise scene 26 is shown and scene 10,
					// cast to GameScene, starts loading.
					onHideAnimated(new Callback<Void>() {
						@Override
						public void onCallback(Void pCallbackValue) {
						    if (GameData.getInstance().isDailyHuntMode()) {
                                GameData.getInstance().restoreCurrency();
						        exitScene(true);
						        SceneManager.showSceneByIdWithCallback(20, true, null);
						    } else {
                                exitScene(true);
                                SceneManager.showSceneById(26);
                                ((GameScene)SceneManager.getScene(10)).startLoading();
						    }
						}
					});
				}
			}
		});

		attachChild(retryButton);
		registerTouchArea(retryButton);
		
		quitButton = new SelectableSprite(x + 1 * 0, 415 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_quit.png"), RGame.vbo);
		quitButton.setX(retryButton.getX() - 10 * RGame.SCALE_FACTOR - quitButton.getWidth());
		quitButton.setListener(new SelectableSprite.Listener() {
			
			@Override
			public void onClicked(SelectableSprite object) {
				if (ready) {
				    // Currency is restored right on click, before the hide animation starts, in
				    // either mode.
				    GameData.getInstance().restoreCurrency();
					onHideAnimated(new Callback<Void>() {
						
						@Override
						public void onCallback(Void pCallbackValue) {
						    if (GameData.getInstance().isDailyHuntMode()) {
						        GameData.getInstance().restoreCurrency();
						        exitScene(true);
						        SceneManager.showSceneByIdWithCallback(17, true, null);
						    } else {
                                exitScene(true);
                                SceneManager.showSceneByIdWithCallback(11, true, null);
						    }
						}
					});
				}
			}
		});
		attachChild(quitButton);
		registerTouchArea(quitButton);

		// Only quitY is kept for the button row; retry and resume reuse it in onShowAnimated
		// because all three were created at Y 415 scaled.
		bannerY = pausedBanner.getY();
		quitY = quitButton.getY();
		
		frame1X = frame1.getX();
		frame4X = frame4.getX();
		questPanelX = questPanel.getX();
		frame3X = frame3.getX();
		
		// The extra panel exists only when GameConfig.vibrationEnabled is set; it is pinned to the
		// bottom edge and adds its touch areas to this scene.
		if (GameConfig.vibrationEnabled) {
			MissionWinPanel mp = new MissionWinPanel();
			mp.setPosition(0, RGame.CAMERA_HEIGHT - mp.getHeight());
			mp.registerTouchAreas(this);
			attachChild(mp);
		}
		
		// The returned mapper is discarded; the call is made for the registration with
		// ControllerManager that getMapper performs.
		getMapper();
	}
	
	@Override
	public void onHideAnimated(final Callback<Void> pOnHidden) {
		// Cleared first so no button or back() reacts during the slide-out.
		ready = false;
		frame1.clearEntityModifiers();
		frame4.clearEntityModifiers();
		questPanel.clearEntityModifiers();
		frame3.clearEntityModifiers();
		quitButton.clearEntityModifiers();
		retryButton.clearEntityModifiers();
		resumeButton.clearEntityModifiers();
		pausedBanner.clearEntityModifiers();
		
		// Left-column panels leave to the left (X = minus width) and right-column panels leave
		// past CAMERA_WIDTH. The lower row is delayed 0.1 s.
		frame1.registerEntityModifier(new MoveXModifier(0.5f, frame1.getX(), -frame1.getWidth(), EaseQuartIn.getInstance()));
		frame3.registerEntityModifier(new MoveXModifier(0.5f, frame3.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance()));
		
		questPanel.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, questPanel.getX(), -questPanel.getWidth(), EaseQuartIn.getInstance())));
		frame4.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, frame4.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance())));
		
		pausedBanner.registerEntityModifier(new MoveYModifier(0.5f, pausedBanner.getY(), -pausedBanner.getHeight(), EaseQuartIn.getInstance()));
		// Buttons drop below the screen with delays of 0, 0.1 and 0.2 s, so resume finishes last
		// at 0.7 s. Its listener therefore signals pOnHidden only once everything is gone.
		quitButton.registerEntityModifier(new MoveYModifier(0.5f, quitButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance()));
		
		retryButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveYModifier(0.5f, retryButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		resumeButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, resumeButton.getY(), RGame.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if (pOnHidden != null) {
					pOnHidden.onCallback(null);
				}
			}
		}, EaseQuartIn.getInstance())));
	}
	
	@Override
	public void onShowAnimated(final Callback<Void> pOnShown) {
		// Clearing first stops a half-finished hide from fighting the show slides.
		frame1.clearEntityModifiers();
		frame4.clearEntityModifiers();
		questPanel.clearEntityModifiers();
		frame3.clearEntityModifiers();
		quitButton.clearEntityModifiers();
		retryButton.clearEntityModifiers();
		resumeButton.clearEntityModifiers();
		pausedBanner.clearEntityModifiers();
		
		// Each element starts off-screen on the same side it leaves by in onHideAnimated, then
		// slides to the coordinates recorded in the constructor.
		frame1.setX(-frame1.getWidth());
		frame4.setX(RGame.CAMERA_WIDTH);
		questPanel.setX(-questPanel.getWidth());
		frame3.setX(RGame.CAMERA_WIDTH);
		
		pausedBanner.setY(-pausedBanner.getHeight());
		quitButton.setY(RGame.CAMERA_HEIGHT);
		resumeButton.setY(RGame.CAMERA_HEIGHT);
		retryButton.setY(RGame.CAMERA_HEIGHT);
		
		frame1.registerEntityModifier(new MoveXModifier(0.5f, frame1.getX(), frame1X, EaseQuartOut.getInstance()));
		
		frame3.registerEntityModifier(new MoveXModifier(0.5f, frame3.getX(), frame3X, EaseQuartOut.getInstance()));
		questPanel.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, questPanel.getX(), questPanelX, EaseQuartOut.getInstance())));
		frame4.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, frame4.getX(), frame4X, EaseQuartOut.getInstance())));
		pausedBanner.registerEntityModifier(new MoveYModifier(0.5f, pausedBanner.getY(), bannerY, EaseQuartOut.getInstance()));
		
		quitButton.registerEntityModifier(new MoveYModifier(0.5f, quitButton.getY(), quitY, EaseQuartOut.getInstance()));
		retryButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveYModifier(0.5f, retryButton.getY(), quitY, EaseQuartOut.getInstance())));
		// Resume ends last (0.2 s delay plus 0.5 s). Its listener runs pOnShown and only then
		// enables input.
		resumeButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, resumeButton.getY(), quitY, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if (pOnShown != null) {
					pOnShown.onCallback(null);
				}
				ready = true;
			}
			
		}, EaseQuartOut.getInstance())));
	}
	
	@Override
	public void beginShow(boolean byAnimation, Callback<Void> pOnShown) {
	    // Session progress is flushed before the panels are refreshed by show() and refreshStars.
	    GameData.getInstance().flushSessionProgress();
	    
	    ready = false;
	    
		frame1.show();
		questPanel.show();
	    frame4.show();
	    frame3.refreshStars(false, false);
	    
	    super.beginShow(byAnimation, pOnShown);
	}
	
	@Override
	public void back() {
		// Ignored until the show animation finishes. Otherwise it marks scene 10 as current and
		// exits after the hide animation.
		if (!ready) {
			return;
		}
		
		RGame.getContext().setCurrentSceneId(10);
		onHideAnimated(new Callback<Void>() {
			
			@Override
			public void onCallback(Void pCallbackValue) {
				exitScene(true);
			}
		});
	}
	
	/**
	 * Calls BaseScene.back directly, skipping this class's ready check and animation. Every exit
	 * path uses it after its own hide has finished.
	 */
	protected void exitScene(boolean byAnimation) {
		super.back();
	}

	@Override
	public InputMapper getMapper() {
		final InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));
		// One group with a single binding holding the three buttons in on-screen left-to-right
		// order; controller focus starts on resume.
		mapper.addGroup(MappingGroup.create())
			.add(ControlBinding.create()
				.add(MappingItem.createFor(quitButton))
				.add(MappingItem.createFor(retryButton))
				.add(MappingItem.createFor(resumeButton)));
		
		mapper.setInitialTarget(resumeButton);
		
		return mapper;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The offset is the camera centre minus half the screen, e.g. a camera centred at (400,
		// 240) on an 800 by 480 screen places the overlay at (0, 0).
		Camera camera = RGame.getContext().getCamera();

		// Keep the overlay aligned with the camera and advance it by the game's frame delta
		setPosition(camera.getCenterX() - (RGame.CAMERA_WIDTH * 0.5f), camera.getCenterY() - (RGame.CAMERA_HEIGHT * 0.5f));
		
		super.onManagedUpdate(GameData.frameDelta);
	}

}
