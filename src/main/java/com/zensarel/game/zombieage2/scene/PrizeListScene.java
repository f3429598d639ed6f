/*
 * Shows a prize list panel made of a header, a centred frame and a back button that closes the
 * scene after its hide animation. Clicks and back requests are ignored while the back button still
 * has entity modifiers attached.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;

public class PrizeListScene extends SlidingScene {

	public PrizeListScene() {
		super(37); 
	}

	@Override
	public void onClicked(SelectableSprite button) {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		if (backButton == button) {
			back();
		}
	}

	@Override
	public void back() {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		// Closing waits for the hide animation's callback, so the parent's back runs only after
		// onHideAnimated reports completion.
		onHideAnimated(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				closeScene(true);
			}
		});
	}

	protected void closeScene(boolean fromUpdateHandler) {
		super.back();
	}

	@Override
	protected void buildContent() {
		VertexBufferObjectManager vbo = RGame.vbo;

		topBanner = new UncoloredSprite(0, SCALE_FACTOR * 15, TextureUtils.getRegion("h_prizeslist.png"), vbo);
		topBanner.setX(CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		attachChild(topBanner);

		leftBanner = new UncoloredSprite(0, CAMERA_HEIGHT * 0.5f - SCALE_FACTOR * 165, TextureUtils.getRegion("lucky_frame2.png"), vbo);
		leftBanner.setX(CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f);
		attachChild(leftBanner);

		// The button is created at 390 scaled units, then moved to 415 and right-aligned with the
		// frame's right edge.
		backButton = addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_back.png"), vbo));
		backButton.setX(leftBanner.getX() + leftBanner.getWidth() - backButton.getWidth());
		backButton.setY(SCALE_FACTOR * 415);

		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);

		// Stores the laid-out Y positions in the inherited fields once every element is placed.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}
}
