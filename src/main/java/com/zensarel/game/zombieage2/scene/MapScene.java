/*
 * The world-map home screen: a BoardMap with a MapInfoPanel to its right, and quit, goals and shop
 * buttons along the bottom. Showing and hiding slide the board and panel sideways and move the
 * buttons vertically on staggered delays. The shop button's move finishes last, so its listener
 * carries the shown and hidden callbacks. onClicked and back return early while the shop button
 * still has modifiers. After a show completes, the badges are filled, the panel's action button is
 * re-enabled, and an offer or a video-reward dialog may appear. The board reports level changes
 * and node picks through BoardMapListener, and the panel's unlock overrides push changes back into
 * the board.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.InputKeys;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.BoardMap;
import com.zensarel.game.zombieage2.board.board.MapInfoPanel;
import com.zensarel.game.zombieage2.data.CityMission;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.StoreProduct;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.CountBadge;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.utils.DailyPlayCheck;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import app.config.GameConfig;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class MapScene extends HomeScene implements
		BoardMap.BoardMapListener {

	private CountBadge shopBadge;
	private CountBadge goalsBadge;

	private BoardMap board;
	private MapInfoPanel sidePanel;
	private SelectableSprite goalsButton;
	private SelectableSprite shopButton;

	/**
	 * Resting positions, copied at the end of buildExtras; the show animation targets them and
	 * onShow2 snaps to them.
	 */
	private float boardX, panelX;
	private float buttonY;

	/**
	 * Play time seen at the last video-reward check; -1 means no check has yet passed its
	 * conditions, and that case skips the random roll.
	 */
	private int lastPlayTime = -1;

	public MapScene() {
		super(17);
	}

	@Override
	public void onClicked(SelectableSprite sprite) {
		// While the shop button is still moving (during a transition), every click is ignored.
		if (shopButton.getEntityModifierCount() > 0) {
			return;
		}
		// Any click disables the panel's action button; only the final show-animation listener
		// enables it again.
		sidePanel.getActionButton().setEnabled(false);
		if (sprite == exitButton) {
			back();
		} else if (sprite == luckyButton) {
			sidePanel.getActionButton().setVisible(false);
			// The slot machine is the only target here opened with the animate argument false.
			SceneManager.showSceneWithCallback(((SlotMachineScene) SceneManager.getScene(18)).withSceneCode(17), false, null);
		} else if (sprite == goalsButton) {
			sidePanel.getActionButton().setVisible(false);
			SceneManager.showSceneWithCallback(SceneManager.findSceneByClass(GoalScene.class).withSceneCode(17),
					true, null);
		} else if (sprite == shopButton) {
			sidePanel.getActionButton().setVisible(false);
			SceneManager.showSceneByIdWithCallback(19, true, null);
		} else if (sprite == coinIcon.getButton() || sprite == cashIcon.getButton()) {
		  // A cash-icon click sets favorite on the card scene, which turns on bulk mode there for
		  // that showing; a coin-icon click sets it to false.
		  boolean showCash = (sprite == cashIcon.getButton());
		  sidePanel.getActionButton().setVisible(false);
			CardDetailScene scene = SceneManager.findSceneByClass(CardDetailScene.class);
			scene.withSceneCode(17);
			scene.setFavorite(showCash);
			SceneManager.showSceneWithCallback(scene, true, null);
		} else if (sprite == freeButton) {
			SceneManager.showSceneWithCallback(
					SceneManager.findSceneByClass(FreeStuffScene.class)
							.withSceneCode(17), true, null);
		}
		super.onClicked(sprite);
	}

	@Override
	public void onHideAnimated(final Callback<Void> onHidden) {
		// Running modifiers are cleared so each new move starts from the entity's current
		// position.
		board.clearEntityModifiers();
		sidePanel.clearEntityModifiers();
		exitButton.clearEntityModifiers();
		goalsButton.clearEntityModifiers();
		shopButton.clearEntityModifiers();

		board.registerEntityModifier(new MoveXModifier(0.5f, board.getX(),
				-board.getWidth(), EaseQuartIn.getInstance()));
		sidePanel.registerEntityModifier(new MoveXModifier(0.5f, sidePanel
				.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance()));

		// Delays of 0, 0.1 and 0.2 s, each followed by a 0.5 s move, end at 0.5, 0.6 and 0.7 s, so
		// the shop move finishes last and reports onHidden.
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0),
				new MoveYModifier(0.5f, exitButton.getY(), RGame.CAMERA_HEIGHT,
						EaseQuartIn.getInstance())));
		goalsButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),
				new MoveYModifier(0.5f, goalsButton.getY(), RGame.CAMERA_HEIGHT,
						EaseQuartIn.getInstance())));
		shopButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f),
				new MoveYModifier(0.5f, shopButton.getY(), RGame.CAMERA_HEIGHT,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								if (onHidden != null) {
									onHidden.onCallback(null);
								}
							}
						}, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(final Callback<Void> onShown) {
		// Both badges are set to -1 until the staggered animations finish and the real counts are
		// computed.
		shopBadge.setCount(-1);
		goalsBadge.setCount(-1);

		board.clearEntityModifiers();
		sidePanel.clearEntityModifiers();
		exitButton.clearEntityModifiers();
		goalsButton.clearEntityModifiers();
		shopButton.clearEntityModifiers();

		// Everything starts off-screen: the buttons below the bottom edge, the board past the left
		// edge and the panel past the right.
		exitButton.setY(RGame.CAMERA_HEIGHT);
		goalsButton.setY(RGame.CAMERA_HEIGHT);
		shopButton.setY(RGame.CAMERA_HEIGHT);

		board.setX(-board.getWidth());
		sidePanel.setX(RGame.CAMERA_WIDTH);

		board.registerEntityModifier(new MoveXModifier(0.5f, board.getX(),
				boardX, EaseQuartOut.getInstance()));
		sidePanel.registerEntityModifier(new MoveXModifier(0.5f, sidePanel
				.getX(), panelX, EaseQuartOut.getInstance()));
		// Delays of 0.25, 0.35 and 0.45 s plus 0.5 s moves land at 0.75, 0.85 and 0.95 s; the
		// board and panel finish at 0.5 s, so the shop listener runs last.
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f),
				new MoveYModifier(0.5f, exitButton.getY(), buttonY,
						EaseQuartOut.getInstance())));
		goalsButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.35f),
				new MoveYModifier(0.5f, goalsButton.getY(), buttonY,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								// The goals badge shows the number of finished quests; for
								// example, 3 finished out of 10 gives 3.
								Array<? extends QuestBase> allQuests = GameInstance
										.getInstance().getQuestBook()
										.getQuests().getQuests();
								int numOfFinishedQuest = 0;
								for (int i = 0; i < allQuests.size; i++) {
									QuestBase quest = allQuests.get(i);
									if (quest.isFinished()) {
										numOfFinishedQuest++;
									}
								}
								goalsBadge.setCount(numOfFinishedQuest);
							}
						}, EaseQuartOut.getInstance())));
		shopButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.45f),
				new MoveYModifier(0.5f, shopButton.getY(), buttonY,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								// onShown fires before the badges, offer and reward logic below
								// run.
								if (onShown != null) {
									onShown.onCallback(null);
								}

								// calculate pending rewards
								int pendingRewards = GameData.getInstance()
										.countPendingRewards();

								// update the shop badge
								if (!GameData.getInstance()
										.allFireControlsShown()) {
									// When allFireControlsShown is true the shop badge is left
									// unchanged, so it keeps the -1 set at the start of the show.
									shopBadge.setCount(pendingRewards);
								}

								// enable side panel button
								sidePanel.getActionButton().setEnabled(true);

								// The offer is tried first; the check is repeated afterwards, so a
								// video reward is considered only if no child scene is present at
								// that point.
								if (!hasChildScene()) {
									OfferScene offerScene = SceneManager
											.findSceneByClass(OfferScene.class);
									offerScene.tryShowOffer(MapScene.this);
								}

								// offer a video reward if no child scene is shown
								if (!hasChildScene()) {
									QuestRangeData range = VideoAds.createRandomReward();
									// get reward data

									int coin = range.getTarget();
									int cash = range.getAmount();

									int playTime = RGame.getContext().getGameRef()
											.getPlayTime();
									// Comparing with the last recorded play time lets each
									// play-time value lead to at most one reward check that passes
									// its conditions.
									boolean diffPlayTime = (lastPlayTime != playTime);
									Logger.info("MapScene::onShow() lastPlayTime "
											+ lastPlayTime
											+ " diffPlayTime "
											+ diffPlayTime
											+ " (coin + cash > 0) "
											+ (coin + cash > 0)
											+ " VideoAdsUtils.checkVideoAdsAvailuable() = "
											+ VideoAds.isVideoAdsAvailable());

									if (coin + cash > 0 && diffPlayTime
											&& VideoAds.isVideoAdsAvailable()) {
										// The first passing check always shows the dialog; later
										// ones show it when random(0, 99), which is inclusive, is
										// below 33, which is 33 of 100 values.
										boolean enoughRatioToShow = (lastPlayTime == -1 || MathUtils
												.random(0, 99) < 33);
										Logger.info("MapScene::onShow() enoughRatioToShow "
												+ enoughRatioToShow);
										if (enoughRatioToShow) {
											VideoAds.setReward(range);

											VideoRewardDialog rewardDialog = SceneManager
													.findSceneByClass(VideoRewardDialog.class);
											// The dialog gets the total amount and whether coins
											// outweigh cash; for example, coin 50 and cash 0 give
											// 50 and true.
											rewardDialog.setAmount(coin + cash,
													coin > cash)
													.showChildSceneWithCallback(
															SceneManager
																	.getScene(17),
															true, null);
										}
										// Recorded even when the roll fails, so the same play time
										// is not rolled again.
										lastPlayTime = playTime;
									}
								}

							}
						}, EaseQuartOut.getInstance())));
	}

	@Override
	public void onHide() {
		WorldProgress worldProgress = WorldProgress.getInstance();
		// Progress is saved on every hide when a WorldProgress instance exists.
		if (worldProgress != null) {
			worldProgress.save();
		}
		super.onHide();
	}

	@Override
	public void onShow2() {
		// onShow2 places everything at rest without animation.
		board.setX(boardX);
		sidePanel.setX(panelX);
		exitButton.setY(buttonY);
		goalsButton.setY(buttonY);
		shopButton.setY(buttonY);

		super.onShow2();
	}

	@Override
	public void beginShow(boolean animate, Callback<Void> onShown) {
		// All hand sprites are returned to the pool, and the action button stays disabled until
		// the show animation's last listener.
		HandSpritePool.getInstance().recycleAll();

		sidePanel.getActionButton().setEnabled(false);

		board.show();
		super.beginShow(animate, onShown);
	}

	@Override
	public void onLevelChanged(int level, int stage) {
		CityMission cityMission = WorldProgress.getInstance().getCity(level);
		// When checkUnlock passes, the panel shows the unlock view for this city and the board's
		// indicator is hidden.
		if (cityMission.checkUnlock()) {
			sidePanel.showUnlock(cityMission);
			board.setIndicatorVisible(false);
		} else {
			sidePanel.showUnlock(null);
			board.setLockVisible(level, false);
			board.setIndicatorVisible(true);
			sidePanel.setPanelVisible(true);
			// make the first stage selectable when it is unlocked and not the current city
			if (!cityMission.getStage(0).isLocked()
					&& WorldProgress.getInstance().getCityIndex() != level) {
				board.getTile(level, 0).updateState(true);
				board.getTile(level, 0).setVisible(true);
			}
		}
	}

	@Override
	protected void buildExtras() {
		float centerX = RGame.CAMERA_WIDTH * 0.5f;
		float centerY = RGame.CAMERA_HEIGHT * 0.5f;

		board = new BoardMap();
		board.onSceneAttached(this);
		attachChild(board);

		sidePanel = new MapInfoPanel() {

			@Override
			protected void updateActionButton(boolean isCityLocked) {
				super.updateActionButton(isCityLocked);
			}

			// After the panel unlocks a level, the board lifts its lock and selects stage 0 of
			// that level, so the two stay in step.
			@Override
			public int unlockMap() {
				int level = super.unlockMap();
				board.lockLevel(level, false);
				board.selectTile(level, 0, true);
				board.selectTileAt(level, 0);
				return level;
			}

			@Override
			public void unlockCurrentMap() {
				super.unlockCurrentMap();
				board.refreshSelection();
			}

		};
		attachChild(sidePanel);
		sidePanel.onSceneAttached(this);
		sidePanel.setActionListener(new SelectableSprite.Listener() {

			@Override
			public void onClicked(SelectableSprite sprite) {
				// If onAction reports that it handled the press, nothing else happens; otherwise
				// the button is hidden and scene 20 opens.
				if (sidePanel.onAction()) {
					return;
				}
				sidePanel.getActionButton().setVisible(false);
				SceneManager.showSceneByIdWithCallback(
						20, true, null);
			}
		});
		sidePanel.getActionButton().setVisible(false);

		// Board and panel are centred as a pair with a 5-unit scaled gap. For instance, a 600-wide
		// board, a 300-wide panel, scale 1 and a 1280-wide camera give boardX = 640 - 452.5 =
		// 187.5 and a panel X of 792.5.
		float totalWidth = board.getWidth() + sidePanel.getWidth();
		float boardX = centerX - (totalWidth + 5 * RGame.SCALE_FACTOR) * 0.5f;
		float sidePanelX = boardX + board.getWidth();
		float layoutY = centerY - 165 * RGame.SCALE_FACTOR;

		board.setPosition(boardX, layoutY);
		sidePanel.setPosition(sidePanelX + 5 * RGame.SCALE_FACTOR, layoutY);

		shopButton = new SelectableSprite(0, 415 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_shop.png"),
				RGame.vbo);
		// The shop button's right edge lines up with the panel's right edge; goals and exit follow
		// leftwards with 10-unit scaled gaps.
		shopButton.setX(sidePanel.getX() + sidePanel.getWidth()
				- shopButton.getWidth());
		registerTouchArea(shopButton);
		shopButton.setListener(this);
		attachChild(shopButton);

		shopBadge = new CountBadge(95 * RGame.SCALE_FACTOR, -10
				* RGame.SCALE_FACTOR, TextureUtils.getRegion("notification.png"),
				RGame.vbo);
		// 10 is only an initial value; onShowAnimated resets both badges to -1 before any show.
		shopBadge.setCount(10);
		shopButton.attachChild(shopBadge);

		goalsButton = new SelectableSprite(0, 415 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_goals.png"),
				RGame.vbo);
		goalsButton.setX(shopButton.getX() - goalsButton.getWidth() - 10 * RGame.SCALE_FACTOR);
		registerTouchArea(goalsButton);
		goalsButton.setListener(this);
		attachChild(goalsButton);

		goalsBadge = new CountBadge(95 * RGame.SCALE_FACTOR, -10
				* RGame.SCALE_FACTOR, TextureUtils.getRegion("notification.png"),
				RGame.vbo);
		goalsBadge.setCount(10);
		goalsButton.attachChild(goalsBadge);

		exitButton.setTextureRegion(TextureUtils.getRegion("b_quit.png"));
		exitButton.setPosition(goalsButton.getX() - exitButton.getWidth() - 10
				* RGame.SCALE_FACTOR, 415 * RGame.SCALE_FACTOR);

		this.boardX = board.getX();
		panelX = sidePanel.getX();
		buttonY = exitButton.getY();

		board.setListener(this);

		// Only when vibrationEnabled is set, a half-transparent button sits at the bottom-left
		// corner.
		if (GameConfig.vibrationEnabled) {
			SelectableSprite gift = new SelectableSprite(0, 0,
					TextureUtils.getRegion("b_none.png"), RGame.vbo);
			gift.setPosition(0, RGame.CAMERA_HEIGHT - gift.getHeight());
			registerTouchArea(gift);
			gift.setListener(new SelectableSprite.Listener() {

				@Override
				public void onClicked(SelectableSprite sprite) {
					long serverTime = GameData.getInstance().getServerTime();
					if (serverTime > 0) {
						// 86,400,000 ms is 24 hours, so lastTime is one day before serverTime;
						// when isNewDay holds, the video day is marked and refundOne is called on
						// each non-null product.
						long lastTime = serverTime - 86400000;
						boolean clean = DailyPlayCheck.isNewDay(lastTime, serverTime);
						if (clean) {
							ZombieAgeDataSave.getInstance().setVideoDay(
									serverTime, true);
							Array<StoreProduct> products = StoreProduct.products;
							for (int i = 0; i < products.size; i++) {
								StoreProduct product = products.get(i);
								if (product != null) {
									product.refundOne();
								}
							}
						}
					}
				}
			});
			gift.setAlpha(0.5f);
			attachChild(gift);
		}
	}

	@Override
	public void back() {
		// Same transition guard as onClicked; the hide animation finishes before scene 11 is
		// shown.
		if (shopButton.getEntityModifierCount() > 0) {
			return;
		}

		onHideAnimated(new Callback<Void>() {

			@Override
			public void onCallback(Void info) {
				sidePanel.getActionButton().setVisible(false);
				SceneManager.showSceneById(11);
			}
		});
	}

	@Override
	public void onNodeSelected(Mission node) {
		sidePanel.showMap(node);
	}

	@Override
	public InputMapper getMapper() {
		InputMapper mapper = super.getMapper();
		mapper.getGroup(1)
				.add(ControlBinding.create().setRepeat(true)
						.add(MappingItem.createFor(sidePanel.getActionButton()))
						.add(MappingItem.createValued(null, new MappingItem.FocusListener() {

							@Override
							public boolean onInput(boolean state, int direction) {
								// SELECT moves the board selection by +1 when state is true and by
								// -1 otherwise; any other direction is left unhandled.
								if (direction == ControlAction.SELECT) {
									board.moveSelection(state ? 1 : -1);
									return true;
								}
								return false;
							}

							@Override
							public void onFocus() {
								board.setCheckPointEnabled(true);
							}

							@Override
							public void onBlur() {
								board.setCheckPointEnabled(false);
							}

							@Override
							public boolean canBlur() {
								// The board item never gives up focus on its own.
								return false;
							}
						})));
		// The shop item is inserted at index 0, ahead of goals, in a repeating SELECT binding.
		mapper.getGroup(2).getBinding(0)
				.setAction(ControlAction.SELECT).setRepeat(true)
				.add(MappingItem.createFor(goalsButton))
				.insertItem(0, MappingItem.createFor(shopButton));

		mapper.addCallback(InputKeys.left(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pressed) {
				// Left and right step between levels on the board, and the panel's action button
				// is the initial focus target.
				board.moveLevel(-1);
			}
		}).addCallback(InputKeys.right(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pressed) {
				board.moveLevel(+1);
			}
		}).setInitialTarget(sidePanel.getActionButton());
		return mapper;
	}

}
