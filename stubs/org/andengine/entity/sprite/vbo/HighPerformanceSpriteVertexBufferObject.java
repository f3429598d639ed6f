// Stand-in for AndEngine's (GLES2) HighPerformanceSpriteVertexBufferObject: keeps a sprite's quad as floats
// (x, y, packed colour, u, v per corner, in triangle-strip order), flipped and rotated as the region says.
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class HighPerformanceSpriteVertexBufferObject extends HighPerformanceVertexBufferObject implements ISpriteVertexBufferObject {
	public HighPerformanceSpriteVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		super(pVertexBufferObjectManager, pCapacity, pDrawType, pAutoDispose, pVertexBufferObjectAttributes);
	}

	@Override
	public void onUpdateColor(final Sprite pSprite) {
		HighPerformanceSpriteVertexBufferObject.writeColor(this.mBufferData, 0, pSprite.getColor().getABGRPackedFloat());
		this.setDirtyOnHardware();
	}

	@Override
	public void onUpdateVertices(final Sprite pSprite) {
		HighPerformanceSpriteVertexBufferObject.writeVertices(this.mBufferData, 0, 0, 0, pSprite.getWidth(), pSprite.getHeight());
		this.setDirtyOnHardware();
	}

	@Override
	public void onUpdateTextureCoordinates(final Sprite pSprite) {
		HighPerformanceSpriteVertexBufferObject.writeTextureCoordinates(this.mBufferData, 0, pSprite.getTextureRegion(), pSprite.isFlippedHorizontal(), pSprite.isFlippedVertical());
		this.setDirtyOnHardware();
	}

	/* Corner order: (x1, y1), (x1, y2), (x2, y1), (x2, y2). */
	public static void writeVertices(final float[] pData, final int pOffset, final float pX1, final float pY1, final float pX2, final float pY2) {
		final int stride = Sprite.VERTEX_SIZE;
		pData[pOffset + Sprite.VERTEX_INDEX_X] = pX1;
		pData[pOffset + Sprite.VERTEX_INDEX_Y] = pY1;
		pData[pOffset + stride + Sprite.VERTEX_INDEX_X] = pX1;
		pData[pOffset + stride + Sprite.VERTEX_INDEX_Y] = pY2;
		pData[pOffset + 2 * stride + Sprite.VERTEX_INDEX_X] = pX2;
		pData[pOffset + 2 * stride + Sprite.VERTEX_INDEX_Y] = pY1;
		pData[pOffset + 3 * stride + Sprite.VERTEX_INDEX_X] = pX2;
		pData[pOffset + 3 * stride + Sprite.VERTEX_INDEX_Y] = pY2;
	}

	public static void writeColor(final float[] pData, final int pOffset, final float pPackedColor) {
		for (int i = 0; i < Sprite.VERTICES_PER_SPRITE; i++) {
			pData[pOffset + i * Sprite.VERTEX_SIZE + Sprite.COLOR_INDEX] = pPackedColor;
		}
	}

	public static void writeTextureCoordinates(final float[] pData, final int pOffset, final ITextureRegion pTextureRegion, final boolean pFlippedHorizontal, final boolean pFlippedVertical) {
		// With a null region this stub returns and leaves the old coordinates in place.
		// AndEngine's buffer reads the region's coordinates with no null check, so a null region
		// throws NullPointerException there.
		if (pTextureRegion == null) {
			return;
		}
		final float u = pFlippedHorizontal ? pTextureRegion.getU2() : pTextureRegion.getU();
		final float u2 = pFlippedHorizontal ? pTextureRegion.getU() : pTextureRegion.getU2();
		final float v = pFlippedVertical ? pTextureRegion.getV2() : pTextureRegion.getV();
		final float v2 = pFlippedVertical ? pTextureRegion.getV() : pTextureRegion.getV2();
		final float[] us;
		final float[] vs;
		if (pTextureRegion.isRotated()) {
			us = new float[] { u2, u, u2, u };
			vs = new float[] { v, v, v2, v2 };
		} else {
			us = new float[] { u, u, u2, u2 };
			vs = new float[] { v, v2, v, v2 };
		}
		for (int i = 0; i < Sprite.VERTICES_PER_SPRITE; i++) {
			pData[pOffset + i * Sprite.VERTEX_SIZE + Sprite.TEXTURECOORDINATES_INDEX_U] = us[i];
			pData[pOffset + i * Sprite.VERTEX_SIZE + Sprite.TEXTURECOORDINATES_INDEX_V] = vs[i];
		}
	}
}
