package com.zensarel.game.zombieage2.scene;

/**
 * Marks a scene that does its own work when it is shown (in beginShow).
 */
public interface SceneShowListener {
}
