package com.zensarel.game.fw.quest;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.Preferences;

/**
 * Implementation of the management of all quests
 * 
 */
@SuppressWarnings("nls")
public abstract class QuestManager<C extends QuestTarget, R extends QuestReward> {

  private static final String SAVE_KEY = "QUEST_SAVED";
  private static final String CURRENT_SET_KEY = "CURRENT_SET";
  private static final String MULTIPLIER_KEY = "MULTIPLIER";

  private static final String QUEST_KEY_PREFIX = "QUEST_";

  private int questCount;

  protected int currentSet;
  private boolean completed;

  protected QuestList<C, R> quests;
  private int multiplier;

  protected Preferences store;

  /**
   * Load the saved quest state
   * 
   * @param context
   * @param aQuestCount
   *          number of sets
   */
  public QuestManager(Context context, int aQuestCount) {
    // Must run before loadState, which reads quest records from the pool.
    QuestRecordPool.initialize();

    store = new Preferences(context, SAVE_KEY);

    questCount = aQuestCount;

    quests = new QuestList<C, R>();

    loadState();
  }

  private void loadState() {
    // With nothing saved this starts at set 0 with multiplier 1.
    currentSet = store.getInt(CURRENT_SET_KEY, 0);
    multiplier = store.getInt(MULTIPLIER_KEY, 1);

    // Once every set is done no quests are created and quests stays as an empty list.
    completed = currentSet >= questCount;

    if (isCompleted()) {
      return;
    }

    // The quests have to exist before saved progress can be matched to them by key.
    beginSet(currentSet);

    quests.loadProgress(store, QUEST_KEY_PREFIX);
  }

  private void saveQuest(QuestBase<C, R> quest) {
    String qsave = quest.serialize();
    String qkey = quest.keyFor(QUEST_KEY_PREFIX);

    // Not committed here; saveAll and advanceSet commit through commitIfChanged.
    store.putString(qkey, qsave, false);
  }

  /**
   * Add a quest into the set
   * 
   * @param aQuest
   *          QuestBase<C, R>
   */
  protected void addQuest(QuestBase<C, R> aQuest) {
    quests.addQuest(aQuest);
  }

  public void clearSaved() {
    store.clear();
  }

  /**
   * Get current number of set
   * 
   * @return int
   */
  public int getCurrentSet() {
    return currentSet;
  }

  /**
   * Get list of quests
   * 
   * @return QuestList<C, R>
   */
  public QuestList<C, R> getQuests() {
    return quests;
  }

  /**
   * Get number of sets
   * 
   * @return int
   */
  public int getQuestCount() {
    return questCount;
  }

  /**
   * Get multiplier of quest
   * 
   * @return int
   */
  public int getMultiplier() {
    return multiplier;
  }

  public int getNextMultiplier() {
    return multiplier + 1;
  }

  /**
   * Begin a set
   * 
   * @param set
   *          int
   */
  protected void beginSet(int set) {
    if ((set < 0) //
        || (set >= questCount)) {
      // An out-of-range set leaves quests null, so later calls that use quests will throw.
      quests = null;
      return;
    }

    try {
      if (quests == null) {
        quests = new QuestList<C, R>();
      } else {
        quests.clear();
      }

      // Quests are created from the currentSet field, not from the set argument.
      createQuests(currentSet);
    } catch (Exception ex) {
      // If createQuests throws, quests is null instead of half filled.
      quests = null;
    }
  }

  /**
   * Check QuestManager's completed
   * 
   * @return boolean
   */
  public boolean isCompleted() {
    return completed;
  }

  /**
   * Check if the current set finished
   * 
   * @return boolean
   */
  public boolean isSetFinished() {
    // Throws if quests is null after a failed or out-of-range beginSet.
    return quests.allFinished();
  }

  /**
   * Declares the API that is responsible for creating the quests for a set
   * 
   * @param set
   */
  protected abstract void createQuests(int set);

  public void logState() {
    Logger.error("QuestManager:....begin");

    Logger.error("QuestManager: SetIndex", currentSet);
    Logger.error("QuestManager: Multiplier", multiplier);

    Array<QuestBase<C, R>> allquests = quests.getQuests();

    int questSize = allquests.size;

    for (int i = 0; i < questSize; i++) {
      QuestBase<C, R> q = allquests.get(i);

      Logger.error("QuestManager: quest", i, q.getClass().getSimpleName(), q.getSummary());
    }

    Logger.error("QuestManager:....end");
  }

  protected void removeQuest(QuestBase<C, R> quest) {
    store.removeKey(quest.keyFor(QUEST_KEY_PREFIX), false);
  }

  protected void replaceQuest(int id, QuestBase<C, R> newQuest) {
    // If no quest has that id, nothing is replaced and no stored key is removed.
    QuestBase<C, R> oldq = quests.replaceById(id, newQuest);

    if (oldq != null) {
      removeQuest(oldq);
    }
  }

  public void saveAll() {
    // Once completed, no quests are saved.
    if (isCompleted()) {
      return;
    }

    Array<QuestBase<C, R>> allquests = quests.getQuests();
    int questSize = allquests.size;

    for (int i = 0; i < questSize; i++) {
      saveQuest(allquests.get(i));
    }

    store.commitIfChanged();
  }

  public boolean finishQuest(QuestBase<C, R> aQuest) {
    boolean ret = false;

    // Saves only on the first completion; returns false if the quest was already finished.
    if (!aQuest.isFinished()) {
      aQuest.complete();
      ret = true;

      saveQuest(aQuest);
    }

    return ret;
  }

  /**
   * Advance the set of quests
   */
  public void advanceSet() {
    // Runs before the increment, so currentSet never goes past questCount.
    if (isCompleted()) {
      quests = null;
      return;
    }

    // Set will be set to the new current set index
    currentSet++;

    // Increment existing multiplier
    multiplier += quests.getMultiplier();

    //
    // Clear all existing values on disk
    //
    store.clear();

    quests.clear();

    // Update the counters and state
    store.putInt(MULTIPLIER_KEY, multiplier, false);
    store.putInt(CURRENT_SET_KEY, currentSet, false);

    store.commitIfChanged();

    // With questCount 3, advancing from set 2 to 3 marks the manager completed and no new set
    // begins.
    if (currentSet >= questCount) {
      completed = true;
    }

    // Fill in the quests for the new set
    if (!isCompleted()) {
      beginSet(currentSet);
    }
  }
}
