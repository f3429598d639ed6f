package com.zensarel.game.fw.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

/**
 * Animated sprite with a physics handler and polygon collision detection
 * 
 * 
 */
public class PhysicsAnimatedSprite extends AnimatedSprite {

	private float[] vertices;

	private float[] sceneVertices;

	/**
	 * Local center used by getSceneCenter; it starts as the middle of the sprite and becomes the
	 * vertex average after setVertices.
	 */
	private float[] center = { 0, 0 };

	private float[] sceneCenter = { 0, 0 };

	protected float velocityX;

	protected float velocityY;

	protected float accelerationX;

	protected float accelerationY;

	protected PhysicsHandler physicsHandler;

	protected int collisionGroup;

	public PhysicsAnimatedSprite(ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// The sprite is created off screen at -500,-500 and the physics handler moves it on every
		// update.
		super(-500, -500, pTiledTextureRegion, pVertexBufferObjectManager);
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
	public float[] getSceneVertices() {
		// With no vertices set, the local rectangle corners are built on first use; later size
		// changes do not update them.
		if (vertices == null) {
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

		// Flipping mirrors every x value, at the even indices of the array.
		if (this.isFlippedHorizontal()) {
			for (int i = 0; i < size; i += 2)
				sceneVertices[i] = this.getWidth() - sceneVertices[i];
		}

		// The array is transformed in place and reused, so callers must copy the result before the
		// next call if they need to keep it.
		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	public float[] getSceneCenter() {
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
	public int getCollisionGroup() {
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
	public void setAcceleration(float pAccelerationX, float pAccelerationY) {
		this.accelerationX = pAccelerationX;
		this.accelerationY = pAccelerationY;
		physicsHandler.setAcceleration(accelerationX, accelerationY);
	}

	/**
	 * Set acceleration on the x axis
	 * 
	 * @param pAccelerationX
	 *            value of acceleration
	 */
	public void setAccelerationX(float pAccelerationX) {
		this.accelerationX = pAccelerationX;
		physicsHandler.setAccelerationX(pAccelerationX);
	}

	/**
	 * Set acceleration on the y axis
	 * 
	 * @param pAccelerationY
	 *            value of acceleration
	 */
	public void setAccelerationY(float pAccelerationY) {
		this.accelerationY = pAccelerationY;
		physicsHandler.setAccelerationY(pAccelerationY);
	}

	/**
	 * Set vertices of this sprite for collision detection
	 * 
	 * @param pVertices
	 *            local vertex coordinates as x, y pairs
	 */
	public void setVertices(float[] pVertices) {
		vertices = pVertices;
		int size = pVertices.length;

		// The sums are ints, so fractional coordinates are truncated when added, and the division
		// is integer division too. Example: x values 0,10,10,0 give center 5.
		int centerX = 0;
		int centerY = 0;
		for (int i = 0; i < size / 2; ++i) {
			centerX += vertices[i * 2 + 0];
			centerY += vertices[i * 2 + 1];
		}
		// An empty array divides by zero and throws ArithmeticException.
		center[0] = centerX * 2 / size;
		center[1] = centerY * 2 / size;

		sceneVertices = new float[vertices.length];
	}

	/**
	 * Set collision group of this sprite
	 * 
	 * @param pCollisionGroup
	 *            collision group
	 */
	public void setCollisionGroup(int pCollisionGroup) {
		this.collisionGroup = pCollisionGroup;
	}

	/**
	 * Set velocityX of this sprite
	 * 
	 * @param pVelocityX
	 *            velocity of the x axis
	 */
	public void setVelocityX(float pVelocityX) {
		velocityX = pVelocityX;
		physicsHandler.setVelocityX(pVelocityX);
	}

	/**
	 * Set velocityY of this sprite
	 * 
	 * @param pVelocityY
	 *            velocity of the y axis
	 */
	public void setVelocityY(float pVelocityY) {
		velocityY = pVelocityY;
		physicsHandler.setVelocityY(pVelocityY);
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		if (!this.isVisible()) {
			return false;
		}

		float[] vertices = this.getSceneVertices();
		// An empty vertex array counts as no collision.
		if (vertices.length == 0) {
			return false;
		}

		float[] otherVertices;

		if (pOtherShape instanceof PhysicsAnimatedSprite) {
			otherVertices = ((PhysicsAnimatedSprite) pOtherShape)
					.getSceneVertices();
		} else if (pOtherShape instanceof PhysicsSprite) {
			otherVertices = ((PhysicsSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsTiledSprite) {
			otherVertices = ((PhysicsTiledSprite) pOtherShape)
					.getSceneVertices();
		} else if (pOtherShape instanceof RectangularShape) {
			final RectangularShape pOtherRectangularShape = (RectangularShape) pOtherShape;
			otherVertices = new float[8];
			RectangularShapeCollisionChecker.fillVertices(
					pOtherRectangularShape, otherVertices);
		} else {
			return false;
		}

		if (otherVertices.length == 0) {
			return false;
		}

		// Arrays hold x, y pairs, so the vertex count is half the length.
		return ShapeCollisionChecker.checkCollision(vertices,
				vertices.length / 2, otherVertices, otherVertices.length / 2);
	}

	@Override
	public void setVisible(boolean pVisible) {
		if (pVisible) {
			setIgnoreUpdate(false);
			super.setVisible(true);
		} else {
			// Hiding stops updates and clears velocity, so the sprite does not drift while hidden.
			// Acceleration is kept and applies again once it is shown.
			setIgnoreUpdate(true);
			super.setVisible(false);
			physicsHandler.setVelocity(0);
		}
	}

	public void setVelocity(float pVelocityX, float pVelocityY) {
		velocityX = pVelocityX;
		velocityY = pVelocityY;
		physicsHandler.setVelocity(pVelocityX, pVelocityY);
	}

}
