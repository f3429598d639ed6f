package com.zensarel.game.fw.quest;

/**
 * The class contains the reward information of a quest
 * 
 */
public interface QuestReward {

}
