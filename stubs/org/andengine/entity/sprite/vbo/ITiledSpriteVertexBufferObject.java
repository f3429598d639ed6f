// Stand-in for AndEngine's (GLES2) ITiledSpriteVertexBufferObject: the buffer a TiledSprite writes into (one quad per tile).
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.TiledSprite;

public interface ITiledSpriteVertexBufferObject extends ISpriteVertexBufferObject {
	public void onUpdateColor(final TiledSprite pTiledSprite);
	public void onUpdateVertices(final TiledSprite pTiledSprite);
	public void onUpdateTextureCoordinates(final TiledSprite pTiledSprite);
}
