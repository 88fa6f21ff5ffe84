package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void splashLoadsThenMenuShows() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		assertEquals(0, h.var.gamemode);
		MenuOption[] tiles = GameHarness.field(h.loop.GameMenu, "menuitem");
		assertTrue(tiles[0].background.isVisible());
	}
}
