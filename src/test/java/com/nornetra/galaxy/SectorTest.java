/*
 * Drives the sector map through the game loop: saved sector and ship cell, which edge cells become
 * gates, the hero's heading, which taps are reachable, and where the ship ends after won, lost and
 * race outcomes. The helpers turn scene positions back into grid cells. cellAt matches a touch
 * area within 2 units, next steps 1.5 cell widths along a heading, and heading converts the hero's
 * rotation, so a test can ask which cell the hero faces. Cells are indexed [row][column] while
 * shipx is the column and shipy the row.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The sector map through the real game: entering from the main menu, the tutorial, trips to the
 * three minigames and back, and the gem rain of a colour-match victory.
 */
class SectorTest {

	private static boolean visible(StrokeLabel label) {
		// A label counts as shown when the first image of its actor array is visible.
		return GameHarness.<Image[]>field(label, "actor")[0].isVisible();
	}

	private static boolean shows(Image image, TextureAtlas atlas, String region) {
		// Compares region instances, so the drawable must hold the very region the atlas hands
		// out.
		return ((TextureRegionDrawable) image.getDrawable()).getRegion() == atlas.findRegion(region);
	}

	/** The heading of the hero in degrees, 0..359, counter-clockwise from east. */
	private static int heading(GameHarness h) {
		Group hero = GameHarness.field(h.loop.LevelScreen, "herogroup");
		// Adds 90 to the rotation and folds the result into 0..359, since Java's % keeps the sign;
		// rotation 30 gives 120, rotation -200 gives -110 + 360 = 250.
		return Math.round(((hero.getRotation() + 90) % 360 + 360) % 360);
	}

	/** The filled map cell whose touch area sits at (x, y), or null. */
	private static LevelClass cellAt(SectorClass sector, float x, float y) {
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < (r == 1 ? 5 : 4); c++)
				if (sector.level[r][c].type != 0 && Math.abs(sector.level[r][c].getX() - x) < 2
						&& Math.abs(sector.level[r][c].getY() - y) < 2)
					return sector.level[r][c];
		return null;
	}

	/** The filled cell one step from cell in the given heading in degrees, or null. */
	private static LevelClass next(SectorClass sector, LevelClass cell, float degrees) {
		// Neighbouring cells lie 1.5 widths apart; with width 100 and heading 120 the step is
		// (-75, about 129.9).
		float step = cell.getWidth() * 1.5f;
		return cellAt(sector, cell.getX() + step * (float) Math.cos(Math.toRadians(degrees)),
				cell.getY() + step * (float) Math.sin(Math.toRadians(degrees)));
	}

	private static int[][] types(SectorClass sector) {
		// Copies all 3 × 5 types so two visits can be compared with assertArrayEquals.
		int[][] types = new int[3][5];
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < 5; c++)
				types[r][c] = sector.level[r][c].type;
		return types;
	}

	@Test
	void adventureOpensTheSavedSectorWithTheSameLayoutEachTime() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.endTutorials();
		// Sector 9999.9999 is saved to the preferences and read back by a new harness, which also
		// tests the map's edge.
		h.var.sectorx = 9999;
		h.var.sectory = 9999;
		h.var.shipx = 4;
		h.var.shipy = 1;
		h.var.savePrefs(false);
		h = new GameHarness(GameBuild.PC);
		h.open(0, 5);

		SectorClass sector = h.var.sector;
		StrokeLabel title = GameHarness.field(h.loop.LevelScreen, "sectortitle");
		assertEquals("Sector 9999.9999", title.getText());
		assertTrue(visible(title));
		LevelClass ship = sector.level[1][4];
		// At this edge the left gate exists but the up and right ones do not.
		assertEquals(9, sector.level[1][0].type, "the left gate");
		for (int c = 0; c < 5; c++)
			assertNotEquals(9, sector.level[0][c].type, "no up gate out of the map");
		assertNotEquals(9, sector.level[1][4].type, "no right gate out of the map");
		int heading = heading(h);
		LevelClass faced = next(sector, ship, heading);
		assertNotNull(faced, "the hero faces a neighbouring cell");
		// Whatever heading was restored, the hero must face a reachable neighbour.
		assertTrue(faced.access);
		Image light = sector.level[1][3].light[2][0]; // on the bridge to the ship's west
		float lightx = light.getX();
		h.frames(3);
		// Three frames must move the light, proving the runlights animate.
		assertTrue(light.isVisible() && light.getX() != lightx, "runlights run on the open bridges");

		int[][] layout = types(sector);
		h.tap(GameHarness.<TouchImage>field(h.loop.LevelScreen, "homebutton").touch);
		h.arrive(0);
		h.open(0, 5);
		// Leaving for the menu and opening the map again must rebuild the same layout and heading.
		assertArrayEquals(layout, types(sector));
		assertEquals(heading, heading(h), "the hero keeps its heading");
	}

	@Test
	void newGameLeadsThroughTheColourEnemyThenTheBattleEnemy() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.open(0, 5);
		SectorClass sector = h.var.sector;
		// A fresh game starts on tutorial step 1 in sector 0.0, with the up gate at [0][1] and no
		// down or left gates.
		assertEquals(1, h.var.sectortutorialstep);
		assertEquals(9, sector.level[0][1].type, "the up gate of the tutorial");
		for (int c = 0; c < 5; c++)
			assertNotEquals(9, sector.level[2][c].type, "no down gate out of the map");
		assertNotEquals(9, sector.level[1][0].type, "no left gate out of the map");
		h.cursorTap(10, 10); // dismisses the hint
		h.tap(sector.level[1][2].touch);
		// During the colour lesson the battle enemy at [1][2] is refused, so no exit starts.
		assertEquals(0, sector.exittimer, "only the colour enemy is taken");
		h.tap(sector.level[1][1].touch);
		h.arrive(7);
		// The first colour enemy is enemy type 0.
		assertEquals(0, GameHarness.<PuzzleVars>field(h.loop.PuzzleColors, "pvars").enemytype);
		h.winColourMatch();
		h.cursorTap(10, 10);
		h.arrive(5);
		// The win moves the ship onto the won cell at column 1, row 1, and the tutorial reaches
		// step 5.
		assertEquals(1, h.var.shipx);
		assertEquals(1, h.var.shipy);
		assertEquals(5, h.var.sectortutorialstep, "the battle hint is up");
		h.cursorTap(10, 10);
		h.tap(sector.level[1][2].touch);
		h.arrive(2);
		assertEquals(0, GameHarness.<PuzzleVars>field(h.loop.PuzzleBattle, "pvars").enemytype);
	}

	@Test
	void skipEndsTheTutorialsAndFreesTheMap() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.open(0, 5);
		TutorialClass tutorial = GameHarness.field(h.loop.LevelScreen, "tutorial");
		h.tap(tutorial.skip);
		assertFalse(h.var.sectortutorial);
		assertFalse(h.var.colortutorial);
		LevelClass battle = h.var.sector.level[2][0];
		// Types above 20 are laser battles; skipping the tutorials makes this one reachable, and
		// its exit targets mode 2.
		assertTrue(battle.type > 20 && battle.access);
		h.tap(battle.touch);
		assertNotEquals(0, h.var.sector.exittimer);
		assertEquals(2, h.var.destinationmode);
	}

	@Test
	void wonColourMatchRainsTheGemAndMovesTheShip() {
		GameHarness h = GameHarness.shipAt(1, 1);
		h.open(0, 5);
		SectorClass sector = h.var.sector;
		h.tap(sector.level[2][2].touch);
		h.frames(3);
		// [2][2] is not adjacent to [1][1], so the tap starts no exit and the map stays in mode 5.
		assertEquals(0, sector.exittimer, "[2][2] is out of reach of [1][1]");
		assertEquals(5, h.var.gamemode);

		LevelClass enemy = sector.level[1][0];
		// Colour enemies have types 11 to 15, and the puzzle's enemytype is the type minus 11.
		assertTrue(enemy.type >= 11 && enemy.type <= 15);
		int[] gems = h.var.gems.clone();
		h.tap(enemy.touch);
		h.tap(sector.level[2][0].touch); // during the zoom; reachable from [1][0] after the win
		h.arrive(7);
		assertEquals(enemy.type - 11, GameHarness.<PuzzleVars>field(h.loop.PuzzleColors, "pvars").enemytype);
		h.winColourMatch();
		int won = 0;
		while (h.var.gems[won] == gems[won]) won++;
		Image[] drops = GameHarness.field(h.loop.PuzzleColors.winnershow, "drop");
		h.frames(5);
		for (Image drop : drops) {
			assertTrue(drop.isVisible() && drop.getActions().size > 0);
			// Drop images use 1-based region names, so colour index 2 shows gem3.
			assertTrue(shows(drop, h.var.file.puzzleatlas, "gem" + (won + 1)));
		}
		h.cursorTap(10, 10);
		h.arrive(5);
		assertFalse(drops[0].isVisible());
		// The ship now sits on the won cell, column 0, row 1, whose enemy image is hidden.
		assertEquals(0, h.var.shipx);
		assertEquals(1, h.var.shipy);
		assertFalse(enemy.image.isVisible(), "the ship sits on the won cell");
		h.frames(3);
		assertEquals(0, sector.exittimer, "the tap made during the zoom is dropped");
	}

	@Test
	void lostBattleKeepsTheShipAndItsHeading() {
		// The ship at column 2, row 2 is beside the battle enemy at [1][2], type 21.
		GameHarness h = GameHarness.shipAt(2, 2);
		h.open(0, 5);
		LevelClass enemy = h.var.sector.level[1][2];
		assertEquals(21, enemy.type);
		h.tap(enemy.touch);
		h.arrive(2);
		h.var.human.health = 0;
		// The sector-map label appears only once the lost battle ends, within 400 frames.
		h.until(() -> visible(GameHarness.field(h.loop.PuzzleBattle, "sectormap")), 400);
		h.tap(GameHarness.<StrokeLabel>field(h.loop.PuzzleBattle, "sectormap"));
		h.arrive(5);
		assertEquals(2, h.var.shipx);
		assertEquals(2, h.var.shipy);
		// After the loss the ship keeps its cell, and its heading still leads to the enemy.
		assertSame(enemy, next(h.var.sector, h.var.sector.level[2][2], heading(h)), "still facing the enemy");
	}

	@Test
	void wonRaceThroughAnOpenGateLandsOnTheNeighboursGate() {
		GameHarness h = GameHarness.shipAt(1, 1);
		h.var.setGateUnlocked(0, 1);
		h.open(0, 5);
		LevelClass gate = h.var.sector.level[0][1];
		// An unlocked gate is drawn with the sector10 region.
		assertTrue(shows(gate.image, h.var.file.menuatlas, "sector10"));
		h.tap(gate.touch);
		h.arrive(8);
		h.winRace();
		// The race leads to sector 0.1, landing on its bottom-row gate at column 1, row 2, drawn
		// the same way.
		assertEquals(0, h.var.sectorx);
		assertEquals(1, h.var.sectory);
		LevelClass arrival = h.var.sector.level[2][1];
		assertEquals(1, h.var.shipx);
		assertEquals(2, h.var.shipy);
		assertEquals(9, arrival.type);
		assertTrue(shows(arrival.image, h.var.file.menuatlas, "sector10"));
		assertEquals(120, heading(h), "facing north-west, back into the sector");
	}
}
