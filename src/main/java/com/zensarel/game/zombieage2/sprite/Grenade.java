/*
 * Moves a thrown grenade along a spinning arc, lets it bounce on a ground line, and blows it up
 * either on its last bounce or when, after landing once, it touches an active zombie. launch sets
 * the arc from a throw point and direction, and loadConfig copies damage and splash from the gun.
 * onManagedUpdate drives the motion each frame until explode reports the blast to the listener and
 * the sprite is handed back to SExplosivePool. halt stops all motion by zeroing speed.
 */
package com.zensarel.game.zombieage2.sprite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.actor.Zombie;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.sprite.RocketSprite.RocketListener;
import weapons.BaseGun;
import weapons.FlashBomb;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Grenade extends RegionSwapSprite {
    private float velocityX;
    private float velocityY;
    private float speed;
    private int direction;
    private float angle;
    float rotation;
    private float spin;
    private float startX;
    private float startY;
    private float groundY;
    private float elapsedTime;
    private int bounceCount;
    private int maxBounces;

    private int damage;
    private int type;
    /**
     * Above zero only for gun type 5, where it picks the smoke explosion and is also passed on to
     * the listener.
     */
    private float splashRadius;
    private RocketListener listener;

    public Grenade(ITextureRegion region, VertexBufferObjectManager vbo) {
        super(0, 0, region, vbo);
    }

    public void explode() {
        if (splashRadius > 0) {
            ExplosionPool.getInstance().obtainSmokeExplosion(mX + getWidth() * 0.5f, mY + getHeight(),
                    mZIndex + 1);
        } else {
            ExplosionPool.getInstance().obtainExp(true, 1.2f, mX + getWidth() * 0.5f, mY + getHeight(),
                    mZIndex + 1);
        }

        if (listener != null) {
            // The blast reach scales with SCALE_FACTOR, and the point passed is the sprite's
            // bottom centre, where it meets the ground.
            float radius = 250 * RGame.SCALE_FACTOR;
            listener.onExplode(damage, mX + mWidth * 0.5f, mY + mHeight, radius, 0, splashRadius, false);
        }

    }

    public void halt() {
        speed = 0;
    }

    public void launch(float x, float y, boolean right, float groundY) {
        y -= 10 * RGame.SCALE_FACTOR;
        setPosition(x, y);
        // When facing left, the start point shifts left by the sprite width, so the arc begins
        // from the sprite's other edge.
        startX = x - (right ? 0 : mWidth);
        startY = y;
        setRotation(0);
        setFlippedHorizontal(right);
        direction = right ? 1 : -1;
        // Angle and speed both carry the sign of direction, so sin(-a) times -s stays positive.
        // Vertical velocity therefore points up for either throw side, while horizontal velocity
        // follows the side.
        angle = MathUtils.random(50, 60) * direction;

        if (MissionManager.getInstance().getCurrent().getID() == 3) {
            speed = MathUtils.random(400, 450) * direction * RGame.SCALE_FACTOR;
            velocityX = speed * MathUtils.cosDeg(angle);
        } else {
            speed = MathUtils.random(350, 400) * direction * RGame.SCALE_FACTOR;
            // Outside mission 3 the throw is slower and its horizontal reach is cut to two thirds.
            // Later bounces use the full cosine.
            velocityX = speed * MathUtils.cosDeg(angle) * 2 / 3;
        }

        velocityY = speed * MathUtils.sinDeg(angle);
        this.groundY = groundY;
        spin = direction * MathUtils.random(360, 720) * RGame.SCALE_FACTOR;
        rotation = 0;
        elapsedTime = 0;
        bounceCount = 0;
        // MathUtils.random(1, 2) includes both ends, so the grenade touches the ground two or
        // three times and explodes on the last touch.
        maxBounces = MathUtils.random(1, 2);
    }

    public void loadConfig(BaseGun gun) {
        damage = gun.getDamageForType();
        type = gun.getGunId();

        if (type == 5) {
            splashRadius = ((FlashBomb) gun).getLevelValue();
        } else {
            splashRadius = 0;
        }
    }

    public void setListener(RocketListener l) {
        listener = l;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Zero speed, set by halt or left over from before any launch, freezes the grenade: it no
        // longer moves, bounces or checks zombies.
        if (speed == 0) {
            return;
        }

        rotation += spin * pSecondsElapsed;
        setRotation(rotation);

        // ballistic arc from the last launch or bounce point
        elapsedTime += pSecondsElapsed;
        float x = startX + velocityX * elapsedTime;
        // Screen y grows downward, so the upward velocity is subtracted and the
        // 400*SCALE_FACTOR*t² term pulls the grenade back down. At scale 1, speed 400 and angle 55
        // give vy≈328, reaching an apex about 67 px up after about 0.41 s.
        float y = startY - velocityY * elapsedTime + 400 * RGame.SCALE_FACTOR * elapsedTime
                * elapsedTime;
        setPosition(x, y);

        if (y > groundY) {
            bounceCount++;
            if (bounceCount > maxBounces) {
                explode();
                SExplosivePool.getInstance().freeMain(this);
                return;
            } else {
                if (bounceCount == 1) {
                    SoundPlayer.play(23);
                }

                // Each bounce halves speed and spin and restarts the arc from the landing point at
                // the launch angle, so each hop is lower than the one before.
                speed /= 2;
                spin /= 2;

                velocityX = speed * MathUtils.cosDeg(angle);
                velocityY = speed * MathUtils.sinDeg(angle);
                elapsedTime = 0;
                startX = x;
                // The arc step can leave the sprite below groundY, so it is snapped back onto the
                // ground line.
                setY(groundY);
                startY = groundY;
            }
        }

        // Zombie contact counts only after the first landing. A 50*SCALE_FACTOR segment ending at
        // the sprite centre, padded by 20*SCALE_FACTOR, is tested against each zombie; the first
        // hit explodes and frees the grenade and ends the loop.
        if (bounceCount > 0) {
            Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
            for (int i = 0, n = zombies.size; i < n; i++) {
                float hitX = getX() + getWidth() * 0.5f;
                hitX -= 50 * RGame.SCALE_FACTOR;
                float hitY = getY() + getHeight() * 0.5f;
                if (zombies.get(i).intersectsSegment(hitX, hitY, hitX + 50 * RGame.SCALE_FACTOR, hitY,
                        20 * RGame.SCALE_FACTOR)) {
                    explode();
                    SExplosivePool.getInstance().freeMain(this);
                    break;
                }
            }
        }
    }

}
