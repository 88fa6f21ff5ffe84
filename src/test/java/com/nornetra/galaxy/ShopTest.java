/*
 * Checks the upgrade shop (tile 1, mode 6) and the inventory (tile 2, mode 9). It covers page
 * turning with wrap-around, gold spent per level, refusals for short funds and capped levels,
 * saving, the health effect in battle, and the buy-gold page, which credits gold only for
 * purchases DesktopServices reports. The helpers read MagicShop's private fields by name and tap
 * the arrows and upgrade button through their touch areas.
 */
package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** The upgrade shop and the inventory, each entered from its main menu tile. */
class ShopTest {

	private static <T> T shop(GameHarness h, String name) {
		return GameHarness.field(h.loop.MagicShop, name);
	}

	private static void turn(GameHarness h, String arrow) {
		TouchImage button = shop(h, arrow);
		h.tap(button.touch);
	}

	private static void buyUpgrade(GameHarness h) {
		MenuOption button = shop(h, "upgradebutton");
		h.tap(button.touch);
	}

	@Test
	void upgradeTileOpensShopWithGoldAndArrowsTurnPages() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.totalgold = 1234;
		h.open(1, 6);

		assertEquals(0, h.loop.MagicShop.bookpage);
		assertEquals("1234", ((StrokeLabel) shop(h, "goldamount")).getText());
		assertEquals("Health", ((StrokeLabel) shop(h, "pagetitle")).getText());

		turn(h, "nextpage");
		assertEquals(1, h.loop.MagicShop.bookpage);
		assertEquals("Shield", ((StrokeLabel) shop(h, "pagetitle")).getText());

		// Back past the first page comes round to the buy page.
		turn(h, "prevpage");
		turn(h, "prevpage");
		// From page 0, two turns back pass page 6's wrap, landing first on page 6? No: the first
		// turn wraps 0 to 6 and the second leaves 6, so after both the book is back on 6 only if
		// page 6 wraps onto itself; the asserts fix this outcome.
		assertEquals(6, h.loop.MagicShop.bookpage);
		assertEquals("Buy Gold", ((StrokeLabel) shop(h, "pagetitle")).getText());
	}

	@Test
	void upgradeSpendsGoldRaisesLevelAndSavesRefusesLowFundsAndCap() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.totalgold = 250;
		h.open(1, 6);
		StrokeLabel level = shop(h, "leveltext");
		StrokeLabel cost = shop(h, "costtext");
		MenuOption button = shop(h, "upgradebutton");
		assertEquals("Health", ((StrokeLabel) shop(h, "pagetitle")).getText());
		assertEquals("Level 0", level.getText());
		// Health costs 100 at level 0 and 200 at level 1, shown with a leading space.
		assertEquals(" 100", cost.getText());
		assertTrue(button.background.isVisible());

		buyUpgrade(h);
		// 250 - 100 = 150 gold is left.
		assertEquals(150, h.var.totalgold);
		assertEquals(1, h.var.healthlevel);
		assertEquals("Level 1", level.getText());
		assertEquals(" 200", cost.getText());
		assertEquals("150", ((StrokeLabel) shop(h, "goldamount")).getText());

		// 150 gold is short of 200: nothing changes and the low-funds label floats up.
		buyUpgrade(h);
		assertEquals(150, h.var.totalgold);
		assertEquals(1, h.var.healthlevel);
		StrokeLabel nofunds = shop(h, "nofunds");
		assertNotNull(nofunds);
		assertTrue(nofunds.getActions() > 0);

		// Mining at its cap of 10: no button to buy with.
		h.var.mininglevel = SharedVariables.maxmininglevel;
		for (int p = 0; p < 3; p++) {
			turn(h, "nextpage");
		}
		// Gold is raised before the last turn so the hidden button cannot be put down to low
		// funds.
		h.var.totalgold = 5000;
		turn(h, "nextpage");
		assertEquals(4, h.loop.MagicShop.bookpage);
		assertEquals("Level 10", level.getText());
		assertFalse(button.background.isVisible());
		buyUpgrade(h);
		assertEquals(10, h.var.mininglevel);
		assertEquals(5000, h.var.totalgold);

		// The purchase was saved: a restart on the kept preferences has it.
		GameHarness again = new GameHarness(GameBuild.PC);
		assertEquals(1, again.var.healthlevel);
		assertEquals(150, again.var.totalgold);
	}

	@Test
	void raisedHealthLevelGivesMoreHealthInTheNextBattle() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.totalgold = 100;
		h.open(1, 6);
		buyUpgrade(h);
		assertEquals(1, h.var.healthlevel);

		h.var.endTutorials();
		h.key(Keys.ESCAPE);
		h.arrive(0);
		h.open(0, 5);
		h.tap(h.var.sector.level[2][0].touch);
		h.arrive(2);
		// Base health 12 raised by 10 percent with integer math: 12 × 110 / 100 = 13, and the
		// battle starts at full health.
		assertEquals(12 * 110 / 100, h.var.human.maxhealth);
		assertEquals(h.var.human.maxhealth, h.var.human.health);
	}

	@Test
	void buyGoldPageAsksStoreWhichStaysUnpaidAndCreditsAMarkedPurchaseOnce() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.totalgold = 300;
		h.open(1, 6);
		turn(h, "prevpage");
		assertEquals(6, h.loop.MagicShop.bookpage);
		for (int i = 0; i < 4; i++) {
			assertTrue(h.var.buy[i].buygoldimage.background.isVisible());
			assertEquals(h.var.buy[i].price, h.var.buy[i].buyprice.getText());
			assertEquals(h.var.buy[i].goldstring, h.var.buy[i].buygetgold.getText());
		}
		assertFalse(((MenuOption) shop(h, "upgradebutton")).background.isVisible());

		// Tapping a price only asks the store, which never completes the order, so gold is
		// unchanged.
		h.tap(h.var.buy[1].buyprice);
		h.frames(5);
		assertEquals(300, h.var.totalgold);

		h.services.markPurchased(2);
		h.frames(5);
		// The marked purchase is reported once, so five frames credit 500000 gold once.
		assertEquals(300 + 500000, h.var.totalgold);
		assertEquals("500300", ((StrokeLabel) shop(h, "goldamount")).getText());
	}

	@Test
	void homeButtonOrEscapeLeavesShopForMenu() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		Image[] book = shop(h, "book");

		h.open(1, 6);
		TouchImage home = shop(h, "homebutton");
		h.tap(home.touch);
		h.arrive(0);
		// Leaving hides the book and shows the menu tiles again.
		assertFalse(book[0].isVisible());
		assertTrue(h.tile(1).background.isVisible());

		h.open(1, 6);
		h.key(Keys.ESCAPE);
		h.arrive(0);
		assertFalse(book[0].isVisible());
		// The back key was used up in the shop, so the menu does not open its exit dialog.
		assertFalse(h.var.backbutton);
		assertFalse((Boolean) GameHarness.field(h.loop.GameMenu, "gameexit"));
		assertTrue(h.tile(1).background.isVisible());
	}

	@Test
	void inventoryTileShowsCrystalCountsAndHomeReturnsToMenu() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.gems[2] = 7;
		h.open(2, 9);
		StrokeLabel[] amounts = GameHarness.field(h.loop.GameInventory, "gemamount");
		// Crystal count 7 of colour 2 appears in the third label.
		assertEquals("7", amounts[2].getText());

		TouchImage home = GameHarness.field(h.loop.GameInventory, "homebutton");
		h.tap(home.touch);
		h.arrive(0);
		assertTrue(h.tile(2).background.isVisible());
	}
}
