/*
 * Holds the shared, mutable state for one puzzle match: animation timings, two player panels, 6 by
 * 6 image grids, selected cells, and hint, tutorial and AI timers. Other code reads and writes
 * these public fields directly.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PuzzleVars {
	
	
	/**
	 * Static and final, so one value for all instances, unlike the timing fields below, which each
	 * instance can change.
	 */
	public static final float soundoffset=0.85f;
	public float blocktime=0.25f;
	public float falltime=0.2975f;
	public float dropbouncetime=0.2975f;
	public float inplacetime=0.39f;
	public float blockmovetime=0.1f;
	public float blockinplacetime=0.3f;
	public CoordSelect tutbadsound;
	/**
	 * Two slots, the same count as panellayer.
	 */
	public PlayerPanel panel[]=new PlayerPanel[2];
	public PuzzleBoard board;
	public Image firstselected=new Image();
	public int blocksizediff;
	public Image grid;
	public CoordSelect first,second;
	public CoordSelect soundfirst;
	public boolean showinghints;
	public CoordSelect hintcoords;
	public long hinttimer;
	public long aiwaitfirst;
	public FogEffect fog;
	public long tuttimer;
	public int oldplayer;
	public int movestep;
	public boolean moving;
	public boolean startmove;
	public TutorialClass tutorial;
	public int tutorialstep;
	public TextureRegion blocktexture[]=new TextureRegion[5];
	/**
	 * The three grids share one 6 by 6 shape, so a row and column index valid in one is valid in
	 * all three.
	 */
	public Image checkers[][]=new Image[6][6];
	public Image active[][]=new Image[6][6];
	public Image mover[][]=new Image[6][6];
	public int enemytype;
	/**
	 * Both arrays hold six entries, so one index addresses both.
	 */
	public boolean matchsound[]=new boolean[6];
	public String matchstring[]=new String[6];
	public int player;
	public int turns;
	public String playerstring[];
	public boolean tookturn;
	public Group blocklayer,movelayer;
	public boolean dropping;
	public Group panellayer[]=new Group[2];
	/**
	 * Only playerstring is filled here, with five entries; fields without initializers keep Java
	 * defaults of null, zero or false.
	 */
	public PuzzleVars(int gametype)
	{
		playerstring=new String[5];
		playerstring[0]="alien1";
		playerstring[1]="alien2";
		playerstring[2]="alien3";
		playerstring[3]="alien4";
		playerstring[4]="alien5";
	
		
	}

}
