package com.zensarel.game.controller.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.scene.FreeCashScene;

import java.time.Duration;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Keys dispatched to the activity move the focus of the shown scene's mapper and confirm the
 * focused button as a tap would.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyNavigationTest {

    /**
     * The start with a plain first scene, until MainActivity's start-up compiles.
     */
    public static class PadActivity extends RGame {
        @Override
        protected void loadResources() {
            TextureUtils.loadTextureRegions("ui1.xml");
            TextureUtils.loadTextureRegions("ui2.xml");
            TextureUtils.loadTextureRegions("ui3.xml");
        }

        @Override
        public GameRef getGameRef() {
            return null;
        }

        @Override
        public void onCreateScene(OnCreateSceneCallback callback) {
            BaseScene scene = new BaseScene(0);
            SceneManager.showSceneWithCallback(scene, false, null);
            callback.onCreateSceneFinished(scene);
        }

        @Override
        public void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) {
            callback.onPopulateSceneFinished();
        }
    }

    private static void run(float seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static void press(RGame activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(0.1f);
    }

    private static boolean highlighted(SelectableSprite button) {
        return button.getChildByTag(404).isVisible();
    }

    private static SelectableSprite button(BaseScene scene, float x, float y) {
        SelectableSprite button = new SelectableSprite(x, y, TextureUtils.getRegion("b_yes.png"), RGame.vbo);
        scene.attachChild(button);
        return button;
    }

    private static RGame start() {
        RGame activity = Robolectric.buildActivity(PadActivity.class).setup().get();
        run(0.5f);
        return activity;
    }

    @Test
    public void arrowsMoveTheFocusAndEnterPressesTheFocusedButton() {
        RGame activity = start();

        // the free cash dialog: yes on the right, no on its left, one wrap-around row
        FreeCashScene dialog = new FreeCashScene();
        SceneManager.showChildScene(dialog);
        run(0.5f);
        Array<SelectableSprite> buttons = new Array<SelectableSprite>();
        for (int i = 0; i < dialog.getChildCount(); i++) {
            if (dialog.getChildByIndex(i) instanceof SelectableSprite) {
                buttons.add((SelectableSprite) dialog.getChildByIndex(i));
            }
        }
        assertEquals(2, buttons.size);
        SelectableSprite yes = buttons.get(0).getX() > buttons.get(1).getX() ? buttons.get(0) : buttons.get(1);
        SelectableSprite no = yes == buttons.get(0) ? buttons.get(1) : buttons.get(0);
        assertTrue(highlighted(yes));
        assertFalse(highlighted(no));

        // left from the first item wraps to the last, down steps on along the row and wraps back
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(highlighted(no));
        assertFalse(highlighted(yes));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(yes));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(highlighted(no));

        // enter taps "no", which closes the dialog
        press(activity, KeyEvent.KEYCODE_ENTER);
        run(1.5f);
        assertFalse(activity.getEngine().getScene().hasChildScene());
    }

    @Test
    public void keysStepAlongTheirAxisSkipDisabledButtonsAndCrossToTheNextGroup() {
        RGame activity = start();
        // laid out as the settings scene: a row (like, more) beside a column (sound, music, hd),
        // then a row of its own below (back, credit)
        BaseScene scene = new BaseScene(99);
        SelectableSprite like = button(scene, 100, 60);
        SelectableSprite more = button(scene, 250, 60);
        SelectableSprite sound = button(scene, 500, 50);
        SelectableSprite music = button(scene, 500, 150);
        SelectableSprite hd = button(scene, 500, 250);
        SelectableSprite back = button(scene, 100, 400);
        SelectableSprite credit = button(scene, 500, 400);
        InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(scene));
        mapper.addGroup(MappingGroup.create().setAction(ControlAction.HORIZONTAL))
                .add(ControlBinding.create().setAction(ControlAction.HORIZONTAL)
                        .add(MappingItem.createFor(like)).add(MappingItem.createFor(more)))
                .add(ControlBinding.create().setAction(ControlAction.VERTICAL)
                        .add(MappingItem.createFor(sound)).add(MappingItem.createFor(music)).add(MappingItem.createFor(hd)));
        mapper.addGroup(MappingGroup.create()).add(ControlBinding.create().setAction(ControlAction.HORIZONTAL)
                .add(MappingItem.createFor(back)).add(MappingItem.createFor(credit)));
        mapper.setInitialTarget(sound);
        SceneManager.showSceneWithCallback(scene, false, null);
        run(0.1f);
        assertTrue(highlighted(sound));

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(music));
        // left leaves the column for the nearest button of the row beside it
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(highlighted(more));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(highlighted(like));
        // the row's start without wrap-around, in the first group: focus stays
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(highlighted(like));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(highlighted(sound));
        assertFalse(highlighted(more));

        // a disabled button is skipped; past the column's end the next group takes the focus
        music.setEnabled(false);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(hd));
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(highlighted(credit));
        assertFalse(highlighted(hd));
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(highlighted(hd));
    }
}
