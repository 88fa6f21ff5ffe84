/*
 * Builds a menu button from a background image, a stroked label centered on it and an invisible
 * touch image the same size laid over both, inside a group added to the given parent. Presses
 * arrive two ways: the touch listener sets touchd and touchu, and touched() otherwise polls the
 * game cursor through checkCursor. While pressed the button is darkened by colorfx and shrunk
 * about its center; showUp restores the saved colors and scale. touched() returns true once per
 * completed press and clears the flags it used.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MenuOption {	
	public Image background;
	public StrokeLabel label;
	public Image touch;
	/**
	 * Set by the listener; touched() clears both only once both are true.
	 */
	public boolean touchd = false;
	public boolean touchu = false;
	public int fontfix;
	private Group group;
	/**
	 * scalex and scaley give the pressed scale (0.95 by default); colorfx is the pressed
	 * brightness factor (0.8).
	 */
	private float scalex, scaley, colorfx;
	public boolean docoloreffect = true;
	public boolean doscaleeffect = true;
	private GameCursor cursor;
	public float r, g, b, a;
	public float sr, sg, sb, sa;
	/**
	 * True between showDown and showUp, so saved colors are restored only after being captured.
	 */
	private boolean showingdown;
	
	public MenuOption(TextureRegion actort, String text, TextureAtlas fontatlas, TextureRegion toucht, Group mgroup, GameCursor mcursor) {
		group = new Group();
		mgroup.addActor(group);
		background = new Image(actort);
		background.setVisible(false);
		group.addActor(background);
		label = new StrokeLabel(text, fontatlas, group);
		label.setVisible(false);
		touch = new Image(toucht);
		touch.setVisible(false);

		// Sized to the background only here; setX and setY move it but never resize it. Zero alpha
		// hides it from view without stopping hits.
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		touch.setColor(0, 0, 0, 0);
		
		group.addActor(touch);

		SetupTouch();
		fontfix = 0;		
		setEffectScale(0.95f, 0.95f);
		setColorEffect(0.8f);
		cursor = mcursor;
		showingdown = false;
	}
	
	public void setEffectScale(float sx, float sy) {
		scalex = sx;
		scaley = sy;		
	}
	
	public void setColorEffect(float sc) {
		colorfx = sc;
	}
	
	public void setText(String ntext, TextureAtlas nfontatlas) {
		label.setText(ntext, nfontatlas, group);
	}
	
	public void SetupTouch() {
		touch.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				touchd = true;
				if (!touchu) {
					showDown();
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				touchu = true;
				if (touchd) {					
					showUp();
				}
			}			
		});
	}
	
	/**
	 * Example: label color (1, 0.5, 0, 1) with colorfx 0.8 becomes (0.8, 0.4, 0, 1); alpha is
	 * kept.
	 */
	private void showDown() {
		if (docoloreffect) {
			r = label.r;
			g = label.g;
			b = label.b;
			a = label.a;
			sr = label.sr;
			sg = label.sg;
			sb = label.sb;
			sa = label.sa;			
			background.setColor(colorfx, colorfx, colorfx, 1);
			label.setColor(r * colorfx, g * colorfx, b * colorfx, a);
			label.setStrokeColor(sr * colorfx, sg * colorfx, sb * colorfx, sa);
		}
		if (doscaleeffect) {
			// Scaling about the touch image's center shrinks the button in place rather than
			// toward the group's corner.
			group.setOrigin(touch.getX() + touch.getWidth() / 2, touch.getY() + touch.getHeight() / 2);
			group.setScale(scalex, scaley);
		}
		showingdown = true;
	}
	
	private void showUp() {
		if (docoloreffect && showingdown) {
			background.setColor(1, 1, 1, 1);
			label.setColor(r, g, b, a);
			label.setStrokeColor(sr, sg, sb, sa);
		}
		if (doscaleeffect) {
			group.setOrigin(touch.getX() + touch.getWidth() / 2, touch.getY() + touch.getHeight() / 2);
			group.setScale(1, 1);
		}
		showingdown = false;
	}
	
	public void setZIndex(int zindex) {
		background.setZIndex(zindex);
		label.setZIndex(zindex + 1);
		// Touch sits 3 indices per label character plus 2 above zindex, e.g. zindex 5 with "PLAY"
		// gives label 6 and touch 19.
		touch.setZIndex(zindex + 1 + label.getText().length() * 3 + 1);
	}
	
	public void setVisible(boolean seeit) {
		background.setVisible(seeit);
		label.setVisible(seeit);
		touch.setVisible(seeit);
	}
	
	
	public void setX(int x) {
		background.setX(x);
		// Centers the label, e.g. x 100, background 200 wide and label 120 gives label x 140; setY
		// centers vertically, then lowers by fontfix.
		label.setX(x + (background.getWidth() - label.getWidth())/2);
		touch.setX(x);
	}
	
	public void setY(int y) {
		background.setY(y);
		label.setY(y + (background.getHeight() - label.getHeight())/2 - fontfix);
		touch.setY(y);
	}
	
	public int getWidth() {
		return (int)background.getWidth();
	}
	
	public int getHeight() {
		return (int)background.getHeight();
	}	

	public boolean touching() {
		return touchd;
	}
	
	public boolean touched() {
		boolean z = false;
		if (touchd && touchu) {
			touchd = false;
			touchu = false;
			z = true;
		} else if (touch.isVisible()) {
			z = checkCursor();
		}		
		return z;
	}
	
	/**
	 * Acts only while the cursor is down: over the button a cursor release ends the press, clears
	 * both cursor flags and reports true; still held, it shows the pressed look once; moved away
	 * while pressed, the look is restored.
	 */
	private boolean checkCursor() {
		boolean z = false;
		if (cursor != null) {
			if (cursor.touchd) {
				if (cursor.isOver(touch)) {
					if (cursor.touchu) {
						showUp();
						cursor.touchu = false;
						cursor.touchd = false;
						z = true;
					} else if (!showingdown) {
						showDown();
					}
				} else if (showingdown && touch.isVisible()) {
					showUp();
				}
			}
		}
		return z;	
	}
	
	public int getX() {
		return (int)background.getX();
	}
	
	public int getY() {
		return (int)background.getY();
	}
}
