// Stand-in for AndEngine's (GLES2) PixelFormat: the pixel formats of textures, as names.
package org.andengine.opengl.texture;

public enum PixelFormat {
	RGBA_4444, RGBA_8888, RGB_565, A_8;
}
