/*
 * Shows every gun in the player's weapon bag as an upgrade card in a one-row carousel and handles
 * equipping them. show binds each card to the gun at its index and marks it selected when the gun
 * sits in a bag slot. Equip requests reach onResult as an Integer gun id, which may place the gun
 * in a slot and deselect the card of the gun it displaced. Taps pass a Gun object, which unlocks
 * every card before the tapped card is locked again. Selections go to a
 * SelectionView.SelectionListener when one is set.
 */
package com.zensarel.game.zombieage2.scene.view.view;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.card.card.WeaponUpgradeCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;
import scene.SceneLayer;

public class WeaponView extends SceneLayer implements ResultCallback2 {
	
	private CardCarousel<WeaponUpgradeCard> cardList;
	private SelectionView.SelectionListener listener;
	
	public WeaponView() {
		CardAdapter<WeaponUpgradeCard> cardPool = new CardAdapter<WeaponUpgradeCard>() {

			@Override
			protected WeaponUpgradeCard createItem() {
				return new WeaponUpgradeCard();
			}

			@Override
			protected void bindItem(WeaponUpgradeCard v, int index) {
				v.bindData(GameData.getInstance().getBoosts().getGunAt(index));
			}
		};
		
		cardPool.setCount(GameData.getInstance().getBoosts().getAllGuns().size);
		
		cardList = new CardCarousel<WeaponUpgradeCard>(RGame.SCALE_FACTOR * 505f, RGame.SCALE_FACTOR * 335f, RGame.vbo) {
			@Override
			public void initLayout() {
				mLeftPadding = 0;
				mTopPadding = 0;
				mHorizontalSpacing = RGame.SCALE_FACTOR * 5f;
				mRows = 1;
				mScrollMode = 0;
			}
			
			@Override
			protected void onItemClicked(float lx, float ly, int idx,
					WeaponUpgradeCard item) {
				// onResult must run before setLocked: the Gun branch unlocks all cards, so locking
				// first would be undone and the tapped card left unlocked.
				if (!item.isLocked()) {
					WeaponView.this.onResult(item.getWeapon());
					item.setLocked(true);
				}
				SoundPlayer.play(0);
			}
		};
		
		cardList.setAdapter(cardPool);
		attachChild(cardList);
		cardList.setPosition(0, 0);
		cardList.initGestures(RGame.getContext());
	}

	@Override
	public void release() {
		
	}

	@Override
	public void fadeIn(Callback<Void> onComplete, int numRows) {
		cardList.cycleItemsFrom(onComplete, numRows);
	}

	@Override
	public void fadeOut(Callback<Void> onCmplt) {
		cardList.cycleItemsBack(onCmplt);
	}

	@Override
	public void attachToScene(Scene scene) {
		cardList.registerTouchArea(scene);
		
		for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
			cardList.getAdapter().getItem(i).registerTouchAreas(scene);
		}
	}

	public CardCarousel<WeaponUpgradeCard> getCardList() {
		return cardList;
	}

	public WeaponView setListener(SelectionView.SelectionListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	public void show() {
		WeaponBag bag = GameData.getInstance().getBoosts();
		
		int count = cardList.getAdapter().getCount();
		Gun temp;
		for (int i = 0; i < count; i++) {
			temp = bag.getGunAt(i);
			cardList.getAdapter().getItem(i).bindData(temp);
			cardList.getAdapter().getItem(i).setListener(this);
			// findSlotOfGun returns -1 for a gun in no slot, and that gun's card is shown
			// unselected.
			if (bag.findSlotOfGun(temp.getGunId()) == -1) {
				cardList.getAdapter().getItem(i).applySelection(false, false);
			} else {
				cardList.getAdapter().getItem(i).applySelection(true, false);
			}
		}
	}
	
	@Override
	public void onResult(Object pData) {
		Logger.info("WeaponView::onCallBack() pData = ", pData);
		int count;
		WeaponUpgradeCard tmp;
		if (pData instanceof Integer) {
			WeaponBag bag = GameData.getInstance().getBoosts();
			int id = (Integer)pData;
			// A gun already in a slot is only reported to the listener; the bag is left unchanged.
			if (bag.findSlotOfGun(id) != -1) {
				if (listener != null) {
					listener.onGunSelected(bag.findGunById(id));
				}
			} else {
				// The returned id is matched against card gun ids below; a negative value ends the
				// update after the listener has been told.
				int replacedId = bag.replaceGunInSlot(((Integer)pData).intValue());
				if (listener != null) {
					listener.onGunSelected(bag.findGunById(id));
				}
				if (replacedId < 0) {
					return;
				}
				count = cardList.getAdapter().getCount();
				// Deselects only the first card showing the displaced gun; for example, if gun 4
				// is displaced, the card whose gun id is 4 loses its selection.
				for (int j = 0; j < count; j++) {
					tmp = cardList.getAdapter().getItem(j);
					if (tmp.getWeapon().getGunId() == replacedId) {
						tmp.applySelection(false, false);
						return;
					}
				}
			}
		} else {
			// Any value that is not an Integer is cast to Gun; all cards are unlocked, and
			// onItemClicked then locks the tapped one again.
			for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
				cardList.getAdapter().getItem(i).setLocked(false);
			}
			if (listener != null) {
				listener.onGunSelected((Gun)pData);
			}
		}
	}
}
