// Stand-in for AndEngine's (GLES2) Rectangle: a coloured rectangle; its vertex buffer keeps the four corners
// (x, y, packed colour) as data. Nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.shader.PositionColorShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.IVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributesBuilder;

public class Rectangle extends RectangularShape {
	private static final int VERTEX_SIZE = 3; /* x, y, packed colour */
	private static final VertexBufferObjectAttributes VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT = new VertexBufferObjectAttributesBuilder(2)
			.add(ShaderProgramConstants.ATTRIBUTE_POSITION_LOCATION, ShaderProgramConstants.ATTRIBUTE_POSITION, 2, 0x1406 /* GL_FLOAT */, false)
			.add(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION, ShaderProgramConstants.ATTRIBUTE_COLOR, 4, 0x1401 /* GL_UNSIGNED_BYTE */, true)
			.build();

	protected final HighPerformanceVertexBufferObject mRectangleVertexBufferObject;

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pWidth, pHeight, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(pX, pY, pWidth, pHeight, PositionColorShaderProgram.getInstance());
		this.mRectangleVertexBufferObject = new HighPerformanceVertexBufferObject(pVertexBufferObjectManager, 4 * Rectangle.VERTEX_SIZE, pDrawType, true, Rectangle.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT);
		this.onUpdateVertices();
		this.onUpdateColor();
	}

	@Override
	public IVertexBufferObject getVertexBufferObject() {
		return this.mRectangleVertexBufferObject;
	}

	@Override
	protected void onUpdateVertices() {
		if (this.mRectangleVertexBufferObject == null) {
			return;
		}
		final float[] data = this.mRectangleVertexBufferObject.getBufferData();
		final float[] corners = { 0, 0, 0, this.mHeight, this.mWidth, 0, this.mWidth, this.mHeight };
		for (int i = 0; i < 4; i++) {
			data[i * Rectangle.VERTEX_SIZE] = corners[2 * i];
			data[i * Rectangle.VERTEX_SIZE + 1] = corners[2 * i + 1];
		}
		this.mRectangleVertexBufferObject.setDirtyOnHardware();
	}

	@Override
	protected void onUpdateColor() {
		if (this.mRectangleVertexBufferObject == null) {
			return;
		}
		final float packedColor = this.mColor.getABGRPackedFloat();
		final float[] data = this.mRectangleVertexBufferObject.getBufferData();
		for (int i = 0; i < 4; i++) {
			data[i * Rectangle.VERTEX_SIZE + 2] = packedColor;
		}
		this.mRectangleVertexBufferObject.setDirtyOnHardware();
	}
}
