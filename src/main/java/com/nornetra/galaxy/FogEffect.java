/*
 * Lays a 4 by 4 grid of tinted fog images into a group of its own, added to the given parent, and
 * spins that group endlessly while it is shown. The constructor sizes the tiles from the screen
 * size held in the shared variables. setVisible starts or stops the spin.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FogEffect {
	private Image image[][];
	private static final int fogrow=4,fogcol=4;
	private Group foggroup;
	
	public FogEffect(SharedVariables var, Group group) {
		image=new Image[fogcol][fogrow];
		
		foggroup=new Group();
		group.addActor(foggroup);

		int fw=(int) Math.ceil(var.width/fogcol);
		// Tiles are 1.5 times the cell height, so the rows overlap vertically.
		int fh=(int) (Math.ceil(var.height/fogrow)*1.5);
		for (int fj = 0; fj < fogrow; fj++) {
			for (int fi = 0; fi < fogcol; fi++) {
				image[fi][fj]=new Image(var.file.puzzleatlas.findRegion("fog"));
				foggroup.addActor(image[fi][fj]);
				image[fi][fj].setWidth(fw);
				image[fi][fj].setHeight(fh);
				image[fi][fj].setX(fw* fi);
				image[fi][fj].setY(fh *fj);
				image[fi][fj].setZIndex(5);
				image[fi][fj].setColor(256/4080f,33/255f,58/255f,0.95f);
				image[fi][fj].setVisible(true);
			}
		}
		foggroup.setOrigin(var.width/2f,var.height/2f);
		foggroup.setVisible(false);
		// Scales about the screen centre by one plus the diagonal over the height. For 800 by 480
		// the diagonal is about 933, so the scale is about 2.94.
		float base=(float) Math.sqrt((var.width/2f)*(var.width/2f)+(var.height/2f)*(var.height/2f)+1)*2;
		base=1+base/var.height;
		foggroup.setScale(base, base);
	}

	void setVisible(boolean seeme) {
		if (!seeme) {
			foggroup.setVisible(false);
			foggroup.clearActions();
		} else {
			foggroup.setVisible(true);
			// The spin is added only when no action is running, so repeated show calls never stack
			// rotations. Hiding clears it, so the next show starts again from 0 degrees.
			if (foggroup.getActions().size == 0) {
				foggroup.setRotation(0f);
				foggroup.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.rotateTo(360f, 15f), Actions.rotateTo(0f, 0f))));
			}
		}
	}
	
}
