package com.zensarel.game.fw.quest;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.utils.Preferences;

@SuppressWarnings("nls")
public class QuestList<C extends QuestTarget, R extends QuestReward> {

  private Array<QuestBase<C, R>> quests;
  private Array<Integer> ids;

  private int multiplier;
  private R reward;

  /**
   * initiate the new list of quests
   */
  public QuestList() {
    // In a constructor quests is always null, so only the else branch runs.
    if (quests != null) {
      quests.clear();
      ids.clear();
    } else {
      quests = new Array<QuestBase<C, R>>();
      ids = new Array<Integer>();
    }

    // Starts at 1, so by default advanceSet adds 1 to the manager's multiplier.
    multiplier = 1;
  }

  /**
   * Add quest into array of quests
   * 
   * @param q
   *          QuestBase<C, R>
   */
  protected void addQuest(QuestBase<C, R> q) {
    quests.add(q);
    // Ids are stored when added; duplicates are not checked.
    ids.add(q.getId());
  }

  /**
   * Clear the current arrays
   */
  public void clear() {
    quests.clear();
    ids.clear();
  }

  /**
   * Get information of all Quests
   * 
   * @return Array<QuestBase<C, R>>
   */
  public Array<QuestBase<C, R>> getQuests() {
    return quests;
  }

  /**
   * Get multiplier of array quests
   * 
   * @return int
   */
  public int getMultiplier() {
    return multiplier;
  }

  /**
   * Get the reward of quests
   * 
   * @return R
   */
  public R getReward() {
    return reward;
  }

  /**
   * Get the number of quests in set
   * 
   * @return the size of quest array
   */
  public int getQuestCount() {
    return quests.size;
  }

  /**
   * Check if quests finished
   * 
   * @return boolean
   */
  public boolean allFinished() {
    boolean ret = true;
    int questSize = quests.size;

    Array<QuestBase<C, R>> allquests = quests;

    for (int i = 0; i < questSize; i++) {
      QuestBase<C, R> q = allquests.get(i);

      if (!q.isFinished()) {
        // An empty list counts as all finished.
        ret = false;
        break;
      }
    }

    return ret;
  }

  public void loadProgress(Preferences store, String prefix) {
    // Reload all the quests from disk if present
    Array<QuestBase<C, R>> allquests = quests;
    int questSize = allquests.size;

    for (int i = 0; i < questSize; i++) {
      QuestBase<C, R> q = allquests.get(i);

      String ckey = q.keyFor(prefix);
      // A quest with no saved record keeps its fresh state.
      String data = store.getString(ckey, null);

      if (data != null) {
        QuestRecord prs = QuestRecordPool.obtain();
        prs.readFrom(data);
        q.load(prs);

        QuestRecordPool.release(prs);
      }
    }
  }

  protected QuestBase<C, R> replaceById(int id, QuestBase<C, R> newQuest) {
    QuestBase<C, R> result = null;

    for (int i = 0; i < ids.size; i++) {
      // Compares two Integer objects with ==, which checks identity and not value.
      if (ids.get(i) == id) {
        // Keeps the id list in line with the new quest at the same index.
        ids.set(i, newQuest.getId());

        result = quests.get(i);
        quests.set(i, newQuest);

        break;
      }
    }

    return result;
  }

  public void resetUnfinished() {
    int size = quests.size;
    QuestBase<C, R> quest;

    for (int i = 0; i < size; i++) {
      quest = (QuestBase<C, R>) quests.get(i);

      if (quest != null //
          && !quest.isFinished())
      {
        // Finished quests are left alone; null entries are skipped.
        quest.reset();
      }
    }
  }

  /**
   * Set the multiplier of quest
   * 
   * @param mp
   *          int
   */
  public void setMultiplier(int mp) {
    multiplier = mp;
  }

  /**
   * Set the reward of quests
   * 
   * @param r
   *          R
   */
  public void setReward(R r) {
    reward = r;
  }
}
