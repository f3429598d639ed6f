/*
 * Holds the campaign's fixed layout of seven cities with seven daily missions each, plus one
 * standalone mission, and tracks which city and mission the player is on. The constructor builds
 * every CityMission around one shared Preferences store. loadProgress then reloads each city from
 * that store, restores the saved city and mission indices, and resets every stage when stored
 * scores reach the caps. getInstance returns the static instance that init sets, and
 * ZombieType.setLevel reads the current day through it, so init must run first. advanceMission and
 * save write the indices back under the same keys loadProgress reads.
 */
package com.zensarel.game.zombieage2.data;

import android.content.Context;
import android.util.SparseArray;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Preferences;
import com.zensarel.game.zombieage2.map.MapConstants;

public class WorldProgress {

    public static final String MISSION_KEY = "KEY_MISSION";

    /**
     * Set only by init and null until then, so every getInstance caller depends on init having
     * run.
     */
    private static WorldProgress instance;

    /**
     * Used both as the keys of cities and as the ids given to each CityMission and Mission, so a
     * city's key matches its own index and stage ids run 0 to 6 within every city.
     */
    public static final int ID_0 = 0;
    public static final int ID_1 = 1;
    public static final int ID_2 = 2;
    public static final int ID_3 = 3;
    public static final int ID_4 = 4;
    public static final int ID_5 = 5;
    public static final int ID_6 = 6;

    /**
     * Caps a single city's summed score in getCityScore, and is also the per-city star-total
     * threshold in loadProgress that triggers a full reset.
     */
    public static final int MAX_MISSION_SCORE = 999999;
    /**
     * Caps getTotalScore; because that method clamps to this value, the >= test in loadProgress is
     * true exactly when the raw sum reaches or passes it.
     */
    public static final int MAX_TOTAL_SCORE   = 9999999;

    /**
     * Keyed by ID_0 to ID_6 with no gaps; several loops call cities.get(i) for i below size(),
     * which finds every city only while the keys stay contiguous from 0.
     */
    private SparseArray<CityMission> cities = new SparseArray<CityMission>();
    // mission that is not part of any city
    private Mission mission;

    /**
     * The current position: cityIndex is the key into cities and missionIndex the stage within
     * that city; loadProgress restores both, and advanceMission and save write them to the store.
     */
    private int cityIndex;
    private int missionIndex;

    /**
     * A single Preferences file shared with every CityMission, each of which receives it in its
     * constructor.
     */
    private Preferences store;

    public WorldProgress(Context context) {
        store = new Preferences(context, "WORLD_GAME");

        Mission m;
        CityMission c;

        // Not added to any city, so none of the score or navigation methods see it; only
        // getMission returns it.
        mission = new Mission(ID_0, 1, 2, 2, 0, new Task[]{new Task(7, 1), new Task(0, 50)});
        // setThresholds returns the Mission to keep, so each result is reassigned rather than
        // dropped; the same pattern repeats for every stage below.
        mission = mission.setThresholds(MapConstants.PAIR_1);

        // city 1: District 13, days 1-7
        c = new CityMission(ID_0, "District 13", store);

        // day 1
        m = new Mission(ID_0, 1, 0, 60, new Task[]{new Task(0, 80), new Task(8, 90)});
        m = m.setThresholds(MapConstants.PAIR_13);
        c.addStage(m);

        // day 2
        m = new Mission(ID_1, 1, 5, (long) (4000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 40), new Task(1, 60)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 3
        m = new Mission(ID_2, 1, 2, 50, 0, new Task[]{new Task(0, 80), new Task(3, 250)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 4
        m = new Mission(ID_3, 1, 6, 10, new Task[]{new Task(7, 10), new Task(10, 20)});
        m = m.setThresholds(MapConstants.PAIR_7);
        c.addStage(m);

        // day 5
        m = new Mission(ID_4, 1, 3, 150, new Task[]{new Task(9, 2, 1), new Task(8, 210)});
        m = m.setThresholds(MapConstants.PAIR_13);
        c.addStage(m);

        // day 6
        m = new Mission(ID_5, 2, 8, 3, new Task[]{new Task(0, 80), new Task(1, 90)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 7
        m = new Mission(ID_6, 2, 4, (long) (4000 * RGame.SCALE_FACTOR), 120, new Task[]{new Task(6, 80), new Task(1, 105)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // Stored under the same value as the CityMission's own index, which getMissionPosition
        // relies on when it compares a city's getIndex() with a mission's city value.
        cities.put(ID_0, c);

        // city 2: China Town, days 8-14
        c = new CityMission(ID_1, "China Town", store);

        // day 8
        m = new Mission(ID_0, 2, 6, 14, new Task[]{new Task(7, 15), new Task(10, 25)});
        m = m.setThresholds(MapConstants.PAIR_2);
        c.addStage(m);

        // day 9
        m = new Mission(ID_1, 2, 5, (long) (9000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 90), new Task(1, 125)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 10
        m = new Mission(ID_2, 2, 2, 25, 1, new Task[]{new Task(0, 80), new Task(3, 750)});
        m = m.setThresholds(MapConstants.PAIR_8);
        c.addStage(m);

        // day 11
        m = new Mission(ID_3, 3, 4, (long) (6000 * RGame.SCALE_FACTOR), new Task[]{new Task(6, 80), new Task(1, 145)});
        m = m.setThresholds(MapConstants.PAIR_6);
        c.addStage(m);

        // day 12
        m = new Mission(ID_4, 3, 0, 180, new Task[]{new Task(0, 80), new Task(8, 240)});
        m = m.setThresholds(MapConstants.PAIR_2);
        c.addStage(m);

        // day 13
        m = new Mission(ID_5, 3, 8, 4, new Task[]{new Task(0, 80), new Task(1, 165)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 14
        m = new Mission(ID_6, 3, 3, 195, new Task[]{new Task(9, 4, 2), new Task(8, 255)});
        m = m.setThresholds(MapConstants.PAIR_2);
        c.addStage(m);

        cities.put(ID_1, c);

        // city 3: Abandoned Place, days 15-21
        c = new CityMission(ID_2, "Abandoned Place", store);

        // day 15
        m = new Mission(ID_0, 3, 5, (long) (12000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 120), new Task(1, 190)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 16
        m = new Mission(ID_1, 4, 2, 20, 2, new Task[]{new Task(0, 80), new Task(3, 1500)});
        m = m.setThresholds(MapConstants.PAIR_3);
        c.addStage(m);

        // day 17
        m = new Mission(ID_2, 4, 6, 18, new Task[]{new Task(7, 20), new Task(10, 30)});
        m = m.setThresholds(MapConstants.PAIR_10);
        c.addStage(m);

        // day 18
        m = new Mission(ID_3, 4, 3, 225, new Task[]{new Task(9, 8, 2), new Task(8, 285)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 19
        m = new Mission(ID_4, 4, 8, 5, new Task[]{new Task(0, 80), new Task(1, 215)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 20
        m = new Mission(ID_5, 4, 4, (long) (8000 * RGame.SCALE_FACTOR), new Task[]{new Task(6, 80), new Task(1, 240)});
        m = m.setThresholds(MapConstants.PAIR_12);
        c.addStage(m);

        // day 21
        m = new Mission(ID_6, 5, 0, 240, new Task[]{new Task(0, 80), new Task(8, 300)});
        m = m.setThresholds(MapConstants.PAIR_10);
        c.addStage(m);

        cities.put(ID_2, c);

        // city 4: Down Town, days 22-28
        c = new CityMission(ID_3, "Down Town", store);

        // day 22
        m = new Mission(ID_0, 5, 8, 5, new Task[]{new Task(0, 80), new Task(1, 270)});
        m = m.setThresholds(MapConstants.PAIR_7);
        c.addStage(m);

        // day 23
        m = new Mission(ID_1, 5, 2, 20, 3, new Task[]{new Task(0, 80), new Task(3, 2500)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 24
        m = new Mission(ID_2, 5, 5, (long) (15000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 150), new Task(1, 300)});
        m = m.setThresholds(MapConstants.PAIR_11);
        c.addStage(m);

        // day 25
        m = new Mission(ID_3, 5, 0, 270, new Task[]{new Task(0, 80), new Task(8, 330)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 26
        m = new Mission(ID_4, 6, 4, (long) (9000 * RGame.SCALE_FACTOR), new Task[]{new Task(6, 80), new Task(1, 330)});
        m = m.setThresholds(MapConstants.PAIR_7);
        c.addStage(m);

        // day 27
        m = new Mission(ID_5, 6, 3, 285, new Task[]{new Task(9, 11, 2), new Task(8, 345)});
        m = m.setThresholds(MapConstants.PAIR_9);
        c.addStage(m);

        // day 28
        m = new Mission(ID_6, 6, 6, 22, new Task[]{new Task(7, 25), new Task(10, 35)});
        m = m.setThresholds(MapConstants.PAIR_11);
        c.addStage(m);

        cities.put(ID_3, c);

        // city 5: District 9, days 29-35
        c = new CityMission(ID_4, "District 9", store);

        // day 29
        m = new Mission(ID_0, 6, 0, 315, new Task[]{new Task(0, 80), new Task(8, 375)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 30
        m = new Mission(ID_1, 6, 5, (long) (18000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 180), new Task(1, 365)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 31
        m = new Mission(ID_2, 7, 3, 330, new Task[]{new Task(9, 17, 3), new Task(8, 390)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 32
        m = new Mission(ID_3, 7, 6, 26, new Task[]{new Task(7, 30), new Task(10, 40)});
        m = m.setThresholds(MapConstants.PAIR_13);
        c.addStage(m);

        // day 33
        m = new Mission(ID_4, 7, 2, 20, 4, new Task[]{new Task(0, 80), new Task(3, 4000)});
        m = m.setThresholds(MapConstants.PAIR_6);
        c.addStage(m);

        // day 34
        m = new Mission(ID_5, 7, 4, (long) (10000 * RGame.SCALE_FACTOR), new Task[]{new Task(6, 80), new Task(1, 400)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 35
        m = new Mission(ID_6, 8, 8, 6, new Task[]{new Task(0, 80), new Task(1, 435)});
        m = m.setThresholds(MapConstants.PAIR_12);
        c.addStage(m);

        cities.put(ID_4, c);

        // city 6: Greenville, days 36-42
        c = new CityMission(ID_5, "Greenville", store);

        // day 36
        m = new Mission(ID_0, 8, 6, 30, new Task[]{new Task(7, 35), new Task(10, 45)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 37
        m = new Mission(ID_1, 8, 8, 6, new Task[]{new Task(0, 80), new Task(1, 475)});
        m = m.setThresholds(MapConstants.PAIR_6);
        c.addStage(m);

        // day 38
        m = new Mission(ID_2, 8, 0, 360, new Task[]{new Task(0, 80), new Task(8, 420)});
        m = m.setThresholds(MapConstants.PAIR_10);
        c.addStage(m);

        // day 39
        m = new Mission(ID_3, 8, 5, (long) (21000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 210), new Task(1, 515)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 40
        m = new Mission(ID_4, 9, 2, 15, 5, new Task[]{new Task(0, 80), new Task(3, 5500)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 41
        m = new Mission(ID_5, 9, 3, 375, new Task[]{new Task(9, 23, 3), new Task(8, 435)});
        m = m.setThresholds(MapConstants.PAIR_3);
        c.addStage(m);

        // day 42
        m = new Mission(ID_6, 9, 4, (long) (11000 * RGame.SCALE_FACTOR), 120, new Task[]{new Task(6, 80), new Task(1, 555)});
        m = m.setThresholds(MapConstants.PAIR_10);
        c.addStage(m);

        cities.put(ID_5, c);

        // city 7: New Hope, days 43-49
        c = new CityMission(ID_6, "New Hope", store);

        // day 43
        m = new Mission(ID_0, 9, 2, 20, 5, new Task[]{new Task(0, 80), new Task(3, 7500)});
        m = m.setThresholds(MapConstants.PAIR_7);
        c.addStage(m);

        // day 44
        m = new Mission(ID_1, 9, 5, (long) (24000 * RGame.SCALE_FACTOR), new Task[]{new Task(4, 240), new Task(1, 600)});
        m = m.setThresholds(MapConstants.PAIR_4);
        c.addStage(m);

        // day 45
        m = new Mission(ID_2, 10, 4, (long) (12000 * RGame.SCALE_FACTOR), 120, new Task[]{new Task(6, 80), new Task(1, 645)});
        m = m.setThresholds(MapConstants.PAIR_12);
        c.addStage(m);

        // day 46
        m = new Mission(ID_3, 10, 6, 34, new Task[]{new Task(7, 40), new Task(10, 50)});
        m = m.setThresholds(MapConstants.PAIR_5);
        c.addStage(m);

        // day 47
        m = new Mission(ID_4, 10, 0, 405, new Task[]{new Task(0, 80), new Task(8, 465)});
        m = m.setThresholds(MapConstants.PAIR_1);
        c.addStage(m);

        // day 48
        m = new Mission(ID_5, 10, 3, 420, new Task[]{new Task(9, 28, 4), new Task(8, 480)});
        m = m.setThresholds(MapConstants.PAIR_11);
        c.addStage(m);

        // day 49
        m = new Mission(ID_6, 10, 8, 7, new Task[]{new Task(0, 80), new Task(1, 690)});
        m = m.setThresholds(MapConstants.PAIR_10);
        c.addStage(m);

        cities.put(ID_6, c);

        // Runs last, after all seven cities exist, because it reloads each city and reads their
        // totals.
        loadProgress();
    }

    public static WorldProgress getInstance() {
        return instance;
    }

    public static WorldProgress init(Context context) {
        instance = new WorldProgress(context);
        return instance;
    }

    /**
     * Every city must reload before the star totals are checked, because the reset decision below
     * is made from those reloaded totals. Missing keys give index 0, the first mission of the
     * first city. A reset only clears the stages; the restored cityIndex and missionIndex are
     * kept.
     */
    private void loadProgress() {
        int i;
        for (i = 0; i < cities.size(); i++) {
            CityMission c = cities.valueAt(i);
            c.reload();
        }

        cityIndex = store.getInt("CURRENT_CITY_IDX", 0);
        missionIndex = store.getInt("CURRENT_MISSION_IDX", 0);

        boolean isMax = false;

        int size = cities.size();
        for (i = 0; i < size; i++) {
            // One city at or above MAX_MISSION_SCORE is enough to trigger the reset, so the loop
            // stops at the first such city.
            if (cities.valueAt(i).getStarTotal() >= MAX_MISSION_SCORE) {
                isMax = true;
                break;
            }
        }

        // scores out of range: reset every stage
        if (isMax || getTotalScore() >= MAX_TOTAL_SCORE) {
            for (i = 0; i < size; i++) {
                CityMission c = cities.valueAt(i);
                int s = c.getStageCount();
                for (int j = 0; j < s; j++) {
                    Mission m = c.getStage(j);
                    m.reset();
                }
            }
        }
    }

    /**
     * SparseArray.get returns null for a key with no city, so callers that call methods on the
     * result throw NullPointerException for indices outside 0 to 6.
     */
    public CityMission getCity(int cityIndex) {
        return cities.get(cityIndex);
    }

    /**
     * Sums getScore() over every stage of the city and then clamps the sum; for example, stage
     * scores of 600000 and 500000 give 999999 rather than 1100000.
     */
    public int getCityScore(int cityIndex) {
        CityMission city = getCity(cityIndex);
        int stageCount = city.getStageCount();
        int score = 0;
        for (int j = 0; j < stageCount; j++) {
            Mission stage = city.getStage(j);
            score += stage.getScore();
        }
        if (score >= MAX_MISSION_SCORE) {
            score = MAX_MISSION_SCORE;
        }
        return score;
    }

    public CityMission getCurrentCity() {
        return cities.get(cityIndex);
    }

    public int getCityIndex() {
        return cityIndex;
    }

    public int getMissionIndex() {
        return missionIndex;
    }

    /**
     * Days are laid out seven per city, so city 2, mission 3 gives 17, which is day 18 once
     * ZombieType.setLevel adds 1.
     */
    public int getOverallIndex() {
        return cityIndex * 7 + missionIndex;
    }

    /**
     * No bounds check: it uses whatever indices selectMission, selectCity or setMissionIndex left
     * behind.
     */
    public Mission getCurrentMission() {
        return cities.get(cityIndex).getStage(missionIndex);
    }

    /**
     * Walks the cities in key order and counts stages until it reaches the city whose getIndex()
     * equals m.getStage() and, within it, the stage whose getIndex() equals m.getIndex(). With the
     * seven stages per city added above, a mission with city value 1 and index 2 returns 7 + 2 =
     * 9. If nothing matches, the loops finish and the count of all stages is returned.
     */
    public int getMissionPosition(Mission m) {
        int cityIdx = m.getStage();
        int cityItems = cities.size();
        int position = 0;
        for (int i = 0; i < cityItems; i++) {
            CityMission city = cities.get(i);
            for (int j = 0; j < city.getStageCount(); j++) {
                if (city.getIndex() == cityIdx && city.getStage(j).getIndex() == m.getIndex()) {
                    return position;
                }
                position++;
            }
        }
        return position;
    }

    /**
     * Adds up every city's stage count, with no cap.
     */
    public int getTotalMissionCount() {
        int size = cities.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            CityMission city = cities.get(i);
            total += city.getStageCount();
        }
        return total;
    }

    /**
     * Sums every city's star total and clamps the result, so the value never exceeds 9999999.
     */
    public int getTotalScore() {
        int total = 0;
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            CityMission city = cities.valueAt(i);
            total += city.getStarTotal();
        }
        if (total >= MAX_TOTAL_SCORE) {
            total = MAX_TOTAL_SCORE;
        }
        return total;
    }

    /**
     * Unlike getTotalScore, this sums each city's getScore() and applies no cap.
     */
    public int getTotalProgress() {
        int total = 0;
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            CityMission city = cities.valueAt(i);
            total += city.getScore();
        }
        return total;
    }

    public Mission getMission() {
        return mission;
    }

    /**
     * Moves to the next stage of the current city. Stepping past the seventh stage (index 7) pulls
     * the index back to 6 and then looks at the next city, capped at city 6. It switches to that
     * city's first mission only when that is a different city and its checkUnlock() returns false;
     * otherwise the player stays on the current city's last mission. For example, city 6 mission 6
     * becomes mission 7, is pulled back to 6 and stays there, because the next city index is still
     * 6. The new position is saved each time.
     */
    public void advanceMission() {
        missionIndex++;
        if (missionIndex >= 7) {
            missionIndex = 6;
            int nextCityIdx = Math.min(cityIndex + 1, 6);
            if (nextCityIdx != cityIndex) {
                CityMission nextCity = getInstance().getCity(nextCityIdx);
                if (!nextCity.checkUnlock()) {
                    cityIndex = nextCityIdx;
                    missionIndex = 0;
                }
            }
        }
        store.putInt("CURRENT_CITY_IDX", cityIndex, true);
        store.putInt("CURRENT_MISSION_IDX", missionIndex, true);
    }

    /**
     * Disables the stages of every city and then forces the store to commit; cityIndex and
     * missionIndex are left unchanged.
     */
    public void reset() {
        int itemCount = cities.size();
        for (int i = 0; i < itemCount; i++) {
            CityMission city = cities.valueAt(i);
            city.setStagesEnabled(false);
        }
        store.forceCommit();
    }

    /**
     * Writes the same two keys loadProgress reads, so a later init resumes at this position.
     */
    public void save() {
        store.putInt("CURRENT_CITY_IDX", cityIndex, true);
        store.putInt("CURRENT_MISSION_IDX", missionIndex, true);
    }

    /**
     * Changes only the city; missionIndex keeps its previous value, so getCurrentMission then
     * returns that stage position in the newly selected city.
     */
    public CityMission selectCity(int cityIdx) {
        cityIndex = cityIdx;
        return cities.get(cityIdx);
    }

    /**
     * Sets both indices without range checks, and the returned stage is what getCurrentMission
     * reports until they change. Neither this nor selectCity writes to the store; save or
     * advanceMission does.
     */
    public Mission selectMission(int cityIdx, int missionIdx) {
        cityIndex = cityIdx;
        missionIndex = missionIdx;
        return cities.get(cityIdx).getStage(missionIndex);
    }

    public void setMissionIndex(int index) {
        missionIndex = index;
    }

    /**
     * Unlocks the stage after the current one in the current city, with the index capped at 6. At
     * missionIndex 6 the target is 7, which is capped to 6, so the current last stage is unlocked
     * again and no stage in the next city is touched.
     */
    public void unlockNextMission() {
        int index = missionIndex + 1;
        if(index >= 6) {
            index = 6;
        }
        getCity(cityIndex).getStage(index).setLocked(false);
    }
}
