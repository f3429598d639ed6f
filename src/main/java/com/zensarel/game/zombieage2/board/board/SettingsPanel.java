/*
 * Builds a settings panel with four labelled on/off toggles for sound, music, HD graphics and
 * weather. The sound and music listeners call SoundPlayer for indexes 0 and 1, the weather
 * listener writes GameData, and the HD listener opens a restart dialog. show reads the current
 * settings back into the toggles, so it must run before display for them to match the stored
 * state. onSceneAttached registers all four toggles for touch input.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import app.scene.BaseSprite;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.ToggleSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.scene.HdRestartDialog;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.util.call.Callback;

public class SettingsPanel extends BaseSprite {

	private ToggleSprite soundButton, musicButton, hdGraphicButton, weatherButton;

	public SettingsPanel() {
		super(TextureUtils.getRegion("record_frame1.png"), RGame.vbo);

		IFont font = FontLoader.loadFont("font28.fnt");
		Text text = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"), "Setings", 15, RGame.vbo);
		text.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(text);

		text = new Text(0, 0, font, "Sound", RGame.vbo);
		text.setColor(0f, 0f, 0f);
		// Labels are right-aligned to x = 150 * SCALE_FACTOR by subtracting their width. With
		// SCALE_FACTOR 1, a label 60 wide starts at x 90. Rows are 60 * SCALE_FACTOR apart: 80,
		// 140, 200, 260.
		text.setPosition(SCALE_FACTOR * 150 - text.getWidth(), SCALE_FACTOR * 80);
		attachChild(text);

		text = new Text(0, 0, font, "Music", RGame.vbo);
		text.setPosition(SCALE_FACTOR * 150 - text.getWidth(), SCALE_FACTOR * 140);
		text.setColor(0f, 0f, 0f);
		attachChild(text);

		text = new Text(0, 0, font, "HD Graphic", RGame.vbo);
		text.setPosition(SCALE_FACTOR * 150 - text.getWidth(), SCALE_FACTOR * 200);
		text.setColor(0f, 0f, 0f);
		attachChild(text);

		text = new Text(0, 0, font, "Weather", RGame.vbo);
		text.setPosition(SCALE_FACTOR * 150 - text.getWidth(), SCALE_FACTOR * 260);
		text.setColor(0f, 0f, 0f);
		attachChild(text);

		soundButton = new ToggleSprite(0, 0, TextureUtils.getRegion("b_on1.png"), TextureUtils.getRegion("b_off2.png"), RGame.vbo);
		// The toggles share x = 170 * SCALE_FACTOR, 20 * SCALE_FACTOR right of the labels' right
		// edge. Each sits 10 * SCALE_FACTOR above its label row, at 70, 130, 190 and 250.
		soundButton.setPosition(SCALE_FACTOR * 170, SCALE_FACTOR * 70);
		soundButton.setListener(new ToggleSprite.Listener() {

			@Override
			public void onToggled(ToggleSprite sprite) {
				// Sound uses SoundPlayer index 0 and music uses index 1. Turning a toggle back on
				// calls enable for the same index that disable turned off.
				if (sprite.isOn()) {
					SoundPlayer.enable(0, 0);
				} else {
					SoundPlayer.disable(0);
				}
			}
		});
		soundButton.attachTo(this);

		musicButton = new ToggleSprite(0, 0, TextureUtils.getRegion("b_on1.png"), TextureUtils.getRegion("b_off2.png"), RGame.vbo);
		musicButton.setPosition(SCALE_FACTOR * 170, SCALE_FACTOR * 130);
		musicButton.setListener(new ToggleSprite.Listener() {

			@Override
			public void onToggled(ToggleSprite sprite) {
				if (sprite.isOn()) {
					SoundPlayer.enable(1, 0);
				} else {
					SoundPlayer.disable(1);
				}
			}
		});
		musicButton.attachTo(this);

		hdGraphicButton = new ToggleSprite(0, 0, TextureUtils.getRegion("b_on1.png"), TextureUtils.getRegion("b_off2.png"), RGame.vbo);
		hdGraphicButton.setPosition(SCALE_FACTOR * 170, SCALE_FACTOR * 190);
		hdGraphicButton.setListener(new ToggleSprite.Listener() {

			@Override
			public void onToggled(ToggleSprite sprite) {
				// This listener does not change the HD setting itself. It looks up the existing
				// HdRestartDialog, installs a confirm callback that inverts the toggle's current
				// on state, and shows child scene 28.
				HdRestartDialog dialog = SceneManager.findSceneByClass(HdRestartDialog.class);
				dialog.setConfirmCallback(new Callback<Void>() {
					@Override
					public void onCallback(Void pCallbackValue) {
						hdGraphicButton.setOn(!hdGraphicButton.isOn());
					}
				}).showChildSceneByIdWithCallback(28, true, null);
			}

		});

		hdGraphicButton.attachTo(this);

		weatherButton = new ToggleSprite(0, 0, TextureUtils.getRegion("b_on1.png"), TextureUtils.getRegion("b_off2.png"), RGame.vbo);
		weatherButton.setPosition(SCALE_FACTOR * 170, SCALE_FACTOR * 250);
		weatherButton.setListener(new ToggleSprite.Listener() {

			@Override
			public void onToggled(ToggleSprite sprite) {
				// Weather is the only setting stored through GameData, and show reads it back with
				// isWeatherEnabled.
				GameData.getInstance().setWeatherEnabled(sprite.isOn());
			}
		});
		weatherButton.attachTo(this);
	}

	@Override
	public void onSceneAttached(Scene scene) {
		scene.registerTouchArea(soundButton);
		scene.registerTouchArea(musicButton);
		scene.registerTouchArea(hdGraphicButton);
		scene.registerTouchArea(weatherButton);
	}

	public ToggleSprite getHdGraphicButton() {
		return hdGraphicButton;
	}

	public ToggleSprite getMusicButton() {
		return musicButton;
	}

	public ToggleSprite getSoundButton() {
		return soundButton;
	}

	public ToggleSprite getWeatherButton() {
		return weatherButton;
	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {
		soundButton.setOn(SoundPlayer.isSoundOn());
		musicButton.setOn(SoundPlayer.isMusicOn());
		weatherButton.setOn(GameData.getInstance().isWeatherEnabled());
		// HD is first set from the game's flag and then overridden when HD is unsupported.
		// Unsupported devices therefore get a disabled, off toggle; reversing these steps would
		// let a stored HD flag show as on.
		hdGraphicButton.setOn(RGame.getContext().getGameRef().isHdEnabled());

		if (!RGame.getContext().getGameRef().isHdSupported()) {
			hdGraphicButton.setEnabled(false);
			hdGraphicButton.setOn(false);
		}
	}

}
