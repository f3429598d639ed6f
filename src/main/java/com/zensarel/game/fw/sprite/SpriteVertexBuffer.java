/*
 * A static vertex buffer that ignores the sprite update callbacks and changes only through
 * writeVertices. That method takes parallel x and y arrays measured from the region's origin,
 * writes five floats per vertex (x, y, packed white color, u, v), and marks the buffer for upload.
 * The texture coordinates come from the positions, so each vertex samples the texel under it.
 */
package com.zensarel.game.fw.sprite;

import android.opengl.GLES20;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributesBuilder;
import org.andengine.util.color.Color;

public class SpriteVertexBuffer extends HighPerformanceVertexBufferObject implements ISpriteVertexBufferObject {

	/**
	 * The stride is five floats, because the four color bytes are packed into one float slot that
	 * matches the normalized unsigned-byte color attribute.
	 */
	private static final int VERTEX_SIZE = 5;
	private static final int OFFSET_X = 0;
	private static final int OFFSET_Y = 1;
	private static final int OFFSET_COLOR = 2;
	private static final int OFFSET_TEXTURE_U = 3;
	private static final int OFFSET_TEXTURE_V = 4;

	// attribute locations: position 0, color 1, texture coordinates 3
	public static final VertexBufferObjectAttributes ATTRIBUTES = new VertexBufferObjectAttributesBuilder(3)
			.add(0, "a_position", 2, GLES20.GL_FLOAT, false)
			.add(1, "a_color", 4, GLES20.GL_UNSIGNED_BYTE, true)
			.add(3, "a_textureCoordinates", 2, GLES20.GL_FLOAT, false).build();

	/**
	 * Static vertex buffer with auto dispose, each vertex holding position,
	 * packed color and texture coordinates.
	 * 
	 * @param pVertexBufferObjectManager
	 * @param pVertices
	 *            - The maximum count of vertices that this buffer can hold.
	 */
	public SpriteVertexBuffer(final VertexBufferObjectManager pVertexBufferObjectManager, final int pVertices) {
		// true turns on auto dispose, as the javadoc says.
		super(pVertexBufferObjectManager, pVertices, DrawType.STATIC, true, SpriteVertexBuffer.ATTRIBUTES);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdateVertices(Sprite pSprite) {
		// nothing to do here
	}

	/**
	 * All three sprite callbacks are empty, so a sprite's size, color or region change never
	 * reaches this buffer.
	 */
	@Override
	public void onUpdateColor(Sprite pSprite) {
		// nothing to do here
	}

	@Override
	public void onUpdateTextureCoordinates(Sprite pSprite) {
		// nothing to do here
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected static void fillVertices(float[] pVerticesX, float[] pVerticesY, ITextureRegion pTextureRegion, float[] pBufferData) {
		// w and h are the whole texture's size times the region scale; each u and v is divided by
		// them to get a 0–1 coordinate.
		float w = pTextureRegion.getTexture().getWidth() * pTextureRegion.getScale();
		float h = pTextureRegion.getTexture().getHeight() * pTextureRegion.getScale();
		// pVerticesY must be at least as long as pVerticesX, and pBufferData must hold at least
		// five floats per vertex.
		for (int i = 0; i < pVerticesX.length; i++) {
			final int vertexIndex = i * SpriteVertexBuffer.VERTEX_SIZE;
			pBufferData[vertexIndex + SpriteVertexBuffer.OFFSET_X] = pVerticesX[i];
			pBufferData[vertexIndex + SpriteVertexBuffer.OFFSET_Y] = pVerticesY[i];
			pBufferData[vertexIndex + SpriteVertexBuffer.OFFSET_COLOR] = Color.WHITE_ABGR_PACKED_FLOAT;
			// With the region at textureX 64, scale 1 and a texture 256 wide, vertex x 32 gives u
			// = (32 + 64) / 256 = 0.375.
			pBufferData[vertexIndex + SpriteVertexBuffer.OFFSET_TEXTURE_U] = (pVerticesX[i] + pTextureRegion.getTextureX() * pTextureRegion.getScale()) / w;
			pBufferData[vertexIndex + SpriteVertexBuffer.OFFSET_TEXTURE_V] = (pVerticesY[i] + pTextureRegion.getTextureY() * pTextureRegion.getScale()) / h;
		}
	}

	public void writeVertices(float[] pVerticesX, float[] pVerticesY, ITextureRegion pTextureRegion) {
		SpriteVertexBuffer.fillVertices(pVerticesX, pVerticesY, pTextureRegion, this.mBufferData);
		// This marks the buffer so the new data is sent to the GPU when the buffer is next bound.
		setDirtyOnHardware();
	}
}
