/*
 * Banner made of a red rectangle with word-wrapped text that slides down from above the top of the
 * screen, holds briefly and slides back up. Only one message animates at a time: calling show
 * while one is running queues the new message. onManagedUpdate starts the next queued message once
 * the sequence listener clears animating. reset empties the queue and parks the banner off screen.
 * The constructor is private.
 */
package com.zensarel.game.zombieage2.gui;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

import com.zensarel.game.fw.utils.FontLoader;

public class MessageBanner extends Entity {

	private Text messageText;
	private Rectangle background;

	private boolean animating;
	private Array<String> pending;

	private static MessageBanner instance;

	private MessageBanner() {
		VertexBufferObjectManager vbo = RGame.vbo;

		// The banner is 400 by 70 scaled units and centred horizontally on the camera.
		float baseWidth = RGame.SCALE_FACTOR * 400;
		float baseHeight = RGame.SCALE_FACTOR * 70;
		background = new Rectangle(RGame.CAMERA_WIDTH / 2f
				- baseWidth / 2f, 0, baseWidth, baseHeight, vbo);
		background.setColor(0.9254902f, 0.12156863f, 0.14117648f);

		// The message Text holds up to 100 characters.
		messageText = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
				"", 100, vbo);
		background.attachChild(messageText);

		pending = new Array<String>();

		// Parks the rectangle fully above the visible area, with an extra 10 scaled units of
		// margin.
		background.setY(-background.getHeight() - 10
				* RGame.SCALE_FACTOR);
		attachChild(background);
	}

	public void show(String msg) {
		if (animating == false) {
			animating = true;

			background.clearEntityModifiers();
			background.setY(-background.getHeight() - 10
					* RGame.SCALE_FACTOR);

			// Wraps at the banner's width, then centres the text horizontally using its measured
			// width; its y stays 0.
			messageText.setAutoWrap(AutoWrap.WORDS);
			messageText.setAutoWrapWidth(background.getWidth());
			messageText.setText(msg);
			float tx = (background.getWidth() - messageText.getWidth()) * 0.5f;
			messageText.setX(tx);

			// The sequence is a 0.5 s slide in to y = 10 scaled units, a 0.3 s hold and a 0.5 s
			// slide back out; the finish listener fires only after all 1.3 s.
			background.registerEntityModifier(new SequenceEntityModifier(
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> arg0, IEntity arg1) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> arg0, IEntity arg1) {
							animating = false;
						}
					}, new MoveYModifier(0.5f, -background.getHeight()
							- 10 * RGame.SCALE_FACTOR, 10
							* RGame.SCALE_FACTOR),
					new DelayModifier(0.3f), new MoveYModifier(0.5f, 10
							* RGame.SCALE_FACTOR, -background.getHeight()
							- 10 * RGame.SCALE_FACTOR)));
		} else {
			// Messages are inserted at index 0 and removed from the last index, so they come out
			// oldest first; queuing A then B gives [B, A], and A is shown next.
			pending.insert(0, msg);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Runs after super, so a sequence that finishes during this update lets the next message
		// start in the same frame.
		if (animating == false && pending.size > 0) {
			show(pending.removeIndex(pending.size - 1));
		}
	}

	@Override
	public void reset() {
		pending.clear();
		animating = false;
		background.clearEntityModifiers();
		background.setY(-background.getHeight() - 10
				* RGame.SCALE_FACTOR);
	}
}
