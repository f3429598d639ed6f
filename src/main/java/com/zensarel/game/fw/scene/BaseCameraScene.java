package com.zensarel.game.fw.scene;

import org.andengine.engine.camera.Camera;

/**
 * Scene that keeps the camera it is shown through.
 */
public class BaseCameraScene extends BaseScene {
  /**
   * Given at construction and never replaced afterwards.
   */
  protected final Camera camera;

  public BaseCameraScene(int id, Camera camera) {
    super(id);
    this.camera = camera;
  }
}
