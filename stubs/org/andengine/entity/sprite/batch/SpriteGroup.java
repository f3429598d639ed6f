// Stand-in for AndEngine's (GLES2) SpriteGroup (with the SpriteBatch members the game calls): a shape that batches
// quads of one texture. draw(...) and drawWithoutChecks(Sprite) queue a quad (its corners transformed as the sprite
// or the given rotation says), submit() makes the queued quads the batch's content; children must be Sprites of the
// batch's texture. The quads are kept as floats in its vertex buffer; nothing is drawn.
package org.andengine.entity.sprite.batch;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class SpriteGroup extends Shape {
	private static final int GL_TRIANGLE_STRIP = 5;

	protected ITexture mTexture;
	protected final int mCapacity;
	protected int mIndex;
	protected int mVertices;
	protected final HighPerformanceVertexBufferObject mSpriteBatchVertexBufferObject;
	private final float[] mCorners = new float[8];
	private final Color mColor = new Color(Color.WHITE);

	public SpriteGroup(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(0, 0, pTexture, pCapacity, pVertexBufferObjectManager);
	}

	public SpriteGroup(final float pX, final float pY, final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, PositionColorTextureCoordinatesShaderProgram.getInstance());
		this.mTexture = pTexture;
		this.mCapacity = pCapacity;
		this.mSpriteBatchVertexBufferObject = new HighPerformanceVertexBufferObject(pVertexBufferObjectManager, pCapacity * Sprite.SPRITE_SIZE, DrawType.DYNAMIC, true, Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT);
		/* the children are drawn as the batch's quads, not one by one */
		this.setChildrenVisible(false);
	}

	public void setTexture(final ITexture pTexture) {
		this.mTexture = pTexture;
	}

	@Override
	public HighPerformanceVertexBufferObject getVertexBufferObject() {
		return this.mSpriteBatchVertexBufferObject;
	}

	/* a batch has no geometry of its own */
	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		return false;
	}

	@Override
	protected void onUpdateVertices() {
		this.mSpriteBatchVertexBufferObject.setDirtyOnHardware();
	}

	/** @throws IllegalArgumentException for a child that is not a Sprite of this batch's texture. */
	@Override
	public void attachChild(final IEntity pEntity) throws IllegalArgumentException {
		if (!(pEntity instanceof Sprite)) {
			throw new IllegalArgumentException("Only sprites can join a SpriteGroup");
		}
		this.assertTexture(((Sprite) pEntity).getTextureRegion());
		super.attachChild(pEntity);
	}

	/** Queues a quad of pWidth x pHeight at pX, pY, turned by pRotation degrees about its centre. */
	public void draw(final ITextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight, final float pRotation, final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.assertCapacity();
		this.assertTexture(pTextureRegion);
		final float[] c = this.mCorners;
		final float halfWidth = pWidth * 0.5f;
		final float halfHeight = pHeight * 0.5f;
		final double radians = Math.toRadians(pRotation);
		final float cos = (float) Math.cos(radians);
		final float sin = (float) Math.sin(radians);
		final float[] local = { -halfWidth, -halfHeight, -halfWidth, halfHeight, halfWidth, -halfHeight, halfWidth, halfHeight };
		for (int i = 0; i < 8; i += 2) {
			c[i] = pX + halfWidth + local[i] * cos - local[i + 1] * sin;
			c[i + 1] = pY + halfHeight + local[i] * sin + local[i + 1] * cos;
		}
		this.mColor.set(pRed, pGreen, pBlue, pAlpha);
		this.add(pTextureRegion, this.mColor.getABGRPackedFloat(), false, false);
	}

	/** Queues the sprite's quad, placed by its position, scale and rotation, in its colour. */
	public void drawWithoutChecks(final Sprite pSprite) {
		final float[] c = this.mCorners;
		final float width = pSprite.getWidth();
		final float height = pSprite.getHeight();
		c[0] = 0; c[1] = 0; c[2] = 0; c[3] = height; c[4] = width; c[5] = 0; c[6] = width; c[7] = height;
		pSprite.getLocalToParentTransformation().transform(c);
		this.add(pSprite.getTextureRegion(), pSprite.getColor().getABGRPackedFloat(), pSprite.isFlippedHorizontal(), pSprite.isFlippedVertical());
	}

	private void add(final ITextureRegion pTextureRegion, final float pPackedColor, final boolean pFlippedHorizontal, final boolean pFlippedVertical) {
		if (this.mIndex >= this.mCapacity) {
			return;
		}
		final float[] data = this.mSpriteBatchVertexBufferObject.getBufferData();
		final int offset = this.mIndex * Sprite.SPRITE_SIZE;
		for (int i = 0; i < Sprite.VERTICES_PER_SPRITE; i++) {
			data[offset + i * Sprite.VERTEX_SIZE + Sprite.VERTEX_INDEX_X] = this.mCorners[2 * i];
			data[offset + i * Sprite.VERTEX_SIZE + Sprite.VERTEX_INDEX_Y] = this.mCorners[2 * i + 1];
		}
		HighPerformanceSpriteVertexBufferObject.writeColor(data, offset, pPackedColor);
		HighPerformanceSpriteVertexBufferObject.writeTextureCoordinates(data, offset, pTextureRegion, pFlippedHorizontal, pFlippedVertical);
		this.mIndex++;
	}

	public void submit() {
		this.mVertices = this.mIndex;
		this.mIndex = 0;
		this.mSpriteBatchVertexBufferObject.setDirtyOnHardware();
	}

	/** Queues every child sprite; returns whether the batch is to be submitted. */
	protected boolean onUpdateSpriteBatch() {
		if (this.mChildren != null) {
			for (int i = 0; i < this.mChildren.size(); i++) {
				this.drawWithoutChecks((Sprite) this.mChildren.get(i));
			}
		}
		return true;
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		if (this.onUpdateSpriteBatch()) {
			this.submit();
		}
		super.onManagedDraw(pGLState, pCamera);
	}

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		this.mTexture.bind(pGLState);
		this.mSpriteBatchVertexBufferObject.bind(pGLState, this.mShaderProgram);
	}

	@Override
	protected void draw(final GLState pGLState, final Camera pCamera) {
		// Each quad here is four strip-ordered corners drawn as one triangle strip; AndEngine's
		// SpriteBatch writes six vertices per quad and draws GL_TRIANGLES, so separate quads stay
		// apart.
		this.mSpriteBatchVertexBufferObject.draw(SpriteGroup.GL_TRIANGLE_STRIP, this.mVertices * Sprite.VERTICES_PER_SPRITE);
	}

	@Override
	protected void postDraw(final GLState pGLState, final Camera pCamera) {
		this.mSpriteBatchVertexBufferObject.unbind(pGLState, this.mShaderProgram);
		super.postDraw(pGLState, pCamera);
	}

	private void assertCapacity() {
		if (this.mIndex >= this.mCapacity) {
			throw new IllegalStateException("SpriteGroup full: " + this.mCapacity + " quads");
		}
	}

	private void assertTexture(final ITextureRegion pTextureRegion) {
		if (pTextureRegion.getTexture() != this.mTexture) {
			throw new IllegalArgumentException("A sprite of another texture than the group's");
		}
	}
}
