/*
 * Moves a tiled sprite each frame through a PhysicsHandler registered on the sprite itself, and
 * tests it against other shapes by polygon overlap. Its collision polygon is either set explicitly
 * with setVertices or built lazily, on the first getSceneVertices call, as the sprite's bounding
 * rectangle. collidesWith turns both shapes into scene-space vertex arrays and passes them to
 * ShapeCollisionChecker. Hiding the sprite also pauses its updates and zeroes its velocity, so a
 * hidden sprite neither moves nor collides.
 */
package com.zensarel.game.fw.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

/**
 * Tiled sprite with a physics handler and polygon collision detection
 * 
 *
 */
public class PhysicsTiledSprite extends TiledSprite
{

	private float[] vertices;

	private float[] sceneVertices;

	protected PhysicsHandler physicsHandler;

	public PhysicsTiledSprite(ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject)
	{
		// The sprite starts at (-500, -500) and keeps that position until a caller moves it.
		super(-500, -500, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		// Registering the handler lets its velocity and acceleration be applied on every update of
		// this entity.
		registerUpdateHandler(physicsHandler);
	}

	public PhysicsTiledSprite(ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(-500, -500, pTiledTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
	}

	/**
	 * Get vertices of this sprite in scene coordinates
	 * 
	 * @return A float array contains vertices.
	 */
	public float[] getSceneVertices()
	{
		// The default polygon is built once, from the width and height at the first call, so a
		// later resize does not change it.
		if (vertices == null)
		{
			vertices = new float[8];
			sceneVertices = new float[8];

			float pWidth = this.getWidth();
			float pHeight = this.getHeight();
			// The corners go around the rectangle in order: (0,0), (w,0), (w,h), (0,h).
			vertices[0] = 0;
			vertices[1] = 0;
			vertices[2] = pWidth;
			vertices[3] = 0;
			vertices[4] = pWidth;
			vertices[5] = pHeight;
			vertices[6] = 0;
			vertices[7] = pHeight;
		}

		int size = vertices.length;
		// The local vertices are copied into the reused sceneVertices buffer, so the returned
		// array is overwritten by the next call and callers must not keep it.
		for (int i = 0; i < size; ++i)
			sceneVertices[i] = vertices[i];

		// A horizontal flip mirrors every x value across the width: with a width of 64, x = 10
		// becomes 54.
		if (this.isFlippedHorizontal())
		{
			for (int i = 0; i < size; i += 2)
				sceneVertices[i] = this.getWidth() - sceneVertices[i];
		}

		// The transformation writes scene coordinates into the same array in place.
		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	/**
	 * Set vertices of this sprite for collision detection
	 * 
	 * @param pVertices
	 *            local vertex coordinates as x, y pairs
	 */
	public void setVertices(float[] pVertices)
	{
		// The array is kept by reference as x, y pairs, so later edits by the caller change the
		// polygon. Calling this before getSceneVertices also stops the default rectangle from
		// being built.
		vertices = pVertices;
		sceneVertices = new float[vertices.length];
	}

	@Override
	public boolean collidesWith(IShape pOtherShape)
	{
		// A hidden sprite never reports a collision, whatever the other shape is.
		if (!this.isVisible())
		{
			return false;
		}

		float[] vertices = this.getSceneVertices();
		if (vertices.length == 0)
		{
			return false;
		}

		float[] otherVertices;

		// Each physics sprite type in this package supplies its own possibly non-rectangular
		// polygon. Any other RectangularShape falls back to its four corners.
		if (pOtherShape instanceof PhysicsAnimatedSprite)
		{
			otherVertices = ((PhysicsAnimatedSprite) pOtherShape)
					.getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsSprite)
		{
			otherVertices = ((PhysicsSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsTiledSprite)
		{
			otherVertices = ((PhysicsTiledSprite) pOtherShape)
					.getSceneVertices();
		}
		else if (pOtherShape instanceof RectangularShape)
		{
			final RectangularShape pOtherRectangularShape = (RectangularShape) pOtherShape;
			otherVertices = new float[8];
			RectangularShapeCollisionChecker.fillVertices(
					pOtherRectangularShape, otherVertices);
		}
		else
		{
			// Shapes that are neither physics sprites nor rectangular are treated as never
			// colliding.
			return false;
		}

		if (otherVertices.length == 0)
		{
			return false;
		}

		// The vertex counts are half the array lengths, because each vertex takes two floats.
		return ShapeCollisionChecker.checkCollision(vertices,
				vertices.length / 2, otherVertices, otherVertices.length / 2);
	}

	@Override
	public void setVisible(boolean pVisible)
	{
		if (pVisible)
		{
			// Clearing the ignore flag lets update handlers, the physics handler among them, run
			// again.
			setIgnoreUpdate(false);
			super.setVisible(true);
		}
		else
		{
			setIgnoreUpdate(true);
			super.setVisible(false);
			// Velocity is zeroed so the sprite does not resume its old motion when shown again.
			// Acceleration is left as it was.
			physicsHandler.setVelocity(0);
		}
	}

	/**
	 * Set velocity of this sprite.
	 * 
	 * @param pVelocityX
	 *            velocity of the x axis
	 * @param pVelocityY
	 *            velocity of the y axis
	 */
	public void setVelocity(float pVelocityX, float pVelocityY)
	{
		// Velocity is only passed to the handler. Unlike the other physics sprites, this class
		// keeps no copy of it in a field.
		physicsHandler.setVelocity(pVelocityX, pVelocityY);
	}

}
