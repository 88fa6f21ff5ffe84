package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A burst of crystals flying out from one point, spinning and fading; built hidden once, started
 * by prepEffect and polled through action while showeffect is set.
 */
public class GemCoinEffect {
	private static final int numsprites = 12;
	public boolean showeffect;
	private Group group;
	private Image[] gem = new Image[numsprites];
	private float height;
	private SharedFiles file;

	public GemCoinEffect(SharedFiles mfile, Group mgroup, float mwidth, float mheight) {
		file = mfile;
		height = mheight;
		group = new Group();
		// Only to be seen: the crystals take no touches from the map under them.
		group.setTouchable(Touchable.disabled);
		mgroup.addActor(group);
		// The four crystal colours take turns.
		for (int gi = 0; gi < numsprites; gi++) {
			gem[gi] = new Image(file.puzzleatlas.findRegion("gem" + (gi % SharedVariables.numgems + 1)));
			gem[gi].setVisible(false);
			group.addActor(gem[gi]);
		}
		showeffect = false;
	}

	/**
	 * Starts the burst centred on (x,y) with sprites size pixels wide. Each crystal flies outward
	 * at an even angle and fades out in the second half of time seconds.
	 */
	public void prepEffect(float x, float y, int size, float time) {
		for (int gi = 0; gi < numsprites; gi++) {
			// Cleared first so a restart mid-flight drops the old moves. Colour and rotation are
			// reset because the last burst's fade and spin remain on the image.
			gem[gi].clearActions();
			gem[gi].setSize(size, size);
			gem[gi].setOrigin(size / 2f, size / 2f);
			gem[gi].setPosition(x - size / 2f, y - size / 2f);
			gem[gi].setRotation(0);
			gem[gi].setColor(1, 1, 1, 1);
			gem[gi].setVisible(true);

			// Twelve sprites give one every 30 degrees.
			double angle = Math.PI * 2 * gi / numsprites;
			// The distance runs from height/4 to just under height/2, e.g. 200..399 for a height
			// of 800. The height must be at least 4, since nextInt needs a positive bound.
			float dist = height / 4f + file.var.truerandom.nextInt((int) (height / 4f));
			float tx = x - size / 2f + (float) Math.cos(angle) * dist;
			float ty = y - size / 2f + (float) Math.sin(angle) * dist;
			// Even sprites make two full turns one way, odd sprites two turns the other way.
			gem[gi].addAction(Actions.parallel(
					Actions.moveTo(tx, ty, time, Interpolation.pow2Out),
					Actions.rotateBy(360 * (gi % 2 == 0 ? 2 : -2), time),
					Actions.sequence(Actions.delay(time / 2f), Actions.fadeOut(time / 2f))));
		}
		showeffect = true;
	}

	/**
	 * Ends the effect once every crystal has finished its flight.
	 */
	public void action() {
		// Any sprite that still has an action keeps the effect running.
		for (int gi = 0; gi < numsprites; gi++)
			if (gem[gi].getActions().size != 0)
				return;
		hideAll();
	}

	public void hideAll() {
		for (int gi = 0; gi < numsprites; gi++) {
			gem[gi].clearActions();
			gem[gi].setVisible(false);
		}
		showeffect = false;
	}
}
