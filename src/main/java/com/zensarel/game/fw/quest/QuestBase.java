package com.zensarel.game.fw.quest;

/**
 * Class for the realization of a user goal.
 * 
 * 
 */
public abstract class QuestBase<C extends QuestTarget, R extends QuestReward> implements Quest {

  public static final int MODE_SINGLE = 0;
  public static final int MODE_REPEAT = 1;

  protected C target;
  protected R reward;
  protected int index;
  protected int questId;
  protected boolean finished;
  protected boolean cancelled;

  public QuestBase(int aQuestId) {
    questId = aQuestId;
    // Called from the constructor while index still holds its default 0, so subclass overrides run
    // here before their own fields are set.
    setIndex(index);

    finished = false;
    cancelled = false;
  }

  public final String getStatus() {
    // A finished quest always reports "Done" and never asks the subclass for its status text.
    if (finished) {
      return "Done";
    }
    return getStatusText();
  }

  protected abstract String getStatusText();

  public final String serialize() {
    // QuestRecordPool.initialize() must have run first, or the static instance is null and this
    // throws.
    QuestRecord result = QuestRecordPool.obtain();

    result.startWriting();

    // The finished flag is always the first value, and load() reads it first to decide whether
    // more fields follow.
    result.writeValue(isFinished());

    // A finished quest stores only its flag, e.g. "true", and its subclass fields are dropped.
    if (!isFinished()) {
      writeFields(result);
    }

    String ret = result.finishWriting();
    // The record goes back to the pool only after its string has been taken out.
    QuestRecordPool.release(result);

    return ret;
  }

  protected abstract void writeFields(QuestRecord writer);

  /**
   * Check the ending of the quest that is cancelled or completed
   * 
   * @return boolean end of quest
   */
  @Override
  public final boolean isEnded() {
    // True when cancelled or finished.
    return cancelled || finished;
  }

  @Override
  public final int getId() {
    return questId;
  }

  protected void complete() {
    // Completing clears any earlier cancel, so a completed quest never counts as cancelled.
    finished = true;
    cancelled = false;
  }

  @Override
  public final void load(QuestRecord reader) {
    // Must stay in step with serialize(): the flag first, then subclass fields only when it is
    // false.
    finished = reader.readBoolean();

    if (!finished) {
      readFields(reader);
    }
  }

  protected abstract void readFields(QuestRecord reader);

  /**
   * Cancel this quest
   */
  public void cancel() {
    cancelled = true;
  }

  /**
   * Get the target which used to check the quest is completed
   * 
   * @return C
   */
  public C getTarget() {
    return target;
  }

  /**
   * Get the reward which got from completing quest
   * 
   * @return R
   */
  public R getReward() {
    return reward;
  }

  /**
   * Set the target which checking completed by comparing with user's result
   * 
   * @param t
   *          target
   * @return QuestBase<C, R>
   */
  public QuestBase<C, R> setTarget(C t) {
    this.target = t;
    return this;
  }

  /**
   * Set the reward which user gets after completed quest
   * 
   * @param r
   *          reward
   * @return QuestBase<C, R>
   */
  public QuestBase<C, R> setReward(R r) {
    this.reward = r;
    return this;
  }

  /**
   * Set the mode of quest, MODE_SINGLE or MODE_REPEAT.
   * 
   * @param mode
   * @return QuestBase<C, R>
   */
  public QuestBase<C, R> setIndex(int mode) {
    index = mode;
    return this;
  }

  public String keyFor(String prefix) {
    // With prefix "QUEST_" and id 7 this gives "QUEST_7", the storage key for the quest.
    return prefix + getId();
  }

  /**
   * Reset the quest to state begin
   * 
   * @return QuestBase<C, R>
   */
  public QuestBase<C, R> clearState() {
    // Leaves target, reward and subclass progress untouched.
    cancelled = false;
    finished = false;

    return this;
  }

  /**
   * Get the finish state of quest
   * 
   * @return boolean
   */
  public final boolean isFinished() {
    return finished;
  }

  /**
   * Get the detail description of quest
   * 
   * @return String
   */
  protected abstract String getProgressText();

  /**
   * get the full description of quest
   * 
   * @return String
   */
  public String getFullDescription() {
    return getTitle() + " (" + getProgressText() + " )";
  }

  public String getSummary() {
    return getName() + " (" + getStatus() + ")";
  }

  /**
   * Get the mode of quest
   * 
   * @return int MODE_SINGLE or MODE_REPEAT
   */
  public int getIndex()
  {
    return index;
  }
}
