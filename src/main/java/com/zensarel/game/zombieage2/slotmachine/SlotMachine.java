/*
 * Draws and drives a three-reel slot machine. spin() takes one landing symbol per reel from the
 * generator and starts the reels with staggered timings, and onManagedUpdate() steps them, counts
 * stops and hands the generator's SpinResult to the listener once all three have stopped. Drawing
 * puts a frame behind each reel, clips the strips to the frame window and lays glass on top;
 * load() must run before the first draw.
 */
package com.zensarel.game.zombieage2.slotmachine;

import android.opengl.GLES20;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.SoundPlayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;

public class SlotMachine extends Entity {
    
    private Reel[]                reels;
    private Sprite[]              symbolSprites;
    private Sprite                frame;
    private Sprite                glassFrame;
    
    private int                   stopCount;

    protected static int          symbolSize          = 99;
    protected static int          reelSpacing         = 99 + 22;

    private SlotGenerator         generator;
    private Callback<SpinResult>  resultListener;

    private int                   offsetY;
    private int                   reelHeight;

    private int                   offsetX;
    private int                   reelWidth;

    public SlotMachine() {
        float factor = RGame.SCALE_FACTOR;
        // Sizes are static and scaled before any Reel is built, since Reel reads symbolSize when
        // constructed; at scale 1.5 symbolSize is 148 and reelSpacing is (int)(148 + 33) = 181.
        reelSpacing = (int) ((symbolSize = (int) (99 * factor)) + factor * 22);

        reels = new Reel[3];
        for (int i = 0; i < reels.length; i++) {
            reels[i] = new Reel();
        }

        offsetY = 0;

        offsetX = 0;
        reelWidth = reels.length * reelSpacing;
        reelHeight = (int) (221 * RGame.SCALE_FACTOR);

        generator = new SlotGenerator();
    }

    public void drawSymbol(int symbolId, GLState glState, Camera camera) {
        // symbolId is a symbol value 0 to 4, indexing the sprites made in load().
        symbolSprites[symbolId].onDraw(glState, camera);
    }

    public boolean isSpinning() {
        for (int i = 0; i < reels.length; i++) {
            if (!reels[i].isIdle()) {
                return true;
            }
        }
        return false;
    }

    public void load() {
        final VertexBufferObjectManager vbo = RGame.vbo;

        glassFrame = new Sprite(0, 0, TextureUtils.getRegion("lucky_frameglass.png"), vbo);
        frame = new Sprite(0, 0, TextureUtils.getRegion("lucky_frame1.png"), vbo);

        symbolSprites = new Sprite[5];
        for (int i = 0; i < symbolSprites.length; i++) {
            symbolSprites[i] = new Sprite(0, 0, TextureUtils.getRegion("i_" + i + ".png"), vbo);
        }

        for (int i = 0; i < reels.length; i++) {
            reels[i].setSymbols(0, 1, 2, 3, 4);
        }

        generator.init();
    }

    public void setResultListener(Callback<SpinResult> resultListener) {
        this.resultListener = resultListener;
    }

    public boolean spin(boolean pay) {
        if (isSpinning()) {
            return false;
        }

        int[] result = generator.generate(pay);

        for (int i = 0; i < reels.length; i++) {
            // Reel i waits i*0.3 s and settles after (i+1)*0.8 s: reel 0 starts at once with 0.8
            // s, reel 1 after 0.3 s with 1.6 s, and reel 2 after 0.6 s with 2.4 s, so later reels
            // stop later.
            reels[i].startSpin(result[i], i * 0.3f, (i + 1) * 0.8f);
        }

        stopCount = 0;
        generator.startSpin();

        return true;
    }

    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        super.onManagedDraw(pGLState, pCamera);

        pGLState.pushModelViewGLMatrix();

        applyTranslation(pGLState);

        for (int i = 0; i < reels.length; i++) {
            frame.onDraw(pGLState, pCamera);
            pGLState.translateModelViewGLMatrixf(reelSpacing, 0, 0);
        }

        pGLState.translateModelViewGLMatrixf(-reelSpacing * reels.length, 0, 0);
        pGLState.translateModelViewGLMatrixf(5.0f, 4.0f, 0);
        
        // sceneCoord is the corner of the reel window, 5 by 4 units into the frame, in scene
        // coordinates.
        float[] sceneCoord = convertLocalToSceneCoordinates(new float[]{5.0f, 4.0f});

        // clip the reels to the window of the frame
        pGLState.enableScissorTest();

        float sx = pCamera.getSurfaceWidth() / pCamera.getWidth();
        float sy = pCamera.getSurfaceHeight() / pCamera.getHeight();

        // glScissor counts y up from the bottom of the surface, so the scene y is flipped against
        // camera height and each value is scaled from camera units to surface pixels; the box
        // covers all three reels.
        GLES20.glScissor((int) ((sceneCoord[0] + offsetX) * sx), (int) ((pCamera.getHeight() - sceneCoord[1] - offsetY - reelHeight) * sy),
                (int) (reelWidth * sx), (int) (reelHeight * sy));

        for (int i = 0; i < reels.length; i++) {
            reels[i].draw(this, pGLState, pCamera);

            pGLState.translateModelViewGLMatrixf(reelSpacing, 0, 0);
        }

        pGLState.disableScissorTest();
        
        // Steps back over the reels and the 5 by 4 shift so the glass lines up with the frames.
        pGLState.translateModelViewGLMatrixf(-reelSpacing * reels.length - 5, -4.0f, 0);

        for (int i = 0; i < reels.length; i++) {
            glassFrame.onDraw(pGLState, pCamera);
            pGLState.translateModelViewGLMatrixf(reelSpacing, 0, 0);
        }

        pGLState.popModelViewGLMatrix();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        for (int i = 0; i < reels.length; i++) {
            // update() is true only on the frame a reel comes to rest, so each reel counts once
            // per spin and the listener fires when the third stops.
            if (reels[i].update(pSecondsElapsed)) {

                SoundPlayer.play(71);
                stopCount++;

                if (stopCount >= reels.length) {
                    SpinResult result = generator.getResult();

                    if (resultListener != null) {
                        resultListener.onCallback(result);
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Reels halted here never report a stop, so no stop sound or listener call follows for
        // that spin.
        for (int i = 0; i < reels.length; i++) {
            reels[i].stop();
        }
    }
}
