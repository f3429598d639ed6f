/*
 * Keeps three active quests for the player, drawn from an ordered list of 81 primary quests and a
 * pool of 7 secondary quests. createQuests builds both lists once and restores the per-quest
 * finished flags and the three saved slot indexes from the store. If the slots can't all be
 * restored, it falls back to primary quests 0 to 2. completeQuest marks the finished primary quest
 * and asks pickNextQuest for a replacement: the first unfinished primary quest that isn't already
 * active, or else a random secondary one. It then swaps the replacement into the slot and saves.
 * saveAll writes the flags and slot indexes back, so both must stay aligned with the list order
 * built here.
 */
package com.zensarel.game.zombieage2.quest;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.quest.QuestManager;

public class ZombieQuestManager extends QuestManager<QuestProgressData, QuestRangeData>
{
	/**
	 * Number of active quest slots; createQuests and saveAll both expect exactly this many slot
	 * indexes, and the loader also checks the literal count 3.
	 */
	private static final int MAX_CURRENT_SLOTS = 3;
	private static final String CURRENT_QUEST_INDEX_KEY = "CURRENT_QUEST_INDEX";
	private static final String FINISHED_QUEST_KEY = "FINISHED_QUEST";
	/**
	 * Ordered progression list; positions in it are what finishedFlags and currentQuestIndexes
	 * refer to, so reordering or inserting entries changes the meaning of saved data.
	 */
	private Array<QuestBase<QuestProgressData, QuestRangeData>> primaryQuests;
	/**
	 * Repeatable pool used once no unfinished, inactive primary quest is left; stored slot indexes
	 * address it as primaryQuests.size plus its position.
	 */
	private Array<QuestBase<QuestProgressData, QuestRangeData>> secondaryQuests;
	/**
	 * One combined index per slot, kept in the same order as the manager's current quest list;
	 * with 81 primary entries, 0 to 80 are primary and 81 upward are secondary.
	 */
	private int[] currentQuestIndexes;
	/**
	 * 0 or 1 per primary quest in list order; secondary quests are never flagged.
	 */
	private int[] finishedFlags;

	public ZombieQuestManager(Context context)
	{
		super(context, 1);
	}

	/**
	 * Secondary quests ignore finished flags and can be picked again, so clearState is called on
	 * the chosen one before it is returned.
	 */
	private QuestBase<QuestProgressData, QuestRangeData> pickNextQuest()
	{
		QuestBase<QuestProgressData, QuestRangeData> res = pickQuest(primaryQuests, true, true);
		if (res == null)
		{
			res = pickQuest(secondaryQuests, false, false).clearState();
		}

		return res;

	}

	/**
	 * Keeps the quests of questSet whose id matches no current quest, optionally skipping finished
	 * ones. With getFirstFound it returns the first such quest in list order; otherwise it picks
	 * uniformly among all of them. It returns null when nothing qualifies, and also whenever the
	 * current list is empty, because the inner loop then never reaches its last element.
	 */
	private QuestBase<QuestProgressData, QuestRangeData> pickQuest(
			Array<QuestBase<QuestProgressData, QuestRangeData>> questSet,
			boolean onlyGetUnFinished,
			boolean getFirstFound)
	{
		QuestBase<QuestProgressData, QuestRangeData> res = null;
		final Array<QuestBase<QuestProgressData, QuestRangeData>> currentQuests = getQuests().getQuests();
		Array<QuestBase<QuestProgressData, QuestRangeData>> maybeQuests = new Array<QuestBase<QuestProgressData, QuestRangeData>>();
		QuestBase<QuestProgressData, QuestRangeData> quest;
		for (int i = 0, count = questSet.size; i < count; i++)
		{
			quest = questSet.get(i);
			// isFinished reads finishedFlags at position i, so onlyGetUnFinished only makes sense
			// for primaryQuests, whose positions match the flag array.
			if (!onlyGetUnFinished || !isFinished(quest, i))
			{
				// A quest qualifies only if none of the current quests shares its id
				for (int j = 0; j < currentQuests.size; j++)
				{
					if (quest.getId() == currentQuests.get(j).getId())
					{
						break;
					}
					else if (j == currentQuests.size - 1)
					{
						// Getting to the last current quest without a break means no id matched.
						if (getFirstFound)
						{
							res = quest;
							break;
						}
						else
						{
							maybeQuests.add(quest);

						}

					}
				}
			}

			// Stop scanning once getFirstFound has produced a result.
			if (res != null)
			{
				break;
			}
		}

		if (res == null && maybeQuests.size > 0)
		{
			if (maybeQuests.size == 1)
			{
				res = maybeQuests.get(0);
			}
			else
			{
				// MathUtils.random(int, int) includes both bounds, so with 4 candidates any index
				// from 0 to 3 can be drawn.
				res = maybeQuests.get(MathUtils.random(0, maybeQuests.size - 1));
			}
		}

		return res;
	}

	/**
	 * Builds the pool only once; later calls return early, so the same instances and their state
	 * are reused.
	 */
	private void initSecondaryQuests()
	{
		if (secondaryQuests != null)
		{
			return;
		}

		secondaryQuests = new Array<QuestBase<QuestProgressData, QuestRangeData>>();
		secondaryQuests.add(new SpinQuest().setRange(3500, 0).setTarget(30).setIndex(1));
		secondaryQuests.add(new MeleeKillQuest().setRange(4000, 0).setTarget(500).setIndex(1));
		secondaryQuests.add(new KillZombiesQuest().setRange(4000, 0).setTarget(15000).setIndex(1));
		secondaryQuests.add(new CollectCoinsQuest().setRange(4000, 0).setTarget(128000).setIndex(1));
		secondaryQuests.add(new BurnZombiesQuest().setRange(4000, 0).setTarget(1000).setIndex(1));
		secondaryQuests.add(new RequestBackupsQuest().setRange(4000, 0).setTarget(38).setIndex(1));
		secondaryQuests.add(new UseItemQuest().setBoostType(9).setRange(4000, 0).setTarget(8).setIndex(1));
	}

	/**
	 * The quest argument is not read; only index matters, and it must be a primaryQuests position.
	 */
	private boolean isFinished(QuestBase<QuestProgressData, QuestRangeData> primaryQuest, int index)
	{
		return finishedFlags[index] != 0;
	}

	/**
	 * Runs its body once: it builds the list, sizes finishedFlags to it, restores saved flags and
	 * allocates the slot array. Flags are therefore read from the store only on the first call.
	 */
	private void initPrimaryQuests()
	{
		if (primaryQuests != null)
		{
			return;
		}

		primaryQuests = new Array<QuestBase<QuestProgressData, QuestRangeData>>();

		primaryQuests.add(new KillZombiesQuest().setRange(500, 0).setTarget(100).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(500, 0).setTarget(2).setIndex(1));
		primaryQuests.add(new ObtainStarsQuest().setRange(500, 0).setTarget(3).setIndex(1));
		primaryQuests.add(new CollectCoinsQuest().setRange(500, 0).setTarget(1_000).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(500, 0).setTarget(2).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(500, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(2).setRange(500, 0).setTarget(1).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(500, 0).setTarget(10).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(0).setRange(500, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(500, 0).setTarget(3).setIndex(1));

		primaryQuests.add(new CollectCoinsQuest().setRange(1000, 0).setTarget(2_000).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(1_000, 0).setTarget(3).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(3).setRange(1_000, 0).setTarget(2).setIndex(1));
		primaryQuests.add(new ObtainStarsQuest().setRange(1_000, 0).setTarget(9).setIndex(1));
		primaryQuests.add(new KillZombiesQuest().setRange(1_000, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(1_000, 0).setTarget(40).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(1_000, 0).setTarget(3).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(1_000, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(1).setRange(1_000, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new CollectCoinsQuest().setRange(1_500, 0).setTarget(4_000).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(1_000, 0).setTarget(5).setIndex(1));

		primaryQuests.add(new ObtainStarsQuest().setRange(1_500, 0).setTarget(27).setIndex(1));
		primaryQuests.add(new KillZombiesQuest().setRange(1_500, 0).setTarget(400).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(1_500, 0).setTarget(5).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(1_500, 0).setTarget(80).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(1_500, 0).setTarget(5).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(1_500, 0).setTarget(40).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(2).setRange(1_500, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new CollectCoinsQuest().setRange(2_000, 0).setTarget(8_000).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(4).setRange(1_500, 0).setTarget(3).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(1_500, 0).setTarget(10).setIndex(1));

		primaryQuests.add(new ObtainStarsQuest().setRange(2_000, 0).setTarget(51).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(2_000, 0).setTarget(8).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(2_000, 0).setTarget(150).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(2_000, 0).setTarget(8).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(3).setRange(2_000, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(2_000, 0).setTarget(80).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(5).setRange(2_000, 0).setTarget(4).setIndex(1));
		primaryQuests.add(new BreakIceBlockQuest().setRange(1_000, 0).setTarget(100).setIndex(1));
		primaryQuests.add(new KillZombiesQuest().setRange(2_000, 0).setTarget(800).setIndex(1));
		primaryQuests.add(new CollectCoinsQuest().setRange(2_500, 0).setTarget(16_000).setIndex(1));

		primaryQuests.add(new ObtainStarsQuest().setRange(3_000, 0).setTarget(75).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(2_000, 0).setTarget(15).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(2_500, 0).setTarget(12).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(2_500, 0).setTarget(12).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(4).setRange(2_500, 0).setTarget(150).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(2_500, 0).setTarget(150).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(6).setRange(2_500, 0).setTarget(5).setIndex(1));
		primaryQuests.add(new BreakIceBlockQuest().setRange(1_500, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new CollectCoinsQuest().setRange(3_000, 0).setTarget(32_000).setIndex(1));
		primaryQuests.add(new ObtainStarsQuest().setRange(5_000, 0).setTarget(99).setIndex(1));

		primaryQuests.add(new KillZombiesQuest().setRange(2_500, 0).setTarget(1_500).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(3_000, 0).setTarget(17).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(3_000, 0).setTarget(17).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(5).setRange(3_000, 0).setTarget(100).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(2_500, 0).setTarget(250).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(7).setRange(3_000, 0).setTarget(6).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(2_500, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new BreakIceBlockQuest().setRange(2_000, 0).setTarget(400).setIndex(1));
		primaryQuests.add(new KillZombiesQuest().setRange(3_000, 0).setTarget(3_500).setIndex(1));
		primaryQuests.add(new BurnZombiesQuest().setRange(2_500, 0).setTarget(100).setIndex(1));

		primaryQuests.add(new CollectCoinsQuest().setRange(3_500, 0).setTarget(64_000).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(3_500, 0).setTarget(23).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(6).setRange(3_500, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(3_000, 0).setTarget(350).setIndex(1));
		primaryQuests.add(new ObtainStarsQuest().setRange(10_000, 0).setTarget(123).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(3_000, 0).setTarget(300).setIndex(1));
		primaryQuests.add(new BurnZombiesQuest().setRange(3_000, 0).setTarget(200).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(3_500, 0).setTarget(23).setIndex(1));
		primaryQuests.add(new KillZombiesQuest().setRange(3_500, 0).setTarget(7_000).setIndex(1));
		primaryQuests.add(new SpinQuest().setRange(3_000, 0).setTarget(25).setIndex(1));

		primaryQuests.add(new BlowUpZombiesQuest().setRange(3_500, 0).setTarget(700).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(7).setRange(4_000, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new UseItemQuest().setBoostType(8).setRange(3_500, 0).setTarget(7).setIndex(1));
		primaryQuests.add(new MeleeKillQuest().setRange(3_500, 0).setTarget(400).setIndex(1));
		primaryQuests.add(new BurnZombiesQuest().setRange(3_500, 0).setTarget(400).setIndex(1));
		primaryQuests.add(new CompleteMissionsQuest().setRange(4_000, 0).setTarget(30).setIndex(1));
		primaryQuests.add(new ObtainStarsQuest().setRange(25_000, 0).setTarget(147).setIndex(1));
		primaryQuests.add(new RequestBackupsQuest().setRange(4_000, 0).setTarget(30).setIndex(1));
		primaryQuests.add(new KillSpecificZombiesQuest().setZombieType(8).setRange(4_000, 0).setTarget(20).setIndex(1));
		primaryQuests.add(new BlowUpZombiesQuest().setRange(4_000, 0).setTarget(1_500).setIndex(1));

		finishedFlags = new int[primaryQuests.size];
		// Reset to 0 before the saved digits are applied; positions past the end of the saved
		// string stay unfinished.
		for (int i = 0; i < finishedFlags.length; i++)
		{
			finishedFlags[i] = 0;
		}

		// One digit per primary quest, in list order
		String saved = store.getString(FINISHED_QUEST_KEY, null);
		if (saved != null)
		{
			int count = saved.length();
			for (int i = 0; i < count; i++)
			{
				// Each character is read as one decimal digit, so "01" leaves flag 0 at 0 and sets
				// flag 1 to 1.
				finishedFlags[i] = Integer.parseInt(String.valueOf(saved.charAt(i)));
			}
		}

		// Slot indexes start at 0 until createQuests fills them.
		currentQuestIndexes = new int[MAX_CURRENT_SLOTS];
	}

	@Override
	protected void beginSet(int set)
	{
		// Whatever set is requested, the base class is always given set 0, the only set
		// createQuests loads quests for.
		super.beginSet(0);
	}

	@Override
	public boolean isCompleted()
	{
		// Always reports not completed.
		return false;
	}

	@Override
	protected void createQuests(int setToLoad)
	{
		// Both lists must exist before anything else, because saved slot indexes are resolved
		// against them.
		initPrimaryQuests();
		initSecondaryQuests();

		if (setToLoad == 0)
		{
			int loaded = 0;
			// Expects three comma-separated indexes such as "0,5,83", which restore primary quests
			// 0 and 5 and secondary quest 2 (83 minus 81).
			String saved = store.getString(CURRENT_QUEST_INDEX_KEY, null);
			if (saved != null)
			{
				String[] indexes = saved.split(",");
				// A saved string with any other number of entries is ignored entirely.
				if (indexes.length == 3)
				{
					for (int i = 0; i < indexes.length; i++)
					{
						try
						{
							int index = Integer.parseInt(indexes[i]);
							currentQuestIndexes[i] = index;
							// Indexes past the primary list point into the secondary list
							if (index >= primaryQuests.size)
							{
								addQuest(secondaryQuests.get(index - primaryQuests.size));
							}
							else
							{
								addQuest(primaryQuests.get(index));
							}
							loaded++;
						}
						catch (Exception e)
						{
							// A bad number or an index past the end of its list ends loading here,
							// leaving loaded below three.
							break;
						}
					}
				}
			}

			// All three slots were restored, so the default fill is skipped.
			if (loaded >= MAX_CURRENT_SLOTS)
			{
				return;
			}

			// Unless all three loaded, slots 0 to 2 are set to primary quests 0 to 2, and those
			// quests are added.
			for (int i = 0; i < currentQuestIndexes.length; i++)
			{
				currentQuestIndexes[i] = i;
				addQuest(primaryQuests.get(i));
			}
		}

	}

	/**
	 * Flags are walked backwards and the builder reversed to restore list order, so flags 0,1,0,0
	 * are saved as "01". Slot indexes are then joined by commas, for example "0,5,83", before the
	 * base class saves its own state.
	 */
	@Override
	public void saveAll()
	{
		StringBuilder sb = new StringBuilder();
		boolean noEmptyFlag = false;
		// Trailing zero flags are not stored
		for (int i = finishedFlags.length - 1; i >= 0; i--)
		{
			if (finishedFlags[i] != 0 || noEmptyFlag)
			{
				sb.append(finishedFlags[i]);
				noEmptyFlag = true;
			}

		}
		store.putString(FINISHED_QUEST_KEY, sb.reverse().toString(), false);

		// Clears the builder so it can be reused for the slot string.
		sb.setLength(0);
		for (int i = 0; i < currentQuestIndexes.length; i++)
		{
			sb.append(currentQuestIndexes[i]);
			if (i < currentQuestIndexes.length - 1)
			{
				sb.append(",");
			}
		}

		store.putString(CURRENT_QUEST_INDEX_KEY, sb.toString(), false);

		super.saveAll();
	}

	/**
	 * Returns the replacement, or null when none is available, in which case no flag, slot or
	 * store entry changes. Quests are matched by reference, so completedQuest must be the very
	 * instance held in the lists and in the current quest list.
	 */
	public QuestBase<QuestProgressData, QuestRangeData> completeQuest(
			QuestBase<QuestProgressData, QuestRangeData> completedQuest)
	{
		// Picked while completedQuest is still in the current list, so its id keeps it from being
		// chosen as its own replacement.
		QuestBase<QuestProgressData, QuestRangeData> replacement = pickNextQuest();

		if (replacement != null)
		{
			int realIndex = -1;
			for (int i = 0; i < primaryQuests.size; i++)
			{
				if (completedQuest == primaryQuests.get(i))
				{
					finishedFlags[i] = 1;
					break;
				}
			}

			// Combined index is the position in primaryQuests, or else primaryQuests.size plus the
			// position in secondaryQuests; secondary entry 2 becomes 83.
			for (int i = 0; i < primaryQuests.size; i++)
			{
				if (replacement == primaryQuests.get(i))
				{
					realIndex = i;
					break;
				}
			}

			if (realIndex < 0)
			{
				for (int i = 0; i < secondaryQuests.size; i++)
				{
					if (replacement == secondaryQuests.get(i))
					{
						realIndex = primaryQuests.size + i;
						break;
					}
				}
			}

			final Array<QuestBase<QuestProgressData, QuestRangeData>> currentQuests = getQuests().getQuests();

			// The slot is found by the completed quest's position in the current list, which
			// assumes that list stays in slot order.
			for (int i = 0; i < currentQuests.size; i++)
			{
				if (completedQuest == currentQuests.get(i))
				{
					currentQuestIndexes[i] = realIndex;
					break;
				}
			}

			// The slot index is already updated at this point, so the following saveAll writes the
			// new flags and slot set together.
			replaceQuest(completedQuest.getId(), replacement);
			store.commit();
			saveAll();
		}

		return replacement;
	}

}
