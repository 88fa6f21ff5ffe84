/*
 * Draws a string as one letter image per character from a font atlas. Each letter has a matching
 * "s-" stroke image behind it, and all letters are laid out left to right with their top edges
 * aligned. Parallel arrays hold letter actors, stroke actors and letter sizes, and every loop
 * walks them until the first null slot. setUpTouch adds an invisible image the size of the text
 * that turns the label into a button. Its listener, or a GameCursor, drives showDown/showUp press
 * effects, and touched() reports each completed press once. Colours set through
 * setColor/setStrokeColor are stored so the press effects and fadeIn can restore them.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StrokeLabel {

	/**
	 * Loops stop at the first null actor, which the arrays' one slot past maxchars keeps, so text
	 * of more than maxchars characters runs past the array end.
	 */
	public final static int maxchars = 128;
	/**
	 * Slot i holds the letter image for character i of the text. sactor holds the matching stroke
	 * image.
	 */
	private Image[] actor;
	private TextureRegion[] region;
	private Image[] sactor;
	private TextureRegion[] sregion;
	public float r;
	public float g;
	public float b;
	public float a;
	/**
	 * Multiplier applied to RGB while pressed. The default 0.70 turns a red of 1.0 into 0.7.
	 */
	private float colorfx;
	public float sr;
	public float sg;
	public float sb;
	public float sa;
	private float[] lx;
	private float[] ly;
	/**
	 * Letter image widths and heights measured in setText. Layout uses these letter sizes, never
	 * the stroke sizes.
	 */
	private float[] lw;
	private float[] lh;
	private String text;
	private float x;
	private float y;
	/**
	 * Gap added after every letter in setX, moveFadeScale and getWidth. It is zero from the
	 * constructor.
	 */
	private float kerf;
	
	/**
	 * Scale used while pressed. The default is 0.95.
	 */
	private float scalex;
	private float scaley;

	/**
	 * These flags only become true in setUpTouch, so a label without touch keeps its colour and
	 * scale in showUp/showDown.
	 */
	private boolean docoloreffect;
	private boolean doscaleeffect;
	
	private Image touch;
	/**
	 * The listener latches these; touched() clears them together once a full press is reported.
	 */
	private boolean touchd;
	private boolean touchu;
	
	// for keyboard and gamecontroller input
	private boolean showingdown;
	private GameCursor cursor;
	
	public StrokeLabel(String stext, TextureAtlas fontatlas, Group group) {

		actor = new Image[maxchars+1];
		region = new TextureRegion[maxchars+1];
		sactor = new Image[maxchars+1];
		sregion = new TextureRegion[maxchars+1];
		
		lx = new float[maxchars+1];
		ly = new float[maxchars+1];
		lw = new float[maxchars+1];
		lh = new float[maxchars+1];
		text = stext;
		x = 0;
		y = 0;
		// x, y and kerf are set before setText because setText lays the letters out at the stored
		// position.
		kerf = 0;
		for (int cwi=0; cwi < actor.length; cwi++) {
			lx[cwi] = 0;
			ly[cwi] = 0;
		}
		setText(text, fontatlas, group);
		setEffectScale(0.95f, 0.95f);
		setColorEffect(0.70f);
		
		showingdown = false;
		cursor = null;
		
	}
	
	public void setEffectScale(float sx, float sy) {
		scalex = sx;
		scaley = sy;
	}

	public void setColorEffect(float sc) {
		colorfx = sc;
	}
	
	/**
	 * Can be called again: any earlier touch image is removed so only one remains. The image takes
	 * the current text size, and later setText calls don't resize it. It stays hidden and fully
	 * transparent until setVisible(true).
	 */
	public void setUpTouch(TextureRegion touchregion, Group group, GameCursor mcursor) {
		cursor = mcursor;

		touchd = false;
		touchu = false;

		docoloreffect = true;
		doscaleeffect = true;
		// set up touch interface
		if (touch != null) {
			touch.remove();
		}
		touch = new Image(touchregion);
		touch.setWidth(this.getWidth());
		touch.setHeight(this.getHeight());
		touch.setVisible(false);
		touch.setColor(0,0, 0, 0);
		group.addActor(touch);
		touch.addListener( new InputListener(){
			// Returning true lets this listener receive the matching touchUp, as scene2d requires.
			public boolean touchDown(InputEvent event,float x,float y,int pointer,int button) {
				touchd = true;
				if (!touchu) {
					// if button hasn't been released yet
					// for quick clicks we skip the pressed image
					showDown();
				}
				return true;
			}
			public void touchUp(InputEvent event,float x,float y,int pointer,int button) {
				// The look is restored only if the down event was seen.
				touchu = true;
				if (touchd) {
					showUp();
				}
			}
		});

	}
		
	
	/**
	 * Restores the stored letter and stroke colours and scale 1. The origin is re-centred first so
	 * scaling happens around each letter's middle.
	 */
	public void showUp() {
		showingdown = false;
		int ci;
		if (docoloreffect) {
			for (ci = 0; actor[ci] != null; ci++) {
				actor[ci].setColor(r, g, b, a);					
				sactor[ci].setColor(sr, sg, sb, sa);					
			}
		}
		if (doscaleeffect) {
			for (ci = 0; actor[ci] != null; ci++) {
				actor[ci].setOrigin(actor[ci].getWidth()/2, actor[ci].getHeight()/2);					
				sactor[ci].setOrigin(sactor[ci].getWidth()/2, sactor[ci].getHeight()/2);					
				actor[ci].setScale(1f,1f);					
				sactor[ci].setScale(1f,1f);					
			}					
		}
		
	}
	

	/**
	 * Darkens RGB by colorfx but keeps alpha. For example r = 1, colorfx = 0.7 gives 0.7. Letters
	 * shrink to scalex/scaley around their centres.
	 */
	public void showDown() {
		// if not showing down put fonts in down state
		showingdown = true;
		int ci;
		if (docoloreffect) {
			for (ci = 0; actor[ci] != null; ci++) {
				actor[ci].setColor(r*colorfx, g*colorfx, b*colorfx, a);					
				sactor[ci].setColor(sr*colorfx, sg*colorfx, sb*colorfx, sa);					
			}
		}
		if (doscaleeffect) {
			for (ci = 0; actor[ci] != null; ci++) {
				actor[ci].setOrigin(actor[ci].getWidth()/2, actor[ci].getHeight()/2);					
				sactor[ci].setOrigin(sactor[ci].getWidth()/2, sactor[ci].getHeight()/2);					
				actor[ci].setScale(scalex,scaley);					
				sactor[ci].setScale(scalex,scaley);					
			}					
		}
	}
	
	/**
	 * Returns true once per completed press. The listener's latched press is checked first;
	 * otherwise, while the touch image is visible, the cursor is polled. It expects setUpTouch to
	 * have run, because it reads the touch image.
	 */
	public boolean touched() {
		
		boolean z = false;

		if (touchd && touchu) {
			// avoid multiple touch events
			touchd = false;
			touchu = false;
			z = true;
		} else {

			if (touch.isVisible()) {
			// if visible but not touched check cursor
				z = checkCursor();
			}
			
		}

		return z;

	}
	
	
	/**
	 * Replaces every letter and stroke image with new ones for stext, then re-applies the stored
	 * position.
	 */
	public void setText(String stext, TextureAtlas fontatlas, Group group) {
		text = stext;
		
		// Old letter actors are detached and dropped before new ones are made.
		for (int mi=0; mi < actor.length; mi++) {
			// Sizes are cleared across the whole array so getWidth/getHeight see only the new
			// letters.
			lw[mi] = 0;
			lh[mi] = 0;
			if (actor[mi] != null) {
				actor[mi].remove();
				sactor[mi].remove();
				actor[mi] = null;
				sactor[mi] = null;
			}
		}
		
		// Character codes are compared as numbers: 97–122 are a–z and 48–57 are digits, both kept
		// as-is. 65–90 (A–Z) get a "u" prefix, so 'A' looks up "uA". Punctuation and the listed
		// Latin-1 letters map to short names. Any other character keeps the empty name.
		for (int mi=0; mi < text.length(); mi++) {

			String imagefile = "";

			char letter = text.charAt(mi);

            if ((letter > 96 && letter < 123) 
    		|| (letter >  47 && letter < 58)) {
            	
            	// a-z then 0-9
            	imagefile = "" + letter;
            }
            if (letter > 64 && letter < 91) {
            	
            	// A - Z
            	imagefile = "u" + letter;
            }
            if (letter == 32) {
            	imagefile = "space";
            }
            if (letter == 58) {
            	imagefile = "colon";
            }
            if (letter == 46) {
            	imagefile = "dot";
            }
            if (letter == 45) {
            	imagefile = "dash";
            }
            if (letter == 63) {
            	imagefile = "qmark";
            }
            if (letter == 95) {
            	imagefile = "under";
            }
            if (letter == 35) {
            	imagefile = "pound";
            }
            if (letter == 33) {
            	imagefile = "excl";
            }
            if (letter == 43) {
            	imagefile = "plus";
            }
            if (letter == 45) {
            	imagefile = "dash";
            }
            if (letter == 37) {
            	imagefile = "perc";
            }
            if (letter == 44) {
            	imagefile = "comma";
            }
            if (letter == 39) {
            	imagefile = "apos";
            }
            if (letter == 36) {
            	imagefile = "dlr";
            }
            if (letter == 47) {
            	imagefile = "slash";
            }
            if (letter == 40) {
            	imagefile = "bo";
            }
            if (letter == 41) {
            	imagefile = "bc";
            }
            if (letter == 193) {
            	imagefile = "uaa";
            }
            if (letter == 225) {
            	imagefile = "aa";
            }
            if (letter == 224) {
            	imagefile = "ag";
            }
            if (letter == 192) {
            	imagefile = "uag";
            }
            if (letter == 233) {
            	imagefile = "ea";
            }
            if (letter == 232) {
            	imagefile = "eg";
            }
            if (letter == 237) {
            	imagefile = "ia";
            }
            if (letter == 242) {
            	imagefile = "og";
            }
            if (letter == 243) {
            	imagefile = "oa";
            }
            if (letter == 249) {
            	imagefile = "ug";
            }
            if (letter == 250) {
            	imagefile = "ua";
            }
            if (letter == 228) {
            	imagefile = "auml";
            }
            if (letter == 252) {
            	imagefile = "uuml";
            }
            if (letter == 246) {
            	imagefile = "ouml";
            }
            if (letter == 241) {
            	imagefile = "nsq";
            }
            if (letter == 227) {
            	imagefile = "asq";
            }
            if (letter == 245) {
            	imagefile = "osq";
            }
            if (letter == 234) {
            	imagefile = "etr";
            }
            if (letter == 226) {
            	imagefile = "atr";
            }
            if (letter == 231) {
            	imagefile = "cls";
            }
            if (letter == 216) {
            	imagefile = "cslzero";
            }
            if (letter == 248) {
            	imagefile = "slzero";
            }
            if (letter == 229) {
            	imagefile = "adot";
            }
            if (letter == 230) {
            	imagefile = "aande";
            }
            if (letter == 198) {
            	imagefile = "uaande";
            }
            if (letter == 161) {
            	imagefile = "uexcl";
            }
            if (letter == 223) {
            	imagefile = "ss";
            }
            region[mi] = fontatlas.findRegion(imagefile);
			actor[mi] = new Image(region[mi]);
			group.addActor(actor[mi]);

			// Only the letter image's size is recorded; stroke images are centred against it in
			// setX/setY.
			lw[mi] = actor[mi].getWidth();
			lh[mi] = actor[mi].getHeight();
			// stroke images
			sregion[mi] = fontatlas.findRegion("s-" + imagefile);
			sactor[mi] = new Image(sregion[mi]);
			group.addActor(sactor[mi]);

		}

		// Places the new letters at the stored x/y and moves the touch image there too.
		setX(x);
		setY(y);
		
	}
	
	public void clearActions() {

		for (int ca=0; actor[ca] != null; ca++) {
			actor[ca].clearActions();
			sactor[ca].clearActions();
		}

	}
	
	public void setVisible(boolean visible) {
		// Spaces stay hidden even when showing. Hiding also cancels running actions. The touch
		// image follows too, and its visibility gates the cursor check in touched().
		for (int vi=0; actor[vi] != null && vi < text.length(); vi++) {
			actor[vi].setVisible(visible);
			sactor[vi].setVisible(visible);
			if (text.charAt(vi) == ' ') {
				actor[vi].setVisible(false);
				sactor[vi].setVisible(false);
			}
			if (!visible) {
				actor[vi].clearActions();
				sactor[vi].clearActions();
			}
		}
		if (touch != null) {
			touch.setVisible(visible);
		}
	}

	/**
	 * Stroke images get zindex + i and every letter gets zindex + maxchars + 1, so letters stay
	 * above their strokes. For zindex 15 and 3 letters, strokes are 15–17, letters are 144 and
	 * touch is 3 + 256 + 15 = 274. In scene2d, an index past the child count puts the actor last,
	 * on top.
	 */
	public void setZIndex(int zindex) {
		int zi;
		//sactor on word layer
		for (zi=0; actor[zi] != null; zi++) {
			sactor[zi].setZIndex(zindex+zi);
		}
		//actor on current layer
		for (zi=0; actor[zi] != null; zi++) {
			actor[zi].setZIndex(zindex+maxchars+1);
		}
		//if any touch actor on top of the stack
		if (touch != null) {
			touch.setZIndex(zi + maxchars*2 + zindex);
		}
	}
	
	/**
	 * The stored colour is what showUp and fadeIn restore. Stroke images are left unchanged.
	 */
	public void setColor(float mr, float mg, float mb, float ma) {
		
		a = ma;
		r = mr;
		b = mb;
		g = mg;

		for (int ci=0; actor[ci] != null; ci++) {
			actor[ci].setColor(mr, mg, mb, ma);
		}
	}

	public void setStrokeColor(float mr, float mg, float mb, float ma) {
		
		sa = ma;
		sr = mr;
		sb = mb;
		sg = mg;
		
		for (int ci=0; actor[ci] != null; ci++) {
			sactor[ci].setColor(mr, mg, mb, ma);
		}
		
	}
	
	/**
	 * The fade is added alongside any running actions rather than replacing them.
	 */
	public void fadeOut(float t) {
		
		for (int fi=0; actor[fi] != null; fi++) {
			actor[fi].addAction(Actions.fadeOut(t));
			sactor[fi].addAction(Actions.fadeOut(t));
		}

	}
	
	/**
	 * Alpha is reset to 0 first so each fade starts from transparent and rises to 1 over t.
	 */
	public void fadeIn(float t) {
		
		for (int fi=0; actor[fi] != null; fi++) {
			actor[fi].setColor(r,g,b,0f);
			sactor[fi].setColor(sr,sg,sb,0f);
			actor[fi].addAction(Actions.fadeIn(t));
			sactor[fi].addAction(Actions.fadeIn(t));
		}

	}
	
	/**
	 * For the first t1 = t * nofadepercentage, rotateTo(0) only holds rotation at 0, acting as a
	 * delay. Fading and scaling to s then run over the remaining t2. The move runs over the full
	 * t. For example, t = 2 and 0.75 give t1 = 1.5 and t2 = 0.5.
	 */
	public void moveFadeScale(int dx, int dy, float t, float s, float nofadepercentage) {
		
		if (touch != null) {
			touch.setX(dx);
			touch.setY(dy);
		}
		
		// The stored position and touch image jump to the target at once, while the letters
		// animate there.
		x = dx;
		y = dy;			

		float currentx = dx;
		
		
		float maxh = this.getHeight();
		
		float t1 = t*nofadepercentage;
		float t2 = t-t1;
		
		for (int mi=0; actor[mi] != null; mi++) {

			actor[mi].setScale(1f, 1f);
			sactor[mi].setScale(1f, 1f);
			actor[mi].addAction(Actions.parallel(Actions.sequence(Actions.rotateTo(0, t1),Actions.fadeOut(t2)),Actions.sequence(Actions.rotateTo(0, t1),Actions.scaleTo(s, s, t2)), Actions.moveTo(currentx, dy + maxh - actor[mi].getHeight(), t)));  
			sactor[mi].addAction(Actions.parallel(Actions.sequence(Actions.rotateTo(0, t1),Actions.fadeOut(t2)),Actions.sequence(Actions.rotateTo(0, t1),Actions.scaleTo(s, s, t2)),Actions.moveTo(currentx-((sactor[mi].getWidth()-actor[mi].getWidth())/2), dy + maxh - actor[mi].getHeight() - ((sactor[mi].getHeight()-actor[mi].getHeight())/3f), t)));
			
			// Advances by the same rule as setX, so letters end where setX would place them.
			currentx = lw[mi] + currentx + kerf;
		}
	
	}	
	
	public void scaleCycle(float sx, float sy, float t, float sx2, float sy2, float t2, int repeat) {
		
		for (int mi=0; actor[mi] != null; mi++) {
	
			actor[mi].setOrigin(actor[mi].getWidth()/2f, actor[mi].getHeight()/2f);
			sactor[mi].setOrigin(sactor[mi].getWidth()/2f, sactor[mi].getHeight()/2f);

			// A repeat of 0 runs the two-step scale once. Any other value is passed to
			// Actions.repeat.
			if (repeat==0) {
				actor[mi].addAction(Actions.sequence(Actions.scaleTo(sx, sy, t),Actions.scaleTo(sx2, sy2, t2)));
				sactor[mi].addAction(Actions.sequence(Actions.scaleTo(sx, sy, t),Actions.scaleTo(sx2, sy2, t2)));
			} else {
				actor[mi].addAction(Actions.repeat(repeat,Actions.sequence(Actions.scaleTo(sx, sy, t),Actions.scaleTo(sx2, sy2, t2))));
				sactor[mi].addAction(Actions.repeat(repeat,Actions.sequence(Actions.scaleTo(sx, sy, t),Actions.scaleTo(sx2, sy2, t2))));
			}
			
		}
	
	}	
	
	/**
	 * Counts only the first letter's actions, so it needs at least one letter.
	 */
	public int getActions() {
		return actor[0].getActions().size;
	}
	
	public void setX(float sx) {
		if (touch != null) {
			touch.setX(sx);
		}
		x = sx;			
		float currentx = sx;
		for (int xi=0; actor[xi] != null; xi++) {
			// Letters go at the rounded-up running x. Each stroke is centred on its letter: sx =
			// 10, letter widths 20 and 22 with kerf 0 put the letters at 10 and 30. A first stroke
			// 24 wide goes at ceil(10 - 2) = 8.
			actor[xi].setX((int)Math.ceil(currentx));  
			sactor[xi].setX((int)Math.ceil(currentx-((sactor[xi].getWidth()-actor[xi].getWidth())/2)));  
			currentx = lw[xi] + currentx + kerf;
		}
	}

	public void setY(float sy) {
		if (touch != null) {
			touch.setY(sy);
		}
		y = sy;			

		float maxh = this.getHeight();
		
		for (int yi=0; actor[yi] != null; yi++) {
			// Top edges align at sy + maxh. The stroke is shifted down by a third of its extra
			// height. With sy = 100, maxh = 40 and letter h = 30, the letter sits at 110. A stroke
			// of height 36 sits at 110 - 2 = 108.
			actor[yi].setY((int)(Math.ceil(sy + maxh - actor[yi].getHeight())));
			sactor[yi].setY((int)(Math.ceil(sy + maxh - actor[yi].getHeight() - ((sactor[yi].getHeight()-actor[yi].getHeight())/3f))));
		}
	}
	
	/**
	 * Height is that of the tallest letter, and 0 for empty text.
	 */
	public float getHeight() {
		float totalh = 0;
		for (int ghi=0; actor[ghi] != null; ghi++) {
			if (lh[ghi] > totalh) {
				totalh = lh[ghi];
			}
		}
		return totalh;
	}
	
	public float getWidth() {
		float totalw = 0;
		for (int wii=0; actor[wii] != null; wii++) {
			// Adds kerf after every letter and then removes the last one. Widths 20 and 22 with
			// kerf 2 give 46 - 2 = 44.
			totalw = lw[wii] + totalw + kerf;
		}
		if (totalw != 0) {
			totalw = totalw - kerf;
		}
		return totalw;
	}

	public String getText() {
		return text;
	}
	
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
	
	public int maxChars() {
		return maxchars;
	}
	
	/**
	 * While the cursor presses over the touch image, a recorded release restores the look, clears
	 * the cursor's flags and reports true once. Without a release, it shows the press a single
	 * time. If the cursor presses elsewhere while the label looks pressed, the label is raised.
	 * Without a press it returns false.
	 */
	private boolean checkCursor() {
		
		boolean z = false;
		
		if (cursor != null) {
			if (cursor.touchd) {
				// if touchdown start effect
				if (cursor.isOver(touch)) {
					
					if (cursor.touchu) {
						showUp();	
						cursor.touchu = false;
						cursor.touchd = false;
						// if short press treat as touchd and u
						z = true;
					} else {
						if (!showingdown) {
							// cursor is pressing and not shown down
							// press it
							showDown();
						} 
						// if already showing down
						// do nothing waiting for touchup
					}
					
				} else {
					if (showingdown) {
						if (touch.isVisible()) {
							// cursor not over
							// can only happen if showingdown and wasnt released 
							// where needed raise
							showUp();
						}
					}
				}
			}
		}

		return z;
		
	}

	
	/**
	 * Only mirrors the cursor's press on the label's look. It never reports a press or clears the
	 * cursor's flags, and it needs a cursor from setUpTouch.
	 */
	public void touchEffectOnly() {
		// dont do action just show it as a touch for listening
		if (cursor.isOver(touch)) {
			if (cursor.touchd) {
				
				if (!showingdown) {
					showDown();
				}
			} else {
				if (showingdown) {
					showUp();
				}
			}
		} else {
			// if cursor not over touch raise it
			if (showingdown) {
				showUp();
			}
		}
		
		
		
	}
	
}
