/*
 * Runs the slot machine screen: a reel board on the left and a spin panel on the right, with a
 * quit button, all sliding in on show and out on hide. The spin button either opens a
 * not-enough-cash scene or calls startSpin, which charges cash, spends a free spin and turns off
 * the button and input. When the board's listener reports a result, applySlotResult opens the
 * reward scene, grants the prize by kind and resets the spin price from the saved free-spin count.
 * The interactive flag gates touches, back and the prize list. It is cleared on show, hide and
 * spin start, and set again when the show animation ends or onManagedUpdate sees the reels
 * stopped.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.controller.mapping.MappingMode;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.board.board.LuckySlotsBoard;
import com.zensarel.game.zombieage2.board.board.SlotMachineBoard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.slotmachine.SpinResult;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class SlotMachineScene extends HomeScene
{
    /**
     * Amount used for spin prizes: a won gun is set to this level, and a won item gains this much.
     */
    private static final int defaultLevel = 1;
    private SlotMachineBoard slotMachine;
    private LuckySlotsBoard spinPanel;

    /**
     * Rest x of the slot board and spin panel, and rest y of the quit button, recorded in
     * buildExtras; onShowAnimated uses them as slide targets.
     */
    private float leftX;
    private float rightX;
    private float quitY;
    /**
     * True only while the scene accepts input; onSceneTouchEvent, back and the prize list listener
     * all check it.
     */
    private boolean interactive;

    public SlotMachineScene()
    {
        super(18);
    }

    @Override
    protected void buildExtras()
    {
        float centerX = RGame.CAMERA_WIDTH * 0.5f;
        float centerY = RGame.CAMERA_HEIGHT* 0.5f;

        attachChild(slotMachine = new SlotMachineBoard());
        // Results from the board's machine come back through this listener and are handled by
        // applySlotResult.
        slotMachine.getSlotMachine().setResultListener(new Callback<SpinResult>()
        {
            @Override
            public void onCallback(SpinResult spinResult)
            {
                applySlotResult(spinResult);
            }
        });

        spinPanel = new LuckySlotsBoard();
        spinPanel.onSceneAttached(this);
        attachChild(spinPanel);
        spinPanel.getSpinButton().setListener(new SelectableSprite.Listener()
        {
            private void startFreeSpin(Void v)
            {
                startSpin(0);
            }

            @Override
            public void onClicked(SelectableSprite control)
            {
                // The panel's spin count is also the price in cash: 0 for a free spin, 1
                // otherwise. Example: a price of 1 with 0 cash gives a shortage of 1 and opens
                // scene 30 instead of spinning.
                int cost = spinPanel.getSpinCount();
                int shortage = cost - GameData.getInstance().getCash();
                if (shortage > 0)
                {
                    ((NotEnoughScene)SceneManager.getScene(30)).
                        showShortage(0, shortage)
                         .showChildSceneByIdWithCallback(18, true,
                         null);
                }
                else
                {
                    // Reached only when cash covers the price; a free spin passes 0.
                    startSpin(cost);
                }
            }
        });
        spinPanel.getPrizeListButton().setListener(new SelectableSprite.Listener()
        {
            @Override
            public void onClicked(SelectableSprite control)
            {
                // Ignored while interactive is false, that is during show, hide or a running spin.
                if (interactive)
                {
                    SceneManager.getScene(37).showChildSceneWithCallback(SlotMachineScene.this,
                                                                          true,
                                                                          null);
                }
            }
        });

        // The board and panel are centered as one row with a 5-unit gap: the left edge is centerX
        // minus half of both widths plus the gap, and both tops sit 165 scaled units above the
        // screen middle.
        float totalWidth = slotMachine.getWidth() + spinPanel.getWidth();
        slotMachine.setPosition(centerX - (totalWidth + SCALE_FACTOR * 5) * 0.5f, centerY - SCALE_FACTOR * 165);
        spinPanel.setPosition(slotMachine.getX() + slotMachine.getWidth() + SCALE_FACTOR * 5,
                                centerY - SCALE_FACTOR * 165);

        exitButton.setTextureRegion(TextureUtils.getRegion("b_quit.png"));
        // The quit button's right edge matches the panel's right edge, at a fixed 415 scaled units
        // from the top.
        exitButton.setPosition(spinPanel.getX() + spinPanel.getWidth() - exitButton.getWidth(),
                                SCALE_FACTOR * 415);

        // Rest positions are taken after layout, because onShowAnimated first moves these sprites
        // off screen and then slides them back to these values.
        rightX = spinPanel.getX();
        leftX = slotMachine.getX();
        quitY = exitButton.getY();
    }

    @Override
    public void beginShow(boolean animated, Callback<Void> finished)
    {
        // Input stays off until the show animation completes in onShowAnimated.
        interactive = false;
        spinPanel.show();
        slotMachine.show();
        ZombieAgeDataSave saveData = ZombieAgeDataSave.getInstance();
        // useFreeSpin(false) only checks that a free spin is left, without spending it. When one
        // is, the price becomes 0, otherwise 1.
        if (saveData.useFreeSpin(false))
        {
            spinPanel.setSpinCount(0);
        }
        else
        {
            spinPanel.setSpinCount(1);
        }
        // The superclass is always told to animate, whatever value animated has.
        super.beginShow(true, finished);
    }

    @Override
    public void onShowAnimated(final Callback<Void> finished)
    {
        spinPanel.clearEntityModifiers();
        slotMachine.clearEntityModifiers();
        exitButton.clearEntityModifiers();

        // Each piece starts just off its edge: the panel past the right side, the board past the
        // left side and the quit button below the bottom.
        spinPanel.setX(CAMERA_WIDTH);
        slotMachine.setX(-slotMachine.getWidth());
        exitButton.setY(CAMERA_HEIGHT);

        spinPanel.registerEntityModifier(new MoveXModifier(0.5f, spinPanel.getX(), rightX,
                                                            EaseQuartOut.getInstance()));
        slotMachine.registerEntityModifier(new MoveXModifier(0.5f, slotMachine.getX(), leftX,
                                                              EaseQuartOut.getInstance()));

        // Only the quit button's move has a listener, so finished and re-enabling input follow its
        // 0.5 s slide; the two side slides take the same time.
        exitButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f,
                                                                                        exitButton.getY(),
                                                                                        quitY,
                                                                                        new IEntityModifierListener()
                                                                                        {
                                                                                            @Override
                                                                                            public void onModifierStarted(IModifier<IEntity> modifier,
                                                                                                                          IEntity item)
                                                                                            {
                                                                                            }

                                                                                            @Override
                                                                                            public void onModifierFinished(IModifier<IEntity> modifier,
                                                                                                                           IEntity item)
                                                                                            {
                                                                                                // finished runs before interactive is set, so code
                                                                                                // in the callback still sees input as off.
                                                                                                if (finished != null)
                                                                                                {
                                                                                                    finished.onCallback(null);
                                                                                                }
                                                                                                interactive = true;
                                                                                            }
                                                                                        },
                                                                                        EaseQuartOut.getInstance())));
    }

    @Override
    public void onHideAnimated(Callback<Void> finished)
    {
        // Input is turned off at once so no spin or click can start during the slide-out.
        interactive = false;
        spinPanel.clearEntityModifiers();
        slotMachine.clearEntityModifiers();
        exitButton.clearEntityModifiers();

        spinPanel.registerEntityModifier(new MoveXModifier(0.5f,
                                                            spinPanel.getX(),
                                                            RGame.CAMERA_WIDTH,
                                                            EaseQuartIn.getInstance()));
        slotMachine.registerEntityModifier(new MoveXModifier(0.5f,
                                                              slotMachine.getX(),
                                                              -slotMachine.getWidth(),
                                                              EaseQuartIn.getInstance()));
        // The quit button leaves 0.25 s after the sides start, and finished is called only when it
        // is off screen, about 0.75 s in.
        exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f),
                                                                      new MoveYModifier(0.5f,
                                                                                       exitButton.getY(),
                                                                                       RGame.CAMERA_HEIGHT,
                                                                                       new IEntityModifierListener()
                                                                                        {
                                                                                            @Override
                                                                                            public void onModifierStarted(IModifier<IEntity> modifier,
                                                                                                                          IEntity item)
                                                                                            {
                                                                                            }

                                                                                            @Override
                                                                                            public void onModifierFinished(IModifier<IEntity> modifier,
                                                                                                                           IEntity item)
                                                                                            {
                                                                                                if (finished != null)
                                                                                                {
                                                                                                    finished.onCallback(null);
                                                                                                }
                                                                                            }
                                                                                        },
                                                                                        EaseQuartIn.getInstance()))
                                    );

    }

    @Override
    public void onClicked(SelectableSprite control)
    {
        // A running modifier on the quit button means a slide is in progress, so every click is
        // ignored.
        if (exitButton.getEntityModifierCount() > 0)
        {
            return;
        }
        if (control == exitButton)
        {
            back();
        }
        else if (control == coinIcon.getButton() || control == cashIcon.getButton())
        {
            // One detail scene serves both icons; setFavorite receives true only for the cash
            // icon.
            boolean isCash = control == cashIcon.getButton();
            CardDetailScene cardDetail = SceneManager.findSceneByClass(CardDetailScene.class);
            cardDetail.withSceneCode(getSceneCode());
            cardDetail.setFavorite(isCash);
            SceneManager.showSceneWithCallback(cardDetail, true, new Callback<Void>()
            {

                @Override
                public void onCallback(Void pCallbackValue)
                {
                }
            });
        }
        else if (control == freeButton)
        {
            SceneManager.showSceneWithCallback(SceneManager.getScene(39)
                                                            .withSceneCode(getSceneCode()),
                                                true,
                                                null);
        }
        // super.onClicked runs after every branch above, including quit and the icons, so
        // HomeScene's handling also applies to those controls.
        super.onClicked(control);
    }

    @Override
    public void back()
    {
        // Leaving is refused while a show, hide or spin keeps input off, so the reset below never
        // runs while the reels turn.
        if (!interactive)
        {
            return;
        }
        slotMachine.getSlotMachine().reset();
        SceneManager.showSceneByIdWithCallback(getSceneCode(), true, null);
    }

    @Override
    public InputMapper getMapper()
    {
        InputMapper mapping = super.getMapper();
        // spin and prize list buttons share one navigation group
        mapping.getGroup(1).setMode(MappingMode.LIST).add(ControlBinding.create()
                .add(MappingItem.createFor(spinPanel.getSpinButton())).add(MappingItem.createFor(spinPanel.getPrizeListButton())));
        // The spin button is the first target the mapper selects.
        mapping.setInitialTarget(spinPanel.getSpinButton());
        return mapping;
    }

    private void applySlotResult(SpinResult spinResult)
    {
        // A null result is ignored entirely, including the price reset below.
        if (spinResult != null)
        {
            // A result that is not enabled grants nothing but still falls through to the price
            // reset.
            if (spinResult.isEnabled())
            {
                LuckyRewardScene rewardScene = SceneManager.findSceneByClass(LuckyRewardScene.class);
                rewardScene.setReward(spinResult);
                // The reward scene gets the same SpinResult that the switch below applies, and it
                // opens before the prize is stored.
                rewardScene.showChildSceneWithCallback(SlotMachineScene.this, true, null);
                SoundPlayer.play(56);
                GameData gameData = GameData.getInstance();
                switch (spinResult.getKind())
                {
                case 4:
                    Gun weapon = gameData.getBoosts().findGunById(spinResult.getJackpotValue());
                    // A kind 4 prize sets the gun to level 1, not added to an existing level; a
                    // kind 2 prize adds one to the boost's stock.
                    weapon.setLevel(defaultLevel);
                    weapon.saveStats(true);
                    break;
                case 2:
                    gameData.getItemBag().getItem(spinResult.getBonusValue()).addValue(defaultLevel, true);
                    break;
                // Each kind reads a different field of the result: coins come from getPrize, cash
                // from getMode, a gun from getJackpotValue and an item from getBonusValue.
                case 1:
                    gameData.addCoins(spinResult.getPrize());
                    break;
                case 3:
                    gameData.addCash(spinResult.getMode());
                    break;
                case 0:
                    // Kind 0 makes the next spin free and adds one free spin.
                    spinPanel.setSpinCount(0);
                    ZombieAgeDataSave.getInstance().addFreeSpins(1);
                    break;
                default:
                    break;
                }
                // Called with the kind for every enabled result, including kinds outside 0 to 4
                // that grant nothing.
                AnalyticsEvents.notifyMissionFailed(spinResult.getKind());
            }

            // After every non-null result the price is recomputed from saved free spins, and this
            // decides the final price even after kind 0 set it to 0.
            ZombieAgeDataSave savedData = ZombieAgeDataSave.getInstance();
            if (savedData.useFreeSpin(false))
            {
                spinPanel.setSpinCount(0);
                // Both branches refresh the free-spin notice with the saved count; only the price
                // differs.
                luckyNotice.setCount(savedData.getFreeSpins());
            }
            else
            {
                luckyNotice.setCount(savedData.getFreeSpins());
                spinPanel.setSpinCount(1);
            }

        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        super.onManagedUpdate(pSecondsElapsed);

        // re-enable the spin button once the reels have stopped
        SelectableSprite spinButton = spinPanel.getSpinButton();
        // startSpin disables the button, so this per-frame check turns the button and input back
        // on once the machine stops spinning; while the button is enabled, the check does nothing.
        if (!spinButton.isEnabled() && !slotMachine.getSlotMachine().isSpinning())
        {
            spinButton.setEnabled(true);
            interactive = true;
        }
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
    {
        // Touches are not passed to the superclass while input is off, and returning false marks
        // them as unhandled.
        if (!interactive)
        {
            return false;
        }
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    /**
     * Called with the panel's price; a free spin passes 0, so the spin is marked unpaid and no
     * cash is taken.
     */
    private void startSpin(final int cost)
    {
        // spin gets whether the spin is paid. Cash is deducted only when the spin really
        // starts, so a rejected spin costs nothing.
        if (slotMachine.getSlotMachine().spin(cost > 0))
        {
            AnalyticsEvents.notifySaleOffShow(cost > 0);
            if (cost > 0)
            {
                GameData.getInstance().addCash(-cost);
            }

            // useFreeSpin(true) spends one free spin before the notice is redrawn from
            // getFreeSpins().
            ZombieAgeDataSave.getInstance().useFreeSpin(true);
            luckyNotice.setCount(ZombieAgeDataSave.getInstance().getFreeSpins());
            GameInstance.getInstance().onZombieWave();
            // Input and the spin button stay off until onManagedUpdate sees the reels stop.
            this.interactive = false;
            spinPanel.getSpinButton().setEnabled(false);
        }
    }
}
