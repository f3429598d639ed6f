/*
 * Shows a popup offering a backup partner in return for watching a video. One frame holds a
 * character head and the other holds a gun, with Watch and No buttons below. buildContent lays out
 * the sprites once. Each onShowAnimated slides the Watch button in and calls refreshGunDisplay,
 * which builds lotteryData from the player level and shows its character and gun. Clicking Watch
 * stores a VideoAds callback that saves lotteryData's key as the backup friend and spawns it in
 * GameScene, so the saved partner is the one last displayed. back plays onHideAnimated first and
 * calls the superclass back only in its callback.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.HeadZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.FriendCardData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.VideoAds;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class RecommendBackupScene extends SlidingScene
{
    /**
     * Head drawn inside the left frame; refreshGunDisplay replaces its character data on every
     * show.
     */
    private HeadZombieActor headActor;
    private RegionSwapSprite gunIcon;
    private SelectableSprite watchButton;
    /**
     * Right-hand frame that holds gunIcon; its size is used to re-center the icon each time the
     * gun texture changes.
     */
    UncoloredSprite rightSelectFrame;
    /**
     * Rebuilt by refreshGunDisplay on every show; the Watch callback reads its key, so it must be
     * filled before Watch is clicked.
     */
    FriendCardData lotteryData;

    public RecommendBackupScene()
    {
        super(52);
    }

    @Override
    public void onClicked(SelectableSprite control)
    {
        // A running modifier on the back button means a slide is in progress, so clicks are
        // dropped until it ends.
        if (backButton.getEntityModifierCount() > 0)
        {
            return;
        }

        if (backButton == control)
        {
            back();
        }
        else if (control == watchButton)
        {
            // The callback is only stored here, not run; when it runs it saves lotteryData's key
            // and flushes the save before GameScene spawns the selected character.
            VideoAds.readyCallback = new Callback<Void>()
            {
                @Override
                public void onCallback(Void pCallbackValue)
                {
                    ZombieAgeDataSave.getInstance().setBackupFriend(lotteryData.getKey());
                    ZombieAgeDataSave.getInstance().flushData();

                    // findSceneByClass is used without a null check, so a GameScene must already
                    // exist when the callback fires.
                    GameScene gScene = SceneManager.findSceneByClass(GameScene.class);
                    gScene.spawnSelectedCharacter(true);
                }
            };
            // The scene closes only when playVideo reports success; on failure it stays open so
            // the player can retry or decline.
            if (VideoAds.playVideo("backup_recommend"))
            {
                back();
            }

        }

    }

    @Override
    protected void buildContent()
    {
        VertexBufferObjectManager vbo = RGame.vbo;
        // The title sits 30 scaled units from the top and is centered horizontally using its own
        // width.
        UncoloredSprite title = new UncoloredSprite(0, 30 * SCALE_FACTOR, TextureUtils.getRegion("h_backuprecommendation.png"), vbo);
        this.topBanner = title;
        topBanner.setX(CAMERA_WIDTH / 2.0f - title.getWidth() / 2.0f);
        attachChild(title);

        // leftTopBanner
        UncoloredSprite leftTopBanner = new UncoloredSprite(0, 110 * SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), vbo);
        this.leftBanner = leftTopBanner;
        // The 110-unit y given to the constructor is replaced here: the frame is centered on the
        // camera both ways, and every other element is placed relative to it.
        leftTopBanner.setPosition(CAMERA_WIDTH * 0.5f - leftTopBanner.getWidth() * 0.5f, CAMERA_HEIGHT * 0.5f - leftBanner.getHeight() * 0.5f);
        attachChild(leftTopBanner);

        // fram1
        UncoloredSprite frame1 = new UncoloredSprite(SCALE_FACTOR * 35, SCALE_FACTOR * 50, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
        leftTopBanner.attachChild(frame1);
        // Both select frames use the same region, so centering with frame1's width works for each;
        // they sit 60 scaled units left and right of the banner's middle.
        frame1.setX((leftTopBanner.getWidth() - frame1.getWidth()) * 0.5f - SCALE_FACTOR * 60);

        rightSelectFrame = new UncoloredSprite(SCALE_FACTOR * 35, SCALE_FACTOR * 50, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
        leftTopBanner.attachChild(rightSelectFrame);
        rightSelectFrame.setX((leftTopBanner.getWidth() - frame1.getWidth()) * 0.5f + SCALE_FACTOR * 60);

        watchButton = addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_watch_1.png"), vbo));
        // The Watch button's right edge lines up with the banner's right edge, 12 scaled units
        // below it; the 390 y from the constructor is replaced.
        watchButton.setPosition(leftTopBanner.getX() + leftTopBanner.getWidth() - watchButton.getWidth(), leftTopBanner.getY()
                + leftTopBanner.getHeight() + SCALE_FACTOR * 12);
        attachChild(watchButton);
        watchButton.setListener(this);
        this.registerTouchArea(watchButton);

        backButton = addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_no.png"), vbo));
        // The No button sits 10 scaled units left of Watch at the same y, so Watch must be placed
        // first.
        backButton.setPosition(watchButton.getX() - SCALE_FACTOR * 10 - backButton.getWidth(), leftTopBanner.getY() + leftTopBanner.getHeight() + SCALE_FACTOR * 12);
        attachChild(backButton);
        backButton.setListener(this);
        this.registerTouchArea(backButton);

        Text centerText = new Text(SCALE_FACTOR * 150, SCALE_FACTOR * 200, FontLoader.loadFont("font28.fnt"), "Feeling lonely? Get a kickass partner.", 50, vbo);
        // Coordinates are banner-local because the text is attached to the banner, so this centers
        // it within the banner.
        centerText.setX((leftTopBanner.getWidth() - centerText.getWidth()) * 0.5f);
        centerText.setColor(0, 0, 0);
        leftTopBanner.attachChild(centerText);

        // Rest positions are recorded only after layout; onShowAnimated uses backButtonY as the
        // target y for the Watch button.
        topBannerY = this.topBanner.getY();
        this.frameY = leftTopBanner.getY();
        this.backButtonY = backButton.getY();

        // The pool and head actor hang under frame1. The head starts as CharacterData.EMPTY until
        // refreshGunDisplay picks a character, and it is anchored at the frame's horizontal
        // middle, 10 scaled units above its bottom.
        SpritePool pool = new SpritePool(frame1, TextureUtils.getRegion("hand21.png"), RGame.vbo);
        this.headActor = new HeadZombieActor(pool);
        headActor.setFlippedHorizontal(true);
        headActor.setAnimationData(AssetLoader.load("gfx/game/mc_head.json"), null);
        frame1.attachChild(headActor);
        headActor.setData(CharacterData.EMPTY);
        headActor.setPosition(frame1.getWidth() / 2, frame1.getHeight() - SCALE_FACTOR * 10);

        gunIcon = new RegionSwapSprite(TextureUtils.getRegion("w1.png"), RGame.vbo);
        // centerShapeInBox works in the frame's local space; refreshGunDisplay calls it again
        // after each texture swap.
        GameUtils.centerShapeInBox(gunIcon, rightSelectFrame.getWidth(), rightSelectFrame.getHeight());
        rightSelectFrame.attachChild(gunIcon);

    }

    @Override
    public void onShowAnimated(Callback<Void> pCallback)
    {
        // Old modifiers are cleared first so a repeated show does not stack moves. The button then
        // restarts at the screen bottom and eases up to backButtonY in 0.5 s, ending level with
        // the No button.
        super.onShowAnimated(pCallback);
        SoundPlayer.play(56);
        this.watchButton.clearEntityModifiers();
        watchButton.setY(RGame.CAMERA_HEIGHT);
        watchButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, watchButton.getY(), backButtonY, EaseQuartOut.getInstance())));

        // The offer is rebuilt on each show, so a level change between shows changes the level and
        // gun offered.
        refreshGunDisplay();
    }

    @Override
    public void back()
    {
        if (backButton.getEntityModifierCount() > 0)
        {
            return;
        }

        // The superclass back is deferred to the hide callback, so the slide-out plays before the
        // scene leaves.
        onHideAnimated(new Callback<Void>()
        {
            @Override
            public void onCallback(Void pCallbackValue)
            {
                exitScreen(true);
            }
        });

    }

    private void exitScreen(boolean pAnimated)
    {
        super.back();
    }

    @Override
    public void onHideAnimated(Callback<Void> pCallback)
    {
        super.onHideAnimated(pCallback);
        watchButton.clearEntityModifiers();
        // The Watch button waits 0.15 s, then eases from its current y down to the bottom edge in
        // 0.5 s.
        watchButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.15f), new MoveYModifier(0.5f, this.watchButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn
                .getInstance())));

    }

    // weaponlevel = playerlevel + 2+2;

    public void refreshGunDisplay()
    {
        // A fresh card is built each call. The character is always VARIANTS[1], and the gun is
        // chosen among guns sharing the highest unlock threshold found at or below levelTo.
        lotteryData = new FriendCardData();
        Array<Gun> listWeapons = GameData.getInstance().getBoosts().getAllGuns();
        // get character
        int charId = CharacterData.VARIANTS[1].getId();
        String charResult = charId < 10 ? ("0" + charId) : charId + "";
        // get guns
        int levelTo = GameData.getInstance().getLevel() + 2 + 2;
        if (levelTo > 25)
        {
            levelTo = 25;
        }
        // Values below 10 get a leading zero so the field has two digits; for example, 7 becomes
        // "07".
        String sLevelTo = levelTo < 10 ? ("0" + levelTo) : levelTo + "";
        Array<Integer> listWeaponsArr = new Array<Integer>();
        int temp = 0;
        int listGunSize = listWeapons.size - 1;

        // Scanning from the end of the list, the first gun whose threshold is at or below levelTo
        // fixes temp; after that, only guns with exactly that threshold are collected and all
        // others are skipped.
        for (int i = listGunSize; i >= 0; i--)
        {
            Gun gun = listWeapons.get(i);

            if (temp == 0)
            {
                if (gun.getUnlockThreshold() <= levelTo)
                {
                    listWeaponsArr.add(gun.getGunId());
                    temp = gun.getUnlockThreshold();
                }
            }
            else
            {
                if (gun.getUnlockThreshold() == temp)
                {
                    listWeaponsArr.add(gun.getGunId());
                    continue;
                }
            }

        }
        int wId;
        if (listWeaponsArr.size > 0)
        {
            listWeaponsArr.sort();
            // The sorted ids are indexed by how far levelTo lies above the threshold, clamped to
            // the last id. Example: levelTo 9, temp 7 and ids [12, 14, 15] give index 2, so id 15;
            // with temp 9 the index is 0, so id 12.
            wId = listWeaponsArr.get(Math.min(levelTo - temp, listWeaponsArr.size - 1));
        }
        else
        {
            wId = CharacterData.VARIANTS[1].getPrice();
        }
        String wResult = wId < 10 ? ("0" + wId) : wId + "";
        // 1 la variant, 00 level gun, 00 la gun, 00 character

        String code = "1" + sLevelTo + wResult + charResult;
        // For levelTo 7, gun 15 and character 3 the code is "1071503"; it is parsed with the VIP
        // key for variant 1 and that variant's name.
        lotteryData.parse(code, FriendCardData.getVipKey(1), CharacterData.VARIANTS[1].getName());

        // The head and gun shown are read back from the parsed card, so what is displayed matches
        // what Watch will save.
        CharacterData data = CharacterData.CHARACTERS[lotteryData.getValue()];
        headActor.setData(data);
        Gun weapon = GameData.getInstance().getBoosts().findGunById(lotteryData.getCode());
        gunIcon.setTextureRegion(TextureUtils.getRegion(weapon.getImagePath()));
        // Re-centered because the new region can differ in size from the previous one.
        GameUtils.centerShapeInBox(gunIcon, rightSelectFrame.getWidth(), rightSelectFrame.getHeight());

    }
}
