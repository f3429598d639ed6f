/*
 * Lays out a title text followed by a value text on one line. Instances come only from create,
 * which can also attach the label to a parent. setTexts chooses where the code string goes by
 * checking which font has all its glyphs, then places the value right after the title. Width is
 * the sum of the two texts, and height is the taller one.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.EntityFactory;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;

public class TwoTextLabel extends Entity {
	private Text titleText;
	private Text valueText;


	private TwoTextLabel() {
	}

	public static TwoTextLabel create(IFont pTitleFont, IFont pValueFont, IEntity pAddTo, int pColor) {
		TwoTextLabel label = new TwoTextLabel();
		label.init(pTitleFont, pValueFont, pColor);

		if (pAddTo != null) {
			pAddTo.attachChild(label);
		}

		return label;
	}

	private void init(IFont pTitleFont, IFont pValueFont, int pColor) {
		
		GameUtils.setEntityColor(this, pColor);
		
		titleText = EntityFactory.createAttachedColoredText("", 10, pTitleFont, this, pColor);
		// The title holds 10 characters and the value 50; every later write goes through
		// setTextTruncated.
		valueText = EntityFactory.createAttachedColoredText("", 50, pValueFont, this, pColor);
	}

	public TwoTextLabel setTexts(String pSkuCode, String pPrice, String pTitle) {
		boolean equal = false;
		boolean containsTitle = false;

		// A null or empty code leaves both checks false, so only the title or the price reaches
		// the value text.
		if (pSkuCode != null && pSkuCode.length() > 0) {
			equal = EntityFactory.hasAllGlyphs(valueText.getFont(), pSkuCode);
			containsTitle = EntityFactory.hasAllGlyphs(titleText.getFont(), pSkuCode);
		}
		// If the value font can draw the code, the code is joined in front of the price;
		// otherwise, if only the title font can draw it, it goes in the title.
		if (equal) {
			TextHelper.setTextTruncated(titleText, "");
			TextHelper.setTextTruncated(valueText, pSkuCode + pPrice);
		} else if (containsTitle) {
			TextHelper.setTextTruncated(titleText, pSkuCode);
			TextHelper.setTextTruncated(valueText, pPrice);
		} else {
			if (pTitle != null) {
				TextHelper.setTextTruncated(titleText, "");
				TextHelper.setTextTruncated(valueText, pTitle + pPrice);
			} else {
				TextHelper.setTextTruncated(titleText, "");
				TextHelper.setTextTruncated(valueText, pPrice);
			}

		}

		// The title is centred vertically on the value and raised 2 scaled units.
		valueText.setX(titleText.getWidth());
		titleText.setY((valueText.getHeight() - titleText.getHeight()) *0.5f - 2 * RGame.SCALE_FACTOR);
		return this;
	}

	public TwoTextLabel setSize(int pSize) {
		GameUtils.setEntityColor(titleText, pSize);
		GameUtils.setEntityColor(valueText, pSize);
		GameUtils.setEntityColor(this, pSize);
		return this;
	}

	public float getHeight() {
		return Math.max(titleText.getHeight(), valueText.getHeight());
	}

	public float getWidth() {
		return titleText.getWidth() + valueText.getWidth();
	}

	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		for (int i = 0; i < getChildCount(); i++) {
			getChildByIndex(i).setAlpha(pAlpha);
		}
	}
}
