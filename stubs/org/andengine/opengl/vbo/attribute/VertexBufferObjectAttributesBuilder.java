// Stand-in for AndEngine's (GLES2) VertexBufferObjectAttributesBuilder: collects attributes, computing each offset and the stride.
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributesBuilder {
	private static final int GL_UNSIGNED_BYTE = 0x1401;

	private final VertexBufferObjectAttribute[] mAttributes;
	private int mIndex;
	private int mOffset;

	public VertexBufferObjectAttributesBuilder(final int pCount) {
		this.mAttributes = new VertexBufferObjectAttribute[pCount];
	}

	public VertexBufferObjectAttributesBuilder add(final int pLocation, final String pName, final int pSize, final int pType, final boolean pNormalized) {
		// Types other than unsigned byte count four bytes per component here; AndEngine's throws
		// on them.
		this.mAttributes[this.mIndex++] = new VertexBufferObjectAttribute(pLocation, pName, pSize, pType, pNormalized, this.mOffset);
		// a packed colour (four unsigned bytes) takes one float's room; every other attribute takes a float per component
		this.mOffset += (pType == GL_UNSIGNED_BYTE) ? 4 : pSize * 4;
		return this;
	}

	public VertexBufferObjectAttributes build() {
		if (this.mIndex != this.mAttributes.length) {
			throw new IllegalStateException("Not enough attributes added: " + this.mIndex + " of " + this.mAttributes.length);
		}
		return new VertexBufferObjectAttributes(this.mOffset, this.mAttributes);
	}
}
