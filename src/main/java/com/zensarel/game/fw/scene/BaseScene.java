package com.zensarel.game.fw.scene;

import app.math.TimeScale;

import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.SceneManager;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;

/**
 * Scene with an id and a code, plus helpers to show a child scene modally and with an optional
 * animation.
 */
public class BaseScene extends Scene {

  protected float alpha;
  protected int sceneCode;
  private int sceneId;

  /**
   * Attaches a half-transparent black rectangle covering the camera to the given entity
   * 
   * @param targetParent
   */
  public static void addDarkOverlay(Entity targetParent) {
    // Covers the full camera area from the origin.
    Entity overlay = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);

    overlay.setColor(0, 0, 0);
    overlay.setAlpha(0.5f);

    targetParent.attachChild(overlay);
  }

  /**
   * Attaches a black rectangle with the given alpha covering the camera to the given entity
   * 
   * @param targetParent
   */
  public static void addOverlay(Entity targetParent, float alpha) {
    Entity overlay = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
    overlay.setColor(0, 0, 0);
    overlay.setAlpha(alpha);
    targetParent.attachChild(overlay);
  }

  public int getSceneId() {
    return sceneId;
  }

  public int getSceneCode() {
    return sceneCode;
  }

  /**
   * Safe method to access mParentScene
   * 
   * @return Scene
   */
  public Scene getParentScene() {
    return mParentScene;
  }

  public void onHide() {
  }

  /**
   * Called when the scene is shown without animation.
   */
  public void onShow2() {
  }

  /**
   * Hook for an animated hide.
   * 
   * @param cb
   *                          {@link Callback} with a single generic argument
   */
  public void onHideAnimated(Callback<Void> cb) {
  }

  /**
   * Hook for an animated show.
   * 
   * @param cb
   *                          {@link Callback} with a single generic argument
   */
  public void onShowAnimated(Callback<Void> cb) {
  }

  /**
   * Called when a scene is being attached as a child.
   * 
   * It is best to implement the animations here.
   * 
   * @param animated
   * @param cb
   */
  public void beginShow(boolean animated, Callback<Void> cb) {
    // A null controller is allowed and is skipped.
    ControllerManager controller = ControllerManager.getInstance();
    
    if (controller != null) {
      controller.onSceneHidden(getSceneId());
    }

    // The animated hook gets the callback; the non-animated path never calls it.
    if (animated) {
      onShowAnimated(cb);
    } else {
      onShow2();
    }
  }

  /**
   * @param id
   */
  public BaseScene(int id) {
    // Stores the current time scale when the scene is built.
    alpha = TimeScale.getScale();

    sceneId = id;

    final boolean pass = true;

    setOnSceneTouchListenerBindingOnActionDownEnabled(pass);
    setTouchAreaBindingOnActionDownEnabled(pass);
    setTouchAreaBindingOnActionMoveEnabled(pass);

    // Touch areas are checked front to back
    setOnAreaTouchTraversalFrontToBack();
  }

  /**
   * Logic representing the back hardware button
   */
  @Override
  public void back() {
    // Tell the application that the parent scene is active again
    final Scene parent = getParentScene();
    // Only a BaseScene parent has an id to dismiss.
    if (parent instanceof BaseScene) {
      RGame.getContext().setCurrentSceneId(((BaseScene) parent).getSceneId());
    }

    super.back();
  }

  public BaseScene withSceneCode(final int aSceneCode) {
    sceneCode = aSceneCode;

    return this;
  }

  public void showChildSceneById(final int sceneId) {
    // Shown modally with no animation and no callback.
    showChildSceneWithFlag(SceneManager.getScene(sceneId), true);
  }

  /**
   * Shows the scene with the given id as a modal child, optionally animated
   * 
   * @param sceneId
   * @param animated
   * @param animationCb
   *          {@link Callback} with a single generic argument
   */
  public void showChildSceneByIdWithCallback(final int sceneId, final boolean animated,
      final Callback<Void> animationCb) {
    attachAsChild(SceneManager.getScene(sceneId), true, animated, animationCb);
  }

  public void showChildScene(final Scene scene) {
    showChildSceneWithFlag(scene, true);
  }

  public void showChildSceneWithFlag(final Scene scene, final boolean modal) {
    attachAsChild(scene, modal, false, null);
  }

  public void showChildSceneWithCallback(final Scene scene, final boolean animated,
      final Callback<Void> animationCallback) {
    attachAsChild(scene, true, animated, animationCallback);
  }

  /**
   * Common attach method from which all other helpers should delegate to
   */
  public void attachAsChild(final Scene scene, final boolean modal, final boolean animated,
      final Callback<Void> animationCallback) {
    // The show hooks run before the scene is attached.
    beginShow(animated, animationCallback);

    // This scene becomes the given scene's child. A modal child lets the parent keep updating, a
    // non-modal one stops it; the two fixed flags are passed as they stand.
    scene.setChildScene(this, false, !modal, true);

    SceneManager.notifySceneChanged(getSceneId());
  }
}
