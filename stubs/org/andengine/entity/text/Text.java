// Stand-in for AndEngine's (GLES2) Text: a string in a font, split into lines at '\n' and wrapped per its TextOptions;
// its width is the widest line (or the wrap width when wrapping), its height the lines' heights plus leading. It holds
// at most its character capacity (the first string's length unless given), and refuses a longer string with an
// OutOfCharactersException.
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.entity.text.vbo.HighPerformanceTextVertexBufferObject;
import org.andengine.entity.text.vbo.ITextVertexBufferObject;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	private static final int GL_TRIANGLE_STRIP = 5;

	protected final IFont mFont;
	protected final int mCharactersMaximum;
	protected final ITextVertexBufferObject mTextVertexBufferObject;
	protected TextOptions mTextOptions;
	protected CharSequence mText;
	protected int mCharactersToDraw;
	protected ArrayList<CharSequence> mLines = new ArrayList<CharSequence>(1);
	protected ArrayList<Float> mLineWidths = new ArrayList<Float>(1);
	/**
	 * AndEngine's Text draws GL_TRIANGLES with six vertices per letter, while this stub draws a
	 * single triangle strip of Sprite.VERTICES_PER_SPRITE vertices per character.
	 */
	protected float mLineAlignmentWidth;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		this(pX, pY, pFont, pText, new TextOptions(), pVertexBufferObjectManager, pDrawType);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager, pDrawType);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager, pDrawType);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager, pDrawType, PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
		this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, new HighPerformanceTextVertexBufferObject(pVertexBufferObjectManager, Sprite.SPRITE_SIZE * pCharactersMaximum, pDrawType, true, Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT), pShaderProgram);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final ITextVertexBufferObject pTextVertexBufferObject, final ShaderProgram pShaderProgram) {
		super(pX, pY, 0, 0, pShaderProgram);
		this.mFont = pFont;
		this.mTextOptions = pTextOptions;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mTextVertexBufferObject = pTextVertexBufferObject;
		this.onUpdateColor();
		this.setText(pText);
	}

	public IFont getFont() {
		return this.mFont;
	}

	public CharSequence getText() {
		return this.mText;
	}

	public int getCharactersMaximum() {
		return this.mCharactersMaximum;
	}

	public ArrayList<CharSequence> getLines() {
		return this.mLines;
	}

	public ArrayList<Float> getLineWidths() {
		return this.mLineWidths;
	}

	public float getLineAlignmentWidth() {
		return this.mLineAlignmentWidth;
	}

	public void setTextOptions(final TextOptions pTextOptions) {
		this.mTextOptions = pTextOptions;
	}

	public void setAutoWrap(final AutoWrap pAutoWrap) {
		if (this.mTextOptions.mAutoWrap != pAutoWrap) {
			this.mTextOptions.mAutoWrap = pAutoWrap;
			this.setText(this.mText);
		}
	}

	public void setAutoWrapWidth(final float pAutoWrapWidth) {
		if (this.mTextOptions.mAutoWrapWidth != pAutoWrapWidth) {
			this.mTextOptions.mAutoWrapWidth = pAutoWrapWidth;
			this.setText(this.mText);
		}
	}

	public HorizontalAlign getHorizontalAlign() {
		return this.mTextOptions.mHorizontalAlign;
	}

	public float getLeading() {
		return this.mTextOptions.mLeading;
	}

	/** @throws OutOfCharactersException when the text has more characters (line breaks aside) than the capacity. */
	public void setText(final CharSequence pText) throws OutOfCharactersException {
		int characters = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (pText.charAt(i) != '\n') {
				characters++;
			}
		}
		if (characters > this.mCharactersMaximum) {
			throw new OutOfCharactersException("Text needs " + characters + " characters, has room for " + this.mCharactersMaximum);
		}
		this.mText = pText;
		this.mCharactersToDraw = characters;
		this.mLines.clear();
		this.mLineWidths.clear();
		FontUtils.splitLines(this.mFont, pText, this.mLines, this.mTextOptions.mAutoWrap, this.mTextOptions.mAutoWrapWidth);
		float maximum = 0;
		for (int i = 0; i < this.mLines.size(); i++) {
			final float width = FontUtils.measureText(this.mFont, this.mLines.get(i));
			maximum = Math.max(maximum, width);
			this.mLineWidths.add(width);
		}
		this.mLineAlignmentWidth = this.mTextOptions.mAutoWrap == AutoWrap.NONE ? maximum : this.mTextOptions.mAutoWrapWidth;
		final int lineCount = this.mLines.size();
		this.mWidth = this.mLineAlignmentWidth;
		this.mHeight = lineCount * this.mFont.getLineHeight() + (lineCount - 1) * this.mTextOptions.mLeading;
		this.resetRotationCenter();
		this.resetScaleCenter();
		this.onUpdateVertices();
	}

	@Override
	public ITextVertexBufferObject getVertexBufferObject() {
		return this.mTextVertexBufferObject;
	}

	@Override
	protected void onUpdateVertices() {
		if (this.mTextVertexBufferObject != null && this.mText != null) {
			this.mTextVertexBufferObject.onUpdateVertices(this);
		}
	}

	@Override
	protected void onUpdateColor() {
		if (this.mTextVertexBufferObject != null) {
			this.mTextVertexBufferObject.onUpdateColor(this);
		}
	}

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		// A font without a texture is drawn with no texture bound here, while AndEngine's Text
		// binds the font's texture with no null check.
		if (this.mFont.getTexture() != null) {
			this.mFont.getTexture().bind(pGLState);
		}
		this.mTextVertexBufferObject.bind(pGLState, this.mShaderProgram);
	}

	@Override
	protected void draw(final GLState pGLState, final Camera pCamera) {
		this.mTextVertexBufferObject.draw(Text.GL_TRIANGLE_STRIP, this.mCharactersToDraw * Sprite.VERTICES_PER_SPRITE);
	}

	@Override
	protected void postDraw(final GLState pGLState, final Camera pCamera) {
		this.mTextVertexBufferObject.unbind(pGLState, this.mShaderProgram);
		super.postDraw(pGLState, pCamera);
	}
}
