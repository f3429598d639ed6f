/*
 * Clips the drawing of child entities to a rectangle using the OpenGL scissor test. The bounds x,
 * y, width and height are kept in camera units relative to the entity's scene origin.
 * onManagedDraw converts them to surface pixels, sets glScissor, draws through drawContent, then
 * restores the previous scissor state and matrix. align() can rewrite the bounds from a scale
 * factor and a content size, but only while alignState is ALIGN_TOP.
 */
package com.zensarel.game.fw.ui;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

/**
 * Clip the child entities like clipping on scissor test
 * 
 */
public class ClipAlignEntity extends Entity
{
    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOTTOM = ALIGN_TOP + 1;
    /**
     * The values overlap: ALIGN_LEFT equals ALIGN_TOP and ALIGN_RIGHT equals ALIGN_BOTTOM, so
     * align() reads 0 to 3 through its four cases only.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = ALIGN_LEFT + 1;
    public static final int ALIGN_CENTER = ALIGN_LEFT + 2;
    public static final int ALIGN_FILL = ALIGN_LEFT + 3;

    protected int x;
    protected int y;
    protected int width;
    protected int height;

    /**
     * The default of 1 selects the ALIGN_BOTTOM branch in align().
     */
    protected int alignment = 1;
    private int alignState = ALIGN_TOP;

    public ClipAlignEntity(int x, int y, int width, int height)
    {
        this.setBounds(x, y, width, height);
    }

    /**
     * Hook called between the scissor setup and its restore, so anything an override draws here is
     * clipped too.
     */
    protected void drawContent(final GLState pGLState, final Camera pCamera)
    {
        // Draw all children normally
        super.onManagedDraw(pGLState, pCamera);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }
    
    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setAlignState(int align)
    {
        alignState = align;
    }

    /**
     * Worked example: scaleFactor 0.5 with content 200x100 gives scaled 100x50, and ALIGN_TOP
     * yields x=0, y=50, width=200, height=50. An alignment outside 0..3, or an alignState other
     * than ALIGN_TOP, leaves the bounds unchanged.
     */
    public void align(final float scaleFactor, final int contentWidth, final int contentHeight)
    {
        // The int cast truncates toward zero, so 0.33 * 100 gives 33.
        final int scaledWidth = (int) (contentWidth * scaleFactor);
        final int scaledHeight = (int) (contentHeight * scaleFactor);

        switch (alignment)
        {
        case ALIGN_TOP:
            if (alignState == ALIGN_TOP)
            {
                x = 0;
                y = contentHeight - scaledHeight;
                width = contentWidth;
                height = scaledHeight;
            }
            break;
        case ALIGN_BOTTOM:
            if (alignState == ALIGN_TOP)
            {
                x = contentWidth - scaledWidth;
                y = 0;
                width = scaledWidth;
                height = contentHeight;
            }
            break;
        case ALIGN_CENTER:
            if (alignState == ALIGN_TOP)
            {
                x = 0;
                y = 0;
                width = scaledWidth;
                height = contentHeight;
            }
            break;
        case ALIGN_FILL:
            if (alignState == ALIGN_TOP)
            {
                x = 0;
                y = 0;
                width = contentWidth;
                height = scaledHeight;
            }
            break;
        }
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setClipX(int x)
    {
        this.x = x;
    }

    @Override
    protected void onManagedDraw(final GLState pGLState, final Camera pCamera)
    {
        pGLState.pushModelViewGLMatrix();
        // enableScissorTest returns the earlier enabled state, which is restored after drawing so
        // enclosing clips keep working.
        final boolean scissorEnabled = pGLState.enableScissorTest();

        final float[] worldCoords = convertLocalToSceneCoordinates(0, 0);
        // Surface pixels per camera unit on each axis; glScissor needs pixels.
        final float scaleX = pCamera.getSurfaceWidth() / pCamera.getWidth();
        final float scaleY = pCamera.getSurfaceHeight() / pCamera.getHeight();

        final int x = (int) ((worldCoords[0] + this.x) * scaleX);
        // glScissor measures y from the bottom edge, so the top-down position is flipped. Example:
        // camera height 480, world y 100, this.y 0 and height 200 give 180 camera units before
        // scaling.
        final int y = (int) ((pCamera.getHeight() - worldCoords[1] - this.y - height) * scaleY);
        final int width = (int) (this.width * scaleX);
        final int height = (int) (this.height * scaleY);
        GLES20.glScissor(x, y, width, height);

        this.drawContent(pGLState, pCamera);

        // The pushed matrix and the scissor flag are undone in reverse order of setup.
        pGLState.setScissorTestEnabled(scissorEnabled);
        pGLState.popModelViewGLMatrix();
    }
}
