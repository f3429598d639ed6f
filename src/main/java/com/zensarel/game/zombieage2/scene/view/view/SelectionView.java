/*
 * Lists every entry of CharacterData.CHARACTERS as a WeaponCard2, bound by index, in a one-row
 * carousel. show rebinds each card and makes this view the card's listener, so card results arrive
 * in onResult. onResult clears every card's purchased flag and passes the chosen character id to
 * the SelectionListener if one is set. Tapping a card refreshes it when it is not purchased and
 * plays a sound. WeaponView shares the SelectionListener interface and reports guns through it.
 */
package com.zensarel.game.zombieage2.scene.view.view;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.zombieage2.card.card.WeaponCard2;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;
import scene.SceneLayer;

public class SelectionView extends SceneLayer implements ResultCallback2 {
	
	private CardCarousel<WeaponCard2> cardList;
	private SelectionListener listener;
	
	public SelectionView() {
		CardAdapter<WeaponCard2> cardPool = new CardAdapter<WeaponCard2>() {

			@Override
			protected WeaponCard2 createItem() {
				return new WeaponCard2();
			}

			@Override
			protected void bindItem(WeaponCard2 v, int index) {
				v.bindData(index);
			}
		};
		
		cardPool.setCount(CharacterData.CHARACTERS.length);
		
		cardList = new CardCarousel<WeaponCard2>(RGame.SCALE_FACTOR * 505f, RGame.SCALE_FACTOR * 335f, RGame.vbo) {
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
					WeaponCard2 item) {
				// Only cards not yet purchased are refreshed; the click sound plays either way.
				if (!item.isPurchased()) {
					item.refreshState();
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

	public CardCarousel<WeaponCard2> getCardList() {
		return cardList;
	}

	public SelectionView setListener(SelectionListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	public void show() {
		// Rebinding by index reuses the same cards, so show can run on every visit.
		for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
			cardList.getAdapter().getItem(i).bindData(i);
			cardList.getAdapter().getItem(i).setListener(this);
		}
	}
	
	@Override
	public void onResult(Object pData) {
		// An Integer id first makes every card update its state; any other value is cast to
		// CharacterData and its id is forwarded, so other types fail the cast. Both paths clear
		// the purchased flag on all cards.
		if (pData instanceof Integer) {
			for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
				cardList.getAdapter().getItem(i).updateState();
				cardList.getAdapter().getItem(i).setPurchased(false);
			}
			if (listener != null) {
				listener.onIdSelected((Integer)pData);
			}
		} else {
			for (int i = 0; i < cardList.getAdapter().getCount(); i++) {
				cardList.getAdapter().getItem(i).setPurchased(false);
			}
			if (listener != null) {
				listener.onIdSelected(((CharacterData)pData).getId());
			}
		}
	}
	
	/**
	 * Receives selections: character ids from SelectionView and guns from WeaponView.
	 */
	public static interface SelectionListener {
		public void onIdSelected(int id);
		public void onGunSelected(Gun gun);
	}
}
