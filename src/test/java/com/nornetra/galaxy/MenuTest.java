/*
 * Drives the main menu through the headless harness and checks that each kind of input reaches its
 * handler: stage taps, the game's cursor moved by arrow keys or a game pad, Enter and pad buttons
 * as presses, and Escape as the exit dialog. Each test starts from a fresh install. Where a test
 * checks a call out of the game, it swaps a libGDX global such as Gdx.app or Gdx.net for a spy or
 * mock and restores it in finally, because the harness keeps one static headless application for
 * all tests.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.nornetra.galaxy.desktop.DesktopServices;

class MenuTest {
	/**
	 * cursorTap subtracts the cursor's size, so the cursor's hotspot lands on the label's centre.
	 */
	private static void tapLabel(GameHarness h, StrokeLabel label) {
		h.cursorTap((int) (label.getX() + label.getWidth() / 2), (int) (label.getY() + label.getHeight() / 2));
	}

	@Test
	void soundAndMusicTogglesAreKeptAfterARestart() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		TouchImage[] on = GameHarness.field(h.loop.GameMenu, "noiseonitem");
		h.tap(on[0].touch);
		h.tap(on[1].touch);
		assertFalse(h.var.enablesound);
		assertFalse(h.var.enablemusic);
		TouchImage[] off = GameHarness.field(h.loop.GameMenu, "noiseoffitem");
		assertTrue(off[0].touch.isVisible());
		// The second game uses the plain constructor, which clears no preferences, so it reads
		// back the toggles as they stood when the first game paused.
		h.game.pause();

		GameHarness again = new GameHarness(GameBuild.PC);
		assertFalse(again.var.enablesound);
		assertFalse(again.var.enablemusic);
		TouchImage[] offagain = GameHarness.field(again.loop.GameMenu, "noiseoffitem");
		// Index 0 is the sound toggle: tapping its off image turns sound back on.
		again.tap(offagain[0].touch);
		assertTrue(again.var.enablesound);
	}

	@Test
	void escapeOpensTheExitDialogWhereTryAgainClosesItAndExitQuits() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.key(Keys.ESCAPE);
		StrokeLabel tryagain = GameHarness.field(h.loop.GameMenu, "tryagain");
		StrokeLabel exit = GameHarness.field(h.loop.GameMenu, "exitlabel");
		assertTrue((boolean) GameHarness.field(h.loop.GameMenu, "gameexit"));
		// Sixty frames are one second at the mock's fixed 1/60 s delta, passed before the dialog's
		// labels are pressed.
		h.frames(60);
		tapLabel(h, tryagain);
		assertFalse((boolean) GameHarness.field(h.loop.GameMenu, "gameexit"));
		assertEquals(0, h.var.gamemode);

		h.key(Keys.ESCAPE);
		h.frames(60);
		Application app = Gdx.app;
		Gdx.app = spy(app);
		try {
			tapLabel(h, exit);
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
	}

	@Test
	void gameServicesPopupSignsInShowsBoardsAndSignsOut() {
		// A spy keeps the real sign-in behaviour but records the leaderboard and achievement
		// calls.
		DesktopServices services = spy(new DesktopServices());
		GameHarness h = GameHarness.fresh(GameBuild.PC, services);
		TouchImage button = GameHarness.field(h.loop.GameMenu, "googlebutton");
		assertTrue(services.getSignedInGPGS(), "a first start signs in");
		services.logoutGPGS();
		// While signed out, the first tap only signs in and leaves the popup closed; the second
		// tap opens it.
		h.tap(button.touch);
		assertTrue(services.getSignedInGPGS());
		assertFalse(h.var.googlepopup);
		h.tap(button.touch);
		assertTrue(h.var.googlepopup);
		h.frames(60);

		TouchImage[] rows = GameHarness.field(h.loop.GameMenu, "googleplusimages");
		MenuOption[] texts = GameHarness.field(h.loop.GameMenu, "googleplustext");
		// The rows keep to their spacing: a press near a row's top or bottom edge reaches its own button.
		for (int gi = 0; gi < 3; gi++)
			for (Image touch : new Image[] {rows[gi].touch, texts[gi].touch})
				for (float edge : new float[] {2, touch.getHeight() - 2}) {
					// Probes 2 units inside the bottom and top edges at mid-width, in stage
					// coordinates as hit() expects.
					Vector2 point = touch.localToStageCoordinates(new Vector2(touch.getWidth() / 2, edge));
					assertSame(touch, h.var.gamestage.hit(point.x, point.y, true));
				}
		// Row 2 opens the leaderboard, row 1 the achievements, and row 0 signs out and closes the
		// popup.
		h.tap(rows[2].touch);
		verify(services).getLeaderboardGPGS();
		h.tap(rows[1].touch);
		verify(services).getAchievementsGPGS();
		h.tap(rows[0].touch);
		assertFalse(services.getSignedInGPGS());
		assertFalse(h.var.googlepopup);

		// The first tap signs in again and the second opens the popup, which the mainmenu label
		// then closes without signing out.
		h.tap(button.touch);
		h.tap(button.touch);
		h.frames(60);
		MenuOption mainmenu = GameHarness.field(h.loop.GameMenu, "mainmenu");
		h.tap(mainmenu.touch);
		assertFalse(h.var.googlepopup);
		assertTrue(services.getSignedInGPGS());
	}

	@Test
	void moreGamesOpensItsLinkOnThePcBuild() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		Net net = Gdx.net;
		// With a mock, openURI is recorded without a browser starting.
		Gdx.net = mock(Net.class);
		try {
			h.tap(h.tile(3).touch);
			verify(Gdx.net).openURI(startsWith("http"));
			assertEquals(0, h.var.gamemode);
		} finally {
			Gdx.net = net;
		}
	}

	@Test
	void arrowKeysMoveTheCursorAndEnterPressesWhatItIsOver() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		int startx = h.var.cursor.x;
		h.var.gamestage.keyDown(Keys.LEFT);
		h.frames(10);
		h.var.gamestage.keyUp(Keys.LEFT);
		assertTrue(h.var.cursor.x < startx);
		assertTrue(h.var.cursor.isActive());

		// Puts the cursor's hotspot on the centre of tile 2, Inventory, which opens gamemode 9.
		h.var.cursor.setCoords(h.tile(2).getX() + h.tile(2).getWidth() / 2 - h.var.cursor.getWidth(),
				h.tile(2).getY() + h.tile(2).getHeight() / 2 - h.var.cursor.getHeight());
		// A quick press: down and up before the next frame.
		h.var.gamestage.keyDown(Keys.ENTER);
		h.var.gamestage.keyUp(Keys.ENTER);
		h.frame();
		assertEquals(1, h.tile(2).label.a, "the tile's text keeps its colour");
		h.arrive(9);
	}

	@Test
	void aGamePadMovesTheCursorAndItsButtonPresses() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		// peek() returns the last listener added to the Pads manager.
		ControllerListener pad = Controllers.getListeners().peek();
		Controller controller = mock(Controller.class);
		pad.connected(controller);
		int starty = h.var.cursor.y;
		// An axis value of -1 raises the cursor, so y must grow.
		pad.axisMoved(controller, h.var.build.veraxis, -1);
		h.frames(10);
		pad.axisMoved(controller, h.var.build.veraxis, 0);
		assertTrue(h.var.cursor.y > starty);
		pad.povMoved(controller, 0, PovDirection.north);
		pad.povMoved(controller, 0, PovDirection.northEast);
		pad.povMoved(controller, 0, PovDirection.east);
		assertFalse(h.var.cursor.up, "rolled round to east");
		pad.povMoved(controller, 0, PovDirection.south);
		// Five seconds of south drive the cursor down until its y stops at 0.
		h.frames(300);
		assertEquals(0, h.var.cursor.getY(), "the hotspot reaches the bottom edge");
		pad.povMoved(controller, 0, PovDirection.center);

		h.var.cursor.setCoords(h.tile(2).getX() + h.tile(2).getWidth() / 2 - h.var.cursor.getWidth(),
				h.tile(2).getY() + h.tile(2).getHeight() / 2 - h.var.cursor.getHeight());
		// The build's button code acts like Enter on the tile under the cursor.
		pad.buttonDown(controller, h.var.build.buttoncode);
		h.frame();
		pad.buttonUp(controller, h.var.build.buttoncode);
		h.arrive(9);
	}
}
