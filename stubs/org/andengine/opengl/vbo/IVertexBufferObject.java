// Stand-in for AndEngine's (GLES2) IVertexBufferObject: a buffer of vertex data; binding and drawing make no GL call.
package org.andengine.opengl.vbo;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.util.GLState;

public interface IVertexBufferObject {
	public VertexBufferObjectManager getVertexBufferObjectManager();
	public boolean isAutoDispose();
	public void bind(final GLState pGLState, final ShaderProgram pShaderProgram);
	public void unbind(final GLState pGLState, final ShaderProgram pShaderProgram);
	public void draw(final int pPrimitiveType, final int pCount);
	public void draw(final int pPrimitiveType, final int pOffset, final int pCount);
	public boolean isDisposed();
	public void dispose();
}
