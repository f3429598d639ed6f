/*
 * Draws a framed world map as a horizontal carousel of seven city maps with seven selectable stage
 * tiles each, laid side by side inside a clipped container. Touches on the frame drag or swipe the
 * container between cities, and taps hit-test the visible city's tiles. Page-dot icons jump
 * straight to a city, and moveSelection/moveLevel step through tiles and cities for non-touch
 * navigation. Selecting a tile updates the WorldProgress singleton, moves a bouncing checkpoint
 * marker onto the tile, fills the star indicator from the mission reward and informs the listener.
 * The static tile tables must be built by initTileData before any BoardMap is constructed.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.ClipAlignEntity;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.CityMission;
import com.zensarel.game.zombieage2.data.Mission;
import com.zensarel.game.zombieage2.data.WorldProgress;
import com.zensarel.game.zombieage2.gui.MapNodeSprite;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

public class BoardMap extends app.scene.BaseSprite {
	/**
	 * Per city, 14 values read as seven (x, y) pairs at index tile*2, giving each tile's position
	 * relative to its city map.
	 */
	private static float[][] tileOffsets;
	/**
	 * Per city, 21 values read as seven triples at index tile*3; the first two go to layoutAt as
	 * floats and the third is cast to int.
	 */
	private static float[][] tileSizes;
	/**
	 * One row per tile across all cities, indexed city*7+tile (49 rows), handed whole to the
	 * tile's setShape; rows differ in length.
	 */
	private static float[][] tileBonuses;

	/**
	 * Ten indicator stars, lit from the left by updateStars.
	 */
	private Sprite[] starSprites = new Sprite[10];
	private TiledSprite[] checkPointIcons = new TiledSprite[7];
	/**
	 * Indexed [city][tile]; every loop in this class assumes exactly 7 by 7.
	 */
	private MapNodeSprite[][] tiles = new MapNodeSprite[7][7];
	private UncoloredSprite mapSprites[] = new UncoloredSprite[7];
	private UncoloredSprite lockSprites[] = new UncoloredSprite[7];

	private Text levelNameText;
	private Text progressText;
	private Text infectionText;

	private BoardMapListener listener;
	private CheckPointSprite checkPoint;
	private UncoloredSprite frameSprite;

	private IEntity mapContainer;
	private int mapWidth;
	private int mapHeight;

	/**
	 * True while a carousel move animation runs; the page dots ignore touches until it clears.
	 */
	private boolean scrolling;
	/**
	 * Tile index 0..6 that moveSelection steps through within the current city.
	 */
	private int swipeCount;

	private int currentLevel;
	/**
	 * City of the last tile the checkpoint was shown on, or -1 before any; set by showCheckPoint
	 * and used to refresh the previous city's tile icons.
	 */
	private int lastLevel = -1;
	/**
	 * Holds the tile index of the last locked tile picked by selectLockedTile, and -1 after any
	 * normal selection; selectTile treats -1 as "no locked tile pending".
	 */
	private int selectedTile;
	private int selectedLevel;

	/**
	 * Must run before the constructor, which reads all three tables. The arrays are rebuilt from
	 * literals on each call before scaling, so calling it again does not scale them twice.
	 */
	public static void initTileData() {
		tileOffsets = new float[][] { /* 1 */
		new float[] { 91.5f, 126.5f, 128f, 64.5f, 200f, 78.5f, 244.5f, 49f, 329.5f, 106.5f, 276.5f, 137.5f, 195f, 154f },
				/* 2 */
				new float[] { 93.5f, 119.5f, 156f, 142.5f, 142f, 78.5f, 201.5f, 79.5f, 263.5f, 106f, 354f, 153f, 239.5f, 171f },
				/* 3 */
				new float[] { 70.5f, 113.5f, 115.5f, 156.5f, 132.5f, 89f, 256f, 78f, 355f, 86f, 341f, 167f, 210.5f, 143f },
				/* 4 */
				new float[] { 117f, 135.5f, 81f, 103.5f, 216f, 71.5f, 279.5f, 96f, 359.5f, 124f, 285f, 173.5f, 230.5f, 144f },
				/* 5 */
				new float[] { 80.5f, 126f, 177.5f, 118.5f, 209.5f, 59.5f, 254f, 34f, 352.5f, 70.5f, 263f, 105f, 174f, 181.5f },
				/* 6 */
				new float[] { 110f, 163.5f, 80f, 112.5f, 196.5f, 105.5f, 196f, 57f, 308.5f, 104f, 328.5f, 144.5f, 218f, 169f },
				/* 7 */
				new float[] { 94.5f, 138.5f, 106.5f, 88.5f, 183.5f, 119f, 207.5f, 69.5f, 302.5f, 114.5f, 332f, 162f, 229f,
						158.5f, }

		};
		tileSizes = new float[][] { /* 1 */
		new float[] { 81f, 54f, 5f, 35f, 18f, 4f, 51f, 33f, 3f, 56f, 23f, 4f, 66f, 53f, 5f, 47f, 48f, 6f, 65f,
				57f, 7f },
				/* 2 */
				new float[] { 49f, 65f, 1f, 43f, 48f, 9f, 33f, 32f, 2f, 50f, 29f, 4f, 68f, 45f, 5f, 43f, 61f, 6f, 83f,
						36f, 7f },
				/* 3 */
				new float[] { 45f, 86f, 1f, 44f, 42f, 3f, 53f, 50f, 2f, 58f, 37f, 4f, 54f, 53f, 5f, 74f, 40f, 6f, 110f,
						77f, 7f },
				/* 4 */
				new float[] { 61f, 70f, 1f, 48f, 65f, 2f, 50f, 40f, 3f, 41f, 56f, 4f, 40f, 63f, 5f, 73f, 27f, 8f, 46f,
						55f, 7f },
				/* 5 */
				new float[] { 65f, 53f, 1f, 61f, 45f, 3f, 37f, 31f, 2f, 77f, 28f, 4f, 41f, 34f, 5f, 50f, 64f, 6f, 124f,
						38f, 7f },
				/* 6 */
				new float[] { 88f, 49f, 1f, 64f, 55f, 2f, 76f, 37f, 4f, 94f, 33f, 3f, 62f, 62f, 5f, 71f, 87f, 6f, 58f,
						28f, 7f },
				/* 7 */
				new float[] { 83f, 47f, 1f, 51f, 31f, 2f, 61f, 23f, 7f, 91f, 35f, 4f, 62f, 20f, 7f, 80f, 48f, 6f, 69f,
						38f, 7f, }
		};
		tileBonuses = new float[][] { /* 1 */
		new float[] { 71f, 1f, 108f, 4f, 140f, 36f, 104f, 94f, 2f, 92f },
				/* 2 */
				new float[] { 27f, 2f, 71f, 3f, 47f, 38f, 4f, 32f },
				/* 3 */
				new float[] { 27f, 2f, 52f, 1f, 122f, 40f, 24f, 65f, 1f, 42f },
				/* 4 */
				new float[] { 21f, 4f, 96f, 1f, 97f, 27f, 76f, 50f, 53f, 52f, 1f, 22f },
				/* 5 */
				new float[] { 1f, 32f, 25f, 2f, 112f, 43f, 125f, 103f, 66f, 99f },
				/* 6 */
				new float[] { 0f, 10f, 38f, 1f, 103f, 71f, 40f, 94f },
				/* 7 */
				new float[] { 41f, 13f, 93f, 1f, 130f, 86f, 69f, 108f, 0f, 76f },
				/* 8 */
				new float[] { 13f, 20f, 66f, 0f, 108f, 71f, 75f, 116f, 2f, 94f },
				/* 9 */
				new float[] { 20f, 14f, 41f, 2f, 61f, 1f, 78f, 22f, 34f, 92f, 1f, 82f, 32f, 36f },
				/* 10 */
				new float[] { 20f, 15f, 40f, 3f, 61f, 1f, 78f, 22f, 34f, 92f, 1f, 82f, 33f, 37f },
				/* 11 */
				new float[] { 0f, 4f, 33f, 0f, 42f, 6f, 66f, 4f, 115f, 20f, 79f, 35f, 53f, 73f },
				/* 12 */
				new float[] { 31f, 14f, 68f, 0f, 140f, 37f, 131f, 82f, 3f, 72f, 0f, 63f },
				/* 13 */
				new float[] { 27f, 1f, 56f, 4f, 89f, 99f, 0f, 102f, 19f, 52f },
				/* 14 */
				new float[] { 31f, 1f, 168f, 14f, 148f, 65f, 1f, 51f },
				/* 15 */
				new float[] { 0f, 94f, 84f, 16f, 121f, 0f, 44f, 136f, 9f, 128f },
				/* 16 */
				new float[] { 21f, 23f, 34f, 11f, 118f, 1f, 49f, 71f, 0f, 60f },
				/* 17 */
				new float[] { 8f, 72f, 49f, 1f, 91f, 11f, 92f, 74f, 9f, 86, },
				/* 18 */
				new float[] { 0f, 24f, 67f, 10f, 156f, 0f, 119f, 38f, 1f, 78f },
				/* 19 */
				new float[] { 0f, 40f, 37f, 0f, 98f, 20f, 106f, 85f, 13f, 93f },
				/* 20 */
				new float[] { 47f, 9f, 139f, 1f, 144f, 44f, 1f, 79f },
				/* 21 */
				new float[] { 1f, 112f, 69f, 40f, 185f, 0f, 197f, 56f, 148, 126 },
				/* 22 */
				new float[] { 1f, 81f, 77f, 1f, 102f, 37f, 100f, 111f, 66f, 114f },
				/* 23 */
				new float[] { 0f, 86f, 46f, 24f, 75f, 18f, 125f, 1f, 123f, 20f, 113f, 36f, 42f, 109f },
				/* 24 */
				new float[] { 1f, 18f, 51f, 1f, 138f, 15f, 114f, 49f, 26f, 83f, 0f, 46f },
				/* 25 */
				new float[] { 0f, 44f, 17f, 37f, 42f, 1f, 62f, 20f, 67f, 102f, 49f, 100f },
				/* 26 */
				new float[] { 1f, 2f, 47f, 14f, 95f, 79f, 48f, 116f, 8f, 84f },
				/* 27 */
				new float[] { 1f, 50f, 75f, 1f, 96f, 4f, 132f, 36f },
				/* 28 */
				new float[] { 1f, 26f, 68f, 1f, 115f, 56f, 36f, 105f, 2f, 94f },
				/* 29 */
				new float[] { 59f, 5f, 140f, 1f, 107f, 50f, 95f, 90f, 50f, 103f, 0f, 55f },
				/* 30 */
				new float[] { 43f, 1f, 101f, 7f, 130f, 25f, 116f, 30f, 91f, 80f, 1f, 88f, 12f, 49f },
				/* 31 */
				new float[] { 1f, 3f, 44f, 1f, 85f, 30f, 111f, 71f, 92f, 79f, 62f, 61f, 2f, 54f },
				/* 32 */
				new float[] { 0f, 1f, 88f, 9f, 132f, 29f, 107f, 50f, 62f, 46f },
				/* 33 */
				new float[] { 28f, 1f, 49f, 3f, 111f, 51f, 24f, 64f, 0f, 24f },
				/* 34 */
				new float[] { 41f, 1f, 83f, 4f, 108f, 48f, 57f, 90f, 1f, 96f, 25f, 50f, 61f, 35f },
				/* 35 */
				new float[] { 1f, 29f, 43f, 17f, 198f, 1f, 218f, 65f, 97, 62 , 1f, 32f },
				/* 36 */
				new float[] { 1f, 22f, 50f, 41f, 92f, 1f, 124f, 37f, 101f, 82f, 2f, 48f },
				/* 37 */
				new float[] { 1f, 64f, 69f, 1f, 115f, 53f, 72f, 93f },
				/* 38 */
				new float[] { 0f, 12f, 157f, 1f, 117f, 60f, 41f, 61f },
				/* 39 */
				new float[] { 0f, 36f, 104f, 1f, 195f, 21f, 177f, 47f, 18f, 59f },
				/* 40 */
				new float[] { 60f, 0f, 138f, 44f, 40f, 109f, 0f, 87f },
				/* 41 */
				new float[] { 1f, 98f, 147f, 0f, 159f, 14f, 119f, 67f, 120f, 100f, 18f, 118f },
				/* 42 */
				new float[] { 0f, 1f, 73f, 0f, 112f, 23f, 55f, 61f },
				/* 43 */
				new float[] { 1f, 32f, 35f, 1f, 159f, 49f, 148f, 66f, 102f, 84 },
				/* 44 */
				new float[] { 3f, 10f, 56f, 0f, 114f, 35f, 62f, 58f, 1f, 33f },
				/* 45 */
				new float[] { 0f, 23f, 46f, 1f, 115f, 6f, 126f, 23f, 55f, 47f },
				/* 46 */
				new float[] { 2f, 19f, 50f, 1f, 175f, 21f, 192f, 52f, 129f, 60f, 60f, 55f },
				/* 47 */
				new float[] { 1f, 9f, 65f, 1f, 123f, 34f, 123f, 43f, 11f, 24f },
				/* 48 */
				new float[] { 1f, 2f, 108f, 19f, 155, 52 , 62f, 84f, 41f, 78f, 37f, 45f },
				/* 49 */
				new float[] { 10f, 25f, 81f, 1f, 116f, 46f, 120f, 77f, 0f, 43f, } };
		// Literal coordinates are in base units; scaling every entry here lets the constructor use
		// them directly in screen units.
		for (int tile = 0; tile < tileOffsets.length; tile++) {
			for (int i = 0; i < tileOffsets[tile].length; i++) {
				tileOffsets[tile][i] *= RGame.SCALE_FACTOR;
			}
		}

		for (int tile = 0; tile < tileSizes.length; tile++) {
			for (int i = 0; i < tileSizes[tile].length; i++) {
				tileSizes[tile][i] *= RGame.SCALE_FACTOR;
			}
		}

		for (int tile = 0; tile < tileBonuses.length; tile++) {
			for (int i = 0; i < tileBonuses[tile].length; i++) {
				tileBonuses[tile][i] *= RGame.SCALE_FACTOR;
			}
		}
	}

	public void setCheckPointEnabled(boolean pEnabled) {
		checkPoint.setActive(pEnabled);
	}

	public BoardMap() {
		super(TextureUtils.getRegion("map_frame1.png"), RGame.vbo);

		// One city map is 428 by 248 base units; the carousel offset for city n is -n*mapWidth.
		mapWidth = (int) (428 * RGame.SCALE_FACTOR);
		mapHeight = (int) (248 * RGame.SCALE_FACTOR);

		frameSprite = new UncoloredSprite(15 * RGame.SCALE_FACTOR, 15 * RGame.SCALE_FACTOR, TextureUtils.getRegion("map_frame3.png"),
				RGame.vbo) {
			// Gesture state for one touch: inside/clicked track a live press, moved marks a swipe
			// past 70 units, moved2 and IsDrag mark motion past 10 units, and moved2 also
			// suppresses tile hit-testing on release.
			private boolean inside = false, clicked = false, moved = false, moved2 = false, IsDrag = false;
			private float x0;
			private float drawX;

			// Tests a point in this sprite's local coordinates against its scaled bounds; leaving
			// them ends the gesture early.
			private boolean outSide(float x, float y) {
				return x < 0 || x > getWidthScaled() || y < 0 || y > getHeightScaled();
			}

			// Ends a gesture by shifting the city by dx (clamped to 0..6) and animating the
			// container there; dx of 0 snaps back to the current city.
			private void slide(int dx) {
				scrolling = true;
				currentLevel += dx;
				if (currentLevel < 0)
					currentLevel = 0;
				if (currentLevel > 6)
					currentLevel = 6;
				if (listener != null)
					listener.onLevelChanged(currentLevel, lastLevel);
				setLevel(currentLevel);

				// When the target city's checkUnlock() is true, moved2 is set so a tap released on
				// it selects no tile.
				CityMission city = WorldProgress.getInstance().getCity(currentLevel);
				if (city.checkUnlock()) {
					moved2 = true;
				}
				// Animates over 0.5 s from the current offset to -currentLevel*mapWidth, e.g. city
				// 2 ends at x = -2*mapWidth; on finish only the current city stays visible and
				// scrolling is cleared.
				mapContainer.registerEntityModifier(
						new MoveXModifier(0.5f, mapContainer.getX(), -currentLevel * mapWidth, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								for (int level = 0; level < 7; level++) {
									if (level == currentLevel) {
										mapSprites[level].setVisible(true);
										for (int tile = 0; tile < 7; tile++) {
											tiles[level][tile].setVisible(true);
										}
									} else {
										mapSprites[level].setVisible(false);
										for (int tile = 0; tile < 7; tile++) {
											tiles[level][tile].setVisible(false);
										}
									}
								}
								scrolling = false;
							}
						}));
			}

			@Override
			public boolean onAreaTouched(TouchEvent pEvent, float x, float y) {
				// On press: remember the start point, stop any running scroll, and make the
				// current city and its neighbours visible so they can be dragged into view.
				if (pEvent.isActionDown()) {

					x0 = x;
					// Offset between finger and container, kept so a drag moves the map without a
					// jump to the finger position.
					drawX = x - mapContainer.getX();
					inside = true;
					clicked = true;
					moved = false;
					moved2 = false;
					IsDrag = false;

					mapContainer.clearEntityModifiers();

					// Neighbour range, e.g. city 0 gives 0..1 and city 3 gives 2..4; b may become
					// 7 but the loop below stops at 6.
					int a = currentLevel - 1, b = currentLevel + 1;
					if (a < 0)
						a = 0;
					if (b >= 7)
						b = 7;
					for (int level = 0; level < 7; level++) {
						if (level <= b && level >= a) {
							mapSprites[level].setVisible(true);
							for (int tile = 0; tile < 7; tile++) {
								tiles[level][tile].setVisible(true);
							}
							// Overlay state is re-applied to each visible city from WorldProgress
							// before it can be dragged into view.
							if (WorldProgress.getInstance().getCity(level).checkUnlock()) {
								unlockLevel(level, false);
							} else {
								lockLevel(level, false);
							}
						} else {
							mapSprites[level].setVisible(false);
							for (int tile = 0; tile < 7; tile++) {
								tiles[level][tile].setVisible(false);
							}
						}
					}
				} else if (pEvent.isActionUp()) {
					Logger.info("BoardMap::onAreaTouched() - isClicked = ", clicked);
					Logger.info("BoardMap::onAreaTouched() - isInside = ", inside);
					Logger.info("BoardMap::onAreaTouched() - isMoved = ", moved);
					Logger.info("BoardMap::onAreaTouched() - isMoved2 = ", moved2);
					// Release acts only if the press was not already ended by leaving the frame.
					if (clicked && inside) {
						clicked = false;
						if (moved) {
							// x0 - x > 0 means the finger moved left, which advances to the next
							// city.
							slide(x0 - x > 0 ? 1 : -1); // swipe
						} else {
							slide(0);

							if (!moved2) {
								// Converts the tap from frame space to container space by adding
								// the settled offset of the current city, so tiles of city 3 are
								// hit-tested at 3*mapWidth further right.
								x = x + currentLevel * mapWidth;
								for (int tile = 0; tile < 7; tile++) {
									if (tiles[currentLevel][tile].containsPoint(x, y)) {
										if (!tiles[currentLevel][tile].isLocked()) {
											selectTile(currentLevel, tile, false);
										} else {
											selectLockedTile(currentLevel, tile);
										}
										SoundPlayer.play(0);
										return true;
									}
								}
							}
						}
					}
				} else if (pEvent.isActionMove()) {
					if (clicked) {
						// Thresholds scale with the screen: more than 10 units starts a drag, more
						// than 70 units makes the release a swipe.
						float dx = Math.abs(x0 - x);
						if (dx > 10 * RGame.SCALE_FACTOR)
							moved2 = true;
						if (!IsDrag && dx > 10.0f * RGame.SCALE_FACTOR)
							IsDrag = true;
						if (!moved && dx > 70.0f * RGame.SCALE_FACTOR)
							moved = true;
						// Leaving the frame finishes the gesture immediately, as a swipe if it
						// already passed the swipe threshold.
						if (outSide(x, y)) {
							inside = false;
							clicked = false;

							if (moved) {
								slide(x0 - x > 0 ? 1 : -1);
							} else {
								slide(0);
							}
						} else if (IsDrag) {
							inside = true;
							// Container follows the finger, clamped to [-6*mapWidth, 0] so it
							// never scrolls before city 0 or past city 6.
							dx = x - drawX;
							if (dx > 0) {
								dx = 0;
							}

							if (dx < -mapWidth * 6) {
								dx = -mapWidth * 6;
							}
							mapContainer.setX(dx);
						}
					}
				}
				return true;
			}
		};
		{
			// Init cliping for carrousel
			Entity clipRoot = new Entity(18 * RGame.SCALE_FACTOR, 18.5f * RGame.SCALE_FACTOR);
			// The clip entity limits drawing to one map-sized window; frameSprite is attached
			// after it so the frame and its texts draw over the maps.
			this.attachChild(clipRoot);
			Entity eClip = new ClipAlignEntity(0, 0, mapWidth, mapHeight);
			clipRoot.attachChild(eClip);
			mapContainer = new Entity();
			eClip.attachChild(mapContainer);

			attachChild(frameSprite);
		}

		{// Init Map node sprite
			int x = 0, y = 0;
			// Each city map sits mapWidth further right, and its tiles are placed at their table
			// offset plus that map's x.
			for (int level = 0; level < 7; level++, x += mapWidth) {
				y = 0;
				mapSprites[level] = new UncoloredSprite(x, y, TextureUtils.getRegion("maps" + (level + 1) + ".png"), RGame.vbo);
				mapContainer.attachChild(mapSprites[level]);

				CityMission city = WorldProgress.getInstance().getCity(level);
				for (int tile = 0; tile < 7; tile++) {
					tiles[level][tile] = new MapNodeSprite(tileOffsets[level][tile * 2 + 0] + x, tileOffsets[level][tile * 2 + 1] + y,
							TextureUtils.getRegion("maps" + (level + 1) + "_" + (tile + 1) + ".png"), RGame.vbo);
					// Bonus rows are laid out city by city, so tile t of city c uses row c*7+t.
					tiles[level][tile].setShape(tileBonuses[level * 7 + tile]);
					tiles[level][tile].layoutAt(tileSizes[level][tile * 3 + 0], tileSizes[level][tile * 3 + 1],
							(int) tileSizes[level][tile * 3 + 2]);
					tiles[level][tile].bind(city.getStage(tile));
					mapContainer.attachChild(tiles[level][tile]);
				}

				lockSprites[level] = new UncoloredSprite(0, 0, TextureUtils.getRegion("map_lock_big.png"), RGame.vbo);
				// Centres the big lock overlay on its city map.
				lockSprites[level].setPosition(mapSprites[level].getX() + (mapSprites[level].getWidth() / 2)
						- (lockSprites[level].getWidth() / 2), mapSprites[level].getY() + (mapSprites[level].getHeight() / 2)
						- (lockSprites[level].getHeight() / 2));
				lockSprites[level].setVisible(false);
				// Z-index 100 plus the sortChildren call below put the lock overlays after the
				// maps and tiles in draw order.
				lockSprites[level].setZIndex(100);
				mapContainer.attachChild(lockSprites[level]);
			}
			mapContainer.sortChildren();
		}

		// Init check point
		{
			// Attached after the sort, so the marker is last among the container's children.
			checkPoint = new CheckPointSprite(0, 0, TextureUtils.getRegion("maps_check_point.png"), RGame.vbo);
			mapContainer.attachChild(checkPoint);
		}

		// Level name
		{
			levelNameText = new Text(20 * RGame.SCALE_FACTOR, 13 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "Baby Sister",
					15, RGame.vbo);
			levelNameText.setColor(new Color(Color.WHITE));
			// Right-aligns the name so its right edge stays at 425 units whatever its width;
			// setLevel repeats this for each new name.
			levelNameText.setX(425 * RGame.SCALE_FACTOR - levelNameText.getWidth());
			frameSprite.attachChild(levelNameText);
		}

		{// Init Progress
			progressText = new Text(45 * RGame.SCALE_FACTOR, 13 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "30/101", 15,
					RGame.vbo);
			progressText.setColor(new Color(Color.WHITE));
			frameSprite.attachChild(progressText);

			TiledTextureRegion textureTiled = TextureUtils.createTiledRegion("index_map", new ITextureRegion[] {
					TextureUtils.getRegion("point1.png"), TextureUtils.getRegion("point2.png") });

			// Starts the seven page dots so the row is centred horizontally on the board.
			float tmpX = getWidth() / 2 - textureTiled.getWidth() * 7 / 2;
			for (int i = 0; i < checkPointIcons.length; i++) {
				final int level = i;
				// Each dot gets its own copy of the tiled region and captures its city index in
				// level.
				checkPointIcons[i] = new TiledSprite(tmpX, 285 * RGame.SCALE_FACTOR, textureTiled.deepCopy(), RGame.vbo) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						// Only a press counts, and only when no carousel move is running.
						if (pSceneTouchEvent.isActionDown() && !isScrolling()) {
							scrollToLevel(level);
							return true;
						}
						return false;
					}
				};
				tmpX += textureTiled.getWidth();

				attachChild(checkPointIcons[i]);
			}
		}

		{// Init Indicator
			for (int i = 0; i < starSprites.length; i++) {
				// Stars are spaced 17 units apart starting at 255 units.
				starSprites[i] = new Sprite((255 * RGame.SCALE_FACTOR) + i * 17 * RGame.SCALE_FACTOR, 222f * RGame.SCALE_FACTOR,
						TextureUtils.getRegion("star_yellow.png"), RGame.vbo);
				frameSprite.attachChild(starSprites[i]);
			}

			infectionText = new Text(45 * RGame.SCALE_FACTOR, 13 * RGame.SCALE_FACTOR, FontLoader.loadFont("font22.fnt"),
					"Infiction Level:", RGame.vbo);
			infectionText.setColor(new Color(Color.WHITE));
			// Places the label just left of the first star, vertically centred on it and nudged
			// down 2 units.
			infectionText.setPosition(starSprites[0].getX() - infectionText.getWidth() - 5 * RGame.SCALE_FACTOR,
					starSprites[0].getY() + starSprites[0].getHeight() / 2 - infectionText.getHeight() / 2 + 2 * RGame.SCALE_FACTOR);
			frameSprite.attachChild(infectionText);
		}

	}

	@Override
	public void onSceneAttached(Scene pScene) {
		// The frame and page dots receive touches only once registered here.
		pScene.registerTouchArea(frameSprite);
		for (int i = 0; i < checkPointIcons.length; i++)
			pScene.registerTouchArea(checkPointIcons[i]);
	}

	public void selectTile(int level, int tile, boolean isForceOpenNew) {
		currentLevel = level;
		int cityIndex = WorldProgress.getInstance().getCityIndex();
		int stageIndex = WorldProgress.getInstance().getMissionIndex();
		// Skips reselecting the mission WorldProgress already has selected, unless a locked tile
		// is pending or the caller forces it.
		if (cityIndex == level && stageIndex == tile && selectedTile == -1 && !isForceOpenNew) {
			return;
		}

		// Clears any pending locked-tile selection so refreshSelection and the early return above
		// see none.
		selectedTile = -1;
		MapNodeSprite stage_spr = tiles[level][tile];
		for (int t = 0; t < 7; t++)
			tiles[currentLevel][t].refreshIcon();
		// Also refreshes the icons of the previously selected city when the selection crosses
		// cities.
		if (currentLevel != lastLevel && lastLevel != -1) {
			for (int t = 0; t < 7; t++)
				tiles[lastLevel][t].refreshIcon();
		}

		// Makes the tile the current mission in WorldProgress, unlike selectLockedTile.
		Mission mission = WorldProgress.getInstance().selectMission(level, tile);
		stage_spr.updateColor();
		// The checkpoint is anchored on the tile's centre in container coordinates.
		showCheckPoint(mission.getType(), stage_spr.getX() + stage_spr.getCenterX(), stage_spr.getY() + stage_spr.getCenterY());
		updateStars(mission.getReward());
		if (listener != null)
			listener.onNodeSelected(mission);
	}

	protected void selectLockedTile(int level, int tile) {
		// Ignores a repeat pick of the same locked tile.
		if (selectedLevel == level && selectedTile == tile) {
			return;
		}
		selectedTile = tile;
		selectedLevel = level;

		// Reads the mission straight from the city without changing WorldProgress's selected
		// mission.
		CityMission city = WorldProgress.getInstance().getCity(selectedLevel);
		Mission mission = city.getStage(tile);

		MapNodeSprite stage_spr = tiles[level][tile];
		for (int t = 0; t < 7; t++)
			tiles[level][t].refreshIcon();
		if (level != lastLevel && lastLevel != -1) {

			for (int t = 0; t < 7; t++)
				tiles[lastLevel][t].refreshIcon();
		}

		stage_spr.updateColor();
		showCheckPoint(mission.getType(), stage_spr.getX() + stage_spr.getCenterX(), stage_spr.getY() + stage_spr.getCenterY());
		updateStars(mission.getReward());
		if (listener != null)
			listener.onNodeSelected(mission);
	}

	public MapNodeSprite getTile(int level, int tile) {
		return tiles[level][tile];
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void scrollToLevel(int city) {
		if (city == currentLevel) {
			return;
		}

		scrolling = true;

		mapContainer.clearEntityModifiers();

		// Orders the two cities so every map between them, inclusive, stays visible while the
		// container slides past, e.g. moving from 1 to 4 shows cities 1 to 4.
		int a = currentLevel, b = city;
		if (city > currentLevel) {
			a = currentLevel;
			b = city;
		} else {
			a = city;
			b = currentLevel;
		}
		for (int level = 0; level < 7; level++) {
			if (level <= b && level >= a) {
				mapSprites[level].setVisible(true);
				for (int tile = 0; tile < 7; tile++) {
					tiles[level][tile].setVisible(true);
				}
				if (WorldProgress.getInstance().getCity(level).checkUnlock()) {
					unlockLevel(level, false);
				} else {
					lockLevel(level, false);
				}
			} else {
				mapSprites[level].setVisible(false);
				for (int tile = 0; tile < 7; tile++) {
					tiles[level][tile].setVisible(false);
				}
			}
		}
		// currentLevel is updated before the animation so the finish handler keeps only the target
		// city visible.
		currentLevel = city;
		if (listener != null)
			listener.onLevelChanged(city, lastLevel);
		setLevel(city);
		// Same 0.5 s animation and finish handling as the gesture slide.
		mapContainer.registerEntityModifier(
				new MoveXModifier(0.5f, mapContainer.getX(), -currentLevel * mapWidth, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						for (int level = 0; level < 7; level++) {
							if (level == currentLevel) {
								mapSprites[level].setVisible(true);
								for (int tile = 0; tile < 7; tile++) {
									tiles[level][tile].setVisible(true);
								}
							} else {
								mapSprites[level].setVisible(false);
								for (int tile = 0; tile < 7; tile++) {
									tiles[level][tile].setVisible(false);
								}
							}
						}
						scrolling = false;
					}
				}));
	}

	public void moveLevel(int dl) {
		// Clamps the target to 0..6; nothing happens if clamping leaves it on the current city.
		int tmp = dl + currentLevel;
		if (tmp < 0)
			tmp = 0;
		if (tmp >= 7)
			tmp = 6;
		if (tmp != currentLevel) {
			scrollToLevel(tmp);
			// A new city always starts its selection at tile 0.
			swipeCount = 0;
			moveSelection(0);
		}
	}

	public void moveSelection(int ds) {
		// The checkpoint highlight stays off during the move and is switched back on only when a
		// tile is selected here.
		setCheckPointEnabled(false);

		// When the current city's checkUnlock() is true, stepping jumps to another city instead of
		// a tile.
		if (WorldProgress.getInstance().getCity(currentLevel).checkUnlock()) {
			if (ds != 0) {
				// i counts wrap-arounds; the search walks cities in direction ds, wrapping 0 to 6
				// and back, and gives up after two wraps.
				int level = currentLevel, i = 0;

				while (i < 2) {
					level += ds;
					if (level < 0) {
						i++;
						level = 6;
					}

					if (level >= 7) {
						i++;
						level = 0;
					}

					// The first city whose checkUnlock() is false becomes current, starting at
					// tile 0.
					if (!WorldProgress.getInstance().getCity(level).checkUnlock()) {
						scrollToLevel(level);
						swipeCount = 0;
						moveSelection(0);
						return;
					}
				}
			}
			// Leaves with the highlight still off.
			return;
		} else {
			// E.g. swipeCount 6 with ds 1 becomes 7 and is clamped back to 6 below.
			swipeCount += ds;

			// Stepping past the last tile moves to the next city only if it exists and its
			// checkUnlock() is false; otherwise the selection stays on tile 6.
			if (swipeCount >= 7) {
				swipeCount = 6;
				int level = currentLevel + 1;
				if (level < 7 && !WorldProgress.getInstance().getCity(level).checkUnlock()) {
					moveLevel(1);
					return;
				}
			}

			// Stepping before tile 0 mirrors this with the previous city.
			if (swipeCount < 0) {
				swipeCount = 0;
				int level = currentLevel - 1;
				if (level >= 0 && !WorldProgress.getInstance().getCity(level).checkUnlock()) {
					moveLevel(-1);
					return;
				}
			}

			// Locked tiles are shown without changing WorldProgress's selected mission.
			if (tiles[currentLevel][swipeCount].isLocked())
				selectLockedTile(currentLevel, swipeCount);
			else
				selectTile(currentLevel, swipeCount, false);
		}

		setCheckPointEnabled(true);

	}

	public interface BoardMapListener {
		public void onLevelChanged(int level, int lastLevel);

		public void onNodeSelected(Mission mission);
	}

	public void setListener(BoardMapListener listener) {
		this.listener = listener;
	}

	public void unlockLevel(int level, boolean isAction) {
		// Passes true to each tile's applyVisibility and shows the city's lock overlay; the touch
		// and scroll paths call it for cities whose checkUnlock() is true.
		for (int i = 0; i < 7; i++) {
			tiles[level][i].applyVisibility(true, isAction);
		}
		lockSprites[level].setVisible(true);
	}

	/**
	 * Passes false to each tile's applyVisibility and hides the city's lock overlay.
	 */
	public void lockLevel(int level, boolean isAction) {
		for (int i = 0; i < 7; i++) {
			tiles[level][i].applyVisibility(false, isAction);
		}
		lockSprites[level].setVisible(false);
	}

	/**
	 * Same as lockLevel applied to currentLevel.
	 */
	public void setCurrentLevelLocked(boolean isAction) {
		for (int i = 0; i < 7; i++) {
			tiles[currentLevel][i].applyVisibility(false, isAction);
		}
		lockSprites[currentLevel].setVisible(false);
	}

	@Override
	public void show() {

		int city = WorldProgress.getInstance().getCityIndex();
		int index = WorldProgress.getInstance().getMissionIndex();

		// A negative mission index falls back to tile 0.
		if (index < 0) {
			index = 0;
		}

		// Syncs the page dots, name and currentLevel before the tiles are refreshed and shown.
		setLevel(city);
		for (int level = 0; level < 7; level++) {
			if (level == currentLevel) {
				mapSprites[level].setVisible(true);
				for (int tile = 0; tile < 7; tile++) {
					tiles[level][tile].updateState(true);
					tiles[level][tile].setVisible(true);
				}
			} else {
				mapSprites[level].setVisible(false);
				for (int tile = 0; tile < 7; tile++) {
					tiles[level][tile].updateState(true);
					tiles[level][tile].setVisible(false);
				}
			}
		}

		// Forced so the selection is redrawn even if WorldProgress already points at this tile.
		selectTile(city, index, true);
		// Jumps the container straight to the city without animation.
		mapContainer.setX(-city * mapWidth);
		// showCheckPoint inside selectTile has already set lastLevel to currentLevel, so the
		// listener receives the same city in both arguments here.
		if (listener != null)
			listener.onLevelChanged(currentLevel, lastLevel);
		// Shows total progress over a fixed total of 147.
		progressText.setText(WorldProgress.getInstance().getTotalProgress() + "/147");
	}

	@Override
	public void hide() {
	}

	public void onLevelSelected(Mission pMission) {
	};

	public void setLevel(int city) {
		// Lights only the dot at city, which must be 0..6, and makes it current.
		for (int i = 0; i < checkPointIcons.length; i++) {
			checkPointIcons[i].setCurrentTileIndex(0);
		}
		checkPointIcons[city].setCurrentTileIndex(1);
		currentLevel = city;
		CityMission mCity = WorldProgress.getInstance().getCity(currentLevel);

		levelNameText.setText(mCity.getName());
		levelNameText.setX(425 * RGame.SCALE_FACTOR - levelNameText.getWidth());
	}

	public void refreshSelection() {
		// Needs selectedLevel and selectedTile to hold indices set by selectLockedTile; selectTile
		// and selectTileAt set selectedTile to -1.
		selectTileAt(selectedLevel, selectedTile);
	}

	/**
	 * Like selectTile without the early return or the listener call, and it also updates the
	 * tile's state; it selects the mission in WorldProgress even for a locked tile.
	 */
	public void selectTileAt(int level, int tile) {
		final MapNodeSprite stage_spr = tiles[level][tile];

		for (int t = 0; t < 7; t++)
			tiles[level][t].refreshIcon();
		if (level != lastLevel && lastLevel != -1) {
			for (int t = 0; t < 7; t++)
				tiles[lastLevel][t].refreshIcon();
		}

		Mission mission = WorldProgress.getInstance().selectMission(level, tile);
		stage_spr.updateState(true);
		stage_spr.updateColor();
		showCheckPoint(mission.getType(), stage_spr.getX() + stage_spr.getCenterX(), stage_spr.getY() + stage_spr.getCenterY());
		updateStars(mission.getReward());
		selectedTile = -1;
	}

	public void updateStars(int nStar) {
		int i = 0;
		// E.g. nStar 3 leaves stars 0..2 at full colour and dims stars 3..9; 0 or less dims all
		// ten and 10 or more lights all.
		for (; i < starSprites.length; i++) {
			if (i < nStar)
				starSprites[i].setColor(1f, 1f, 1f);
			else
				starSprites[i].setColor(0.20784314f, 0.20784314f, 0.14901961f);

			starSprites[i].setVisible(true);
		}

		infectionText.setVisible(true);
	}

	public void setLockVisible(int level, boolean isVisible) {
		lockSprites[level].setVisible(isVisible);
	}

	public void setIndicatorVisible(boolean isVisible) {
		infectionText.setVisible(isVisible);
		for (int i = 0; i < starSprites.length; i++) {
			starSprites[i].setVisible(isVisible);
		}
	}

	public void showCheckPoint(int type, float x, float y) {
		lastLevel = currentLevel;
		// Centres the marker horizontally on the point with its bottom edge on it, so it stands
		// above the tile.
		checkPoint.setPosition(x - checkPoint.getWidth() / 2, y - checkPoint.getHeight());
		// Clears the old bounce first so loops don't stack and the start y below is the fresh
		// position.
		checkPoint.clearEntityModifiers();
		checkPoint.setIconRegion(TextureUtils.getRegion("icon_maps_" + type + ".png"));

		// Endless bounce 10 units upward over 0.55 s easing out, then back down over 0.4 s easing
		// in; both ends are fixed from the position at registration.
		checkPoint.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new MoveYModifier(0.55f, checkPoint.getY(), checkPoint.getY() - 10, EaseQuadOut.getInstance()),
						new MoveYModifier(0.4f, checkPoint.getY() - 10, checkPoint.getY(), EaseQuadIn.getInstance()))));

	}

	/**
	 * Checkpoint marker with a swappable mission-type icon on top, registered with MappingItem so
	 * it can show a focus highlight.
	 */
	public class CheckPointSprite extends UncoloredSprite implements MappableShape {

		private RegionSwapSprite iconSprite;

		public CheckPointSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			iconSprite = new RegionSwapSprite(11.5f * RGame.SCALE_FACTOR, 9f * RGame.SCALE_FACTOR,
					TextureUtils.getRegion("icon_maps_0.png"), pVertexBufferObjectManager);
			attachChild(iconSprite);
			// Registers the highlight image with MappingItem; setActive later only toggles its
			// visibility.
			MappingItem.addHighlightSprite(pTextureRegion, this);
			MappingItem.bindSpriteSized(TextureUtils.getRegion("highlight_maps_check_point.png"), this, false);
		}

		@Override
		public void setActive(boolean isFocus) {
			MappingItem.setHighlightVisible(this, isFocus);
		}

		public void setIconRegion(ITextureRegion pTextureRegion) {
			iconSprite.setTextureRegion(pTextureRegion);
		}

		@Override
		public boolean isFocusable() {
			// Always focusable, whether or not the highlight is showing.
			return true;
		}
	}
}
