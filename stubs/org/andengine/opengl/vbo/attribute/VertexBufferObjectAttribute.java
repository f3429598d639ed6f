// Stand-in for AndEngine's (GLES2) VertexBufferObjectAttribute: one vertex attribute (location, name, size, type,
// normalized, byte offset), as data.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttribute {
	final int mLocation;
	final String mName;
	final int mSize;
	final int mType;
	final boolean mNormalized;
	final int mOffset;

	public VertexBufferObjectAttribute(final int pLocation, final String pName, final int pSize, final int pType, final boolean pNormalized, final int pOffset) {
		this.mLocation = pLocation;
		this.mName = pName;
		this.mSize = pSize;
		this.mType = pType;
		this.mNormalized = pNormalized;
		this.mOffset = pOffset;
	}
}
