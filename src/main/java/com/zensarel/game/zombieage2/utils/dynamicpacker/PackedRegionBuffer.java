/*
 * Holds a single quad as four vertices of interleaved x, y, u, v floats, rewritten for each region
 * by updateVertices and updateTextureCoordinates. Each update marks the buffer dirty so the new
 * data is sent on the next bind. The vertex order (0,0), (0,h), (w,0), (w,h) makes a rectangle
 * when drawn as a triangle strip.
 */
package com.zensarel.game.zombieage2.utils.dynamicpacker;

import android.opengl.GLES20;

import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributesBuilder;

public class PackedRegionBuffer extends HighPerformanceVertexBufferObject
{
	private static final int VERTEX_COUNT = 4;
	/**
	 * Offsets inside one vertex: 0 is x, 1 is y, 2 is u and 3 is v. Vertex k starts at 4k, hence
	 * the +4, +8 and +12 below.
	 */
	private static final int INDEX_0 = 0;
	private static final int INDEX_1 = 1;
	private static final int INDEX_2 = 2;
	private static final int INDEX_3 = 3;

	/**
	 * Two floats of position followed by two floats of texture coordinates, matching the
	 * four-float stride used above.
	 */
	public static final VertexBufferObjectAttributes ATTRIBUTES = new VertexBufferObjectAttributesBuilder(2).add(ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION, 2, GLES20.GL_FLOAT, false).add(
			ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES_LOCATION, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES, 2, GLES20.GL_FLOAT, false).build();

	public PackedRegionBuffer(VertexBufferObjectManager vertexBufferObjectManager, DrawType drawType, boolean autoDispose)
	{
		// 4 floats per vertex: x, y, u, v
		super(vertexBufferObjectManager, 4 * VERTEX_COUNT, drawType, autoDispose, ATTRIBUTES);
	}

	public void updateTextureCoordinates(ITextureRegion region)
	{
		final float[] data = mBufferData;
		final float u = region.getU();
		final float u2 = region.getU2();
		final float v = region.getV();
		final float v2 = region.getV2();

		// For a rotated region the coordinates turn with the quad: (0,0) gets (u2,v), (0,h) gets
		// (u,v), (w,0) gets (u2,v2) and (w,h) gets (u,v2).
		if (region.isRotated())
		{
			data[INDEX_2] = u2;
			data[INDEX_3] = v;
			data[INDEX_2 + 4] = u;
			data[INDEX_3 + 4] = v;
			data[INDEX_2 + 8] = u2;
			data[INDEX_3 + 8] = v2;
			data[INDEX_2 + 12] = u;
			data[INDEX_3 + 12] = v2;
		}
		else
		{
			// Unrotated regions map straight across: the left edge uses u, the right edge u2, the
			// top v and the bottom v2.
			data[INDEX_2] = u;
			data[INDEX_3] = v;
			data[INDEX_2 + 4] = u;
			data[INDEX_3 + 4] = v2;
			data[INDEX_2 + 8] = u2;
			data[INDEX_3 + 8] = v;
			data[INDEX_2 + 12] = u2;
			data[INDEX_3 + 12] = v2;
		}
		this.setDirtyOnHardware();
	}

	public void updateVertices(ITextureRegion region, float scale)
	{
		final float[] data = mBufferData;
		// Size is divided by the scale, e.g. a 64-unit-wide region at scale 2 gives a quad 32
		// units wide. This matches the slot size worked out in DynamicTextureLibrary.pack.
		float width = region.getWidth() / scale;
		float height = region.getHeight() / scale;

		data[INDEX_0] = 0;
		data[INDEX_1] = 0;
		data[INDEX_0 + 4] = 0;
		data[INDEX_1 + 4] = height;
		data[INDEX_0 + 8] = width;
		data[INDEX_1 + 8] = 0;
		data[INDEX_0 + 12] = width;
		data[INDEX_1 + 12] = height;
		this.setDirtyOnHardware();
	}
}
