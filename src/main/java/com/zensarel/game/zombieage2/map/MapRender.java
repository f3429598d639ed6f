/*
 * Draws a side-view map that repeats horizontally, and feeds the map's gameplay objects into lists
 * as the camera moves. loadMapById loads a map and applyMap prepares it: it loads the image atlas,
 * builds one pooled sprite per image name so that an object's id indexes the sprites array, picks
 * the back and front images, measures the repeat width and rolls the weather. Each draw tiles the
 * type-1 layers across the camera. When a new segment appears, the draw appends copies of the
 * obstacles and base-layer objects, offset to that segment. Each update frees objects the camera
 * has reached, starts a pooled effect for the non-obstacle ones and frees effects left behind.
 */
package com.zensarel.game.zombieage2.map;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FileUtils;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.sprite.EffectSprite;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;

public class MapRender extends Entity implements MapConstants {

  // index 0: map id
  // index 1..7: chance in percent of each weather; weather type = index - 2
  
  private static final int[][] weatherTable = {
    {
      PAIR_1[0], 55, 5, 10, 0, 0, 15, 15
    },
    {
      PAIR_13[0], 55, 5, 10, 0, 0, 15, 15
    },
    {
      PAIR_2[0], 5, 5, 55, 0, 25, 5, 5
    },
    {
      PAIR_8[0], 50, 5, 15, 0, 0, 15, 15
    },
    {
      PAIR_3[0], 40, 0, 40, 0, 10, 5, 5
    },
    {
      PAIR_12[0], 40, 0, 40, 0, 10, 5, 5
    },
    {
      PAIR_4[0], 40, 5, 20, 0, 5, 15, 15
    },
    {
      PAIR_10[0], 5, 5, 55, 0, 25, 5, 5
    },
    {
      PAIR_5[0], 5, 5, 55, 0, 25, 5, 5
    },
    {
      PAIR_9[0], 20, 5, 50, 0, 15, 5, 5
    },
    {
      PAIR_6[0], 0, 60, 0, 40, 0, 0, 0
    },
    {
      PAIR_7[0], 25, 0, 25, 0, 0, 25, 25
    },
    {
      PAIR_11[0], 25, 0, 25, 0, 0, 25, 25
    }
  };

  /**
   * The applied map; applyMap compares it by reference, so loading the same Map instance again
   * only rerolls the weather.
   */
  private Map map;
  private Pool<ObstacleObject> obstaclePool;
  private Pool<VisibleObject> visiblePool;
  private Pool<RegionSwapSprite> spritePool;
  /**
   * Filled in map.getImages() order, so a VisibleObject's id is its index here.
   */
  private Array<RegionSwapSprite> sprites;
  private WeatherEffect weather;
  private IEntity effectLayer;
  /**
   * World-space copies appended by onManagedDraw and removed by recycleOffscreen; both lists are
   * ordered by segment.
   */
  private Array<ObstacleObject> obstacles;
  private Array<VisibleObject> visibles;
  /**
   * Created on the first effect by initEffectPool.
   */
  private Pool<EffectSprite> effectPool;

  private BitmapTextureAtlas textureAtlas;
  private MapLoader mapLoader;
  /**
   * World x up to which obstacles and base objects have been appended; 0 after each applyMap, so
   * the next draw appends the first segment again.
   */
  private float drawnEdge;
  /**
   * Repeat width: the furthest right edge of any type-1 object, found in applyMap.
   */
  private float mapWidth;
  /**
   * One row per line of the map's description file: image name, then x, y, width and height in the
   * atlas; kept while the next map uses the same image.
   */
  private String atlasEntries[][];
  private RegionSwapSprite backSprite;
  private RegionSwapSprite frontSprite;
  private IEntity objectLayer;
  /**
   * Lowest y the back and front images may take, equal to the back image's placed y.
   */
  private float groundY;
  /**
   * While this is 3, onManagedUpdate only updates effects.
   */
  private int mode;

  public MapRender() {
    // Square atlas of 1024 scaled pixels holding one map sheet at 0,0; it lives across maps and
    // applyMap refills it.
    textureAtlas = new BitmapTextureAtlas(RGame.getContext().getTextureManager(),
        (int) (RGame.SCALE_FACTOR * 1024), (int) (RGame.SCALE_FACTOR * 1024),
        BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    textureAtlas.load();

    sprites = new Array<>();
    spritePool = new Pool<RegionSwapSprite>() {

      @Override
      protected RegionSwapSprite newObject() {
        // A new sprite shows a 1x1 corner of the atlas until applyMap gives it a region.
        return new RegionSwapSprite(
            TextureRegionFactory.extractFromTexture(textureAtlas, 0, 0, 1, 1), RGame.vbo) {
          @Override
          public void setTextureRegion(ITextureRegion region) {
            // Resetting first restores alpha 1, so a pooled sprite given a new region never keeps
            // the fade of its last use.
            reset();
            super.setTextureRegion(region);
          }

          @Override
          public void reset() {
            setAlpha(1f);
            super.reset();
          };

          @Override
          public void setAlpha(float pAlpha) {
            super.setAlpha(pAlpha);

            // With premultiplied textures the colour channels must shrink with alpha, so alpha 0.5
            // also sets the colour to 0.5, 0.5, 0.5.
            if (getTextureRegion()
              .getTexture()
              .getTextureOptions().mPreMultiplyAlpha) {
              super.setColor(pAlpha, pAlpha, pAlpha);
            }

          };
        };
      }
    };

    obstaclePool = new Pool<ObstacleObject>() {

      @Override
      protected ObstacleObject newObject() {
        return new ObstacleObject();
      }
    };

    visiblePool = new Pool<VisibleObject>() {

      @Override
      protected VisibleObject newObject() {
        return new VisibleObject();
      }
    };

    obstacles = new Array<>();
    visibles = new Array<>();
    weather = new WeatherEffect(RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT + 100 * RGame.SCALE_FACTOR);
    effectLayer = new Entity();
    mapLoader = new MapLoader();
    // Draws the top layer; it is not a child of this entity and is reachable only through
    // getObjectLayer.
    objectLayer = new Entity() {
      @Override
      protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        if (map == null || map.getTopLayer() == null) {
          return;
        }
        pGLState.pushModelViewGLMatrix();
        float camXmin = pCamera.getCenterX() - 0.5f * pCamera.getWidth();
        float camXmax = pCamera.getCenterX() + 0.5f * pCamera.getWidth();
        float end = 0;
        // Sprites are placed at x - camXmin under this translation, so each lands at its world x.
        pGLState.translateModelViewGLMatrixf(camXmin, 0, 0);
        ArrayList<VisibleObject> objects = map.getTopLayer().getObjects();
        // Start of the copy holding the camera's left edge: with mapWidth 800 and camXmin 1700, g
        // is 2 * 800 = 1600.
        float g = MathUtils.floor(camXmin / mapWidth) * mapWidth;

        while (g < camXmax) {
          for (int i = 0; i < objects.size(); i++) {
            VisibleObject wo = objects.get(i);
            RegionSwapSprite sp = sprites.get(wo.getId());
            float w = sp.getWidth() * wo.getScaleX();

            float x = g + wo.getX();
            if (!(x < camXmin - w || x > camXmax)) {
              sp.setPosition(x - camXmin, RGame.CAMERA_HEIGHT + wo.getY());
              sp.setScale(wo.getScaleX(), wo.getScaleY());
              sp.onDraw(pGLState, pCamera);
            }

            x += w;
            if (end < x) {
              end = x;
            }
          }
          // The next copy begins at the furthest right edge reached so far.
          g = end;
        }
        pGLState.popModelViewGLMatrix();
      }
    };

    if (!GameData.getInstance().isIntroSeen()) {
      // Before the intro is seen, a map is applied at once with mode 2; otherwise map stays null
      // until loadMapById.
      loadMapById(PAIR_1[0], 2);
    }
  }

  private <T extends VisibleObject> void appendObjects(float paddingX, ArrayList<T> objects,
      Array<T> basket, Pool<T> pool) {
    // Each template is copied into a pooled object, shifted right by paddingX and moved down by
    // the camera height, the same offset the layers are drawn with.
    for (int i = 0; i < objects.size(); i++) {
      T n = pool.obtain();
      n.copyFrom(objects.get(i));
      n.setX(n.getX() + paddingX);
      n.setY(RGame.CAMERA_HEIGHT + n.getY());
      basket.add(n);
    }
  }

  private void initEffectPool() {
    if (effectPool != null) {
      return;
    }

    // The three vaibay frames become one tiled region on the first frame's texture, shared by
    // every effect.
    final ITextureRegion[] arr = new ITextureRegion[3];
    for (int i = 0; i < arr.length; i++) {
      arr[i] = TextureUtils.getRegion("vaibay_" + i + ".png");
    }
    final TiledTextureRegion vTRegion = new TiledTextureRegion(arr[0].getTexture(), arr);
    effectPool = new Pool<EffectSprite>() {

      @Override
      protected EffectSprite newObject() {
        // Each new effect is attached to effectLayer once, when it is created. Freed effects stay
        // attached, hidden until they are obtained again.
        EffectSprite es =
            new EffectSprite(0, 0, vTRegion, RGame.vbo);
        effectLayer.attachChild(es);
        return es;
      }
    };
  }

  private void loadWeather() {
    if (GameData.getInstance().isWeatherEnabled()) {
      int mapId = map.getId();
      Logger.error("MapRender::loadWeather() mapId =", mapId);
      // Only the first row whose id matches is used; with no matching row the weather type ends at
      // -1.
      for (int i = 0; i < weatherTable.length; i++) {
        int[] ratio = weatherTable[i];
        if (mapId != ratio[0]) {
          continue;
        }

        // Each row's chances add to 100, so the roll lands in one of them: for the PAIR_2 row and
        // r 7, index 1 fails (7 < 5 is false, add becomes 5) and index 2 passes (7 < 10), giving
        // type 0.
        int r = MathUtils.random(0, 99);
        Logger.error("MapRender::loadWeather() ratio =", ratio[0], ratio[1], ratio[2], ratio[3],
            ratio[4], ratio[5], ratio[6], ratio[7]);
        Logger.error("MapRender::loadWeather() r =", r);
        int add = 0;
        for (int j = 1; j < ratio.length; j++) {
          Logger.error("MapRender::loadWeather() r =", r, "add =", add, "ratio[j]+add = ",
              ratio[j]+ add);
          if (r < ratio[j] + add) {
            Logger.error("MapRender::loadWeather() weather =", j - 2);
            weather.setWeatherType(j - 2);
            return;
          }
          add += ratio[j];
        }
        break;
      }
      // Type -1 is also what index 1 of the table yields.
      weather.setWeatherType(-1);
    } else {
      weather.setWeatherType(-1);
    }
  }

  /**
   * Returns every sprite, obstacle and base object to its pool before a new map takes their
   * places.
   */
  private void recycleObjects() {
    for (int i = 0; i < sprites.size; i++) {
      spritePool.free(sprites.get(i));
    }
    sprites.clear();
    for (int i = 0; i < obstacles.size; i++) {
      obstaclePool.free(obstacles.get(i));
    }
    obstacles.clear();
    for (int i = 0; i < visibles.size; i++) {
      visiblePool.free(visibles.get(i));
    }
    visibles.clear();
  }

  private void applyMap(final Map map, int mode) {
    this.mode = mode;
    // Both lists and drawnEdge are reset even when the same map returns early below, so its
    // objects are appended again from the first segment.
    obstacles.clear();
    visibles.clear();
    drawnEdge = 0;
    boolean mapImageEqual = false;
    if (this.map == null) {
      recycleObjects();
      this.map = map;
    } else {
      if (this.map == map) {
        loadWeather();
        return; // no map apply if new map equal current map
      }
      // Image names are compared without case; when they match, the loaded atlas and atlasEntries
      // are kept.
      mapImageEqual = this.map.getImage()
        .equalsIgnoreCase(map.getImage());
      recycleObjects();
      this.map = map;
    }
    if (!mapImageEqual) {
      // High-density screens use the @2x description and sheet.
      String hd = "";
      if (RGame.getContext()
        .getGameRef()
        .isHighDensity()) {
        hd = "@2x";
      }
      String descFile = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath()
          + "game/map/" + this.map.getImage() + hd + ".xml";
      String mapFile = "game/map/" + this.map.getImage() + hd + ".png";

      Array<String> mReadLines = FileUtils.readLines(RGame.getContext(), descFile);
      // Lines are split on runs of whitespace into the five atlasEntries columns.
      atlasEntries = new String[mReadLines.size][];
      for (int i = 0; i < atlasEntries.length; i++)
        atlasEntries[i] = mReadLines.get(i)
          .split("\\s+");

      // Old sources are cleared first so the new sheet replaces the last one at 0,0.
      textureAtlas.clearTextureAtlasSources();
      BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas,
          RGame.getContext(), mapFile, 0, 0);
    }
    ArrayList<String> images = this.map.getImages();

    for (int i = 0; i < images.size(); i++) {
      RegionSwapSprite sprite = spritePool.obtain();
      int j = 0;
      // Names are matched without case, and the first matching row wins.
      for (j = 0; j < atlasEntries.length; j++) {
        if (images.get(i)
          .equalsIgnoreCase(atlasEntries[j][0])) {
          sprite.setTextureRegion(TextureRegionFactory.extractFromTexture(textureAtlas, Integer
            .parseInt(atlasEntries[j][1]), Integer.parseInt(
              atlasEntries[j][2]), Integer.parseInt(
              atlasEntries[j][3]), Integer.parseInt(
              atlasEntries[j][4])));
          break;
        }
      }                                    
      // not found in the atlas description: load as a separate image
      if (j >= atlasEntries.length) { 
        ITextureRegion region = TextureUtils.getRegion(images.get(i)+".png");
        // If no region is found either, the pooled sprite keeps the region it already had.
        if(region != null) {
          sprite.setTextureRegion(region);
        }
      }
      // Scaling from the 0,0 corner keeps a sprite's set position fixed while its size changes.
      sprite.setScaleCenter(0, 0);
      sprites.add(sprite);
    }

    {
      ArrayList<Layer<VisibleObject>> layers = this.map.getLayers();
      // layer type 0: back image
      backSprite = null;
      // Only the first type-0 layer counts, even if it has no objects.
      for (int i = 0; i < layers.size(); i++) {
        if (layers.get(i)
          .getType() != 0) {
          continue;
        }
        ArrayList<VisibleObject> objects = layers.get(i)
          .getObjects();
        if (objects != null && objects.size() > 0) {
          VisibleObject wo = objects.get(0);
          int id = wo.getId();
          backSprite = sprites.get(id);
          backSprite.setPosition(0, RGame.CAMERA_HEIGHT
              + wo.getY());
          groundY = backSprite.getY();

          // The object's scale is folded into the size, plus one pixel: width 300 at scale 1.5
          // gives 451. Scale is then reset to 1.
          float wbackSprite = MathUtils.floor(backSprite.getWidth() *
              wo.getScaleX()) + 1f;
          float hbackSprite = MathUtils.floor(backSprite.getHeight() *
              wo.getScaleY()) + 1f;
          backSprite.setScale(1f);
          backSprite.setSize(wbackSprite, hbackSprite);
        } else {
          backSprite = null;
        }
        break;
      }

      // layer type 5: front image
      frontSprite = null;
      for (int i = 0; i < layers.size(); i++) {
        if (layers.get(i)
          .getType() != 5) {
          continue;
        }
        ArrayList<VisibleObject> objects = layers.get(i)
          .getObjects();
        if (objects != null && objects.size() > 0) {
          VisibleObject wo = objects.get(0);
          int id = wo.getId();
          frontSprite = sprites.get(id);
          frontSprite.setPosition(0, RGame.CAMERA_HEIGHT
              + wo.getY());

          float wfrontSprite = MathUtils.floor(frontSprite.getWidth() *
              wo.getScaleX()) + 1f;
          float hfrontSprite = MathUtils.floor(frontSprite.getHeight() *
              wo.getScaleY()) + 1f;

          frontSprite.setScale(1f);
          // The front image is never narrower than the camera, since it is drawn once at the
          // camera's left edge.
          frontSprite.setSize(Math.max(wfrontSprite, RGame.CAMERA_WIDTH), hfrontSprite);
        } else {
          frontSprite = null;
        }
        break;
      }

    }

    // map width is the right edge of the background layers (type 1)
    mapWidth = 0;
    ArrayList<Layer<VisibleObject>> layers = this.map.getLayers();
    for (int i = 0; i < layers.size(); i++) {
      Layer<VisibleObject> bl = layers.get(i);
      if (bl.getType() != 1) {
        continue;
      }
      ArrayList<VisibleObject> objects = bl.getObjects();

      for (int j = 0; j < objects.size(); j++) {
        VisibleObject wo = objects.get(j);
        RegionSwapSprite sprite = sprites.get(wo.getId());
        // Uses each sprite's width times the object's scale; the widest right edge across all
        // type-1 objects wins.
        float edge = wo.getX() + sprite.getWidth() * wo.getScaleX();
        if (mapWidth < edge) {
          mapWidth = edge;
        }
      }
    }
    loadWeather();
  }

  private <T extends VisibleObject> void spawnEffect(T obj) {
    // Obstacles are freed in recycleOffscreen with no effect.
    if (obj instanceof ObstacleObject) {
      return; // no effect for obstacles
    }  
    
    if (obj instanceof VisibleObject) {
      initEffectPool();
      EffectSprite fx = effectPool.obtain();
      fx.setVisible(true);
      // The effect takes the object's world position; effectLayer is drawn with no offset.
      fx.setPosition(obj.getX(), obj.getY());
      // Plays the effect with 150 passed to animate.
      fx.animate(150);
    }
  }

  private <T extends VisibleObject> void recycleOffscreen(Array<T> items, Pool<T> pool) {
    final int size = items.size;
    if (size > 0) {
      Camera camera = RGame.getContext()
        .getCamera();
      // The window reaches 100 scaled pixels left of the camera and 20 scaled pixels right of it.
      float leftX = camera.getCenterX() - 0.5f * camera.getWidth() -
          100 * RGame.SCALE_FACTOR;
      float rightX =
          camera.getCenterX() + 0.5f * camera.getWidth() + 20
          * RGame.SCALE_FACTOR;

      int i = 0;
      int recycleStart = -1;
      for (; i < size; i++) {
        T obj = items.get(i);
        float x = obj.getX();
        if (x >= leftX && x <= rightX) {
          // Remembers the first object in the window; each object in the window starts an effect
          // on every pass that reaches it.
          recycleStart = recycleStart >= 0 ? recycleStart : i;
          spawnEffect(obj);
        }
        // The scan stops at the first object past the window.
        if (x > rightX) {
          break;
        }
      }
      if (recycleStart >= 0) {
        // Frees every object from the first in-window one up to the last one scanned, including
        // those that lie left of the window. Going backwards keeps removeIndex from shifting
        // indices not yet visited.
        for (i--; i >= recycleStart; i--) {
          pool.free(items.removeIndex(i));
        }
      }
    }
  }

  public IEntity getObjectLayer() {
    return objectLayer;
  }

  public Map getMap() {
    return map;
  }

  public WeatherEffect getWeather() {
    return weather;
  }
  
  /**
   * Reads map/map<id>.xml.
   */
  public void loadMapById(int id, final int mode) {
    Map m = mapLoader.loadMap("map/map" + id + ".xml");
    applyMap(m, mode);
  }

  @Override
  protected void onManagedDraw(GLState pGLState, Camera pCamera) {
    pGLState.pushModelViewGLMatrix();
    float camXmin = pCamera.getXMin();
    float camXmax = pCamera.getXMax();
    float camYMin = pCamera.getYMin();

    // Drawing order is front image, back copies, type-1 layers, then effects; each is drawn over
    // the ones before it.
    if (frontSprite != null) {
      frontSprite.setX(camXmin);
      // vertical parallax, clamped between groundY and the camera top
      float y = -100 * RGame.SCALE_FACTOR + (-100 * RGame.SCALE_FACTOR - camYMin) *
          -0.3f;
      // Vertical parallax works out to -70s + 0.3 * camYMin for s = SCALE_FACTOR. It is capped at
      // camYMin, and groundY is applied last and wins: with s 1 and camYMin -200, y is -130, then
      // -200, then groundY if that is higher.
      if (y > camYMin) {
        y = camYMin;
      }
      if (y < groundY) {
        y = groundY;
      }
      frontSprite.setY(y);
      frontSprite.onDraw(pGLState, pCamera);
    }

    if (backSprite != null) {
      float backW = backSprite.getWidth();

      // The back image moves at half the camera's speed and repeats every backW; with camXmin 1000
      // and backW 451, the copy at 500 is skipped and copies at 951 and 1402 are drawn.
      float x = 0.5f * camXmin;
      float y = -100 * RGame.SCALE_FACTOR + (-100 * RGame.SCALE_FACTOR - camYMin) *
          -0.15f;
      if (y > camYMin) {
        y = camYMin;
      }
      if (y < groundY) {
        y = groundY;
      }
      while (x < camXmax) {
        if (x < camXmin - backW || x > camXmax); // skip draw offscreen object
        else {
          backSprite.setX(x);
          backSprite.setY(y);
          backSprite.onDraw(pGLState, pCamera);
        }
        x += backW;
      }
    }

    ArrayList<Layer<VisibleObject>> layers = this.map.getLayers();
    // Tiles the map from the copy holding the camera's left edge, as the top layer does.
    float start = MathUtils.floor(camXmin / mapWidth) * mapWidth;
    float end = 0;

    while (start < camXmax) {
      for (int i = 0; i < layers.size(); i++) {
        Layer<VisibleObject> bl = layers.get(i);
        if (bl.getType() != 1) {
          continue;
        }
        ArrayList<VisibleObject> objects = bl.getObjects();
        for (int j = 0; j < objects.size(); j++) {
          VisibleObject wo = objects.get(j);
          RegionSwapSprite sp = sprites.get(wo.getId());
          // Drawn one pixel wider and taller than the scaled region.
          float wwo = MathUtils.floor(
              sp
                .getTextureRegion()
                .getWidth() *
              wo.getScaleX()) +
              1f;

          float x = start + wo.getX();
          if (!(x < camXmin - wwo || x > camXmax)) {
            float hwo =
                MathUtils.floor(sp.getTextureRegion()
                  .getHeight() *
                  wo.getScaleY());
            float fracX = 0;
            float dx = 0;
            sp.setPosition(x + dx - fracX, RGame.CAMERA_HEIGHT
                + wo.getY());
            sp.setSize(wwo, hwo + 1);
            sp.onDraw(pGLState, pCamera);
          }
          x += wwo;
          if (end < x) {
            end = x;
          }
        }
      }
      // a new map segment came into view: add its obstacles and objects
      if (drawnEdge < end) {
        ArrayList<ObstacleObject> items = this.map.getObstacles()
          .getObjects();
        // New objects are offset by the previous drawnEdge, so appending depends on this draw
        // running. If the first draw has end 801, the objects start at 0 and the next segment's
        // objects start at 801.
        appendObjects(drawnEdge, items, obstacles, obstaclePool);

        if (this.map.getBaseLayer() != null) {
          ArrayList<VisibleObject> vt = this.map.getBaseLayer()
            .getObjects();
          appendObjects(drawnEdge, vt, visibles, visiblePool);
        }
        drawnEdge = end;
      }
      // The next copy starts at the furthest right edge drawn so far.
      start = end;
    }

    pGLState.popModelViewGLMatrix();

    pGLState.pushModelViewGLMatrix();
    // The effects are placed in world coordinates, so the layer is drawn without an offset.
    effectLayer.setX(0);
    effectLayer.onDraw(pGLState, pCamera);
    pGLState.popModelViewGLMatrix();
  }

  @Override
  protected void onManagedUpdate(float pSecondsElapsed) {
    // effectLayer is not a child of this entity, so it is updated here by hand and drawn in
    // onManagedDraw.
    effectLayer.onUpdate(pSecondsElapsed);
    if (mode == 3) {
      return;
    }

    recycleOffscreen(obstacles, obstaclePool);
    recycleOffscreen(visibles, visiblePool);

    // Effects that the camera has left behind are hidden and freed for the next object to reuse.
    Camera camera = RGame.getContext().getCamera();
    float leftX = camera.getCenterX() - 0.5f * camera.getWidth() - 100 * RGame.SCALE_FACTOR;
    // Freed effects stay attached; the isVisible check keeps one from being freed twice. Freeing
    // does not change the child list, so the index loop stays valid.
    for (int i = 0; i < effectLayer.getChildCount(); i++) {
      EffectSprite fx = (EffectSprite) effectLayer.getChildByIndex(i);
      if (fx.isVisible() && fx.getX() + fx.getWidth() < leftX) {
        fx.setVisible(false);
        effectPool.free(fx);
      }
    }
  }

}
