package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;

public class SectorClass {
	public LevelClass[][] level = new LevelClass[3][5];
	public boolean[] rotations = new boolean[6];
	public long exittimer;
	public int oldangle;
	public boolean revertangle;

	public SectorClass(SharedVariables var, SharedFiles file, Group group) {
	}

	public void loadSector() {
	}

	public void getImages() {
	}

	public void getRotations() {
	}

	public void setPositions() {
	}

	public void setVisible(boolean seeit) {
	}
}
