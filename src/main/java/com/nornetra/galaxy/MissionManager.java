package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The two missions of the sector map: their icons in the column under the sound toggle, the popup
 * that shows a mission, the progress hooks called from the puzzles and gates, and their saving.
 * A slot of type MissionClass.none (999) is empty and has no image until it gets a mission.
 */
public class MissionManager {
	/**
	 * The slot index is part of the prefs keys and sets the icon's offset.
	 */
	public MissionClass[] mission = new MissionClass[2];
	public boolean popup;
	private SharedVariables var;
	private Group popupgroup;
	private Image panel;
	private StrokeLabel title;
	private MultiShadowLabel text;
	private int x, y, spacer, textwidth;

	/**
	 * Runs at the end of the SharedVariables constructor, before files, prefs and the stage
	 * exist, so it only makes the empty slots.
	 */
	public MissionManager(SharedVariables mvar) {
		var = mvar;
		for (int mi = 0; mi < mission.length; mi++) {
			mission[mi] = new MissionClass(var);
		}
	}

	public void setGroup(Group group) {
		for (int mi = 0; mi < mission.length; mi++) {
			mission[mi].setGroup(group);
		}
	}

	/**
	 * Builds the popup, hidden, in its own group on the given layer, so only that group is
	 * scaled when it pops in.
	 */
	public void setPopupLayer(Group group) {
		popupgroup = new Group();
		group.addActor(popupgroup);

		panel = new Image(var.file.puzzleatlas.findRegion("gameover"));
		panel.setVisible(false);
		panel.setX((int) ((var.width - panel.getWidth()) / 2));
		panel.setY((int) ((var.height - panel.getHeight()) / 2));
		popupgroup.addActor(panel);

		title = new StrokeLabel(var.lang.missionobjective, var.file.menufontatlas, popupgroup);
		title.setVisible(false);
		title.setColor(0f, 0.8431372549019608f, 0.9960784313725490f, 1);
		title.setStrokeColor(0.0039215686274509803921568627451f, 0.2980392156862745f, 0.4627450980392157f, 1);
		title.setX((var.width - title.getWidth()) / 2);
		title.setY((int) (panel.getY() + panel.getHeight() - var.cellsize * 1.4f));

		textwidth = (int) (panel.getWidth() * 0.8f);
		text = new MultiShadowLabel(" ", var.file.descrfontatlas, popupgroup, textwidth);
		text.setVisible(false);
	}

	/** Vertical distance between the two icons. */
	public void setSpacer(int mspacer) {
		spacer = mspacer;
	}

	/** Left x of the icon column. */
	public void setX(int mx) {
		x = mx;
	}

	/** y of the top icon; the second one sits one spacer below it. */
	public void setY(int my) {
		y = my;
	}

	public void draw() {
		for (int mi = 0; mi < mission.length; mi++) {
			if (mission[mi].type != MissionClass.none) {
				mission[mi].setX(x);
				// Slot 1 sits one spacer below slot 0.
				mission[mi].setY(y - mi * spacer);
				mission[mi].setVisible(true);
			} else {
				mission[mi].setVisible(false);
			}
		}
	}

	/**
	 * A touched icon opens its popup; while it is open, any tap or back closes it. Back is
	 * consumed so it does not also leave the map.
	 */
	public void check() {
		if (!popup) {
			for (int mi = 0; mi < mission.length; mi++) {
				// popup is tested again so one touch opens at most one popup, even if both icons
				// report a touch.
				if (!popup && mission[mi].type != MissionClass.none && mission[mi].touched()) {
					showPopup(mission[mi]);
				}
			}
		} else if (var.justTouched() || var.backbutton) {
			// Consumed so the same press that closes the popup does not also act on the map.
			var.backbutton = false;
			popup = false;
			showActors(false);
			// Closing the first mission's popup in the tutorial moves on to the gate lesson.
			if (var.sectortutorial && var.sectortutorialstep > GameLevels.tutorialmission && var.sectortutorialstep < GameLevels.tutorialgate) {
				var.sectortutorialstep = GameLevels.tutorialgate;
			}
		}
	}

	/**
	 * Shows objective, progress and reward. A complete mission is paid at once and its slot
	 * emptied; doNew refills it after the popup closes.
	 */
	private void showPopup(MissionClass m) {
		// Example: level 2 gives a reward of 300.
		int reward = 100 * (var.getLevel() + 1);
		// This array is indexed by target2, so the colour order is 0 blue, 1 green, 2 purple, 3
		// red.
		String[] colour = {var.lang.bluegemmission, var.lang.greengemmission, var.lang.purplegemmission, var.lang.redgemmission};
		String mtext = "";
		switch (m.type) {
			case MissionClass.gold: mtext = var.lang.goldmission; break;
			case MissionClass.gems: mtext = var.lang.gemsmission; break;
			case MissionClass.colorgems: mtext = colour[m.target2]; break;
			case MissionClass.gates: mtext = var.lang.unlockmission; break;
			case MissionClass.coords: mtext = var.lang.travelmission + " " + var.lang.sector + " " + m.target + "." + m.target2; break;
			case MissionClass.battles: mtext = var.lang.battlemission; break;
		}
		// The text is built from m.type before the slot is emptied below, so the switch above
		// still sees the old type.
		if (m.isComplete()) {
			mtext += "|" + var.lang.win;
			var.addGold(reward);
			var.completedmissions++;
			// Emptied here so the same mission cannot be paid a second time; draw then hides its
			// icon.
			m.type = MissionClass.none;
		} else if (m.type == MissionClass.coords) {
			// A travel mission shows the current sector instead of a count.
			mtext += "|" + var.lang.progress + ": " + var.lang.sector + " " + var.sectorx + "." + var.sectory;
		} else {
			mtext += "|" + var.lang.progress + ": " + m.count + "/" + m.target;
		}
		// The reward line is shown whether or not it was paid just now.
		mtext += "|" + var.lang.missionreward + ": " + reward;

		m.stopBounce();
		popup = true;
		var.file.playSound("popup");
		text.setText(mtext, var.file.descrfontatlas, popupgroup, textwidth);
		text.setColor(31 / 255f, 200 / 255f, 1f, 1f);
		text.setShadeColor(31 / 1020f, 200 / 1020f, 1 / 4f, 1f);
		text.setX((int) (panel.getX() + panel.getWidth() * 0.1f));
		text.setY((int) (title.getY() - title.getHeight() * 1.5f));
		showActors(true);

		// The origin is at the screen centre so the centred panel grows in place.
		popupgroup.setOrigin(var.width / 2, var.height / 2);
		popupgroup.setScale(SharedVariables.popupscaleinitial);
		popupgroup.clearActions();
		popupgroup.addAction(Actions.scaleTo(1, 1, SharedVariables.popuptime, Interpolation.elasticOut));
	}

	private void showActors(boolean seeme) {
		panel.setVisible(seeme);
		title.setVisible(seeme);
		text.setVisible(seeme);
	}

	/** Gives every empty slot a new mission of a random type. */
	public void doNew() {
		for (int mi = 0; mi < mission.length; mi++) {
			if (mission[mi].type == MissionClass.none) {
				// nextInt gives 0..lastmission-1, so lastmission itself is never drawn.
				mission[mi].createNew(var.truerandom.nextInt(MissionClass.lastmission));
			}
		}
	}

	public void hideAll() {
		for (int mi = 0; mi < mission.length; mi++) {
			mission[mi].setVisible(false);
		}
		popup = false;
		showActors(false);
	}

	/**
	 * On entering the map: a mission completed away from it, or a travel mission whose sector
	 * was just reached, starts to bounce.
	 */
	public void manageMissions() {
		for (int mi = 0; mi < mission.length; mi++) {
			if (mission[mi].type != MissionClass.none && mission[mi].isComplete()) {
				mission[mi].getAttention();
			}
		}
	}

	/**
	 * Adds to the count of every mission of the type (colour missions only for their colour,
	 * target2); a mission that becomes complete bounces.
	 */
	private void addCount(int mtype, int amount, int gemid) {
		for (int mi = 0; mi < mission.length; mi++) {
			// gemid is read only for colour missions.
			if (mission[mi].type == mtype && (mtype != MissionClass.colorgems || mission[mi].target2 == gemid)) {
				mission[mi].count += amount;
				if (mission[mi].isComplete()) {
					mission[mi].getAttention();
				}
			}
		}
	}

	public void laserBattleWon() {
		addCount(MissionClass.battles, 1, 0);
	}

	/** A gate paid in GatePopup.payToll. */
	public void gateUnlocked() {
		addCount(MissionClass.gates, 1, 0);
	}

	public void processGold(int amount) {
		addCount(MissionClass.gold, amount, 0);
	}

	/** Crystal missions count any colour, colour missions only their own. */
	public void processGems(int count, int gemid) {
		// Both calls run, so one crystal can count towards a crystal mission and a colour mission
		// at once.
		addCount(MissionClass.gems, count, gemid);
		addCount(MissionClass.colorgems, count, gemid);
	}

	public void saveMissions() {
		for (int mi = 0; mi < mission.length; mi++) {
			// Keys are mission0type, mission0target and so on; loadMissions reads the same names.
			var.prefs.putInteger("mission" + mi + "type", mission[mi].type);
			var.prefs.putInteger("mission" + mi + "target", mission[mi].target);
			var.prefs.putInteger("mission" + mi + "count", mission[mi].count);
			var.prefs.putInteger("mission" + mi + "target2", mission[mi].target2);
		}
	}

	/** forceMission sets the fields and builds the icon; an empty slot stays empty. */
	public void loadMissions() {
		for (int mi = 0; mi < mission.length; mi++) {
			int mtype = var.prefs.getInteger("mission" + mi + "type", MissionClass.none);
			// A slot saved as empty, or never saved, leaves the slot in memory as it is.
			if (mtype != MissionClass.none) {
				mission[mi].forceMission(mtype, var.prefs.getInteger("mission" + mi + "target", 0),
						var.prefs.getInteger("mission" + mi + "count", 0),
						var.prefs.getInteger("mission" + mi + "target2", 0));
			}
		}
	}
}
