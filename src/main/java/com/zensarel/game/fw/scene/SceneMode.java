package com.zensarel.game.fw.scene;

/**
 * Contain the mode of scene
 * 
 *
 */
public interface SceneMode {

  /**
   * Scene shown as the only active scene.
   */
  public static final int MODE_NORMAL = 0;

  /**
   * Scene drawn over another scene.
   */
  public static final int MODE_OVERLAY = 1;

  /**
   * Scene drawn over another scene and blocking input to the scene below.
   */
  public static final int MODE_MODAL = 2;
}
