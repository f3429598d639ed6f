// Stand-in for AndEngine's (GLES2) IShape: an entity with geometry (touch area, collision), a vertex buffer and the
// blend constants a renderer would use.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.vbo.IVertexBufferObject;

public interface IShape extends IEntity, ITouchArea {
	public static final int BLENDFUNCTION_SOURCE_DEFAULT = 0x0302; /* GL_SRC_ALPHA */
	public static final int BLENDFUNCTION_DESTINATION_DEFAULT = 0x0303; /* GL_ONE_MINUS_SRC_ALPHA */
	public static final int BLENDFUNCTION_SOURCE_PREMULTIPLYALPHA_DEFAULT = 1; /* GL_ONE */
	public static final int BLENDFUNCTION_DESTINATION_PREMULTIPLYALPHA_DEFAULT = 0x0303; /* GL_ONE_MINUS_SRC_ALPHA */

	public boolean collidesWith(final IShape pOtherShape);

	public IVertexBufferObject getVertexBufferObject();
}
