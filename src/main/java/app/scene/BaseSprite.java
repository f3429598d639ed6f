/*
 * Abstract sprite placed at the origin, uncolored, which subclasses extend to implement Showable's
 * show and hide. onSceneAttached is an empty hook that subclasses may override.
 */
package app.scene;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseSprite extends UncoloredSprite implements Showable {

	public BaseSprite(ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
	}

	public void onSceneAttached(Scene scene) {

	}
}
