// Stand-in for AndEngine's (GLES2) VertexBufferObjectAttributes: the attributes of one vertex and its stride in bytes,
// as data.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
	final int mStride;
	final VertexBufferObjectAttribute[] mVertexBufferObjectAttributes;

	public VertexBufferObjectAttributes(final int pStride, final VertexBufferObjectAttribute... pVertexBufferObjectAttributes) {
		this.mStride = pStride;
		this.mVertexBufferObjectAttributes = pVertexBufferObjectAttributes;
	}
}
