/*
 * Flies an animated sprite through AndEngine's PhysicsHandler. Each frame until finished, it sets
 * alight any living, unburnt zombie lying across a horizontal line from the target point to the
 * sprite's centre. Motion is the sum of a base velocity and an extra velocity, so either part can
 * change without losing the other. setAttack reloads the attack values and clears both parts, and
 * setFinished stops the hit checks.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.pool.ZombiePool;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Projectile extends AnimatedSprite {
    protected PhysicsHandler physics;
    private float velocityX;
    private float velocityY;
    private int unusedIndex;
    protected float accelerationX;
    protected float accelerationY;
    protected float extraVelocityX;
    protected float extraVelocityY;
    protected boolean finished;
    private int attackType;
    private float damage;
    private int stunTime;
    private float targetY;
    private float targetX;

    public Projectile(ITiledTextureRegion tR, VertexBufferObjectManager vbo) {
        super(0, 0, tR, vbo);
        // The handler is registered on the sprite itself, so the velocity and acceleration set
        // below move it every frame. animate cycles the frames every 100 ms.
        physics = new PhysicsHandler(this);
        registerUpdateHandler(physics);
        animate(100);
    }

    public float getVelocityX() {
        return extraVelocityX + velocityX;
    }

    public float getVelocityY() {
        return extraVelocityY + velocityY;
    }

    public void setAcceleration(float aX, float aY) {
        accelerationX = aX;
        accelerationY = aY;
        physics.setAcceleration(aX, aY);
    }

    public void setVelocity(float vX, float vY) {
        velocityX = vX;
        velocityY = vY;
        // The handler always receives the sum of base and extra velocity, so the two parts can be
        // set independently.
        physics.setVelocity(getVelocityX(), getVelocityY());
    }

    public void setTarget(float x, float y) {
        targetY = y;
        targetX = x;
    }

    public void setAttack(int type, float damage, int stun) {
        attackType = type;
        this.damage = damage;
        stunTime = stun;
        // The stored velocities are zeroed here, so a setVelocity made earlier no longer shows in
        // getVelocityX or getVelocityY.
        velocityY = velocityX = extraVelocityY = extraVelocityX = 0;
        finished = false;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (finished) {
            return;
        }

        Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
        for (Zombie zombie : zombies) {
            // Burning zombies are skipped, which keeps a zombie from being ignited again on each
            // later frame while it burns.
            if (!zombie.isDead() && !zombie.isBurning()) {

                if (canHit(zombie)) {
                    float distToZombie = targetX - zombie.getX();
                    // Direction is -1 when the target lies to the right of the zombie's x and 1
                    // otherwise. For example, targetX 300 and zombie x 250 give 50, so -1.
                    zombie.ignite(attackType, stunTime, damage, distToZombie > 0 ? -1
                            : 1);
                }
            }
        }

    }

    private boolean canHit(Zombie zombie) {

        // A negative targetY turns hits off.
        if (targetY < 0) {
            return false;
        } else {
            // The segment runs at height targetY from targetX to the sprite's horizontal centre,
            // with a padding of 20.
            return zombie.intersectsSegment(targetX, targetY, getX()
                    + getWidth() * 0.5f, targetY, 20);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finish) {
        finished = finish;
    }

    public void addVelocity(float x, float y) {
        // These replace the previous extra velocity rather than adding to it, so two calls with 10
        // leave 10.
        extraVelocityX = x;
        extraVelocityY = y;
        physics.setVelocity(getVelocityX(), getVelocityY());
    }

    public void onImpact(int unusedIndex) {

    }

    /**
     * What a projectile burns (the zombies).
     */
    public interface HitReceiver {
        boolean isDead();

        boolean isBurning();

        void ignite(int damage, int tickDamage, float duration, int direction);

        boolean intersectsSegment(float x1, float y1, float x2, float y2, float padding);
    }
}
