package com.nornetra.galaxy;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The gates, played from the main menu to the sector map of sector x.0, whose up gate is row 0,
 * column 1. The toll is level+1 crystals: one in sector 0.0, two in sector 1.0.
 */
class GateTest {

	/** A player past the tutorial in sector x.0, with the ship at row 1, column 1, next to the up gate. */
	private static GameHarness nextToGate(int sectorx, int... gems) {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		h.var.endTutorials();
		// The gems array is replaced by the given one. gems(h) reads indices 0 to 3, so pass four
		// counts.
		h.var.gems = gems;
		h.var.sectorx = sectorx;
		h.var.shipx = 1;
		h.var.shipy = 1;
		// Adventure tile. Waits for gamemode 5, the sector map.
		h.open(0, 5);
		return h;
	}

	private static LevelClass gateCell(GameHarness h) {
		return h.var.sector.level[0][1];
	}

	private static void openPopup(GameHarness h) {
		h.tap(gateCell(h).touch);
		// 60 frames at 1/60 s is 1.0 s, past the 0.8 s pop.
		h.frames(60); // the pop ends after 0.8 s
		assertTrue(h.loop.LevelScreen.paytoll);
	}

	private static int gems(GameHarness h) {
		return h.var.gems[0] + h.var.gems[1] + h.var.gems[2] + h.var.gems[3];
	}

	@Test
	void tapOnLockedGateOpensTollPopupOverFog() {
		GameHarness h = nextToGate(0, 0, 0, 0, 0);
		openPopup(h);
		GatePopup gate = h.loop.LevelScreen.gate;
		assertTrue(gate.book[0].isVisible() && gate.book[1].isVisible() && gate.open.background.isVisible());
		assertTrue(h.fogShown());
		// The button lies over the fog: a touch at its centre reaches it.
		assertSame(gate.open.touch, h.var.gamestage.hit(gate.open.getX() + gate.open.getWidth() / 2f,
				gate.open.getY() + gate.open.getHeight() / 2f, true));
		assertEquals(5, h.var.gamemode);
		// The popup must not start the ship leaving.
		assertEquals(0, h.var.sector.exittimer);
	}

	@Test
	void enoughGemsPayTollUnlockGateAndOpenTheRace() {
		// Sector 1.0 charges two crystals. The 0+1+0+2 = 3 held leave 1 after paying.
		GameHarness h = nextToGate(1, 0, 1, 0, 2);
		SoundEntry[] sounds = GameHarness.field(h.var.file, "gamesound");
		Sound unlock = mock(Sound.class);
		for (SoundEntry entry : sounds)
			if (entry != null && "unlock".equals(entry.string)) entry.sample = unlock;
		MissionClass gates = h.var.missions.mission[0];
		gates.forceMission(MissionClass.gates, 5, 0, 0);
		openPopup(h);
		GatePopup gate = h.loop.LevelScreen.gate;
		h.tap(gate.open.touch);

		assertEquals(1, gems(h));
		verify(unlock).play(anyFloat());
		assertEquals(1, gates.count); // counted for the gates mission
		assertTrue(h.var.checkGateUnlocked(0, 1));
		assertTrue(h.var.prefs.getBoolean("gate-1-1-2-1", false)); // the down gate of sector 1.1
		assertFalse(h.loop.LevelScreen.paytoll);
		assertFalse(gate.book[0].isVisible() || gate.open.background.isVisible());
		assertSame(h.var.file.menuatlas.findRegion("sector10"),
				((TextureRegionDrawable) gateCell(h).image.getDrawable()).getRegion());

		GemCoinEffect effect = GameHarness.field(h.loop.LevelScreen, "gemeffect");
		Image[] burst = GameHarness.field(effect, "gem");
		assertTrue(effect.showeffect && burst[0].isVisible());
		// Half a second of frames. By then the crystals' centres must lie over 50 units from the
		// button's centre.
		h.frames(30);
		float dx = burst[0].getX() + burst[0].getWidth() / 2 - (gate.open.getX() + gate.open.getWidth() / 2f);
		float dy = burst[0].getY() + burst[0].getHeight() / 2 - (gate.open.getY() + gate.open.getHeight() / 2f);
		assertTrue(dx * dx + dy * dy > 50 * 50); // flying out from the button
		// The burst takes no touches: a tap on a crystal reaches what lies under it, and the
		// opened gate can be taken at once.
		assertFalse(Arrays.asList(burst).contains(h.var.gamestage.hit(burst[0].getX() + burst[0].getWidth() / 2,
				burst[0].getY() + burst[0].getHeight() / 2, true)));
		// With the toll paid, a tap on the gate cell takes it: a destination is set and the exit
		// timer starts.
		h.tap(gateCell(h).touch);
		assertEquals(8, h.var.destinationmode);
		assertNotEquals(0, h.var.sector.exittimer);
	}

	@Test
	void tooFewGemsFloatTheLowGemsLabelAndKeepThePopup() {
		// One crystal against sector 1.0's toll of two.
		GameHarness h = nextToGate(1, 0, 0, 0, 1);
		openPopup(h);
		GatePopup gate = h.loop.LevelScreen.gate;
		assertEquals("1/2", GameHarness.<StrokeLabel>field(gate, "tolllabel").getText()); // held against toll
		h.tap(gate.open.touch);
		// The button's text keeps its colour after the press.
		assertEquals(1f, ((Image[]) GameHarness.field(gate.open.label, "actor"))[0].getColor().a);
		StrokeLabel nogems = GameHarness.field(h.loop.LevelScreen, "nogems");
		// Half a second, for the label to rise.
		h.frames(30);
		// It starts on the button and rises towards the top of the book.
		Image letter = ((Image[]) GameHarness.field(nogems, "actor"))[0];
		assertTrue(letter.isVisible() && letter.getY() > gate.open.getY() + 20);
		assertTrue(h.loop.LevelScreen.paytoll && gate.book[0].isVisible() && h.fogShown());
		assertEquals(1, gems(h));
		assertFalse(h.var.checkGateUnlocked(0, 1));
	}

	@Test
	void outsideTapHomeOrEscapeCloseThePopupWithoutPaying() {
		// One crystal is enough for sector 0.0, so the checks at the end show that closing the
		// popup does not spend it.
		GameHarness h = nextToGate(0, 1, 0, 0, 0);
		GatePopup gate = h.loop.LevelScreen.gate;
		TouchImage home = GameHarness.field(h.loop.LevelScreen, "homebutton");

		openPopup(h);
		// A press on the book, even near its corner, keeps the popup.
		h.cursorTap((int) gate.book[0].getX() + 10, (int) gate.book[0].getY() + 10);
		assertTrue(h.loop.LevelScreen.paytoll && gate.book[0].isVisible());
		// (20, 20) lies outside the book.
		h.cursorTap(20, 20);
		assertFalse(h.loop.LevelScreen.paytoll || gate.book[0].isVisible());
		// The fog hides one frame after the popup closes.
		h.frame();
		assertFalse(h.fogShown());

		openPopup(h);
		// Home also only closes the popup: the checks at the end show the ship is not leaving and
		// the screen is unchanged.
		h.cursorTap((int) (home.touch.getX() + home.touch.getWidth() / 2), (int) (home.touch.getY() + home.touch.getHeight() / 2));
		assertFalse(h.loop.LevelScreen.paytoll || gate.book[0].isVisible());
		h.frame();
		assertFalse(h.fogShown());

		openPopup(h);
		h.key(Keys.ESCAPE);
		assertFalse(h.loop.LevelScreen.paytoll || gate.book[0].isVisible());
		h.frame();
		assertFalse(h.fogShown());

		assertFalse(h.var.leaving);
		assertEquals(5, h.var.gamemode);
		assertEquals(1, gems(h));
		assertFalse(h.var.checkGateUnlocked(0, 1));
	}

	@Test
	void tutorialGateIsPaidWithOneCrystalOfTheColourMatch() {
		GameHarness h = GameHarness.fresh(GameBuild.PC);
		// After the tutorial's colour match (one crystal of one colour) and battle (ship on row 1,
		// column 2), the tutorial resumes at the gate step.
		h.var.gems[2] = 1;
		h.var.sectortutorialstep = GameLevels.tutorialgate;
		h.var.shipx = 2;
		h.var.shipy = 1;
		h.open(0, 5);
		h.frames(2);
		// A cursor press on the gate cell moves the tutorial on from the gate step to step 14.
		h.cursorTap((int) (gateCell(h).touch.getX() + 10), (int) (gateCell(h).touch.getY() + 10));
		assertEquals(14, h.var.sectortutorialstep);
		openPopup(h);
		h.tap(h.loop.LevelScreen.gate.open.touch);
		assertEquals(0, gems(h));
		assertTrue(h.var.checkGateUnlocked(0, 1));
		assertFalse(h.fogShown());
		GemCoinEffect effect = GameHarness.field(h.loop.LevelScreen, "gemeffect");
		// Five seconds of frames plus two. The burst must have ended by then.
		h.frames(5 * 60 + 2);
		assertFalse(effect.showeffect || ((Image[]) GameHarness.field(effect, "gem"))[0].isVisible());

		h.tap(gateCell(h).touch);
		assertEquals(8, h.var.destinationmode);
		assertNotEquals(0, h.var.sector.exittimer);
	}
}
