/*
 * Finishes one notification after its fade: it pops the head of the pool's queue, shows the next
 * request if one is waiting, and then frees the faded bubble.
 */
package com.zensarel.game.zombieage2.pool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class NotificationRemovedListener implements IEntityModifier.IEntityModifierListener
{
	NotificationFadeOutListener fadeOut;

	NotificationRemovedListener(final NotificationFadeOutListener owner)
	{
		this.fadeOut = owner;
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
		this.fadeOut.pool.queue.removeIndex(0);

		if (fadeOut.pool.queue.size > 0)
		{
			/* obtain next NotificationRequest */
			fadeOut.pool.obtainNotification(fadeOut.pool.queue.get(0).message,
					fadeOut.pool.queue.get(0).repeat);
		}

		// The bubble is freed only after the next one is obtained, so the pool gives the next
		// message a different bubble.
		fadeOut.pool.freeNotification(fadeOut.bubble);
	}
}
