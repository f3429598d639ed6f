/*
 * Placeholder reward whose progress and target both always return zero.
 */
package com.zensarel.game.fw.quest;

public class EmptyQuestReward implements QuestReward {

  public int getProgress() {
    return 0;
  }

  public int getTarget() {
    return 0;
  }
}
