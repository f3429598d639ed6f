/*
 * Runs a timed race: onSpawning adds each frame's dt to elapsed. getMissionType seeds obstacles
 * one screen ahead as the player crosses each screen edge and announces the remaining whole units
 * through formatTime when they change. At one third, two thirds and four fifths of timeLimit it
 * advances killCount and may spawn a boss. When elapsed reaches timeLimit a helicopter appears
 * ahead of the focus point. onTimerTick then hides the player on contact, waits for the spawner or
 * for the helicopter to be ready, and completes the stage after it flies away, or at once after
 * onBossDefeated.
 */
package com.zensarel.game.zombieage2.handler.mission;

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
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

public class MissionRaceAlt extends BaseMissionHandler
{

    /**
     * Set only when time runs out in getMissionType; onTimerTick relies on it outside the defeat
     * branch.
     */
    private HelicopterSprite finishFlag;

    /**
     * Screens already seeded; counted from x 0, since this variant keeps no start position.
     */
    private int segmentIndex;

    /**
     * Last whole remaining value announced; getName formats it, so it shows the time left at the
     * last change.
     */
    private int lastDistance;

    public MissionRaceAlt() {
        super(0);
    }

    @Override
    public void setScene(GameScene scene) {
        player = scene.getPlayer();
        super.setScene(scene);
    }

    @Override
    public void onSpawnBoss() {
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
        defeated = true;
        setPhase(PHASE_TIMER);
    }

    @Override
    public int getProgress(float... args) {
        return 0;
    }

    public void onPrepare() {
    }

    @Override
    public int getMissionType() {
        final float x = player.getX();

        // Once the player is past the left edge of screen k, screen k+1 is seeded, shrunk by 150
        // scaled pixels on each side. On a coin flip it gets either one obstacle anywhere or two
        // obstacles leaving 240 scaled pixels clear around its center.
        if (x > segmentIndex * RGame.CAMERA_WIDTH) {
            ++segmentIndex;
            final float pXStart = RGame.CAMERA_WIDTH * segmentIndex + RGame.SCALE_FACTOR * 150f;
            final float pXEnd = RGame.CAMERA_WIDTH * (segmentIndex + 1) - RGame.SCALE_FACTOR * 150f;
            final float centerXPart = (pXStart + pXEnd) * 0.5f;
            if (MathUtils.randomBoolean()) {
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                        zombieLevel, 1, 0, MathUtils.random(pXStart, pXEnd));
            } else {
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                        zombieLevel, 1, 0, MathUtils.random(pXStart, centerXPart - RGame.SCALE_FACTOR * 120f));
                ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8),
                        zombieLevel, 1, 0, MathUtils.random(centerXPart + RGame.SCALE_FACTOR * 120f, pXEnd));
            }
        }


        // elapsed is time here, advanced in onSpawning, so this fires once timeLimit worth of dt
        // has summed; setting killCount to 3 stops the stage checks below.
        if (elapsed >= timeLimit) {// win condition
            finishFlag = HelicopterPool.getInstance().obtain();

            final float newX = scene.getFocusX() + RGame.SCALE_FACTOR * 200f;
            finishFlag.showAt(newX, MathUtils.random(225, 275) * RGame.SCALE_FACTOR);
            timeLeft = RGame.CAMERA_WIDTH * 1.75f;

            scene.moveForward(newX + RGame.CAMERA_HALF_WIDTH * 1.75f);

            killCount = 3;
            return 3;
        } else {
            // Truncates toward zero, so e.g. 12.7 left gives 12, and the message fires only when
            // that whole number changes.
            int newDistance = (int) (timeLimit - elapsed);
            if (newDistance != lastDistance) {
                lastDistance = newDistance;
                if (listener != null) {
                    listener.onMessage(formatTime(newDistance));
                }
            }
        }

        // Each call handles at most one stage because it returns. At one third a boss spawns only
        // when missionPhase is above 1, and at two thirds unless missionPhase is exactly 2.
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

        // At four fifths one more boss may spawn, and killCount moves past the stages.
        if (killCount == 2 && elapsed >= (4f * timeLimit / 5f)) {
            ++killCount;
            if (missionPhase > 1) {
                spawnBoss();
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
    public String getName() {
        return BaseMissionHandler.formatTime(lastDistance);
    }

    @Override
    public void onSurviveTick(float dt) {
    }

    @Override
    public void onTimerTick(float dt) {
        // Exits before finishFlag is used, since it is assigned only when time runs out; both
        // actors are hidden and the stage completes immediately.
        if (defeated) {
			if(spawner != null) {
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
        // On first contact the player is stopped, switched to idle, then hidden, and pause and
        // input are locked; an active spawner is steered to the helicopter's target.
        if (!hooked && finishFlag.collidesWithZombie(player)) {
            hooked = true;
            scene.setPauseEnabled(false);
            player.setVelocity(0, 0);
            scene.setInputEnabled(false);
            player.playIdle();
            player.setVisible(false);
            player.setState(Hero.STATE_HIDDEN);
            
            ZombiePool.getInstance().removeActor(player);

            if (!released && spawner != null && ActorPool.getInstance().hasActive()) {
                spawner.setTarget(finishFlag.getTargetX(), finishFlag.getTargetY());
                spawner.setState(Hero.STATE_HIDDEN);
            }
        }
        // Release follows when ActorPool has nothing active, the helicopter is ready, or the
        // spawner reaches it; since hooked is already set, the block below runs in the same tick.
        if (hooked && !released
                && (!ActorPool.getInstance().hasActive() || finishFlag.isReady()
                || finishFlag.collidesWithZombie(spawner))) {
            released = true;
            
            if(spawner != null) {
				spawner.setState(Hero.STATE_HIDDEN);
				ZombiePool.getInstance().removeActor(spawner);
				spawner.setVisible(false);
			}
        }
        if (released && hooked) {
			ZombiePool.getInstance().removeActor(spawner);
            ZombiePool.getInstance().removeActor(player);

            spawnDone = true;

            // Stage completion waits for the fly-away callback, while the phase moves to
            // PHASE_ZOMBIES straight away.
            finishFlag.flyAway(new ResultCallback2() {

                @Override
                public void onResult(Object result) {
                    scene.onStageComplete(MissionRaceAlt.this);
                }
            });
            setPhase(PHASE_ZOMBIES);
        }

        this.onSpawning(dt);
    }

    @Override
    public void onSpawning(float dt) {
        // Time accumulates on every call, whatever the phase. The Go check runs only during
        // PHASE_ENRAGE, once per checkInterval, and fires when the player moved forward less than
        // 2.5 camera widths and under 90% of the time has passed. checkEnrage sees the updated
        // elapsed.
        elapsed += dt;
        if (phase == PHASE_ENRAGE && (checkTimer += dt) > checkInterval) {
            final float x = player.getX();
            final float stepDistance = x - lastX;
            lastX = x;
            if (stepDistance > 0 && stepDistance < RGame.CAMERA_WIDTH * 2.5f && elapsed < timeLimit * 0.9f) {
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            }
            checkTimer = 0;
        }
        checkEnrage();
        super.onSpawning(dt);
    }

    @Override
    public void resetMissionState() {
        super.resetMissionState();

        // Only the segment counter is cleared here; half the time the first screen gets an
        // obstacle between its middle and 100 scaled pixels before its right edge.
        segmentIndex = 0;
        if (MathUtils.randomBoolean()) {
            ObstaclePool.getInstance().spawnObstacle(MathUtils.random(0, 8), zombieLevel, 1, 0,
                    MathUtils.random(RGame.CAMERA_HALF_WIDTH, RGame.CAMERA_WIDTH - RGame.SCALE_FACTOR * 100f));
        }
    }
}
