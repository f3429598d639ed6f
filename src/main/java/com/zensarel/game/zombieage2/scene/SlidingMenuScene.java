/*
 * Base for menu overlays built from a title image, a subtitle image and a row of buttons that
 * slide in and out. The constructor calls the subclass's buildContent, which must create the title
 * sprites through addTitleSprites before adding at least one button with addButton, because the
 * constructor then reads titleSprite and the first button. On show the title drops from above, the
 * subtitle slides in from the left, and the buttons rise one after another; on hide they leave the
 * same way. inputEnabled blocks touch and back handling from the start of each animation until the
 * subtitle arrives.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public abstract class SlidingMenuScene extends BaseScene implements
		BackKeyHandler, MapperHolder {

	protected UncoloredSprite titleSprite;

	protected UncoloredSprite subtitleSprite;
	/**
	 * False from the start of each show or hide and true once the show's subtitle slide ends;
	 * back() and touch handling check it.
	 */
	private boolean inputEnabled;
	/**
	 * Buttons in the order added; the index sets both the right-to-left position and the animation
	 * stagger.
	 */
	private Array<SelectableSprite> buttons;
	private Array<SelectableSprite> touchButtons;
	/**
	 * Resting Ys are read after buildContent; every button gets the same Y in addButton, so the
	 * first button's value serves them all.
	 */
	private float titleRestY;
	private float buttonRestY;

	public SlidingMenuScene(int id) {
		super(id);
		setBackgroundEnabled(false);
		BaseScene.addDarkOverlay(this);
		buttons = new Array<SelectableSprite>();
		touchButtons = new Array<SelectableSprite>();
		buildContent();

		titleRestY = titleSprite.getY();
		buttonRestY = buttons.get(0).getY();

		// Runs after buildContent so the controller binding includes every added button.
		getMapper();
	}

	private SelectableSprite addTouchButton(SelectableSprite b) {
		touchButtons.add(b);
		return b;
	}

	@Override
	public void onHideAnimated(final Callback<Void> hideCallback) {
		inputEnabled = false;

		titleSprite.clearEntityModifiers();
		subtitleSprite.clearEntityModifiers();

		// The title leaves upward over 0.5 s. The subtitle waits 0.1 s and then slides off to the
		// left in 0.5 s, and its finish, 0.6 s in, fires hideCallback.
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite
				.getY(), -titleSprite.getHeight(), EaseQuartIn.getInstance()));

		subtitleSprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.1f), new MoveXModifier(0.5f, subtitleSprite
						.getX(), -subtitleSprite.getWidth(),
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
								if (hideCallback != null)
									hideCallback.onCallback(null);
							}
						}, EaseQuartIn.getInstance())));

		int numButtons = buttons.size;
		SelectableSprite b;
		// Buttons drop away one by one: button i starts i * 0.15 s in and takes 0.25 s. With three
		// buttons the last one ends at 0.55 s.
		for (int i = 0; i < numButtons; i++) {
			b = buttons.get(i);
			b.setEnabled(false);
			b.clearEntityModifiers();

			b.registerEntityModifier(new SequenceEntityModifier(
					new DelayModifier(i * 0.15f), new MoveYModifier(0.25f, b
							.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn
							.getInstance())));
		}
	}

	@Override
	public void onShowAnimated(final Callback<Void> showCallback) {
		inputEnabled = false;
		titleSprite.clearEntityModifiers();
		subtitleSprite.clearEntityModifiers();

		// Start positions are set first so the modifiers below read them as their from-values.
		titleSprite.setY(-titleSprite.getHeight());
		subtitleSprite.setX(-subtitleSprite.getWidth());

		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite
				.getY(), titleRestY, EaseQuartOut.getInstance()));

		subtitleSprite.registerEntityModifier(new MoveXModifier(0.5f,
				subtitleSprite.getX(), RGame.CAMERA_WIDTH * 0.5f
						- (subtitleSprite.getWidth() * 0.5f),
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Input opens when the subtitle arrives at 0.5 s, while each button stays
						// disabled until its own slide finishes.
						if (showCallback != null) {
							showCallback.onCallback(null);
						}
						inputEnabled = true;
					}
				}, EaseQuartOut.getInstance()));

		int numButtons = buttons.size;
		for (int i = 0; i < numButtons; i++) {
			final SelectableSprite b = buttons.get(i);
			b.setEnabled(false);
			b.clearEntityModifiers();
			b.setY(RGame.CAMERA_HEIGHT);

			// The listener is on the whole sequence, so button i is enabled only after a delay of
			// i * 0.15 + 0.15 s and a 0.5 s rise: button 0 at 0.65 s, button 1 at 0.8 s.
			b.registerEntityModifier(new SequenceEntityModifier(
					new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							b.setEnabled(true);
						}
					}, new DelayModifier(i * 0.15f + 0.15f),
					new MoveYModifier(0.5f, b.getY(), buttonRestY,
							EaseQuartOut.getInstance())));
		}
	}

	@Override
	public void back() {
		// Ignored during show and hide animations; onHideAnimated clears the flag, so repeated
		// presses start only one hide.
		if (!inputEnabled) {
			return;
		}
		onHideAnimated(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				SlidingMenuScene.super.back();
			}
		});
	}

	protected SelectableSprite addButton(String buttonName,
			SelectableSprite.Listener listener) {
		SelectableSprite b = new SelectableSprite(0, 0, TextureUtils.getRegion(buttonName),
				RGame.vbo);

		// Buttons are laid out right to left, each one left of the previous ones.
		float totalWidth = 0f;
		for (int i = 0, isize = buttons.size; i < isize; i++) {
			totalWidth += buttons.get(i).getWidth() + 5 * RGame.SCALE_FACTOR;
		}

		b.setX(subtitleSprite.getX() + subtitleSprite.getWidth()
				- b.getWidth() - totalWidth);
		// Every button shares this Y, 15 scaled units under the subtitle.
		b.setY(subtitleSprite.getY() + subtitleSprite.getHeight() + 15
				* RGame.SCALE_FACTOR);

		attachChild(b);
		registerTouchArea(b);
		buttons.add(b);
		b.setListener(listener);

		return addTouchButton(b);
	}

	protected void addTitleSprites(String title, String subTitle) {
		VertexBufferObjectManager vbo = RGame.vbo;
		titleSprite = new UncoloredSprite(0, 30f * RGame.SCALE_FACTOR,
				TextureUtils.getRegion(title), vbo);
		titleSprite.setX(RGame.CAMERA_WIDTH / 2f - titleSprite.getWidth() / 2f);
		attachChild(titleSprite);

		subtitleSprite = new UncoloredSprite(0, 110f * RGame.SCALE_FACTOR,
				TextureUtils.getRegion(subTitle), vbo);
		subtitleSprite.setPosition(RGame.CAMERA_WIDTH * 0.5f
				- (subtitleSprite.getWidth() * 0.5f), RGame.CAMERA_HEIGHT
				* 0.5f - (subtitleSprite.getHeight() * 0.5f));
		attachChild(subtitleSprite);
	}

	protected abstract void buildContent();

	@Override
	public InputMapper getMapper() {
		// Each call registers a new mapper with the ControllerManager.
		InputMapper mapper = ControllerManager.getInstance().register(
				InputMapper.create(this));
		
		MappingGroup group = mapper.addGroup(MappingGroup.create());
		
		// One SELECT binding, with repeat on, holds an item for each button in touchButtons; an
		// empty touchButtons list leaves it with no items.
		ControlBinding lb = ControlBinding.create().setAction(ControlAction.SELECT)
				.setRepeat(true);
		
		for (int i = 0, isize = touchButtons.size; i < isize; i++) {
			SelectableSprite btn = touchButtons.get(i);
			lb.add(MappingItem
					.createFor(btn));
		}
		
		group.add(lb);
		
		mapper.setGroup(group);		
		// Sorts the scene's children immediately rather than on the next update.
		sortChildren(true);
		
		return mapper;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Keep the scene aligned with the camera's visible area.
		Camera camera = RGame.getContext().getCamera();
		// For example, an 800 by 480 camera centred at (600, 240) puts the scene at (200, 0).
		// Positioning comes before super so the children update at the new place.
		setPosition(camera.getCenterX() - RGame.CAMERA_WIDTH * 0.5f,
				camera.getCenterY() - RGame.CAMERA_HEIGHT * 0.5f);
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Touches are reported as unhandled while the menu is animating.
		if (!inputEnabled) {
			return false;
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
}
