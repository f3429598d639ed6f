package com.zensarel.game.fw.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

/**
 * Sprite with a physics handler and polygon collision detection
 * 
 */
public class PhysicsSprite extends RegionSwapSprite
{

	private float[] vertices;

	private float[] sceneVertices;

	/**
	 * Local center used by getSceneCenter; it starts as the middle of the sprite and becomes the
	 * vertex average after setVertices.
	 */
	private float[] center =
	{ 0, 0 };

	private float[] sceneCenter =
	{ 0, 0 };

	protected float velocityX;

	protected float velocityY;

	protected float offsetX;

	protected float offsetY;

	protected PhysicsHandler physicsHandler;

	protected int collisionGroup;

	public static final int TYPE_FIRST = 0;

	public static final int TYPE_SECOND = 1;

	public static final int TYPE_THIRD = 2;

	public PhysicsSprite(ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject)
	{
		// The sprite is created off screen at -500,-500 and the physics handler moves it on every
		// update.
		super(-500, -500, pTextureRegion, pSpriteVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
		center[0] = getWidth() * 0.5f;
		center[1] = getHeight() * 0.5f;
	}

	public PhysicsSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
		center[0] = getWidth() * 0.5f;
		center[1] = getHeight() * 0.5f;
	}

	/**
	 * Get vertices of this sprite in scene coordinates
	 * 
	 * @return A float array contains vertices.
	 */
	public float[] getSceneVertices()
	{
		// With no vertices set, the local rectangle corners are built on first use; later size
		// changes do not update them.
		if (vertices == null)
		{
			vertices = new float[8];
			sceneVertices = new float[8];

			float pWidth = this.getWidth();
			float pHeight = this.getHeight();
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
		for (int i = 0; i < size; ++i)
			sceneVertices[i] = vertices[i];

		// Flipping mirrors every x value (the even indices) of the vertex array.
		if (this.isFlippedHorizontal())
		{
			for (int i = 0; i < size; i += 2)
				sceneVertices[i] = this.getWidth() - sceneVertices[i];
		}

		// The array is transformed in place and reused, so callers must copy the result before the
		// next call if they need to keep it.
		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	/**
	 * Get center of this sprite
	 * 
	 * @return A float array contains float 2 numbers of x & y number
	 */
	public float[] getSceneCenter()
	{
		for (int i = 0; i < 2; ++i)
			this.sceneCenter[i] = this.center[i];

		this.getLocalToSceneTransformation().transform(this.sceneCenter);

		return this.sceneCenter;
	}

	/**
	 * Get collision group
	 * 
	 * @return Collision group of this sprite
	 */
	public int getCollisionGroup()
	{
		return this.collisionGroup;
	}

	/**
	 * Set acceleration of the physics of this sprite
	 * 
	 * @param pAccelerationX
	 *            acceleration on the x axis
	 * @param pAccelerationY
	 *            acceleration on the y axis
	 */
	public void setAcceleration(float pAccelerationX, float pAccelerationY)
	{
		physicsHandler.setAcceleration(pAccelerationX, pAccelerationY);
	}

	/**
	 * Set angular velocity of this sprite
	 * 
	 * @param pAngularVelocity
	 *            value of angular velocity
	 */
	public void setAngularVelocity(float pAngularVelocity)
	{
		physicsHandler.setAngularVelocity(pAngularVelocity);
	}

	/**
	 * Set vertices of this sprite for collision detection
	 * 
	 * @param pVertices
	 *            local vertex coordinates as x, y pairs
	 */
	public void setVertices(float[] pVertices)
	{
		vertices = pVertices;
		int size = pVertices.length;

		// The sums are ints, so fractional coordinates are truncated when added, and the division
		// is integer division too. Example: x values 0,10,10,0 give center 5.
		int centerX = 0;
		int centerY = 0;
		for (int i = 0; i < size / 2; ++i)
		{
			centerX += vertices[i * 2 + 0];
			centerY += vertices[i * 2 + 1];
		}
		// An empty array divides by zero and throws ArithmeticException.
		center[0] = centerX * 2 / size;
		center[1] = centerY * 2 / size;

		// A new scene array is allocated to match the vertex count, because getSceneVertices only
		// allocates it on the first default build.
		sceneVertices = new float[vertices.length];
	}

	/**
	 * Set collision group of this sprite
	 * 
	 * @param pCollisionGroup
	 *            collision group
	 */
	public void setCollisionGroup(int pCollisionGroup)
	{
		this.collisionGroup = pCollisionGroup;
	}

	/**
	 * Set velocityX of this sprite
	 * 
	 * @param pVelocityX
	 *            velocity of the x axis
	 */
	public void setVelocityX(float pVelocityX)
	{
		velocityX = pVelocityX;
		physicsHandler.setVelocityX(pVelocityX);
	}

	/**
	 * Set velocityY of this sprite
	 * 
	 * @param pVelocityY
	 *            velocity of the y axis
	 */
	public void setVelocityY(float pVelocityY)
	{
		velocityY = pVelocityY;
		physicsHandler.setVelocityY(pVelocityY);
	}

	@Override
	public boolean collidesWith(IShape pOtherShape)
	{
		if (!this.isVisible())
		{
			return false;
		}

		float[] vertices = this.getSceneVertices();
		// An empty vertex array counts as no collision.
		if (vertices.length == 0)
		{
			return false;
		}

		float[] otherVertices;

		// Other physics sprites give their own scene polygons; any other rectangular shape uses
		// its four transformed corners.
		if (pOtherShape instanceof PhysicsAnimatedSprite)
		{
			otherVertices = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsSprite)
		{
			otherVertices = ((PhysicsSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof PhysicsTiledSprite)
		{
			otherVertices = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		}
		else if (pOtherShape instanceof RectangularShape)
		{
			final RectangularShape pOtherRectangularShape = (RectangularShape) pOtherShape;
			otherVertices = new float[8];
			RectangularShapeCollisionChecker.fillVertices(pOtherRectangularShape, otherVertices);
		}
		else
		{
			return false;
		}

		if (otherVertices.length == 0)
		{
			return false;
		}

		// Arrays hold x, y pairs, so the vertex count is half the length.
		return ShapeCollisionChecker.checkCollision(vertices, vertices.length / 2, otherVertices, otherVertices.length / 2);
	}

	@Override
	public void setVisible(boolean pVisible)
	{
		// Visibility only; unlike the animated and tiled variants, hiding does not pause updates
		// or stop the motion.
		if (pVisible)
		{
			super.setVisible(true);
		}
		else
		{
			super.setVisible(false);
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
		velocityX = pVelocityX;
		velocityY = pVelocityY;
		physicsHandler.setVelocity(pVelocityX, pVelocityY);
	}

}
