/*
 * Holds one shared game-wide object, created by init and read through getInstance, which is null
 * until init runs. It owns the quest manager, a daily hunt quest, player stats and an achievement
 * manager built on those stats. Each gameplay event method updates the stats, runs achievement
 * checks and adds progress to the active quest of the matching class, posting an in-game notice
 * when a quest completes. syncQuestState later pays any pending daily hunt reward and copies
 * quests and stats into ZombieAgeDataSave.
 */
package com.zensarel.game.zombieage2.utils;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.pool.NotificationInGamePool;
import com.zensarel.game.zombieage2.quest.BlowUpZombiesQuest;
import com.zensarel.game.zombieage2.quest.BreakIceBlockQuest;
import com.zensarel.game.zombieage2.quest.BurnZombiesQuest;
import com.zensarel.game.zombieage2.quest.CollectCoinsQuest;
import com.zensarel.game.zombieage2.quest.CompleteMissionsQuest;
import com.zensarel.game.zombieage2.quest.ContinuousKillQuest;
import com.zensarel.game.zombieage2.quest.KillSpecificZombiesQuest;
import com.zensarel.game.zombieage2.quest.KillZombiesQuest;
import com.zensarel.game.zombieage2.quest.MeleeKillQuest;
import com.zensarel.game.zombieage2.quest.ObtainStarsQuest;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.quest.RequestBackupsQuest;
import com.zensarel.game.zombieage2.quest.SpinQuest;
import com.zensarel.game.zombieage2.quest.UseBoostQuest;
import com.zensarel.game.zombieage2.quest.UseItemQuest;
import com.zensarel.game.zombieage2.quest.ZombieQuestManager;
import com.zensarel.game.zombieage2.scene.OfferScene;

import org.andengine.util.call.Callback;

public class GameInstance
{

	private ZombieQuestManager questBook;

	private AchievementManager eventTracker;

	private PlayerStats goalStatistics;

	/**
	 * Set when the daily hunt completes in checkDailyHunt and cleared before the reward is paid in
	 * syncQuestState, so the reward is given once per completion. resetQuests also clears it.
	 */
	private boolean rewardPending;

	private MainActivity activity;

	private Array<QuestBase<QuestProgressData, QuestRangeData>> activeQuests;

	private static GameInstance instance;

	public static GameInstance getInstance()
	{
		return instance;
	}

	/**
	 * Stats are loaded from the profile before the AchievementManager is built on them, so the
	 * first checkAllAchievements sees saved values.
	 */
	private GameInstance(MainActivity activity)
	{
		this.activity = activity;
		questBook = new ZombieQuestManager(activity);
		dailyHunt = new ContinuousKillQuest();
		activeQuests = new Array<QuestBase<QuestProgressData, QuestRangeData>>();
		goalStatistics = new PlayerStats();
		goalStatistics.loadFromProfile();
		eventTracker = new AchievementManager(activity, goalStatistics);
		eventTracker.checkAllAchievements();
	}

	public static void init(MainActivity activity)
	{
		instance = new GameInstance(activity);
	}

	/**
	 * Only delegates to syncQuestState.
	 */
	public void refreshQuests()
	{
		syncQuestState();
	}

	private ContinuousKillQuest dailyHunt;

	public ContinuousKillQuest getDailyHunt()
	{
		return dailyHunt;
	}

	public ZombieQuestManager getQuestBook()
	{
		return questBook;
	}

	/**
	 * Returns null when the quest book is completed. Otherwise it returns the first active quest
	 * whose runtime class is exactly the given type, so a subclass does not match. It returns null
	 * when none matches, which is why every caller checks for null.
	 */
	private <T extends QuestBase<QuestProgressData, QuestRangeData>> T findQuest(Class<T> type)
	{
		if (questBook.isCompleted())
		{
			return null;
		}

		Array<QuestBase<QuestProgressData, QuestRangeData>> active = questBook.getQuests().getQuests();
		int size = active.size;
		QuestBase<QuestProgressData, QuestRangeData> entry;
		for (int i = 0; i < size; i++)
		{
			entry = active.get(i);
			if (entry.getClass() == type)
			{
				return (T) entry;
			}
		}
		return null;
	}

	/**
	 * A completion notice is posted only when the quest manager reports that the quest was
	 * finished.
	 */
	public void completeQuestIfReady(QuestBase<QuestProgressData, QuestRangeData> quest)
	{
		if (questBook.finishQuest(quest))
		{
			reportQuestCompleted(quest);
		}
	}

	/**
	 * Event 1 and the deal counter increase on every call. The quest, reward flag, daily hunt and
	 * stats reset only happens while the quest book is not completed.
	 */
	public void resetQuests()
	{
		activity.getGameRef().notifyEvent(1);

		OfferScene.incrementDealCounter();

		if (!questBook.isCompleted())
		{
			questBook.getQuests().allFinished();

			rewardPending = false;

			dailyHunt.renewIfNewDay();

			goalStatistics.loadFromProfile();
		}
	}

	/**
	 * Only quest id 8 is handled: the world's total progress is added to the ObtainStarsQuest, and
	 * the callback gets null only if that completes the quest. Other ids do nothing, and the
	 * callback is not called.
	 */
	public void claimQuestReward(QuestBase<QuestProgressData, QuestRangeData> quest, Callback<Void> callback)
	{
		switch (quest.getId())
		{
		case 8:
		{
			ObtainStarsQuest entry = findQuest(ObtainStarsQuest.class);
			if (entry != null && entry.addProgress(WorldProgress.getInstance().getTotalProgress()))
			{
				reportQuestCompleted(entry);
				callback.onCallback(null);
			}
		}
			break;
		}
	}

	/**
	 * Logs the quest name and queues a notice. The returned value is always false, and callers
	 * ignore it.
	 */
	private boolean reportQuestCompleted(QuestBase<QuestProgressData, QuestRangeData> quest)
	{
		Logger.error("StatisticsInfo::finishQuest completed a quest", quest.getName());

		NotificationInGamePool.getInstance().enqueue("Goal completed: " + quest.getName(), false);

		return false;

	}

	public void onDailyReset()
	{
		ZombieAgeDataSave.getInstance().addBonusCount(1);
		activeQuests.clear();

		CompleteMissionsQuest entry = findQuest(CompleteMissionsQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}

	}

	public void onBossDefeated()
	{

		activeQuests.clear();
	
		RequestBackupsQuest entry = findQuest(RequestBackupsQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}

	}

	/**
	 * The same score is added to both the UseBoostQuest and the UseItemQuest, so one event can
	 * complete both.
	 */
	public void onSpecialEvent(int scoreGained)
	{

		activeQuests.clear();

		UseBoostQuest entry = findQuest(UseBoostQuest.class);
		if (entry != null && entry.addProgress(scoreGained))
		{
			reportQuestCompleted(entry);
		}

		entry = findQuest(UseItemQuest.class);
		if (entry != null && entry.addProgress(scoreGained))
		{
			reportQuestCompleted(entry);
		}

	}

	public void onHuntEvent(int score)
	{
		activeQuests.clear();

		ObtainStarsQuest entry = findQuest(ObtainStarsQuest.class);
		if (entry != null && entry.addProgress(score))
		{
			reportQuestCompleted(entry);
		}

		eventTracker.checkAchievements(9);
		eventTracker.checkAchievements(0, 3, 7);
	}

	/**
	 * Only updates the stat and achievement check 2. No quest is touched here.
	 */
	public void onCoinsEarned(int coinsEarned)
	{
		goalStatistics.updateMaxStreak(coinsEarned);
		eventTracker.checkAchievements(2);

	}

	public void onZombieWave()
	{
		activeQuests.clear();

		SpinQuest entry = findQuest(SpinQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}

	}

	public void onLevelCleared(int coinsCollected)
	{
		goalStatistics.addCoins(coinsCollected);
		activeQuests.clear();

		CollectCoinsQuest entry = findQuest(CollectCoinsQuest.class);
		if (entry != null && entry.addProgress(coinsCollected))
		{
			reportQuestCompleted(entry);
		}
	}

	public void onItemCollected(int count)
	{
		goalStatistics.addPendingReward(count);
	}

	/**
	 * The kill is routed through checkDailyHunt first, so it also counts toward the score stat,
	 * the daily hunt and both kill quests before the melee quest gets its single point.
	 */
	public void onKillEvent(int score)
	{
		goalStatistics.addBoostUpgrade(1);
		eventTracker.checkAchievements(8);

		checkDailyHunt(score);

		MeleeKillQuest entry = findQuest(MeleeKillQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}

	}

	/**
	 * Adds one to the score stat and passes the id to the daily hunt. If the hunt completes,
	 * rewardPending is set and a notice is queued, but payment waits for syncQuestState. The same
	 * id is then passed to KillZombiesQuest and KillSpecificZombiesQuest, so one call can complete
	 * up to three quests.
	 */
	public void checkDailyHunt(int zombieId)
	{

		goalStatistics.addScore(1);
		eventTracker.checkAchievements(4, 6);

		if (dailyHunt.onZombieKilled(1, zombieId))
		{
			rewardPending = true;
			NotificationInGamePool.getInstance().enqueue("Daily Hunt completed: " + dailyHunt.getName(), false);
		}

		activeQuests.clear();

		KillZombiesQuest entry = findQuest(KillZombiesQuest.class);
		if (entry != null)
		{
			// KillZombiesQuest gets the zombie id and counts it as one kill.
			if (entry.addProgress(zombieId))
			{
				reportQuestCompleted(entry);
			}

		}

		KillSpecificZombiesQuest killSpecific = findQuest(KillSpecificZombiesQuest.class);
		if (killSpecific != null)
		{
			if (killSpecific.addProgress(zombieId))
			{
				reportQuestCompleted(killSpecific);
			}
		}

	}

	/**
	 * Adds to the armor stat, then follows the same daily-hunt path as a kill before the burn
	 * quest gets one point.
	 */
	public void onDistanceEvent(int score)
	{
		goalStatistics.addArmorUpgrade(1);
		eventTracker.checkAchievements(5);

		checkDailyHunt(score);

		BurnZombiesQuest entry = findQuest(BurnZombiesQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}
	}

	/**
	 * Unlike the kill and distance events, no stat or achievement is updated here, only the daily
	 * hunt path and the ice block quest.
	 */
	public void onSurvivalEvent(int score)
	{
		checkDailyHunt(score);

		BreakIceBlockQuest entry = findQuest(BreakIceBlockQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}
	}

	/**
	 * The gun id, not a zombie id, is what checkDailyHunt receives here.
	 */
	public void onWeaponUsed(int gunId)
	{
		goalStatistics.addGunUpgrade(1);
		eventTracker.checkAchievements(1);

		checkDailyHunt(gunId);

		BlowUpZombiesQuest entry = findQuest(BlowUpZombiesQuest.class);
		if (entry != null && entry.addProgress(1))
		{
			reportQuestCompleted(entry);
		}

	}

	/**
	 * The reward amount is paid as coins and the reward target as cash. Each is added only when it
	 * is positive, so zero or negative values are skipped.
	 */
	private void rewardDailyQuest(QuestBase<QuestProgressData, QuestRangeData> entity)
	{
		int coin = entity.getReward().getAmount();

		if (coin > 0)
		{
			GameData.getInstance().addCoins(coin);
		}

		int cash = entity.getReward().getTarget();

		if (cash > 0)
		{
			GameData.getInstance().addCash(cash);
		}

		Logger.error("SttInfo::rewardFinishedDailyQuest() coin=", coin, "cash=", cash);
	}

	/**
	 * Posts the player's level, best gun and latest unlocked character as backup info.
	 */
	public void postBackupInfo()
	{
		// use the best gun. If the lvl is 0, don't use it
		int level = GameData.getInstance().getLevel();
		Array guns = GameData.getInstance().getBoosts().getAllGuns();
		int gunId = 0;
		int gunLvl = 0;
		// Starting at 0 means only guns with a range above zero can be chosen. If none qualifies,
		// gunId and gunLvl stay 0.
		int maxRange = 0;

		{
			int range;
			Gun gun;
			for (Object obj : guns)
			{
				gun = (Gun) obj;
				// Only guns with a level above 0 count. On equal range the first gun found is
				// kept.
				if (gun.getLevel() > 0)
				{
					range = gun.getRangeValue();
					if (range > maxRange)
					{
						maxRange = range;
						gunId = gun.getGunId();
						gunLvl = gun.getLevel();
					}
				}
			}
		}

		// Find the latest character unlocked
		int charId = 0;
		{
			Array<CharacterData> unlocked = new Array<CharacterData>();
			for (int i = 0, n = CharacterData.CHARACTERS.length; i < n; i++)
			{
				if (CharacterData.CHARACTERS[i].isUnlocked())
				{
					unlocked.add(CharacterData.CHARACTERS[i]);
				}
			}
			if (unlocked.size > 0)
			{
				// After sorting by the characters' natural order, the last entry gives the id.
				// charId stays 0 when no character is unlocked.
				unlocked.sort();
				charId = unlocked.get(unlocked.size - 1).getId();
			}
		}

		Logger.error("SttInfo::postInfoToBackupTable() POST", level, gunId, charId, FriendCardData.buildKey(level, gunId, gunLvl, charId));

		// Level, gun, gun level and character are combined by FriendCardData.buildKey into one
		// value that is submitted as a score.
		activity.submitScore2("YOUR_LEADERBOARD_ID", FriendCardData.buildKey(level, gunId, gunLvl, charId));
	}

	public void syncQuestState()
	{
		// The flag is cleared before paying, so a second sync without a new completion pays
		// nothing.
		if (dailyHunt.isFinished() && rewardPending)
		{
			rewardPending = false;
			rewardDailyQuest(dailyHunt);
		}

		// The quests are saved before the stats are copied, so both are stored on every sync.
		dailyHunt.saveCurrentQuest();
		questBook.saveAll();

		ZombieAgeDataSave.getInstance().setRankIfHigher(goalStatistics.getScore());
		ZombieAgeDataSave.getInstance().setStatCoins(goalStatistics.getCoins());
		ZombieAgeDataSave.getInstance().addFreeSpins(goalStatistics.takePendingReward());
		ZombieAgeDataSave.getInstance().updateSlot(goalStatistics.getGunUpgradeLevel(), 3);
		ZombieAgeDataSave.getInstance().updateSlot(goalStatistics.getArmorUpgradeLevel(), 2);
		ZombieAgeDataSave.getInstance().updateSlot(goalStatistics.getBoostUpgradeLevel(), 4);
		ZombieAgeDataSave.getInstance().setMaxStreak(goalStatistics.getMaxStreak());
	}

	public void notifyFive()
	{
		activity.getGameRef().notifyEvent(5);
	}
}
