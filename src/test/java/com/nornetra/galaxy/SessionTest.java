/*
 * Covers what surrounds play rather than play itself: pausing and saving when focus is lost,
 * merging a cloud copy with more gold, fading between tracks, and the ad request after battles.
 * Focus, the cloud file and ads come from DesktopServices, and mocked Music objects let the tests
 * verify play, pause, stop and volume calls. The helpers reach the map with the tutorials ended
 * and saved, then lose laser battles by setting the player's health to 0 and tapping the
 * sector-map label that appears.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.nornetra.galaxy.desktop.DesktopServices;

class SessionTest {
	@Test
	void losingFocusPausesAndSavesAndRegainingItResumes() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		Music track = mock(Music.class);
		h.var.file.gametrack = track;
		h.var.totalgold = 321;
		h.services.focus = false;
		// The lost focus is noticed on the next frame, which pauses, stops the music and writes
		// both the preferences and the cloud file.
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
		// The cloud copy gets 5000 gold while the preferences keep 100.
		h.var.savePrefs(true);
		h.var.totalgold = 100;
		h.var.savePrefs(false);

		GameHarness again = new GameHarness(GameBuild.PC);
		// A restart reads only the preferences; opening the inventory, mode 9, merges the larger
		// cloud gold.
		assertEquals(100, again.var.totalgold);
		again.open(2, 9);
		assertEquals(5000, again.var.totalgold);
	}

	/** From the map, a laser battle against [2][0] of sector 0.0, lost, and back to the map. */
	private static void loseABattle(GameHarness h) {
		h.tap(h.var.sector.level[2][0].touch);
		h.arrive(2);
		loseAndLeave(h);
	}

	private static void loseAndLeave(GameHarness h) {
		h.var.human.health = 0;
		StrokeLabel sectormap = GameHarness.field(h.loop.PuzzleBattle, "sectormap");
		Image touch = GameHarness.field(sectormap, "touch");
		h.until(() -> touch.isVisible(), 400);
		h.tap(touch);
		h.arrive(5);
	}

	private static GameHarness onTheMapAfterTheTutorials(DesktopServices services) {
		GameHarness h = GameHarness.fresh(GameBuild.PC, services);
		h.var.endTutorials();
		// Saving, then restarting, makes the game start with the tutorials off.
		h.var.savePrefs(false);
		GameHarness again = new GameHarness(GameBuild.PC, services);
		again.open(0, 5);
		return again;
	}

	@Test
	void musicFadesToABattleTrackAndBack() {
		GameHarness h = onTheMapAfterTheTutorials(new DesktopServices());
		h.tap(h.var.sector.level[2][0].touch);
		h.arrive(2);
		assertEquals("data/music/battletrack0.mp3", GameHarness.field(h.var.file, "musicstring"));
		// Waits for the battle track to load before leaving, so the swap back starts from a
		// playing track.
		h.until(() -> h.var.file.gametrack != null, 200);
		loseAndLeave(h);
		assertEquals("data/music/menutrack1.mp3", GameHarness.field(h.var.file, "musicstring"));
	}

	@Test
	void aSwapWhileFadingInFadesOutAndTheLatestSwapIsTheTrackLoaded() throws InterruptedException {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		Music track = mock(Music.class);
		h.var.file.gametrack = track;
		h.frame();
		when(track.isPlaying()).thenReturn(true);
		// Wall-clock time is let pass so the fade-in has lifted the volume above half before the
		// swap.
		Thread.sleep(1200);
		h.var.file.swapTrack("data/music/battletrack0.mp3");
		h.frame();
		// The swap does not stop the track; it lowers the volume from above half, and the track is
		// released after the fade.
		verify(track, never()).stop();
		verify(track, atLeastOnce()).setVolume(floatThat(volume -> volume > 0.5f));
		h.until(() -> h.var.file.gametrack == null, 200);

		h.var.file.swapTrack("data/music/menutrack1.mp3");
		// With loading allowed again, the latest swap, the menu track, is the one loaded.
		h.var.file.donotload = false;
		h.until(() -> h.var.file.gametrack != null, 200);
		assertEquals("data/music/menutrack1.mp3", GameHarness.field(h.var.file, "musicstring"));
	}

	@Test
	void everySecondBattleLeftAfterFortyFiveSecondsAsksForAnAd() throws ReflectiveOperationException {
		DesktopServices services = spy(new DesktopServices());
		GameHarness h = onTheMapAfterTheTutorials(services);
		java.lang.reflect.Field adtime = MasterClass.class.getDeclaredField("adtime");
		adtime.setAccessible(true);
		// The private ad clock is reset through reflection, so each battle counts as left after
		// the 45 seconds.
		adtime.setLong(h.loop, 0);
		loseABattle(h);
		verify(services, never()).showAds(true);
		adtime.setLong(h.loop, 0);
		loseABattle(h);
		// One more frame lets the request from the second battle go out before it is verified.
		h.frame();
		verify(services).showAds(true);
	}
}
