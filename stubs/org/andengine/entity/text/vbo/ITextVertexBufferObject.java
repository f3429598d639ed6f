// Stand-in for AndEngine's (GLES2) ITextVertexBufferObject: the buffer a Text writes its glyph quads into.
package org.andengine.entity.text.vbo;

import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.IVertexBufferObject;

public interface ITextVertexBufferObject extends IVertexBufferObject {
	public void onUpdateColor(final Text pText);
	public void onUpdateVertices(final Text pText);
}
