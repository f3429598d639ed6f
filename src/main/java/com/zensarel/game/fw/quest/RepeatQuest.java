/*
 * Quest base that pins its mode to MODE_REPEAT, ignoring any value passed to setIndex.
 */
package com.zensarel.game.fw.quest;

public abstract class RepeatQuest<C extends QuestTarget, R extends QuestReward> extends QuestBase<C, R> {

  @Override
  public QuestBase<C, R> setIndex(int index) {
    return super.setIndex(MODE_REPEAT);
  }

  public RepeatQuest(int questId) {
    super(questId);
  }
}
