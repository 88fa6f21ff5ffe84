/*
 * Builds a translucent ship sprite with a flame image under it and plays a fly-by across the
 * screen. The ship and flame sit in an inner layer that spins on its own, nested in an outer group
 * that sweeps along a wide arc. action() starts a pass only when the outer group has no running
 * action. While a pass runs, the flame keeps pulsing in scale. hideAll() stops and hides both
 * groups.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShipEffect {

	/**
	 * Outer group that carries the long arc rotation and the start position of each pass.
	 */
	private Group hero;
	/**
	 * Inner layer holding ship and flame. It spins independently of the outer group's arc.
	 */
	private Group rotationlayer;
	private Image ship;
	private Image exhaust;
	public TextureAtlas fxatlas;
	private SharedVariables var;
	
	public ShipEffect(SharedVariables mvar, Group group) {
		
		Color trans = new Color(0.25f, 0.25f, 0.25f, 0.85f);
		Color extrans = new Color(0.20f, 0.20f, 0.20f, 0.65f);

		var = mvar;
		hero = new Group();
		group.addActor(hero);

		rotationlayer = new Group();
		group.addActor(rotationlayer);
		
		ship = new Image(mvar.file.puzzleatlas.findRegion("heroship"));
		ship.setZIndex(0);
		ship.setOrigin(ship.getWidth()/2,ship.getHeight()/2);
		ship.setX(0);
		ship.setY(0);
		ship.setVisible(true);
		ship.setColor(trans);
		rotationlayer.addActor(ship);

		exhaust = new Image(mvar.file.puzzleatlas.findRegion("heroshipflame"));
		exhaust.setZIndex(0);
		exhaust.setOrigin(exhaust.getWidth()/2, exhaust.getHeight()/2);
		// Centres the flame under the ship: with a ship 64 wide and a flame 16 wide, x = 32 - 8 =
		// 24.
		exhaust.setX((ship.getWidth()/2)-(exhaust.getWidth()/2));		
		exhaust.setY(0);
		// Lifts the ship by the flame height so the flame sits directly below it.
		ship.setY(exhaust.getHeight());
		// Moves the flame origin to its top centre, so scaling stretches it away from the ship.
		exhaust.setOrigin(exhaust.getWidth()/2, exhaust.getHeight());
		exhaust.setVisible(true);
		exhaust.setColor(extrans);
		rotationlayer.addActor(exhaust);
		rotationlayer.setVisible(false);

		// In scene2d, adding an actor that already has a parent first detaches it, so the layer
		// ends up only inside hero.
		hero.addActor(rotationlayer);
		hero.setVisible(false);
		
	}
	public void action() {
		// The outer group's single rotateTo lasts the whole effect time, so a new pass can begin
		// only after the last one has finished.
		if (hero.getActions().size==0) {

			var.file.playSound("raceflyby");
			float effecttime = 12.5f;

			// The start x is random in [0, width/2) and h is random in [0, height - ship width). h
			// feeds the pivot below.
			float w = (float)var.truerandom.nextInt((int)(var.width/2));
			float h = (float)var.truerandom.nextInt((int)(var.height-ship.getWidth()));
	
			hero.setVisible(true);
			hero.setX(w);
			// Starts the whole sprite, ship plus flame, just below the bottom edge.
			hero.setY(-ship.getHeight()-exhaust.getHeight());
			// Places the pivot one screen width to the right and lower by width minus h. Rotating
			// to -75 around it swings the sprite along a large arc.
			hero.setOrigin(var.width, -var.width+h);

			hero.clearActions();
			hero.setRotation(0);
			hero.addAction(Actions.rotateTo(-75,effecttime));
			
			// Final spin of the inner layer, a value in [45, 315) degrees.
			float r = (float)var.truerandom.nextInt(270)+45;
			rotationlayer.setVisible(true);
			rotationlayer.setRotation(var.truerandom.nextInt(20));
			rotationlayer.addAction(Actions.rotateTo(r, effecttime));


			exhaust.clearActions();
			exhaust.setScale(0.25f, 0.50f);
			// Each of the four scale steps lasts 12.5 / 4 = 3.125 s, so one pulse cycle spans the
			// whole pass. It repeats until the next action() clears it.
			exhaust.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1,1, effecttime/4f, Interpolation.pow2In),Actions.scaleTo(0.55f, 1.5f, effecttime/4f, Interpolation.pow2In),Actions.scaleTo(1.25f, 1f, effecttime/4f, Interpolation.pow2In),Actions.scaleTo(0.25f, 0.50f, effecttime/4f, Interpolation.pow2In))));

		}
	}
	
	
	public void hideAll() {
		hero.setVisible(false);
		hero.clearActions();
		rotationlayer.setVisible(false);
		rotationlayer.clearActions();
	}
	
}
