package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void splashLoadsThenMenuShows() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		assertEquals(h.game.splashactor.getWidth(), h.game.splashbaractor.getWidth(), "the load bar ran full");
		assertEquals(0, h.var.gamemode);
		assertTrue(h.tile(0).background.isVisible());
	}
}
