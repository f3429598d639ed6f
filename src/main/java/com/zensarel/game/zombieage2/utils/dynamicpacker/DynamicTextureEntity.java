/*
 * A scene entity that owns a DynamicTextureLibrary and, during its draw pass, prepares the
 * library's render texture and redraws the packed regions into it only when flagged. setRegions
 * repacks and flags a redraw. requestRecreate also makes the next draw destroy and rebuild the
 * texture first.
 */
package com.zensarel.game.zombieage2.utils.dynamicpacker;

import com.badlogic.gdx.utils.Array;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.texturepack.TexturePackTextureRegion;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

public class DynamicTextureEntity extends Entity
{
	private boolean needsRebuild = true;
	private boolean needsRecreate = false;
	protected DynamicTextureLibrary library;

	public DynamicTextureEntity(BaseGameActivity baseGame, int width, int height)
	{
		library = new DynamicTextureLibrary(baseGame, width, height);
		needsRebuild = true;
		needsRecreate = false;
	}

	private void drawLibrary(GLState GLState)
	{
		library.draw(GLState);
	}

	public void requestRecreate()
	{
		needsRebuild = true;
		needsRecreate = true;
	}

	public TexturePackTextureRegionLibrary getLibrary()
	{
		return library;
	}

	public void setRegions(final Array<TexturePackTextureRegion> data)
	{
		library.pack(data);
		needsRebuild = true;
	}

	public ITexture getTexture()
	{
		return library.getTexture();
	}

	@Override
	protected void onManagedDraw(GLState pGLState, Camera pCamera)
	{
		// The first draw only initializes the texture. A recreate request is applied on later
		// draws, because a freshly initialized texture needs no rebuild.
		if (!library.getTexture().isInitialized())
		{
			library.getTexture().init(pGLState);
		}
		else if (needsRecreate)
		{
			library.getTexture().destroy(pGLState);
			library.getTexture().init(pGLState);
			needsRecreate = false;
		}
		// The redraw runs after the texture exists so the library can render into it. Clearing the
		// flag limits redrawing to once per change.
		if (needsRebuild)
		{
			drawLibrary(pGLState);
			needsRebuild = false;
		}
	}
}
