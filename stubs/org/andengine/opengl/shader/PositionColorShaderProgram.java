// Stand-in for AndEngine's (GLES2) PositionColorShaderProgram: the shared shader for vertices with position and colour (source kept, never compiled).
package org.andengine.opengl.shader;

public class PositionColorShaderProgram extends ShaderProgram {
	private static PositionColorShaderProgram INSTANCE;

	private PositionColorShaderProgram() {
		super("attribute vec4 a_position; attribute vec4 a_color; varying vec4 v_color; uniform mat4 u_modelViewProjectionMatrix; void main() { v_color = a_color; gl_Position = u_modelViewProjectionMatrix * a_position; }",
				"precision lowp float; varying vec4 v_color; void main() { gl_FragColor = v_color; }");
	}

	public static PositionColorShaderProgram getInstance() {
		if (PositionColorShaderProgram.INSTANCE == null) {
			PositionColorShaderProgram.INSTANCE = new PositionColorShaderProgram();
		}
		return PositionColorShaderProgram.INSTANCE;
	}
}
