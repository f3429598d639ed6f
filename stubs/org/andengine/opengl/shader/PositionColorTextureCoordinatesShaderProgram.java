// Stand-in for AndEngine's (GLES2) PositionColorTextureCoordinatesShaderProgram: the shared shader for vertices with position, colour and texture coordinates (source kept, never compiled).
package org.andengine.opengl.shader;

public class PositionColorTextureCoordinatesShaderProgram extends ShaderProgram {
	private static PositionColorTextureCoordinatesShaderProgram INSTANCE;

	private PositionColorTextureCoordinatesShaderProgram() {
		super("attribute vec4 a_position; attribute vec4 a_color; attribute vec2 a_textureCoordinates; varying vec4 v_color; varying vec2 v_textureCoordinates; uniform mat4 u_modelViewProjectionMatrix; void main() { v_color = a_color; v_textureCoordinates = a_textureCoordinates; gl_Position = u_modelViewProjectionMatrix * a_position; }",
				"precision lowp float; uniform sampler2D u_texture_0; varying vec4 v_color; varying mediump vec2 v_textureCoordinates; void main() { gl_FragColor = v_color * texture2D(u_texture_0, v_textureCoordinates); }");
	}

	public static PositionColorTextureCoordinatesShaderProgram getInstance() {
		if (PositionColorTextureCoordinatesShaderProgram.INSTANCE == null) {
			PositionColorTextureCoordinatesShaderProgram.INSTANCE = new PositionColorTextureCoordinatesShaderProgram();
		}
		return PositionColorTextureCoordinatesShaderProgram.INSTANCE;
	}
}
