/*
 * Checks that startup finishes loading and shows the menu, and that a ShadowLabel holding maxchars
 * letters measures their full width.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Group;

class StartTest {
	@Test
	void splashLoadsThenMenuShows() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		// Equal widths mean the load bar was full.
		assertEquals(h.game.splashactor.getWidth(), h.game.splashbaractor.getWidth(), "the load bar ran full");
		assertEquals(0, h.var.gamemode);
		assertTrue(h.tile(0).background.isVisible());
	}

	@Test
	void aLabelOfTheLongestTextKeepsEveryLetter() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		ShadowLabel label = new ShadowLabel("o".repeat(ShadowLabel.maxchars), h.var.file.descrfontatlas, new Group());
		// The width must be maxchars times the glyph width; for example 10 letters of 12 pixels
		// give 120.
		assertEquals(ShadowLabel.maxchars * h.var.file.descrfontatlas.findRegion("o").getRegionWidth(), label.getWidth());
	}
}
