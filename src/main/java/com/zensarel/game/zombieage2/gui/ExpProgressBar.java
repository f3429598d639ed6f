/*
 * Draws an experience bar made of a background, a clipped fill strip, a frame, an icon, a level
 * number and an experience value. updateProgress turns total experience and level into progress
 * within the current level using CharacterData.LEVEL_THRESHOLDS. It writes the value
 * right-aligned, adding "/range" in debug mode, and passes the filled fraction to the clip entity.
 * Level 1 and levels from 25 up are handled separately.
 */
package com.zensarel.game.zombieage2.gui;

import app.config.GameConfig;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.ClipAlignEntity;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.CharacterData;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class ExpProgressBar extends Entity {
	private UncoloredSprite frame;

	private ClipAlignEntity progressBar;

	private Text valueText;
	/**
	 * Size of the fill texture; the clip entity is built with it, and every align call reuses it.
	 */
	private int barWidth;
	private int barHeight;
	private Text levelText;

	public ExpProgressBar(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);

		UncoloredSprite progresBG = new UncoloredSprite(3 * RGame.SCALE_FACTOR, 3 * RGame.SCALE_FACTOR, TextureUtils.getRegion("exp_progress2.png"), pVertexBufferObjectManager);
		attachChild(progresBG);

		UncoloredSprite sprite = new UncoloredSprite(0, 0, TextureUtils.getRegion("exp_progress.png"), pVertexBufferObjectManager);
		barWidth = (int) sprite.getWidth();
		barHeight = (int) sprite.getHeight();
		progressBar = new ClipAlignEntity(0, 0, barWidth, barHeight);
		progressBar.setAlignment(1);
		progressBar.setPosition(3 * RGame.SCALE_FACTOR, 3 * RGame.SCALE_FACTOR);
		attachChild(progressBar);
		// The fill sprite is a child of the clip entity, so only the part that align lets through
		// is drawn.
		progressBar.attachChild(sprite);
		
		// Attached after the fill so the frame draws over it.
		frame = new UncoloredSprite(0, 0, TextureUtils.getRegion("exp_frame3.png"), pVertexBufferObjectManager);
		attachChild(frame);

		UncoloredSprite icon = new UncoloredSprite(-12 * RGame.SCALE_FACTOR, -15 * RGame.SCALE_FACTOR, TextureUtils.getRegion("exp_icon.png"), pVertexBufferObjectManager);
		attachChild(icon);

		levelText = new Text(0, 0, FontLoader.loadFont("font22.fnt"), "100", pVertexBufferObjectManager);
		levelText.setColor(new Color(Color.BLACK));
		attachChild(levelText);

		// Capacity of 15 characters, so the longer debug "current/range" form fits.
		valueText = new Text(0, 0, FontLoader.loadFont("font22.fnt"), "01234567", 15, pVertexBufferObjectManager);
		valueText.setColor(new Color(Color.BLACK));
		attachChild(valueText);
		valueText.setY(11 * RGame.SCALE_FACTOR);
	}

	public void updateProgress(int exp, int level) {
		int range;
		int curExp;

		// Level 1 or below counts from zero up to the first threshold.
		if (level <= 1) {
			//on level 1
			if (GameConfig.debugMode) {
				valueText.setText(String.valueOf(exp) + "/" + CharacterData.LEVEL_THRESHOLDS[0]);
			} else {
				valueText.setText(String.valueOf(exp));
			}
			valueText.setX(111 * RGame.SCALE_FACTOR - valueText.getWidth());

			setLevel(1);

			progressBar.align(exp * 1f / CharacterData.LEVEL_THRESHOLDS[0], barWidth, barHeight);
			return;
		}
		// From level 25 up the bar is full, and the value shows the width of the last band,
		// LEVEL_THRESHOLDS[24] minus LEVEL_THRESHOLDS[23].
		if (level >= 25) {
			//on max level
			range = CharacterData.LEVEL_THRESHOLDS[24] - CharacterData.LEVEL_THRESHOLDS[23];
			if (GameConfig.debugMode) {
				valueText.setText(String.valueOf(range) + "/" + range);
			} else {
				valueText.setText(String.valueOf(range));
			}
			valueText.setX(111 * RGame.SCALE_FACTOR - valueText.getWidth());
			setLevel(25);
			progressBar.align(1.f, barWidth, barHeight);
			return;
		}
		// Level n spans thresholds n-2 to n-1. For example, if they were 300 and 600, level 3 with
		// 450 exp would show 150 and fill 150 / 300 = 0.5 of the bar.
		int nextThreshold = CharacterData.LEVEL_THRESHOLDS[level - 1];
		int curThreshold = CharacterData.LEVEL_THRESHOLDS[level - 2];

		range = nextThreshold - curThreshold;
		curExp = exp - curThreshold;
		if (GameConfig.debugMode) {
			valueText.setText(String.valueOf(curExp) + "/" + range);
		} else {
			valueText.setText(String.valueOf(curExp));
		}
		// Right-aligns the value so it ends at 111 scaled units.
		valueText.setX(111 * RGame.SCALE_FACTOR - valueText.getWidth());

		setLevel(level);
		progressBar.align(curExp * 1f / range, barWidth, barHeight);
	}

	public void setLevel(int level) {
		levelText.setText(String.valueOf(level));
		// Centres the level number on x = 15 scaled units.
		levelText.setX(15 * RGame.SCALE_FACTOR - levelText.getWidth() / 2);
	}

	/**
	 * Size is reported from the frame alone, not from the bounds of all children.
	 */
	public float getHeight() {
		return frame.getHeight();
	}

	public float getWidth() {
		return frame.getWidth();
	}
}
