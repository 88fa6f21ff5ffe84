/*
 * Runs the sector map screen, where the ship sits on a cell of a small triangular grid and the
 * player picks the next level. Init builds the stage layers, frame images, title, hero and popups,
 * and must run before anything else. Logic is the per-frame entry point. It lays out the cells
 * through DrawLevels, reads taps through CheckLevels, handles the gate toll popup, the home button
 * and, while var.sectortutorial is set, the scripted tutorial in doTutorial. Choosing a cell
 * records var.destx, var.desty and var.destinationmode, starts var.sector.exittimer and zooms the
 * hero toward the cell. Once exitdelay has passed, Logic sets var.leaving.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameLevels {
	/**
	 * Named values of var.sectortutorialstep that doTutorial and setArrow switch on; each lost
	 * step shows a hint and resets the step to the waiting step before it (3 to 1, 7 to 5, 15 to
	 * 13).
	 */
	public static final int tutorialcolorlost=3;
	public static final int tutorialbattle=4;
	public static final int tutorialbattlelost=7;
	public static final int tutorialmission=8;
	public static final int tutorialgate=12;
	public static final int tutorialgatelost=15;
	/**
	 * Logic compares the milliseconds elapsed since exittimer with exitdelay*1000, which is 1800
	 * ms, so the 1.25 s zoom started in CheckLevels has finished before var.leaving is set.
	 */
	private static final float exitdelay=1.8f; // seconds
	/**
	 * True while the gate toll popup is open; it blocks CheckLevels and sends Logic into its toll
	 * branch instead of the normal map handling.
	 */
	public boolean paytoll;
	private TouchImage homebutton;
	private Image sectorhero,bottomleft,bottomright,arrow;
	private StrokeLabel sectortitle,nogems; 
	/**
	 * Duration in seconds of the zoom toward a chosen cell; both the cell image and herogroup
	 * scale to newscale over this time.
	 */
	private static float effecttime=1.25f;
	private static float newscale=1.5f;
	public FogEffect fog;
	/**
	 * The order in which Init adds these groups to var.gamestage sets the drawing order, from
	 * group at the bottom to effectlayer on top.
	 */
	private Group herogroup,group, shadelayer,tgroup,gategroup,effectlayer; // herogroup moves the hero into battle
	public Image topleft,topright;
	public SharedVariables var;
	public SharedFiles file;
	public GatePopup gate;
	private Color fontcolor, strokecolor;
	private GemCoinEffect gemeffect;
	private TutorialClass tutorial;
	/**
	 * Column and row of the locked gate cell last tapped in CheckLevels; openGate passes them to
	 * var.setGateUnlocked.
	 */
	private int gatex, gatey;

	/**
	 * Builds every actor this class uses, so no other method may run before it; creating a second
	 * instance would add a second set of groups to var.gamestage.
	 */
	public void Init(SharedVariables shared, SharedFiles f){
		var=shared;
		file=f;
		group=new Group();
		var.gamestage.addActor(group);
		herogroup=new Group();
		var.gamestage.addActor(herogroup);
		tgroup=new Group();
		var.gamestage.addActor(tgroup);
		var.missions.setGroup(tgroup);
		shadelayer=new Group();
		var.gamestage.addActor(shadelayer);
		gategroup=new Group();
		var.gamestage.addActor(gategroup);
		
		effectlayer=new Group();		
		var.gamestage.addActor(effectlayer);	
		
		fontcolor=new Color(1,212f/255f,95f/255f,1);
		strokecolor=new Color(0,0,0,1);
		var.sector=new SectorClass(var, file,group);		
		// The sector must be loaded before setHeroRotation, which reads var.sector.rotations and
		// var.sector.oldangle.
		var.sector.loadSector();
		setHeroRotation();
		gemeffect=new GemCoinEffect(file, effectlayer, var.width,var.height);
		
		tutorial=new TutorialClass(effectlayer,var);
		var.missions.setPopupLayer(effectlayer);
		fog=new FogEffect(var, shadelayer);
			
		topleft=new Image(file.menuatlas.findRegion("menutopleft"));
		topleft.setVisible(false);
		topleft.setZIndex(15);
		// Each corner image is stretched to at least half the screen width and butted against the
		// centre line, so the two halves always meet; e.g. width 1280 and a 500-wide region gives
		// width 640 and x = 640-640 = 0.
		if ((var.width/2f)>topleft.getWidth())
			topleft.setWidth(var.width/2f);
		topleft.setX( ((int) ( (var.width/2f)-topleft.getWidth()   )));
		topleft.setY( var.height-topleft.getHeight());
		group.addActor(topleft);
		
		topright=new Image(file.menuatlas.findRegion("menutopright"));
		topright.setVisible(false);
		topright.setZIndex(15);
		if ((var.width/2f)>topright.getWidth())
			topright.setWidth(var.width/2f);
		topright.setX( ((int) ( (var.width/2f)  )));
		topright.setY( var.height-topright.getHeight());
		group.addActor(topright);
	
		bottomleft= new Image(file.menuatlas.findRegion("menubottomleft"));
		bottomleft.setVisible(false);
		bottomleft.setZIndex(5);
		if ((var.width/2f)>bottomleft.getWidth())
			bottomleft.setWidth(var.width/2f);
		bottomleft.setX((int) ( (var.width/2f)-bottomleft.getWidth()  ));
		bottomleft.setY(0);
		group.addActor(bottomleft);
		
		bottomright=new Image(file.menuatlas.findRegion("menubottomright"));
		bottomright.setVisible(false);
		bottomright.setZIndex(5);
		// topright's z-index is set again here to 5, replacing the 15 given above.
		topright.setZIndex(5);
		if ((var.width/2f)>bottomright.getWidth())
			bottomright.setWidth(var.width/2f);
		bottomright.setX((int) ( (var.width/2f) ));
		bottomright.setY(0);
		group.addActor(bottomright);
		
		arrow=new Image(file.menuatlas.findRegion("arrow"));
		arrow.setVisible(false);
		arrow.setZIndex(15);
		tgroup.addActor(arrow);
		
		sectortitle=new StrokeLabel(var.lang.sector+" "+var.sectorx+"."+var.sectory,
				 file.menufontatlas, tgroup);
		sectortitle.setVisible(false);	
		sectortitle.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
		sectortitle.setStrokeColor(strokecolor.r,strokecolor.g,strokecolor.b,strokecolor.a);
		sectortitle.setZIndex(125);
		
		// Centred horizontally and raised to 0.66 of the top frame's height below the top edge of
		// the screen.
		sectortitle.setX( (int) ((var.width/2f)-(sectortitle.getWidth()/2)));
		sectortitle.setY((int)( var.height-topright.getHeight()*.66f));		
		
		sectorhero=new Image(file.menuatlas.findRegion("sectorhero"));
		sectorhero.setZIndex(10);
		sectorhero.setX(0);
		sectorhero.setY(0);
		sectorhero.setOrigin(sectorhero.getWidth()/2, sectorhero.getHeight()/2);
		sectorhero.setVisible(false);
		herogroup.addActor(sectorhero);
		
		// herogroup turns and scales about the hero image's centre, so the rotateTo and scaleTo
		// actions spin the hero in place.
		herogroup.setOrigin(sectorhero.getWidth()/2, sectorhero.getHeight()/2);
		gate=new GatePopup(var,file,gategroup);
		
		
		homebutton=new TouchImage(file.menuatlas.findRegion("home"),
				file.whitet, group,var.cursor);
		paytoll=false;
		
	}
	/**
	 * Rebuilds the title for the current sector; from level 100 on it uses gamefontatlas and a
	 * 0.675 offset instead of 0.66. The title is left hidden, and DrawLevels shows it.
	 */
	public void setSectorTitle(){
		if (var.getLevel()<100)
		sectortitle.setText(var.lang.sector+" "+var.sectorx+"."+var.sectory,
				 file.menufontatlas, tgroup);
		else
			sectortitle.setText(var.lang.sector+" "+var.sectorx+"."+var.sectory,
					 file.gamefontatlas, tgroup);
		sectortitle.setZIndex(125);
		
		sectortitle.setVisible(false);
		sectortitle.setX( (int) ((var.width/2f)-(sectortitle.getWidth()/2)));
		if (var.getLevel()<100)
		sectortitle.setY( (int) ( var.height-topright.getHeight()*.66f));		
			else
		sectortitle.setY( (int) ( var.height-topright.getHeight()*.675f));
		sectortitle.setColor(fontcolor.r,fontcolor.g,fontcolor.b,fontcolor.a);
		sectortitle.setStrokeColor(strokecolor.r,strokecolor.g,strokecolor.b,strokecolor.a);
	
	}
	public void Logic(){
		if (gemeffect.showeffect)
			gemeffect.action();
		// A zero exittimer means no cell has been chosen yet; once a cell is chosen, every tap is
		// ignored until the delay runs out.
		if (var.sector.exittimer==0) {
			if (!var.sectortutorial){
			hideArrow();
			
			if (!this.paytoll) {
				DrawLevels();		
					
				// A row and column of 99 let CheckLevels accept a tap on any cell.
				CheckLevels(99,99);
				// A new mission is generated only while no mission popup is open, and the fog is
				// shown exactly while that popup is up.
				if (!var.missions.popup)
					var.missions.doNew();
				var.missions.draw();
				var.missions.check();
				
				if (var.missions.popup)
					fog.setVisible(true);						
				else
					fog.setVisible(false);
			} else {						//paytoll
					fog.setVisible(true);
					// Tapping the open button pays the toll or shows the no-gems label; a fresh
					// tap outside both the button and the popup closes the popup without paying.
					if (gate.open.touched()){
						openGate();
					} else
					if (var.justTouched() && (!gate.open.touching()) &&
							!gate.isInside(var.getTouchX(), var.getTouchY())){
						paytoll=false;
						gate.hideAll();					
					}				
	
			} //paytoll
			} else { //sectortutorial
				doTutorial();
			} //tutorial						
			// The home button is checked in the tutorial and toll states as well, but never during
			// the exit delay.
			CheckHome();
			
		} else {
			if (System.currentTimeMillis()-var.sector.exittimer>exitdelay*1000)
				var.leaving=true;
		}
		
	}
	/**
	 * Steps 0, 4, 8 and 12 show a prompt and arrow and then advance. Steps 1, 5, 9 and 13 wait for
	 * a tap through waitUser. Steps 2, 6 and 14 accept only the highlighted cell through
	 * CheckLevels. Because case 1 calls CheckLevels in the same frame as waitUser, a tap that
	 * dismisses the prompt can also select cell 1,1.
	 */
	private void doTutorial() { 
		DrawLevels();
		var.missions.draw();
		
		if (tutorial.skip.touched()){
			// Step 99 matches no case in the switch, so afterwards only the drawing and mission
			// checks at the top keep running.
			var.sectortutorialstep=99;
			var.endTutorials();
			tutorial.hideAll();
		}
		// Missions are checked only after step 8, so no mission popup can open during the colour
		// and battle steps.
		if (var.sectortutorialstep>tutorialmission) 
		var.missions.check();
		
		switch (var.sectortutorialstep){		
		case 0: var.ouyaleft=false;
				var.tutorialsave=true;
				setArrow(var.sectortutorialstep);
				tutorial.setText(var.lang.stutorialc, true);
				tutorial.show();
				var.sectortutorialstep++;
				break;		
		case 1: waitUser();
				CheckLevels(1,1);
				break;
		case 2: //clicked on correct level		
				CheckLevels(1,1);
				break;
		case tutorialcolorlost: //clicked on wrong level
				var.tutorialsave=false;
				tutorial.setText(var.lang.stutorialcl,true);
				tutorial.show();
				setArrow(0);				
				var.sectortutorialstep=1;
				break;
		case tutorialbattle:	var.tutorialsave=true;	
				setArrow(var.sectortutorialstep);
				tutorial.setText(var.lang.stutorialb,true);
				tutorial.show();
				var.sectortutorialstep++;
				break;		
		case 5: waitUser();
				CheckLevels(1,2);
				break;
		case 6: //clicked on correct level
				CheckLevels(1,2);
				break;
		case tutorialbattlelost: //clicked on wrong level
				var.tutorialsave=false;
				setArrow(tutorialbattle);
				tutorial.setText(var.lang.stutorialbl,true);
				tutorial.show();
				var.sectortutorialstep=5;
				break;	
		case tutorialmission: var.ouyaleft=true;
				var.tutorialsave=true;
			// If a mission popup is already open, the prompt is skipped and the step jumps
			// straight to 10.
			if (!var.missions.popup) {
				
				var.missions.mission[0].firstMission();
				
				var.missions.draw();
				setArrow(var.sectortutorialstep);
				tutorial.setText(var.lang.stutorialm, false);
				tutorial.show();				
				var.sectortutorialstep++;
			} else var.sectortutorialstep=10;
				break;
		case 9: waitUser(); 
				if (var.missions.popup) {				
					fog.setVisible(true);
					tutorial.hideAll();
				} else 
					fog.setVisible(false);							
				break;
		case 10: if (var.missions.popup) {
					var.ouyaleft=false;
					fog.setVisible(true);
					
				} else 
					fog.setVisible(false);				
				break;
		case tutorialgate: var.ouyaleft=true;	
				var.tutorialsave=true;
				fog.setVisible(false);
				// Calls touched() on every cell and discards the results before the gate cell
				// becomes selectable.
				clearLevelTouch();
				var.missions.mission[0].firstMission();
				var.missions.draw();
				setArrow(tutorialgate);
				tutorial.setText(var.lang.stutorialg, false);
				tutorial.show();
				var.sectortutorialstep++;				
				break;
		case 13: waitUser();
				CheckLevels(0,1);
				break;
		// Mirrors the toll handling in Logic but still calls CheckLevels(0,1), so the gate cell
		// can be tapped again after the popup is closed.
		case 14:	var.ouyaleft=false;
					if (gate.open.touched()){
						openGate();												
						if (!paytoll)
							fog.setVisible(false);						
					} else {
					if (paytoll && var.justTouched() && (!gate.open.touching()) &&
						!gate.isInside(var.getTouchX(), var.getTouchY())){
						paytoll=false;
						gate.hideAll();					
					} 
					if ((!var.missions.popup) && (!paytoll))
						fog.setVisible(false);						
					else
						fog.setVisible(true);
					}
					CheckLevels(0,1);
				break;
		case tutorialgatelost:var.ouyaleft=true;
				var.tutorialsave=false;
				var.missions.mission[0].firstMission();
				var.missions.draw();
				setArrow(tutorialgate);
				tutorial.setText(var.lang.stutorialgl, false);
				tutorial.show();
				clearLevelTouch();
				var.sectortutorialstep=13;
				break;
		} //switch
	}
	/**
	 * Clearing first keeps repeated calls from stacking pulses; the arrow then swings from 0.9 to
	 * 1 and back every 2 seconds, forever.
	 */
	private void arrowEffect(){
		arrow.clearActions();
		arrow.setScale(.9f,.9f);
		arrow.addAction(Actions.forever(
				Actions.sequence(
						Actions.scaleTo(1,1, 1f,Interpolation.elasticOut),
						Actions.scaleTo(.9f,.9f, 1f,Interpolation.elastic) )));	
						
	}
	private void noArrow() {
		arrow.clearActions();
		arrow.setVisible(false);
		
	}
	public void hideArrow(){
		arrow.clearActions();
		arrow.setVisible(false);
	}
	/**
	 * Places the arrow just left of the target cell, centred vertically, with its origin 10% of
	 * the arrow width past the cell's centre, so the rotation swings it around the cell. With a
	 * 100-wide arrow and an 80-wide cell the origin x is 100+40+10 = 150. Any other step only
	 * makes the arrow visible where it already is.
	 */
	private void setArrow(int step){
		arrow.setVisible(true);
		switch (step){
		case 0: arrow.setX(var.sector.level[1][1].getX()-arrow.getWidth());
				arrow.setY((int) (var.sector.level[1][1].getY()+
				var.sector.level[1][1].getHeight()/2-arrow.getHeight()/2));
				arrow.setOrigin((int) (arrow.getWidth()+var.sector.level[1][1].getWidth()/2+arrow.getWidth()*.1f),
				arrow.getHeight()/2);
				arrow.setRotation(210);
				arrowEffect();
				break;
		case tutorialbattle: arrow.setX(var.sector.level[1][2].getX()-arrow.getWidth());
				arrow.setY((int) (var.sector.level[1][2].getY()+
				var.sector.level[1][2].getHeight()/2-arrow.getHeight()/2));
				arrow.setOrigin((int) (arrow.getWidth()+var.sector.level[1][2].getWidth()/2+arrow.getWidth()*.1f),
						arrow.getHeight()/2);
				arrow.setRotation(235);
				arrowEffect();
				break;
		case tutorialmission: arrow.setX((int) (var.missions.mission[0].getX()-arrow.getWidth()*1.1f));
				
				arrow.setY((int) (var.missions.mission[0].getY()+
				var.missions.mission[0].getHeight()/2-arrow.getHeight()/2));
				arrow.setOrigin((int) (arrow.getWidth()+var.missions.mission[0].getWidth()/2+arrow.getWidth()*.1f),
						arrow.getHeight()/2);
				arrow.setRotation(0);
				arrowEffect();				
				break;
		case tutorialgate: 
				arrow.setX(var.sector.level[0][1].getX()-arrow.getWidth());
				arrow.setY((int) (var.sector.level[0][1].getY()+
				var.sector.level[0][1].getHeight()/2-arrow.getHeight()/2));
				arrow.setOrigin((int) (arrow.getWidth()+var.sector.level[0][1].getWidth()/2+arrow.getWidth()*.1f),
						arrow.getHeight()/2);
				arrow.setRotation(180);
				arrowEffect();				
				break;
		
		} //switch
	}
	/**
	 * Any fresh tap that is not on the skip button advances the step by one and hides the prompt;
	 * the ok button only plays its touch effect.
	 */
	public void waitUser(){
		tutorial.ok.touchEffectOnly();
		if (!tutorial.skip.touched() && var.justTouched()) {
			var.sectortutorialstep++;
			tutorial.hideAll();
			file.playSound("home");
		}				
		
	}
	/**
	 * When gate.haveToll() is true, the toll is paid, the gate at gatey, gatex is marked unlocked
	 * and the sector reloads its images, rotations and positions, so the open gate and the new
	 * allowed headings take effect. Otherwise the popup stays open and the no-gems label plays.
	 */
	public void openGate(){
		
		if (gate.haveToll()){
			gemeffect.prepEffect(gate.open.getX()+gate.open.getWidth()/2, 
					gate.open.getY()+gate.open.getHeight()/2,
					(int) (gate.open.getWidth()/2.5f),5f);
						
			gate.payToll();
			paytoll=false;
			gate.hideAll();
			
			var.file.playSound("unlock");
			
			var.setGateUnlocked(gatey, gatex);
						
			var.sector.getImages();
			var.sector.getRotations();
			var.sector.setPositions();
		} else {
			paytoll=true;
			var.file.playSound("invalidmove");
			// The label is created once and reused; a new animation starts only after the previous
			// one has no actions left, so repeated taps do not restart it.
			if (nogems==null) {
				nogems=new StrokeLabel(var.lang.lowgems, file.gamefontatlas,gategroup);
			}
			if (nogems.getActions()==0) {
			// Centres the label over the open button: with the button at x 500 and 100 wide and
			// the label 300 wide, nf = 500-100 = 400, so the label spans 400 to 700 around the
			// centre 550.
			int nf=	(int) (gate.open.getX()-(nogems.getWidth()-gate.open.getWidth())/2);
			nogems.setZIndex(500);
			
			nogems.setX(nf);
			nogems.setY(gate.open.getY());
			nogems.setVisible(true);
		
			nogems.setColor(var.pausefontcolor.r,var.pausefontcolor.g,
					var.pausefontcolor.b,var.pausefontcolor.a);
			nogems.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,
					var.pauseshadowcolor.b,var.pauseshadowcolor.a);	
			nogems.moveFadeScale(nf,(int) (gate.book[0].getY()+gate.book[0].getHeight()),1.4f,.75f,.4f);
			}
			
		}
		
	}
	/**
	 * With the toll popup open, home or back only closes the popup and consumes the back press.
	 * Otherwise it leaves for the main menu unless a transition is running, in which case
	 * backbutton stays set and is handled on a later frame. Setting revertangle makes
	 * setHeroRotation restore the saved heading on return.
	 */
	public void CheckHome(){
		if (homebutton.touched() || var.backbutton) {
			if (this.paytoll) {
				this.fog.setVisible(true);
				gate.hideAll();
				paytoll=false;
				var.backbutton=false;
			} else
			if (var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
			file.playSound("home");		
			var.leaving=true;
			var.destinationmode=SharedVariables.mainmenu;
			if (var.backbutton) var.backbutton=false;
			var.sector.revertangle=true;
			}
		}		
	}
	/**
	 * The grid is indexed level[row][column], with 3 rows and 5 columns.
	 */
	public void clearLevelTouch(){
		for (int ci=0; ci<5;ci++)
			for (int cj=0; cj<3;cj++) 
				var.sector.level[cj][ci].touched();
		
	}
	/**
	 * Ignored while the toll or mission popup is open. touched() is called on every cell before
	 * the row and column filter is applied. Type 9 is a gate, 11 to 19 leads to gamecolors and 21
	 * to 29 to gamebattle. A locked gate opens the toll popup with toll id row*10+column; for
	 * example, row 2, column 3 gives 23.
	 */
	public void CheckLevels(int y, int x){
		if (!paytoll && !var.missions.popup){	
			for (int ci=0; ci<5;ci++)
				for (int cj=0; cj<3;cj++) 
					if (var.sector.level[cj][ci].touched() && 
							((y==99) || (cj==y && ci==x))) {
						if (var.sector.level[cj][ci].access) {
							if ((var.sector.level[cj][ci].type==9) && (!var.checkGateUnlocked(cj, ci))) {						
								gatex=ci; // starting at zero, y and x reversed as arrays
								gatey=cj;
								paytoll=true;
								gate.setToll(cj*10+ci);
								gate.draw();
								gate.pop();

								fog.setVisible(true);
																						
							} else {
							file.playSound("sector");
							file.playSound("shipzoom");
							
							// A nonzero exittimer stops Logic from taking input and starts the
							// exit countdown.
							var.sector.exittimer=System.currentTimeMillis();

							var.sourcemode=SharedVariables.showlevels;
							var.destx=ci;
							var.desty=cj;
							// The previous ship cell is kept so setHeroRotation can derive the
							// arrival heading from the move.
							var.oldshipx=var.shipx;
							var.oldshipy=var.shipy;
						
							
							var.sector.revertangle=false;														
							
						if (var.sector.level[cj][ci].type==9) var.destinationmode=SharedVariables.gamerace;

							
						if (var.sector.level[cj][ci].type>20 && var.sector.level[cj][ci].type<30)
								var.destinationmode=SharedVariables.gamebattle;							
							
						if (var.sector.level[cj][ci].type>10 && var.sector.level[cj][ci].type<20)
								var.destinationmode=SharedVariables.gamecolors;					
								
							var.sector.level[cj][ci].image.addAction(
									Actions.scaleTo(newscale, newscale,
									effecttime, Interpolation.fade));							
							
														
							// The hero turns toward the chosen cell through newAngle while zooming
							// in step with the cell image.
							herogroup.addAction(
									Actions.parallel(
									Actions.rotateTo(newAngle(cj, ci), effecttime),
								Actions.scaleTo(newscale, newscale, effecttime, Interpolation.fade)   ));			
														
						} // gate unlocked						
						} //access
						else 
						file.playSound("invalidmove");
						
					} // touched
			}
		
	}
	/**
	 * Picks the heading, in 60-degree steps, from the ship's cell (var.shipy, var.shipx) to the
	 * cell at row ny, column nx. It also stores a 0..5 direction index in sector.oldangle for
	 * setHeroRotation to use when revertangle is set.
	 */
	public float newAngle(int ny, int nx){
		float fangle;
		int rangle=0;
		// On the same row the ship can only move straight left (180) or straight right (0).
		if (ny==var.shipy) {  // same row
			if (nx<var.shipx) {
				fangle=180f; 
				rangle=3; 
			} else {
				fangle=0f;
				rangle=0;
				}
		} else if (var.shipy==1) {  // formerly middle row
				if (ny==0){ //top row
					if (nx<var.shipx){
						fangle=60f*2;
						rangle=4;
					} else {
						fangle=60f;
						rangle=5;
					}						
				} else { 
					if (nx<var.shipx){
						fangle=60f*4;
						rangle=2;
					} else {
						fangle=60f*5;
						rangle=1;
					}
									
				}
			} else if (var.shipy==0) { 		// formerly top row
				if (nx>var.shipx){
					fangle=60f*5;
					rangle=1;
				} else {
					fangle=60f*4;
					rangle=2;
				}				
			} else {
				if (nx>var.shipx){
					fangle=60f;
					rangle=5;
				} else {
					fangle=60f*2;
					rangle=4;
				}
				
			}
		// Adds 360 when the target lies more than 180 degrees below the current heading, so
		// rotateTo turns the short way: from rotation 210 (heading 300) to heading 0 it targets
		// 360 and turns +60 instead of -210.
		if ((herogroup.getRotation()+90f)-fangle>180f)
			fangle+=360f;				
		var.sector.oldangle=rangle;
		var.sector.revertangle=false;
		// rangle is (6 - fangle/60) mod 6, so setHeroRotation's 360-rangle*60-90 gives the same
		// rotation; for example, rangle 5 gives -30, which equals 60-90.
		return fangle-90f;
		
	}
	
	
	/**
	 * Chooses a heading index from 0 to 5 from the move between old and current ship cells.
	 * startangle is the default and prefangle is a preferred alternative; 99 marks unset. The
	 * preferred index is used when var.sector.rotations allows it, and otherwise the search steps
	 * upward from startangle to the next allowed index.
	 */
	public void setHeroRotation(){
		int anglei, startangle=99, prefangle=99,possible=0;
		// In the middle row only the end columns 0 and 4 are handled here; other middle cells fall
		// through to the same-row and fail-safe blocks.
		if (startangle==99 && var.shipy==1) {
			if (var.shipx==0){
				if (var.shipy>var.oldshipy){
					startangle=0;  //upper angle
					prefangle=1;
				} else
				if (var.shipy==var.oldshipy) {
					startangle=1;  // horizontal
					prefangle=5;
				} else {
					startangle=2;  // bottom angle					
				}
						
				}
			if (var.shipx==4){
				if (var.shipy<var.oldshipy){
					startangle=3;  //upper angle			
				} else
				if (var.shipy==var.oldshipy) {
					startangle=4;  // horizontal			
				} else {
					startangle=5;  // bottom angle		
				}
			}
		}
		if (startangle==99 && var.shipy==0) {
			if (var.oldshipy==var.shipy){
				if (var.oldshipx>var.shipx){
					startangle=1;
					if (var.shipx==0) {
						prefangle=2;
					}
					else {						
						prefangle=3;
					}
									
				} else {
					startangle=4;
					prefangle=0;
				}
			} else {
				if (var.oldshipx>var.shipx){
					startangle=2;
						prefangle=3;
				} else {
					startangle=3;
					if (var.shipx==3) {
						prefangle=1;
					}
					else prefangle=0;						
				}							
			}
		}		
		if (startangle==99 && var.shipy==2) {
			if (var.oldshipy==var.shipy){
				if (var.oldshipx>var.shipx){
					startangle=1;
				}	else {
					startangle=4;
					if(var.shipx==3)prefangle=5; else
					prefangle=0;					
				}
			} else {
				if (var.oldshipx>var.shipx){
					startangle=0;
					prefangle=3;
				} else {
					startangle=5;
					prefangle=0;
				}							
			}
		}
		if (startangle==99){
			if (var.oldshipy==var.shipy){
				if (var.oldshipx<var.shipx){
					startangle=4;
					prefangle=0;
				} else {
					startangle=1;
					prefangle=3;
				}				
			} 
		}
		// Covers diagonal moves that no earlier block matched, by the signs of the column and row
		// change.
		if (startangle==99){  // fail safe
			if (var.oldshipx<var.shipx){
				if (var.oldshipy<var.shipy){
					startangle=5;
					prefangle=1;
				} else {
					startangle=3;
					prefangle=5;
				}				
			} else {
				if (var.oldshipy<var.shipy){
					startangle=0;
					prefangle=2;
				} else {
					startangle=2;
					prefangle=4;
				}				
			}						
		}
		if (startangle==99) startangle=0;		
		anglei=startangle;
		
		if (prefangle!=99 && var.sector.rotations[prefangle])
			anglei=prefangle;
		
		// Counting the allowed headings first keeps the while loop from spinning forever when none
		// are set. For example, start 4 with only index 1 allowed steps 4, 5, 0, 1.
		for (int pi=0; pi<6;pi++)	
		if (var.sector.rotations[pi]) possible++;
		
		if (possible!=0){
		while (!var.sector.rotations[anglei]) {			
			anglei++; 
			if (anglei>5) anglei=0;						
		}
		}
		else anglei=0;
		
		// When returning from a level, revertangle restores the heading saved in oldangle (by
		// newAngle, by Race on arriving through a gate, or by the line below), which replaces the
		// computed one.
		if (var.sector.revertangle){
			anglei=var.sector.oldangle;
		}
		var.sector.oldangle=anglei; // so Home, which sets revertangle, keeps this heading
	
		// Index 0 gives a rotation of 270 and each step adds 60 degrees of heading; the scale is
		// reset to 1, undoing the zoom from CheckLevels.
		herogroup.setRotation(360-(anglei*60)-90);
		herogroup.setScale(1,1);
	
	}
	public void DrawLevels(){
		var.menubackground.setVisible(true);
		if (var.backgroundeffect)
		var.menuBackGroundEffect();
		homebutton.setY((int)(topleft.getY()-homebutton.getHeight()*1.05f));
		var.missions.setY(homebutton.getY());
		
		topright.setVisible(true);
		topleft.setVisible(true);
		bottomright.setVisible(true);
		bottomleft.setVisible(true);
		sectortitle.setVisible(true);
		sectorhero.setVisible(true);				
		
		// Cells are spaced 1.5 cell widths apart, and rows sqrt(3)/2 of that apart, forming a
		// triangular lattice; for example, a 100-wide cell gives currx 150 and curry 129.
		int currx=(int) (var.sector.level[0][0].getWidth()*1.5);
		
		
		float triangleh=(float)(Math.sqrt(3)/2*currx);		
		int curry=(int) triangleh;
		
		
		// Centres three spacings plus one cell width, for example (1280-450-100)/2 = 365; rows 0
		// and 2 hold 4 cells and row 1 holds 5.
		int	startx=((int)(var.width-currx*3-var.sector.level[0][0].getWidth()  ))/2;
		int	starty=(int)(var.height/2f-(var.sector.level[0][0].getHeight()/2)+
				curry*.73f);
		int li;
			
		// Every non-empty cell except the ship's is shown, and gate cells in the listed columns
		// get fixed image rotations.
		for (li=0; li<4;li++) {
			if (var.sector.level[0][li].type!=0 && 
					(var.shipy!=0 || li!=var.shipx)) 
			{
				if (var.sector.level[0][li].type==9 && li==1)
					var.sector.level[0][li].image.setRotation(30);
				if (var.sector.level[0][li].type==9 && li==2)
					var.sector.level[0][li].image.setRotation(-30);	
			var.sector.level[0][li].setVisible(true);
			}
		}
		for (li=0; li<5;li++) {			
			if (var.sector.level[1][li].type!=0 && 
					(var.shipy!=1 || li!=var.shipx)) 
			{
				
				if (var.sector.level[1][li].type==9 && li==0)
					var.sector.level[1][li].image.setRotation(210);	
				if (var.sector.level[1][li].type==9 && li==4)
					var.sector.level[1][li].image.setRotation(30);
			var.sector.level[1][li].setVisible(true);
			}
		}
		for (li=0; li<4;li++) {
			if (var.sector.level[2][li].type!=0  && 
					(var.shipy!=2 || li!=var.shipx)) 
			{
				if (var.sector.level[2][li].type==9 && li==1)
					var.sector.level[2][li].image.setRotation(30);
				if (var.sector.level[2][li].type==9 && li==2)
					var.sector.level[2][li].image.setRotation(-30);
			var.sector.level[2][li].setVisible(true);
			}
		}	
		
		//offset so that edges line up next to each other
		if (var.shipy==1){
			herogroup.setX(startx+
					(var.sector.level[0][0].getWidth()/2-sectorhero.getWidth()/2)+
					var.shipx*currx-currx/2);
			var.sector.level[var.shipy][var.shipx].setX(var.shipx*currx+startx-currx/2);
											
		}
		else { 
			herogroup.setX(startx+(var.sector.level[0][0].getWidth()/2-sectorhero.getWidth()/2)+
					(var.shipx)*currx);
			var.sector.level[var.shipy][var.shipx].setX(var.shipx*currx+startx);
						
		}		
		// Each row sits curry lower than the one above, starting from starty for row 0.
		herogroup.setY(starty+
				(var.sector.level[0][0].getHeight()/2-sectorhero.getHeight()/2)-
				 var.shipy*curry  );
		
		var.sector.level[var.shipy][var.shipx].setY(starty-var.shipy*curry);
		
		// The ship cell is placed before rotateEnemies, which measures from that cell's touch
		// position.
		var.sector.level[var.shipy][var.shipx].setShipLocation();
		rotateEnemies();
		
		homebutton.setVisible(true);
		if (var.overscanx==0)
		homebutton.setX((int) ((homebutton.getWidth()*.25f)));
		else		
			homebutton.setX((int) ((homebutton.getWidth()*.29f)+var.overscanx));		
	}
	/**
	 * Each battle cell (type 21 to 29) is rotated by the atan2 angle, in degrees, of the line from
	 * the ship cell to it, plus 90; a cell straight above the ship gets 90+90 = 180.
	 */
	public void rotateEnemies(){
		for (int ri=0; ri<5;ri++) 
			for (int rj=0; rj<3; rj++) {
				if(var.sector.level[rj][ri].type>20 && var.sector.level[rj][ri].type<30)  {
				
					float deltax = var.sector.level[rj][ri].touch.getX() - 
							var.sector.level[var.shipy][var.shipx].touch.getX();
					
					float deltay = var.sector.level[rj][ri].touch.getY() - 
							var.sector.level[var.shipy][var.shipx].touch.getY();
					
					float angle= (float) (Math.atan2(deltay, deltax)*180f/Math.PI)+90f;
					var.sector.level[rj][ri].setRotation(angle);
					
				} //type
			} //y
	}
	
	/**
	 * Hides every element this screen shows, including the no-gems label once it exists, and
	 * clears the arrow's pulse actions.
	 */
	public void HideAll(){
		var.menubackground.setVisible(false);
		topleft.setVisible(false);
		topright.setVisible(false);
		bottomleft.setVisible(false);
		bottomright.setVisible(false);
		sectortitle.setVisible(false);
		sectorhero.setVisible(false);
		var.sector.setVisible(false);
		gate.hideAll();
		fog.setVisible(false);		
		homebutton.setVisible(false);
		if (nogems!=null)
			nogems.setVisible(false);
		gemeffect.hideAll();
		var.missions.hideAll();
		tutorial.hideAll();		
		noArrow();
	}
}
