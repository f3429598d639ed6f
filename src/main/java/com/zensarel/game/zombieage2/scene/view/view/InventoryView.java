/*
 * Shows each item in the bag as a WeaponCard in a one-row carousel and marks which items are
 * equipped. The card count comes from the bag size when the view is built. show rebinds every card
 * and marks a card selected when the bag holds its item in a slot. Cards report back through
 * onResult, which pushes the chosen item into the bag and deselects the card matching the value it
 * returns. attachToScene registers the carousel and each card for touches.
 */
package com.zensarel.game.zombieage2.scene.view.view;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.zombieage2.card.card.WeaponCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.ItemBag;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;
import scene.SceneLayer;

public class InventoryView extends SceneLayer implements ResultCallback2 {
	
	private CardCarousel<WeaponCard> cardList;
	
	public InventoryView() {
		CardAdapter<WeaponCard> cardPool = new CardAdapter<WeaponCard>() {

			@Override
			protected WeaponCard createItem() {
				return new WeaponCard();
			}

			@Override
			protected void bindItem(WeaponCard v, int index) {
				v.bindData(GameData.getInstance().getItemBag().getItemAt(index));
			}
		};
		
		// The count is read once here, so show and attachToScene cover only the bag size at
		// construction time.
		cardPool.setCount(GameData.getInstance().getItemBag().getItems().size());
		
		cardList = new CardCarousel<WeaponCard>(RGame.SCALE_FACTOR * 505f, RGame.SCALE_FACTOR * 335f, RGame.vbo) {
			@Override
			public void initLayout() {
				mLeftPadding = 0;
				mTopPadding = 0;
				mHorizontalSpacing = RGame.SCALE_FACTOR * 5f;
				mRows = 1;
				mScrollMode = 0;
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

	public CardCarousel<WeaponCard> getCardList() {
		return cardList;
	}

	@Override
	public void show() {
		ItemBag bag = GameData.getInstance().getItemBag();
		
		int count = cardList.getAdapter().getCount();
		BoostItem temp;
		WeaponCard card;
		for (int i = 0; i < count; i++) {
			temp = bag.getItemAt(i);
			card = cardList.getAdapter().getItem(i);
			card.setListener(this).bindData(temp);
			// findSlot returns -1 when the item is in no slot, so only slotted items appear
			// selected.
			if (bag.findSlot(temp.getId()) == -1) {
				card.setSelectedState(false, false);
			} else {
				card.setSelectedState(true, false);
			}
		}
	}
	
	@Override
	public void onResult(Object pData) {
		int count;
		WeaponCard tmp;
		// pData must be an Integer item id. A negative result leaves every card unchanged;
		// otherwise the result is matched against item ids, so a result of 7 deselects the card
		// whose item id is 7.
		int slot = GameData.getInstance().getItemBag().pushItem((Integer)pData);
		if (slot < 0) {
			return;
		}
		count = cardList.getAdapter().getCount();
		for (int j = 0; j < count; j++) {
			tmp = cardList.getAdapter().getItem(j);
			if (tmp.getItem().getId() == slot) {
				tmp.setSelectedState(false, false);
				return;
			}
		}
	}
}
