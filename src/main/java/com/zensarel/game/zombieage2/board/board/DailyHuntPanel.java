/*
 * Displays the daily hunt quest: a zombie head portrait in a frame, the kills text, the time left
 * and the coin reward, in one of two layouts chosen by the constructor. show fetches the shared
 * daily hunt quest from the game instance, renews it if a new day has begun, and fills the texts
 * and the head. It then installs a one-second repeating timer that keeps the time text current and
 * refills everything when the quest reports it was just generated. applyQuest recentres the reward
 * counter on x = 340 scaled units after setting its value, so the width it measures is the new
 * one.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.gui.CoinCounter;
import com.zensarel.game.zombieage2.quest.ContinuousKillQuest;
import com.zensarel.game.zombieage2.quest.TimeScheduleQuest;
import com.zensarel.game.zombieage2.utils.GameInstance;
import app.scene.BaseSprite;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class DailyHuntPanel extends BaseSprite
{
	protected Text killsText;
	protected Text timeText;
	protected CoinCounter rewardWidget;
	protected UncoloredSprite portraitFrame;
	private RegionSwapSprite headSprite;

	/**
	 * Default layout: labels in a left column at rows 190, 230 and 270 scaled units, values beside
	 * them, and the portrait above.
	 */
	public DailyHuntPanel()
	{
		super(TextureUtils.getRegion("map_frame2.png"), RGame.vbo);

		Text t = new Text(20 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Daily Hunts", RGame.vbo);
		t.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(t);

		IFont f = FontLoader.loadFont("font28.fnt");
		t = new Text(30 * RGame.SCALE_FACTOR, 190 * RGame.SCALE_FACTOR, f, "Kills", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);
		t = new Text(30 * RGame.SCALE_FACTOR, 230 * RGame.SCALE_FACTOR, f, "Time Left", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);
		t = new Text(30 * RGame.SCALE_FACTOR, 270 * RGame.SCALE_FACTOR, f, "Reward", RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		attachChild(t);

		rewardWidget = new CoinCounter(f);		
		rewardWidget.setPosition(0f, 270 * RGame.SCALE_FACTOR);
		rewardWidget.attachTo(this);

		// Capacity is 30 characters for the time and 20 for kills, so longer strings from the
		// quest would not fit.
		timeText = new Text(125 * RGame.SCALE_FACTOR, 230 * RGame.SCALE_FACTOR, f, "", 30, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		timeText.setColor(new Color(Color.BLACK));
		attachChild(timeText);

		killsText = new Text(125 * RGame.SCALE_FACTOR, 190 * RGame.SCALE_FACTOR, f, "", 20, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		killsText.setColor(new Color(Color.BLACK));
		attachChild(killsText);

		portraitFrame = new UncoloredSprite(80 * RGame.SCALE_FACTOR, 70 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		attachChild(portraitFrame);

		headSprite = new RegionSwapSprite(TextureUtils.getRegion("z2_head1.png"), RGame.vbo);
		portraitFrame.attachChild(headSprite);

		setHead(TextureUtils.getRegion("z2_head1.png"));

		hide();
	}

	/**
	 * Layout on a given texture: portrait at top left, kills and time in a middle column, and the
	 * reward label and counter centred on x = 340.
	 */
	public DailyHuntPanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, RGame.vbo);

		Text t = new Text(135 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Daily Hunts", RGame.vbo);
		t.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(t);

		IFont f = FontLoader.loadFont("font28.fnt");		
		killsText = new Text(140 * RGame.SCALE_FACTOR, 60 * RGame.SCALE_FACTOR, f, "", 20, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		killsText.setColor(new Color(Color.BLACK));
		attachChild(killsText);

		t = new Text(0, 60 * RGame.SCALE_FACTOR, f, "Reward", new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		t.setColor(new Color(Color.BLACK));
		// The label is centred on 340 using its own width, the same way applyQuest centres the
		// reward counter.
		t.setX(340 * RGame.SCALE_FACTOR - t.getWidth() / 2);
		attachChild(t);

		rewardWidget = new CoinCounter(f);
		rewardWidget.setPosition(0f, 90 * RGame.SCALE_FACTOR);
		rewardWidget.attachTo(this);

		timeText = new Text(140 * RGame.SCALE_FACTOR, 95 * RGame.SCALE_FACTOR, f, "", 30, new TextOptions(HorizontalAlign.CENTER), RGame.vbo);
		timeText.setColor(new Color(Color.BLACK));
		attachChild(timeText);

		portraitFrame = new UncoloredSprite(23 * RGame.SCALE_FACTOR, 21 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		attachChild(portraitFrame);

		headSprite = new RegionSwapSprite(TextureUtils.getRegion("z2_head1.png"), RGame.vbo);
		portraitFrame.attachChild(headSprite);

		setHead(TextureUtils.getRegion("z2_head1.png"));

		hide();
	}

	private void setHeadForQuest(ContinuousKillQuest q)
	{
		// The head is picked by quest stage, one-based in the file name: stage 0 maps to
		// z1_head1.png and stage 2 to z3_head1.png. A null region keeps the current head.
		ITextureRegion tex = TextureUtils.getRegion("z" + (q.getStage() + 1) + "_head1.png");
		if (tex != null)
		{
			setHead(tex);
		}
	}

	private void setHead(ITextureRegion tex)
	{
		headSprite.setTextureRegion(tex);
		// The head is re-centred after every swap because the new region may differ in size from
		// the old one.
		GameUtils.centerShapeInBox(headSprite, portraitFrame.getWidth(), portraitFrame.getHeight());
	}

	@Override
	public void show()
	{
		// On every show the quest is renewed if a new day has begun, before the texts are filled.
		final ContinuousKillQuest q = GameInstance.getInstance().getDailyHunt();
		q.renewIfNewDay();
		applyQuest(q);
		setHeadForQuest(q);

		// Clearing first stops repeated show calls from stacking timers on the panel, but it also
		// removes any other update handler on it.
		clearUpdateHandlers();
		// refresh the remaining time every second
		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Resetting makes the timer fire again every second for as long as it stays
				// registered.
				pTimerHandler.reset();
				setTimeText(q.getTimeLeftText());
				if (q.isJustGenerated())
				{
					applyQuest(q);
					setHeadForQuest(q);
				}
				hide();
			}
		}));
		hide();
	}

	protected void applyQuest(TimeScheduleQuest q)
	{
		killsText.setText(q.getKillsText());
		timeText.setText(q.getTimeLeftText());
		rewardWidget.setCoinValue(q.getReward().getAmount());
		// A counter 80 wide goes to x = 300, which keeps its centre on 340.
		rewardWidget.setX(340 * RGame.SCALE_FACTOR - rewardWidget.getTotalWidth() * .5f);
	}

	protected void setTimeText(String str)
	{
		timeText.setText(str);
	}

	@Override
	public void hide()
	{
	}

}
