// Stand-in for AndEngine's (GLES2) HighPerformanceTextVertexBufferObject: keeps one quad per glyph of a Text (x, y,
// packed colour per corner, laid out by line, alignment and leading) as floats; texture coordinates stay 0.
package org.andengine.entity.text.vbo;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.font.Letter;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.util.HorizontalAlign;

public class HighPerformanceTextVertexBufferObject extends HighPerformanceVertexBufferObject implements ITextVertexBufferObject {
	public HighPerformanceTextVertexBufferObject(final VertexBufferObjectManager pVertexBufferObjectManager, final int pCapacity, final DrawType pDrawType, final boolean pAutoDispose, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
		super(pVertexBufferObjectManager, pCapacity, pDrawType, pAutoDispose, pVertexBufferObjectAttributes);
	}

	@Override
	public void onUpdateColor(final Text pText) {
		final float color = pText.getColor().getABGRPackedFloat();
		for (int i = Sprite.COLOR_INDEX; i < this.mBufferData.length; i += Sprite.VERTEX_SIZE) {
			this.mBufferData[i] = color;
		}
		this.setDirtyOnHardware();
	}

	@Override
	public void onUpdateVertices(final Text pText) {
		final IFont font = pText.getFont();
		final ArrayList<CharSequence> lines = pText.getLines();
		final ArrayList<Float> lineWidths = pText.getLineWidths();
		final float lineAdvance = font.getLineHeight() + pText.getLeading();
		final float color = pText.getColor().getABGRPackedFloat();
		int offset = 0;
		for (int row = 0; row < lines.size(); row++) {
			final CharSequence line = lines.get(row);
			float x = 0;
			if (pText.getHorizontalAlign() == HorizontalAlign.CENTER) {
				x = (pText.getLineAlignmentWidth() - lineWidths.get(row)) * 0.5f;
			} else if (pText.getHorizontalAlign() == HorizontalAlign.RIGHT) {
				x = pText.getLineAlignmentWidth() - lineWidths.get(row);
			}
			final float y = row * lineAdvance;
			for (int i = 0; i < line.length() && offset + Sprite.SPRITE_SIZE <= this.mBufferData.length; i++) {
				final Letter letter = font.getLetter(line.charAt(i));
				if (i == 0) {
					x -= letter.mOffsetX;
				}
				final float x1 = x + letter.mOffsetX;
				final float y1 = y + letter.mOffsetY;
				HighPerformanceSpriteVertexBufferObject.writeVertices(this.mBufferData, offset, x1, y1, x1 + letter.mWidth, y1 + letter.mHeight);
				HighPerformanceSpriteVertexBufferObject.writeColor(this.mBufferData, offset, color);
				// Each glyph takes Sprite.SPRITE_SIZE floats here, a four-corner sprite quad,
				// while AndEngine's text buffer gives each letter six vertices, two separate
				// triangles.
				offset += Sprite.SPRITE_SIZE;
				x += letter.mAdvance;
			}
		}
		for (int i = offset; i < this.mBufferData.length; i++) {
			this.mBufferData[i] = 0;
		}
		this.setDirtyOnHardware();
	}
}
