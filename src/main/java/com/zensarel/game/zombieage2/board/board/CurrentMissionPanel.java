/*
 * Shows three framed slots under a "Current Mission" title and fills them either with boost items
 * or with guns. An item slot shows an icon and a progress count with no stars, and a gun slot
 * shows an icon with a star rating taken from its level. The panel listens to weapon and item bag
 * events, so a single slot updates when a gun is equipped, an item is set or a slot is cleared. A
 * tap on a slot is reported through its own SlotListener. Slots receive touches only after
 * onSceneAttached registers them, and layoutSlots centres the visible ones on one row.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.ItemBag;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.gui.ItemSlot2;
import app.scene.BaseSprite;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CurrentMissionPanel extends BaseSprite implements WeaponBag.SlotListener, ItemBag.ItemBagListener
{
	protected ItemSlot2[] slots;
	protected Text titleText;
	protected SlotListener listener;

	/**
	 * This flag is shared by all three slots. A down on any slot resets it and a drag outside sets
	 * it, so a later release counts as a tap only when no drag left the slot.
	 */
	private boolean touchMoved = false;

	public interface SlotListener
	{
		void onSlotSelected(int index);
	}

	public CurrentMissionPanel(ITextureRegion pTextureRegion)
	{
		super(pTextureRegion, RGame.vbo);

		titleText = new Text(20 * RGame.SCALE_FACTOR, 10 * RGame.SCALE_FACTOR, FontLoader.loadFont("font36.fnt"), "Current Mission", 15, RGame.vbo);
		titleText.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		attachChild(titleText);

		slots = new ItemSlot2[3];

		for (int i = 0; i < 3; i++)
		{
			// Copied into a final local so each anonymous slot keeps its own index for the
			// callback.
			final int slot = i;
			slots[i] = new ItemSlot2(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo)
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					boolean handled = false;

					// Down and move are claimed by returning true, so the slot keeps getting the
					// gesture until it is released.
					if (pSceneTouchEvent.isActionDown())
					{
						handled = true;
						touchMoved = false;
					}
					else if (pSceneTouchEvent.isActionMove())
					{
						handled = true;

						// dragging out of the slot cancels the selection
						if (pTouchAreaLocalX < 0 || pTouchAreaLocalX > slots[slot].getWidth()
								|| pTouchAreaLocalY < 0 || pTouchAreaLocalY > slots[slot].getHeight())
						{
							touchMoved = true;
						}
					}
					else if (!touchMoved && (pSceneTouchEvent.isActionCancel()
							|| pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionUp()))
					{
						if (listener != null)
						{
							listener.onSlotSelected(slot);
						}
						handled = true;
					}

					return handled;
				}
			};
			attachChild(slots[i]);

		}
		hide();
	}

	@Override
	public void onSlotSet(BoostItem i, int slot)
	{
		// Items use -1 as the star rating while guns pass their level. The slot index must be 0 to
		// 2 or the array access throws.
		slots[slot].setStarRating(-1);
		slots[slot].setIconRegion(TextureUtils.getRegion("i_b_" + i.getId() + ".png"));
		slots[slot].setCount(i.getProgress());
	}

	@Override
	public void onSceneAttached(Scene pScene)
	{
		for (int i = 0; i < 3; i++)
		{
			pScene.registerTouchArea(slots[i]);
		}
	}

	public void layoutSlots()
	{
		// Starts at minus one gap so that n visible slots add n gaps and the total holds n - 1.
		// Three 100-wide slots with a 20 gap give -20 + 3 * 120 = 340.
		float fullWidth = -20 * RGame.SCALE_FACTOR;
		for (int i = 0; i < 3; i++)
		{
			if (slots[i].isVisible())
			{
				fullWidth += 20 * RGame.SCALE_FACTOR + slots[i].getWidth();
			}
		}
		float beginX = getWidth() / 2 - fullWidth / 2;
		for (int i = 0; i < 3; i++)
		{
			if (slots[i].isVisible())
			{
				if (i > 0)
				{
					// The x is i times (gap + previous slot's width) added to beginX. With a
					// 600-wide panel and a 340 total, beginX is 130 and slot 2 goes to 130 + 2 *
					// 120 = 370.
					slots[i].setPosition(
							(20 * RGame.SCALE_FACTOR + slots[i - 1].getWidth())
									* i + beginX,
							100 * RGame.SCALE_FACTOR - slots[i].getHeight() / 2);
				}
				else
				{
					// Every visible slot is centred vertically on y = 100 scaled units.
					slots[i].setPosition(beginX, 100 * RGame.SCALE_FACTOR
							- slots[i].getHeight() / 2);
				}
			}
		}
	}

	public ItemSlot2 getSlot(int i)
	{
		return slots[i];
	}

	public void setItems(BoostItem[] items)
	{
		for (int i = 0; i < 3; i++)
		{
			// The array needs at least three entries. A null entry clears only the icon and leaves
			// the old count and rating as they were.
			if (items[i] != null)
			{
				slots[i].setIconRegion(TextureUtils.getRegion("i_b_"
						+ items[i].getId() + ".png"));
				slots[i].setCount(items[i].getProgress());
				slots[i].setStarRating(-1);
			}
			else
			{
				slots[i].setIconRegion(null);
			}
		}
	}

	/**
	 * Works like setItems but shows the gun level as stars and sets no count.
	 */
	public void setGuns(Gun[] guns)
	{
		for (int i = 0; i < 3; i++)
		{
			Gun gun = guns[i];
			if (gun != null)
			{
				slots[i].setIconRegion(TextureUtils.getRegion(gun.getImagePath()));
				slots[i].setStarRating(gun.getLevel());
			}
			else
			{
				slots[i].setIconRegion(null);
			}
		}
	}

	public void setListener(SlotListener l)
	{
		listener = l;
	}

	@Override
	public void onGunEquipped(Gun gun, int slot)
	{
		slots[slot].setIconRegion(TextureUtils.getRegion(gun.getImagePath()));
		slots[slot].setStarRating(gun.getLevel());
	}

	@Override
	public void onSlotCleared(int slot)
	{
		// Only the icon is removed; the count and star rating stay as they were.
		slots[slot].setIconRegion(null);
	}

	@Override
	public void show()
	{

	}

	@Override
	public void hide()
	{
	}
}
