/*
 * Runs a distance race for the scene's player. getMissionType measures how far the hero has moved
 * past the x where the race began and stores that in elapsed. It also seeds obstacles one screen
 * ahead each time a screen edge is crossed, announces the remaining meters, and at one third, two
 * thirds and four fifths of timeLimit advances killCount and may spawn a boss. Once the distance
 * reaches timeLimit it places a helicopter ahead of the focus point. onTimerTick then waits for
 * the hero and spawner to reach the helicopter and completes the stage when it flies away, or
 * completes it at once after onBossDefeated.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class MissionRace extends BaseMissionHandler
{
    public static int sharedIndex = 0;

    private Hero runner;
    private HelicopterSprite finishFlag;
    /**
     * Chooses among obstacle layouts in getMissionType: below 2 any of three, below 4 one of the
     * first two, otherwise only the first; resetMissionState sets it to 0.
     */
    private int difficulty;
    private float startX;
    /**
     * Smallest whole number of meters left that has been announced; the listener hears a new value
     * only when this shrinks, so moving backwards never raises the shown count.
     */
    private int minDistance;
    private int lastDistance;
    /**
     * Number of screen-wide segments already seeded with obstacles; segment k covers x from k to
     * k+1 camera widths.
     */
    private int segmentIndex;

    public MissionRace() {
        super(5);
    }

    @Override
    public void setScene(GameScene scene) {
        runner = scene.getPlayer();
        super.setScene(scene);
    }

    @Override
    public void onSpawnBoss() {
        // Spawns only while the active zombie count is under maxZombies, so a call at the cap does
        // nothing; a spawned zombie is enraged when the mission already is.
        if (ZombiePool.getInstance().getActiveZombies().size < maxZombies) {
            final int t = rollZombieType();
            final Zombie z = ZombiePool.getInstance().spawnZombie(t, zombieLevel, missionId);
            if (z != null && enraged) {
                z.enrage(7);
            }
        }
    }

    @Override
    public void onBossDefeated() {
        // The defeated flag makes onTimerTick skip the helicopter sequence and complete the stage
        // right away.
        defeated = true;
        setPhase(PHASE_TIMER);
    }

    @Override
    public int getMissionType() {
        final float x = runner.getX();

        // A startX of zero means "not yet set", so the first call takes the hero's current x as
        // the origin. resetMissionState puts it back to zero.
        if (startX == 0) {
            startX = x;
        }

        // Once the hero is past the left edge of screen k, screen k+1 is seeded, so obstacles stay
        // one screen ahead. For example, with CAMERA_WIDTH 800 and SCALE_FACTOR 1, the first move
        // past x 0 gives segmentIndex 1, a range of 950 to 1450 and a center of 1200. Only one
        // segment is seeded per call.
        if (x > segmentIndex * RGame.CAMERA_WIDTH) {
            ++segmentIndex;
            final float pXStart = RGame.CAMERA_WIDTH * segmentIndex + RGame.SCALE_FACTOR * 150f;
            final float pXEnd = RGame.CAMERA_WIDTH * (segmentIndex + 1) - RGame.SCALE_FACTOR * 150f;
            final float centerXPart = (pXStart + pXEnd) * 0.5f;

            int rand = 0;
            if (difficulty < 2) {
                rand = MathUtils.random(0, 2);
            } else if (difficulty < 3) {
                rand = MathUtils.random(0, 1);
            } else if (difficulty < 4) {
                rand = MathUtils.random(0, 1);
            } else {
                rand = 0;
            }

            // Layout 0 places a barrier with rock while more than 20 m remain and a plain obstacle
            // after that; layout 1 places one obstacle anywhere in the range; layout 2 places two
            // obstacles with 240 scaled pixels clear around the center, e.g. 950–1080 and
            // 1320–1450 in the example above.
            if (rand == 0) {
                if (minDistance > 20) {
                    ObstaclePool.getInstance().spawnBarrierWithRock(zombieLevel,
                            MathUtils.random(pXStart, pXEnd));
                } else {
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0, MathUtils.random(pXStart, pXEnd));
                }
            } else if (rand == 1) {
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel,
                        1, 0, MathUtils.random(pXStart, pXEnd));
            } else {
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel,
                        1, 0, MathUtils.random(pXStart, centerXPart - RGame.SCALE_FACTOR * 120f));
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel,
                        1, 0, MathUtils.random(
                                centerXPart + RGame.SCALE_FACTOR * 120f, pXEnd));
            }
        }

        // Here elapsed is a pixel distance from startX rather than a time, so timeLimit is the
        // race length in pixels; checkEnrage sees the updated value.
        elapsed = runner.getX() - startX;
        checkEnrage();

        if (elapsed >= timeLimit) {// win condition

            // Reaching the distance shows 0m and puts a helicopter 200 scaled pixels past the
            // focus, at a random height of 225 to 275 scaled. It then moves the scene forward past
            // the helicopter. Setting killCount to 3 keeps the stage checks below from firing.
            listener.onMessage("0m");

            finishFlag = HelicopterPool.getInstance().obtain();
            final float newX = scene.getFocusX() + RGame.SCALE_FACTOR * 200f;
            finishFlag.showAt(newX, MathUtils.random(225, 275) * RGame.SCALE_FACTOR);

            timeLeft = RGame.CAMERA_WIDTH * 1.75f;
            scene.moveForward(newX + RGame.CAMERA_HALF_WIDTH * 1.75f);

            killCount = 3;
            return 3;
        } else {
            // remaining distance shown in meters
            float realDistance = timeLimit - elapsed;
            // Rounds up so any leftover fraction still shows as a meter; e.g. 250 px left at 100
            // pixels per meter gives ceil(2.5) = 3m.
            int currentDistance = (int) Math.ceil(realDistance / BaseZombieActor.PIXELS_PER_METER);
            if (currentDistance < minDistance) {
                minDistance = currentDistance;
                listener.onMessage(minDistance + "m");
            }

        }

        // killCount counts the stages passed, and each call handles at most one stage because it
        // returns. At one third a boss spawns only when missionPhase is above 1, and at two thirds
        // unless missionPhase is exactly 2.
        if (killCount == 0 && elapsed >= (timeLimit / 3f)) {
            ++killCount;
            if (missionPhase > 1) {
                spawnBoss();
            }
            return 1;
        }

        if (killCount == 1 && elapsed >= (2f * timeLimit / 3f)) {
            ++killCount;
            if (missionPhase != 2) {
                spawnBoss();
            }
            return 2;
        }

        if (killCount == 2) {
            // At four fifths one more boss may spawn, and killCount moves past the stages.
            if ((runner.getX() - startX) >= (4f * timeLimit / 5f)) {
                ++killCount;
                if (missionPhase > 1) {
                    spawnBoss();
                }
            }
        }

        return 0;
    }

    @Override
    public void onSpawnTick(float dt) {

    }

    @Override
    public void onCheckTick(float dt) {

    }

    @Override
    public int getProgress(float... args) {
        return 0;
    }

    @Override
    public String getName() {
        return BaseMissionHandler.formatTime(lastDistance);
    }

    @Override
    public void onSurviveTick(float dt) {
    }

    @Override
    public void onTimerTick(float dt) {
        // Returns before finishFlag is touched, since finishFlag is only assigned in
        // getMissionType's win branch. The spawner and hero are hidden and pulled from ZombiePool,
        // and the stage completes immediately.
        if (defeated) {
			if (spawner != null) {
				spawner.setState(Hero.STATE_HIDDEN);
				ZombiePool.getInstance().removeActor(spawner);
				spawner.setVisible(false);
			}

			runner.setVisible(false);
            runner.setState(Hero.STATE_HIDDEN);
			ZombiePool.getInstance().removeActor(runner);

            spawnDone = true;
            scene.onStageComplete(this);
            setPhase(PHASE_ZOMBIES);

            return;
        }
        // First contact between the hero and the helicopter locks pause and input and hides the
        // hero; a spawner still in play while ActorPool has active actors is sent to the
        // helicopter's target point.
        if (!hooked && finishFlag.collidesWithZombie(runner)) {
            hooked = true;
            scene.setPauseEnabled(false);
            runner.setState(Hero.STATE_HIDDEN);
            runner.setVelocity(0, 0);
            scene.setInputEnabled(false);
            runner.setVisible(false);
            ZombiePool.getInstance().removeActor(runner);

            if (!released && spawner != null && ActorPool.getInstance().hasActive()) {
                spawner.setTarget(finishFlag.getTargetX(), finishFlag.getTargetY());
                spawner.setState(Hero.STATE_HIDDEN);
            }
        }

        // Release happens when ActorPool has nothing active, the helicopter reports ready, or the
        // spawner touches it; because hooked is already set, the block below runs in the same
        // tick.
        if (hooked && !released
                && (!ActorPool.getInstance().hasActive() || finishFlag.isReady()
                || finishFlag.collidesWithZombie(spawner))) {
            released = true;
            if (spawner != null) {
                ZombiePool.getInstance().removeActor(spawner);
                spawner.setState(Hero.STATE_HIDDEN);
                spawner.setVisible(false);
            }
        }

        if (released && hooked) {
            ZombiePool.getInstance().removeActor(spawner);
            ZombiePool.getInstance().removeActor(runner);

            spawnDone = true;
            // Unlike the defeat path, stage completion waits for the fly-away callback, while the
            // phase changes at once.
            finishFlag.flyAway(new ResultCallback2() {

                @Override
                public void onResult(Object result) {
                    scene.onStageComplete(MissionRace.this);
                }
            });
            setPhase(PHASE_ZOMBIES);
        }

        // Every tick that gets past the defeat branch ends with the Go-message check in
        // onSpawning.
        this.onSpawning(dt);
    }

    @Override
    public void onSpawning(float dt) {
        // checkTimer grows only during PHASE_ENRAGE because of short-circuit evaluation. After
        // each checkInterval the hero's movement since the last check is measured. If it was
        // forward, under 2.5 camera widths, and before 90% of the distance, the listener is told
        // to show the Go message.
        if (phase == PHASE_ENRAGE && (checkTimer += dt) > checkInterval) {
            final float x = runner.getX();
            final float stepDistance = x - lastX;
            lastX = x;

            if (stepDistance > 0 && stepDistance < RGame.CAMERA_WIDTH * 2.5f && elapsed < timeLimit * 0.9f) {
                Logger.info("MissionRacing:: show Go message!!!!");
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            }
            checkTimer = 0;
        }
        super.onSpawning(dt);
    }

    @Override
    public void resetMissionState() {
        super.resetMissionState();

        difficulty = 0;

        defeated = false;

        startX = 0;
        segmentIndex = 0;

        // On half of resets the first screen gets an obstacle between its middle and 100 scaled
        // pixels before its right edge.
        if (MathUtils.randomBoolean()) {
            ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel, 1, 0,
                    MathUtils.random(RGame.CAMERA_HALF_WIDTH, RGame.CAMERA_WIDTH - RGame.SCALE_FACTOR * 100f));
        }
        // 100000 sits above any real count, so the first distance check always announces.
        minDistance = 100000;
    }

}
