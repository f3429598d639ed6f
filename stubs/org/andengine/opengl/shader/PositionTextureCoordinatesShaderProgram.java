// Stand-in for AndEngine's (GLES2) PositionTextureCoordinatesShaderProgram: the shared shader for vertices with position and texture coordinates (source kept, never compiled).
package org.andengine.opengl.shader;

public class PositionTextureCoordinatesShaderProgram extends ShaderProgram {
	private static PositionTextureCoordinatesShaderProgram INSTANCE;

	private PositionTextureCoordinatesShaderProgram() {
		super("attribute vec4 a_position; attribute vec2 a_textureCoordinates; varying vec2 v_textureCoordinates; uniform mat4 u_modelViewProjectionMatrix; void main() { v_textureCoordinates = a_textureCoordinates; gl_Position = u_modelViewProjectionMatrix * a_position; }",
				"precision lowp float; uniform sampler2D u_texture_0; varying mediump vec2 v_textureCoordinates; void main() { gl_FragColor = texture2D(u_texture_0, v_textureCoordinates); }");
	}

	public static PositionTextureCoordinatesShaderProgram getInstance() {
		if (PositionTextureCoordinatesShaderProgram.INSTANCE == null) {
			PositionTextureCoordinatesShaderProgram.INSTANCE = new PositionTextureCoordinatesShaderProgram();
		}
		return PositionTextureCoordinatesShaderProgram.INSTANCE;
	}
}
