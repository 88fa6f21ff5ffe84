/*
 * Runs the OUYAdevice build through GameHarness to check its trial. A 1200-second timer counts
 * down as minutes:seconds and is saved at pause, and with no time left the game goes to the
 * expired screen, mode 10. Buy actions reach a Mockito spy of DesktopServices, whose buyItem only
 * logs, so ouyapaid stays false.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;

import com.nornetra.galaxy.desktop.DesktopServices;

class OuyaTest {
	@Test
	void trialTimeCountsDownOnceASecondAndIsSaved() {
		GameHarness h = GameHarness.fresh(GameBuild.OUYAdevice);
		StrokeLabel timer = GameHarness.field(h.loop, "ouyalabel");
		// 20:00 is 1200 seconds; the label shows 19:59 only on the frame after the timer reaches
		// 1199.
		assertEquals("20:00", timer.getText());
		h.until(() -> h.var.ouyatimer == 1199, 1000);
		h.frame();
		assertEquals("19:59", timer.getText());
		h.game.pause();
		assertEquals(1199, h.var.prefs.getInteger("ouyatimer"));
	}

	@Test
	void buyGameTileAsksTheBillingStandInWhichStaysUnpaid() {
		DesktopServices services = spy(new DesktopServices());
		GameHarness h = GameHarness.fresh(GameBuild.OUYAdevice, services);
		assertTrue(h.tile(3).touch.isVisible());
		h.tap(h.tile(3).touch);
		// Tile 3 asks for the item of buy[4], and the game stays unpaid on the menu.
		verify(services).buyItem(h.var.buy[4].sku);
		h.frames(5);
		assertFalse(h.var.ouyapaid);
		assertEquals(0, h.var.gamemode);
	}

	@Test
	void withNoTrialTimeLeftEveryWayLeadsToTheExpiredScreen() {
		GameHarness h = GameHarness.fresh(GameBuild.OUYAdevice);
		// Starting at one second lets the countdown reach zero within a second of frames.
		h.var.ouyatimer = 1;
		h.until(() -> h.var.ouyatimer == 0, 1000);
		h.open(2, 10);
		h.game.pause();

		DesktopServices services = spy(new DesktopServices());
		GameHarness again = new GameHarness(GameBuild.OUYAdevice, services);
		// The saved zero makes a restart open straight onto the expired screen.
		assertEquals(10, again.var.gamemode);
		MenuOption buy = GameHarness.field(again.loop.TimeOut, "buy");
		again.tap(buy.touch);
		verify(services).buyItem(again.var.buy[4].sku);
		again.frames(5);
		assertEquals(10, again.var.gamemode);
	}

	@Test
	void aCloudCopyMarkedPaidLeavesTheTrialInForce() {
		GameHarness h = GameHarness.fresh(GameBuild.OUYAdevice);
		h.var.ouyapaid = true;
		// savePrefs(true) writes the paid flag into the cloud copy, then savePrefs(false) stores
		// unpaid in the preferences.
		h.var.savePrefs(true);
		h.var.ouyapaid = false;
		h.var.savePrefs(false);

		GameHarness again = new GameHarness(GameBuild.OUYAdevice);
		again.open(2, 9); // the cloud copy is merged at this screen change
		// DesktopServices.loadGamedata resets the paid field of the cloud copy, so the merge
		// brings no purchase.
		assertFalse(again.var.ouyapaid);
		again.var.ouyatimer = 1;
		again.until(() -> again.var.ouyatimer == 0, 1000);
		again.key(Keys.ESCAPE);
		again.arrive(10);
	}
}
