package com.zensarel.game.fw.utils;

import android.util.SparseArray;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.zombieage2.MainActivity;
import com.zensarel.game.zombieage2.scene.BuyCoinsDialog;
import com.zensarel.game.zombieage2.scene.CardDetailScene;
import com.zensarel.game.zombieage2.scene.CountdownTimer;
import com.zensarel.game.zombieage2.scene.CreditsScene;
import com.zensarel.game.zombieage2.scene.DoubleRewardScene;
import com.zensarel.game.zombieage2.scene.FirstPurchaseScene;
import com.zensarel.game.zombieage2.scene.FreeCashScene;
import com.zensarel.game.zombieage2.scene.FreeStuffScene;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.scene.GamepadGuideScene;
import com.zensarel.game.zombieage2.scene.GiftCodeScene;
import com.zensarel.game.zombieage2.scene.GoalScene;
import com.zensarel.game.zombieage2.scene.GunUpgradeScene;
import com.zensarel.game.zombieage2.scene.HdRestartDialog;
import com.zensarel.game.zombieage2.scene.ItemSelectScene;
import com.zensarel.game.zombieage2.scene.LevelUpScene;
import com.zensarel.game.zombieage2.scene.LikeUsDialog;
import com.zensarel.game.zombieage2.scene.LuckyRewardScene;
import com.zensarel.game.zombieage2.scene.MainMenuScene;
import com.zensarel.game.zombieage2.scene.MapScene;
import com.zensarel.game.zombieage2.scene.MissionCompleteScene;
import com.zensarel.game.zombieage2.scene.MissionFailedScene2;
import com.zensarel.game.zombieage2.scene.PauseScene;
import com.zensarel.game.zombieage2.scene.NoNetworkScene;
import com.zensarel.game.zombieage2.scene.NotEnoughScene;
import com.zensarel.game.zombieage2.scene.OfferScene;
import com.zensarel.game.zombieage2.scene.PrizeListScene;
import com.zensarel.game.zombieage2.scene.ProgressScene;
import com.zensarel.game.zombieage2.scene.RateUsScene;
import com.zensarel.game.zombieage2.scene.ReadyScene;
import com.zensarel.game.zombieage2.scene.RecommendBackupScene;
import com.zensarel.game.zombieage2.scene.RecordsScene;
import com.zensarel.game.zombieage2.scene.SaleOffPopup;
import com.zensarel.game.zombieage2.scene.SecondChanceScene;
import com.zensarel.game.zombieage2.scene.SelectCharScene;
import com.zensarel.game.zombieage2.scene.SettingsScene;
import com.zensarel.game.zombieage2.scene.ShopScene;
import com.zensarel.game.zombieage2.scene.SlotMachineScene;
import com.zensarel.game.zombieage2.scene.VideoRewardDialog;
import com.zensarel.game.zombieage2.scene.VideoRewardScene;
import com.zensarel.game.zombieage2.scene.WeaponSelectScene;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.util.call.Callback;

/**
 * Holds every scene of the game, built once each and found by id or class, and switches the
 * engine between them. It also keeps the id of the scene in front (a child scene shown over
 * another counts) and of the one before it.
 */
public class SceneManager {
	/**
	 * Keyed by getSceneId(). A second scene with the same id replaces the first, so the ids must
	 * be unique.
	 */
	private static final SparseArray<BaseScene> scenes = new SparseArray<BaseScene>();
	/**
	 * -1 means no scene has been shown yet; previousSceneId then stays -1 after the first one.
	 */
	private static int currentSceneId = -1;
	private static int previousSceneId = -1;

	/**
	 * Builds the game's scenes; the start calls this once, after the textures and fonts are loaded.
	 * Every scene class is listed here, one instance each.
	 */
	public static void createScenes() {
		add(new GameScene());
		add(new MainMenuScene());
		add(new MissionFailedScene2());
		add(new PauseScene());
		add(new MissionCompleteScene());
		add(new MapScene());
		add(new SlotMachineScene());
		add(new ShopScene());
		add(new ReadyScene());
		add(new WeaponSelectScene());
		add(new ItemSelectScene());
		// The context must be a MainActivity, or this cast throws and scene creation stops here.
		add(new SelectCharScene((MainActivity) RGame.getContext()));
		add(new GunUpgradeScene());
		add(new GoalScene());
		add(new CountdownTimer());
		add(new CreditsScene());
		add(new SettingsScene());
		add(new CardDetailScene());
		add(new NotEnoughScene());
		add(new FirstPurchaseScene());
		add(new LikeUsDialog());
		add(new NoNetworkScene());
		add(new RateUsScene());
		add(new LevelUpScene());
		add(new FreeCashScene());
		add(new PrizeListScene());
		add(new LuckyRewardScene());
		add(new FreeStuffScene());
		add(new GiftCodeScene());
		add(new RecordsScene());
		add(new HdRestartDialog());
		add(new SaleOffPopup());
		add(new BuyCoinsDialog());
		add(new ProgressScene());
		add(new GamepadGuideScene());
		add(new OfferScene());
		add(new VideoRewardDialog());
		add(new VideoRewardScene());
		add(new DoubleRewardScene());
		add(new RecommendBackupScene());
		add(new SecondChanceScene());
	}

	private static void add(BaseScene scene) {
		scenes.put(scene.getSceneId(), scene);
	}

	/**
	 * @return the scene with the given id, or null when there is none
	 */
	public static BaseScene getScene(int sceneId) {
		return scenes.get(sceneId);
	}

	/**
	 * @return the scene of exactly the given class, or null when there is none
	 */
	public static <T extends BaseScene> T findSceneByClass(Class<T> sceneClass) {
		for (int i = 0; i < scenes.size(); i++) {
			BaseScene scene = scenes.valueAt(i);
			if (scene.getClass() == sceneClass) {
				return sceneClass.cast(scene);
			}
		}
		return null;
	}

	public static boolean isCurrentScene(int sceneId) {
		return currentSceneId == sceneId;
	}

	/**
	 * Records that the scene with the given id is now in front.
	 */
	public static void notifySceneChanged(int sceneId) {
		// Notifying the same id twice leaves previous equal to current.
		previousSceneId = currentSceneId;
		currentSceneId = sceneId;
	}

	public static void setPreviousSceneId(int sceneId) {
		previousSceneId = sceneId;
	}

	/**
	 * Shown without animation and without a callback.
	 */
	public static void showSceneById(int sceneId) {
		showSceneByIdWithCallback(sceneId, false, null);
	}

	public static void showSceneByIdWithCallback(int sceneId, boolean animated, Callback<Void> callback) {
		// The id must be registered; for an unknown id getScene gives null and
		// showSceneWithCallback throws on it.
		showSceneWithCallback(getScene(sceneId), animated, callback);
	}

	/**
	 * Makes the scene the engine's scene: the scene shown until now and the child scenes over it are
	 * hidden (their onHide hooks) and taken off, then the new scene's show hooks run with the
	 * animation flag and the callback.
	 */
	public static void showSceneWithCallback(BaseScene scene, boolean animated, Callback<Void> callback) {
		Engine engine = RGame.getContext().getEngine();
		Scene old = engine.getScene();
		if (old != null) {
			// Walks from the root down through each child scene, so every scene shown over the old
			// one gets its onHide, from the bottom first.
			for (Scene shown = old; shown != null; shown = shown.getChildScene()) {
				if (shown instanceof BaseScene) {
					((BaseScene) shown).onHide();
				}
			}
			// The children hang from the old root, so clearing it here detaches the whole chain.
			old.clearChildScene();
		}

		Logger.info("SceneManager: scene ", scene.getSceneId(), " ", scene.getClass().getSimpleName());
		// The ids change before setScene and beginShow, so isCurrentScene is already true for the
		// new scene inside its show hooks.
		notifySceneChanged(scene.getSceneId());
		engine.setScene(scene);
		// Runs after setScene, so the scene is already the engine's scene when its show hooks run.
		scene.beginShow(animated, callback);
	}

	/**
	 * Shows the scene as a modal child of the engine's scene.
	 */
	public static void showChildScene(BaseScene scene) {
		// Attaches to the engine's root scene, not to the top child the way RGame.showDialog does.
		// The engine must already have a scene.
		scene.attachAsChild(RGame.getContext().getEngine().getScene(), true, false, null);
	}
}
