/*
 * Rocks a sprite back and forth about its local point (0, height) by flipping its rotation between
 * 0 and 20 degrees every 0.2 s while swinging is on.
 */
package com.zensarel.game.zombieage2.sprite;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SwingSprite extends UncoloredSprite {
    
    private boolean tilted;

    public SwingSprite(float pX, float pY, ITextureRegion pTextureRegion,
        VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }
    
    public void setSwinging(boolean swinging) {
        if (swinging) {
            setRotationCenter(0, getHeight());
            // Clearing all update handlers first stops a second call from stacking another timer,
            // but it also drops any other handler on this sprite.
            clearUpdateHandlers();
            registerUpdateHandler(new TimerHandler(0.2f, true, new ITimerCallback() {
                
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    // The first tick sets tilted to true and the rotation to 0, so one full swing
                    // takes 0.4 s.
                    tilted = !tilted;
                    
                    if (tilted) {
                        setRotation(0);
                    } else {
                        setRotation(20);
                    }
                }
            }));
            
        } else {
            // Turning swinging off leaves the sprite at whichever angle the last tick set.
            clearUpdateHandlers();
        }
    }
}
