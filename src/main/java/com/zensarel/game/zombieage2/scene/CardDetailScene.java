/*
 * A card screen built on HomeScene: it hosts a BankView card carousel, slides the back button in
 * from the bottom, and sends controller input into the carousel. A caller may call setFavorite
 * before showing. onShowAnimated passes that flag to the view as bulk mode for one showing only,
 * then clears it. beginShow always animates, then shows this scene as a child of scene 31.
 * getMapper appends a watch button, a claim button and a card focus item to group 1, binding 0,
 * and onShowAnimated focuses index 2 of that binding.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputKeys;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.card.card.FreeCashCard;
import com.zensarel.game.zombieage2.scene.view.view.BankView;
import com.zensarel.game.zombieage2.utils.CardCarousel;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class CardDetailScene extends HomeScene implements BackKeyHandler {

	/**
	 * Created in buildExtras; the hide and show animations and every input handler below
	 * dereference it.
	 */
	private BankView cardView;
	/**
	 * Resting Y of the exit button, read in buildExtras after the button is positioned;
	 * onShowAnimated slides the button from the bottom edge back up to it.
	 */
	private float shownY;
	/**
	 * One-shot flag: setFavorite sets it, and onShowAnimated reads it into bulk mode and then
	 * resets it to false.
	 */
	private boolean favorite;

	public CardDetailScene() {
		super(29);
	}

	@Override
	public void onClicked(SelectableSprite sprite) {
		if (sprite == exitButton) {
			back();
		} else if (sprite == luckyButton) {
			// Both the lucky target (scene 18) and the free target (scene 39) receive this scene's
			// scene code, so they know where to return; super.onClicked still runs for every
			// sprite afterwards.
			SceneManager.showSceneWithCallback(
					SceneManager.getScene(18)
							.withSceneCode(getSceneCode()), true, null);
		} else if (sprite == freeButton) {
			SceneManager.showSceneWithCallback(
					SceneManager.getScene(39)
							.withSceneCode(getSceneCode()), true, null);
		}
		super.onClicked(sprite);
	}

	@Override
	public void onHideAnimated(final Callback<Void> onHidden) {
		// Only cardView.fadeOut is given onHidden, so completion is reported by the fade, not by
		// the 0.5 s exit-button slide.
		exitButton.clearEntityModifiers();
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton
				.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance()));
		cardView.fadeOut(onHidden);
	}

	@Override
	public void onShowAnimated(final Callback<Void> onShown) {
		exitButton.clearEntityModifiers();
		// The button is parked at the bottom edge first because the modifier reads its start Y
		// from getY().
		exitButton.setY(RGame.CAMERA_HEIGHT);
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton
				.getY(), shownY, EaseQuartOut.getInstance()));
		// Bulk mode is set before the fade and before focus is requested; the card item's onFocus
		// reads isBulkMode to choose its starting selection.
		cardView.setBulkMode(favorite);
		cardView.fadeIn(onShown, 0);
		// Index 2 of this binding is the position at which getMapper adds the card item, after the
		// watch and claim buttons.
		ControlBinding group = ControllerManager.getInstance()
				.getMapperFor(getSceneId()).getGroup(1).getBinding(0);
		ControllerManager.getInstance().getMapperFor(getSceneId())
				.focusItem(group.getItem(2));
		favorite = false;
		cardView.setBulkMode(false);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void beginShow(boolean animate, final Callback<Void> onShown) {
		// The animate argument is ignored and the parent is always asked to animate; when it
		// reports done, the caller's callback runs first, then this scene is shown as a child of
		// scene 31.
		super.beginShow(true, new Callback<Void>() {
			@Override
			public void onCallback(Void info) {
				if (onShown != null) {
					onShown.onCallback(null);
				}
				SceneManager.getScene(31)
						.showChildSceneWithCallback(CardDetailScene.this, true,
								null);
			}
		});
	}

	@Override
	protected void buildExtras() {
		luckyButton.setVisible(true);
		coinIcon.getButton().setEnabled(false);
		cashIcon.getButton().setEnabled(false);
		exitButton.setTextureRegion(TextureUtils.getRegion("b_back.png"));
		// X is 250 scaled units right of screen centre; Y centres the button vertically on 440
		// scaled units.
		exitButton.setPosition(RGame.CAMERA_WIDTH * 0.5f + 250 * RGame.SCALE_FACTOR,
				RGame.SCALE_FACTOR * 440 - exitButton.getHeight() / 2);
		cardView = new BankView();
		cardView.setY(ShopScene.topY);
		cardView.attachToScene(this);
		attachChild(cardView);

		// Read only after setPosition above, so it holds the final resting Y.
		shownY = exitButton.getY();

	}

	@Override
	public void back() {
		// While the exit button still carries a modifier (mid-slide), back does nothing, so a
		// press during a transition cannot start another one.
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}
		SceneManager.showSceneByIdWithCallback(getSceneCode(), true, null);
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	@Override
	public InputMapper getMapper() {
		InputMapper mapper = super.getMapper();
		// Left and up both step the carousel by -1, and right and down by +1. Each acts only while
		// the carousel is interactive, which the card item's onFocus turns on and onBlur turns
		// off.
		mapper.addCallback(InputKeys.left(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean info) {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				if (carousel.isInteractive()) {
					carousel.moveSelection(-1, true);
				}
			}
		}).addCallback(InputKeys.right(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean info) {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				if (carousel.isInteractive()) {
					carousel.moveSelection(+1, true);
				}
			}
		}).addCallback(InputKeys.up(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean info) {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				if (carousel.isInteractive()) {
					carousel.moveSelection(-1, true);
				}
			}
		}).addCallback(InputKeys.down(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean info) {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				if (carousel.isInteractive()) {
					carousel.moveSelection(+1, true);
				}
			}
		}).addCallbackWithFlag(InputKeys.confirm(), true, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pressed) {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				if (carousel.isInteractive()) {
					// selectedItem can be null when nothing is selected, for example after onBlur
					// cleared the selection.
					CardSelectorSprite card = carousel.selectedItem();
					if (card != null) {
						card.applyToSelected(pressed);
					}
				}
			}
		});
		
		MappingItem cardItem = MappingItem.createFor(null);
		cardItem.setCallback(new MappingItem.FocusListener() {
			@Override
			public boolean onInput(boolean pressed, int action) {
				// SELECT is the confirm action; other actions may step within the selected card
				// instead.
				boolean confirmed = action == ControlAction.SELECT;
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				// Hiding is allowed only from index 0, and only on release; the branch below folds
				// the press state into this flag.
				boolean canHide = carousel.getSelectedIndex() == 0;
				
				boolean cardStepped = false;
				if (!pressed && canHide) {
					canHide = true;
				} else {
					canHide = false;
				}
				
				// only step on card if action is not confirm
				if (!confirmed && carousel.isInteractive()) {
					CardSelectorSprite card = carousel.selectedItem();
					cardStepped = card != null && card.stepSelection(pressed);
				}
				// Example: SELECT released at index 0 gives canHide true, and confirm skips
				// stepping, so the method returns false and the input is not consumed. SELECT
				// pressed at index 0, or at any other index, returns true.
				return (confirmed && !canHide) || cardStepped;
			}
			
			@Override
			public void onFocus() {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				// In bulk mode the selection starts at the view's batch size; otherwise it starts
				// at 0.
				carousel.setSelection(cardView.isBulkMode() ? cardView.getBatchSize() : 0);
				carousel.setInteractive(true);
			}

			@Override
			public void onBlur() {
				CardCarousel<FreeCashCard> carousel = cardView.getCardList();
				// Clearing the selection and interaction stops the directional callbacks from
				// moving the carousel once focus leaves.
				carousel.clearSelection();
				carousel.setInteractive(false);
			}

			
			@Override
			public boolean canBlur() {
				// Returning false here means the card item never agrees to give up focus.
				return false;
			}
		});
		// Items are added in this order, which places the card item after the watch and claim
		// buttons.
		mapper.getGroup(1).getBinding(0)
		.add(MappingItem.createFor(cardView.getCard().getWatchButton()))
		.add(MappingItem.createFor(cardView.getCard().getClaimButton()))
		.add(cardItem);
		
		return mapper;
	}
}
