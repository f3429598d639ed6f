/*
 * Renders a heading and three numbered goal lines, each showing one quest summary from the game's
 * quest book. show copies the first three quests into the lines in slot order. replaceGoalAnimated
 * swaps a single line's text inside a slide-and-fade sequence and then reports completion through
 * a callback. Both paths build the text as the one-based slot number, a period and a space, then
 * the summary.
 */
package com.zensarel.game.zombieage2.board.board;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import app.scene.BaseSprite;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.quest.QuestBase;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.zombieage2.quest.QuestProgressData;
import com.zensarel.game.zombieage2.quest.QuestRangeData;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class GoalsPanel extends BaseSprite {
	protected Text[] goalTexts;

	public GoalsPanel(ITextureRegion pTextureRegion, IFont pFont) {
		super(pTextureRegion, RGame.vbo);

		Text text = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"), "Goals", RGame.vbo);
		text.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(text);

		goalTexts = new Text[3];

		for (int i = 0; i < goalTexts.length; i++) {

			// Each goal line is created with room for 50 characters, so the numbered summary set
			// later has to fit within that capacity.
			goalTexts[i] = new Text(0, 0, pFont, "Resume", 50, RGame.vbo);
			goalTexts[i].setColor(new Color(Color.BLACK));
			goalTexts[i].setAutoWrap(AutoWrap.WORDS);
			attachChild(goalTexts[i]);
		}

		hide();
	}

	public void replaceGoalAnimated(final int index, final QuestBase<QuestProgressData, QuestRangeData> quest, final Callback<Void> callback) {
		final Entity entity = goalTexts[index];
		// The resting y is read once so both movement legs are measured from it, and the line ends
		// back at this y.
		final float y = entity.getY();
		// The three steps run in order: a 0.5 s fade-out while moving from y to y - 25 *
		// SCALE_FACTOR, a 0.25 s pause whose start swaps the text while the line is invisible, and
		// a 0.5 s fade-in from y + 25 * SCALE_FACTOR back to y. With SCALE_FACTOR 1 and y 100, the
		// line goes 100 to 75, jumps to 125 and returns to 100, taking 1.25 s in total.
		SequenceEntityModifier sequence = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// This listener belongs to the outer sequence, so it fires after the fade-in ends,
				// not when the text changes. callback is invoked without a null check.
				callback.onCallback(null);
			}
		}, new ParallelEntityModifier(new AlphaModifier(0.5f, 1, 0), new MoveYModifier(0.5f, y, y - SCALE_FACTOR * 25)), new DelayModifier(0.25f, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				goalTexts[index].setText((index + 1) + ". " + quest.getSummary());
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

			}
		}), new ParallelEntityModifier(new AlphaModifier(0.5f, 0, 1), new MoveYModifier(0.5f, SCALE_FACTOR * 25 + y, y)));

		entity.registerEntityModifier(sequence);
	}

	protected void setGoalText(QuestBase<QuestProgressData, QuestRangeData> pQuest, int index) {
        // Slot 0 with the summary "Kill 10" becomes "1. Kill 10".
        goalTexts[index].setText((index + 1) + ". " + pQuest.getSummary());
	}

	@Override
	public void show() {
		Array<QuestBase<QuestProgressData, QuestRangeData>> quests = GameInstance.getInstance().getQuestBook().getQuests().getQuests();
		for (int i = 0; i < goalTexts.length; i++) {
			final QuestBase<QuestProgressData, QuestRangeData> quest = quests.get(i);
			// A null quest skips its slot, which keeps whatever text that line already showed.
			if (quest == null) {
				continue;
			}
            setGoalText(quest, i);
		}

		hide();
	}

	@Override
	public void hide() {
	}

}
