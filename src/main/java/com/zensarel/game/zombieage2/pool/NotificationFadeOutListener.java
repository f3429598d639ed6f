/*
 * Runs the exit animation of one notification bubble once the pool's display delay ends. It fades
 * the bubble from alpha 1 to 0 over 0.3 s, and at the same time raises its Y by 75 scaled units
 * over 0.5 s with back-in easing. The fade carries a NotificationRemovedListener, which deals with
 * the queue and the bubble once the fade finishes.
 */
package com.zensarel.game.zombieage2.pool;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.gui.TextBubble;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;

class NotificationFadeOutListener implements IEntityModifier.IEntityModifierListener
{
	final NotificationInGamePool pool;
	final TextBubble bubble;

	NotificationFadeOutListener(final NotificationInGamePool owner,
			final TextBubble bubble)
	{
		this.pool = owner;
		this.bubble = bubble;
	}

	@Override
	public void onModifierStarted(
			IModifier<IEntity> pModifier,
			IEntity pItem)
	{
	}

	@Override
	public void onModifierFinished(
			IModifier<IEntity> pModifier,
			IEntity pItem)
	{
		bubble.registerEntityModifier(new ParallelEntityModifier(
				new AlphaModifier(0.3f, 1f, 0f, new NotificationRemovedListener(
						NotificationFadeOutListener.this)), new MoveYModifier(
						0.5f, bubble.getY(), bubble.getY() + 75f
								* RGame.SCALE_FACTOR, EaseBackIn.getInstance())));
	}
}
