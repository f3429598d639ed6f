/*
 * Placeholder target whose progress and target both always return zero.
 */
package com.zensarel.game.fw.quest;

public class EmptyQuestTarget implements QuestTarget {

  public int getProgress() {
    return 0;
  }

  public int getTarget() {
    return 0;
  }
}
