package com.nornetra.galaxy;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector3;

/**
 * Turns controller events into cursor movement and presses.
 */
public class GameController {

	private GameCursor cursor;
	/**
	 * Once set by a controller match, the codes from setConfig are ignored.
	 */
	private boolean autodetect;  // specific for PS3, OUYA, Amazon Fire TV, etc.
	private String controllerid;
	private int buttoncode;
	private int backbuttoncode;
	private int backbuttoncodeftv;  // extra back button code for the Amazon Fire controller
	private int horaxis;
	private int veraxis;
	private int stickhoraxis;
	private int stickveraxis;
	private boolean ouyacontrols;
	private SharedVariables var; 
	
    public GameController(int ts,GameCursor mcursor, SharedVariables mvar) {
    	var=mvar;
    	cursor=mcursor;
		setupControllers();
	}

	public void setConfig(GameBuild config) {
		if (!autodetect) {
			buttoncode=config.buttoncode;
			backbuttoncode=config.backbuttoncode;
			horaxis=config.horaxis;
			veraxis=config.veraxis;
			stickhoraxis=config.stickhoraxis;
			stickveraxis=config.stickveraxis;
		}
	}
	
	private void setupControllers() {
		// With no pad connected the cursor is turned off; otherwise the first pad's name,
		// lowercased, picks the button layout.
		if (Controllers.getControllers().size==0) cursor.active=false;
		else {
			cursor.active=true;
			controllerid=null;
			for (Controller controller : Controllers.getControllers()) {
				if (controllerid==null) controllerid=controller.getName().toLowerCase();
			}
		}
		// Must run after controllerid is set, and before the listener can read the codes.
		autoDetect(); // to set the button/axis for specific controllers like the OUYA and PS3
		Controllers.addListener(new ControllerListener() {
			@Override
			public void connected(Controller controller) {
				if (Controllers.getControllers().size==0) cursor.active=false;
				else cursor.active=true;
			}

			@Override
			public void disconnected(Controller controller) {
				if (Controllers.getControllers().size==0) cursor.active=false;
				else cursor.active=true;
			}

			// OUYA buttons
			// 96 - O
			// 99 - U
			// 103 - Y
			// 97 - A
			// 82 - menu/power
			// Fire
			// 94 - B
			// 100 - X
			// 109 - select
			// 107 - start
			// XBOX controller:
			// 99 - X  used for menu system
			// 100 - Y  - used for info
			// 97 - A used to exit menu in FullScreen UI
			// 96 - B
			// 106 - start
			// 109 - select
			// 82 - home or 119?
			
			@Override
			public boolean buttonDown(Controller controller, int buttonIndex) {
				if (buttonIndex==buttoncode) cursor.centerDown();
				if (ouyacontrols) ouyaOnly(buttonIndex,true);
				return false;
			}

			@Override
			public boolean buttonUp(Controller controller, int buttonIndex) {
				if (buttonIndex==buttoncode) cursor.centerUp();
				// Either back code triggers back; 999 is the second code when none applies.
				if (buttonIndex==backbuttoncode || buttonIndex==backbuttoncodeftv) var.handleBackButton();
				if (ouyacontrols) ouyaOnly(buttonIndex,false);
				return false;
			}

			@Override
			public boolean axisMoved(Controller controller, int axisIndex,
					float value) {
				// the left stick can be an ON or OFF for movement, so we use it twice

				if (axisIndex==horaxis) {
					// The dpad axis reports exactly -1, 0 or 1, so it is tested for equality.
					if (value==0) {cursor.left=false;cursor.right=false;}
					else {
						if (value==1) cursor.right=true;
						if (value==-1) cursor.left=true;
					}
				}
				if (axisIndex==veraxis) {
					if (value==0) {cursor.up=false;cursor.down=false;}
					else {
						if (value==1) cursor.down=true;
						if (value==-1) cursor.up=true;
					}
				}
				if (axisIndex==stickhoraxis) {
					// A stick counts as pressed only past half travel; 0.3 leaves the cursor
					// still, 0.6 moves it.
					if (value<0.5f && value>-0.5f) {cursor.left=false;cursor.right=false;}
					else {
						if (value>0) cursor.right=true;
						if (value<0) cursor.left=true;
					}
				}
				if (axisIndex==stickveraxis) {
					if (value<0.5f && value>-0.5f) {cursor.up=false;cursor.down=false;}
					else {
						if (value>0) cursor.down=true;
						if (value<0) cursor.up=true;
					}
				}
				return false;
			}

			@Override
			public boolean povMoved(Controller controller, int povIndex,
					PovDirection value) {
				// Every move clears all four directions, then sets those of the new direction; centre
				// sets none.
				cursor.left=false;cursor.right=false;cursor.up=false;cursor.down=false;
				if (value==PovDirection.west) {
					cursor.left=true;
				}
				if (value==PovDirection.east) {
					cursor.right=true;
				}
				if (value==PovDirection.north) {
					cursor.up=true;
				}
				if (value==PovDirection.south) {
					cursor.down=true;
				}
				if (value==PovDirection.northWest) {
					cursor.left=true;cursor.up=true;
				}
				if (value==PovDirection.northEast) {
					cursor.right=true;cursor.up=true;
				}
				if (value==PovDirection.southWest) {
					cursor.left=true;cursor.down=true;
				}
				if (value==PovDirection.southEast) {
					cursor.right=true;cursor.down=true;
				}
				return false;
			}

			@Override
			public boolean xSliderMoved(Controller controller, int sliderIndex,
					boolean value) { return false;}

			@Override
			public boolean ySliderMoved(Controller controller, int sliderIndex,
					boolean value) { return false;}

			@Override
			public boolean accelerometerMoved(Controller controller,
					int accelerometerIndex, Vector3 value) { return false;}

			});
	}

	private void autoDetect() {
		ouyacontrols=false;
		backbuttoncodeftv=999;  // non-existant
		if (controllerid!=null) {
			if (controllerid.contains("ouya")) {
				autodetect=true;
				buttoncode=96;
				backbuttoncode=97;
				horaxis=6;
				veraxis=7;
				stickhoraxis=0;
				stickveraxis=1;
				if (Ouya.runningOnOuya) ouyacontrols=true;
			}
			if (controllerid.contains("playstation(r)3")) {
				autodetect=true;
				buttoncode=96;
				backbuttoncode=97;
				// 9999 matches no axis, so this pad steers only with the stick.
				horaxis=9999;
				veraxis=9999;
				stickhoraxis=0;  // left stick hor
				stickveraxis=1;  // left stick vert
			}
			if (controllerid.contains("amazon fire game controller")) {
				autodetect=true;
				buttoncode=96;
				backbuttoncode=97;
				backbuttoncodeftv=4; // second code treated as back
				horaxis=6;  // FireTV dpad hor
				veraxis=7;  // FireTV dpad vert
				stickhoraxis=0;  // FireTV left stick hor
				stickveraxis=1;  // FireTV left stick vert
			}
			
			if (controllerid.contains("idroid:con")) {
				System.out.println("found idroid");
				autodetect=true;
				buttoncode=189;
				backbuttoncode=190;
				horaxis=4;  // dpad hor
				veraxis=5;  // dpad vert
				stickhoraxis=0;  // left stick hor
				stickveraxis=1;  // left stick vert
			}
		}

		// Any other pad gets the Xbox-style codes; backbuttoncode keeps whatever value it had.
		if (!autodetect) {
			buttoncode=96;  // XBOX controller use same convention
			horaxis=6;  // XBOX controller
			veraxis=7;  // XBOX controller
			stickhoraxis=0;  // XBOX left stick hor
			stickveraxis=1;  // XBOX left stick vert
		}
		
	}
	
	/**
	 * Buttons 19 to 22 act as the dpad, holding a direction while down.
	 */
	public void ouyaOnly(int bindex, boolean bval) {
		switch (bindex) {
		// OUYA specific control
		case 19: cursor.up=bval;break;
		case 20: cursor.down=bval;break;
		case 21: cursor.left=bval;break;
		case 22: cursor.right=bval;break;
		}
	}

	
	
}
