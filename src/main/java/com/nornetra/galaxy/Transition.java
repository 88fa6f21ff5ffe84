/*
 * Animates a pair of door images that close over the screen before a scene change and open again
 * afterwards. LogicIn and LogicOut are called repeatedly: the first call with moving false starts
 * the slide, and later calls wait until the left layer's actions finish and then set var.leaving.
 * Init must run first to create the two layers on the game stage, and LogicIn must build the doors
 * before LogicOut can move or remove them.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Transition {

	private SharedVariables var;
	private SharedFiles file;

	private Image leftdoor;
	private Image rightdoor;
	private boolean moving;
	private int exitstep;
	private long doortimer;

	// Layers

	private Group layerleft;
	private Group layerright;

	public static final float slidetime = .75f;
	public static final float bouncetime = .4f;
	private static final float opentime = .75f;		// Time to open door
	/**
	 * Milliseconds, compared against System.currentTimeMillis(), unlike the other times here,
	 * which are seconds for scene2d actions.
	 */
	private static final float closedtime = 500;		// Time door is closed when going out

	public Transition()
	{
		leftdoor = null;
		rightdoor = null;
	}

	public void Init(SharedVariables lvar, SharedFiles lfile)
	{
		var = lvar;
		file = lfile;

		layerleft = new Group();
		var.gamestage.addActor(layerleft);
		layerright = new Group();
		var.gamestage.addActor(layerright);

		moving = false;
		exitstep = 0;
	}

	public void LogicIn()
	{
		if (!moving)
		{
			float ratio = (var.width/var.height)/1.6f;

			if (leftdoor == null)
			{
				leftdoor = new Image(file.menuatlas.findRegion("leftdoor"));
				leftdoor.setVisible(true);
				leftdoor.setX(0);
				leftdoor.setY(0);
				// Width is scaled to keep the region's proportions at full screen height, then
				// multiplied by ratio; a 200x1000 region at height 1080 with ratio 1 gives
				// ceil(216) = 216.
				int tempsize = (int)Math.ceil(leftdoor.getWidth() * var.height/leftdoor.getHeight() * ratio);
				leftdoor.setWidth(tempsize);					// Adjust proportions
				leftdoor.setHeight(var.height);
				layerleft.addActor(leftdoor);
			}
			if (rightdoor == null)
			{
				rightdoor = new Image(file.menuatlas.findRegion("rightdoor"));
				rightdoor.setVisible(true);
				rightdoor.setY(0);
				int tempsize = (int)Math.ceil(rightdoor.getWidth() * var.height/rightdoor.getHeight() * ratio);
				rightdoor.setWidth(tempsize);					// Adjust proportions
				rightdoor.setHeight(var.height);
				rightdoor.setX(var.width - rightdoor.getWidth());
				layerright.addActor(rightdoor);
			}

			// Each layer starts shifted by its door's width so the door is fully off screen,
			// slides in to a fifth of that width, then bounces to 0, where the doors meet.
			layerleft.setX(-leftdoor.getWidth());
			layerleft.setY(0);
			layerright.setX(rightdoor.getWidth());
			layerright.setY(0);

			file.playSound("doorclose");

			layerleft.addAction(Actions.sequence(   Actions.moveTo(-leftdoor.getWidth()/5f, 0, slidetime, Interpolation.pow2In),
					Actions.moveTo(0, 0, bouncetime, Interpolation.bounceOut)));

			layerright.addAction(Actions.sequence(  Actions.moveTo(rightdoor.getWidth()/5f, 0, slidetime, Interpolation.pow2In),
					Actions.moveTo(0, 0, bouncetime, Interpolation.bounceOut)));

			exitstep = 0;
			moving = true;
		}

		if (moving)
		// Moving is complete
		if (layerleft.getActions().size == 0)
		{
			// Step 0 becomes 1 once, when the doors finish closing; that records the timestamp and
			// clears file.donotload. The closed period ends after closedtime ms, but only once
			// gametrack is non-null, so the doors stay shut until that track exists.
			if (exitstep == 0)
			{
				exitstep = 1;
				doortimer = System.currentTimeMillis();
				file.donotload = false;
			}

			if (exitstep == 1)
			{
				if (System.currentTimeMillis() - doortimer > closedtime)
				{
					if (file.gametrack != null)
					{

						var.leaving = true;
						moving = false;
						exitstep = 0;

					}
				}
			}
		}

	}

	public void LogicOut()
	{
		if (!moving)
		{
			file.playSound("dooropen");

			layerleft.addAction(Actions.moveTo(-leftdoor.getWidth(), 0, opentime, Interpolation.exp5In));
			layerright.addAction(Actions.moveTo(rightdoor.getWidth(), 0, opentime, Interpolation.exp5In));
			moving = true;
		}

		if (moving)
		// Moving is complete
		if (layerleft.getActions().size == 0)
	    {	
			if (exitstep == 0)
			{
		    	// The doors are dropped so the next LogicIn builds fresh ones.
		    	leftdoor.remove();
		    	leftdoor = null;
		    	
		    	rightdoor.remove();
		    	rightdoor = null;
				
				exitstep = 0;
				
				var.leaving=true;
				moving = false;
			}
		}

	}
}
