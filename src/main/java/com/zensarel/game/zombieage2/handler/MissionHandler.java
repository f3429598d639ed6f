package com.zensarel.game.zombieage2.handler;

import com.zensarel.game.zombieage2.actor.GunnerUnit;
import com.zensarel.game.zombieage2.data.Mission;

import achievement.Achievement;

public interface MissionHandler {

    /**
     * Called by the base handler's init through resetMissionState, after the mission data and time limit are
     * stored, so implementations can read them.
     */
    void init(Mission mLevel);

    void resetMissionState();

    void onSpawnTick(float dt);

    void onCheckTick(float dt);

    void onSurviveTick(float dt);

    void onTimerTick(float dt);

    void onSpawnZombies(float dt);

    int getProgress(float... values);

    String getName();

    String getDescription();

    void onSpawning(float dt);

    int getMissionType();

    Mission getLevelData();

    void setSpawner(GunnerUnit spawner);

    void setFinished(boolean finished);

    Achievement getBoxById(int type);

    Achievement[] getBoxes();

    float getScore();

    float getDuration();
}
