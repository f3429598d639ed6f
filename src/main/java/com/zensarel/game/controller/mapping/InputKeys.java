package com.zensarel.game.controller.mapping;

import android.view.KeyEvent;

/**
 * The key codes the mappers work with: the D-pad (the keyboard's arrows give the same codes),
 * the A button as confirm and the shoulder buttons as page keys.
 */
public final class InputKeys {

    private InputKeys() {
    }

    public static int up() {
        return KeyEvent.KEYCODE_DPAD_UP;
    }

    public static int down() {
        return KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public static int left() {
        return KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static int right() {
        return KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static int confirm() {
        return KeyEvent.KEYCODE_BUTTON_A;
    }

    public static int previousPage() {
        return KeyEvent.KEYCODE_BUTTON_L1;
    }

    public static int nextPage() {
        return KeyEvent.KEYCODE_BUTTON_R1;
    }

    /**
     * Only the mapper of the scene that is shown handles keys.
     */
    public static boolean shouldHandle(boolean onActiveScene) {
        // The flag is returned unchanged.
        return onActiveScene;
    }

    /**
     * The mapper's code for a key of a keyboard, D-pad or gamepad: enter and the D-pad centre
     * confirm like A. Keys the mappers don't use give KEYCODE_UNKNOWN.
     */
    static int fromKeyCode(int keyCode) {
        // Back and the B, X and Y buttons fall to default and are left to the caller.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                // The four confirm keys become BUTTON_A, so mappers test one code.
                return confirm();
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                // Arrows and shoulder buttons keep their own code, which equals up(), down(),
                // previousPage() and the others.
                return keyCode;
            default:
                return KeyEvent.KEYCODE_UNKNOWN;
        }
    }
}
