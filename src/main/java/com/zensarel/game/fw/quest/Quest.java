/*
 * Contract for a quest: identity, display texts, finished and ended state, and string persistence
 * through load and serialize.
 */
package com.zensarel.game.fw.quest;

public interface Quest {
  
  public String getStatus();

  public String getTitle();

  public String getName();
  
  public boolean isFinished();

  public boolean isEnded();

  public int getId();

  public void load(QuestRecord reader);

  public String serialize();

  public void reset(); 
}
