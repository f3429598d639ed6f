// Stand-in for AndEngine's (GLES2) BitmapTextureFormat: the pixel format of a bitmap texture.
package org.andengine.opengl.texture.bitmap;

import org.andengine.opengl.texture.PixelFormat;

public enum BitmapTextureFormat {
	RGBA_8888(PixelFormat.RGBA_8888), RGB_565(PixelFormat.RGB_565), RGBA_4444(PixelFormat.RGBA_4444), A_8(PixelFormat.A_8);

	private final PixelFormat mPixelFormat;

	private BitmapTextureFormat(final PixelFormat pPixelFormat) {
		this.mPixelFormat = pPixelFormat;
	}

	public PixelFormat getPixelFormat() {
		return this.mPixelFormat;
	}
}
