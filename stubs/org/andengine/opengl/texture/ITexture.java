// Stand-in for AndEngine's (GLES2) ITexture: a texture's size, options and loaded state; loading uploads nothing.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public interface ITexture {
	public int getWidth();
	public int getHeight();
	public TextureOptions getTextureOptions();
	public boolean isLoadedToHardware();
	public void load();
	public void load(final GLState pGLState);
	public void unload();
	public void bind(final GLState pGLState);
}
