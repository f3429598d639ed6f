/*
 * Runs a stage whose progress is a count of matching game events, added through onEvent until it
 * reaches timeLimit. getMissionType is called repeatedly. It lays obstacles a screen ahead of the
 * player and spawns bosses as the count crosses set fractions. At the goal it shows a helicopter
 * and returns 3. onTimerTick then lets the player board, waits for the spawner, and reports
 * completion after the helicopter flies away. Until the tutorial is completed the stage runs
 * reduced: maxZombies is 1, there are no segment obstacles, the helicopter has a fixed spot, and
 * onSpawnBoss acts only at tutorial steps 4 and 7.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class ProgressMissionHandler extends BaseMissionHandler {

    /**
     * Cached in setScene; read by getMissionType, onTimerTick and onSpawning.
     */
    private Hero player;

    /**
     * Screens already passed; obstacle strips are placed in the one after it.
     */
    private int segmentIndex;

    /**
     * Obtained when the goal is reached; onTimerTick uses it outside the defeated branch, so its
     * ending steps depend on the goal having been reached first.
     */
    private HelicopterSprite endingSprite;

    /**
     * Set by the tutorial reset and cleared by the first spawn at tutorial step 4, so that spawn
     * happens once per reset.
     */
    private boolean waitingForReturn;

    private int missionId2;

    /**
     * Event id that onEvent counts, taken from the mission's target id; -1 counts every event.
     */
    private int triggerType;

    public ProgressMissionHandler() {
        super(2);
    }

    @Override
    public void setScene(GameScene scene) {
        player = scene.getPlayer();
        super.setScene(scene);
    }

    @Override
    public void onSpawnBoss() {
        // After the tutorial: at most one zombie per call while below maxZombies, enraged if the
        // stage is.
        if (GameData.getInstance().isTutorialCompleted()) {
            int currentZombies = ZombiePool.getInstance().getActiveZombies().size;

            if (currentZombies < maxZombies) {
                int type = rollZombieType();
                Zombie zombie = ZombiePool.getInstance().spawnZombie(type, zombieLevel,
                        missionId);

                if (zombie != null) {
                    if (enraged) {
                        zombie.enrage(7);
                    }
                }
            }

        } else {

            // In the tutorial, step 4 gets one random-placement spawn per reset, guarded by
            // waitingForReturn. Step 7 gets a normal spawn on every call while below maxZombies.
            if (waitingForReturn && GameData.getInstance().getTutorialStep() == 4) {

                waitingForReturn = false;

                int currentZombies = ZombiePool.getInstance().getActiveZombies().size;
                if (currentZombies < maxZombies) {
                    int type = rollZombieType();
                    ZombiePool.getInstance().spawnZombieRandom(type, zombieLevel, missionId,
                            true);
                }

            } else if (GameData.getInstance().getTutorialStep() == 7) {
                int currentZombies = ZombiePool.getInstance().getActiveZombies().size;
                if (currentZombies < maxZombies) {
                    int type = rollZombieType();
                    ZombiePool.getInstance().spawnZombie(type, zombieLevel, missionId);
                }
            }

        }

    }

    @Override
    public void onBossDefeated() {
        // Forcing elapsed to timeLimit marks progress as full; defeated makes the next onTimerTick
        // finish the stage without the helicopter.
        elapsed = timeLimit;
        defeated = true;
        setPhase(PHASE_TIMER);
    }

    @Override
    public int getMissionType() {
        // Segment obstacles only after the tutorial, one segment per call. The strip is inset 150
        // scaled pixels inside the next screen, and a pair of obstacles is kept 120 scaled pixels
        // either side of its middle.
        if (player.getX() > (segmentIndex * RGame.CAMERA_WIDTH) && GameData.getInstance().isTutorialCompleted()) {

            ++segmentIndex;

            float enterX = segmentIndex * RGame.CAMERA_WIDTH + 150 * RGame.SCALE_FACTOR;
            float leaveX = (segmentIndex + 1) * RGame.CAMERA_WIDTH - 150 * RGame.SCALE_FACTOR;
            float mid = (enterX + leaveX) * 0.5f;

            int count = MathUtils.randomBoolean() ? 1 : 2;
            switch (count) {
                case 1:
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(enterX, leaveX));
                    break;
                case 2:
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(enterX, mid - 120 * RGame.SCALE_FACTOR));
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(mid + 120 * RGame.SCALE_FACTOR, leaveX));
                    break;
            }

        }

        // Goal reached. After the tutorial the helicopter appears 200 scaled pixels ahead of the
        // camera focus and the scene bound moves past it. In the tutorial it sits at 1.5 half
        // widths, still on the first screen.
        if (elapsed >= timeLimit) {
            endingSprite = HelicopterPool.getInstance().obtain();
            if (GameData.getInstance().isTutorialCompleted()) {
                float x = scene.getFocusX() + 200 * RGame.SCALE_FACTOR;
                endingSprite.showAt(x,
                        MathUtils.random(225, 275) * RGame.SCALE_FACTOR);
                timeLeft = 1.75f * RGame.CAMERA_WIDTH;
                scene.moveForward(x + 1.75f * RGame.CAMERA_HALF_WIDTH);
            } else {
                endingSprite.showAt(1.5f * RGame.CAMERA_HALF_WIDTH,
                        MathUtils.random(225, 275) * RGame.SCALE_FACTOR);
            }
            // This branch is tested before the fraction checks, so it takes every call while
            // elapsed stays at or above timeLimit.
            killCount = 3;

            return 3;
        }

        // killCount steps 0 to 1 to 2 to 3 as progress crosses one third, two thirds and four
        // fifths of timeLimit.
        if (killCount == 0 && elapsed >= timeLimit / 3) {
            ++killCount;
            // The first two bosses wait for the tutorial to finish, while the four-fifths boss
            // checks only missionPhase. With timeLimit 30 the steps fall at 10, 20 and 24 events.
            if (GameData.getInstance().isTutorialCompleted() && missionPhase > 1) {
                spawnBoss();
            }
            return 1;

        } else if (killCount == 1 && elapsed >= 2 * timeLimit / 3) {
            ++killCount;
            if (GameData.getInstance().isTutorialCompleted() && missionPhase != 2) {
                spawnBoss();
            }
            return 2;

        } else if (killCount == 2 && elapsed >= 4 * timeLimit / 5) {
            ++killCount;
            if (missionPhase > 1) {
                spawnBoss();
            }
        }

        return 0;
    }

    @Override
    public void onTimerTick(float dt) {

        // Defeat finishes at once, hiding and removing spawner and player before reporting
        // completion.
        if (defeated) {
            if (spawner != null) {
                spawner.setState(Hero.STATE_HIDDEN);
                ZombiePool.getInstance().removeActor(spawner);
                spawner.setVisible(false);
            }

            player.setVisible(false);
            player.setState(Hero.STATE_HIDDEN);

            ZombiePool.getInstance().removeActor(player);

            spawnDone = true;

            scene.onStageComplete(this);

            setPhase(PHASE_ZOMBIES);

            return;
        }

        // No target has to be caught here: touching the player starts boarding, which turns off
        // pause and input, stops and hides the player, and sends an active spawner to the
        // helicopter.
        if (!attached && endingSprite.collidesWithZombie(player)) {
            attached = true;
            scene.setPauseEnabled(false);
            player.setVelocity(0, 0);
            scene.setInputEnabled(false);
            player.playIdle();
            player.setVisible(false);
            player.setState(Hero.STATE_HIDDEN);
            ZombiePool.getInstance().removeActor(player);
            if (!detached) {
                if (spawner != null) {
                    if (ActorPool.getInstance().hasActive()) {
                        spawner.setTarget(endingSprite.getTargetX(),
                                endingSprite.getTargetY());
                        spawner.setState(Hero.STATE_HIDDEN);
                    }
                }
            }
        }

        // Boarding finishes once no actor is active, the helicopter is ready, or it touches the
        // spawner.
        if (attached && !detached) {
            if (!ActorPool.getInstance().hasActive() || endingSprite.isReady()
                    || endingSprite.collidesWithZombie(spawner)) {
                detached = true;
                if (spawner != null) {
                    spawner.setState(Hero.STATE_HIDDEN);
                    ZombiePool.getInstance().removeActor(spawner);
                    spawner.setVisible(false);
                }
            }
        }

        // This stays true on every later tick, so the removal, flyAway and setPhase(PHASE_ZOMBIES) run again
        // each call until the phase change stops ticking.
        if (detached && attached) {
            ZombiePool.getInstance().removeActor(spawner);
            ZombiePool.getInstance().removeActor(player);
            spawnDone = true;
            // Completion is reported from the callback after the flight, not here.
            endingSprite.flyAway(new ResultCallback2() {

                @Override
                public void onResult(Object object) {
                    scene.onStageComplete(ProgressMissionHandler.this);
                }
            });
            setPhase(PHASE_ZOMBIES);
        }

        // Enrage checks and base spawning run only after the tutorial.
        if (GameData.getInstance().isTutorialCompleted()) {
            onSpawning(dt);
        }
    }

    @Override
    public String getName() {
        return formatTime(missionId2);
    }

    @Override
    public void onSpawning(float dt) {
        // In PHASE_ENRAGE, after each checkInterval, the player's movement since the last check is
        // measured. With lastX 1000, the player at 1600 and CAMERA_WIDTH 800, speed is 600, which
        // lies between 0 and 2000, so before 90 percent of timeLimit the listener is told true.
        if (phase == PHASE_ENRAGE) {
            checkTimer += dt;

            if (checkTimer > checkInterval) {

                float playerX = player.getX();
                float speed = playerX - lastX;

                lastX = playerX;

                if (speed > 0 && speed < RGame.CAMERA_WIDTH * 2.5f && elapsed < timeLimit * 0.9f) {
                    if (listener != null && GameData.getInstance().isTutorialCompleted()) {
                        listener.onVisibilityChanged(true);
                    }
                }

                // The timer resets after every check, whether or not the listener was told.
                checkTimer = 0f;
            }
        }

        super.onSpawning(dt);
    }

    @Override
    public void resetMissionState() {
        super.resetMissionState();
        segmentIndex = 0;

        // After the tutorial, half the time one obstacle goes between 100 scaled pixels past the
        // first screen's middle and 100 before its edge.
        if (GameData.getInstance().isTutorialCompleted()) {
            if (MathUtils.randomBoolean()) {
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                        zombieLevel, 1, 0,
                        MathUtils.random(RGame.CAMERA_HALF_WIDTH + 100 * RGame.SCALE_FACTOR,
                                RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR));
            }

        } else {
            // Tutorial setup: at most one zombie, the one-time step 4 spawn armed, and timeLeft
            // and the scene bound at 1.5 screens. A type 0 obstacle with setDropsLoot(false) is
            // placed on the first screen.
            maxZombies = 1;
            waitingForReturn = true;

            timeLeft = 1.5f * RGame.CAMERA_WIDTH;
            scene.moveForward(1.5f * RGame.CAMERA_WIDTH);

            ObstaclePool.getInstance()
                    .spawnObstacle(0, zombieLevel, 1, 0,
                            MathUtils.random(RGame.CAMERA_HALF_WIDTH + 200 * RGame.SCALE_FACTOR,
                                    RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR))
                    .setDropsLoot(false);
        }
    }

    @Override
    public void init(Mission stageData) {
        super.init(stageData);

        // Stores which event id onEvent counts.
        triggerType = stageData.getTargetId();
    }

    @Override
    public int getProgress(float... args) {
        return 0;
    }

    @Override
    public void onSpawnTick(float dt) {

    }

    @Override
    public void onCheckTick(float dt) {

    }

    @Override
    public void onSurviveTick(float dt) {

    }

    @Override
    public void onEvent(int param, int amount) {
        // With triggerType 5, an event 5 with amount 2 adds 2 and an event 3 is ignored;
        // triggerType -1 accepts every id. Enrage is checked only after the tutorial, and the
        // message truncates both values to int.
        if (triggerType == -1 || param == triggerType) {
            elapsed += amount;

            if (GameData.getInstance().isTutorialCompleted()) {
                checkEnrage();
            }
            listener.onMessage((int) elapsed + " / " + (int) timeLimit);
        }
    }

}
