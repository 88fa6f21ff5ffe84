/*
 * Turns a device id into a per-platform setup: which services and features are on, the starter
 * coins, the preferences name and the controller button and axis codes. The constructor sets the
 * defaults first. The switch then overrides only the fields in which a device differs, so an
 * unknown id keeps every default.
 */
package com.nornetra.galaxy;

public class GameBuild {
	public static final int PC=0;
	public static final int genericAndroid=1;
	public static final int fireTV=2;  // for amazon when supporting gaming on fire tv
	public static final int OUYAdevice=3;
	public static final int AmazonDevice=4;
	public static final int SamsungDevice=5;
	public static final int NookDevice=6;

	public static final int debugdevice=99;
	
	public String preferencesname;
	public int mydevice;
	
	public boolean googleplus;
	public boolean gamecircle;
	public boolean moregames;
	public boolean forcecursor;
	public boolean overscan;
	public boolean ads;
	
	public int startercoins;
	
	// controller configuration
	public int buttoncode;
	public int backbuttoncode;
	public int horaxis;
	public int veraxis;
	public int stickhoraxis;
	public int stickveraxis;
	
	public GameBuild(int ldevice) {
		preferencesname="galaxy";
		mydevice=ldevice;
		googleplus=true;
		gamecircle=false;
		moregames=true;
		forcecursor=false;
		overscan=false;
		ads=true;
		
		startercoins=200;
		
		buttoncode=96;
		backbuttoncode=97;
		horaxis=6;
		veraxis=7;
		stickhoraxis=0;
		stickveraxis=1;
		
		// The defaults already equal the genericAndroid branch. That branch restates them, so a
		// generic Android build gets the same values as an unlisted id.
		switch (ldevice) {
		// PC is the only case with different controller codes: button 0 and back 1 in place of 96
		// and 97.
		case PC:
			buttoncode=0;
			backbuttoncode=1;
			horaxis=6;  // dpad hor
			veraxis=7;  // dpad vert
			stickhoraxis=0;  // left stick hor
			stickveraxis=1;  // left stick vert
			break;
		case genericAndroid:
			googleplus=true;
			gamecircle=false;
			moregames=true;
			forcecursor=false;
			overscan=false;
			ads=true;
			break;
		case NookDevice:
			googleplus=false;
			gamecircle=false;
			moregames=false;
			forcecursor=false;
			overscan=false;
			ads=false;
			break;
		case SamsungDevice:
			gamecircle=false;
			googleplus=true;
			moregames=true;
			forcecursor=false;
			overscan=false;
			ads=false;
			break;
		// Amazon leaves overscan at its false default, and OUYA below leaves gamecircle false.
		// Each ends with whatever the defaults set for the fields it skips.
		case AmazonDevice:
			googleplus=false;
			gamecircle=true;
			moregames=false;
			forcecursor=false;
			ads=false;
			break;
		case OUYAdevice:
			googleplus=false;
			moregames=false;
			forcecursor=true;
			overscan=true;
			ads=false;
			break;
		// fireTV restates the default controller codes, so these match every device except PC. It
		// ends with googleplus and ads off and gamecircle, forcecursor and overscan on.
		case fireTV:
			googleplus=false;
			gamecircle=true;
			moregames=false;
			forcecursor=true;
			overscan=true;
			ads=false;
			buttoncode=96;
			backbuttoncode=97;
			horaxis=6;  // FireTV dpad hor
			veraxis=7;  // FireTV dpad vert
			stickhoraxis=0;  // FireTV left stick hor
			stickveraxis=1;  // FireTV left stick vert
			break;
		case debugdevice:
			gamecircle=false;
			googleplus=false;
			moregames=true;
			forcecursor=false;
			overscan=false;
			ads=true;
			break;
		}
	}

}
