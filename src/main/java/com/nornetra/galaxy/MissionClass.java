/*
 * Holds one mission, a type code with a target, an optional second target and a progress count,
 * plus the pulsing image that shows it. createNew rolls a target scaled by var.getLevel(),
 * forceMission sets saved values, and firstMission sets a fixed coordinate goal; each picks atlas
 * region "mission"+type, with "-"+target2 for color gems, and reuses or builds the image.
 * isComplete compares count with target, or for coords the target with the current sector.
 * setGroup must come before the first of those three calls, since the group is read only when the
 * image is first built.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MissionClass {

	private Group group;
	private TouchImage image;

	private SharedVariables var;

	/**
	 * One of the constants below; none (999) matches no case in isComplete, so such a mission is
	 * never complete.
	 */
	int type;
	static final int gold = 0;
	static final int gems = 1;
	static final int colorgems = 2;
	static final int battles = 5;
	static final int gates = 3;
	static final int coords = 4;
	static final int none = 999;
	static final int lastmission = 6;
	
	/**
	 * Required count, or sector x for coords; target2 is the gem color for colorgems or sector y
	 * for coords.
	 */
	int target;
	int target2;
	int count;
	
	public MissionClass(SharedVariables mvar) {
		var = mvar;
		type = none;
	}
	
	public void clearTouch() {
		image.touchd = false;
		image.touchu = false;
	}
	
	/**
	 * Resets count to 0. Gold: below level 3 gives 100, 200 or 300; level 3 or 4 gives 100 to 600
	 * in hundreds; from level 5, 100 up to 100 + 100×(level/5), so level 20 allows 100 to 500.
	 */
	public void createNew(int mtype) {
		target = 0;
		count = 0;
		target2 = 0;
		type = mtype;
		switch (type) {
			case gold:
				int temp = var.getLevel();
				if (temp < 5) {
					if (temp < 3) {
						temp = 2;
					} else {
						temp = 5;						
					}
				} else {
					temp = temp/5;
				}
				target = (var.truerandom.nextInt(temp + 1) * 100) + 100;
				break;
			case gems:
 				// Gems: 4 to 7 below level 3, 4 to 9 at 3 or 4, then 4 up to 4 + level/5.
 				int temp2 = var.getLevel(); 				
 				if (temp2 < 5) {
 					if (temp2 < 3) {
 						temp2 = 3;
 					} else {
 						temp2 = 5;
 					}
 				} else {
 					temp2 = temp2/5;
 				}
 				
 				target = var.truerandom.nextInt(temp2 + 1) + 4;
				break;
			case colorgems:
 				// Color gems: 2 to 4 below level 3, 2 to 5 at 3 or 4, then 2 up to 2 + level/10;
 				// target2 is a color from 0 to numgems - 1.
 				int temp3 = var.getLevel();
 				if (temp3 < 5) {
 					if (temp3 < 3) {
 						temp3 = 2;
 					} else {
 						temp3 = 3;
 					}
 				} else {
 					temp3 = temp3/10;
 				}
				
 				target = var.truerandom.nextInt(temp3 + 1) + 2; //2 Mission Minimum
 				target2 = var.truerandom.nextInt(SharedVariables.numgems);
				break;
			case battles:
 				// Battles and gates both give 5 to 8 below level 5, then 5 up to 5 + level/10.
 				int temp4 = var.getLevel(); 				
 				if (temp4 < 5) {
 					temp4 = 3;
 				} else {
 					temp4 = temp4/10;
 				}
 				target = var.truerandom.nextInt(temp4 + 1) + 5;
				break;
			case gates:
 				int temp5 = var.getLevel(); 				
 				if (temp5 < 5) {
 					temp5 = 3;
 				} else {
 					temp5 = temp5/10;
 				}
 				target = var.truerandom.nextInt(temp5 + 1) + 5;
				break;
			case coords:
 				// Each axis moves 1 to max(level/20, 2) + 1 sectors, forward unless that passes
 				// the maximum, then backward; e.g. sectorx 9, maximum 10, offset 2 gives 11, so
 				// target 7.
 				int temp6 = var.getLevel();					
				temp6 = temp6/20;
				if (temp6 < 2) {
					temp6 = 2;
				}
				int temp7 = var.truerandom.nextInt(temp6 + 1) + 1;
				if (var.sectorx + temp7 > SharedVariables.sectormaxx) {
					target = var.sectorx - temp7;
				} else {
					target = var.sectorx + temp7;
				}
				temp7 = var.truerandom.nextInt(temp6 + 1) + 1;				
				if (var.sectory + temp7 > SharedVariables.sectormaxy) {
					target2 = var.sectory - temp7;
				} else {
					target2 = var.sectory + temp7;
				}
  				
				break;

		}
		
		String mstring;

		if (type != colorgems) {
			mstring = "mission" + type;
		} else {
			mstring = "mission" + type + "-" + target2;
		}
		
		if (image != null) {
			image.changeImage(var.file.menuatlas.findRegion(mstring));
		} else {
			image = new TouchImage(var.file.menuatlas.findRegion(mstring), var.file.whitet, group, var.cursor);
		}
		
		image.setVisible(false);
		image.setZIndex(5);
		
		// A fresh mission pulses unless an action is already running on the image.
		getAttention();		
		
	}
	
	public void stopBounce() {
		if (image != null) {
			image.background.clearActions();			
			image.background.setScale(1, 1);;
		}
	}
	
	public boolean hasAttention() {
		// True while any action runs, including the endless pulse, so it stays true until
		// stopBounce.
		return image.background.getActions().size != 0;		
	}
	
	public void getAttention() {
		// Skipping when an action runs keeps pulses from stacking; the image fades in over 0.4 s
		// while scaling about its center to 0.85 in 0.4 s and back in 0.8 s, forever.
		if (image.background.getActions().size == 0) {
			image.background.setOrigin(image.background.getWidth() / 2, image.background.getHeight() / 2);			
			image.background.setScale(1, 1);
			image.background.setColor(1, 1, 1, 0);
			image.background.addAction(Actions.parallel(Actions.fadeIn(0.4f), Actions.forever(Actions.sequence(Actions.scaleTo(0.85f, 0.85f, 0.4f, Interpolation.elasticIn), Actions.scaleTo(1, 1, 0.8f, Interpolation.elasticOut)))));
		}		
	}
	
	public void forceMission(int mtype, int mtarget, int mcount, int mtarget2) {
		type = mtype;
		target = mtarget;
		count = mcount;
		target2 = mtarget2;
		
		String mstring;

		if (type != colorgems) {
			mstring = "mission" + type;
		} else {
			mstring = "mission" + type + "-" + target2;
		}
		
		if (image != null) {
			image.changeImage(var.file.menuatlas.findRegion(mstring));
		} else {
			image = new TouchImage(var.file.menuatlas.findRegion(mstring), var.file.whitet, group, var.cursor);
		}
		
		image.setVisible(false);
		image.setZIndex(5);	

		// A restored mission pulses only if already complete.
		if (isComplete()) {
			getAttention();
		}
		
	}
	
	/**
	 * Sets a coords goal of sector (0, 2) without resetting count or starting the pulse.
	 */
	public void firstMission() {
		
		//Initial Mission to Reach 0, 2
		type = coords;
		target = 0;
		target2 = 2;
		
		String mstring = "mission" + type;
		
		if (image != null) {
			image.changeImage(var.file.menuatlas.findRegion(mstring));
		} else {
			image = new TouchImage(var.file.menuatlas.findRegion(mstring), var.file.whitet, group, var.cursor);
		}
		
		image.setVisible(false);
		image.setZIndex(5);	
		
	}	
	
	public boolean touched() {		
		return image.touched();		
	}
	
	public void setVisible(boolean seeme) {
		if (image != null) {
			image.setVisible(seeme);
		}
	}
	
	public void setX(int x) {		
		image.setX(x);
	}
	
	public void setY(int y) {		
		image.setY(y);
	}
	
	public void setGroup(Group mgroup) {
		group = mgroup;
	}
	
	public int getX() {
		return image.getX();
	}
	
	public int getY() {
		return image.getY();
	}
	
	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}	
	
	public boolean isComplete() {
		
		boolean isdone = false;
		
		switch (type) {
			case gold:
				if (count >= target) {
					isdone = true;
				}
				break;
			case gems:
				if (count >= target) {
					isdone = true;
				}
				break;
			case colorgems:
				if (count >= target) {
					isdone = true;
				}
				break;
			case battles:
				if (count >= target) {
					isdone = true;
				}
				break;
			case gates:
				if (count >= target) {
					isdone = true;
				}
				break;
			case coords:
				// Coords missions ignore count and are complete only while var.sectorx and
				// var.sectory equal target and target2.
				if (target == var.sectorx && target2 == var.sectory) {
					isdone = true;
				}
				break;
		}		
		
		return isdone;
				
	}	
	
}
