package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GatePopup {
	public MenuOption open;
	public Image[] book = new Image[2];

	public GatePopup(SharedVariables var, SharedFiles file, Group group) {
	}

	public void setToll(int key) {
	}

	public void draw() {
	}

	public void pop() {
	}

	public boolean isInside(int x, int y) {
		return false;
	}

	public boolean haveToll() {
		return false;
	}

	public void payToll() {
	}

	public void hideAll() {
	}
}
