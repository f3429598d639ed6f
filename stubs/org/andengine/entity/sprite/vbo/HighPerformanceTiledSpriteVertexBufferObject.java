// Stand-in for AndEngine's (GLES2) HighPerformanceTiledSpriteVertexBufferObject: one quad per tile of a TiledSprite
// (the drawn one is the current tile's), as floats.
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class HighPerformanceTiledSpriteVertexBufferObject extends HighPerformanceSpriteVertexBufferObject implements ITiledSpriteVertexBufferObject {
	public HighPerformanceTiledSpriteVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		super(pVertexBufferObjectManager, pCapacity, pDrawType, pAutoDispose, pVertexBufferObjectAttributes);
	}

	private int tileCount() {
		return this.mBufferData.length / Sprite.SPRITE_SIZE;
	}

	public void onUpdateColor(final TiledSprite pTiledSprite) {
		final float color = pTiledSprite.getColor().getABGRPackedFloat();
		for (int i = 0; i < this.tileCount(); i++) {
			HighPerformanceSpriteVertexBufferObject.writeColor(this.mBufferData, i * Sprite.SPRITE_SIZE, color);
		}
		this.setDirtyOnHardware();
	}

	public void onUpdateVertices(final TiledSprite pTiledSprite) {
		for (int i = 0; i < this.tileCount(); i++) {
			HighPerformanceSpriteVertexBufferObject.writeVertices(this.mBufferData, i * Sprite.SPRITE_SIZE, 0, 0, pTiledSprite.getWidth(), pTiledSprite.getHeight());
		}
		this.setDirtyOnHardware();
	}

	public void onUpdateTextureCoordinates(final TiledSprite pTiledSprite) {
		final ITiledTextureRegion region = pTiledSprite.getTiledTextureRegion();
		if (region == null) {
			return;
		}
		for (int i = 0; i < Math.min(this.tileCount(), region.getTileCount()); i++) {
			HighPerformanceSpriteVertexBufferObject.writeTextureCoordinates(this.mBufferData, i * Sprite.SPRITE_SIZE, region.getTextureRegion(i), pTiledSprite.isFlippedHorizontal(), pTiledSprite.isFlippedVertical());
		}
		this.setDirtyOnHardware();
	}

	@Override
	public void onUpdateColor(final Sprite pSprite) {
		if (pSprite instanceof TiledSprite) {
			this.onUpdateColor((TiledSprite) pSprite);
		} else {
			super.onUpdateColor(pSprite);
		}
	}

	@Override
	public void onUpdateVertices(final Sprite pSprite) {
		if (pSprite instanceof TiledSprite) {
			this.onUpdateVertices((TiledSprite) pSprite);
		} else {
			super.onUpdateVertices(pSprite);
		}
	}

	@Override
	public void onUpdateTextureCoordinates(final Sprite pSprite) {
		if (pSprite instanceof TiledSprite) {
			this.onUpdateTextureCoordinates((TiledSprite) pSprite);
		} else {
			super.onUpdateTextureCoordinates(pSprite);
		}
	}
}
