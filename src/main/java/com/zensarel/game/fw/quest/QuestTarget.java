package com.zensarel.game.fw.quest;

/**
 * The class contains the target information of a quest
 * 
 */
public interface QuestTarget {

}
