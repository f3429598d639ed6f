package com.zensarel.game.controller.mapping;

import android.graphics.PointF;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zensarel.game.controller.ControllerDevice;
import com.zensarel.game.controller.ControllerListener;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.utils.UiModeUtils;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * Keeps each scene's InputMapper by scene id and hands the keys of the activity and the key and
 * stick events of the gamepad layer (controller/GameControllerView) to the mapper of the scene
 * that is shown. Confirming an item presses its shape as a touch would.
 */
public class ControllerManager implements ControllerListener {
    /**
     * Created on the first getInstance call.
     */
    private static ControllerManager instance;

    private final SparseArray<InputMapper> mappers = new SparseArray<>();
    private final InputFocus focus = InputFocus.create();
    /**
     * The arrow key the left stick holds down, or KEYCODE_UNKNOWN at rest.
     */
    private int stickKey = KeyEvent.KEYCODE_UNKNOWN;

    private ControllerManager() {
    }

    public static ControllerManager getInstance() {
        if (instance == null) {
            instance = new ControllerManager();
        }
        return instance;
    }

    /**
     * A later mapper for the same scene id replaces the earlier one.
     */
    public InputMapper register(InputMapper mapper) {
        // Every mapper gets the one shared InputFocus, so focus is tracked across scenes.
        mappers.put(mapper.getScene().getSceneId(), mapper);
        mapper.setFocusTracker(focus);
        return mapper;
    }

    public InputMapper getMapperFor(int sceneId) {
        return mappers.get(sceneId);
    }

    /**
     * Called as a scene begins to show (BaseScene.beginShow): its mapper takes its initial focus
     * again.
     */
    public void onSceneHidden(int sceneId) {
        InputMapper mapper = mappers.get(sceneId);
        if (mapper != null) {
            mapper.restoreFocus();
        }
    }

    /**
     * Returns whether the key went to a mapper; keys the mappers don't use are left to the
     * caller.
     */
    public boolean onKeyDown(int keyCode) {
        return onKey(keyCode, true);
    }

    public boolean onKeyUp(int keyCode) {
        return onKey(keyCode, false);
    }

    private boolean onKey(int keyCode, boolean down) {
        // The topmost child scene is used, so a popup shown over a scene takes the keys instead of
        // its parent.
        Scene shown = getShownScene();
        // In game (scene 10, which has no mapper) the keys go to the HUD.
        if (shown instanceof GameScene) {
            // This is checked before the key is translated, so the HUD receives the raw key code,
            // including keys InputKeys would drop.
            return ((GameScene) shown).getHud().onKeyInput(keyCode, down);
        }
        int key = InputKeys.fromKeyCode(keyCode);
        InputMapper mapper = shown instanceof BaseScene ? mappers.get(((BaseScene) shown).getSceneId()) : null;
        // Returning false leaves the key to the activity. This also holds for keys fromKeyCode
        // doesn't map, such as back.
        if (key == KeyEvent.KEYCODE_UNKNOWN || mapper == null) {
            return false;
        }
        // Keys show the focus highlight again, which a touch hides (GameTouchController).
        UiModeUtils.setTvModeOverride(true);
        // The override is set before the mapper acts on the key.
        if (down) {
            // The mapper was found by the shown scene's id. The flag is false only when the
            // registered mapper belongs to another scene object with that id.
            mapper.onKeyDown(key, mapper.getScene() == shown);
        } else {
            mapper.onKeyUp(key, mapper.getScene() == shown);
        }
        return true;
    }

    /**
     * The topmost child scene of the engine's scene.
     */
    private static Scene getShownScene() {
        Scene scene = RGame.getContext().getEngine().getScene();
        while (scene != null && scene.hasChildScene()) {
            scene = scene.getChildScene();
        }
        return scene;
    }

    @Override
    public boolean onButtonDown(ControllerDevice device, int keyCode) {
        return onKeyDown(keyCode);
    }

    @Override
    public boolean onButtonUp(ControllerDevice device, int keyCode) {
        return onKeyUp(keyCode);
    }

    /**
     * The left stick (or the hat) works as the arrow keys: leaving the centre presses the arrow of
     * its main direction, returning to it releases that arrow. In game it drives the HUD's joystick
     * instead.
     */
    @Override
    public void onLeftStickMoved(ControllerDevice device, float xAxis, float yAxis) {
        Scene shown = getShownScene();
        if (shown instanceof GameScene) {
            ((GameScene) shown).getHud().updateJoystick(xAxis != 0 || yAxis != 0, (float) Math.atan2(yAxis, xAxis));
            return;
        }
        int key;
        // The larger axis wins. On a tie with non-zero values the vertical arrow is taken: (0.5,
        // 0.5) gives down, and (0.3, -0.8) gives up.
        if (Math.abs(xAxis) > Math.abs(yAxis)) {
            key = xAxis < 0 ? InputKeys.left() : InputKeys.right();
        } else if (yAxis != 0) {
            key = yAxis < 0 ? InputKeys.up() : InputKeys.down();
        } else {
            key = KeyEvent.KEYCODE_UNKNOWN;
        }
        // A stick held in one direction sends a single press, with no repeats.
        if (key == stickKey) {
            return;
        }
        if (stickKey != KeyEvent.KEYCODE_UNKNOWN) {
            // The old arrow is released before the new one is pressed, so at most one stick arrow
            // is down at a time.
            onKeyUp(stickKey);
        }
        stickKey = key;
        if (key != KeyEvent.KEYCODE_UNKNOWN) {
            onKeyDown(key);
        }
    }

    /**
     * No control of the game takes the right stick.
     */
    @Override
    public void onRightStickMoved(ControllerDevice device, float xAxis, float yAxis) {
    }

    /**
     * Presses (TRUE), releases (FALSE) or clicks (null: press then release) the item's shape by a
     * touch at its anchor; an item without a shape has nothing to press.
     */
    public static void trigger(MappingItem item, Boolean value) {
        if (item.getShape() == null) {
            return;
        }
        PointF anchor = item.getAnchorPosition();
        // For null, the press is sent before the release.
        if (value == null || value) {
            // Anchors are given relative to the camera's view.
            moveCursor(anchor.x, anchor.y, false, MotionEvent.ACTION_DOWN);
        }
        if (value == null || !value) {
            moveCursor(anchor.x, anchor.y, false, MotionEvent.ACTION_UP);
        }
    }

    /**
     * A touch with the given action (MotionEvent's ACTION_DOWN 0, ACTION_UP 1) at a point of the
     * engine's scene, given in scene coordinates or, when sceneCoordinates is false, relative to
     * the camera's view.
     */
    public static void moveCursor(float x, float y, boolean sceneCoordinates, int action) {
        RGame game = RGame.getContext();
        if (!sceneCoordinates) {
            Camera camera = game.getCamera();
            // This moves the point from view to scene coordinates. For example, with a camera
            // width of 800 and a centre x of 600, view x 0 becomes scene x 200.
            x += camera.getCenterX() - camera.getWidth() * 0.5f;
            y += camera.getCenterY() - camera.getHeight() * 0.5f;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        MotionEvent motionEvent = MotionEvent.obtain(now, now, action, x, y, 0);
        // The touch is sent as pointer 0 to the engine's root scene.
        game.getEngine().getScene().onSceneTouchEvent(TouchEvent.obtain(x, y, action, 0, motionEvent));
        // The MotionEvent goes back to its pool once the scene has handled the touch.
        motionEvent.recycle();
    }
}
