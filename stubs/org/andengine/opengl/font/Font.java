// Stand-in for AndEngine's (GLES2) Font: a Typeface at a size measured with android.graphics.Paint (ascent, descent,
// advance and bounds per glyph). Where Paint measures nothing (Robolectric's legacy graphics), metrics follow from the
// size alone: ascent 0.93, descent 0.24, advance 0.6 (space 0.32) of the size. Glyphs are not rasterised.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;

import org.andengine.opengl.font.exception.LetterNotFoundException;
import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	private final FontManager mFontManager;
	private final ITexture mTexture;
	private final float mSize;
	private final Paint mPaint;
	private final boolean mMeasured;
	private final float mAscent;
	private final float mLineHeight;
	private final SparseArray<Letter> mManagedCharacterToLetterMap = new SparseArray<Letter>();
	private final Rect mTextBounds = new Rect();
	private final float[] mAdvance = new float[1];

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mFontManager = pFontManager;
		this.mTexture = pTexture;
		this.mSize = pSize;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		this.mMeasured = metrics.descent - metrics.ascent > 0 && this.mPaint.measureText("W") != this.mPaint.measureText("i");
		this.mAscent = this.mMeasured ? -metrics.ascent : pSize * 0.93f;
		this.mLineHeight = (float) Math.ceil(this.mAscent + (this.mMeasured ? metrics.descent : pSize * 0.24f));
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}

	@Override
	public float getLineHeight() {
		return this.mLineHeight;
	}

	public void load() {
		// A null texture or font manager is skipped here, while AndEngine's Font.load calls both
		// with no null check.
		if (this.mTexture != null) {
			this.mTexture.load();
		}
		if (this.mFontManager != null) {
			this.mFontManager.loadFont(this);
		}
	}

	@Override
	public synchronized Letter getLetter(final char pCharacter) throws LetterNotFoundException {
		Letter letter = this.mManagedCharacterToLetterMap.get(pCharacter);
		if (letter == null) {
			letter = this.createLetter(pCharacter);
			this.mManagedCharacterToLetterMap.put(pCharacter, letter);
		}
		return letter;
	}

	private Letter createLetter(final char pCharacter) throws LetterNotFoundException {
		final String character = String.valueOf(pCharacter);
		if (pCharacter == '\n' || Character.isISOControl(pCharacter) || !Character.isDefined(pCharacter)
				|| (this.mMeasured && !Character.isWhitespace(pCharacter) && !this.mPaint.hasGlyph(character))) {
			throw new LetterNotFoundException("Letter '" + pCharacter + "' (" + (int) pCharacter + ") not found in font.");
		}
		if (!this.mMeasured) {
			final float advance = this.mSize * (Character.isWhitespace(pCharacter) ? 0.32f : 0.6f);
			final int width = Character.isWhitespace(pCharacter) ? 0 : (int) Math.ceil(advance);
			return new Letter(pCharacter, advance, width, width == 0 ? 0 : (int) this.mLineHeight, 0, 0);
		}
		this.mPaint.getTextWidths(character, this.mAdvance);
		this.mPaint.getTextBounds(character, 0, 1, this.mTextBounds);
		final int width = this.mTextBounds.width();
		final int height = this.mTextBounds.height();
		final boolean empty = width <= 0 || height <= 0;
		return new Letter(pCharacter, this.mAdvance[0], empty ? 0 : width, empty ? 0 : height, empty ? 0 : this.mTextBounds.left, empty ? 0 : this.mAscent + this.mTextBounds.top);
	}
}
