/*
 * Holds one reusable mission handler per mission type in a SparseArray keyed by type. The manager
 * built by the last create call is exposed through a static instance. start finds the handler for
 * a mission's type, makes it the scene's only update handler, sets the scene's stage mode, gives
 * the handler the scene and initialises it, then records it as current. setListener hands one
 * progress listener to every registered handler.
 */
package com.zensarel.game.zombieage2.handler;

import android.util.SparseArray;

import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.handler.mission.ChaseMissionHandler;
import com.zensarel.game.zombieage2.handler.mission.MissionRace;
import com.zensarel.game.zombieage2.handler.mission.MissionRaceAlt;
import com.zensarel.game.zombieage2.handler.mission.ProgressMissionHandler;
import com.zensarel.game.zombieage2.handler.mission.ScrollingSpawnMission;
import com.zensarel.game.zombieage2.handler.mission.TimedSpawnMission;
import com.zensarel.game.zombieage2.handler.mission.WaveMissionHandler;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.utils.ProgressListener;

public class MissionManager {

	/**
	 * Null until create runs; each create replaces it.
	 */
	private static MissionManager instance;

	private SparseArray<BaseMissionHandler> missions;

	private BaseMissionHandler current;

	private GameScene scene;

	public MissionManager(GameScene scene) {
		this.scene = scene;
		missions = new SparseArray<BaseMissionHandler>();
		registerMissions();
	}

	public static MissionManager getInstance() {
		return instance;
	}

	public static MissionManager create(GameScene pScene) {
		instance = new MissionManager(pScene);
		return instance;
	}

	public BaseMissionHandler getCurrent() {
		return current;
	}

	/**
	 * There is one handler instance per type, reused for every mission, so init and resetMissionState must
	 * reset all per-run state.
	 */
	public void registerMissions() {
		missions.put(6, new ScrollingSpawnMission());
		missions.put(3, new TimedSpawnMission());
		missions.put(2,
				new ProgressMissionHandler());
		missions.put(4, new ChaseMissionHandler());
		missions.put(5, new MissionRace());
		missions.put(0, new MissionRaceAlt());
		missions.put(8, new WaveMissionHandler());
	}

	public BaseMissionHandler start(Mission mission) {

		// A type with no registered handler gives null. start then changes nothing and returns the
		// previous current handler, which may itself be null.
		BaseMissionHandler handler = missions.get(mission.getType());

		if (handler != null) {
			// Cleared first, so the previous mission's handler stops receiving updates.
			scene.clearUpdateHandlers();
			scene.registerUpdateHandler(handler);
			scene.setStageMode(mission.getLevel(), mission.getProgress(),
					mission.isFailed());
			handler.setScene(scene);
			// setScene must run before init, so the scene is ready when the mission is set up.
			handler.init(mission);
			current = handler;
		}

		return current;
	}

	/**
	 * Call this before start; spawnBoss calls the listener without checking it.
	 */
	public void setListener(final ProgressListener listener) {
		for (int i = 0; i < missions.size(); i++) {
			BaseMissionHandler handler = missions.valueAt(i);
			handler.setListener(listener);
		}
	}

}
