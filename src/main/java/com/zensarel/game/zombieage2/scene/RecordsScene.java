/*
 * Shows a records screen with a leaderboard panel on the left, a stats panel on the right and a
 * back button below them, and maps them for controller input. The constructor builds and lays out
 * everything once, records each entity's resting coordinate and registers the input mapper.
 * beginShow snaps the entities off-screen and slides them back, while onHideAnimated slides them
 * out and reports through its callback. A shared inputEnabled flag is false during both animations
 * and is set true only when the back button's show slide ends; back() does nothing while it is
 * false.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.board.board.LeaderboardPanel;
import com.zensarel.game.zombieage2.board.board.StatsPanel;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class RecordsScene extends BaseScene implements BackKeyHandler, MapperHolder
{

    private UncoloredSprite titleSprite;
    private SelectableSprite backButton;
    private LeaderboardPanel missionFrame;
    private StatsPanel statsPanel;

    /**
     * Resting coordinates captured at the end of the constructor; beginShow slides each entity
     * back to them.
     */
    private float missionFrameStartX;
    private float statsPanelStartX;
    private float backButtonStartY;

    /**
     * False from the start of any show or hide until the back button finishes sliding in; it also
     * starts false, as Java defaults boolean fields.
     */
    private boolean inputEnabled;

    public RecordsScene()
    {
        super(41);
        float halfW = RGame.CAMERA_WIDTH * 0.5f;
        float halfH = RGame.CAMERA_HEIGHT * 0.5f;
        // Full-screen background stretched to the camera size; it is loaded with loadRegion, while
        // the other regions are fetched with getRegion.
        attachChild(new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
                                        TextureUtils.loadRegion(RGame.getContext(),
                                                       "game/bg_home.png",
                                                       true), RGame.vbo));
        titleSprite = new UncoloredSprite(0, 10 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_records.png"),
                                          RGame.vbo);
        // Centres the title horizontally.
        titleSprite.setX(RGame.CAMERA_WIDTH / 2f - titleSprite.getWidth() / 2);
        attachChild(titleSprite);

        missionFrame = new LeaderboardPanel(TextureUtils.getRegion("mission_complete_frame1.png"));
        missionFrame.onSceneAttached(this);
        attachChild(missionFrame);

        statsPanel = new StatsPanel();
        attachChild(statsPanel);

        float gap = 5f;
        // Centres the two panels plus the gap around halfW; e.g. with halfW 400, frame width 300,
        // stats width 200 and gap 5, startPosX = 400 − 505 / 2 = 147.5, and the stats panel starts
        // at 147.5 + 300 + 5 × SCALE_FACTOR.
        float startPosX = halfW - (gap + statsPanel.getWidth() + missionFrame.getWidth()) * 0.5f;
        missionFrame.setPosition(startPosX, halfH - 165 * RGame.SCALE_FACTOR);
        statsPanel.setPosition(startPosX + missionFrame.getWidth() + gap * RGame.SCALE_FACTOR, halfH - 165
        * RGame.SCALE_FACTOR);

        backButton = new SelectableSprite(0, 415f * RGame.SCALE_FACTOR,
                                          TextureUtils.getRegion("b_back.png"), RGame.vbo);
        // Right-aligns the back button with the stats panel's right edge.
        backButton.setX(statsPanel.getX() + statsPanel.getWidth() - backButton.getWidth());
        attachChild(backButton);
        registerTouchArea(backButton);
        // The click listener only delegates to back(), so clicks obey the same inputEnabled gate
        // as the back key.
        backButton.setListener(new SelectableSprite.Listener()
        {
            @Override
            public void onClicked(SelectableSprite button)
            {
                RecordsScene.this.back();
            }
        });

        // init field
        missionFrameStartX = missionFrame.getX();
        statsPanelStartX = statsPanel.getX();
        backButtonStartY = backButton.getY();
        // Called for its side effect: it builds this scene's mapper and registers it with
        // ControllerManager, and the return value is not kept; each call registers another newly
        // created mapper.
        getMapper();
    }

    @Override
    public void onHideAnimated(final Callback<Void> callback)
    {
        // Input is disabled at once and stays off until the next show completes.
        inputEnabled = false;

        statsPanel.clearEntityModifiers();
        missionFrame.clearEntityModifiers();
        backButton.clearEntityModifiers();

        missionFrame.clearEntityModifiers();
        statsPanel.clearEntityModifiers();

        // The leaderboard leaves to the left and the stats panel to the right together; the back
        // button waits 0.25 s and then drops below the screen.
        missionFrame.registerEntityModifier(new MoveXModifier(0.5f, missionFrame.getX(),
                                                              -missionFrame.getWidth(),
                                                              EaseQuartIn.getInstance()));

        statsPanel.registerEntityModifier(new MoveXModifier(0.5f, statsPanel.getX(), RGame.CAMERA_WIDTH,
                                                            EaseQuartIn.getInstance()));

        backButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f),
                                                                     new MoveYModifier(0.5f,
                                                                                       backButton.getY(),
                                                                                       RGame.CAMERA_HEIGHT,
                                                                                       new IEntityModifier.IEntityModifierListener()
                                                                                       {

                                                                                           @Override
                                                                                           public void onModifierStarted(IModifier<IEntity> pModifier,
                                                                                                                         IEntity pItem)
                                                                                           {
                                                                                           }

                                                                                           @Override
                                                                                           public void onModifierFinished(IModifier<IEntity> pModifier,
                                                                                                                          IEntity pItem)
                                                                                           {
                                                                                               // The callback runs when the back button move ends,
                                                                                               // at 0.25 + 0.5 = 0.75 s, after both 0.5 s panel
                                                                                               // moves; a null callback is skipped.
                                                                                               if (callback != null)
                                                                                               {
                                                                                                   callback.onCallback(null);
                                                                                               }

                                                                                           }
                                                                                       },
                                                                                       EaseQuartIn.getInstance())));
    }

    @Override
    public void beginShow(boolean isback, Callback<Void> callback)
    {
        // Input stays off for the whole slide-in, so back presses during the show are ignored.
        inputEnabled = false;

        statsPanel.show();
        // The leaderboard is switched to endless difficulty before it is shown.
        missionFrame.setEndlessDifficulty().show();

        statsPanel.clearEntityModifiers();
        missionFrame.clearEntityModifiers();
        backButton.clearEntityModifiers();

        missionFrame.clearEntityModifiers();
        statsPanel.clearEntityModifiers();

        // Entities are snapped off-screen before their moves are created, since each move takes
        // its start value from the current position.
        backButton.setY(RGame.CAMERA_HEIGHT);

        missionFrame.setX(-missionFrame.getWidth());
        statsPanel.setX(RGame.CAMERA_WIDTH);

        missionFrame.registerEntityModifier(new MoveXModifier(0.5f, missionFrame.getX(),
                                                              missionFrameStartX,
                                                              EaseQuartOut.getInstance()));

        statsPanel.registerEntityModifier(new MoveXModifier(0.5f, statsPanel.getX(),
                                                            statsPanelStartX, EaseQuartOut.getInstance()));

        // A zero delay keeps the same sequence shape as the hide but starts the back button at
        // once; its finish after 0.5 s is what re-enables input.
        backButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0),
                                                                     new MoveYModifier(0.5f,
                                                                                       backButton.getY(),
                                                                                       backButtonStartY,
                                                                                       new IEntityModifier.IEntityModifierListener()
                                                                                       {

                                                                                           @Override
                                                                                           public void onModifierStarted(IModifier<IEntity> pModifier,
                                                                                                                         IEntity pItem)
                                                                                           {
                                                                                           }

                                                                                           @Override
                                                                                           public void onModifierFinished(IModifier<IEntity> pModifier,
                                                                                                                          IEntity pItem)
                                                                                           {
                                                                                               inputEnabled = true;
                                                                                           }
                                                                                       },
                                                                                       EaseQuartOut.getInstance())));

        // Unlike in ReadyScene, the caller's callback is forwarded to the base class here.
        super.beginShow(isback, callback);

        // When not signed in, controller focus starts on the leaderboard's sign-in button instead of
        // the default back button. This runs after super.beginShow.
        if (!((MainActivity) RGame.getContext()).isSignedIn())
        {
            // The cast requires the game context to be a MainActivity.
            ControllerManager.getInstance()
            .getMapperFor(getSceneId())
            .focusByTarget(missionFrame.getConfirmButton());
        }
    }

    @Override
    public void back()
    {
        // Ignores back presses during animations and before the first show finishes.
        if (!inputEnabled)
        {
            return;
        }
        // Leaves for scene 11 through SceneManager.
        SceneManager.showSceneByIdWithCallback(11, true, null);
    }

    @Override
    public InputMapper getMapper() 
    {
        // The new mapper is registered with ControllerManager before its groups are added, so the
        // registered instance is the one that gets populated.
        final InputMapper mapper = ControllerManager.getInstance().register(InputMapper.create(this));
        
        // First row: the leaderboard's friends, global and confirm buttons, stepped through
        // horizontally.
        mapper.addGroup(MappingGroup.create().setAction(ControlAction.HORIZONTAL))
        .add(ControlBinding.create()
        .add(MappingItem.createFor(missionFrame.getFriendsButton()))
        .add(MappingItem.createFor(missionFrame.getGlobalButton()))
        .add(MappingItem.createFor(missionFrame.getConfirmButton())));
        
        // Second row holds only backButton, the default focus, which beginShow overrides when the
        // player is not signed in.
        mapper.addGroup(MappingGroup.create().setAction(ControlAction.HORIZONTAL))
        .add(ControlBinding.create()
        .add(MappingItem.createFor(backButton)));
        
        mapper.setInitialTarget(backButton);
        
        return mapper;
    }
}
