package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Rains copies of the gem just won over the victory screen: each drop falls spinning from above
 * the top edge to below the bottom edge, and falls again until hideAll.
 */
public class GemRainEffect {

	private static final int numdrops=16;
	private Group rain;
	private Image[] drop = new Image[numdrops];
	private TextureAtlas atlas;
	private SharedFiles file;
	private int width, height;

	public GemRainEffect(int w, int h, Group group, TextureAtlas matlas, SharedFiles mfile) {
		width=w;
		height=h;
		atlas=matlas;
		file=mfile;
		rain=new Group();
		group.addActor(rain);
		for (int di=0;di<numdrops;di++) {
			drop[di]=new Image(atlas.findRegion("gem1"));
			drop[di].setOrigin(drop[di].getWidth()/2, drop[di].getHeight()/2);
			drop[di].setVisible(false);
			rain.addActor(drop[di]);
		}
		rain.setVisible(false);
	}

	/**
	 * Shows the puzzle atlas region of that name, gem1..gem4, on every drop.
	 */
	public void setGem(String name) {
		TextureRegionDrawable gem=new TextureRegionDrawable(atlas.findRegion(name));
		for (int di=0;di<numdrops;di++) {
			drop[di].setDrawable(gem);
			// Regions may differ in size, so the size and the centre origin are reset and the spin
			// stays round the new gem's centre.
			drop[di].setSize(gem.getMinWidth(), gem.getMinHeight());
			drop[di].setOrigin(drop[di].getWidth()/2, drop[di].getHeight()/2);
		}
	}

	/**
	 * Starts a new fall only for the drops that have landed, so it can be called every frame.
	 * Drops start at random heights above the screen, so they arrive one after another.
	 */
	public void action() {
		rain.setVisible(true);
		for (int di=0;di<numdrops;di++) {
			if (drop[di].getActions().size==0) {
				// A fall lasts 1.5 to 3 seconds.
				float t=1.5f+file.var.truerandom.nextFloat()*1.5f;
				// x lies in 0..width-drop width-1, so the width must exceed a drop's width for
				// nextInt.
				float x=file.var.truerandom.nextInt((int) (width-drop[di].getWidth()));
				// The start height runs from height to height*1.5, which staggers the arrivals;
				// height must be at least 2.
				drop[di].setPosition(x, height+file.var.truerandom.nextInt(height/2));
				drop[di].setScale(0.5f+file.var.truerandom.nextFloat()/2);
				drop[di].setVisible(true);
				// Each drop ends one drop height below zero, fully off the bottom edge; pow2In
				// makes it speed up as it falls.
				drop[di].addAction(Actions.parallel(
						Actions.moveTo(x, -drop[di].getHeight(), t, Interpolation.pow2In),
						Actions.rotateBy(file.var.truerandom.nextBoolean() ? 360 : -360, t)));
			}
		}
	}

	public void hideAll() {
		rain.setVisible(false);
		for (int di=0;di<numdrops;di++) {
			// With its actions cleared, every drop starts afresh on the next action call.
			drop[di].clearActions();
			drop[di].setVisible(false);
		}
	}
}
