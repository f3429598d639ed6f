/*
 * Draws a sprite clipped to a fraction of its quad along one edge, using a triangle fan of four
 * corners. setProgress resets the corners to the full rectangle and pulls the chosen edge in by
 * the progress fraction. In reverse direction it also shifts the sprite from its original
 * position. The corners are then written to the vertex buffer, and draw renders vertexCount of
 * them.
 */
package com.zensarel.game.fw.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.opengl.GLES20;

/**
 * 
 * Sprite that shows only a part of its texture, according to a progress value
 * 
 *
 */
public class ProgressSprite extends Sprite
{
	public static final int EDGE_LEFT = 1;

	public static final int EDGE_RIGHT = 2;

	public static final int EDGE_TOP = 0;

	public static final int EDGE_BOTTOM = 3;

	public static final int DIRECTION_FORWARD = 0;

	public static final int DIRECTION_REVERSE = 1;

	private int vertexCount = 4;

	private float originX, originY;

	protected int edge;

	private float progress;

	private int reverse;

	private float[] xs;

	private float[] ys;

	public ProgressSprite(float pX, float pY, ITextureRegion pTextureRegion, int pEdge, int direction,
			final VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(0, 0, pTextureRegion,
				new SpriteVertexBuffer(pVertexBufferObjectManager, 100),
				PositionColorTextureCoordinatesShaderProgram.getInstance());

		// The rotation center is set to the middle of the full quad, not of the visible part.
		setRotationCenter(getWidth() * 0.5f, getHeight() * 0.5f);
		xs = new float[4];
		ys = new float[4];
		edge = pEdge;
		// The origin is kept because reverse mode recomputes the position from it on every
		// progress change.
		originX = pX;
		originY = pY;
		setPosition(pX, pY);

		// initial progress
		progress = 0.0f;
		// Progress starts at 0, so a first setProgress(0) returns early and writes nothing to the
		// buffer.
		reverse = direction;
	}
	
	private void resetVertices() 
	{
		xs[0] = 0.0f;
		// The corners go around the quad in order: (0,0), (w,0), (w,h), (0,h). That order is what
		// the triangle fan in draw needs.
		xs[1] = xs[2] = mWidth;
		xs[3] = 0.0f;
		
		ys[0] = ys[1] = 0.0f;
		ys[2] = ys[3] = mHeight;
	}

	private void uploadVertices(final float[] xs, final float[] ys) 
	{
		vertexCount = xs.length;

		SpriteVertexBuffer tmpSpriteVertexBuffer = (SpriteVertexBuffer) this.getVertexBufferObject();
		tmpSpriteVertexBuffer.writeVertices(xs, ys, this.getTextureRegion());
	}

	public void setEdge(int pEdge)
	{
		// A new edge is not applied until the next setProgress call with a different amount.
		edge = pEdge;
	}

	@Override
	protected void draw(GLState pGLState, Camera pCamera)
	{
		/* The actual drawing of the rectangle. triangleFan optimization. */
		mSpriteVertexBufferObject.draw(GLES20.GL_TRIANGLE_FAN, vertexCount);
	}

	/**
	 * Change progress percent
	 * 
	 * @param amount
	 *            amount progress (from 0.0f to 1.0f)
	 */
	public void setProgress(float amount)
	{
		// This comparison runs before clamping, so a value above 1 is processed again even when
		// progress is already 1.
		if (progress == amount)
		{
			return;
		}

		if (amount > 1.0f)
		{
			amount = 1.0f;
		}
		
		progress = amount;
		
		final float chagedWidth = mWidth * amount;
		final float chagedHeight = mHeight * amount;

		this.resetVertices();
		switch (edge)
		{
			case EDGE_LEFT:
				// Example: with mWidth 200 and amount 0.25, forward mode moves the left corners to
				// x = 150, so the strip from 150 to 200 is drawn. Reverse mode moves the right
				// corners to 50 and shifts the sprite right by 150.
				if (reverse == DIRECTION_FORWARD)
				{
					xs[0] = xs[3] = mWidth - chagedWidth;
				}
				else
				{
					xs[1] = xs[2] = chagedWidth;
					setX(originX + mWidth - chagedWidth);
				}

				break;
			case EDGE_RIGHT:
				if (reverse == DIRECTION_FORWARD)
				{
					xs[1] = xs[2] = chagedWidth;
				}
				else
				{
					xs[0] = xs[3] = mWidth - chagedWidth;
					setX(originX - mWidth + chagedWidth);
				}

				break;
			case EDGE_TOP:
				if (reverse == DIRECTION_FORWARD)
				{
					ys[0] = ys[1] = mHeight - chagedHeight;
				}
				else
				{
					ys[2] = ys[3] = chagedHeight;
					setY(originY + mHeight - chagedHeight);
				}

				break;
			case EDGE_BOTTOM:
				if (reverse == DIRECTION_FORWARD)
				{
					ys[2] = ys[3] = chagedHeight;
				}
				else
				{
					ys[0] = ys[1] = mHeight - chagedHeight;
					setY(originY - mHeight + chagedHeight);
				}
				// An edge value that matches no case leaves the full rectangle from resetVertices.
				break;
		}

		this.uploadVertices(xs, ys);
	}

	public float getProgress() 
	{
		return progress;
	}
}
