package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The toll popup of a locked gate: an open book with the gate text, the four crystals, the
 * crystals held against the toll and the unlock button. The toll is level+1 crystals of any
 * colours. All actors sit in one group at (0,0), so their positions are stage coordinates once
 * the pop has ended.
 */
public class GatePopup {
	public MenuOption open;
	public Image[] book = new Image[2];
	private SharedVariables var;
	private SharedFiles file;
	private Group popgroup;
	private MultiShadowLabel descr;
	private Image[] gemimage = new Image[SharedVariables.numgems];
	private StrokeLabel tolllabel;
	private Color fontcolor, strokecolor, descfontcolor;
	private int toll;

	public GatePopup(SharedVariables mvar, SharedFiles mfile, Group mgroup) {
		var = mvar;
		file = mfile;
		popgroup = new Group();
		mgroup.addActor(popgroup);

		fontcolor = new Color(255 / 255.0f, 121 / 255.0f, 0 / 255.0f, 1f);
		strokecolor = new Color(0, 0, 0, 1f);
		descfontcolor = new Color(31 / 255.0f, 200 / 255.0f, 255 / 255.0f, 1f);

		// The two pages are centred on the screen as one spread.
		book[0] = new Image(file.menuatlas.findRegion("bookleft"));
		book[1] = new Image(file.menuatlas.findRegion("bookright"));
		// Example: a 1280-wide screen with 400-wide pages gives bx 240, and the right page starts
		// at 640.
		int bx = (int) ((var.width - book[0].getWidth() * 2) / 2);
		int by = (int) ((var.height - book[0].getHeight()) / 2);
		book[0].setX(bx);
		book[0].setY(by);
		book[1].setX(bx + book[0].getWidth());
		book[1].setY(by);
		for (int bi = 0; bi < 2; bi++) {
			book[bi].setVisible(false);
			popgroup.addActor(book[bi]);
		}
		float bw = book[0].getWidth(), bh = book[0].getHeight();

		// The text starts 27% into the left page and wraps at 1.45 page widths, so it runs onto
		// the right page.
		int descrx = (int) (bx + bw * 0.27f);
		descr = new MultiShadowLabel(var.lang.gatetext, file.descrfontatlas, popgroup, (int) (bw * 1.45f));
		descr.setVisible(false);
		descr.setX(descrx);
		descr.setY((int) (by + bh * 0.78f));
		descr.setColor(descfontcolor.r, descfontcolor.g, descfontcolor.b, descfontcolor.a);
		descr.setShadeColor(descfontcolor.r / 4f, descfontcolor.g / 4f, descfontcolor.b / 4f, descfontcolor.a);

		// Any colour pays, so all four crystals are shown in a row, as in the inventory.
		int gemstep = (int) (bw * 1.6f / 4f);
		for (int gi = 0; gi < SharedVariables.numgems; gi++) {
			gemimage[gi] = new Image(file.puzzleatlas.findRegion("gem" + (gi + 1)));
			gemimage[gi].setVisible(false);
			// With 400-wide pages the step is 160 pixels, so the four crystals span 640 pixels
			// from descrx.
			gemimage[gi].setX(descrx + gemstep * gi);
			gemimage[gi].setY((int) (by + bh * 0.45f));
			popgroup.addActor(gemimage[gi]);
		}

		tolllabel = new StrokeLabel("0/0", file.menufontatlas, popgroup);
		tolllabel.setVisible(false);

		open = new MenuOption(file.menuatlas.findRegion("gmainmenubg"), var.lang.unlock,
				file.menufontatlas, file.whitet, popgroup, var.cursor);
		open.setX((int) ((var.width - open.getWidth()) / 2));
		open.setY((int) (by + bh * 0.08f));
		open.setVisible(false);
		open.label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		open.label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
	}

	/**
	 * The toll is the same for every gate of a sector, so the key (row*10+column) does not change
	 * it.
	 */
	public void setToll(int key) {
		// Example: level 2 gives a toll of 3. It must be set before draw, haveToll and payToll,
		// which all read it.
		toll = var.getLevel() + 1;
	}

	/**
	 * Shows the popup with the crystals held against the toll, e.g. "2/3" for two crystals held
	 * and a toll of three.
	 */
	public void draw() {
		// setText rebuilds the letters, so colour and stroke are set again after it, and the label
		// is centred only once its new width is known.
		tolllabel.setText(heldGems() + "/" + toll, file.menufontatlas, popgroup);
		tolllabel.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		tolllabel.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		tolllabel.setX((int) ((var.width - tolllabel.getWidth()) / 2));
		tolllabel.setY((int) (book[0].getY() + book[0].getHeight() * 0.3f));
		showActors(true);
	}

	/**
	 * Grows the popup from popupscaleinitial to full size around the screen centre.
	 */
	public void pop() {
		file.playSound("popup");
		// Cleared first so a second pop restarts from the small scale instead of adding a second
		// scale action.
		popgroup.clearActions();
		// Scaling round the screen centre keeps the centred book in place as it grows.
		popgroup.setOrigin(var.width / 2f, var.height / 2f);
		popgroup.setScale(SharedVariables.popupscaleinitial);
		popgroup.addAction(Actions.scaleTo(1, 1, SharedVariables.popuptime, Interpolation.elasticOut));
	}

	/**
	 * True when the stage point lies on the two book pages.
	 */
	public boolean isInside(int x, int y) {
		// Edges count as inside. Only the left page's y and height are read, so both pages are
		// taken to share one height.
		return x >= book[0].getX() && x <= book[1].getX() + book[1].getWidth() &&
				y >= book[0].getY() && y <= book[0].getY() + book[0].getHeight();
	}

	/**
	 * Crystals of every colour count towards the toll.
	 */
	public boolean haveToll() {
		return heldGems() >= toll;
	}

	/**
	 * Takes the toll colour by colour, starting with the first, and counts the gate for the gates
	 * missions.
	 */
	public void payToll() {
		// Example: a toll of 3 with held counts {1,0,4,0} takes 1 of colour 0 and 2 of colour 2.
		// If fewer are held than the toll, every crystal held is taken.
		int left = toll;
		for (int gi = 0; gi < SharedVariables.numgems && left > 0; gi++) {
			int take = Math.min(left, var.gems[gi]);
			var.removeGems(take, gi);
			left -= take;
		}
		var.missions.gateUnlocked();
	}

	private int heldGems() {
		int held = 0;
		for (int gi = 0; gi < SharedVariables.numgems; gi++)
			held += var.gems[gi];
		return held;
	}

	private void showActors(boolean seeme) {
		book[0].setVisible(seeme);
		book[1].setVisible(seeme);
		descr.setVisible(seeme);
		for (int gi = 0; gi < SharedVariables.numgems; gi++)
			gemimage[gi].setVisible(seeme);
		tolllabel.setVisible(seeme);
		open.setVisible(seeme);
	}

	public void hideAll() {
		popgroup.clearActions();
		// Back to full scale, so an interrupted pop leaves the actors at their stage positions.
		popgroup.setScale(1);
		showActors(false);
	}
}
