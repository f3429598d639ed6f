// Stand-in for AndEngine's (GLES2) ShaderProgram: keeps its vertex and fragment shader source and whether it has
// been "compiled" (at its first bind); compiling and binding make no GL call.
package org.andengine.opengl.shader;

import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	protected final String mVertexShaderSource;
	protected final String mFragmentShaderSource;
	protected boolean mCompiled;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		this.mCompiled = true;
	}

	public void unbind(final GLState pGLState) {
	}
}
