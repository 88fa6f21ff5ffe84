/*
 * Holds an x/y pair and a set flag; copy overwrites all three from another instance.
 */
package com.nornetra.galaxy;

public class CoordSelect {
	public int x,y;
	public boolean set;
	
	public CoordSelect(int mx, int my, boolean mset) {
		x=mx;
		y=my;
		set=mset;
	}
	public void copy(CoordSelect s) {
		x=s.x;
		y=s.y;
		set=s.set;
	}
}
