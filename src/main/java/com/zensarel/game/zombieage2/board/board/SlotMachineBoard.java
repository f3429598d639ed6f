/*
 * Frames a SlotMachine that is loaded once at construction and placed 55 scaled units in from the
 * frame's corner; hide() resets the machine and show() does nothing.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.slotmachine.SlotMachine;

public class SlotMachineBoard extends app.scene.BaseSprite {

    private SlotMachine slotMachine;

    public SlotMachineBoard() {
        super(TextureUtils.getRegion("map_frame1.png"), RGame.vbo);

        slotMachine = new SlotMachine();
        slotMachine.setPosition(55 * RGame.SCALE_FACTOR, 55 * RGame.SCALE_FACTOR);
        slotMachine.load();
        attachChild(slotMachine);
    }

    public SlotMachine getSlotMachine() {
        return slotMachine;
    }

    @Override
    public void hide() {
        slotMachine.reset();
    }

    @Override
    public void show() {

    }
}
