/*
 * Builds and runs a goals screen: a three-row quest list with claim buttons and reward counters, a
 * timed daily-hunt panel beside it, and an exit button. buildExtras lays out both panels centered
 * on the camera and records where they rest. onShowAnimated slides the panels in from off-screen
 * to those rest positions, and onHideAnimated slides them back out. beginShow refreshes both
 * panels from the quest book, then gives controller focus to the first enabled claim button. A
 * claim click completes a finished quest, pays its reward as coins or cash, and animates the next
 * quest into that row.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.DailyHuntPanel;
import com.zensarel.game.zombieage2.board.board.GoalsPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.CoinCounter;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.quest.TimeScheduleQuest;
import com.zensarel.game.zombieage2.quest.ZombieQuestManager;
import com.zensarel.game.zombieage2.utils.GameInstance;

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

public class GoalScene extends HomeScene {

	private DailyHuntPanel infoPanel;
	private GoalsPanel questList;
	private SelectableSprite[] claimButtons;
	private CoinCounter[] rewardBars;
	/**
	 * Calls questList.show(), which rereads every row from the quest book. It is passed to
	 * claimQuestReward when the next quest's index is 1.
	 */
	private Callback<Void> refreshCallback;

	/**
	 * Set at the end of buildExtras after layout. onShowAnimated tweens the panels and exit button
	 * back to these values, so they must be captured before any show animation runs.
	 */
	private float listRestX, panelRestX, buttonRestY;

	public GoalScene() {
		super(25);
	}

	@Override
	public void onClicked(SelectableSprite sprite) {
		// Each branch handles one header button, and every click, matched or not, is then also
		// passed to super.onClicked.
		if (sprite == exitButton) {
			back();

		} else if (sprite == luckyButton) {
			// The callback sets the previous scene id to 17, the same id that back() navigates to.
			SceneManager.showSceneWithCallback(SceneManager.getScene(18).withSceneCode(getSceneCode()), true,
					new Callback<Void>() {
						@Override
						public void onCallback(Void pValue) {
							SceneManager.setPreviousSceneId(17);
						}
					});
		} else if (sprite == coinIcon.getButton() || sprite == cashIcon.getButton()) {
			// Both currency icons open the same CardDetailScene, and setFavorite receives true
			// only for the cash icon.
			boolean isCashSprite = sprite == cashIcon.getButton();
			CardDetailScene cardDetail = SceneManager.findSceneByClass(CardDetailScene.class);
			cardDetail. withSceneCode(getSceneCode());
			cardDetail.setFavorite(isCashSprite);

			SceneManager.showSceneWithCallback(cardDetail, true, new Callback<Void>() {
				@Override
				public void onCallback(Void pValue) {
					SceneManager.setPreviousSceneId(17);
				}
			});
		} else if (sprite == freeButton) {
			// No callback is given here, so the previous scene id is left unchanged, unlike the
			// two branches above.
			SceneManager.showSceneWithCallback(SceneManager.getScene(39).withSceneCode(getSceneCode()), true, null);
		}

		super.onClicked(sprite);
	}

	@Override
	public void onHideAnimated(final Callback<Void> onFinished) {
		// Pending modifiers are cleared first so a show tween still running does not compete with
		// the hide tweens.
		infoPanel.clearEntityModifiers();
		this.questList.clearEntityModifiers();
		this.exitButton.clearEntityModifiers();
		this.questList.clearEntityModifiers();
		this.infoPanel.clearEntityModifiers();

		// The list slides past the left edge, to minus its own width, and the info panel slides
		// past the right edge, both over 0.5 s with a quartic ease-in.
		questList.registerEntityModifier(new MoveXModifier(0.5f, questList.getX(), -questList.getWidth(),
				EaseQuartIn.getInstance()));
		infoPanel.registerEntityModifier(new MoveXModifier(0.5f, infoPanel.getX(), RGame.CAMERA_WIDTH, EaseQuartIn
				.getInstance()));
		// The exit button starts 0.25 s later and finishes at 0.75 s, the last of the three
		// tweens, so onFinished fires only after everything has left the screen.
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f), new MoveYModifier(0.5f,
				exitButton.getY(), RGame.CAMERA_HEIGHT, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (onFinished != null) {
							onFinished.onCallback(null);
						}

					}
				}, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(final Callback<Void> onFinished) {
		infoPanel.clearEntityModifiers();
		this.questList.clearEntityModifiers();
		this.exitButton.clearEntityModifiers();
		this.questList.clearEntityModifiers();
		this.infoPanel.clearEntityModifiers();

		// Each element is first placed where the hide animation leaves it, then tweened to the
		// rest position recorded in buildExtras.
		exitButton.setY(RGame.CAMERA_HEIGHT);
		questList.setX(-questList.getWidth());
		infoPanel.setX(RGame.CAMERA_WIDTH);

		questList.registerEntityModifier(new MoveXModifier(0.5f, questList.getX(), listRestX, EaseQuartOut.getInstance()));
		infoPanel.registerEntityModifier(new MoveXModifier(0.5f, infoPanel.getX(), panelRestX, EaseQuartOut
				.getInstance()));
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f), new MoveYModifier(0.5f,
				exitButton.getY(), buttonRestY, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (onFinished != null) {
							onFinished.onCallback(null);
						}
					}
				}, EaseQuartOut.getInstance())));
	}

	@Override
	public void beginShow(boolean isShown, Callback<Void> done) {
		// Both panels repopulate before super.beginShow runs, so the focus loop below reads the
		// enabled states that questList.show has just set.
		this.infoPanel.show();
		this.questList.show();
		super.beginShow(isShown, done);

		// Focus on first enabled button for controller navigation
		for (int i = 0; i < claimButtons.length; i++) {
			if (claimButtons[i].isEnabled()) {
				ControllerManager.getInstance()
						.getMapperFor(getSceneId())
						.focusByTarget(claimButtons[i]);
				break;
			}
		}
	}

	@Override
	protected void buildExtras() {
		// Exactly three rows are assumed here, in the layout loop and in the controller mapping.
		claimButtons = new SelectableSprite[3];
		rewardBars = new CoinCounter[3];

		final float centerX = RGame.CAMERA_WIDTH * 0.5f;
		final float centerY = RGame.CAMERA_HEIGHT * 0.5f;

		// applyQuest fills the kill text, reward amount and remaining time from a scheduled quest,
		// and hide right-aligns those three widgets against x = 225 scaled.
		attachChild(this.infoPanel = new DailyHuntPanel() {
			@Override
			protected void applyQuest(TimeScheduleQuest quest) {
				killsText.setText(quest.getStatusText());
				QuestRangeData reward = quest.getReward();
				rewardWidget.setCoinValue(reward.getAmount());
				timeText.setText(quest.getTimeLeftText());
			}

			@Override
			protected void setTimeText(String message) {
				timeText.setText(message);
			}

			@Override
			public void hide() {
				// Example: with SCALE_FACTOR 1 and a 100-wide text, x = 125, so the text's right
				// edge sits at 225.
				killsText.setX(RGame.SCALE_FACTOR * 225 - killsText.getWidth());
				rewardWidget.setX(RGame.SCALE_FACTOR * 225 - rewardWidget.getTotalWidth());
				timeText.setX(RGame.SCALE_FACTOR * 225 - timeText.getWidth());

			}
		});
		attachChild(this.questList = new GoalsPanel(TextureUtils.getRegion("map_frame1.png"), FontLoader
				.loadFont("font28.fnt")) {
			@Override
			public void hide() {
				// Lays out the rows: row i starts at y = 75 + i * 84 scaled, with its text wrapped
				// at 295 scaled and its button centered on x = 395 scaled.
				for (int i = 0; i < 3; i++) {
					final float itemHeight = 84 * RGame.SCALE_FACTOR;

					goalTexts[i].setPosition(30 * RGame.SCALE_FACTOR, 75 * RGame.SCALE_FACTOR + i * itemHeight);
					goalTexts[i].setAutoWrapWidth(295 * RGame.SCALE_FACTOR);
					// The claim buttons are created later in buildExtras than this panel, so they
					// may still be null when this layout runs.
					if (claimButtons[i] != null) {
						claimButtons[i].setPosition(395 * RGame.SCALE_FACTOR - claimButtons[i].getWidth() / 2,
								goalTexts[i].getY() + 25 * RGame.SCALE_FACTOR);

						// Position CoinCounter above claim button, centered
						if (rewardBars[i] != null) {
							// This centers the counter over its button. Example: a 100-wide button
							// at x 345 with a 60-wide counter gives rewardX = 345 + 20 = 365, and
							// the counter sits its icon height plus 5 scaled units above the
							// button.
							float rewardX = claimButtons[i].getX()
									+ (claimButtons[i].getWidth() - rewardBars[i].getTotalWidth()) * 0.5f;
							float rewardY = claimButtons[i].getY() - rewardBars[i].getIconHeight() - 5
									* RGame.SCALE_FACTOR;
							rewardBars[i].setPosition(rewardX, rewardY);
						}
					}
				}
			}

			@Override
			public void show() {
				// Row i shows quest i, so the book must hold at least as many quests as goalTexts
				// has entries.
				Array<? extends QuestBase> quests = GameInstance.getInstance().getQuestBook().getQuests().getQuests();

				for (int i = 0; i < goalTexts.length; i++) {
					goalTexts[i].setText((i + 1) + ". " + quests.get(i).getSummary());

					QuestBase quest = quests.get(i);
					// An unfinished quest gets a disabled button with the b_claim2 texture, and a
					// finished quest gets an enabled b_claim button.
					if (!quest.isFinished()) {
						claimButtons[i].setEnabled(false);
						claimButtons[i].setTextureRegion(TextureUtils.getRegion("b_claim2.png"));
					} else {
						claimButtons[i].setEnabled(true);
						claimButtons[i].setTextureRegion(TextureUtils.getRegion("b_claim.png"));
					}

					// Update CoinCounter with reward value
					int rewardAmount = ((QuestRangeData) quest.getReward()).getAmount();
					if (rewardAmount > 0) {
						rewardBars[i].setCoinValue(rewardAmount);
					} else {
						// Cash reward
						rewardBars[i].setCashValue(((QuestRangeData) quest.getReward()).getTarget());
					}
				}
				// Layout runs last so it uses the new text sizes and counter widths.
				hide();
			}
		});

		// The two panels sit side by side with a 5-unit scaled gap, the pair centered
		// horizontally, and both tops 165 scaled units above the screen center.
		final float spaceBetweenPanel = 5 * RGame.SCALE_FACTOR;
		final float totalWidth = (infoPanel.getWidth() + questList.getWidth() + spaceBetweenPanel);
		final float startX = centerX - totalWidth * 0.5f;
		questList.setPosition(startX, centerY - 165 * RGame.SCALE_FACTOR);

		infoPanel.setPosition(startX + questList.getWidth() + 5 * RGame.SCALE_FACTOR, centerY - 165
				* RGame.SCALE_FACTOR);

		for (int i = 0; i < 3; i++) {
			claimButtons[i] = new SelectableSprite(0, 0, TextureUtils.getRegion("b_claim.png"), RGame.vbo);
			registerTouchArea(claimButtons[i]);
			// The row index is stored as user data so the listener can look up the matching quest.
			claimButtons[i].setUserData(i);
			claimButtons[i].setListener(new SelectableSprite.Listener() {

				@Override
				public void onClicked(SelectableSprite sprite) {
					try {
						int index = (Integer) sprite.getUserData();

						ZombieQuestManager zombieQuestBook = GameInstance.getInstance().getQuestBook();
						QuestBase<QuestProgressData, QuestRangeData> quest = (QuestBase) zombieQuestBook.getQuests()
								.getQuests().get(index);

						if (quest.isFinished()) {
							quest.getReward().getAmount();

							// completeQuest returns the quest for this row; when it returns null,
							// no reward is paid and the button is left unchanged.
							final QuestBase nextQuest = zombieQuestBook.completeQuest(quest);

							if (nextQuest != null) {
								// Payment follows the same rule as the counter display: a positive
								// amount goes to coins, and otherwise the target goes to cash.
								int rewardAmount = quest.getReward().getAmount();
								if (rewardAmount > 0) {
									GameData.getInstance().addCoins(rewardAmount);
								} else {
									GameData.getInstance().addCash(quest.getReward().getTarget());
								}

								sprite.setPendingSound(15);

								// Once the row animation ends, the counter shows the next quest's
								// reward. For a next quest with index 1, claimQuestReward is also
								// called with refreshCallback.
								questList.replaceGoalAnimated(index, nextQuest, new Callback<Void>() {

									@Override
									public void onCallback(Void pValue) {
										// Update CoinCounter for new quest
										int nextRewardAmount = ((QuestRangeData) nextQuest.getReward()).getAmount();
										if (nextRewardAmount > 0) {
											rewardBars[index].setCoinValue(nextRewardAmount);
										} else {
											// Cash reward
											rewardBars[index].setCashValue(((QuestRangeData) nextQuest.getReward())
													.getTarget());
										}
										if (nextQuest.getIndex() == 1) {
											GameInstance.getInstance().claimQuestReward(nextQuest,
													refreshCallback);
										}
									}
								});

								// The button is disabled right away, before the animation
								// completes, so the row shows as unclaimable while the next quest
								// animates in.
								sprite.setEnabled(false);
								sprite.setTextureRegion(TextureUtils.getRegion("b_claim2.png"));
							}
						}
					} catch (Exception e) {
						Logger.error("GoalScene::claimBtnListenerException", e.getMessage());
					}
				}
			});
			questList.attachChild(claimButtons[i]);

			// Each counter is attached to questList, like the claim buttons, so it moves with the
			// list during the slide tweens.
			rewardBars[i] = new CoinCounter(FontLoader.loadFont("font28.fnt"));
			rewardBars[i].attachTo(questList);

			refreshCallback = new Callback<Void>() {

				@Override
				public void onCallback(Void pValue) {
					questList.show();
				}
			};
		}

		// The exit button is right-aligned with the info panel's right edge and placed 170 scaled
		// units below center.
		exitButton.setTextureRegion(TextureUtils.getRegion("b_quit.png"));
		exitButton.setPosition(infoPanel.getX() + infoPanel.getWidth() - exitButton.getWidth(), centerY + 170
				* RGame.SCALE_FACTOR);

		this.listRestX = questList.getX();
		this.panelRestX = infoPanel.getX();
		this.buttonRestY = exitButton.getY();
	}

	@Override
	public void back() {
		// A click is ignored while the exit button still has a modifier, that is, while a show or
		// hide tween is running.
		if (exitButton.getEntityModifierCount() > 0)
			return;

		SceneManager.showSceneByIdWithCallback(17, true, null);
	}

	@Override
	public InputMapper getMapper() {
		InputMapper mapper = super.getMapper();

		// Quest claim buttons (vertical, top to bottom)
		mapper.getGroup(1)
			.add(ControlBinding.create()
				.setAction(ControlAction.SELECT)
				.add(MappingItem.createFor(claimButtons[0]))
				.add(MappingItem.createFor(claimButtons[1]))
				.add(MappingItem.createFor(claimButtons[2])));

		return mapper;
	}
}
