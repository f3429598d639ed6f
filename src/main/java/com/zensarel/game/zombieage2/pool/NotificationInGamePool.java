/*
 * Shows in-game text notifications one at a time using pooled TextBubble sprites. enqueue appends
 * requests to queue, and the first entry is the message on screen, so an empty queue means the new
 * message can be shown at once. Each bubble slides in and waits. It then hands off to
 * NotificationFadeOutListener and NotificationRemovedListener, which drop the head of the queue,
 * show the next request and free the bubble.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.Hud;
import com.zensarel.game.zombieage2.gui.TextBubble;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseBackOut;

public class NotificationInGamePool
{
	/**
	 * Package-visible so NotificationRemovedListener can pop the head and read the next request.
	 */
	Array<NotificationRequest> queue = new Array<NotificationRequest>();

	private Pool<TextBubble> notificationPool;

	private Array<TextBubble> activeNotifications = new Array<TextBubble>();

	private static NotificationInGamePool instance;
	/**
	 * Used as the absolute target Y of the slide-in, not as an offset.
	 */
	private float slideDistance = 370f * RGame.SCALE_FACTOR;

	public static NotificationInGamePool getInstance()
	{
		return instance;
	}

	public static NotificationInGamePool create(final IEntity pOwner)
	{
		return instance = new NotificationInGamePool(pOwner);
	}

	// ===========================================================

	private NotificationInGamePool(final IEntity pOwner)
	{
		final VertexBufferObjectManager vbo = RGame.vbo;

		notificationPool = new Pool<TextBubble>()
		{
			@Override
			protected TextBubble newObject()
			{
				final TextBubble pNewNotification = new TextBubble(0, 0,
						TextureUtils.getRegion("frame_notification.png"), vbo);
				pOwner.attachChild(pNewNotification);
				return pNewNotification;
			}
		};
	}

	public void enqueue(final String pMessage, final boolean pHasSpeaker)
	{
		// If notifications are off, no mission is running or the current mission is paused, the
		// message is dropped rather than queued.
		if (!GameData.getInstance().isNotificationEnabled())
		{
			return;
		}

		BaseMissionHandler pCurrent = MissionManager.getInstance().getCurrent();

		if (pCurrent == null || pCurrent.isPaused())
		{
			return;
		}

		// No bubble is showing, so this one is shown at once; the request is still added so that
		// it sits at the head and gets popped when its bubble fades out.
		if (queue.size == 0)
		{
			/* Obtain instantly */
			obtainNotification(pMessage, pHasSpeaker);
			queue.add(new NotificationRequest(pMessage, pHasSpeaker));
		}
		else
		{
			queue.add(new NotificationRequest(pMessage, pHasSpeaker));
		}

	}

	public void freeNotification(final TextBubble pTextBubble)
	{
		pTextBubble.setVisible(false);
		pTextBubble.setPosition(-500f, -500f);
		pTextBubble.setIgnoreUpdate(true);

		if (activeNotifications.removeValue(pTextBubble, false))
		{
			notificationPool.free(pTextBubble);
		}
	}

	public void freeAll()
	{
		int size = activeNotifications.size;
		for (int i = size - 1; i >= 0; i--)
		{
			// Clearing modifiers first stops the pending fade-out chain, which would otherwise
			// later pop an entry from the queue after it has been cleared or refilled.
			activeNotifications.get(i).clearEntityModifiers();
			freeNotification(activeNotifications.get(i));
		}

		Logger.info("NotificationInGamePool::freeAll() size = ", size);

		queue.clear();
	}

	public TextBubble obtainNotification(final String pMessage,
			final boolean pHasSpeaker)
	{
		final TextBubble pNotification = notificationPool.obtain();
		pNotification.setVisible(true);
		pNotification.setIgnoreUpdate(false);
		pNotification.clearEntityModifiers();
		// A reused bubble was left at alpha 0 by its last fade, so alpha is restored here.
		pNotification.setAlpha(1f);
		/* Set position */
		pNotification.setPosition(Hud.splitX - pNotification.getWidth() * 0.5f,
				RGame.CAMERA_HEIGHT - 50 * RGame.SCALE_FACTOR);
		pNotification.setMessage(pMessage, pHasSpeaker);
		// Slides Y from CAMERA_HEIGHT minus 50 scaled units to slideDistance over 0.5 s with
		// back-out easing, then waits 4 s before NotificationFadeOutListener starts the exit.
		pNotification.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.5f, pNotification.getY(), slideDistance,
						EaseBackOut.getInstance()), new DelayModifier(4f,
						new NotificationFadeOutListener(this, pNotification))));

		activeNotifications.add(pNotification);
		return pNotification;
	}

	public class NotificationRequest
	{
		public String message;
		/**
		 * Holds the speaker flag that enqueue passes in; NotificationRemovedListener hands it back
		 * as pHasSpeaker.
		 */
		public boolean repeat;

		public NotificationRequest(String pMessage)
		{
			message = pMessage;
			repeat = false;
		}

		public NotificationRequest(String pMessage, boolean pIsRepeat)
		{
			message = pMessage;
			repeat = pIsRepeat;
		}
	}
}
