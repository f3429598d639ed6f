/*
 * Runs a chase stage in which progress is the distance a fleeing target has run since setTarget
 * recorded its start. getMissionType is called repeatedly. It lays obstacles one screen ahead of
 * the player and turns the target's distance into a remaining-meters message and boss spawns at
 * fixed fractions. At the goal it brings in a helicopter and returns 3. onTimerTick then plays the
 * ending: the helicopter catches the target, picks up the player, then waits for the spawner
 * before flying away and reporting the stage complete. setScene and setTarget must run before
 * getMissionType, which reads both the cached player and the target.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.actor.ZombieSprite;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.OldManPool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class ChaseMissionHandler extends BaseMissionHandler {

    /**
     * Cached from the scene in setScene; hidden and removed from the zombie pool when the stage
     * ends.
     */
    private Hero player;

    /**
     * Number of screen-wide segments already passed; the next obstacle strip is the segment after
     * it.
     */
    private int segmentIndex;
    private ZombieSprite target;

    /**
     * Target's X when the chase started; elapsed is measured from here, so timeLimit acts as a
     * distance in pixels.
     */
    private float targetStartX;

    private int missionId4;

    /**
     * Obtained only when the goal distance is reached; onTimerTick uses it outside its defeated
     * branch, so the goal must be reached before those steps run.
     */
    private HelicopterSprite endingSprite;

    public ChaseMissionHandler() {
        super(4);
    }

    @Override
    public void setScene(GameScene scene) {
        player = scene.getPlayer();
        super.setScene(scene);
    }

    @Override
    public void onSpawnBoss() {

        // Adds at most one zombie per call, and only while the active count is below maxZombies; a
        // null spawn result is skipped.
        int currentZombies = ZombiePool.getInstance().getActiveZombies().size;
        if (currentZombies < maxZombies) {
            int type = rollZombieType();
            Zombie zombie = ZombiePool.getInstance().spawnZombie(type, zombieLevel, missionId);
            if (zombie != null) {
                if (enraged) {
                    zombie.enrage(7);
                }
            }
        }

    }

    @Override
    public void onBossDefeated() {
        // The defeated flag sends the next onTimerTick down its early branch, which completes the
        // stage without the helicopter.
        defeated = true;
        OldManPool.getInstance().recycle(target);
        setPhase(PHASE_TIMER);
    }

    /**
     * Must be called before getMissionType, which reads target on every call. The scene is moved
     * forward past the goal: for a target at X 100 with timeLimit 3000, SCALE_FACTOR 1 and
     * CAMERA_HALF_WIDTH 400, the bound is 100 + 3000 + 200 + 700 = 4000.
     */
    public void setTarget(ZombieSprite pTarget) {
        this.target = pTarget;
        targetStartX = target.getX();
        scene.moveForward(
                targetStartX + timeLimit + 200 * RGame.SCALE_FACTOR + 1.75f * RGame.CAMERA_HALF_WIDTH);
    }

    @Override
    public int getMissionType() {

        // At most one segment is advanced per call, so a player several screens ahead catches up
        // over the following calls.
        if (player.getX() > segmentIndex * RGame.CAMERA_WIDTH) {

            ++segmentIndex;

            // The strip is the next segment inset 150 scaled pixels on both sides; with
            // CAMERA_WIDTH 800, SCALE_FACTOR 1 and segmentIndex now 1, it runs from 950 to 1450
            // with mid at 1200.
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
                // Two obstacles go on either side of a 240-pixel gap around mid, which is 950 to
                // 1080 and 1320 to 1450 in the example above, keeping the centre clear.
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

        // Progress is the distance the target has run, not time.
        elapsed = target.getX() - targetStartX;

        checkEnrage();

        // Goal reached: the target is halted and, if any actor is active, the spawner is told to
        // follow the player. The bar is then filled and the helicopter appears 200 scaled pixels
        // ahead of the target, at a random height of 250 to 300 scaled pixels.
        if (elapsed >= timeLimit) {
            listener.onMessage("0m");
            target.setState(2);
            target.moveAtVelocity(0, 0);
            if (spawner != null) {
                if (ActorPool.getInstance().hasActive()) {
                    spawner.setFollowTarget(player);
                }
            }
            listener.onProgress(timeLimit, timeLimit);
            endingSprite = HelicopterPool.getInstance().obtain();
            float startX = target.getX() + 200 * RGame.SCALE_FACTOR;
            endingSprite.showAt(startX,
                    MathUtils.random(250, 300) * RGame.SCALE_FACTOR);
            timeLeft = 1.75f * RGame.CAMERA_WIDTH;
            // The target is sent toward the helicopter's target point so that onTimerTick can
            // detect the catch.
            target.setState(ZombieSprite.STATE_CHASE);
            target.setTarget(endingSprite.getTargetX(), endingSprite.getTargetY());
            // killCount 3 keeps the fraction checks below from firing again, and the return of 3
            // signals the goal.
            killCount = 3;

            return 3;
        }

        // The int cast applies to the remaining distance before the division by PIXELS_PER_METER.
        listener.onMessage(((int) (timeLimit - elapsed) / BaseZombieActor.PIXELS_PER_METER) + "m");

        // Each branch advances killCount by one, so a call crosses at most one threshold; with
        // timeLimit 3000 they fall at 1000, 2000 and 2400 pixels. Bosses spawn at the first and
        // last only when missionPhase exceeds 1, and at the second unless missionPhase is 2; the
        // last step returns 0.
        if (killCount == 0 && elapsed >= timeLimit / 3) {
            ++killCount;
            if (missionPhase > 1) {
                spawnBoss();
            }
            return 1;

        } else if (killCount == 1 && elapsed >= 2 * timeLimit / 3) {
            ++killCount;
            if (missionPhase != 2) {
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
    public String getName() {
        return formatTime(missionId4);
    }

    @Override
    public void onTimerTick(float delta) {

        // Defeat ends the stage at once: spawner and player are hidden and removed from the zombie
        // pool, then completion is reported and the phase changed.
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

        // First ending step: the helicopter must touch the target before the player can board.
        if (!targetCaught && endingSprite.collidesWithSurvivor(target)) {
            targetCaught = true;
            ZombiePool.getInstance().removeActor(target);
            target.moveAtVelocity(0, 0);
            target.setState(2);
            target.setVisible(false);
        }

        // Second step, allowed only once the target is caught: the player is frozen and hidden
        // with pause and input turned off, and an active spawner is sent to the helicopter.
        if (!attached && endingSprite.collidesWithZombie(player) && targetCaught) {
            attached = true;
            scene.setPauseEnabled(false);
            player.setState(Hero.STATE_HIDDEN);
            player.setVelocity(0, 0);
            scene.setInputEnabled(false);
            player.setVisible(false);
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

        // Third step: waits until no actor is active, the helicopter is ready, or it touches the
        // spawner.
        if (attached && !detached) {
            if (!ActorPool.getInstance().hasActive() || endingSprite.isReady()
                    || endingSprite.collidesWithZombie(spawner)) {
                detached = true;
                if (spawner != null) {
                    ZombiePool.getInstance().removeActor(spawner);
                    spawner.setState(Hero.STATE_HIDDEN);
                    spawner.setVisible(false);
                }
            }
        }

        // Completion is reported only from the flyAway callback, after the helicopter has left.
        if (detached && attached) {
            ZombiePool.getInstance().removeActor(spawner);
            ZombiePool.getInstance().removeActor(player);
            spawnDone = true;
            endingSprite.flyAway(new ResultCallback2() {

                @Override
                public void onResult(Object object) {
                    scene.onStageComplete(ChaseMissionHandler.this);
                }
            });
            setPhase(PHASE_ZOMBIES);
        }

        // Runs on every tick that is not a defeat, including those that finish the ending.
        onSpawning(delta);

    }

    @Override
    public void onSpawning(float dt) {
        // Only during PHASE_ENRAGE, once checkTimer passes checkInterval, and only before 90
        // percent of timeLimit. A player more than a screen ahead of the target reports false; one
        // more than a screen behind reports true.
        if (phase == PHASE_ENRAGE) {
            checkTimer += dt;

            if (checkTimer > checkInterval) {
                float distance = player.getX() - target.getX();

                if (elapsed < timeLimit * 0.9f) {
                    if (distance > RGame.CAMERA_WIDTH) {
                        if (listener != null) {
                            listener.onVisibilityChanged(false);
                        }
                        // checkTimer resets only when one of the two cases fires, so otherwise the
                        // check repeats on every call once the interval has passed.
                        checkTimer = 0f;

                    } else if (distance < -RGame.CAMERA_WIDTH) {
                        if (listener != null) {
                            listener.onVisibilityChanged(true);
                        }
                        checkTimer = 0f;
                    }
                }
            }
        }

        // The base spawning logic runs whatever the phase.
        super.onSpawning(dt);
    }

    @Override
    public int getProgress(float... args) {
        return 0;
    }

    @Override
    public void resetMissionState() {
        // Re-reading targetStartX after the base reset restarts distance counting from the
        // target's current spot.
        super.resetMissionState();
        defeated = false;
        if (target != null) {
            targetStartX = target.getX();
        }
        segmentIndex = 0;
        // In the same units as the dt that onSpawning adds to checkTimer.
        checkInterval = 5f;

        // Half the time, one obstacle goes on the first screen, between its middle and 100 scaled
        // pixels before its right edge.
        if (MathUtils.randomBoolean()) {
            ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                    zombieLevel, 1, 0,
                    MathUtils.random(RGame.CAMERA_HALF_WIDTH,
                            RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR));
        }

        // Needs listener to be set; resets the bar to 0 of timeLimit.
        listener.onProgress(0, timeLimit);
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

}
