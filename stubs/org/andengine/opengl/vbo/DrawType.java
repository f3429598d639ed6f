// Stand-in for AndEngine's (GLES2) DrawType: the usage hint of a vertex buffer, kept as data.
package org.andengine.opengl.vbo;

public enum DrawType {
	STATIC, DYNAMIC;
}
