/*
 * Rebuilds the sprite batch on every managed update: after the normal update, each child is drawn
 * into the batch without visibility or culling checks, and then the batch is submitted.
 */
package com.zensarel.game.fw.sprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.list.SmartList;

public class BatchSpriteGroup extends SpriteGroup {

	public BatchSpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTexture, pCapacity, pVertexBufferObjectManager);
	}

	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final SmartList<IEntity> entities = mChildren;
		if (entities != null) {
			for (int i = 0, size = entities.size(); i < size; i++) {
				// Every child must be a Sprite; any other entity added to this group throws a
				// ClassCastException here.
				Sprite sprite = ((Sprite) entities.get(i));
				drawWithoutChecks(sprite);
			}
			submit();
		}
	}

	@Override
	protected boolean onUpdateSpriteBatch() {
		// The batch is filled in onManagedUpdate instead, so this hook adds nothing.
		return false;
	}
}
