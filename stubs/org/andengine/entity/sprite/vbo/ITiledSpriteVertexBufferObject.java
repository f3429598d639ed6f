// Stand-in for AndEngine's (GLES2) ITiledSpriteVertexBufferObject: the buffer a TiledSprite writes into (one quad per tile).
package org.andengine.entity.sprite.vbo;

public interface ITiledSpriteVertexBufferObject extends ISpriteVertexBufferObject {
}
