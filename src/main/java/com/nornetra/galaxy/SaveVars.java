package com.nornetra.galaxy;

public class SaveVars
{
	/**
	 * The mission array starts out holding nulls. Both slots must be filled before fromGString,
	 * resolveConflict or printData dereference them.
	 */
	public SaveVars()
	{
		//need to init the actual objects
		for (int mi = 0; mi < 2; ++mi)
			mission[mi] = new MissionClass(null);
	}
	
	public void fromGString(String ginput) //fields are read in the same order toGString writes them
	{
		// The writer ends every field with '|'. split drops the trailing empty string, so the
		// array length equals the field count. A short or garbled string throws
		// ArrayIndexOutOfBounds, NumberFormatException or StringIndexOutOfBounds part way through,
		// leaving earlier fields already overwritten.
		String[] gsarray = ginput.split("\\|");
		int index = 0;
		
		//set up variables in order
		totalgold = Integer.parseInt(gsarray[index++]);
		// score is a long, so it is parsed with parseLong. Integer parsing would reject values
		// above Integer.MAX_VALUE.
		score = Long.parseLong(gsarray[index++]);
		//add gems
		for(int mi = 0; mi < SharedVariables.numgems; ++mi)
			gems[mi] = Integer.parseInt(gsarray[index++]);
		shipx = Integer.parseInt(gsarray[index++]);
		shipy = Integer.parseInt(gsarray[index++]);
		sectorx = Integer.parseInt(gsarray[index++]);
		sectory = Integer.parseInt(gsarray[index++]);
		// Booleans are stored inverted: '0' means true and '1' means false. This must match
		// toGString exactly, or every flag flips on each save and load round trip.
		if (gsarray[index++].charAt(0) == '0') gateup = true; else gateup = false;
		if (gsarray[index++].charAt(0) == '0') gatedown = true; else gatedown = false;
		if (gsarray[index++].charAt(0) == '0') gateleft = true; else gateleft = false;
		if (gsarray[index++].charAt(0) == '0') gateright = true; else gateright = false;
		healthlevel = Integer.parseInt(gsarray[index++]);
		shieldlevel = Integer.parseInt(gsarray[index++]);
		goldlevel = Integer.parseInt(gsarray[index++]);
		shroomlevel = Integer.parseInt(gsarray[index++]);
		minelevel = Integer.parseInt(gsarray[index++]);
		mininglevel = Integer.parseInt(gsarray[index++]);
		if (gsarray[index++].charAt(0) == '0') showads = true; else showads = false;
		if (gsarray[index++].charAt(0) == '0') battletutorial = true; else battletutorial = false;
		if (gsarray[index++].charAt(0) == '0') colortutorial = true; else colortutorial = false;
		if (gsarray[index++].charAt(0) == '0') racetutorial = true; else racetutorial = false;
		if (gsarray[index++].charAt(0) == '0') sectortutorial = true; else sectortutorial = false;
		sectortutorialstep = Integer.parseInt(gsarray[index++]);
		if (gsarray[index++].charAt(0) == '0') ouyapaid = true; else ouyapaid = false;
		ouyatimer = Integer.parseInt(gsarray[index++]);
		for (int mi = 0; mi < 2; ++mi)
		{
			MissionClass m = mission[mi];
			m.type = Integer.parseInt(gsarray[index++]);
			m.target = Integer.parseInt(gsarray[index++]);
			m.count = Integer.parseInt(gsarray[index++]);
			m.target2 = Integer.parseInt(gsarray[index++]);
		}
	}
	
	public String toGString()
	{
		// Field order here is the file format. Any field added or moved must be changed in
		// fromGString at the same index. completedmissions is never written, so it does not
		// survive a save and load.
		String gstring = new String();
		
		gstring += totalgold + "|";
		gstring += score + "|";
		for (int mi = 0; mi < SharedVariables.numgems; ++mi)
			gstring += gems[mi] + "|";
		gstring += shipx + "|" + shipy + "|" + sectorx + "|" + sectory + "|";
		if (gateup) gstring += "0|"; else gstring += "1|";
		if (gatedown) gstring += "0|"; else gstring += "1|";
		if (gateleft) gstring += "0|"; else gstring += "1|";
		if (gateright) gstring += "0|"; else gstring += "1|";
		gstring += healthlevel + "|" + shieldlevel + "|" + goldlevel + "|" + shroomlevel + "|" + minelevel + "|" + mininglevel + "|";
		if (showads) gstring += "0|"; else gstring += "1|";
		if (battletutorial) gstring += "0|"; else gstring += "1|";
		if (colortutorial) gstring += "0|"; else gstring += "1|";
		if (racetutorial) gstring += "0|"; else gstring += "1|";
		if (sectortutorial) gstring += "0|"; else gstring += "1|";
		gstring += sectortutorialstep + "|";
		if (ouyapaid) gstring += "0|"; else gstring += "1|";
		gstring += ouyatimer + "|";
		for (int mi = 0; mi < 2; ++mi)
		{
			gstring += mission[mi].type + "|";
			gstring += mission[mi].target + "|";
			gstring += mission[mi].count + "|";
			gstring += mission[mi].target2 + "|";
		}
		
		return gstring;
	}
	
	/**
	 * Merges two saves into this one, mostly by keeping the larger value. cloudGates also writes
	 * to other, so the argument is changed too. Positions are copied as a group so that ship and
	 * sector always stay consistent.
	 */
	public void resolveConflict(SaveVars other)
	{
		//go through each var and keep the highest one
		if (other.totalgold > totalgold) totalgold = other.totalgold;
		if (other.score > score) score = other.score;
		// completedmissions is merged here but is not part of the string format, so this only
		// matters for saves that are still in memory.
		if (other.completedmissions > completedmissions) completedmissions = other.completedmissions;
		for (int i = 0; i < SharedVariables.numgems; ++i)
			if (other.gems[i] > gems[i]) gems[i] = other.gems[i];
		if (other.healthlevel > healthlevel) healthlevel = other.healthlevel;
		if (other.shieldlevel > shieldlevel) shieldlevel = other.shieldlevel;
		if (other.goldlevel > goldlevel) goldlevel = other.goldlevel;
		if (other.shroomlevel > shroomlevel) shroomlevel = other.shroomlevel;
		if (other.minelevel > minelevel) minelevel = other.minelevel;
		if (other.mininglevel > mininglevel) mininglevel = other.mininglevel;
		//if the other save has turned off show ads, keep them off
		if (!other.showads) showads = false;
		//the same goes for tutorials, once the other save has turned it off, it will stay off
		if (!other.battletutorial) battletutorial = false;
		if (!other.colortutorial) colortutorial = false;
		if (!other.racetutorial) racetutorial = false;
		//if we are in the big galaxy tutorial sector, use the tutorial's position vars only, conflict resolution will deal with future progress
		if (!other.sectortutorial) 
		{ 
			sectortutorial = false;
			//also remove cloudgates if we are in the same sector
			if (other.sectorx == sectorx && other.sectory == sectory)
				cloudGates(other); //don't want to get locked in, so remove any gates that the other has set
		}
		else 
		{
			// While the other save is still in the sector tutorial, its step and position replace
			// ours, even if our own tutorial is finished.
			sectortutorialstep = other.sectortutorialstep;
			sectorx = other.sectorx;
			sectory = other.sectory;
			shipx = other.shipx;
			shipy = other.shipy;
			//we take over the other's sector, so remove cloudgates
			cloudGates(other); //don't want to get locked in, so remove any gates that the other has set
		}
		
		//otherwise, go to the other position, if it is higher in value
		int largest = sectorx;
		if (sectory > largest) largest = sectory;
		if (other.sectorx > largest || other.sectory > largest)
		{
			sectorx = other.sectorx;
			sectory = other.sectory;
			shipx = other.shipx;
			shipy = other.shipy;
			cloudGates(other); //don't want to get locked in, so remove any gates that the other has set
		}
		
		//if ouya is already paid, set it permanently
		if (other.ouyapaid) ouyapaid = true;
		//get the closest timer
		if (other.ouyatimer < ouyatimer) ouyatimer = other.ouyatimer;
		
		for (int i = 0; i < 2; ++i)
		{
			//if this mission is marked 999 and the other one is not, take the other one
			if (other.mission[i].type != MissionClass.none)
			{
				if (mission[i].type == MissionClass.none)
				{
					mission[i].type = other.mission[i].type;
					mission[i].target = other.mission[i].target;
					mission[i].count = other.mission[i].count;
					mission[i].target2 = other.mission[i].target2;
				}
			}
		}
	}
	
	/**
	 * Sets all four gate flags to true on both saves. This keeps the merged save from carrying
	 * gate flags that differ from either side.
	 */
	public void cloudGates(SaveVars other)
	{
		other.gateup = true;
		gateup = true;
		other.gatedown = true;
		gatedown = true;
		other.gateleft = true;
		gateleft = true;
		other.gateright = true;
		gateright = true;
	}
	
	public void printData()
	{
		System.out.println("totalgold : " + totalgold);
		System.out.println("score : " + score);
		System.out.println("completedmissions : " + completedmissions);
		for (int i = 0; i < SharedVariables.numgems; ++i)
			System.out.println("gem " + i + " : " + gems[i]);
		System.out.println("shipx : " + shipx);
		System.out.println("shipy : " + shipy);
		System.out.println("sectorx : " + sectorx);
		System.out.println("sectory : " + sectory);
		System.out.println("gateup : " + gateup);
		System.out.println("gatedown : " + gatedown);
		System.out.println("gateleft : " + gateleft);
		System.out.println("gateright : " + gateright);
		System.out.println("healthlevel : " + healthlevel);
		System.out.println("shieldlevel : " + shieldlevel);
		System.out.println("goldlevel : " + goldlevel);
		System.out.println("shroomlevel : " + shroomlevel);
		System.out.println("minelevel : " + minelevel);
		System.out.println("mininglevel : " + mininglevel);
		System.out.println("showads : " + showads);
		System.out.println("battletutorial : " + battletutorial);
		System.out.println("colortutorial : " + colortutorial);
		System.out.println("racetutorial : " + racetutorial);
		System.out.println("sectortutorial : " + sectortutorial);
		System.out.println("sectortutorialstep : " + sectortutorialstep);
		System.out.println("ouyapaid : " + ouyapaid);
		System.out.println("ouyatimer : " + ouyatimer);
		for (int mi = 0; mi < 2; ++mi)
		{
			System.out.println("mission " + mi + " type    \t: " + mission[mi].type);
			System.out.println("mission " + mi + " target  \t: " + mission[mi].target);
			System.out.println("mission " + mi + " count   \t: " + mission[mi].count);
			System.out.println("mission " + mi + " target2 \t: " + mission[mi].target2);
		}
	}
	
	//keep track of total gold collected
	int totalgold;
	//keep track of score
	long score;
	//number of completed missions
	int completedmissions;
	//store the number of each color gem
	public int gems[] = new int[SharedVariables.numgems];
	//coordinates of our ship and sector
	int shipx, shipy, sectorx, sectory;
	//gates left or have we broken them down?
	boolean gateup, gatedown, gateleft, gateright;
	//upgrade levels
	int healthlevel, shieldlevel, goldlevel, shroomlevel, minelevel, mininglevel;
	boolean showads, battletutorial, colortutorial, racetutorial, sectortutorial;
	int sectortutorialstep;
	boolean ouyapaid;
	int ouyatimer;
	MissionClass[] mission = new MissionClass[2];
}
