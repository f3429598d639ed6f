/*
 * Shows five player statistics, each as a label with a value text beside it. The constructor
 * builds the rows; show copies the level from GameData and four counters from ZombieAgeDataSave
 * into the value texts and right-aligns them.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;

public class StatsPanel extends app.scene.BaseSprite
{
	private Text[] statTexts;

	public StatsPanel()
	{
		super(TextureUtils.getRegion("record_frame1.png"), vbo);

		IFont font = FontLoader.loadFont("font28.fnt");

		Text title = new Text(28 * SCALE_FACTOR, 19 * SCALE_FACTOR,
				FontLoader.loadFont("font36.fnt"), "Stats", vbo);
		title.setColor(.3882353f, .05490196f, .06666667f);

		attachChild(title);

		String[] titles = new String[] { "Level:", "Kill:", "Dead:", "Mission:", "Coin:" };
		Text text = null, last;
		int rows = 5;
		int cols = 2;
		statTexts = new Text[rows];
		for (int i = 0; i < rows; ++i)
		{
			// each row gets a label and a value text; the last one created holds the value
			for (int j = 0; j < cols; ++j)
			{
				// Both texts of a row start at x 70 showing the label, with rows 40 scaled units
				// apart from y 85; the second text keeps the label until show replaces it with a
				// value.
				text = new Text(70 * SCALE_FACTOR, 85 * SCALE_FACTOR + i * 40
						* SCALE_FACTOR, font, titles[i], 10, vbo);
				text.setColor(Color.BLACK);
				attachChild(text);
			}
			last = text;
			// Only the second text of each row is kept, and it is the one show overwrites.
			statTexts[i] = last;
		}

		hide();
	}

	public void onQuestUpdate(int index, QuestBase<QuestProgressData, QuestRangeData> quest, Callback<Void> finishedcallback)
	{

	}

	@Override
	public void show()
	{
		GameData gameData = GameData.getInstance();

		// Rows are filled by index in the order of titles: row 0 gets the level, and rows 1-4 get
		// the rank value, play count, bonus count and stat coins.
		statTexts[0].setText(String.valueOf(gameData.getLevel()));

		ZombieAgeDataSave dataSave = ZombieAgeDataSave.getInstance();

		statTexts[1].setText(String.valueOf(dataSave.getRankValue()));
		statTexts[2].setText(String.valueOf(dataSave.getPlayCount()));
		statTexts[3].setText(String.valueOf(dataSave.getBonusCount()));
		statTexts[4].setText(String.valueOf(dataSave.getStatCoins()));

		// Each value is right-aligned to end at x 250; this is recomputed after setText because
		// the width changes with the text.
		for (int i = 0; i < statTexts.length; ++i)
		{
			statTexts[i].setX(SCALE_FACTOR * 250 - statTexts[i].getWidth());
		}
	}

	@Override
	public void hide()
	{
	}
}
