package com.nornetra.galaxy;

import static org.mockito.Mockito.mock;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManagerStub;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.nornetra.galaxy.desktop.DesktopServices;

/**
 * Runs the real game on the headless backend: a 1280x720 screen, a mocked GL20 and the shipped
 * assets. Frames are driven by the test; touches go through the stage or the game's cursor.
 */
public class GameHarness {
	/**
	 * Only one headless application exists per JVM. boot() returns early once it is set, so every
	 * harness in a run shares it and its preferences folder.
	 */
	private static HeadlessApplication app;
	/**
	 * The process id in the cloud and preferences names keeps test JVMs running side by side off
	 * each other's saves.
	 */
	static final long run = ProcessHandle.current().pid();
	public static final File cloud = new File(System.getProperty("java.io.tmpdir"), "galaxy-test-cloud-" + run);

	/** Game pads for the headless backend, which has none: it keeps the listeners a pad would call. */
	public static class Pads extends ControllerManagerStub {
		private final Array<ControllerListener> listeners = new Array<>();

		@Override
		public void addListener(ControllerListener listener) {
			listeners.add(listener);
		}

		@Override
		public Array<ControllerListener> getListeners() {
			return listeners;
		}
	}

	public Galaxy game;
	public MasterClass loop;
	public SharedVariables var;
	public DesktopServices services;

	static void boot() {
		if (app != null) return;
		// Points the game's cloud copy at this run's file, which fresh() deletes.
		System.setProperty("galaxy.cloudsave", cloud.getAbsolutePath());
		// Set before Controllers first builds its manager, so the game's pad listeners land in
		// Pads, where tests can fetch them.
		Controllers.preferredManager = Pads.class.getName();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the backend's own loop from rendering, so frames come only from
		// frame().
		config.updatesPerSecond = -1;
		// The backend reads the directory from the user's home; the preferences go in the temp folder.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
				.relativize(Paths.get(System.getProperty("java.io.tmpdir"), "galaxy-test-" + run)) + "/";
		// The application gets an empty listener, and the tests drive Galaxy's create and render
		// themselves.
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Shader and program creation return id 1, and compile or link status queries report
		// success, so shader setup passes. Every other GL call gets Mockito's defaults: 0, false
		// or null.
		GL20 gl = mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((int) invocation.getArgument(1) == GL20.GL_COMPILE_STATUS || (int) invocation.getArgument(1) == GL20.GL_LINK_STATUS))
				((IntBuffer) invocation.getArgument(2)).put(0, 1);
			return Mockito.RETURNS_DEFAULTS.answer(invocation);
		});
		// Set after the application is built, so these replace whatever graphics the backend
		// installed.
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 1280; }
			@Override public int getHeight() { return 720; }
			@Override public int getBackBufferWidth() { return 1280; }
			@Override public int getBackBufferHeight() { return 720; }
			// Every frame advances game time by 1/60 s, so 60 frames make one second. The screens'
			// popup timers rely on this count.
			@Override public float getDeltaTime() { return 1 / 60f; }
		};
	}

	/** A new game on a fresh install: no preferences and no cloud copy. */
	public static GameHarness fresh(int device) {
		return fresh(device, new DesktopServices());
	}

	/** A fresh install with its own services object, such as a spy. */
	public static GameHarness fresh(int device, DesktopServices services) {
		boot();
		// Clear and flush, so the next game starts with an empty store for this build.
		Gdx.app.getPreferences(new GameBuild(device).preferencesname).clear();
		Gdx.app.getPreferences(new GameBuild(device).preferencesname).flush();
		cloud.delete();
		return new GameHarness(device, services);
	}

	public GameHarness(int device) {
		this(device, new DesktopServices());
	}

	/** Starts the game on the given services and runs the splash until the first screen is up. */
	public GameHarness(int device, DesktopServices services) {
		boot();
		this.services = services;
		game = new Galaxy(services, services, new GameLang(), device);
		loop = game.MainLoop;
		var = loop.var;
		game.create();
		// Up to 2000 frames with a 2 ms sleep each, because the splash also waits on real time.
		until(() -> game.inSplash == 2, 2000);
		frames(2);
	}

	public void frame() {
		game.render();
	}

	public void frames(int count) {
		for (int fi = 0; fi < count; fi++) frame();
	}

	/** Runs frames until the condition holds; real time passes too, for the screens' timers. */
	public void until(BooleanSupplier done, int maxframes) {
		// The condition is checked before each frame, so a condition that already holds runs no
		// frame.
		for (int fi = 0; fi < maxframes && !done.getAsBoolean(); fi++) {
			frame();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early. The check below still fails if the condition
				// does not hold.
				return;
			}
		}
		if (!done.getAsBoolean()) throw new AssertionError("condition not reached; gamemode " + var.gamemode);
	}

	/** Waits for the doors to close and open again on the given screen. */
	public void arrive(int gamemode) {
		until(() -> var.gamemode == gamemode, 3000);
		frames(2);
	}

	/** A new game with the tutorials done and the ship on cell [row][col] of sector 0.0. */
	public static GameHarness shipAt(int row, int col) {
		GameHarness h = fresh(GameBuild.PC);
		h.var.endTutorials();
		h.var.shipy = row;
		h.var.shipx = col;
		return h;
	}

	/** The main menu's tiles: 0 Adventure, 1 Upgrade, 2 Inventory, 3 More games or Buy game. */
	public MenuOption tile(int index) {
		return GameHarness.<MenuOption[]>field(loop.GameMenu, "menuitem")[index];
	}

	/** Taps a main menu tile and waits through the doors for the screen it opens. */
	public void open(int tile, int gamemode) {
		tap(tile(tile).touch);
		arrive(gamemode);
	}

	/** Wins the race just entered and taps through the victory panel back to the map. */
	public void winRace() {
		var.human.race = var.human.maxrace;
		until(() -> GameHarness.<Image>field(loop.PuzzleRace, "endpanel").isVisible(), 400);
		cursorTap(10, 10);
		arrive(5);
	}

	/** Fills the human's bars in a colour match and waits for its victory panel. */
	public void winColourMatch() {
		var.human.tcolor = var.human.maxtcolor;
		var.human.bcolor = var.human.maxbcolor;
		until(GameHarness.<Image>field(loop.PuzzleColors, "endpanel")::isVisible, 400);
	}

	/** True while the sector map's fog shades the map under a popup. */
	public boolean fogShown() {
		return GameHarness.<Group>field(loop.LevelScreen.fog, "foggroup").isVisible();
	}

	/** A finger tap on a label's touch area. */
	public void tap(StrokeLabel label) {
		tap(GameHarness.<Image>field(label, "touch"));
	}

	/** A finger tap at the middle of the actor, through the stage as the pointer would give it. */
	public void tap(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Stage stage = var.gamestage;
		stage.stageToScreenCoordinates(point);
		// touchDown takes screen coordinates, with y pointing down. There is a frame between down
		// and up, so the game sees the press on a frame of its own.
		stage.touchDown((int) point.x, (int) point.y, 0, 0);
		frame();
		stage.touchUp((int) point.x, (int) point.y, 0, 0);
		frame();
	}

	/** Moves the game's cursor hotspot to a stage point and presses its select button. */
	public void cursorTap(int x, int y) {
		// The hotspot is the cursor's corner at (x + width, y + height). For example, a 32x32
		// cursor sent to (100, 100) is placed at (68, 68).
		var.cursor.setCoords(x - var.cursor.getWidth(), y - var.cursor.getHeight());
		var.cursor.centerDown();
		frame();
		var.cursor.centerUp();
		frame();
	}

	/** Reads a screen's private field, such as a menu tile, the way the screen itself holds it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// Looks only at the owner's own class. A field declared in a superclass fails with an
			// AssertionError.
			java.lang.reflect.Field found = owner.getClass().getDeclaredField(name);
			found.setAccessible(true);
			// The cast is unchecked. A wrong T shows up as a ClassCastException at the caller's
			// assignment.
			return (T) found.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public void key(int keycode) {
		var.gamestage.keyDown(keycode);
		frame();
		var.gamestage.keyUp(keycode);
		frame();
	}
}
