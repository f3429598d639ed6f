package com.zensarel.game.zombieage2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.zombieage2.actor.BaseZombieActor;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.board.board.MapInfoPanel;
import com.zensarel.game.zombieage2.handler.BaseMissionHandler;
import com.zensarel.game.zombieage2.handler.MissionManager;
import com.zensarel.game.zombieage2.pool.HelicopterPool;
import com.zensarel.game.zombieage2.scene.GameScene;
import com.zensarel.game.zombieage2.sprite.HelicopterSprite;

import gameserver.GameServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the game in tests as a player would: starts MainActivity, runs its clock and taps its
 * content view. The game's AsyncTasks (stage loading, server time, gift codes) run on a real
 * background thread, and the clock waits for them before each engine tick, so their results land
 * at the same game time however busy the machine is. The game's random source is seeded at each
 * start.
 */
public final class Play {
	/** One step of the clock: at most one engine tick (1/60 s). */
	private static final long STEP_MS = 16;
	/** The real time a background task may take. */
	private static final long TASK_BOUND_MS = 60000;
	/**
	 * Tasks queued and not yet finished; settle waits for zero.
	 */
	private static final AtomicInteger pending = new AtomicInteger();
	/**
	 * One thread runs the tasks one at a time in the order queued; as a daemon it does not keep
	 * the JVM alive after the tests.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "AsyncTask");
		thread.setDaemon(true);
		return thread;
	});
	private static ActivityController<MainActivity> controller;

	private Play() {
	}

	/** Starts MainActivity with its clock held for background tasks; the splash shows. */
	public static ActivityController<MainActivity> launch() {
		// Earlier tasks finish before the executor is replaced.
		settle();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before it is queued, so settle never sees zero between queueing and start.
			pending.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally, so a failing task still lets settle go on.
					pending.decrementAndGet();
				}
			});
		});
		// Seeded before the activity starts, so its start-up draws repeat in every run.
		MathUtils.random.setSeed(0);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller;
	}

	/** Starts the game and runs it past its start-up: the tables, singletons and scenes are built. */
	public static MainActivity start() {
		launch();
		run(5);
		return activity();
	}

	/** Taps the promo screen's play panel until the main menu shows, then runs its entrance. */
	public static void toMenu() {
		for (int i = 0; i < 15 && !SceneManager.isCurrentScene(11); i++) {
			tapPromo();
			run(1);
		}
		// Lets the menu's entrance animation finish.
		run(2);
	}

	/** Ready on the main menu opens the map; the offer it may show over it first is declined. */
	public static void toMap() {
		tap(scene(11), "readyButton");
		run(1);
		// The map may open with an offer over it; its back button closes it.
		if (scene(17).getChildScene() != null) {
			tap(scene(17).getChildScene(), "backButton");
		}
		if (front() != scene(17)) {
			throw new AssertionError("the map does not show: " + front());
		}
	}

	/** Deploy on the map's side panel: the ready screen (20) for the selected mission. */
	public static void deploy() {
		tap(((MapInfoPanel) field(scene(17), "sidePanel")).getActionButton());
	}

	/** Loads the current mission as the ready screen does, until it runs. */
	public static GameScene loadMission() {
		// The loading scene shows first, as the ready screen leaves it.
		SceneManager.showSceneById(26);
		((GameScene) scene(10)).startLoading();
		return untilTheMissionRuns();
	}

	/** Runs until the game scene shows, its mission under way (the loading and the intro over). */
	public static GameScene untilTheMissionRuns() {
		GameScene game = (GameScene) scene(10);
		// Gives up after 100 s of game time.
		until(() -> activity().getEngine().getScene() == game && MissionManager.getInstance().getCurrent() != null
				&& MissionManager.getInstance().getCurrent().getPhase() == BaseMissionHandler.PHASE_ENRAGE, 100);
		return game;
	}

	/**
	 * The player walks onto the helicopter's landing spot, the band its boarding check reads, until
	 * aboard (for at most 20 s of game time).
	 */
	public static void board(GameScene game) {
		HelicopterSprite helicopter = HelicopterPool.getInstance().getHelicopters().first();
		Sprite spot = field(helicopter, "boundary");
		Hero hero = game.getPlayer();
		// 200 steps of 0.1 s make the 20 s; a hidden hero has boarded.
		for (int i = 0; i < 200 && hero.isVisible(); i++) {
			float dx = spot.getX() + spot.getWidth() * 0.5f - hero.getX();
			float dy = spot.getY() + 125 * RGame.SCALE_FACTOR - hero.getY();
			// Within 10 across or 5 down the hero stands still on that axis, so it stops instead
			// of stepping past the spot each tick.
			game.moveTo(Math.abs(dx) < 10 ? 0 : Math.signum(dx) * BaseZombieActor.sizeNear,
					Math.abs(dy) < 5 ? 0 : Math.signum(dy) * BaseZombieActor.sizeSmall);
			run(0.1f);
		}
	}

	/** A tap on the promo screen's right panel, which acts as its play button once play is active. */
	public static void tapPromo() {
		// Scene coordinates, so the point follows the camera's size.
		touch(MotionEvent.ACTION_DOWN, RGame.CAMERA_WIDTH * 0.9f, RGame.CAMERA_HEIGHT * 0.4f);
		touch(MotionEvent.ACTION_UP, RGame.CAMERA_WIDTH * 0.9f, RGame.CAMERA_HEIGHT * 0.4f);
	}

	public static MainActivity activity() {
		return controller.get();
	}

	/** Runs the game's clock for the given time, one engine tick at a time. */
	public static void run(float seconds) {
		// E.g. run(0.1f) idles six steps of 16 ms and one of 4 ms.
		for (long left = (long) (seconds * 1000); left > 0; left -= STEP_MS) {
			settle();
			// The last step is cut to what is left, so the clock never runs past the time asked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, left)));
		}
		// Handles tasks queued during the last step.
		settle();
	}

	/**
	 * Runs the game tick by tick until the condition holds, for at most the given game time.
	 *
	 * @return whether it holds
	 */
	public static boolean until(BooleanSupplier condition, float maxSeconds) {
		// Checked before each step; a maxSeconds of 0 only checks once.
		for (long left = (long) (maxSeconds * 1000); left > 0 && !condition.getAsBoolean(); left -= STEP_MS) {
			run(STEP_MS / 1000f);
		}
		return condition.getAsBoolean();
	}

	/** Waits for the background tasks, then runs what they handed to the main thread. */
	private static void settle() {
		// A bound in real time, not game time.
		long end = System.currentTimeMillis() + TASK_BOUND_MS;
		do {
			while (pending.get() > 0) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("a background task ran for over " + TASK_BOUND_MS + " ms");
				}
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			// Running the main looper may queue new tasks, so the wait repeats until none are
			// pending after idling.
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0);
	}

	/** A touch at the entity's centre (ACTION_DOWN alone holds a button down). */
	public static void touch(IEntity entity, int action) {
		float[] at = entity.getSceneCenterCoordinates();
		touch(action, at[0], at[1]);
	}

	/** A touch at a point of the scene, given to the content view as a finger would give it. */
	public static void touch(int action, float sceneX, float sceneY) {
		View view = activity().findViewById(android.R.id.content);
		Camera camera = activity().getEngine().getCamera();
		long time = SystemClock.uptimeMillis();
		// Scene to view pixels: with camera width 854 and a view 1708 wide, scene x 427 at camera
		// x 0 becomes 854.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
				(sceneX - camera.getXMin()) * view.getWidth() / RGame.CAMERA_WIDTH,
				(sceneY - camera.getYMin()) * view.getHeight() / RGame.CAMERA_HEIGHT, 0));
	}

	/** A tap at the entity's centre, then a second and a half of game time. */
	public static void tap(IEntity entity) {
		touch(entity, MotionEvent.ACTION_DOWN);
		touch(entity, MotionEvent.ACTION_UP);
		// Lets the button react and any scene switch it starts finish.
		run(1.5f);
	}

	/** A tap on the button held in the owner's field of that name. */
	public static void tap(Object owner, String button) {
		tap((IEntity) field(owner, button));
	}

	/** The game-server stand-in on a loopback port, reached through the JVM's proxy settings. */
	public static GameServer startGameServer(boolean promo) throws IOException {
		// Port 0 lets the system pick a free port; getPort reports it.
		GameServer server = new GameServer(0, Paths.get("stubs/gameserver/giftcodes.txt"), promo);
		// The proxy properties apply to the whole JVM until stopGameServer clears them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public static void stopGameServer(GameServer server) {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	public static BaseScene scene(int id) {
		return SceneManager.getScene(id);
	}

	/** The scene the player sees: the engine's scene or the child scene shown over it. */
	public static BaseScene front() {
		Scene scene = activity().getEngine().getScene();
		// Follows child scenes to the deepest one.
		while (scene.hasChildScene()) {
			scene = scene.getChildScene();
		}
		return (BaseScene) scene;
	}

	/** The value of a private field, declared in the owner's class or a superclass. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Walks from the owner's class up to Object; a subclass's field hides a superclass's field
		// of the same name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The misses the asset loaders logged in this test: none when every asset the run loaded ships. */
	public static List<String> missingAssets() {
		// Only messages that start with one of these loader names and ": " count.
		return ShadowLog.getLogsForTag("Game").stream().map(log -> log.msg)
				.filter(msg -> msg.matches("(TextureUtils|AssetLoader|FileUtils|SoundPlayer): .*")).toList();
	}
}
