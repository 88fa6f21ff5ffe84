package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GemCoinEffect {
	public boolean showeffect;

	public GemCoinEffect(SharedFiles file, Group group, float width, float height) {
	}

	public void prepEffect(float x, float y, int size, float time) {
	}

	public void action() {
	}

	public void hideAll() {
	}
}
