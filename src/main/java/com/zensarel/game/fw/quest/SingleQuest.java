/*
 * Quest base that pins its mode to MODE_SINGLE, ignoring any value passed to setIndex.
 */
package com.zensarel.game.fw.quest;

public abstract class SingleQuest<C extends QuestTarget, R extends QuestReward> extends QuestBase<C, R> {

  @Override
  public QuestBase<C, R> setIndex(int index) {
    return super.setIndex(MODE_SINGLE);
  }

  public SingleQuest(int questId) {
    super(questId);
  }
}
