/*
 * Base for popups that slide a top banner, a centered frame and a back button in and out. Both
 * constructors call buildContent and then buildControllerMapping. buildContent must set
 * backButton, the banners and the resting y fields, and register buttons with addButton. Because
 * these calls run inside the base constructor, subclass overrides execute before the subclass
 * constructor body. Show and hide first disable every registered button and restart the
 * animations. Show re-enables the buttons and fires its callback when the back button lands; hide
 * fires its callback once the frame is off-screen. Every frame the scene is moved to follow the
 * camera.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public abstract class SlidingScene extends BaseScene implements SceneIds,
		SelectableSprite.Listener {

	protected SelectableSprite backButton;
	protected UncoloredSprite topBanner;
	protected UncoloredSprite leftBanner;

	protected float topBannerY;
	protected float frameY;
	protected float backButtonY;

	/**
	 * Field initializers run before this class's constructor body, so the list already exists when
	 * buildContent calls addButton.
	 */
	private Array<SelectableSprite> buttons = new Array<SelectableSprite>();

	public SlidingScene(int id) {
		super(id);
		setBackgroundEnabled(false);
		BaseScene.addDarkOverlay(this);

		buildContent();
		buildControllerMapping();
	}

	// the flag is not read; this form skips the background setup
	public SlidingScene(int id, boolean vertical) {
		super(id);
		
		buildContent();
		buildControllerMapping();
	}

	protected abstract void buildContent();

	@Override
	public void onShowAnimated(final Callback<Void> onShown) {
		// Buttons stay disabled for the whole slide-in, so nothing can be pressed mid-animation.
		for (int i = 0; i < buttons.size; i++) {
			buttons.get(i).setEnabled(false);
		}

		// Clearing old modifiers lets a show interrupt a running hide without two movers fighting
		// over the same entity.
		topBanner.clearEntityModifiers();
		leftBanner.clearEntityModifiers();
		backButton.clearEntityModifiers();

		// Start positions are just outside the screen: banner above the top, frame past the left
		// edge, back button below the bottom.
		topBanner.setY(-topBanner.getHeight());
		leftBanner.setX(-leftBanner.getWidth());
		backButton.setY(RGame.CAMERA_HEIGHT);

		topBanner.registerEntityModifier(new MoveYModifier(0.5f, topBanner
				.getY(), topBannerY, EaseQuartOut.getInstance()));

		leftBanner.registerEntityModifier(new MoveXModifier(0.5f, leftBanner
				.getX(), (RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth()
				* 0.5f), EaseQuartOut.getInstance()));

		// The back button's 0.15s delay plus 0.5s slide make it the longest track at 0.65s, so its
		// finish listener marks the end of the whole show.
		backButton
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.15f),
						new MoveYModifier(0.5f, backButton.getY(), backButtonY,
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										for (int i = 0; i < buttons.size; i++) {
											buttons.get(i).setEnabled(true);
										}

										if (onShown != null) {
											onShown.onCallback(null);
										}
									}
								}, EaseQuartOut.getInstance())));
	}

	@Override
	public void onHideAnimated(final Callback<Void> onHidden) {
		for (int i = 0; i < buttons.size; i++) {
			buttons.get(i).setEnabled(false);
		}

		topBanner.clearEntityModifiers();
		leftBanner.clearEntityModifiers();
		backButton.clearEntityModifiers();

		topBanner.registerEntityModifier(new MoveYModifier(0.5f, topBanner
				.getY(), -topBanner.getHeight(), EaseQuartIn.getInstance()));

		// The frame's 0.1s delay plus 0.5s slide (0.6s) outlasts the banner (0.5s) and the back
		// button (0.25s), so onHidden fires when the frame leaves. The buttons stay disabled until
		// the next show.
		leftBanner.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.1f), new MoveXModifier(0.5f, leftBanner
						.getX(), -leftBanner.getWidth(),
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								if (onHidden != null) {
									onHidden.onCallback(null);
								}
							}
						}, EaseQuartIn.getInstance())));

		backButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0f), new MoveYModifier(0.25f, backButton
						.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	/**
	 * A button must be added during buildContent to be included, because the controller mapping is
	 * built from this list right after buildContent returns.
	 */
	protected SelectableSprite addButton(SelectableSprite button) {
		buttons.add(button);
		return button;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		Camera camera = RGame.getContext().getCamera();

		// The scene's top-left is kept at camera center minus half the camera size, so it stays
		// fixed on screen; a center of (640, 360) with a 1280x720 camera gives position (0, 0).
		setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
				camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);

		super.onManagedUpdate(pSecondsElapsed);
	}
	
	protected InputMapper buildControllerMapping() {
		InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));

		// A single SELECT group with repeat on covers every added button in addButton order and is
		// made the mapper's active group.
		ControlBinding selectBinding = ControlBinding.create()
				.setAction(ControlAction.SELECT)
				.setRepeat(true);

		for (int i = 0; i < buttons.size; i++) {
			MappingItem item = MappingItem.createFor(buttons.get(i));
			selectBinding.add(item);
		}

		MappingGroup group = MappingGroup.create().add(selectBinding);
		group = mapper.addGroup(group);
		mapper.setGroup(group);

		return mapper;
	}
}
