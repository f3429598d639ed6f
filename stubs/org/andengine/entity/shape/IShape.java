// Stand-in for AndEngine's (GLES2) IShape: an entity with geometry (touch area, collision) and a vertex buffer.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.vbo.IVertexBufferObject;

public interface IShape extends IEntity, ITouchArea {
	public boolean collidesWith(final IShape pOtherShape);

	public IVertexBufferObject getVertexBufferObject();
}
