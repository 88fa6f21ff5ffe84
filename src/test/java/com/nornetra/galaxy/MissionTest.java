/*
 * Drives the real game loop through GameHarness to check the two mission slots of the sector map.
 * It covers where their icons are placed, the popup a tap opens, which wins raise each mission's
 * count, the reward for a finished mission and its replacement, keeping missions in the
 * preferences and the cloud file, and the tutorial's mission step. Each test builds its own
 * harness and often sets missions with forceMission(type, target, count, target2). It then steps
 * frames, taps and keys, and reads private game state through GameHarness.field.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** The two missions of the sector map: icons, popup, progress, reward, saving and the tutorial. */
class MissionTest {

	/**
	 * Returns the MissionClass held in the game's array, so forceMission and count writes made
	 * through it change the live missions.
	 */
	private static MissionClass slot(GameHarness h, int mi) {
		return h.var.missions.mission[mi];
	}

	private static TouchImage icon(GameHarness h, int mi) {
		return GameHarness.field(slot(h, mi), "image");
	}

	/** The popup's lines of objective, progress and reward. */
	private static String[] popupText(GameHarness h) {
		return GameHarness.field(GameHarness.field(h.var.missions, "text"), "text");
	}

	private static boolean popupShown(GameHarness h) {
		// Reads the panel's visibility, which tests check beside the popup flag because the two
		// are separate state.
		return GameHarness.<Image>field(h.var.missions, "panel").isVisible();
	}

	@Test
	void mapGivesBothEmptySlotsAMissionInTheColumnBelowTheTopFrame() {
		GameHarness h = GameHarness.shipAt(1, 1);
		assertEquals(MissionClass.none, slot(h, 0).type);
		h.open(0, 5);
		TouchImage home = GameHarness.field(h.loop.LevelScreen, "homebutton");
		TouchImage[] sound = GameHarness.field(h.loop.GameMenu, "noiseonitem");
		// The icons' x is the screen width less 1.25 sound-button widths and the overscan,
		// truncated; for example width 1280, button 64, overscan 0 gives 1280 - 80 = 1200.
		int column = (int) (h.var.width - sound[0].getWidth() * 1.25f) - h.var.overscanx;
		for (int mi = 0; mi < 2; mi++) {
			// Opening the map filled each slot, which held none before, with a type in 0 up to but
			// excluding lastmission.
			assertTrue(slot(h, mi).type >= 0 && slot(h, mi).type < MissionClass.lastmission);
			assertTrue(icon(h, mi).background.isVisible() && icon(h, mi).touch.isVisible());
			assertEquals(column, icon(h, mi).getX());
		}
		assertEquals(home.getY(), icon(h, 0).getY(), "level with the home button");
		// The second icon sits 1.25 sound-button heights below the first, truncated; a 64-high
		// button puts it 80 lower.
		assertEquals(icon(h, 0).getY() - (int) (sound[0].getHeight() * 1.25f), icon(h, 1).getY());
	}

	@Test
	void tappedMissionOpensItsPopupOverTheFogAndATapOrEscapeClosesIt() {
		GameHarness h = GameHarness.shipAt(1, 1);
		slot(h, 0).forceMission(MissionClass.gold, 300, 120, 0);
		h.open(0, 5);
		h.tap(icon(h, 0).touch);
		assertTrue(h.var.missions.popup);
		assertTrue(popupShown(h) && h.fogShown());
		Group effects = GameHarness.field(h.loop.LevelScreen, "effectlayer");
		Group shade = GameHarness.field(h.loop.LevelScreen, "shadelayer");
		assertTrue(GameHarness.<Image>field(h.var.missions, "panel").isDescendantOf(effects));
		assertTrue(effects.getZIndex() > shade.getZIndex(), "over the fog");
		assertArrayEquals(new String[] {"Collect gold coins", "Progress: 120/300", "Reward: 100", " "}, popupText(h));

		// A tap at (10, 10) lands away from the panel and must close the popup and the fog
		// together.
		h.cursorTap(10, 10);
		assertFalse(h.var.missions.popup);
		assertFalse(popupShown(h) || h.fogShown());

		h.tap(icon(h, 0).touch);
		assertTrue(h.var.missions.popup);
		h.key(Keys.ESCAPE);
		// Ten frames give the key time to be handled, so a change of screen would show in leaving
		// or gamemode.
		h.frames(10);
		assertFalse(h.var.missions.popup || popupShown(h));
		assertFalse(h.var.leaving);
		assertEquals(5, h.var.gamemode, "Escape only closes the popup");
	}

	@Test
	void crystalsGoldAndLaserBattlesWonCountTowardsTheirMissions() {
		GameHarness h = GameHarness.shipAt(1, 1);
		// A gems mission counts crystals of every colour, while the colorgems mission with last
		// argument 2 counts only colour index 2.
		slot(h, 0).forceMission(MissionClass.gems, 1000, 0, 0);
		slot(h, 1).forceMission(MissionClass.colorgems, 1000, 0, 2);
		h.open(0, 5);
		int[] gems = h.var.gems.clone();
		h.tap(h.var.sector.level[1][0].touch);
		// Mode 7 is the colour match started by tapping the enemy at [1][0], beside the ship at
		// column 1, row 1.
		h.arrive(7);
		h.winColourMatch();
		int won = 0;
		while (h.var.gems[won] == gems[won]) won++;
		int gained = h.var.gems[won] - gems[won];
		assertEquals(gained, slot(h, 0).count, "crystals of every colour");
		assertEquals(won == 2 ? gained : 0, slot(h, 1).count, "only crystals of its own colour");
		h.cursorTap(10, 10);
		h.arrive(5);

		// The missions are replaced after returning to the map, so both counts restart at 0 for
		// the battle.
		slot(h, 0).forceMission(MissionClass.gold, 100000, 0, 0);
		slot(h, 1).forceMission(MissionClass.battles, 5, 0, 0);
		h.tap(h.var.sector.level[2][0].touch);
		h.arrive(2);
		h.var.human.gold = 20;
		// Zero health for every enemy ends the laser battle as a win; until then waits up to 400
		// frames for it to be counted.
		for (PlayerClass enemy : h.var.enemy) enemy.health = 0;
		h.until(() -> slot(h, 1).count > 0, 400);
		assertEquals(100, slot(h, 0).count);
		assertEquals(1, slot(h, 1).count);
	}

	@Test
	void reachedSectorBouncesAndOpeningItPaysTheRewardAndBringsANewMission() {
		GameHarness h = GameHarness.shipAt(1, 1);
		// The gate to sector 0.1 must be open for the race at [0][1] to lead there.
		h.var.setGateUnlocked(0, 1);
		// A coords mission with target 0 and target2 1 asks for sector 0.1, the sector the won
		// race leads to.
		slot(h, 0).forceMission(MissionClass.coords, 0, 0, 1);
		slot(h, 1).forceMission(MissionClass.battles, 5, 0, 0);
		h.open(0, 5);
		assertFalse(slot(h, 0).hasAttention());
		h.tap(h.var.sector.level[0][1].touch);
		h.arrive(8);
		h.winRace();
		assertEquals(1, h.var.sectory);
		assertTrue(slot(h, 0).hasAttention(), "the reached sector's mission bounces");

		int gold = h.var.totalgold;
		h.tap(icon(h, 0).touch);
		assertEquals(gold + 200, h.var.totalgold, "100 times the level plus one");
		assertEquals(1, h.var.completedmissions);
		assertEquals("Mission Complete!", popupText(h)[1]);
		// The paid mission's slot empties at once, before any frame.
		assertEquals(MissionClass.none, slot(h, 0).type);
		h.frame();
		// One frame later the slot is still empty because the popup is still open.
		assertFalse(icon(h, 0).background.isVisible(), "not refilled under the popup");
		h.cursorTap(10, 10);
		h.frame();
		// Only after the popup closes does the next frame fill the slot, and the new mission
		// starts out bouncing.
		assertNotEquals(MissionClass.none, slot(h, 0).type, "a new mission takes its place");
		assertTrue(icon(h, 0).background.isVisible() && slot(h, 0).hasAttention());

		// An unfinished mission only shows its progress.
		h.tap(icon(h, 1).touch);
		assertEquals(gold + 200, h.var.totalgold);
		assertEquals(MissionClass.battles, slot(h, 1).type);
	}

	@Test
	void missionsAreKeptInThePreferencesAndTheCloudCopy() {
		GameHarness h = GameHarness.shipAt(1, 1);
		h.open(0, 5);
		// The count is edited directly so the saved copy must carry a value the game did not set
		// itself.
		slot(h, 0).count = 3;
		int[][] kept = new int[2][];
		for (int mi = 0; mi < 2; mi++)
			kept[mi] = new int[] {slot(h, mi).type, slot(h, mi).target, slot(h, mi).count, slot(h, mi).target2};
		h.services.focus = false; // a pause saves to the preferences and the cloud
		h.frame();

		// A new harness on the same preferences must read back all four values of both slots.
		GameHarness again = new GameHarness(GameBuild.PC);
		for (int mi = 0; mi < 2; mi++)
			assertArrayEquals(kept[mi], new int[] {slot(again, mi).type, slot(again, mi).target, slot(again, mi).count, slot(again, mi).target2});

		// On a new device only the cloud copy has them.
		Preferences prefs = Gdx.app.getPreferences(again.var.build.preferencesname);
		prefs.clear();
		prefs.flush();
		GameHarness device = new GameHarness(GameBuild.PC);
		// Without preferences the slots stay empty until opening the map merges the cloud copy.
		assertEquals(MissionClass.none, slot(device, 0).type);
		device.open(0, 5);
		for (int mi = 0; mi < 2; mi++) {
			assertArrayEquals(kept[mi], new int[] {slot(device, mi).type, slot(device, mi).target, slot(device, mi).count, slot(device, mi).target2});
			assertTrue(icon(device, mi).background.isVisible());
		}
	}

	@Test
	void tutorialShowsTheFirstMissionAndClosingItStartsTheGateLesson() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		// As a won tutorial battle leaves it: the ship on the battle's cell, step 8.
		h.var.shipx = 2;
		h.var.shipy = 1;
		// Ship at column 2, row 1 with the tutorial on its mission step.
		h.var.sectortutorialstep = GameLevels.tutorialmission;
		h.open(0, 5);
		// Opening the map moves the tutorial one step on and fills only the first slot, with a
		// coords mission.
		assertEquals(9, h.var.sectortutorialstep);
		assertEquals(MissionClass.coords, slot(h, 0).type);
		assertTrue(icon(h, 0).background.isVisible());
		assertEquals(MissionClass.none, slot(h, 1).type);

		h.tap(icon(h, 0).touch);
		assertTrue(h.var.missions.popup && popupShown(h));
		assertEquals("Travel to Sector 0.2", popupText(h)[0]);
		h.cursorTap(10, 10);
		assertFalse(h.var.missions.popup);
		// Closing the popup is what moves the tutorial on to the step after tutorialgate.
		assertEquals(GameLevels.tutorialgate + 1, h.var.sectortutorialstep, "the gate lesson is up");
	}
}
