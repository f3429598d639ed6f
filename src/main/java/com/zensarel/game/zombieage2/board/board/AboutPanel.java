/*
 * Builds a fixed "About" card on a frame texture: a dark red title, two black centred lines of
 * text, and two framed icon buttons side by side. Each button sits inside its own frame, 70 scaled
 * units left or right of the panel centre. Its click listener hands off to the game context: one
 * button calls the like action and the other opens the configured market link. The buttons react
 * to touch only once onSceneAttached has registered them as touch areas of the scene, and show and
 * hide do nothing here.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import app.config.GameConfig;
import app.scene.BaseSprite;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.util.HorizontalAlign;

public class AboutPanel extends BaseSprite
{
	private SelectableSprite likeButton;
	private SelectableSprite moreButton;
	private SelectableSprite likeFrame;
	private SelectableSprite moreFrame;

	public AboutPanel()
	{
		super(TextureUtils.getRegion("mission_complete_frame1.png"), RGame.vbo);

		IFont font28 = FontLoader.loadFont("font28.fnt");

		// The title is created with room for 15 characters, so a later setText longer than that
		// would not fit the text's buffer.
		Text text0 = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "About", 15, RGame.vbo);
		text0.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(text0);

		Text text = new Text(40 * RGame.SCALE_FACTOR, 70 * RGame.SCALE_FACTOR, font28, "A game by Example Games", RGame.vbo);
		text.setColor(0, 0, 0);
		attachChild(text);
		// Centring uses the measured width, so it must run after the text holds its final string;
		// a 600-wide panel and a 400-wide text give x = 100.
		text.setX(getWidth() * .5f - text.getWidth() * .5f);

		text = new Text(20 * RGame.SCALE_FACTOR, 110 * RGame.SCALE_FACTOR, font28, "Visit us to play\nother best cool and fun games", new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		text.setColor(0, 0, 0);
		text.setX(getWidth() * .5f - text.getWidth() * .5f);
		attachChild(text);

		likeFrame = new SelectableSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		// Both frames use the same texture. With a 120-wide frame on a 600-wide panel, this one
		// lands at 300 - 60 - 70 = 170 and the other at 310.
		likeFrame.setPosition(getWidth() / 2 - likeFrame.getWidth() / 2 - 70 * RGame.SCALE_FACTOR, 195 * RGame.SCALE_FACTOR);
		attachChild(likeFrame);

		likeButton = new SelectableSprite(0, 0, TextureUtils.getRegion("i_zensarel.png"), RGame.vbo);
		likeFrame.attachChild(likeButton);
		likeButton.setListener(new SelectableSprite.Listener()
		{
			@Override
			public void onClicked(SelectableSprite sprite)
			{
				RGame.getContext().likeUs();
			}
		});
		// The centring box is the frame shortened by 20 scaled units at the bottom, which lifts
		// the icon above the frame's true centre.
		GameUtils.centerShapeInBox(likeButton, likeFrame.getWidth(), likeFrame.getHeight() - 20 * RGame.SCALE_FACTOR);

		moreFrame = new SelectableSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		moreFrame.setPosition(getWidth() / 2 - moreFrame.getWidth() / 2 + 70 * RGame.SCALE_FACTOR, 195 * RGame.SCALE_FACTOR);
		attachChild(moreFrame);

		moreButton = new SelectableSprite(0, 0, TextureUtils.getRegion("i_more_games.png"), RGame.vbo);
		moreButton.setListener(new SelectableSprite.Listener()
		{
			@Override
			public void onClicked(SelectableSprite sprite)
			{
				RGame.getContext().gotoLink(GameConfig.marketUrl);
			}
		});
		moreFrame.attachChild(moreButton);
		GameUtils.centerShapeInBox(moreButton, moreFrame.getWidth(), moreFrame.getHeight() - 5);

	}

	@Override
	public void show()
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void onSceneAttached(Scene pScene)
	{
		pScene.registerTouchArea(likeButton);
		pScene.registerTouchArea(moreButton);

	}

	/**
	 * The like button is a child of this frame, so moving the returned frame carries the button
	 * with it.
	 */
	public SelectableSprite getLikeFrame()
	{
		return likeFrame;
	}

	public SelectableSprite getMoreFrame()
	{
		return moreFrame;
	}

}
