/*
 * Builds and lays out one player's side panel in a scene2d Group: a backdrop, a grid frame, a face
 * or a ship, and stat rows that each pair an icon and a bar image with a dark translucent overlay
 * over the bar. The constructor creates every actor hidden. setFace, and in race mode setShip,
 * must run before setX, setY and setVisible, which use those actors without null checks. setX and
 * setY place everything from the panel origin and cache the results in the public position fields.
 * setVisible shows only the rows the game type uses, and resetBars or setBars scale the overlays
 * to the player's values, setBars only for stats whose update flag is set. The overlays' running
 * actions are the shared state that checkMoving reports and that setBars and setVisible consult.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PlayerPanel {
	public SharedVariables var;
	public SharedFiles file;
	private Group layer;
	/**
	 * Compared with PlayerClass.human to choose the atlas regions of the two colour rows, their
	 * bars and their glow icons.
	 */
	private int playertype;
	/**
	 * Game mode, matched against SharedVariables.gamebattle, gamecolors and gamerace to decide
	 * which rows are placed and shown.
	 */
	private int gametype;
	private Image panel;
	/**
	 * Black at 70% opacity, used as the tint of every overlay that darkens the unfilled part of a
	 * bar.
	 */
	private Color backcolor;
	/**
	 * Each stat has a bar image plus a same-sized overlay named with a back suffix; the overlay's
	 * scale marks how much of the bar is empty.
	 */
	private Image healthbar;
	private Image healthback;
	private Image shieldbar;
	private Image shieldback;
	private Image goldbar;
	private Image goldback;
	private Image racebar;
	private Image raceback;
	private Image shroombar;
	private Image shroomback;
	private Image spellbar;
	private Image spellback;
	private Image topcolorbar;
	private Image topcolorback;
	private Image bottomcolorbar;
	private Image bottomcolorback;
	private Image bottomcolor;
	private Image glowbottomcolor;
	private Image topcolor;
	private Image glowtopcolor;
	private Image race;
	private Image health;
	private Image shield;
	private Image shroom;
	private Image spell;
	private Image gold;
	private Image grid;
	/**
	 * Glowing variants shown in place of the spell and shroom icons when those stats are full;
	 * shroomTouch and spellTouch read their touch state.
	 */
	private TouchImage spellglow;
	private TouchImage shroomglow;
	/**
	 * Grey, dimmed copies drawn under the face and ship, created by setFace and setShip and null
	 * until those run.
	 */
	private Image bottomface;
	private Image face;
	private Image ship=null;
	private Image shipflame=null;
	private Image bottomship=null;
	/**
	 * Race fraction of the last race animation started by setBars; the flame plays only when a new
	 * fraction is larger, and resetBars sets it back to 0.
	 */
	private float lastscale;
	/**
	 * Integer positions of the panel and of each icon, written by setX and setY.
	 */
	public int panelx;
	public int panely;
	public int healthx;
	public int healthy;
	public int shieldx;
	public int shieldy;
	public int goldx;
	public int goldy;
	public int topcolorx;
	public int topcolory;
	public int bottomcolorx;
	public int bottomcolory;
	public int racex;
	public int racey;
	public int shroomx;
	public int shroomy;
	public int spellx;
	public int spelly;
	private Image decor1;
	private Image decor2;
	/**
	 * Seconds taken by each bar and ship animation in setBars.
	 */
	private float btime=0.5f;
	
	/**
	 * Creates every actor hidden and adds it to the layer; nothing is placed until setX and setY
	 * run. The colour-row regions depend on playertype, and the gold icon depends on gametype.
	 */
	public PlayerPanel(SharedVariables lvar,SharedFiles lfile,Group mlayer,int mgametype,int mplayertype) {
		var=lvar;
		file=lfile;
		layer=mlayer;
		playertype=mplayertype;
		gametype=mgametype;
		
		panel = new Image(file.menuatlas.findRegion("panelback"));
		panel.setVisible(false);
		panel.setZIndex(5);
		layer.addActor(panel);
		
		backcolor= new Color(0,0,0,0.7f);
		
		healthbar = new Image(file.puzzleatlas.findRegion("health"));
		healthbar.setZIndex(10);
		healthbar.setVisible(false);
		layer.addActor(healthbar);
		healthback = new Image(file.whitet);
		healthback.setColor(backcolor);
		healthback.setZIndex(25);
		healthback.setVisible(false);
		healthback.setWidth(healthbar.getWidth());
		healthback.setHeight(healthbar.getHeight());
		// A scale of 1 covers the whole bar, so the bar reads as empty until resetBars or setBars
		// runs.
		healthback.setScale(1,1);
		// Origin at the right end and mid-height, so an X scale shrinks the overlay toward the
		// bar's right end: a scale of 0.7 leaves the left 30% of the bar uncovered.
		healthback.setOrigin(healthback.getWidth(), healthback.getHeight()/2);
		layer.addActor(healthback);
		
		shieldbar = new Image(file.puzzleatlas.findRegion("shield"));
		shieldbar.setZIndex(10);
		shieldbar.setVisible(false);
		layer.addActor(shieldbar);
		shieldback = new Image(file.whitet);
		shieldback.setColor(backcolor);
		shieldback.setZIndex(25);
		shieldback.setVisible(false);
		shieldback.setWidth(shieldbar.getWidth());
		shieldback.setHeight(shieldbar.getHeight());
		shieldback.setScale(1,1);
		shieldback.setOrigin(shieldback.getWidth(), shieldback.getHeight()/2);
		layer.addActor(shieldback);
		
		goldbar = new Image(file.puzzleatlas.findRegion("gold"));
		goldbar.setZIndex(10);
		goldbar.setVisible(false);
		layer.addActor(goldbar);
		goldback = new Image(file.whitet);
		goldback.setColor(backcolor);
		goldback.setZIndex(25);
		goldback.setVisible(false);
		goldback.setWidth(goldbar.getWidth());
		goldback.setHeight(goldbar.getHeight());
		goldback.setScale(1,1);
		goldback.setOrigin(goldback.getWidth(), goldback.getHeight()/2);
		layer.addActor(goldback);
		
		racebar = new Image(file.puzzleatlas.findRegion("racebar"));
		racebar.setZIndex(10);
		racebar.setVisible(false);
		layer.addActor(racebar);
		raceback = new Image(file.whitet);
		raceback.setColor(backcolor);
		raceback.setZIndex(25);
		raceback.setVisible(false);
		raceback.setWidth(racebar.getWidth());
		raceback.setHeight(racebar.getHeight());
		raceback.setScale(1,1);
		// The race bar fills upward instead: the origin is the top centre, so a Y scale of 0.75
		// keeps the overlay over the top three quarters and leaves the bottom quarter bare.
		raceback.setOrigin(raceback.getWidth()/2, raceback.getHeight());
		layer.addActor(raceback);
		
		shroombar = new Image(file.puzzleatlas.findRegion("shroom"));
		shroombar.setZIndex(10);
		shroombar.setVisible(false);
		layer.addActor(shroombar);
		shroomback = new Image(file.whitet);
		shroomback.setColor(backcolor);
		shroomback.setZIndex(25);
		shroomback.setVisible(false);
		shroomback.setWidth(shroombar.getWidth());
		shroomback.setHeight(shroombar.getHeight());
		shroomback.setScale(1,1);
		shroomback.setOrigin(shroomback.getWidth(), shroomback.getHeight()/2);
		layer.addActor(shroomback);
		
		spellbar = new Image(file.puzzleatlas.findRegion("shieldspell"));
		spellbar.setZIndex(10);
		spellbar.setVisible(false);
		layer.addActor(spellbar);
		spellback = new Image(file.whitet);
		spellback.setColor(backcolor);
		spellback.setZIndex(25);
		spellback.setVisible(false);
		spellback.setWidth(spellbar.getWidth());
		spellback.setHeight(spellbar.getHeight());
		spellback.setScale(1,1);
		spellback.setOrigin(spellback.getWidth(), spellback.getHeight()/2);
		layer.addActor(spellback);
		
		// Human players get the shield region for the top colour row and other players get
		// shieldspell; the bottom row below follows the same split.
		if (playertype==PlayerClass.human) {
			topcolorbar = new Image(file.puzzleatlas.findRegion("shield"));
		} else {
			topcolorbar = new Image(file.puzzleatlas.findRegion("shieldspell"));
		}
		topcolorbar.setZIndex(10);
		topcolorbar.setVisible(false);
		layer.addActor(topcolorbar);
		topcolorback = new Image(file.whitet);
		topcolorback.setColor(backcolor);
		topcolorback.setZIndex(25);
		topcolorback.setVisible(false);
		topcolorback.setWidth(topcolorbar.getWidth());
		topcolorback.setHeight(topcolorbar.getHeight());
		topcolorback.setScale(1,1);
		topcolorback.setOrigin(topcolorback.getWidth(), topcolorback.getHeight()/2);
		layer.addActor(topcolorback);
		
		if (playertype==PlayerClass.human) {
			bottomcolorbar = new Image(file.puzzleatlas.findRegion("shroom"));
		} else {
			bottomcolorbar = new Image(file.puzzleatlas.findRegion("health"));
		}
		bottomcolorbar.setZIndex(10);
		bottomcolorbar.setVisible(false);
		layer.addActor(bottomcolorbar);
		bottomcolorback = new Image(file.whitet);
		bottomcolorback.setColor(backcolor);
		bottomcolorback.setZIndex(25);
		bottomcolorback.setVisible(false);
		bottomcolorback.setWidth(bottomcolorbar.getWidth());
		bottomcolorback.setHeight(bottomcolorbar.getHeight());
		bottomcolorback.setScale(1,1);
		bottomcolorback.setOrigin(bottomcolorback.getWidth(), bottomcolorback.getHeight()/2);
		layer.addActor(bottomcolorback);
		
		// Colour icons also differ by player type; setVisible swaps in the glow variants when a
		// colour row is full.
		if (playertype==PlayerClass.human) {
			bottomcolor = new Image(file.puzzleatlas.findRegion("smallcolor6"));
		} else {
			bottomcolor = new Image(file.puzzleatlas.findRegion("smallcolor5"));
		}
		bottomcolor.setVisible(false);
		bottomcolor.setZIndex(50);
		layer.addActor(bottomcolor);
		
		if (playertype==PlayerClass.human) {
			glowbottomcolor = new Image(file.puzzleatlas.findRegion("glowsmallcolor6"));
		} else {
			glowbottomcolor = new Image(file.puzzleatlas.findRegion("glowsmallcolor5"));
		}
		glowbottomcolor.setVisible(false);
		glowbottomcolor.setZIndex(50);
		layer.addActor(glowbottomcolor);
		
		if (playertype==PlayerClass.human) {
			topcolor = new Image(file.puzzleatlas.findRegion("smallcolor1"));
		} else {
			topcolor = new Image(file.puzzleatlas.findRegion("smallcolor4"));
		}
		topcolor.setVisible(false);
		topcolor.setZIndex(50);
		layer.addActor(topcolor);
		
		if (playertype==PlayerClass.human) {
			glowtopcolor = new Image(file.puzzleatlas.findRegion("glowsmallcolor1"));
		} else {
			glowtopcolor = new Image(file.puzzleatlas.findRegion("glowsmallcolor4"));
		}
		glowtopcolor.setVisible(false);
		glowtopcolor.setZIndex(50);
		layer.addActor(glowtopcolor);
		
		race = new Image(file.puzzleatlas.findRegion("smallrace"));
		race.setVisible(false);
		race.setZIndex(50);
		layer.addActor(race);
		
		health = new Image(file.puzzleatlas.findRegion("smallblock1"));
		health.setVisible(false);
		health.setZIndex(50);
		layer.addActor(health);
		
		shield = new Image(file.puzzleatlas.findRegion("smallblock6"));
		shield.setVisible(false);
		shield.setZIndex(50);
		layer.addActor(shield);
	
		shroom = new Image(file.puzzleatlas.findRegion("smallblock4"));
		shroom.setVisible(false);
		shroom.setZIndex(50);
		layer.addActor(shroom);
		
		spell = new Image(file.puzzleatlas.findRegion("smallblock5"));
		spell.setVisible(false);
		spell.setZIndex(50);
		layer.addActor(spell);
		
		// The colours mode uses a colour icon for the gold row; the other modes use a block icon.
		if (gametype==SharedVariables.gamecolors) {
			gold = new Image(file.puzzleatlas.findRegion("smallcolor3"));
		} else {
			gold = new Image(file.puzzleatlas.findRegion("smallblock3"));
		}
		gold.setVisible(false);
		gold.setZIndex(50);
		layer.addActor(gold);
		
		grid = new Image(file.menuatlas.findRegion("panelgrid"));
		grid.setVisible(false);
		grid.setZIndex(500);
		layer.addActor(grid);
					
		// Colour and scale effects are switched off on both glows; setVisible shows them instead
		// of the plain spell and shroom icons when those stats are full.
		spellglow = new TouchImage(file.puzzleatlas.findRegion("smallblock5glow"),var.file.whitet,layer,var.cursor);
		spellglow.docoloreffect=false;
		spellglow.doscaleeffect=false;
		spellglow.setVisible(false);
		spellglow.setZIndex(50);
		
		shroomglow = new TouchImage(file.puzzleatlas.findRegion("smallblock4glow"),file.whitet,layer,var.cursor);
		shroomglow.docoloreffect=false;
		shroomglow.doscaleeffect=false;
		shroomglow.setVisible(false);
		shroomglow.setZIndex(50);
		
		decor1 = new Image(file.puzzleatlas.findRegion("decor"));
		decor1.setVisible(false);
		decor1.setZIndex(50);
		layer.addActor(decor1);
		
		decor2 = new Image(file.puzzleatlas.findRegion("decor1"));
		decor2.setVisible(false);
		decor2.setZIndex(50);
		layer.addActor(decor2);
		
	}
	
	/**
	 * Reports the shroom glow's touched() result; setVisible shows that glow only when shrooms are
	 * full and the shroom overlay is idle.
	 */
	public boolean shroomTouch() {
		boolean retval;
		retval=false;
		if (shroomglow.touched()) retval=true;
		return retval;
	}
	
	/**
	 * Reports the spell glow's touched() result under the same full-and-idle rule used for the
	 * shroom glow.
	 */
	public boolean spellTouch() {
		boolean retval;
		retval=false;
		if (spellglow.touched()) retval=true;
		return retval;
	}
	
	/**
	 * True while any of the health, shield, gold, shroom, spell or colour overlays still has an
	 * action queued or running; the race overlay and the ship are not checked.
	 */
	public boolean checkMoving() {
		boolean mmoving;
		mmoving=false;
		if ((shroomback.getActions().size!=0) || (spellback.getActions().size!=0)) mmoving=true;
		if ((healthback.getActions().size!=0) || (goldback.getActions().size!=0)) mmoving=true;		
		if ((shieldback.getActions().size!=0)) mmoving=true;
		if ((topcolorback.getActions().size!=0) || (bottomcolorback.getActions().size!=0)) mmoving=true;
		return mmoving;
	}
	
	/**
	 * Resets the down and up touch flags on both glows.
	 */
	public void clearTouch() {
		spellglow.touchd=false;
		spellglow.touchu=false;
		shroomglow.touchd=false;
		shroomglow.touchu=false;
	}
	
	/**
	 * Sets every overlay to the player's current values with zero-duration scale actions, so the
	 * bars jump instead of animating. One minus the fraction gives the covered share: health 40 of
	 * 100 gives an X scale of 0.6. The divisions are float, so a maximum of 0 yields NaN or
	 * infinity rather than an exception.
	 */
	public void resetBars(PlayerClass player) {
		float scale;
		
		scale=(float) player.health / (float) player.maxhealth;
		healthback.addAction(Actions.scaleTo(1-scale,1,0));
		scale=(float) player.shield / (float) player.maxshield;
		shieldback.addAction(Actions.scaleTo(1-scale,1,0));
		scale=(float) player.gold / (float) player.maxgold;
		goldback.addAction(Actions.scaleTo(1-scale,1,0));
		scale=(float) player.shrooms / (float) player.maxshrooms;
		shroomback.addAction(Actions.scaleTo(1-scale,1,0));
		scale=(float) player.spell / (float) player.maxspell;
		spellback.addAction(Actions.scaleTo(1-scale,1,0));
		
		scale=(float) player.race / (float) player.maxrace;
		raceback.addAction(Actions.scaleTo(1,1-scale,0));
		// The ship and its flame are put back upright at the bottom of the race bar; setShip
		// creates ship, bottomship and shipflame together, so one null check covers all three.
		if (ship!=null) {
			ship.setRotation(0);
			ship.setScale(1,1);
			shipflame.setRotation(0);
			shipflame.setScale(1,1);
			ship.setY(racebar.getY());
			bottomship.setY(racebar.getY());
			shipflame.setY(racebar.getY()-shipflame.getHeight());
		}
		
		scale=(float) player.tcolor / (float) player.maxtcolor;
		// The colour overlays drop any pending action first, so an older scale action cannot keep
		// writing over the new value; their update flags are cleared so setBars does not animate
		// them again.
		topcolorback.clearActions();
		topcolorback.addAction(Actions.scaleTo(1-scale,1,0));
		player.utcolor=false;
		scale=(float) player.bcolor / (float) player.maxbcolor;
		bottomcolorback.clearActions();
		bottomcolorback.addAction(Actions.scaleTo(1-scale,1,0));
		player.ubcolor=false;
		
		// Restarting at 0 makes the next race increase in setBars play the flame.
		lastscale=0;
	}
	
	/**
	 * Consumes the player's update flags; for each flag that is set, the matching overlay animates
	 * over btime seconds to one minus the new fraction. The health flag drives both the health and
	 * the shield bar. The health, shield, gold, shroom, spell and race overlays start a new action
	 * only when idle, but their flag is still cleared, so a value that changes mid-animation shows
	 * only after a later flag or resetBars. The colour overlays take no idle check, and a new
	 * action runs alongside any older one.
	 */
	public void setBars(PlayerClass player) {
		float scale;
		float endtime;
		// The end-of-race fly-off lasts btime*endtime, 0.5*2.5 = 1.25 seconds.
		endtime=2.5f;
		
		if (player.uhealth==true) {
			scale=(float) player.health / (float) player.maxhealth;
			if (healthback.getActions().size==0) {
				healthback.addAction(Actions.scaleTo(1-scale,1,btime));
			}
			scale=(float) player.shield / (float) player.maxshield;
			if (shieldback.getActions().size==0) {
				shieldback.addAction(Actions.scaleTo(1-scale,1,btime));
			}
			player.uhealth=false;
		}
		if (player.ugold==true) {
			scale=(float) player.gold / (float) player.maxgold;
			if (goldback.getActions().size==0) {
				goldback.addAction(Actions.scaleTo(1-scale,1,btime));
			}
			player.ugold=false;
		}
		if (player.ushroom==true) {
			scale=(float) player.shrooms / (float) player.maxshrooms;
			if (shroomback.getActions().size==0) {
				shroomback.addAction(Actions.scaleTo(1-scale,1,btime));
			}
		}
		player.ushroom=false;
		if (player.uspell==true) {
			scale=(float) player.spell / (float) player.maxspell;
			if (spellback.getActions().size==0) {
				spellback.addAction(Actions.scaleTo(1-scale,1,btime));
			}
		}
		player.uspell=false;
		if (player.utcolor==true) {
			scale=(float) player.tcolor / (float) player.maxtcolor;
			topcolorback.addAction(Actions.scaleTo(1-scale,1,btime));
		}
		player.utcolor=false;
		if (player.ubcolor==true) {
			scale=(float) player.bcolor / (float) player.maxbcolor;
			bottomcolorback.addAction(Actions.scaleTo(1-scale,1,btime));
		}
		player.ubcolor=false;
		
		if (player.urace==true) {
			scale=(float) player.race / (float) player.maxrace;
			if (raceback.getActions().size==0) {
				// ship, bottomship and shipflame are used below without null checks, so setShip
				// must have run before any race update.
				raceback.addAction(Actions.scaleTo(1,1-scale,btime,Interpolation.sineOut));
				// human finished the race: the ship flies off the top of the screen
				if ((var.human.race==var.human.maxrace) && (ship.getX()<(var.width/2))) {
					bottomship.setVisible(false);
					// The ship heads for the grey copy's horizontal centre and a height one
					// flame-length above the screen top, tilting to -15 degrees on the way.
					ship.addAction(Actions.parallel(Actions.moveTo(bottomship.getX()+bottomship.getWidth()/2,var.height+shipflame.getHeight(),btime*endtime,Interpolation.sineOut),Actions.rotateTo(-15,btime*endtime)));					
				} else {
					ship.setRotation(0);
					// Otherwise the ship and its grey copy slide to the filled height: a racebar y
					// of 100, a height of 400 and a fraction of 0.25 give a y of 200.
					ship.addAction(Actions.moveTo(ship.getX(),racebar.getY()+racebar.getHeight()*scale,btime,Interpolation.sineOut));
					bottomship.addAction(Actions.moveTo(ship.getX(),racebar.getY()+racebar.getHeight()*scale,btime,Interpolation.sineOut));
				}
				
				// The flame fires only when progress has grown since the last started animation,
				// so a drop or a repeat of the same value stays silent.
				if (scale>lastscale) {
					shipflame.setScale(1,1);
					shipflame.setY(ship.getY()-shipflame.getHeight());
					if ((var.human.race==var.human.maxrace) && (ship.getX()<(var.width/2))) {
						file.playSoundPan("raceendflame", -PuzzleVars.soundoffset);
						// The flame appears at once, stays for the flight time, then vanishes,
						// shrinking to 0.25 by 0.5 while following the ship upward; it is unseen
						// otherwise because setShip gives it alpha 0.
						shipflame.addAction(Actions.parallel(Actions.sequence(Actions.fadeIn(0),Actions.delay(btime*endtime),Actions.fadeOut(0)),Actions.moveTo(bottomship.getX()+bottomship.getWidth()/2+bottomship.getWidth()/2-shipflame.getWidth()/7*8,var.height,btime*endtime,Interpolation.sineOut),Actions.scaleTo(0.25f, 0.5f,btime*endtime,Interpolation.pow2In),Actions.rotateTo(-15,btime*endtime)));
					} else {
						// The sound pans toward the side of the screen the flame is on.
						if (shipflame.getX()<(var.width/2)) {file.playSoundPan("raceflame", -PuzzleVars.soundoffset);}else{file.playSoundPan("raceflame", PuzzleVars.soundoffset);}
						shipflame.setRotation(0);
						// For an ordinary boost the flame shows for btime and slides to sit just
						// below the ship's new y.
						shipflame.addAction(Actions.parallel(Actions.sequence(Actions.fadeIn(0),Actions.delay(btime),Actions.fadeOut(0)),Actions.moveTo(shipflame.getX(),racebar.getY()+racebar.getHeight()*scale-shipflame.getHeight(),btime,Interpolation.sineOut),Actions.scaleTo(0.25f, 0.5f,btime,Interpolation.pow2In)));
					}					
				}
				// Stored only when an animation starts, so a skipped update leaves the comparison
				// base unchanged.
				lastscale=scale;
			}
		}
		// Cleared even when the overlay was busy and nothing moved.
		player.urace=false;
	}
	
	/**
	 * Replaces the face pair: a grey copy tinted to 65% brightness at 75% alpha from the region
	 * grey plus facestring, and the coloured face from facestring. Both new actors start hidden at
	 * the origin, so setX and setY must run again to place them and setVisible to show them.
	 */
	public void setFace(String facestring) {
		if (bottomface!=null) bottomface.remove();
		bottomface = new Image(file.puzzleatlas.findRegion("grey"+facestring));
		bottomface.setVisible(false);
		bottomface.setZIndex(10);
		bottomface.setColor(0.65f,0.65f,0.65f,0.75f);
		layer.addActor(bottomface);
		
		if (face!=null) face.remove();		
		face = new Image(file.puzzleatlas.findRegion(facestring));
		face.setVisible(false);
		face.setZIndex(20);
		layer.addActor(face);
		
	}
	
	/**
	 * Replaces the ship, its grey copy and its flame, whose region is shipstring plus flame. The
	 * ship and the copy rotate about their centres, and the flame's origin is its top centre,
	 * where it meets the ship, so its scale action shrinks it toward the ship.
	 */
	public void setShip(String shipstring) {
		if (bottomship!=null) bottomship.remove();
		bottomship = new Image(file.puzzleatlas.findRegion("grey"+shipstring));
		bottomship.setVisible(false);
		bottomship.setZIndex(10);
		bottomship.setOrigin(bottomship.getWidth()/2,bottomship.getHeight()/2);
		bottomship.setColor(0.65f,0.65f,0.65f,1);
		layer.addActor(bottomship);
		
		if (ship!=null) ship.remove();		
		ship = new Image(file.puzzleatlas.findRegion(shipstring));
		ship.setVisible(false);
		ship.setZIndex(20);
		ship.setOrigin(ship.getWidth()/2,ship.getHeight()/2);
		layer.addActor(ship);
		
		if (shipflame!=null) shipflame.remove();
		shipflame = new Image(file.puzzleatlas.findRegion(shipstring+"flame"));
		shipflame.setVisible(false);
		shipflame.setZIndex(20);
		shipflame.setOrigin(shipflame.getWidth()/2,shipflame.getHeight());
		// Alpha 0 keeps the flame unseen until setBars fades it in.
		shipflame.setColor(1,1,1,0);
		layer.addActor(shipflame);
		
	}

	/**
	 * Returns the integer x cached by setX, not the grid's x.
	 */
	public int getX() {
		return panelx;
	}
	
	/**
	 * Width of the grid frame, which setX centres on the panel and which can differ from the
	 * panel's own width.
	 */
	public int getWidth() {
		return (int) grid.getWidth();
	}
	
	/**
	 * Lays out every actor horizontally from x. Row icons share the panel's left edge, while the
	 * race icon, ship, face, grid and decorations are centred on the panel width. Bars start
	 * 37.98% of an icon's width to its right: an icon 100 wide at x 40 puts its bar at 78.
	 */
	public void setX(float x) {
		float baroff=0.3798f;
		
		panelx=(int) x;
		int tx = (int) x;
		
		race.setX((int) (panelx+(panel.getWidth()/2-race.getWidth()/2)));
		racex=(int) race.getX();
		racebar.setX((int) (race.getX()+(race.getWidth()/2-racebar.getWidth()/2)));
		raceback.setX(racebar.getX());
		if (ship!=null){
			ship.setX((int)(panelx+(panel.getWidth()/2-ship.getWidth()/2)));
			bottomship.setX(ship.getX());			
			// The flame is centred under the ship.
			shipflame.setX((int) (ship.getX()+ship.getWidth()/2-shipflame.getWidth()/2));
		}
		
		panel.setX(Math.round(x));
		grid.setX(Math.round(x-((grid.getWidth()-panel.getWidth())/2)));
		// face and bottomface must exist here, so setFace has to be called before setX.
		face.setX(Math.round(x+(panel.getWidth()-face.getWidth())/2));
		bottomface.setX(face.getX());
		health.setX(tx);
		healthx=(int) health.getX();
		shield.setX(tx);
		shieldx=(int) shield.getX();
		gold.setX(tx);
		goldx=(int) gold.getX();
		shroom.setX(tx);
		shroomx=(int) shroom.getX();
		shroomglow.setX(shroomx);
		spell.setX(tx);
		spellx=(int) spell.getX();
		spellglow.setX(spellx);
		topcolor.setX(tx);
		topcolorx=(int) topcolor.getX();
		glowtopcolor.setX(tx);
		bottomcolor.setX(tx);
		bottomcolorx=(int) bottomcolor.getX();
		glowbottomcolor.setX(tx);
		
		healthbar.setX(Math.round(healthx+health.getWidth()*baroff));
		shieldbar.setX(Math.round(shieldx+shield.getWidth()*baroff));
		goldbar.setX(Math.round(goldx+gold.getWidth()*baroff));
		shroombar.setX(Math.round(shroomx+shroom.getWidth()*baroff));
		spellbar.setX(Math.round(spellx+spell.getWidth()*baroff));
		topcolorbar.setX(Math.round(topcolorx+topcolor.getWidth()*baroff));
		bottomcolorbar.setX(Math.round(bottomcolorx+bottomcolor.getWidth()*baroff));
		// Each overlay's right edge meets its bar's right edge, where the overlay's scale origin
		// sits; with equal widths this equals the bar's own x.
		healthback.setX(Math.round(healthbar.getX()+healthbar.getWidth()-healthback.getWidth()));
		shieldback.setX(Math.round(shieldbar.getX()+shieldbar.getWidth()-shieldback.getWidth()));
		goldback.setX(Math.round(goldbar.getX()+goldbar.getWidth()-goldback.getWidth()));
		shroomback.setX(Math.round(shroombar.getX()+shroombar.getWidth()-shroomback.getWidth()));
		spellback.setX(Math.round(spellbar.getX()+spellbar.getWidth()-spellback.getWidth()));
		topcolorback.setX(Math.round(topcolorbar.getX()+topcolorbar.getWidth()-topcolorback.getWidth()));
		bottomcolorback.setX(Math.round(bottomcolorbar.getX()+bottomcolorbar.getWidth()-bottomcolorback.getWidth()));
		
		decor1.setX((int) (panelx+panel.getWidth()/2-decor1.getWidth()/2));
		decor2.setX((int) (panelx+panel.getWidth()/2-decor2.getWidth()/2));
	}
	
	public int getY() {
		return panely;
	}
	
	public int getHeight() {
		return (int) grid.getHeight();
	}
	
	/**
	 * Lays out the rows upward from y in units of var.cellsize: face 4.08, health 3.25, shield
	 * 2.5, gold 1.75 in battle or 2.5 in colours, top colour 1.75, shroom and bottom colour 1.0,
	 * spell and race 0.25. With a cellsize of 40 and a y of 100, the health icon lands at 230.
	 */
	public void setY(float y) {
		panely=(int) y;
		panel.setY(Math.round(y));
		grid.setY(Math.round(y-((grid.getHeight()-panel.getHeight())/2)));
		face.setY(Math.round(y+var.cellsize*4.08));
		bottomface.setY(face.getY());
		health.setY(Math.round(y+var.cellsize*3.25));
		healthy=(int) health.getY();
		shield.setY(Math.round(y+var.cellsize*2.5));
		shieldy=(int) shield.getY();
		shroom.setY(Math.round(y+var.cellsize*1.0));
		shroomy=(int) shroom.getY();
		shroomglow.setY(shroomy);
		spell.setY(Math.round(y+var.cellsize*0.25));
		spelly=(int) spell.getY();
		spellglow.setY(spelly);
		race.setY(Math.round(y+var.cellsize*0.25));
		racey=(int) race.getY();
		// The race bar starts a tenth of the race icon's height above the icon's bottom.
		racebar.setY(race.getY()+race.getHeight()*0.1f);
		raceback.setY(racebar.getY());
		if (ship!=null) {
			// The ship sits at the empty-bar position with its flame hanging directly below.
			ship.setY(racebar.getY());
			bottomship.setY(ship.getY());
			shipflame.setY(ship.getY()-shipflame.getHeight());
		}
		// In race mode gold gets no new y and keeps its previous one; setVisible hides it in that
		// mode.
		if (gametype==SharedVariables.gamebattle) gold.setY(Math.round(y+var.cellsize*1.75));
		if (gametype==SharedVariables.gamecolors) gold.setY(Math.round(y+var.cellsize*2.5));
		goldy=(int) gold.getY();
		
		topcolor.setY(Math.round(y+var.cellsize*1.75));
		topcolory=(int) topcolor.getY();
		glowtopcolor.setY(topcolory);
		bottomcolor.setY(Math.round(y+var.cellsize*1.0));
		bottomcolory=(int) bottomcolor.getY();
		glowbottomcolor.setY(bottomcolory);
		
		// Each bar is centred vertically on its icon: an icon 40 high and a bar 20 high give an
		// offset of 10.
		healthbar.setY(Math.round(healthy+(health.getHeight()-healthbar.getHeight())/2));
		shieldbar.setY(Math.round(shieldy+(shield.getHeight()-shieldbar.getHeight())/2));
		goldbar.setY(Math.round(goldy+(gold.getHeight()-goldbar.getHeight())/2));
		shroombar.setY(Math.round(shroomy+(shroom.getHeight()-shroombar.getHeight())/2));
		spellbar.setY(Math.round(spelly+(spell.getHeight()-spellbar.getHeight())/2));
		topcolorbar.setY(Math.round(topcolory+(topcolor.getHeight()-topcolorbar.getHeight())/2));
		bottomcolorbar.setY(Math.round(bottomcolory+(bottomcolor.getHeight()-bottomcolorbar.getHeight())/2));
		healthback.setY(healthbar.getY());
		shieldback.setY(shieldbar.getY());
		goldback.setY(goldbar.getY());
		shroomback.setY(shroombar.getY());
		spellback.setY(spellbar.getY());
		topcolorback.setY(topcolorbar.getY());
		bottomcolorback.setY(bottomcolorbar.getY());
		
		// Decorations are placed by fraction of the grid height, only in the modes where
		// setVisible shows them.
		if (gametype==SharedVariables.gamecolors) decor1.setY((int) (panely+grid.getHeight()*0.05f));
		if (gametype==SharedVariables.gamecolors) decor2.setY((int) (panely+grid.getHeight()*0.54f));
		if (gametype==SharedVariables.gamerace) decor2.setY((int) (panely+grid.getHeight()*0.805f));
	}
		
	/**
	 * Fades the face, or in race mode the ship, to transparent over 0.45 seconds, and setActive
	 * reverses it; in race mode the ship must already exist.
	 */
	public void setPassive() {
		float mytime;
		mytime=0.45f;
		if (gametype!=SharedVariables.gamerace) {
			face.addAction(Actions.fadeOut(mytime));
		} else {		
			ship.addAction(Actions.fadeOut(mytime));
		}
	}
	
	public void setActive() {
		float mytime;
		mytime=0.45f;
		if (gametype!=SharedVariables.gamerace) { 
			face.addAction(Actions.fadeIn(mytime));
		} else {
			ship.addAction(Actions.fadeIn(mytime));
		}
	}
	
	/**
	 * Shows or hides the panel for the current game type. Battle shows the health, shield, gold,
	 * shroom and spell rows, colours shows gold and the two colour rows, and race shows the race
	 * bar and the ship. The player argument is read only when showing in battle or colours mode,
	 * for the full-stat glow swaps.
	 */
	public void setVisible(boolean seeme,PlayerClass player) {
		panel.setVisible(seeme);
		grid.setVisible(seeme);
						
		if (seeme==true) {
			if (gametype==SharedVariables.gamecolors) {
				decor1.setVisible(true);
				decor2.setVisible(true);
			} else {
				decor1.setVisible(false);
				if (gametype==SharedVariables.gamerace) {
					decor2.setVisible(true);
				} else {
					decor2.setVisible(false);
				}				
			}
		} else {
			decor1.setVisible(false);
			decor2.setVisible(false);
		}
		
		
		if (gametype!=SharedVariables.gamerace) {
			face.setVisible(seeme);
			bottomface.setVisible(seeme);
		} else {
			face.setVisible(false);
			bottomface.setVisible(false);
		}
		
		// Showing in race mode requires setShip to have run; the hiding branch checks for null.
		if ((gametype==SharedVariables.gamerace) && (seeme==true)) {
			ship.setVisible(true);
			bottomship.setVisible(true);
			shipflame.setVisible(true);
		} else {
			if (ship!=null) {
				ship.setVisible(false);
				bottomship.setVisible(false);
				shipflame.setVisible(false);
			}
		}
		
		if ((gametype==SharedVariables.gamebattle) && (seeme==true)) {
			health.setVisible(true);
			shield.setVisible(true);
		} else {
			health.setVisible(false);
			shield.setVisible(false);
		}
			
		// When showing outside battle mode, the shroom and spell icons keep their previous
		// visibility.
		if (seeme==false) {
			shroom.setVisible(seeme);
			spell.setVisible(seeme);
		} else {
			if (gametype==SharedVariables.gamebattle) {
				// A full stat swaps its plain icon for the touchable glow, but only once its
				// overlay has stopped animating, so the glow does not appear before the bar
				// visibly fills.
				if ((player.shrooms==player.maxshrooms) && (shroomback.getActions().size==0)) {
					shroomglow.setVisible(true);
					shroom.setVisible(false);
				} else {
					shroomglow.setVisible(false);
					shroom.setVisible(true);	
				}
				if ((player.spell==player.maxspell) && (spellback.getActions().size==0)) {
					spellglow.setVisible(true);
					spell.setVisible(false);
				} else {
					spell.setVisible(true);
					spellglow.setVisible(false);
				}						
			}
		}
		
		if ((gametype==SharedVariables.gamebattle) || (gametype==SharedVariables.gamecolors)) {
			gold.setVisible(seeme);
			goldbar.setVisible(seeme);
			goldback.setVisible(seeme);
		} else {
			gold.setVisible(false);
			goldbar.setVisible(false);
			goldback.setVisible(false);
		}
		
		if ((gametype==SharedVariables.gamecolors) && (seeme==true)) {
			// A colour row at its maximum swaps to its glow icon.
			if (player.tcolor!=player.maxtcolor) {
				topcolor.setVisible(true);
				glowtopcolor.setVisible(false);
			} else {
				topcolor.setVisible(false);
				glowtopcolor.setVisible(true);
			}
			if (player.bcolor!=player.maxbcolor) {
				bottomcolor.setVisible(true);
				glowbottomcolor.setVisible(false);
			} else {
				bottomcolor.setVisible(false);
				glowbottomcolor.setVisible(true);
			}
			
			topcolorbar.setVisible(true);
			topcolorback.setVisible(true);						
			bottomcolorbar.setVisible(true);
			bottomcolorback.setVisible(true);
		} else {
			topcolor.setVisible(false);
			bottomcolor.setVisible(false);
			glowtopcolor.setVisible(false);
			glowbottomcolor.setVisible(false);
			topcolorbar.setVisible(false);
			topcolorback.setVisible(false);						
			bottomcolorbar.setVisible(false);
			bottomcolorback.setVisible(false);
		}
		
		if ((gametype==SharedVariables.gamebattle) && (seeme==true)) {
			healthbar.setVisible(true);
			healthback.setVisible(true);
			shieldbar.setVisible(true);
			shieldback.setVisible(true);
			shroombar.setVisible(true);
			shroomback.setVisible(true);
			spellbar.setVisible(true);
			spellback.setVisible(true);
		} else {
			healthbar.setVisible(false);
			healthback.setVisible(false);
			shieldbar.setVisible(false);
			shieldback.setVisible(false);
			shroombar.setVisible(false);
			shroomback.setVisible(false);
			spellbar.setVisible(false);
			spellback.setVisible(false);
		}
		
		if ((gametype==SharedVariables.gamerace) && (seeme==true)) {
			race.setVisible(true);
			racebar.setVisible(true);
			raceback.setVisible(true);
		} else {
			race.setVisible(false);
			racebar.setVisible(false);
			raceback.setVisible(false);
		}
		
		// The glows are hidden only when hiding; when showing outside battle mode they keep their
		// previous visibility.
		if (seeme==false) {
			shroomglow.setVisible(seeme);
			spellglow.setVisible(seeme);
		}			
	}
	
}
