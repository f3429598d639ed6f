// Stand-in for AndEngine's (GLES2) ITextureRegion: a rectangle of a texture with its scale and rotation flag.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public float getTextureX();
	public float getTextureY();
	public float getWidth();
	public float getHeight();
	public float getU();
	public float getU2();
	public float getV();
	public float getV2();
	public float getScale();
	public boolean isRotated();
	public ITexture getTexture();
	public ITextureRegion deepCopy();
}
