/*
 * Builds and animates the screen shown before a game starts loading: two slot panels on the left
 * show the current guns and boost items, two panels sit on the right, and the ready and exit
 * buttons share a row at the bottom. buildExtras creates and places everything once and records
 * each entity's resting coordinate. onShowAnimated snaps the entities off-screen and slides them
 * back to those coordinates; onHideAnimated slides them out and fires its callback when the last
 * move ends. beginShow refills the slot panels from GameData, and getMapper adds the panels and
 * the ready button to the inherited controller mapping.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.CurrentMissionPanel;
import com.zensarel.game.zombieage2.board.board.MissionPanel;
import com.zensarel.game.zombieage2.board.board.RequestBackupPanel;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.pool.HandSpritePool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class ReadyScene extends HomeScene {
	private SelectableSprite readyButton;
	private CurrentMissionPanel weaponsPanel;
	private CurrentMissionPanel boostsPanel;
	private RequestBackupPanel pausePanel;
	private MissionPanel pauseFrame;

	/**
	 * Resting positions captured at the end of buildExtras; onShowAnimated slides each entity back
	 * to these, so they must be recorded after every setPosition call there.
	 */
	private float weaponsStartX;
	private float boostsStartX;
	private float pausePanelStartX;
	private float pauseFrameStartX;
	/**
	 * Shared target Y for both bottom buttons; it is read from exitButton, which buildExtras puts
	 * on the same row as readyButton.
	 */
	private float readyButtonStartY;

	public ReadyScene() {
		// The same 20 is passed as the scene code to each scene opened from onClicked.
		super(20);
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Each branch handles one button, and super.onClicked still receives every click
		// afterwards, including the ones handled here.
		if (button == exitButton) {
			back();
		} else if (button == readyButton) {
			// The game is reached only after the hide animation completes; the callback then
			// switches to scene 26 and starts loading on scene 10, which must be a GameScene or
			// the cast fails.
			onHideAnimated(new Callback<Void>() {

				@Override
				public void onCallback(Void parameter) {
					SceneManager.showSceneById(26);
					GameScene scene = (GameScene) SceneManager.getScene(10);
					scene.startLoading();
				}
			});
		} else if (button == luckyButton) {
			SceneManager.showSceneWithCallback(SceneManager.getScene(18).withSceneCode(20), true, null);
		} else if (button == coinIcon.getButton() || button == cashIcon.getButton()) {
			CardDetailScene cardDetailScene = SceneManager.findSceneByClass(CardDetailScene.class);
			cardDetailScene.withSceneCode(20);
			cardDetailScene.setFavorite(button == cashIcon.getButton());
			SceneManager.showSceneWithCallback(cardDetailScene, true, null);
		} else if (button == freeButton) {
			SceneManager.showSceneWithCallback(SceneManager.getScene(39).withSceneCode(20), true, null);
		}
		super.onClicked(button);
	}

	@Override
	public void onHideAnimated(final Callback<Void> callback) {
		// Clearing first stops any show slide still running, so the new moves start from the
		// entities' current positions and do not compete with the old ones.
		boostsPanel.clearEntityModifiers();
		weaponsPanel.clearEntityModifiers();
		pausePanel.clearEntityModifiers();
		pauseFrame.clearEntityModifiers();

		exitButton.clearEntityModifiers();
		readyButton.clearEntityModifiers();

		// The weapons panel and the right panel leave at once; the boosts panel and the frame
		// follow 0.1 s later, giving a staggered exit.
		weaponsPanel.registerEntityModifier(new MoveXModifier(0.5f, weaponsPanel.getX(), -weaponsPanel.getWidth(), EaseQuartIn.getInstance()));
		pausePanel.registerEntityModifier(new MoveXModifier(0.5f, pausePanel.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance()));

		boostsPanel.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, boostsPanel.getX(), -weaponsPanel.getWidth(), EaseQuartIn.getInstance())));
		pauseFrame.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, pauseFrame.getX(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance())));

		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), RGame.CAMERA_WIDTH, EaseQuartIn.getInstance()));
		// Only this move carries the listener: 0.1 s of delay plus a 0.5 s move ends at 0.6 s, no
		// earlier than any other move here, so the callback runs once the screen is empty. A null
		// callback is skipped.
		readyButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),
				new MoveYModifier(0.5f, readyButton.getY(), RGame.CAMERA_WIDTH, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (callback != null) {
							callback.onCallback(null);
						}

					}
				}, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(final Callback<Void> callback) {
		boostsPanel.clearEntityModifiers();
		weaponsPanel.clearEntityModifiers();
		pausePanel.clearEntityModifiers();
		pauseFrame.clearEntityModifiers();

		exitButton.clearEntityModifiers();
		readyButton.clearEntityModifiers();

		// Each entity is first snapped just outside the screen edge it slides in from, so the show
		// always starts off-screen even if a previous hide was interrupted.
		boostsPanel.setX(-boostsPanel.getWidth());
		weaponsPanel.setX(-weaponsPanel.getWidth());
		pausePanel.setX(RGame.CAMERA_WIDTH);
		pauseFrame.setX(RGame.CAMERA_WIDTH);

		exitButton.setY(RGame.CAMERA_HEIGHT);
		readyButton.setY(RGame.CAMERA_HEIGHT);

		weaponsPanel.registerEntityModifier(new MoveXModifier(0.5f, weaponsPanel.getX(), weaponsStartX, EaseQuartOut.getInstance()));
		pausePanel.registerEntityModifier(new MoveXModifier(0.5f, pausePanel.getX(), pausePanelStartX, EaseQuartOut.getInstance()));

		boostsPanel.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, boostsPanel.getX(), boostsStartX, EaseQuartOut.getInstance())));
		pauseFrame.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveXModifier(0.5f, pauseFrame.getX(), pauseFrameStartX, EaseQuartOut.getInstance())));

		// Both bottom buttons return to readyButtonStartY; the readyButton move again ends last,
		// at 0.6 s, and reports completion.
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), readyButtonStartY, EaseQuartOut.getInstance()));
		readyButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f),
				new MoveYModifier(0.5f, readyButton.getY(), readyButtonStartY, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (callback != null) {
							callback.onCallback(null);
						}

					}
				}, EaseQuartOut.getInstance())));
	}

	@Override
	public void beginShow(boolean isback, Callback<Void> callback) {
		// Returns all pooled hand sprites before the panels are refreshed.
		HandSpritePool.getInstance().recycleAll();

		// The two slot panels are built in buildExtras with an empty show(), so for them these
		// calls do nothing; the right-hand panels run their own show().
		boostsPanel.show();
		weaponsPanel.show();
		pausePanel.show();
		pauseFrame.show();

		// The weapons panel is filled from the Gun slots of getBoosts() and the boosts panel from
		// the item bag's slots, both read from GameData on every show.
		Gun[] arr = GameData.getInstance().getBoosts().getSlots();
		weaponsPanel.setGuns(arr);
		BoostItem[] items = GameData.getInstance().getItemBag().getSlots();
		boostsPanel.setItems(items);

		// the incoming callback is not forwarded
		super.beginShow(isback, new Callback<Void>() {

			@Override
			public void onCallback(Void parameter) {
			}
		});
	}

	@Override
	protected void buildExtras() {
		// Offsets are given in base units, multiplied by SCALE_FACTOR and measured from the screen
		// centre; e.g. with a half width of 400 and SCALE_FACTOR 1, the left column starts at x =
		// 40 and the right column at x = 450.
		float halfW = RGame.CAMERA_WIDTH * 0.5f;
		float halfH = RGame.CAMERA_HEIGHT * 0.5f;
		VertexBufferObjectManager vbo = RGame.vbo;

		// Both slot panels are anonymous subclasses over the same frame texture: show() is empty,
		// and hide() sets the title text and lays the slots out again.
		weaponsPanel = new CurrentMissionPanel(TextureUtils.getRegion("ready_frame1.png")) {

			@Override
			public void show() {

			}

			@Override
			public void hide() {
				titleText.setText("Weapons");
				layoutSlots();
			}
		};
		weaponsPanel.onSceneAttached(this);
		// Picking a weapon slot opens scene 21 as a child scene, with that slot as its category,
		// and plays sound 0.
		weaponsPanel.setListener(new CurrentMissionPanel.SlotListener() {

			@Override
			public void onSlotSelected(int slot) {
				SceneManager.showChildScene(((WeaponSelectScene) SceneManager.getScene(21)).setCategory(slot));
				SoundPlayer.play(0);
			}
		});
		weaponsPanel.setPosition(halfW - 360 * RGame.SCALE_FACTOR, halfH - 170 * RGame.SCALE_FACTOR);
		this.attachChild(weaponsPanel);

		boostsPanel = new CurrentMissionPanel(TextureUtils.getRegion("ready_frame1.png")) {

			@Override
			public void show() {

			}

			@Override
			public void hide() {
				titleText.setText("Boosts");
				layoutSlots();
			}
		};
		boostsPanel.onSceneAttached(this);
		// Same flow for boost slots, using scene 22 cast to ItemSelectScene.
		boostsPanel.setListener(new CurrentMissionPanel.SlotListener() {

			@Override
			public void onSlotSelected(int slot) {
				SceneManager.showChildScene(((ItemSelectScene) SceneManager.getScene(22)).setCategory(slot));
				SoundPlayer.play(0);
			}
		});
		// Same x as the weapons panel; 168 scaled units lower (−2 against −170 from the centre).
		boostsPanel.setPosition(halfW - 360 * RGame.SCALE_FACTOR, halfH - 2 * RGame.SCALE_FACTOR);
		this.attachChild(boostsPanel);

		pausePanel = new RequestBackupPanel(TextureUtils.getRegion("pause_frame3.png"));
		pausePanel.setPosition(halfW + 50 * RGame.SCALE_FACTOR, halfH - 170 * RGame.SCALE_FACTOR);
		pausePanel.onSceneAttached(this);
		this.attachChild(pausePanel);

		pauseFrame = new MissionPanel(TextureUtils.getRegion("pause_frame4.png"));
		pauseFrame.setPosition(halfW + 50 * RGame.SCALE_FACTOR, halfH + 45 * RGame.SCALE_FACTOR);
		pauseFrame.onSceneAttached(this);
		this.attachChild(pauseFrame);

		// Registers the two panels as listeners on the GameData slot holders they display.
		GameData.getInstance().getBoosts().setSlotListener(weaponsPanel);
		GameData.getInstance().getItemBag().setListener(boostsPanel);

		readyButton = new SelectableSprite(0, halfH + 170 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_ready.png"), vbo);
		// Right-aligns the ready button with the right edge of pauseFrame.
		readyButton.setX(pauseFrame.getX() + pauseFrame.getWidth() - readyButton.getWidth());
		this.registerTouchArea(readyButton);
		readyButton.setListener(this);
		attachChild(readyButton);

		// exitButton comes from HomeScene; it is placed 10 scaled units left of readyButton on the
		// same row.
		exitButton.setPosition(readyButton.getX() - 10f * RGame.SCALE_FACTOR - exitButton.getWidth(), halfH + 170 * RGame.SCALE_FACTOR);

		// init field
		boostsStartX = boostsPanel.getX();
		weaponsStartX = weaponsPanel.getX();
		pauseFrameStartX = pauseFrame.getX();
		pausePanelStartX = pausePanel.getX();
		readyButtonStartY = exitButton.getY();
	}

	@Override
	public void back() {
		// While an exit-button slide is still registered, back presses are ignored, so navigation
		// cannot start mid-animation.
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}

		SceneManager.showSceneByIdWithCallback(17, true, null);
	}
	
	@Override
	public void clearChildScene() {
		// pausePanel is shown again only when a child scene, such as a slot selection scene, is
		// open and about to be removed.
		if(hasChildScene()){
			if(pausePanel != null){
				pausePanel.show();
			}
		}
		super.clearChildScene();
	}

	@Override
	public InputMapper getMapper() {
		InputMapper mapper = super.getMapper();

		// Group 1 becomes a grid of three rows: weapon slots 0–2, boost slots 0–2, and the two
		// right-panel buttons moved vertically; both slot panels must expose at least three slots.
		mapper.getGroup(1).setAction(ControlAction.GRID)
		.add(ControlBinding.create().add(MappingItem.createFor(weaponsPanel.getSlot(0))).add(MappingItem.createFor(weaponsPanel.getSlot(1))).add(MappingItem.createFor(weaponsPanel.getSlot(2)))).add(
				ControlBinding.create().add(MappingItem.createFor(boostsPanel.getSlot(0))).add(MappingItem.createFor(boostsPanel.getSlot(1))).add(MappingItem.createFor(boostsPanel.getSlot(2)))).add(
						ControlBinding.create().setAction(ControlAction.VERTICAL).add(MappingItem.createFor(pausePanel.getFriendsButton())).add(MappingItem.createFor(pausePanel.getCoopButton())));

		// readyButton is put first in binding 0 of inherited group 2, which is set to repeat, and
		// controller focus starts on it.
		mapper.getGroup(2).getBinding(0).setRepeat(true).insertItem(0, MappingItem.createFor(readyButton));

		mapper.setInitialTarget(readyButton);
		
		return mapper;
	}
}
