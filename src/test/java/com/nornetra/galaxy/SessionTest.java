package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Music;

class SessionTest {
	@Test
	void losingFocusPausesAndSavesAndRegainingItResumes() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		Music track = mock(Music.class);
		h.var.file.gametrack = track;
		h.var.totalgold = 321;
		h.services.focus = false;
		h.frame();
		assertTrue(h.var.paused);
		verify(track).pause();
		assertEquals(321, h.var.prefs.getInteger("totalgold"));
		assertTrue(GameHarness.cloud.exists());

		h.services.focus = true;
		h.frame();
		assertFalse(h.var.paused);
		verify(track).play();
	}

	@Test
	void aCloudCopyWithMoreGoldIsMergedAtTheNextScreenChange() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.totalgold = 5000;
		h.var.savePrefs(true);
		h.var.totalgold = 100;
		h.var.savePrefs(false);

		GameHarness again = new GameHarness(GameBuild.PC);
		assertEquals(100, again.var.totalgold);
		MenuOption[] tiles = GameHarness.field(again.loop.GameMenu, "menuitem");
		again.tap(tiles[2].touch);
		again.arrive(9);
		assertEquals(5000, again.var.totalgold);
	}
}
