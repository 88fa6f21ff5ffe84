package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

public class GemRainEffect {

	public GemRainEffect(int width, int height, Group group, TextureAtlas atlas, SharedFiles file) {
	}

	public void setGem(String name) {
	}

	public void action() {
	}

	public void hideAll() {
	}
}
