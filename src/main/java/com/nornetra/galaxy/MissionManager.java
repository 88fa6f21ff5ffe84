package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;

public class MissionManager {
	public MissionClass[] mission = new MissionClass[2];
	public boolean popup;
	private SharedVariables var;

	public MissionManager(SharedVariables var) {
		this.var = var;
		for (int mi = 0; mi < mission.length; mi++) {
			mission[mi] = new MissionClass(var);
		}
	}

	public void setGroup(Group group) {
		for (int mi = 0; mi < mission.length; mi++) {
			mission[mi].setGroup(group);
		}
	}

	public void setPopupLayer(Group group) {
	}

	public void setSpacer(int spacer) {
	}

	public void setX(int x) {
	}

	public void setY(int y) {
	}

	public void draw() {
	}

	public void check() {
	}

	public void doNew() {
	}

	public void hideAll() {
	}

	public void manageMissions() {
	}

	public void laserBattleWon() {
	}

	public void processGold(int amount) {
	}

	public void processGems(int count, int gemid) {
	}

	public void saveMissions() {
	}

	public void loadMissions() {
	}
}
