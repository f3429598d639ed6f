/*
 * Runs a full-screen shower of falling coins from a fixed pool of animated sprites built once in
 * the constructor. show() scatters every coin just above the screen and makes the shower visible,
 * and each frame moves every coin by its own velocity and sends it back to the top once it leaves
 * the sides or bottom. The visible flag gates only drawing, so coins keep moving and recycling
 * while hidden.
 */
package com.zensarel.game.zombieage2.slotmachine;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinShower extends Entity {

    private TiledTextureRegion coinRegion;
    private Array<Coin> coins;

    private boolean visible;

    private final static int coinCount = 120;

    public CoinShower() {
        ITextureRegion[] regs = new ITextureRegion[4];
        for (int i = 0; i < regs.length; i++) {
            regs[i] = TextureUtils.getRegion("coin" + i + ".png");
        }

        // All four frames are tied to the first region's texture, so the coin images are expected
        // to share that one texture; frame order is coin0 to coin3.
        coinRegion = new TiledTextureRegion(regs[0].getTexture(), regs);

        coins = new Array<Coin>();

        final VertexBufferObjectManager vbo = RGame.vbo;

        for (int i = 0; i < coinCount; i++) {
            coins.add(new Coin(coinRegion, vbo));
        }
    }

    public void hide() {
        visible = false;
    }

    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        if (!visible) {
            return;
        }

        // Alpha blending is set once around the whole pool, which is why each coin switches its
        // own blending off in its constructor.
        pGLState.enableBlend();
        pGLState.blendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        for (int i = 0; i < coins.size; i++) {
            coins.get(i).onDraw(pGLState, pCamera);
        }

        pGLState.disableBlend();

    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        for (int i = 0; i < coins.size; i++) {
            coins.get(i).onUpdate(pSecondsElapsed);
        }
    }

    public void show() {
        visible = false;

        for (int i = 0; i < coins.size; i++) {
            coins.get(i).respawn();
        }

        visible = true;
    }

    private class Coin extends AnimatedSprite {

        public float velocityX;
        public float velocityY;

        public Coin(ITiledTextureRegion reg, VertexBufferObjectManager vbo) {
            super(0, 0, reg, vbo);
            mX = -100 * RGame.SCALE_FACTOR;
            mY = RGame.CAMERA_HEIGHT + 100 * RGame.SCALE_FACTOR;

            setBlendingEnabled(false);
        }

        public void respawn() {
            // Angle in degrees 0..180; velocityY is doubled relative to X, e.g. 90 degrees gives
            // (0, 200*scale).
            final float angle = MathUtils.random(180);
            velocityX = MathUtils.cosDeg(angle) * 100 * RGame.SCALE_FACTOR;
            velocityY = MathUtils.sinDeg(angle) * 200 * RGame.SCALE_FACTOR;

            setScale(MathUtils.random(0.5f, 1.0f));

            // x runs from half a width to camera width minus half a width, using the unscaled
            // width; y lies between one height and 100 scaled pixels plus one height above the top
            // edge.
            mX = MathUtils.random(getWidth() * 0.5f, RGame.CAMERA_WIDTH - getWidth() * 0.5f);
            mY = MathUtils.random(-100 * RGame.SCALE_FACTOR - getHeight(), -getHeight());
            // animate() with one number sets each frame's duration in milliseconds, so frames
            // change every 40, 50 or 60 ms.
            animate(MathUtils.random(4, 6) * 10);
        }

        @Override
        protected void onManagedDraw(GLState pGLState, Camera pCamera) {
            // Coins more than one scaled size past any camera edge are skipped, so freshly
            // respawned coins stay undrawn until they near the top.
            if (mX < -getWidthScaled() || mX > RGame.CAMERA_WIDTH + getWidthScaled() || mY > RGame.CAMERA_HEIGHT + getHeightScaled() || mY < -getHeightScaled()) {
                return;
            }

            super.onManagedDraw(pGLState, pCamera);
        }

        @Override
        protected void onManagedUpdate(float pSecondsElapsed) {

            super.onManagedUpdate(pSecondsElapsed);

            // Example: velocityY 200 at scale 1 with 0.016 s elapsed moves the coin 3.2 pixels
            // down this frame.
            mX += velocityX * pSecondsElapsed;
            mY += velocityY * pSecondsElapsed;

            // No top check here: coins spawn above the screen and never move up (velocityY is not
            // negative), so they recycle only off the sides or bottom.
            if (mX < -getWidthScaled() || mX > RGame.CAMERA_WIDTH + getWidthScaled() || mY > RGame.CAMERA_HEIGHT + getHeightScaled()) {
                respawn();
            }

        }
    }
}
