/*
 * Runs a stage whose progress is the total of every amount passed to onEvent, up to timeLimit.
 * getMissionType is called repeatedly. It fills each new screen ahead of the player with obstacles
 * or a TNT barrier, spawning bosses only when it places a TNT. At the goal it shows a helicopter
 * and returns 3. onTimerTick then lets the player board, waits for the spawner and reports
 * completion once the helicopter has flown away. onSpawning lets its enrage visibility check
 * through only when no TNT lies within 1.25 screens ahead.
 */
package com.zensarel.game.zombieage2.handler.mission;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.pool.ActorPool;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class WaveMissionHandler extends BaseMissionHandler {

    private Hero player;

    private int segmentIndex;

    /**
     * Segments since the last TNT was placed; reset to 0 by a TNT and by resetMissionState.
     */
    private int spawnCount;

    /**
     * Null until the goal; the boarding check tests for null, and the later steps rely on attached
     * having been set.
     */
    private HelicopterSprite endingSprite;

    private int missionId3;

    public WaveMissionHandler() {
        super(8);
    }

    @Override
    public void setScene(GameScene scene) {
        player = scene.getPlayer();
        super.setScene(scene);
    }

    @Override
    public void onSpawnBoss() {

        // At most one zombie per call while below maxZombies, enraged if the stage is.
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
        // defeated sends the next onTimerTick down its early branch.
        setPhase(PHASE_TIMER);
        defeated = true;
    }

    @Override
    public int getMissionType() {
        // One segment per call, and spawnCount grows with each.
        if (player.getX() > segmentIndex * RGame.CAMERA_WIDTH) {

            ++segmentIndex;
            ++spawnCount;

            // With CAMERA_WIDTH 800, SCALE_FACTOR 1 and segmentIndex now 2, the strip runs from
            // 1750 to 2250 with mid at 2000.
            float enterX = segmentIndex * RGame.CAMERA_WIDTH + 150 * RGame.SCALE_FACTOR;
            float leaveX = (segmentIndex + 1) * RGame.CAMERA_WIDTH - 150 * RGame.SCALE_FACTOR;
            float mid = (enterX + leaveX) * 0.5f;

            // the longer since the last TNT, the likelier a count of 0 becomes
            int count = 0;

            // Bands by spawnCount: up to 2 gives 1 to 3, 3 and 4 give 0 to 3, 5 gives 0 to 2, 6
            // gives 0 or 1. At 7 or more count stays 0, so from then on every segment takes the
            // TNT branch.
            if (spawnCount <= 2) {
                count = MathUtils.random(1, 3);

            } else if (spawnCount < 5) {
                count = MathUtils.random(0, 3);

            } else if (spawnCount < 6) {
                count = MathUtils.random(0, 2);

            } else if (spawnCount < 7) {
                count = MathUtils.random(0, 1);

            }

            switch (count) {
                case 0:
                    // Only one TNT at a time: if any exists, a plain obstacle is placed instead
                    // and spawnCount is not reset.
                    if (ObstaclePool.getInstance().getTnts().size > 0) {
                        ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                                zombieLevel, 1, 0,
                                MathUtils.random(enterX, leaveX));
                    } else {
                        // The TNT goes at a random X in the strip, on a lane from index 2 to
                        // length - 3 of Barrier.lanePositions, jittered by up to 15 scaled pixels.
                        float ramdomX = MathUtils.random(enterX, leaveX);

                        ObstaclePool.getInstance().obtainTnt(zombieLevel,
                                ramdomX,
                                Barrier.lanePositions[MathUtils.random(2,
                                        Barrier.lanePositions.length - 3)]
                                        + MathUtils.random(-15, 15) * RGame.SCALE_FACTOR
                        );
                        // Placing a TNT also spawns a boss if progress is within 1 of the next
                        // third, or within 2 of timeLimit for the last, without advancing
                        // killCount. With timeLimit 30 and killCount 0, an elapsed of 9 qualifies.
                        spawnCount = 0;
                        if (killCount == 0 && elapsed + 1 >= timeLimit / 3) {
                            if (missionPhase > 1) {
                                spawnBoss();
                            }

                        } else if (killCount == 1 && elapsed + 1 >= 2 * timeLimit / 3) {
                            if (missionPhase != 2) {
                                spawnBoss();
                            }

                        } else if (killCount == 2 && elapsed + 2 >= timeLimit) {
                            if (missionPhase > 1) {
                                spawnBoss();
                            }
                        }
                    }
                    break;
                // count is not the number of obstacles: 1 and 3 both place one, and 2 places two
                // on either side of a 240-pixel gap around mid.
                case 1:
                case 3:
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(enterX, leaveX));
                    break;
                default:
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(enterX, mid - 120 * RGame.SCALE_FACTOR));
                    ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                            zombieLevel, 1, 0,
                            MathUtils.random(mid + 120 * RGame.SCALE_FACTOR, leaveX));
                    break;
            }

        }

        // Goal reached: the helicopter appears 200 scaled pixels ahead of the camera focus at a
        // random height of 225 to 275 scaled pixels, and the scene bound moves 1.75 half widths
        // past it.
        if (elapsed >= timeLimit) {
            endingSprite = HelicopterPool.getInstance().obtain();
            float x = scene.getFocusX() + 200 * RGame.SCALE_FACTOR;
            endingSprite.showAt(x,
                    MathUtils.random(225, 275) * RGame.SCALE_FACTOR);
            timeLeft = 1.75f * RGame.CAMERA_WIDTH;
            scene.moveForward(x + 1.75f * RGame.CAMERA_HALF_WIDTH);
            // killCount 3 ends the fraction checks below; this branch is tested first on every
            // later call.
            killCount = 3;

            return 3;
        }

        // These steps only advance killCount and report 1 or 2; in this method bosses come only
        // from TNT placement, and there is no four-fifths step.
        if (killCount == 0 && elapsed >= timeLimit / 3) {
            ++killCount;
            return 1;

        } else if (killCount == 1 && elapsed >= 2 * timeLimit / 3) {
            ++killCount;
            return 2;

        }

        return 0;
    }

    @Override
    public void onTimerTick(float delta) {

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

        // endingSprite is null until the goal, so boarding cannot start earlier. Touching the
        // player turns off pause and input, stops and hides the player, and sends an active
        // spawner to the helicopter.
        if (!attached && endingSprite != null && endingSprite.collidesWithZombie(player)) {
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

        // Completion is reported from the flyAway callback; this branch stays true on later ticks.
        if (detached && attached) {
            ZombiePool.getInstance().removeActor(spawner);
            ZombiePool.getInstance().removeActor(player);
            spawnDone = true;
            endingSprite.flyAway(new ResultCallback2() {

                @Override
                public void onResult(Object object) {
                    scene.onStageComplete(WaveMissionHandler.this);
                }
            });
            setPhase(PHASE_ZOMBIES);
        }

        // Runs on every tick that is not a defeat.
        onSpawning(delta);
    }

    @Override
    public String getName() {
        return formatTime(missionId3);
    }

    @Override
    public void onSpawning(float dt) {

        if (phase == PHASE_ENRAGE) {

            checkTimer += dt;

            if (checkTimer > checkInterval) {

                // A TNT blocks the check unless the first TNT in the pool's list is more than 1.25
                // screens ahead of the player, which is 1000 pixels with CAMERA_WIDTH 800.
                boolean clear = true;
                Array<Barrier> barriers = ObstaclePool.getInstance().getTnts();
                if (barriers.size != 0) {
                    float playerX = player.getX();
                    Barrier nearest = barriers.get(0);
                    if (nearest.getAnchorX() - playerX > 1.25f * RGame.CAMERA_WIDTH) {
                        clear = true;

                    } else {
                        clear = false;
                    }
                }
                // lastX updates only when the check is not blocked, so the next measured speed
                // spans every blocked interval.
                if (clear) {
                    float playerX = player.getX();
                    float speed = playerX - lastX;

                    lastX = playerX;

                    // Forward movement of less than 2.5 screens, before 90 percent of timeLimit,
                    // tells the listener true.
                    if (speed > 0 && speed < RGame.CAMERA_WIDTH * 2.5f
                            && elapsed < timeLimit * 0.9f) {
                        if (listener != null) {
                            listener.onVisibilityChanged(true);
                        }
                    }
                }
                // The timer resets after every check, blocked or not.
                checkTimer = 0f;
            }
        }

        super.onSpawning(dt);
    }

    @Override
    public void resetMissionState() {
        super.resetMissionState();
        segmentIndex = 0;
        spawnCount = 0;
        // Clears spawnDone, which the ending and defeat paths set.
        spawnDone = false;

        // Half the time, one obstacle goes on the first screen, between its middle and 100 scaled
        // pixels before its edge.
        if (MathUtils.randomBoolean()) {
            ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                    zombieLevel, 1, 0,
                    MathUtils.random(RGame.CAMERA_HALF_WIDTH,
                            RGame.CAMERA_WIDTH - 100 * RGame.SCALE_FACTOR));
        }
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
        // Every event counts, whatever param is. Enrage is checked each time, and the message
        // shows both values truncated to int, with no spaces around the slash.
        elapsed += amount;

        checkEnrage();

        listener.onMessage((int) elapsed + "/" + (int) timeLimit);
    }

}
