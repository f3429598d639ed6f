/*
 * Builds a home screen with a full-screen background and a top row of widgets: a free button, a
 * lucky button, an experience bar, and coin and cash buttons, all centered as one row. Icons
 * overlap the two buttons, count badges sit on them, and the free icon runs a looping bounce.
 * Subclasses add content in buildExtras, which runs before the scene subscribes to GameData. From
 * then on, exp, coin and cash changes are routed into the bar and the two buy buttons. beginShow
 * refreshes both badge counts on every show, and getMapper builds and registers the controller
 * navigation.
 */
package com.zensarel.game.zombieage2.scene;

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
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.gui.CoinBuyButton;
import com.zensarel.game.zombieage2.gui.CountBadge;
import com.zensarel.game.zombieage2.gui.ExpProgressBar;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public abstract class HomeScene extends BaseScene implements SceneIds,
		SelectableSprite.Listener, GameData.DataObserver, MapperHolder {

	private CountBadge freeNotice;
	protected CountBadge luckyNotice;

	protected CoinBuyButton coinIcon;
	protected CoinBuyButton cashIcon;

	protected SelectableSprite freeButton;
	protected SelectableSprite luckyButton;
	protected SelectableSprite exitButton;

	protected UncoloredSprite slotIcon;
	protected UncoloredSprite freeIcon;

	protected ExpProgressBar expBar;

	public HomeScene(int id) {
		super(id);

		final VertexBufferObjectManager vbo = RGame.vbo;

		// w starts at minus one gap so that adding width plus spacing for each of the five widgets
		// leaves the total widths plus only four inner gaps; five widgets 100 wide with spacing 20
		// give -20 + 5 * 120 = 580 = 500 + 80.
		final float spacing = 20 * RGame.SCALE_FACTOR;
		float w = -spacing;

		attachChild(new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH,
				RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(
						RGame.getContext(), "game/bg_home.png", true), vbo));

		cashIcon = new CoinBuyButton(0, 13 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("cash_icon3.png"), vbo);
		// Each row widget is centered vertically on y = 40 * SCALE_FACTOR, so the y passed to its
		// constructor is overwritten right away.
		cashIcon.setY(RGame.SCALE_FACTOR * 40 - cashIcon.getHeight() * 0.5f);
		w += cashIcon.getWidth() + spacing;

		attachChild(cashIcon);
		registerTouchArea(cashIcon.getButton());
		cashIcon.setButtonListener(this);

		coinIcon = new CoinBuyButton(0, 13 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("coin_icon2.png"), vbo);
		coinIcon.setY(RGame.SCALE_FACTOR * 40 - coinIcon.getHeight() * 0.5f);
		w += coinIcon.getWidth() + spacing;

		attachChild(coinIcon);
		registerTouchArea(coinIcon.getButton());
		coinIcon.setButtonListener(this);

		expBar = new ExpProgressBar(0, 17 * RGame.SCALE_FACTOR, vbo);
		expBar.setY(RGame.SCALE_FACTOR * 40 - expBar.getHeight() * 0.5f);
		w += expBar.getWidth() + spacing;

		attachChild(expBar);

		freeButton = new SelectableSprite(0, 17 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_free.png"), vbo);
		freeButton.setY(RGame.SCALE_FACTOR * 40 - freeButton.getHeight() * 0.5f);
		w += freeButton.getWidth() + spacing;

		attachChild(freeButton);
		registerTouchArea(freeButton);
		freeButton.setListener(this);

		freeIcon = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("free_icon.png"), vbo);
		attachChild(freeIcon);

		luckyButton = new SelectableSprite(0, 17 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_lucky.png"), vbo);
		luckyButton.setY(RGame.SCALE_FACTOR * 40 - luckyButton.getHeight()
				* 0.5f);
		w += luckyButton.getWidth() + spacing;

		attachChild(luckyButton);
		registerTouchArea(luckyButton);
		luckyButton.setListener(this);

		slotIcon = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("slot_icon.png"), vbo);
		attachChild(slotIcon);

		boolean tvMode = UiModeUtils.isTvMode();
		// In TV mode the free button is left out of the row, so its width and one gap are taken
		// back out of w and the remaining four widgets are centered on their own.
		if (tvMode) {
			w -= spacing + freeButton.getWidth();
		}
		// Widgets are placed left to right in the order free, lucky, exp bar, coins, cash, which
		// is the reverse of the order they were created and measured in; startX moves on by each
		// width plus one gap.
		float startX = RGame.CAMERA_WIDTH * 0.5f - w * 0.5f;
		if (tvMode) {
			// The TV-mode x puts the button a full camera width past the left edge, and freeIcon,
			// positioned from it below, goes off-screen with it.
			freeButton.setX(-RGame.CAMERA_WIDTH - freeButton.getWidth());
		} else {
			freeButton.setX(startX);
			startX += freeButton.getWidth() + spacing;
		}
		luckyButton.setX(startX);
		startX += luckyButton.getWidth() + spacing;
		expBar.setX(startX);
		startX += expBar.getWidth() + spacing;
		coinIcon.setX(startX);
		startX += coinIcon.getWidth() + spacing;
		cashIcon.setX(startX);

		// Both icons are placed from their buttons' final positions, 12 scaled units left of and
		// 15 above the button's top-left, so this must stay after the x assignments above.
		freeIcon.setPosition(freeButton.getX() - 12 * RGame.SCALE_FACTOR,
				freeButton.getY() - 15 * RGame.SCALE_FACTOR);

		slotIcon.setPosition(luckyButton.getX() - 12 * RGame.SCALE_FACTOR,
				luckyButton.getY() - 15 * RGame.SCALE_FACTOR);

		exitButton = new SelectableSprite(0, 0,
				TextureUtils.getRegion("b_back.png"), vbo);
		registerTouchArea(exitButton);
		attachChild(exitButton);
		exitButton.setListener(this);
		
		IEntityModifier[] entityModifiers = new IEntityModifier[3];
		// y is read after freeIcon has been positioned, so the bounce moves around its resting
		// place.
		final float y = freeIcon.getY();
		final float bouncedHeight = 10 * RGame.SCALE_FACTOR;

		// Scaling pivots at the horizontal middle and three quarters of the way down, so the
		// squash and stretch stay anchored near the icon's base.
		freeIcon.setScaleCenter(freeIcon.getWidth() * 0.5f,
				freeIcon.getHeight() * 0.75f);
		// One loop cycle runs as follows. The icon waits 3s, then rises bouncedHeight over 0.25s
		// while scaling from 1x1 to 0.85x1.2. It then falls back over 0.25s while its scale runs
		// 0.85x1.2 to 1.2x0.9 over 0.3s, then to 1x1 over 0.15s.
		entityModifiers[0] = new DelayModifier(3f);
		entityModifiers[1] = new ParallelEntityModifier(new MoveYModifier(
				0.25f, y, y - bouncedHeight, EaseQuadOut.getInstance()),
				new ScaleModifier(0.25f, 1f, 0.85f, 1f, 1.2f, EaseQuadOut
						.getInstance()));
		entityModifiers[2] = new ParallelEntityModifier(new MoveYModifier(
				0.25f, y - bouncedHeight, y, EaseQuadIn.getInstance()),
				new SequenceEntityModifier(new ScaleModifier(0.3f, 0.85f,
						1.2f, 1.2f, 0.9f, EaseQuadIn.getInstance()),
						new ScaleModifier(0.15f, 1.2f, 1f, 0.9f, 1f,
								EaseQuadOut.getInstance())));
		SequenceEntityModifier heartBeatSequence = new SequenceEntityModifier(
				entityModifiers);
		LoopEntityModifier loop = new LoopEntityModifier(heartBeatSequence);
		freeIcon.registerEntityModifier(loop);

		// The badges are children of their buttons, so their offsets (85 or 95 scaled right, 10
		// up) are relative to the button and move with it; they start at 0 until beginShow sets
		// real counts.
		freeNotice = new CountBadge(RGame.SCALE_FACTOR * 85,
				RGame.SCALE_FACTOR * -10,
				TextureUtils.getRegion("notification.png"), RGame.vbo);
		freeNotice.setCount(0);
		freeButton.attachChild(freeNotice);

		luckyNotice = new CountBadge(RGame.SCALE_FACTOR * 95,
				RGame.SCALE_FACTOR * -10,
				TextureUtils.getRegion("notification.png"), RGame.vbo);
		luckyNotice.setCount(0);
		luckyButton.attachChild(luckyNotice);

		buildExtras();
		// Registered once the widgets exist: the observer hears the current values at once.
		GameData.getInstance().addDataObserver(this);

		// The mapper built and registered here is not kept; sortChildren then reorders every
		// child, including those added by buildExtras, by z-index.
		getMapper();
		sortChildren(true);
	}

	@Override
	public void beginShow(boolean isReset, Callback<Void> onShown) {
		// Both badge counts are read fresh before super.beginShow, so they are current when the
		// show begins: claimed items come from the FreeStuffScene instance, and free spins from
		// saved data.
		freeNotice.setCount(SceneManager
				.findSceneByClass(FreeStuffScene.class).countClaimed());

		luckyNotice.setCount(ZombieAgeDataSave.getInstance()
				.getFreeSpins());

		super.beginShow(isReset, onShown);
	}

	protected abstract void buildExtras();

	@Override
	public void onExpChanged(int exp, int maxExp) {
		expBar.updateProgress(exp, maxExp);
	}

	@Override
	public void onCoinsChanged(int coins) {
		coinIcon.setPrice(coins);
	}

	@Override
	public void onCashChanged(int cash) {
		cashIcon.setPrice(cash);
	}

	/**
	 * Clicks on the free, lucky, coin, cash and exit buttons all arrive here, and no action is
	 * taken at this level.
	 */
	@Override
	public void onClicked(SelectableSprite button) {
		
	}

	/**
	 * Each call creates and registers a new mapper with three groups. The first binds lucky, coin
	 * and cash, plus free when not in TV mode, in the same left-to-right order as the layout. The
	 * second is a NAVIGATE group with an empty binding, and the third holds only the exit button,
	 * which is the initial target.
	 */
	@Override
	public InputMapper getMapper() {
		InputMapper map = InputMapper.create(this);

		MappingGroup group = map.addGroup(MappingGroup.create());
		ControlBinding bind = ControlBinding.create();
		if (!UiModeUtils.isTvMode()) {
			bind.add(MappingItem.createFor(freeButton));
		}
		bind.add(MappingItem.createFor(luckyButton))
			.add(MappingItem.createFor(coinIcon).setOffset(coinIcon.getWidth() * 0.5f - 25 * RGame.SCALE_FACTOR, 0))
			.add(MappingItem.createFor(cashIcon).setOffset(cashIcon.getWidth() * 0.5f - 25 * RGame.SCALE_FACTOR, 0));
		group.add(bind);

		map
			.addGroup(MappingGroup.create().setAction(ControlAction.NAVIGATE))
			.add(ControlBinding.create());

		group = map.addGroup(MappingGroup.create());
		group.add(ControlBinding
				.create()
				.add(MappingItem.createFor(exitButton)));
		
		map.setInitialTarget(exitButton);

		ControllerManager.getInstance().register(map);
		return map;
	}

}
