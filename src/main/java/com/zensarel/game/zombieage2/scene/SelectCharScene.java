/*
 * Shows a horizontal carousel of helper cards and lets the player choose one as a backup: two
 * built-in characters are coded from the player's level and unlocked guns, and leaderboard friends
 * are added from social scores. beginShow registers this scene as the sign-in and leaderboard
 * listener, then refresh rebuilds the built-in data, reads the clock and either shows the sign-in
 * prompt or requests scores. Score callbacks go through handleFriendScores into refreshFriendList,
 * which binds friendsData to the cards. The flags friendLoaded, fetchTimeFinished and interactive,
 * along with currentTimeMillis, are shared by these steps. Each FriendCard counts down its timer,
 * and once it runs out the card can be selected or sped up with cash.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import android.content.Intent;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.fw.activity.GSActivity.LeaderboardListener;
import com.zensarel.game.fw.activity.GSActivity.SignInListener;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.SelectableSprite.Listener;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.actor.WeaponZombieActor;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.gui.FriendHelpPanel;
import com.zensarel.game.zombieage2.gui.StarSprite;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

/**
 * Scene id 23 is passed to the superclass. The same id is used when the shortage scene is shown
 * from a card, so that scene appears as a child of this one.
 */
public class SelectCharScene extends BaseScene implements BackKeyHandler,
		SignInListener, LeaderboardListener, MapperHolder {
	/**
	 * Caps the friend rows. The adapter never holds more than MAX_VISIBLE_ROWS + 2 cards, which is
	 * 12, counting the two built-in cards.
	 */
	private static final int MAX_VISIBLE_ROWS = 10;
	private MainActivity activity;
	/**
	 * False while the show or hide animation runs. Touches and the back key are ignored until the
	 * carousel's cycle callback or refresh sets it back to true.
	 */
	private boolean interactive;
	private FriendHelpPanel signInBoard;
	/**
	 * True once leaderboard scores have been applied. handleFriendScores and resetFriendBoard both
	 * skip their work while it is set.
	 */
	private boolean friendLoaded;
	private CardCarousel<FriendCard> carousel;
	private UncoloredSprite titleSprite;
	private SelectableSprite backButton;

	/**
	 * Resting Y positions captured after layout; onShowAnimated slides the title and back button
	 * back to these values.
	 */
	private float titleY;
	private float backButtonY;
	/**
	 * Given to the no-network scene when there is no connection, so that its result leaves this
	 * scene.
	 */
	private Callback<Integer> backCallback;
	/**
	 * Given to the no-network scene while it waits for the clock. When it fires, the scene
	 * refreshes if the time is now known and otherwise leaves.
	 */
	private Callback<Integer> loadCallback;
	/**
	 * Set only by refresh once the game clock is known. refreshFriendList binds no cards until
	 * this is true.
	 */
	private boolean fetchTimeFinished;
	private long currentTimeMillis;
	/**
	 * Index 0 and 1 always hold the built-in characters, and friends from the leaderboard start at
	 * index 2.
	 */
	private Array<FriendCardData> friendsData;

	/**
	 * Builds the layout in a fixed order: the carousel must exist before the back button is
	 * aligned to it, and before the sign-in board is attached to its content.
	 */
	public SelectCharScene(MainActivity game) {
		super(23);

		this.activity = game;
		setBackgroundEnabled(false);

		UncoloredSprite bgSprite = new UncoloredSprite(0, 0, CAMERA_WIDTH,
				CAMERA_HEIGHT, TextureUtils.loadRegion(RGame.getContext(), "game/bg_home.png", true),
				vbo);
		attachChild(bgSprite);

		final float centerX = CAMERA_WIDTH * 0.5f;
		final float centerY = CAMERA_HEIGHT * 0.5f;

		titleSprite = new UncoloredSprite(0, SCALE_FACTOR * 10,
				TextureUtils.getRegion("h_select_a_friend.png"), vbo);
		titleSprite.setX(centerX - titleSprite.getWidth() / 2f);
		attachChild(titleSprite);

		final ITextureRegion selectRegion = TextureUtils.getRegion("select_friend_frame1.png");
		CardAdapter<FriendCard> friendcardFactory = new CardAdapter<FriendCard>() {
			@Override
			protected FriendCard createItem() {
				FriendCard card = new FriendCard(
						selectRegion);
				card.actionButton.registerTouch(SelectCharScene.this);
				return card;
			}

			@Override
			protected void bindItem(FriendCard item, int index) {
			}
		};

		// Carousel is 725 * SCALE_FACTOR wide and one card high, laid out as a single row with 7 *
		// SCALE_FACTOR gaps between cards.
		carousel = new CardCarousel<FriendCard>(
				SCALE_FACTOR * 725, selectRegion.getHeight(), vbo) {

			@Override
			public void initLayout() {
				mLeftPadding = 0;
				mTopPadding = 0;
				mHorizontalSpacing = SCALE_FACTOR * 7;
				mRows = 1;
				mScrollMode = 0;
			}
		};

		attachChild(carousel);
		carousel.initGestures(RGame.getContext());
		carousel.registerTouchArea(this);
		// Centers the carousel horizontally; its top sits 164.5 * SCALE_FACTOR above the screen's
		// vertical center.
		carousel.setPosition(
				(CAMERA_WIDTH - SCALE_FACTOR * 725) * 0.5f, centerY
						- SCALE_FACTOR * 164.5f);

		// Two placeholder entries are filled right below with the built-in characters' codes.
		friendsData = new Array<FriendCardData>();
		friendsData.add(new FriendCardData());
		friendsData.add(new FriendCardData());

		// Guns are scanned from the end of this list backwards, so the first gun found with a
		// threshold at or below the character's level sets codeRange.
		final Array<Gun> memBoosts = GameData.getInstance().getBoosts().getAllGuns(); 
		// Same derivation as in refresh; the constructor fills the built-in cards once so the
		// data exists before the first show.
		for (int i = 0; i < 2; i ++) {
			final String charCode = (CharacterData.VARIANTS[i].getId() < 10 ? "0" : "")
										+ CharacterData.VARIANTS[i].getId(); 
			int charLevel = GameData.getInstance().getLevel() + 2 + i * 2;
			if (charLevel > 25) {
				charLevel = 25;
			}
			final String lvlCode = (charLevel < 10 ? "0" : "") + charLevel;
		
			int codeRange = 0;
			Array<Integer> tmpBoosts = new Array<Integer>();
			int codeValue;
			// Collects every gun that shares the first matching threshold. Example: thresholds
			// seen in order 12, 8, 8, 5 with charLevel 9 give codeRange 8 and both guns at 8. A
			// first match at threshold 0 leaves codeRange at 0, so later guns at or below the
			// level are also collected.
			for (int j = memBoosts.size - 1; j >= 0 ; j--) {
				Gun boost = memBoosts.get(j);
				if (codeRange == 0) {
					if (boost.getUnlockThreshold() <= charLevel) {
						tmpBoosts.add(boost.getGunId());
						codeRange = boost.getUnlockThreshold();
					}
				} else {
					if (boost.getUnlockThreshold() == codeRange) {
 						tmpBoosts.add(boost.getGunId());
					}
				}
			}
			
			// Ids are sorted, then picked by how far the level exceeds the threshold, clamped to
			// the last id. Example: ids [3, 7], level 9, range 8 gives index min(1, 1) = 1, so 7
			// and valueCode "07". With no match, the character's price is used instead.
			if (tmpBoosts.size > 0) {
				tmpBoosts.sort();
				codeValue = tmpBoosts.get(Math.min(charLevel - codeRange, tmpBoosts.size - 1));
			} else {
				codeValue = CharacterData.VARIANTS[i].getPrice();
			}
			String valueCode = (codeValue < 10 ? "0" : "") + codeValue;
			// code of a built-in friend: "1" + level + weapon code + character id
			friendsData.get(i).parse("1" +
					lvlCode + valueCode + charCode,
					FriendCardData.getVipKey(i),
					CharacterData.VARIANTS[i].getName());
		}

		// 12 is the largest count refreshFriendList ever sets, so the adapter starts at its full
		// size.
		friendcardFactory.setCount(MAX_VISIBLE_ROWS + 2);
		carousel.setAdapter(friendcardFactory);

		backButton = new SelectableSprite(0, 0,
				TextureUtils.getRegion("b_back.png"), vbo);
		// Aligns the back button's right edge with the carousel's right edge, 64 * SCALE_FACTOR
		// above the bottom of the screen.
		backButton.setX(carousel.getX() + SCALE_FACTOR * 725
				- backButton.getWidth());
		backButton.setY(CAMERA_HEIGHT - SCALE_FACTOR * 64);

		registerTouchArea(backButton);
		backButton.setListener(new Listener() {

			@Override
			public void onClicked(SelectableSprite button) {
				goBack();
			}
		});
		attachChild(backButton);

		signInBoard = new FriendHelpPanel(selectRegion, vbo);
		// Attached to the carousel's content so the board scrolls with the cards.
		// refreshSignInBoard later places it on the last card.
		carousel.getContentEntity().attachChild(signInBoard);

		SelectableSprite signInButton = signInBoard.getSignInButton();
		signInButton.setListener(new Listener() {

			@Override
			public void onClicked(SelectableSprite button) {
				activity.signIn();
			}
		});
		signInButton.registerTouch(this);

		SelectableSprite inviteButton = signInBoard.getInviteButton();
		inviteButton.setListener(new Listener() {

			@Override
			public void onClicked(SelectableSprite button) {
				shareScore();
			}
		});
		inviteButton.registerTouch(this);
		backCallback = new Callback<Integer>() {

			@Override
			public void onCallback(Integer pCallbackValue) {
				goBack();
			}
		};

		// Checks GameData again when the waiting scene reports back rather than trusting
		// currentTimeMillis, because only refresh reloads that value.
		loadCallback = new Callback<Integer>() {

			@Override
			public void onCallback(Integer pCallbackValue) {
				if (!GameData.getInstance().isTimeUnset()) {
					Logger.info(
							"SelectCharScene::onCallback() - reload()");
					refresh();
				} else {
					Logger.info(
							"SelectCharScene::onCallback() - onBack()");
					goBack();
				}
			}
		};

		// Read after layout so the show animation has final positions to return to; onShowAnimated
		// moves both sprites off screen before animating them back.
		titleY = titleSprite.getY();
		backButtonY = backButton.getY();

		// Registers the controller mapping once the carousel and back button exist, since both are
		// bound inside getMapper.
		getMapper();
	}

	/**
	 * Puts the sign-in board on the last card, or hides it when the list is full.
	 */
	private void refreshSignInBoard() {
		CardAdapter<FriendCard> adapter = carousel.getAdapter();
		int count = adapter.getCount();
		int dataSize = friendsData.size;

		Logger.info(
				"SelectCharScene::alighSignInBoardToLastList() - count = ",
				count, " ---- dataSize = ", dataSize);

		// The board is hidden only when both the data and the card count equal 12. Example: 11
		// entries give count min(12, 12) = 12 but dataSize 11, so the board shows on card 11.
		final boolean gotMaxItem = count == dataSize
				&& count == (MAX_VISIBLE_ROWS + 2);
		if (gotMaxItem) {
			signInBoard.setVisible(false);
		} else {
			signInBoard.setVisible(true);
			signInBoard.setTarget(adapter
					.getItem(count - 1));
		}
	}

	/**
	 * Copies friend scores into friendsData starting at index 2. Existing entries are overwritten
	 * in place and extra ones are appended, then entries left over from a longer earlier list are
	 * removed.
	 */
	private void handleFriendScores(LeaderboardScoreBuffer buffer) {
		// Leaderboard results are applied only once per load. refresh and the sign-in handlers
		// clear friendLoaded to allow a new load.
		if (friendLoaded)
			return;
		friendLoaded = true;

		int addition = buffer.getCount();
		Logger.info("SelectCharScene::onGetCircleSuccessed() - addition = ",
				addition);

		signInBoard.setVisible(true);
		signInBoard.showInvitePanelNow();

		final String id = activity.getCurrentPlayerId();
		if (addition <= 0) {
			refreshFriendList();
			return;
		}

		// A buffer holding only the player's own score is handled like an empty one: the built-in
		// cards are shown and no friend data is touched.
		if (addition == 1 && buffer.get(0).getScoreHolder().getPlayerId().equalsIgnoreCase(id)) {
			refreshFriendList();
			return;
		}

		// fixedIndex is the next friendsData slot to write. size is taken before any writes so the
		// trimming loop below knows the old length.
		int fixedIndex = 2;
		int size = friendsData.size;
		Logger.info("SelectCharScene::onGetCirclesSuccessed() - size = ", size);

		// i runs from 2 to addition + 1, so buffer entries are read from index i - 2. Skipped own
		// scores do not advance fixedIndex, so friends stay packed with no gaps.
		for (int i = 2; i < addition + 2; i++) {
			// ignore player's score
			LeaderboardScore score = buffer.get(i - 2);
			String pID = score.getScoreHolder().getPlayerId();
			if (pID.equalsIgnoreCase(id)) {
				continue;
			}
			String scoreParse = String.valueOf(score.getRawScore());
			Logger.info(
					"SelectCharScene::onGetCircleSuccessed() - parse = ",
					scoreParse);
			String info = score.getScoreHolderDisplayName();
			// The friend's raw score is parsed as a card code, the same string format that refresh
			// builds for the built-in characters.
			if (fixedIndex < friendsData.size && friendsData.get(fixedIndex) != null) {
				friendsData.get(fixedIndex).parse(scoreParse, pID, info);
			} else {
				Logger.info(
						"SelectCharScene::onGetCircleSuccessed() - mFriendsData.add++");
				friendsData.add(new FriendCardData().parse(scoreParse,
						pID, info));
			}

			++fixedIndex;
		}

		// Removes entries from the old end down to fixedIndex. Example: old size 5 and two friends
		// written gives fixedIndex 4, so only index 4 is removed.
		for (int i = size - 1; i >= fixedIndex; i--) {
			Logger.info(
					"SelectCharScene::onGetCircleSuccessed() - mFriendsData.removeIndex--");
			friendsData.removeIndex(i);
		}

	}

	private long getStoredTime(String name) {
		return ZombieAgeDataSave.getInstance().getCardStartTime(name);
	}

	/**
	 * Requests social top scores, 11 entries, for a fixed leaderboard id. Results come back
	 * through onSocialTopScoresLoaded or onSocialTopScoresFailed with the same quiet flag.
	 */
	public static void showLeaderboard(GSActivity context, boolean quiet) {
		context.loadSocialTopScores("CgkIk-u-qb0PEAIQCw", 11, quiet);
	}

	/**
	 * Does nothing once scores are loaded. Otherwise it hides the board, shows the two built-in
	 * cards plus a third card in loading state, and requests scores quietly so the callback will
	 * rebuild the list.
	 */
	private void resetFriendBoard() {
		if (friendLoaded) {
			return;
		}

		friendLoaded = false;

		signInBoard.hideContent();
		signInBoard.setVisible(false);

		CardAdapter<FriendCard> adapter = carousel.getAdapter();
		// Three cards: the two built-in ones, and index 2 as the placeholder that shows loading.
		adapter.setCount(3);
		adapter.getItem(2).showLoading();

		showLeaderboard(activity, true);
	}

	/**
	 * Removes any overlay such as the no-network scene before switching to scene 20.
	 */
	private void goBack() {
		if (hasChildScene()) {
			clearChildScene();
		}
		SceneManager.showSceneByIdWithCallback(20, true, null);
	}

	/**
	 * Builds the share Intent on the Android UI thread, which startActivity and the chooser need.
	 * The analytics event is sent right after posting, not after sharing finishes.
	 */
	private void shareScore() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"I'm playing Zombie Age 2: The Last Stand. Can you beat my high score? \n\n https://play.google.com/store/apps/details?id=com.example.zombiegame");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Zombie Age 2: The Last Stand");

				activity.startActivity(Intent.createChooser(
						shareIntent,
						"Share using"));
			}
		});
		// Fires whenever the invite button is pressed, whether or not the user completes the
		// share.
		AnalyticsEvents.notifyFriendInvitationSent();
	}

	/**
	 * Binds friendsData to the cards. When the clock or network is missing, it shows the
	 * no-network scene instead.
	 */
	private void refreshFriendList() {
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished()");
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - mFetchTimeFinished == true");
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - mCurrentTimeMilis = ",
				currentTimeMillis);
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - !MUtil.isOnline(mGame) = ",
				!GameUtils.isNetworkAvailable(activity));

		NoNetworkScene noNetwork;
		// Any of the three conditions blocks the list, because card timers need a valid current
		// time. currentTimeMillis is 0 whenever refresh found the time unset.
		if (GameData.getInstance().isTimeUnset()
				|| currentTimeMillis <= 0
				|| !GameUtils.isNetworkAvailable(activity)) {

			noNetwork = SceneManager.findSceneByClass(NoNetworkScene.class);

			if (noNetwork == null) {
				return;
			}

			// No network gives a non-waiting scene that leaves on its result. A network with no
			// clock yet gives a waiting scene that retries through loadCallback.
			if (!GameUtils.isNetworkAvailable(activity)) {
				noNetwork.setWaiting(false);
				noNetwork.setResultCallback(backCallback);
			} else {
				noNetwork.setWaiting(true);
				noNetwork.setResultCallback(loadCallback);
			}

			// Attaches the no-network scene only if it is not already the child, so repeated calls
			// do not attach it twice.
			if (hasChildScene()) {
				if (getChildScene() != noNetwork) {
					noNetwork.attachAsChild(this, true, true, null);
				}
			} else {
				noNetwork.attachAsChild(this, true, true, null);
			}

			return;
		}

		if (hasChildScene()) {
			clearChildScene();
		}

		// This check follows clearChildScene, so a recovered network still removes the overlay
		// even before refresh has set the time.
		if (!this.fetchTimeFinished) {
			return;
		}

		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - mFriendLoaded = ",
				friendLoaded);
		final int metAddition = 2;
		// Before scores are loaded, only the two built-in entries are used, even if friendsData
		// still holds older friends.
		final int size = friendLoaded ? friendsData.size : metAddition;
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - size = ",
				size);
		CardAdapter<FriendCard> adapter = carousel.getAdapter();
		// One card beyond the data is kept for the sign-in board. Example: size 2 gives 3 cards,
		// while size 15 is capped at 12.
		adapter.setCount(Math.min(MAX_VISIBLE_ROWS
				+ metAddition, size + 1));
		Logger.info(
				"SelectCharScene::onLoadTimeAndFriendFinished() - adapter.getCount() = ",
				adapter.getCount());

		refreshSignInBoard();

		String current = ZombieAgeDataSave.getInstance().getBackupFriend();

		// Binds only cards that have data. The extra last card stays in its loading state under
		// the sign-in board.
		for (int i = 0; i < Math.min(size, adapter.getCount()); i++) {
			FriendCardData data = friendsData.get(i);
			long timeLong = getStoredTime(data.getCardId());
			// A negative stored time means this id has never been seen, so the current time is
			// saved as its starting point. Zero is written by resetFriendTime and selectBackup.
			if (timeLong < 0) {
				timeLong = currentTimeMillis;
				ZombieAgeDataSave.getInstance().setCardStartTime(
						data.getCardId(), timeLong);
				ZombieAgeDataSave.getInstance().flushData();
			}

			// Each entry is refreshed and restarted from its stored start time plus the game's
			// time offset before its card reads the remaining time.
			data.refresh();
			data.start(timeLong,
					GameData.getInstance().getTimeOffset());
			// The saved backup key is compared by prefix with each card id. The matching card is
			// shown as already selected and becomes the carousel selection.
			if (current != null) {
				boolean containPlayer = current.startsWith(data.getCardId());
				adapter.getItem(i).loadCharacter(data, containPlayer);
				if (containPlayer) {
					carousel.setSelection(i);
				}
			} else {
				adapter.getItem(i).loadCharacter(data, false);
			}
		}
	}

	/**
	 * Stores 0 rather than a negative value, so refreshFriendList will not overwrite it with the
	 * current time the next time the list loads.
	 */
	private void resetFriendTime(FriendCardData data) {
		ZombieAgeDataSave.getInstance().setCardStartTime(data.getCardId(), 0);
		ZombieAgeDataSave.getInstance().flushData();
	}

	/**
	 * Must run on every show. It restores interactivity, rebuilds the built-in codes, reads the
	 * clock, then starts either the sign-in prompt or the score request before binding the cards.
	 */
	private void refresh() {
		interactive = true;
		fetchTimeFinished = false;

		final Array<Gun> memBoosts = GameData.getInstance().getBoosts().getAllGuns();
		// Same code derivation as in the constructor. Example: level 7 and i = 0 give charLevel 9,
		// and with gun 7 and character id 2 the code is "1" + "09" + "07" + "02" = "1090702".
		// Levels above 25 are clamped, for example 24 + 2 + 2 = 28 becomes 25.
		for (int i = 0; i < 2; i++) {
			int charId = CharacterData.VARIANTS[i].getId();
			String charCode = (charId < 10? "0" : "" ) + charId;
			int charLevel = GameData.getInstance().getLevel() + 2 + i * 2;
			if (charLevel > 25) {
				charLevel = 25;
			}
			final String lvlCode = (charLevel < 10 ? "0" : "") + charLevel;
			int codeRange = 0;
			Array<Integer> tmpBoosts = new Array<Integer>();
			int codeValue;
			for (int j = memBoosts.size - 1; j >= 0; j--) {
				Gun boost = memBoosts.get(j);
				if (codeRange == 0) {
					if (boost.getUnlockThreshold() <= charLevel) {
						tmpBoosts.add(boost.getGunId());
						codeRange = boost.getUnlockThreshold();
					}
				} else {
					if (boost.getUnlockThreshold() == codeRange) {
						tmpBoosts.add(boost.getGunId());
					}
				}
			}
			
			if (tmpBoosts.size > 0) {
				tmpBoosts.sort();
				codeValue = tmpBoosts.get(Math.min(charLevel - codeRange, tmpBoosts.size - 1));
			} else {
				codeValue = CharacterData.VARIANTS[i].getPrice();
			}
			// The weapon code is padded to two digits here inline, matching valueCode in the
			// constructor.
			String fullCode = "1" +
					lvlCode +
					(codeValue < 10? ("0" + codeValue) : (codeValue + "")) +
					charCode;
			friendsData.get(i).parse(fullCode,
					FriendCardData.getVipKey(i),
					CharacterData.VARIANTS[i].getName());
		}

		// Starts from three cards so the built-in cards and the board slot exist before the time
		// and sign-in checks run.
		final int defaultSize = 3;
		CardAdapter<FriendCard> adapter = carousel.getAdapter();
		adapter.setCount(defaultSize);

		refreshSignInBoard();

		// Only a known clock sets fetchTimeFinished. When the time is unset, currentTimeMillis
		// stays 0 and refreshFriendList shows the no-network scene.
		if (!GameData.getInstance().isTimeUnset()) {
			Logger.info(
					"SelectCharScene::refresh() - call onLoadTimeAndFriendFinished()");

			currentTimeMillis = GameData.getInstance().getCurrentMilliseconds();
			fetchTimeFinished = true;
		} else {
			currentTimeMillis = 0;
		}

		final boolean isLogin = activity.isSignedIn();

		Logger.info("SelectCharScene::refresh() - isLogin =",
				isLogin);

		// When signed out, friendLoaded is cleared so that a later sign-in can load scores again.
		if (!isLogin) {
			friendLoaded = false;

			signInBoard.setVisible(true);
			signInBoard.onSignInFailed();
		} else {
			resetFriendBoard();
		}

		refreshFriendList();

	}

	/**
	 * Saves the chosen card as the backup and stores 0 as its start time before leaving. flushData
	 * persists both writes together.
	 */
	private void selectBackup(FriendCardData pData) {
		Logger.info(
				"SelectCharScene::selectBackup() - pData.getKey() = ",
				pData.getKey());

		ZombieAgeDataSave.getInstance().setBackupFriend(pData.getKey());
		ZombieAgeDataSave.getInstance().setCardStartTime(pData.getCardId(), 0);
		ZombieAgeDataSave.getInstance().flushData();

		goBack();
	}

	/**
	 * handleFriendScores ignores a repeat delivery, but a quiet request still rebuilds the list
	 * each time.
	 */
	@Override
	public void onSocialTopScoresLoaded(LeaderboardScoreBuffer buffer, boolean quiet) {
		handleFriendScores(buffer);
		if (quiet) {
			refreshFriendList();
		}
	}

	/**
	 * Clears friendLoaded so the next refresh can retry, and shows the invite panel in place of
	 * friends.
	 */
	@Override
	public void onSocialTopScoresFailed(boolean quiet) {
		friendLoaded = false;

		signInBoard.setVisible(true);
		signInBoard.showInvitePanel();

		if (quiet) {
			refreshFriendList();
		}

	}

	@Override
	public void onTopScoresFailed() {

	}

	@Override
	public void onPlayerRankFailed() {
		Logger.error(
				"SelecCharScene::onGetPlayerFailed()");
	}

	/**
	 * Falls back to the sign-in prompt and binds the cards from the current data.
	 */
	@Override
	public void onSignInFailed() {
		friendLoaded = false;

		signInBoard.setVisible(true);
		signInBoard.onSignInFailed();

		refreshFriendList();
	}

	/**
	 * The bonus is cleared before coins are added, so it is credited once per stored bonus.
	 * Clearing friendLoaded lets resetFriendBoard go on to request scores.
	 */
	@Override
	public void onSignInSucceeded() {
		int signInBonus = ZombieAgeDataSave.getInstance()
				.getSignInBonus();
		if (signInBonus > 0) {
			ZombieAgeDataSave.getInstance().clearSignInBonus();
			GameData.getInstance().addCoins(signInBonus);
		}

		friendLoaded = false;
		resetFriendBoard();
	}

	@Override
	public void onPlayerRankLoaded(LeaderboardScore rank, long playerRank) {
		Logger.error(
				"SelecCharScene::onGetPlayerSuccessed()");
	}

	@Override
	public void onTopScoresLoaded(LeaderboardScoreBuffer buffer) {

	}

	/**
	 * Keeps the scene's origin at the camera's top-left corner so the scene stays on screen
	 * wherever the camera is centered.
	 */
	@Override
	protected void onManagedUpdate(float dt) {
		Camera cam = RGame.getContext().getCamera();
		setPosition(cam.getCenterX() - CAMERA_WIDTH * 0.5f,
				cam.getCenterY() - CAMERA_HEIGHT * 0.5f);

		super.onManagedUpdate(dt);
	}

	/**
	 * Touches are swallowed while an animation runs, so cards and buttons can't be pressed
	 * mid-transition.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (!interactive) {
			return false;
		}

		return super.onSceneTouchEvent(pSceneTouchEvent);

	}

	@Override
	public void back() {
		if (!interactive) {
			return;
		}

		goBack();
	}

	/**
	 * The init argument is ignored and true is always passed on. Listeners are registered before
	 * refresh so that sign-in and score callbacks reach this scene.
	 */
	@Override
	public void beginShow(boolean init, Callback<Void> pCallback) {
		Logger.error("SelectCharScene::onShow()");

		activity
				.setSignInListener(this);
		activity
				.setLeaderboardListener(this);

		// refresh runs after the superclass show starts, so card data is rebuilt on each show.
		super.beginShow(true, pCallback);
		refresh();
	}

	/**
	 * The title slides up off screen over 0.5 s and the back button drops below the screen over
	 * 0.25 s. Interactivity returns when the carousel finishes cycling back.
	 */
	@Override
	public void onHideAnimated(final Callback<Void> pCallback) {
		interactive = false;
		titleSprite.clearEntityModifiers();
		backButton.clearEntityModifiers();

		titleSprite.registerEntityModifier(new MoveYModifier(0.5f,
				titleSprite.getY(), -titleSprite.getHeight(),
				EaseQuartIn.getInstance()));

		// The caller's callback runs only after the carousel animation ends, which is what gates
		// the scene change on the hide animation.
		carousel.cycleItemsBack(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				interactive = true;
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		});

		backButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.f), new MoveYModifier(0.25f, backButton
						.getY(), CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	/**
	 * Reverse of the hide animation: both sprites start off screen and slide to titleY and
	 * backButtonY, with the back button starting after a 0.25 s delay.
	 */
	@Override
	public void onShowAnimated(final Callback<Void> pCallback) {
		interactive = false;

		titleSprite.clearEntityModifiers();
		backButton.clearEntityModifiers();

		// Moving the sprites off screen first gives each MoveYModifier its start point from
		// getY().
		titleSprite.setY(-titleSprite.getHeight());
		backButton.setY(CAMERA_HEIGHT);

		carousel.cycleItems(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				interactive = true;
				if (pCallback != null) {
					pCallback.onCallback(null);
				}
			}
		});

		titleSprite.registerEntityModifier(new MoveYModifier(0.5f,
				titleSprite.getY(), titleY, EaseQuartOut.getInstance()));

		backButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.25f), new MoveYModifier(0.5f, backButton
						.getY(), backButtonY, EaseQuartOut.getInstance())));

	}

	/**
	 * Binds controller input to the carousel and maps the BACK action to the back button. Group 0
	 * is made the active group.
	 */
	@Override
	public InputMapper getMapper() {
		InputMapper mperMap = ControllerManager.getInstance()
				.register(InputMapper.create(this).bindCard(carousel));

		MappingItem backB = MappingItem
				.createFor(backButton);
		mperMap.addGroup(MappingGroup.create()
				.setAction(ControlAction.BACK)
				.add(ControlBinding.create()
						.add(backB)));

		// Group 0 is selected right after groups are added, so the mapping is active as soon as it
		// is returned.
		mperMap.setGroup(mperMap
				.getGroup(0));

		return mperMap;
	}

	/**
	 * One carousel card: a framed character preview, a name, a timer, a cash cost and an action
	 * button. While the timer is running, the button speeds up the wait; once it ends, the button
	 * selects the card as backup.
	 */
	class FriendCard extends CardSelectorSprite {
		private Sprite frameSprite;
		protected WeaponZombieActor character;
		private Text timerText;
		private Text healthLabel;
		private Text nameText;
		private SelectableSprite actionButton;
		/**
		 * Exactly three stars, positioned over the frame. Their overlays sit one z level above
		 * them.
		 */
		private StarSprite[] stars = new StarSprite[3];
		private int starCount = 0;
		/**
		 * True once the timer has run out and the card is selectable. While false, onManagedUpdate
		 * ticks the data and the button offers a paid speed-up.
		 */
		private boolean countingDown;
		private FriendCardData data;
		private RegionSwapSprite cashIcon;

		/**
		 * The layout is built in a fixed order: the frame first, because the stars are placed
		 * relative to it, then the texts and button, then a single sortChildren to apply all z
		 * indexes.
		 */
		public FriendCard(ITextureRegion pItemBackgroundRegion) {
			super(pItemBackgroundRegion);

			frameSprite = new Sprite(0, 0, SCALE_FACTOR * 168,
					SCALE_FACTOR * 147,
					TextureUtils.getRegion("select_frame3.png"),
					vbo);
			frameSprite
					.setPosition(getWidth() * 0.5f - frameSprite.getWidth()
							* 0.5f, SCALE_FACTOR * 65);
			attachChild(frameSprite);

			character = new WeaponZombieActor(
					new SpritePool(this, TextureUtils.getRegion("hand21.png"),
							vbo), this);
			character.setAnimationData(AssetLoader.load("gfx/game/mc.json"),
					null);
			attachChild(character);
			character.setData(CharacterData.EMPTY);
			character.setGun(Gun.glock18);
			character.play("idle");
			character.setPreviewMode(true);
			// The preview stands 25 * SCALE_FACTOR left of the card's center, at 200 *
			// SCALE_FACTOR down. It starts with the EMPTY character and a default gun until data
			// is bound.
			character.setPosition(getWidth() / 2f - 25
					* SCALE_FACTOR, 200 * SCALE_FACTOR);

			IFont font = FontLoader.loadFont("font28.fnt");

			timerText = new Text(SCALE_FACTOR * 40, SCALE_FACTOR * 177,
					FontLoader.loadFont("font28.fnt"), "",
					20, vbo);
			// Keeps the timer above the frame and character once children are sorted.
			timerText.setZIndex((int) CAMERA_HEIGHT);
			timerText.setColor(Color.WHITE);
			attachChild(timerText);

			healthLabel = new Text(SCALE_FACTOR * 40, SCALE_FACTOR * 225,
					font, "Heath Point:", vbo);
			healthLabel.setColor(Color.BLACK);
			attachChild(healthLabel);

			nameText = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 20,
					FontLoader.loadFont("font36.fnt"), "Name",
					16, vbo);
			nameText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
			attachChild(nameText);

			actionButton = new SelectableSprite(
					0,
					0,
					TextureUtils.getRegion("b_select.png"),
					vbo);
			actionButton.setPosition(getWidth() / 2 - actionButton.getWidth()
					/ 2, SCALE_FACTOR * 260);

			attachChild(actionButton);
			// When the card is ready, it is chosen as backup. Otherwise the slot cost is paid in
			// cash to finish the wait: the start time is reset and the card becomes selectable.
			// Example: slot 50 and cash 30 give a shortage of 20, so the shortage scene opens
			// instead.
			actionButton.setListener(new Listener() {

				@Override
				public void onClicked(SelectableSprite button) {
					if (countingDown) {
						selectBackup(getData());
					} else {
						final int slot = getData().getSlot();
						final int credit = GameData.getInstance().getCash();
						final int shortage = slot - credit;
						// A shortage of zero or less means the cash covers the cost. The full slot
						// amount is then deducted.
						if (shortage <= 0) {
							GameData.getInstance().addCash(-slot);
							setStarCount(starCount);
							resetFriendTime(getData());
							lockCard(false);

							AnalyticsEvents.notifyHarryUpButtonClicked();
						} else {
							((NotEnoughScene) SceneManager.getScene(30)).showShortage(0, shortage)
									.showChildSceneByIdWithCallback(23, true, null);
						}
					}
				}
			});

			cashIcon = new RegionSwapSprite(0, SCALE_FACTOR * 215,
					TextureUtils.getRegion("cash_icon.png"),
					vbo);
			attachChild(cashIcon);

			// Stars are spaced 26 * SCALE_FACTOR apart, starting 84 * SCALE_FACTOR into the frame
			// and 115 * SCALE_FACTOR down it.
			for (int i = 0; i < 3; i++) {
				stars[i] = new StarSprite(0, 0,
						TextureUtils.getRegion("star_off.png"), vbo);
				stars[i].setPosition(frameSprite.getX() + (84 + i * 26)
						* SCALE_FACTOR, frameSprite.getY() + 115 * SCALE_FACTOR);
				attachChild(stars[i]);
				stars[i].setZIndex((int) CAMERA_HEIGHT);
			}
			// Overlays are attached at CAMERA_HEIGHT + 1 so they draw above their stars. The stars
			// stay hidden until setStarCount gives them a positive count.
			for (int i = 0; i < 3; i++) {
				stars[i].attachOverlayAt(this, (int) CAMERA_HEIGHT + 1);
			}
			for (int i = 0; i < 3; i++) {
				stars[i].setVisible(false);
			}

			// Applies the z indexes set above, so the timer and stars draw over the frame and
			// character.
			sortChildren();

			// Placeholder "..." texts and character 0 are shown until loadCharacter supplies real
			// data.
			setRemainingText(-1);
			setTimerText("...");

			bindData(0);
			showLoading();
		}

		/**
		 * Ready state: the cost and timer are hidden and the preview is shown at full color. The
		 * argument chooses between a disabled "selected" button and an enabled "select" button.
		 */
		private void lockCard(boolean alias) {
			countingDown = true;
			healthLabel.setVisible(false);
			timerText.setVisible(false);
			cashIcon.setVisible(false);
			setActionButtonState(alias);

			frameSprite.setColor(1f, 1f, 1f);
			character.setColor(1f, 1f, 1f);
		}

		/**
		 * Waiting state: the cost and timer are shown, the speed-up button appears, and the frame
		 * and character are dimmed to half brightness.
		 */
		private void unlockCard() {
			countingDown = false;
			healthLabel.setVisible(true);
			timerText.setVisible(true);
			cashIcon.setVisible(true);
			actionButton.setEnabled(true);
			actionButton.setTextureRegion(TextureUtils.getRegion("b_speedup.png"));
			frameSprite.setColor(0.5f, 0.5f, 0.5f);
			character.setColor(0.5f, 0.5f, 0.5f);
			// Raises the timer above the star overlays, which sit at CAMERA_HEIGHT + 1.
			timerText.setZIndex((int) CAMERA_HEIGHT * 2);
			cashIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
		}

		private void setRemainingText(int remain) {
			if (remain < 0) {
				setHealthText("...");
			} else {
				setHealthText(String.valueOf(remain));
			}
		}

		/**
		 * Centers the icon and label together as one group. Total width = 7 * SCALE_FACTOR gap +
		 * label + icon; the icon starts half that width left of center, and the label follows
		 * after the gap, so the first setX is replaced.
		 */
		private void setHealthText(String text) {
			healthLabel.setText(text);
			float bottomX = getWidth() / 2 - (healthLabel.getWidth()) / 2;

			healthLabel.setX(bottomX);

			// The label width is measured after setText, so the group stays centered as the text
			// changes length.
			bottomX = SCALE_FACTOR * 7 + healthLabel.getWidth() + 
							cashIcon.getWidth();

			cashIcon.setX(getWidth() * 0.5f - bottomX * 0.5f);
			final float spaceX = SCALE_FACTOR * 7;
			healthLabel.setX(spaceX + cashIcon.getX() + cashIcon.getWidth());
		}

		private void setActionButtonState(boolean alias) {
			if (alias) {
				actionButton.setTextureRegion(TextureUtils.getRegion("b_selected.png"));
				actionButton.setEnabled(false);

			} else {
				actionButton.setTextureRegion(TextureUtils.getRegion("b_select.png"));
				actionButton.setEnabled(true);
			}
		}

		/**
		 * Right-aligns the timer at 195 * SCALE_FACTOR from the card's left edge, whatever the
		 * text's width.
		 */
		private void setTimerText(String text) {
			timerText.setText(text);

			float bottomX = SCALE_FACTOR * 195 - timerText.getWidth();
			timerText.setX(bottomX);
		}

		/**
		 * When the sign-in board covers this card, controller focus goes to its invite button
		 * first, falling back to the sign-in button. Otherwise the card's own action button gets
		 * focus.
		 */
		@Override
		public void selectFirst() {
			boolean targetIsThis = signInBoard.getTarget() == this;
			if (signInBoard.isVisible() && targetIsThis) {
				SelectableSprite inviteButton = signInBoard.getInviteButton();
				SelectableSprite signInButton = signInBoard.getSignInButton();
				if (inviteButton.isInteractable()) {
					inviteButton.setActive(true);
				} else if (signInButton.isInteractable()) {
					signInButton.setActive(true);
				}
			} else {
				actionButton.setActive(true);
			}
		}

		/**
		 * With the sign-in board on this card, the sign-in button is triggered only if the invite
		 * button's listener reports that it did not fire.
		 */
		@Override
		public void applyToSelected(Boolean b) {
			if (b) {
				boolean targetIsThis = signInBoard.getTarget() == this;
				if (signInBoard.isVisible() && targetIsThis) {
					SelectableSprite inviteButton = signInBoard
							.getInviteButton();
					SelectableSprite signInButton = signInBoard
							.getSignInButton();
					// triggerListener returns whether the listener ran. Only a false result moves
					// on to the sign-in button.
					if (!inviteButton.triggerListener()) {
						signInButton.triggerListener();
					}

				} else {
					actionButton.triggerListener();
				}
			}
		}

		@Override
		public void clearSelection() {
			boolean targetIsThis = signInBoard.getTarget() == this;
			if (signInBoard.isVisible() && targetIsThis) {
				SelectableSprite inviteButton = signInBoard.getInviteButton();
				SelectableSprite signInButton = signInBoard.getSignInButton();
				inviteButton.setActive(false);
				signInButton.setActive(false);
			} else {
				actionButton.setActive(false);
			}

		}

		public FriendCardData getData() {
			return data;
		}

		/**
		 * The order matters here: bindData clears the gun, so the gun from the card code must be
		 * set afterwards. A copy of the gun is set on the preview rather than the shared object.
		 * The disable flag marks the saved backup card.
		 */
		public void loadCharacter(FriendCardData data, boolean disable) {
			this.data = data;

			// data.getValue() is used as an index into CharacterData.CHARACTERS through bindData.
			bindData(data.getValue());

			Gun boost = GameData.getInstance()
					.getBoosts()
					.findGunById(this.data.getCode()).copy();
			character.setGun(boost);

			// The data's level is kept here so it can be shown as stars once the timer runs out.
			starCount = data.getLevel();

			final String info = this.data.getInfo();
			// The name starts at the first space, or at 0 when there is none. The end index is
			// capped by the text's maximum length minus 9 to leave room for the level suffix
			// " (Lv. NN)", and by the length of info.
			int extra0 = info.indexOf(" ");
			if (extra0 < 0) {
				extra0 = 0;
			}
			String name = info.substring(extra0,
					Math.min(info.length(),
							(nameText.getCharactersMaximum()) + (extra0 - 9)));

			// getType supplies the level number shown after the name.
			nameText.setText(name + " (Lv. " + this.data.getType() + ")");
			character.setColor(1f, 1f, 1f);
			healthLabel.setVisible(true);
			timerText.setVisible(true);
			cashIcon.setVisible(false);
			actionButton.setVisible(true);
			countingDown = false;

			long remainTime = this.data.getRemainingTime();
			Logger.error(
					"FriendCard::loadCharacter() remainTime = ",
					remainTime);
			// Time already up shows the stars and the ready state, disabled if this is the current
			// backup. Otherwise the stars are hidden and the countdown state is shown.
			if (remainTime <= 0) {
				setStarCount(starCount);
				lockCard(disable);
			} else {
				setStarCount(0);
				unlockCard();
			}
		}

		/**
		 * Zero or a negative count hides every star. Counts 1 to 5 set each star's level from a
		 * fixed table, and any count above 5 falls to default, where all three are at level 1.
		 */
		public void setStarCount(int starCount) {

			if (starCount <= 0) {
				for (int i = 0; i < 3; i++) {
					stars[i].setVisible(false);
				}
				return;
			}

			for (int i = 0; i < 3; i++) {
				stars[i].setVisible(true);
			}

			switch (starCount) {

			case 5:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(1);
				break;
			case 4:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(0);
				break;
			case 3:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(-1);
				break;
			case 2:
				stars[0].setLevel(1);
				stars[1].setLevel(-1);
				stars[2].setLevel(-1);
				break;
			case 1:
				stars[0].setLevel(-1);
				stars[1].setLevel(-1);
				stars[2].setLevel(-1);
				break;
			default:
				stars[0].setLevel(1);
				stars[1].setLevel(1);
				stars[2].setLevel(1);
				break;
			}
		}

		/**
		 * Hides every control and darkens the preview, so a card with no data can't be pressed.
		 */
		public void showLoading() {
			nameText.setText("Loading...");
			character.setColor(0.3f, 0.3f, 0.3f);

			healthLabel.setVisible(false);
			timerText.setVisible(false);
			cashIcon.setVisible(false);
			actionButton.setVisible(false);
		}

		/**
		 * pData must be an Integer that is a valid index into CHARACTERS. The preview plays its
		 * idle animation on repeat and has no gun.
		 */
		@Override
		public void bindData(Object pData) {
			int characterIndex = (Integer) pData;

			CharacterData data = CharacterData.CHARACTERS[characterIndex];
			character.setData(data);
			character.playRepeated("idle", -1);
			character.setGun(null);
		}

		/**
		 * The texts are updated only when tick reports a change. When the time reaches zero, the
		 * card switches to its ready state, and ticking stops because countingDown becomes true.
		 */
		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			super.onManagedUpdate(pSecondsElapsed);

			if (!countingDown && data != null) {
				boolean changed = data.tick(pSecondsElapsed);

				if (changed) {

					long remainTime = data.getRemainingTime();
					if (remainTime <= 0) {
						lockCard(false);
					} else {
						// Splits the remaining milliseconds into parts. Example: 90,061,000 ms
						// gives 1 s, 1 m, 1 h and 1 d, shown as "1d 1h". Days are taken modulo 7,
						// so 8 days shows as "1d".
						int remainSecond = (int) (remainTime / 1000) % 60;
						int remainMinute = (int) ((remainTime / (1000 * 60)) % 60);
						int remainHour = (int) ((remainTime / (1000 * 60 * 60)) % 24);
						int remainDay = (int) ((remainTime / (1000 * 60 * 60 * 24)) % 7);
						if (remainDay > 0) {
							setTimerText(String.format("%dd %dh", remainDay,
									remainHour));
						} else if (remainHour > 0) {
							setTimerText(String.format("%dh %dm", remainHour,
									remainMinute));
						} else if (remainMinute > 0) {
							setTimerText(String.format("%dm %ds", remainMinute,
									remainSecond));
						} else {
							setTimerText(String.format("%ds", remainSecond));
						}

						// The cost label shows the data's slot value, the same amount the speed-up
						// button deducts.
						setRemainingText(data.getSlot());
					}

				}
			}
		}
	}
}
