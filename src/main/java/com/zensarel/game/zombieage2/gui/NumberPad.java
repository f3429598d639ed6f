/*
 * Code-entry keypad: a framed display above eleven keys laid out three per row, holding digits 1
 * to 9, then 0, then delete. Each key reports clicks to onClicked, which appends the key's digit
 * to a fixed-size buffer or drops the last one. refreshDisplay then rebuilds the display text and
 * centres it again. getValue returns the code only when the buffer is full. registerKeys must be
 * given the scene for the keys to receive touches.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class NumberPad extends Entity implements SelectableSprite.Listener {

	private static final int KIND_DIGIT = 0;
	private static final int KIND_DELETE = 1;
	/**
	 * Digit stored on the delete key; it is never shown because that key has no label.
	 */
	private static final int EMPTY_DIGIT = 0;
	
	private UncoloredSprite frame;
	private Text display;
	private NumberKey[] keys;
	private int[] digits;
	/**
	 * Number of digits entered; the constructor parameter with the same name sets the capacity
	 * instead.
	 */
	private int digitCount;
	private StringBuilder builder;
	
	public NumberPad(int digitCount) {
		VertexBufferObjectManager vbo = RGame.vbo;
		
		frame = new UncoloredSprite(0, 0, TextureUtils.getRegion("frame_code.png"), vbo);
		attachChild(frame);
		
		display = new Text(0, 0, FontLoader.loadFont("number48.fnt"), "", digitCount, vbo);
		display.setColor(0, 0, 0);
		frame.attachChild(display);
		
		keys = new NumberKey[11];
		
		IFont font = FontLoader.loadFont("font36.fnt");
		for (int i = 0; i < keys.length; i++) {
			
			if (i == 10) {
				keys[i] = new NumberKey(TextureUtils.getRegion("b_del.png"), null, vbo);
				keys[i].kind = KIND_DELETE;
				keys[i].digit = EMPTY_DIGIT;
			} else {
				keys[i] = new NumberKey(TextureUtils.getRegion("b_number.png"), font, vbo);
				keys[i].kind = KIND_DIGIT;
				// (i + 1) % 10 gives keys 1 to 9 for i = 0 to 8, and 0 for i = 9.
				keys[i].digit = (i + 1) % 10;
			}
			keys[i].setListener(this);
			keys[i].updateLabel();
			// Columns are 80 scaled units apart, and rows are 54 apart starting 70 down; at scale
			// 1, the delete key (i = 10) is in column 1, row 3, at (80, 232).
			keys[i].setX((i % 3) * 80 * RGame.SCALE_FACTOR);
			keys[i].setY(70 * RGame.SCALE_FACTOR + (i / 3) * 54 * RGame.SCALE_FACTOR);
			attachChild(keys[i]);
		}
		
		this.digits = new int[digitCount];
		this.digitCount = 0;
		this.builder = new StringBuilder();
	}

	private void refreshDisplay() {
		builder.setLength(0);
		// Appends nothing while digitCount is zero or negative, which leaves the display empty.
		for (int i = 0; i < digitCount; i++) {
			builder.append(digits[i]);
		}
		
		display.setText(builder.toString());
		float x = (frame.getWidth() - display.getWidth()) * 0.5f;
		// Centred in the frame, then moved 5 scaled units down.
		float y = (frame.getHeight() - display.getHeight()) * 0.5f + 5 * RGame.SCALE_FACTOR;
		
		display.setPosition(x, y);
	}
	
	@Override
	public void onClicked(SelectableSprite clicked) {
		NumberKey k = (NumberKey) clicked;
		
		switch(k.kind) {
			case KIND_DIGIT:
				if (digitCount < digits.length) {
					// A delete at zero leaves the count at -1, so it is brought back to 0 before
					// the digit is stored.
					if (digitCount < 0) {
						digitCount = 0;
					}
					digits[digitCount] = k.digit;
					digitCount++;
					
					refreshDisplay();
				}
				break;
				
			case KIND_DELETE:
				// Because the check allows zero, a delete on an empty pad moves the count to -1.
				if (digitCount >= 0) {
					digitCount--;
					refreshDisplay();
				}
				break;
		}
	}
	
	public void clear() {
		digitCount = 0;
		refreshDisplay();
	}
	
	public NumberKey[] getKeys() {
		return keys;
	}

	public String getValue() {
		// builder holds the last digits rendered, so a 4-digit pad returns "0123" after four
		// presses and null with fewer digits.
		return builder.length() != digits.length ? null : builder.toString();
	}
	
	public void registerKeys(Scene s) {
		for (int i = 0; i < keys.length; i++) {
			keys[i].registerTouch(s);
		}
	}
	
	public class NumberKey extends SelectableSprite {
		private Text label;
		
		private int kind;
		private int digit;
		
		public NumberKey(ITextureRegion pTextureRegion, IFont f,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(0, 0, pTextureRegion, pVertexBufferObjectManager);
			
			if (f != null) {
				// The label holds one character; the delete key is built without a font and so has
				// no label.
				label = new Text(0, 0, f, "", 1, pVertexBufferObjectManager);
				label.setColor(0, 0, 0);
				attachChild(label);
			}
		}
		
		private void updateLabel() {
			if (label != null) {
				label.setText(String.valueOf(digit));
				// Centred on the key with the same 5-unit downward offset used for the display.
				label.setPosition((getWidth() - label.getWidth()) * 0.5f, (getHeight() - label.getHeight()) * 0.5f + 5 * RGame.SCALE_FACTOR);
			}
		}
	}
}
