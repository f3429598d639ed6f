// Stand-in for AndEngine's (GLES2) ISpriteVertexBufferObject: the buffer a Sprite writes its corners, colour and
// texture coordinates into.
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.IVertexBufferObject;

public interface ISpriteVertexBufferObject extends IVertexBufferObject {
	public void onUpdateColor(final Sprite pSprite);
	public void onUpdateVertices(final Sprite pSprite);
	public void onUpdateTextureCoordinates(final Sprite pSprite);
}
