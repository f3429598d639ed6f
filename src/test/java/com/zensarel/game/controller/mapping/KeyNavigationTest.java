package com.zensarel.game.controller.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zensarel.game.zombieage2.Play.*;

import android.view.KeyEvent;

import com.zensarel.game.zombieage2.board.board.AboutPanel;
import com.zensarel.game.zombieage2.board.board.SettingsPanel;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Keys dispatched to the activity, as a device's keyboard or gamepad sends them, move the focus of
 * the shown scene's mapper and confirm the focused button as a tap would.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyNavigationTest {
    private void press(int keyCode) {
        // Both halves of a key press, then 0.1 s so the game loop handles them.
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(0.1f);
    }

    /**
     * Whether the button's focus highlight (its child tagged 404) shows.
     */
    private static boolean focused(Object button) {
        // The highlight is the button's child tagged 404; the test needs that child to exist.
        return ((IEntity) button).getChildByTag(404).isVisible();
    }

    /**
     * The start, with the promo screen's play panel tapped until the main menu shows, and its
     * entrance animation run.
     */
    private Object startAtMainMenu() {
        start();
        // toMenu taps the promo panel up to 15 times, then runs the menu's entrance for 2 s.
        toMenu();
        Object menu = scene(11);
        assertEquals(menu, front());
        return menu;
    }

    @Test
    public void arrowsMoveTheMainMenuFocusAndEnterOpensTheConfirmedButton() {
        Object menu = startAtMainMenu();
        Object option = field(menu, "optionButton");
        Object record = field(menu, "recordButton");
        Object ready = field(menu, "readyButton");
        // The ready button holds the focus when the main menu opens.
        assertTrue(focused(ready));

        // one binding on both axes, in the order option, record, ready, more games
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(focused(record));
        assertFalse(focused(ready));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(focused(option));
        // its start, without wrap-around: focus stays
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(focused(option));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focused(record));
        assertFalse(focused(option));

        // enter presses the records button, which opens the records scene
        press(KeyEvent.KEYCODE_ENTER);
        // Lets the scene switch finish, so front() is the records scene.
        run(1.5f);
        assertEquals(scene(41), front());
    }

    @Test
    public void settingsKeysStepAlongTheirAxisSkipDisabledButtonsAndCrossToTheNextGroup() {
        startAtMainMenu();
        // the main menu's option button opens the settings
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_ENTER);
        run(2);
        Object settings = scene(28);
        assertEquals(settings, front());
        // a row (like, more) beside a column (sound, music, hd, weather), then the row below
        // (back, gamepad, credit) in a group of its own; HD disabled, as where the art has no HD files
        Object more = ((AboutPanel) field(settings, "optionPanel")).getMoreFrame();
        SettingsPanel pad = (SettingsPanel) field(settings, "directionPad");
        Object sound = pad.getSoundButton();
        Object music = pad.getMusicButton();
        Object hd = pad.getHdGraphicButton();
        // Disabled after the scene shows and before any key, so the mapper must skip it at press
        // time.
        pad.getHdGraphicButton().setEnabled(false);
        Object weather = pad.getWeatherButton();
        Object gamepad = field(settings, "gamepadButton");
        // The column's first button holds the focus when the settings open.
        assertTrue(focused(sound));

        // the column steps on up and down; down from music skips HD
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focused(music));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focused(weather));
        assertFalse(focused(hd));
        // left leaves the column for the nearest button of the row beside it
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(focused(more));
        // and right goes back to the column's nearest one (HD aside)
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Back to music, the nearest enabled button to the row.
        assertTrue(focused(music));
        assertFalse(focused(more));

        // past the column's end the next group takes the focus at its nearest button, and up
        // brings it back
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focused(weather));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focused(gamepad));
        assertFalse(focused(weather));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(focused(weather));
    }
}
