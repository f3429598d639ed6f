/*
 * Shows a leaderboard panel for either the current city's score (normal difficulty) or the total
 * score (endless), with global and friends tabs. show() registers the panel as the activity's
 * sign-in and leaderboard listener, then either displays the sign-in prompt or calls loadBoard.
 * loadBoard submits the local scores, picks the leaderboard id and calls refreshBoard, which
 * requests the top MAX_ROWS scores. Results arrive asynchronously: loadScores copies them into
 * entries, and if the signed-in player is not among them it asks for the player's own rank, whose
 * callback appends that row before showEntries draws up to five rows. The fields scope, entries,
 * myRowIndex and myRawScore carry state across these steps and callbacks.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.zensarel.game.fw.activity.GSActivity;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.ui.ToggleButton;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.zombieage2.GameConfig;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.scene.SceneStates;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class LeaderboardPanel extends app.scene.BaseSprite implements GSActivity.SignInListener, GSActivity.LeaderboardListener, SceneStates
{
	/**
	 * Copy of the rank, display name and raw score of one leaderboard score, kept in entries for
	 * drawing rows.
	 */
	public class ScoreEntry
	{
		private long rank;
		private String name;
		private long score;

		public ScoreEntry(long rank, String name, long score)
		{
			this.rank = rank;
			this.name = name;
			this.score = score;
		}

		public long rank()
		{
			return rank;
		}

		public long score()
		{
			return score;
		}

		public String name()
		{
			return name;
		}
	}

	/**
	 * Which tab is active; the load callbacks compare it to drop results for the tab that is no
	 * longer shown.
	 */
	private static final int SCOPE_GLOBAL = 0;
	private static final int SCOPE_FRIENDS = 1;

	/**
	 * Chooses the leaderboard and the score cap; set through setNormalDifficulty or
	 * setEndlessDifficulty before show.
	 */
	private static final byte DIFFICULTY_NORMAL = 0;
	private static final byte DIFFICULTY_ENDLESS = 1;

	/**
	 * Status codes for showStatus; codes 2, 3, 5 and 6 are written as literals in the same switch.
	 */
	private static final int STATUS_NO_FRIENDS_SCORES = 7;
	private static final int STATUS_NO_GLOBAL_SCORES = 8;
	/**
	 * Number of rows drawn and of scores requested per load.
	 */
	private static final int MAX_ROWS = 5;

	private MainActivity activity = (MainActivity) RGame.getContext();
	private Text hintText;
	private Text bonusText;
	private UncoloredSprite coinIcon;
	private Text titleText;
	private ToggleButton friendsButton;
	private ToggleButton globalButton;
	private byte difficulty;

	private UncoloredSprite frameSprite;
	private Text[] rankTexts;
	private Text[] scoreTexts;

	private int scope;

	private String leaderboardId;
	private SelectableSprite confirmButton;
	private Array<ScoreEntry> entries;
	/**
	 * Score printed in the highlighted row instead of the entry's own score when positive; zero
	 * means the entry's score is used.
	 */
	private long myRawScore;
	/**
	 * Index in entries of the player's row, or -1 when onPlayerRankLoaded gets no score;
	 * showEntries compares it to choose the framed row.
	 */
	private int myRowIndex;
	private Text statusText;

	public LeaderboardPanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, vbo);

		titleText = new Text(20 * SCALE_FACTOR, 15 * SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "",
				25, vbo);
		titleText.setColor(.3882353f, .05490196f, .06666667f);
		attachChild(titleText);

		hintText = new Text(10 * SCALE_FACTOR, 90 * SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
				"Sign in with Google Account to compete with friends", 80, new TextOptions(HorizontalAlign.CENTER), vbo);
		hintText.setColor(new Color(Color.BLACK));
		hintText.setAutoWrap(AutoWrap.WORDS);
		hintText.setAutoWrapWidth(380 * SCALE_FACTOR);
		attachChild(hintText);

		bonusText = new Text(10 * SCALE_FACTOR, 250 * SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), String
				.format("and get %s for FREE!", "       2000"),
				new TextOptions(HorizontalAlign.CENTER), vbo);
		// Centered horizontally once the text exists, since its width depends on the formatted
		// string.
		bonusText.setPosition(getWidth() * 0.5f - bonusText.getWidth() * 0.5f, 250 * SCALE_FACTOR);
		bonusText.setColor(new Color(Color.BLACK));
		attachChild(bonusText);

		ITextureRegion coinTextureReg = TextureUtils.getRegion("coin_icon.png");
		coinIcon = new UncoloredSprite(152 * SCALE_FACTOR, 247 * SCALE_FACTOR, coinTextureReg, vbo);
		coinIcon.setVisible(false);
		attachChild(coinIcon);

		globalButton = new ToggleButton(160 * SCALE_FACTOR, 60 * SCALE_FACTOR,
				TextureUtils.getRegion("b_global.png"), TextureUtils.getRegion("b_global2.png"), vbo);
		globalButton.setPanel(this);
		friendsButton = new ToggleButton(279 * SCALE_FACTOR, 60 * SCALE_FACTOR,
				TextureUtils.getRegion("b_friend.png"), TextureUtils.getRegion("b_friend2.png"), vbo);
		friendsButton.setPanel(this);
		// Each tab listener switches scope and reloads only when the other tab is pressed;
		// pressing the active tab just sets it checked again, so it stays selected and no new
		// request is sent.
		friendsButton.setClickListener(new ToggleButton.ClickListener()
		{
			@Override
			public void onClicked(ToggleButton pToggleButton)
			{
				if (scope == SCOPE_GLOBAL)
				{
					globalButton.setChecked(false);
					friendsButton.setChecked(true);
					scope = SCOPE_FRIENDS;
					refreshBoard();
				}
				else
				{
					friendsButton.setChecked(true);
				}
			}
		});
		globalButton.setClickListener(new ToggleButton.ClickListener()
		{
			@Override
			public void onClicked(ToggleButton pToggleButton)
			{
				if (scope == SCOPE_GLOBAL)
				{
					globalButton.setChecked(true);
				}
				else
				{
					globalButton.setChecked(true);
					friendsButton.setChecked(false);
					scope = SCOPE_GLOBAL;
					refreshBoard();
				}
			}
		});

		// fillRow moves the frame behind the highlighted row, and hideRows hides it.
		frameSprite = new UncoloredSprite(SCALE_FACTOR * 23, 0, TextureUtils.getRegion("mission_complete_frame2.png"), vbo);
		frameSprite.setVisible(false);
		attachChild(frameSprite);

		rankTexts = new Text[MAX_ROWS];
		scoreTexts = new Text[rankTexts.length];
		IFont font = FontLoader.loadFont("ARIALNB.TTF");
		for (int i = 0; i < rankTexts.length; ++i)
		{
			rankTexts[i] = new Text(SCALE_FACTOR * 35, 0, font, "A", 30, vbo);
			scoreTexts[i] = new Text(0, 0, font, "A", 30, vbo);
			rankTexts[i].setColor(0, 0, 0);
			scoreTexts[i].setColor(0, 0, 0);
			attachChild(rankTexts[i]);
			attachChild(scoreTexts[i]);
			// Row slots are 38 scaled units apart, starting at 115, and each text is centered
			// vertically in its slot; for example, row 2's slot starts at 191.
			rankTexts[i].setY(SCALE_FACTOR * (38 * i + 115) + ((38 * SCALE_FACTOR) - rankTexts[i].getHeight()) * .5f);
			scoreTexts[i].setY(SCALE_FACTOR * (38 * i + 115) + ((38 * SCALE_FACTOR) - scoreTexts[i].getHeight()) * .5f);
		}

		confirmButton = new SelectableSprite(0, 0, TextureUtils.getRegion("g1.png"), vbo);
		confirmButton.setPosition(getWidth() * 0.5f - confirmButton.getWidth() * 0.5f, 150 * SCALE_FACTOR);
		confirmButton.attachTo(this);
		confirmButton.setListener(new SelectableSprite.Listener()
		{
			@Override
			public void onClicked(SelectableSprite pSprite)
			{
				// The result of sign-in comes back through onSignInSucceeded or onSignInFailed.
				activity.beginSignInOnUiThread();
			}
		});

		MappingItem.bindSpriteCentered(TextureUtils.getRegion("g1_hightlight.png"), confirmButton, false);

		entries = new Array<LeaderboardPanel.ScoreEntry>();

		// Occupies the same spot as hintText; showStatus recenters it each time its text changes.
		statusText = new Text(10 * SCALE_FACTOR, 90 * SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "",
				100, new TextOptions(HorizontalAlign.CENTER), vbo);
		statusText.setColor(Color.BLACK);
		statusText.setAutoWrap(AutoWrap.WORDS);
		statusText.setAutoWrapWidth(380 * SCALE_FACTOR);
		attachChild(statusText);
		statusText.setVisible(false);

		hide();
	}

	/**
	 * Shorten name to maximum 15 chars
	 * 
	 * @return Shortened name
	 */
	private String shortenName(String pName)
	{
		if (pName.length() <= 15)
		{
			return pName;
		}
		else
		{
			// try to shorten the name by keeping only its first word
			int index = pName.indexOf(" ");
			// Only a space past index 1 is used to cut to the first word; e.g. "Zombie Slayer
			// Supreme" (21 characters) becomes "Zombie", while a 20-character name without a space
			// keeps its first 15 characters.
			if (index > 1)
			{
				pName = pName.substring(0, index);
			}
			return pName.substring(0, Math.min(pName.length(), 15));
		}
	}

	private void showEntries(boolean pHighlight)
	{
		statusText.setVisible(false);
		int size = entries.size;
		if (showEmptyIfNone(size))
		{
			return;
		}
		// If entries holds more than MAX_ROWS, the extra item is the player's row added last, so
		// it is drawn highlighted in the bottom row and only the first four others above it; e.g.
		// size 6 puts entries[5] in row 4 and entries[0..3] in rows 0-3. Otherwise the row whose
		// index equals myRowIndex is framed.
		if (pHighlight)
		{
			if (size > MAX_ROWS)
			{
				fillRow(MAX_ROWS - 1, entries.get(size - 1), true);
				size = MAX_ROWS - 1;
			}
			for (int i = 0; i < size; ++i)
			{
				fillRow(i, entries.get(i), i == myRowIndex);
			}
		}
		else
		{
			// Without highlighting, at most MAX_ROWS entries are drawn and none is framed.
			for (int i = 0, to = Math.min(MAX_ROWS, size); i < to; ++i)
			{
				fillRow(i, entries.get(i), false);
			}
		}
	}

	private void hideRows()
	{
		for (int i = 0; i < rankTexts.length; ++i)
		{
			rankTexts[i].setVisible(false);
			scoreTexts[i].setVisible(false);
		}
		frameSprite.setVisible(false);
	}

	private void loadScores(LeaderboardScoreBuffer buffer)
	{
		// The list is rebuilt here, and onPlayerRankLoaded later appends to it, so that callback
		// relies on this method having run first.
		entries.clear();
		int count = buffer.getCount();
		if (showEmptyIfNone(count))
		{
			return;
		}

		final String currentId = activity.getCurrentPlayerId();
		boolean myScoreFound = false;
		// Before the player's score is met, up to MAX_ROWS others are kept and later ones skipped
		// while the scan goes on. The player's score is added when met, even to a full list. After
		// that, entries are added only until the list has MAX_ROWS, then the loop stops. Example:
		// player at buffer index 7 of 10; indexes 0-4 are kept, 5 and 6 skipped, the player
		// becomes entries[5] with myRowIndex 5, and the loop breaks at index 8.
		for (int i = 0; i < count; ++i)
		{
			LeaderboardScore score = buffer.get(i);
			ScoreEntry scoreEntry = new ScoreEntry(score.getRank(), score.getScoreHolderDisplayName(), score.getRawScore());
			if (myScoreFound)
			{
				if (entries.size < MAX_ROWS)
				{
					entries.add(scoreEntry);
				}
				else
				{
					break;
				}
			}
			else
			{
				if (score.getScoreHolder().getPlayerId().equalsIgnoreCase(currentId))
				{
					myRowIndex = entries.size;
					entries.add(scoreEntry);
					myScoreFound = true;
				}
				else
				{
					if (entries.size < MAX_ROWS)
					{
						entries.add(scoreEntry);
					}
				}
			}
		}

		// A player missing from the returned page has their rank requested separately and drawn in
		// onPlayerRankLoaded; otherwise myRawScore is cleared so the row shows the buffer's score.
		if (!myScoreFound)
		{
			activity.loadPlayerRank(leaderboardId, scope == SCOPE_FRIENDS);
		}
		else
		{
			myRawScore = 0;
			showEntries(true);
		}
	}

	private void refreshBoard()
	{
		// Without a network only the status message changes and no request is made.
		if (!GameUtils.isNetworkAvailable(activity))
		{
			showStatus(5);
			return;
		}
		myRawScore = 0;
		hideRows();
		// The loading message stays until a callback draws rows or shows another status; with a
		// null leaderboardId nothing else happens.
		showStatus(3);
		if (leaderboardId != null)
		{
			updateTabs();
			hintText.setVisible(false);
			bonusText.setVisible(false);
			coinIcon.setVisible(false);

			// Only the active scope is requested, and its callback ignores results if the scope
			// changes in the meantime.
			if (scope == SCOPE_GLOBAL)
			{
				activity.loadTopScores(leaderboardId, MAX_ROWS);
			}
			else
			{
				activity.loadSocialTopScores(leaderboardId, MAX_ROWS, true);
			}
		}
	}

	private void loadBoard()
	{
		globalButton.setVisible(true);
		friendsButton.setVisible(true);

		// Each load starts on the global tab.
		scope = SCOPE_GLOBAL;

		updateTabs();
		hintText.setVisible(false);
		bonusText.setVisible(false);
		coinIcon.setVisible(false);
		confirmButton.setVisible(false);

		int signInBonus = ZombieAgeDataSave.getInstance().getSignInBonus();
		// A stored sign-in bonus is paid out as coins once and then reset, so showing the board again
		// does not add it twice.
		if (signInBonus > 0)
		{
			ZombieAgeDataSave.getInstance().clearSignInBonus();
			GameData.getInstance().addCoins(signInBonus);
		}

		if (difficulty == DIFFICULTY_NORMAL)
		{
			int index = WorldProgress.getInstance().getCityIndex();
			// An index outside achievementIds returns before refreshBoard, so no scores are
			// requested.
			if (index < 0 || index >= GameConfig.achievementIds.length)
			{
				return;
			}
			leaderboardId = GameConfig.achievementIds[index];

			// Scores are submitted only below the caps that fillRow also clamps to: 999999 for a
			// city and 9999999 for the total. The total goes to the same fixed leaderboard that
			// endless difficulty reads.
			int score = WorldProgress.getInstance().getCityScore(index);
			if (score < 999999)
			{
				activity.submitScore2(leaderboardId, score);
			}

			score = WorldProgress.getInstance().getTotalScore();
			if (score < 9999999)
			{
				activity.submitScore2("LEADERBOARD_ID_PLACEHOLDER", score);
			}
		}
		else
		{
			leaderboardId = "LEADERBOARD_ID_PLACEHOLDER";
		}

		refreshBoard();
	}

	private void showLoadError()
	{
		hideRows();
		showStatus(6);
	}

	private boolean showEmptyIfNone(int pSize)
	{
		// For a size of zero or less, the scope's empty message is shown and true tells the caller
		// to stop.
		if (pSize <= 0)
		{
			if (scope == SCOPE_GLOBAL)
			{
				showStatus(STATUS_NO_GLOBAL_SCORES);
			}
			else
			{
				showStatus(STATUS_NO_FRIENDS_SCORES);
			}
			return true;
		}
		return false;
	}

	private void fillRow(int pRowIndex, ScoreEntry pEntry, boolean pHighlight)
	{
		Text rankText = rankTexts[pRowIndex];
		Text scoreText = scoreTexts[pRowIndex];
		rankText.setVisible(true);
		scoreText.setVisible(true);

		// The first text shows the rank. The highlighted row shows myRawScore as its score when
		// myRawScore is positive.
		long rawScore = pEntry.rank();
		if (pHighlight)
		{
			frameSprite.setVisible(true);
			// 114 puts the frame one scaled unit above the top of the row's text slot.
			frameSprite.setY((38 * pRowIndex + 114) * SCALE_FACTOR);
		}

		rankText.setText(rawScore + ". " + shortenName(pEntry.name()));

		rawScore = pEntry.score();
		if (pHighlight && myRawScore > 0)
		{
			rawScore = myRawScore;
		}
		// The printed score is capped by difficulty; e.g. 1234567 in normal difficulty prints as
		// 999999.
		if (difficulty == DIFFICULTY_NORMAL)
		{
			if (rawScore > 999999)
			{
				rawScore = 999999;
			}
		}
		else
		{
			if (rawScore > 9999999)
			{
				rawScore = 9999999;
			}
		}

		scoreText.setText(GameUtils.formatCount(rawScore));
		// Right-aligned so each score ends at x 377; this must follow setText because the width
		// depends on the new text.
		scoreText.setX(SCALE_FACTOR * 377 - scoreText.getWidth());
	}

	private void showStatus(int pStatus)
	{
		// Codes 3, 6, 2, 5, 7 and 8 set a message; any other code keeps the previous text but
		// still shows it.
		switch (pStatus)
		{
		case 3:
			statusText.setText("Loading...");
			break;
		case 6:
			statusText.setText("Unable to load scores! Please check your internet connection and try again.");
			break;
		case 2:
			statusText.setText("Sign-in failed! Please check your internet connection and try again.");
			break;
		case 5:
			statusText.setText("Unable to connect with the server! Please check your internet connection and try again.");
			break;
		case STATUS_NO_FRIENDS_SCORES:
			statusText.setText("No one in your circles has played this map yet. Be the first one!");
			break;
		case STATUS_NO_GLOBAL_SCORES:
			statusText.setText("Unbelievable! No one has reached to this map yet. Be the first one!");
			break;
		default:
			break;
		}
		statusText.setVisible(true);
		// The box is 70 scaled units taller than the panel, so the text's center sits 35 units
		// below the panel's center.
		GameUtils.centerShapeInBox(statusText, getWidth(), getHeight() + SCALE_FACTOR * 70);
	}

	private void showSignedOut()
	{
		statusText.setVisible(false);
		globalButton.setVisible(false);
		friendsButton.setVisible(false);
		// The bonus text and coin icon appear only while a sign-in bonus is stored; loadBoard pays
		// that bonus out and clears it.
		if (ZombieAgeDataSave.getInstance().getSignInBonus() > 0)
		{
			bonusText.setVisible(true);
			coinIcon.setVisible(true);
		}
		else
		{
			bonusText.setVisible(false);
			coinIcon.setVisible(false);
		}
		hintText.setY(80 * SCALE_FACTOR);
		// Centers the hint horizontally using its current width.
		hintText.setX((getWidth() - hintText.getWidth()) * 0.5f);
		hintText.setVisible(true);
		confirmButton.setVisible(true);

		hideRows();
	}

	private void updateTabs()
	{
		if (scope == SCOPE_GLOBAL)
		{
			globalButton.setChecked(true);
			friendsButton.setChecked(false);
		}
		else
		{
			globalButton.setChecked(false);
			friendsButton.setChecked(true);
		}
	}

	@Override
	public void onSceneAttached(Scene pScene)
	{
		pScene.registerTouchArea(friendsButton);
		pScene.registerTouchArea(globalButton);
		pScene.registerTouchArea(confirmButton);
	}

	@Override
	public void onTopScoresLoaded(LeaderboardScoreBuffer pScores)
	{
		// Global results that arrive after a switch to friends are dropped; the social callback
		// likewise drops results while on global. The failure callbacks show the error whichever
		// tab is active.
		if (scope == SCOPE_GLOBAL)
		{
			loadScores(pScores);
		}
	}

	@Override
	public void onTopScoresFailed()
	{
		showLoadError();
	}

	@Override
	public void onSocialTopScoresLoaded(LeaderboardScoreBuffer pScores, boolean pIsScrollable)
	{
		if (scope == SCOPE_GLOBAL)
		{
			return;
		}
		loadScores(pScores);
	}

	@Override
	public void onSocialTopScoresFailed(boolean pIsScrollable)
	{
		showLoadError();
	}

	@Override
	public void onPlayerRankLoaded(LeaderboardScore pLeaderboardScoreBuffer, long pCurrentScore)
	{
		// A non-null score is appended after the entries from loadScores and highlighted, printing
		// pCurrentScore when that is positive; e.g. five top entries plus this one give size 6, so
		// showEntries draws it in the last row. A null score means the player has none, and the
		// top rows are drawn without a highlight.
		if (pLeaderboardScoreBuffer != null)
		{
			ScoreEntry entry = new ScoreEntry(pLeaderboardScoreBuffer.getRank(), pLeaderboardScoreBuffer.getScoreHolderDisplayName(),
					pLeaderboardScoreBuffer.getRawScore());
			entries.add(entry);
			myRowIndex = entries.size - 1;
			myRawScore = pCurrentScore;
			showEntries(true);
		}
		else
		{
			myRawScore = pCurrentScore;
			myRowIndex = -1;
			showEntries(false);
		}
	}

	@Override
	public void onPlayerRankFailed()
	{
		showLoadError();
	}

	public ToggleButton getFriendsButton()
	{
		return friendsButton;
	}

	public ToggleButton getGlobalButton()
	{
		return globalButton;
	}

	public SelectableSprite getConfirmButton()
	{
		return confirmButton;
	}

	/**
	 * Returns this for chaining; the difficulty must be set before show, because show and
	 * loadBoard read it.
	 */
	public LeaderboardPanel setNormalDifficulty()
	{
		difficulty = DIFFICULTY_NORMAL;
		return this;
	}

	public LeaderboardPanel setEndlessDifficulty()
	{
		difficulty = DIFFICULTY_ENDLESS;
		return this;
	}

	@Override
	public void show()
	{
		// Registered on every show so the activity's sign-in and leaderboard callbacks reach this
		// panel.
		activity.setSignInListener(this);
		activity.setLeaderboardListener(this);

		if (difficulty == DIFFICULTY_NORMAL)
		{
			titleText.setText(String.format("Rank (%s)", WorldProgress.getInstance().getCurrentCity().getName()));
		}
		else
		{
			titleText.setText("Total Ranks");
		}

		frameSprite.setVisible(false);
		statusText.clearEntityModifiers();
		if (activity.isSignedIn())
		{
			hideRows();
			statusText.setVisible(false);
			loadBoard();
		}
		else
		{
			showSignedOut();
		}
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
		loadBoard();
	}

	@Override
	public void onSignInFailed()
	{
		showSignedOut();
	}
}
