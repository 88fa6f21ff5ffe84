/*
 * Runs one two-player color-matching battle on a 6 by 6 board, with all board, turn and tutorial
 * state kept in one PuzzleVars object shared with PuzzleRules. Init builds the stage layers,
 * checker squares, block images, player panels and end-of-game popup, and hands that state to a
 * PuzzleRules instance. reset rebuilds the board, opponent and stats for the next fight. Each call
 * to Logic picks one path: the scripted tutorial, normal play against the computer, the pause
 * popup, or the game-over screen. Play ends when either side has both color bars full, and the
 * popup then pays out gold and gems or offers a paid continue.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Init must run once before reset, Logic or HideAll, because those read the layers, panels, labels
 * and rules object that it creates.
 */
public class ColorMatch {
	// high-level class, mostly organizes all the graphics and variables
	// for Color Match game. Actual game rules are in PuzzleRules and
	// player rules are in PlayerClass
	private PuzzleRules rules;
	/**
	 * Stage groups. Init adds them to the stage in a fixed order, which sets the draw order from
	 * back to front.
	 */
	private Group backlayer;
	private Group checkerslayer;
	private Group gridlayer;
	private Group homelayer;
	private Group shadelayer;
	private Group tutoriallayer;
	private Group gameoverlayer;
	private Group effectlayer;
	/**
	 * Index 0 covers the area from the screen bottom to the top of the grid, and indices 2 and 1
	 * cover the strip above the grid. Index 1 sits in gridlayer, so it draws over the checkers and
	 * blocks, and it is hidden while gridlayer is running an action.
	 */
	public Image[] puzzlebackground = new Image[3];
	private Image endpanel;
	private Image coinbox;
	private Image gembox;
	private Image gemicon;
	private StrokeLabel gemlabel;
	private StrokeLabel goldlabel;
	private StrokeLabel nofunds;
	public GemRainEffect winnershow;
	
	private PuzzleVars pvars;
	public SharedFiles file;
	/**
	 * Gold-coin icon next to the try-again price on the defeat popup; touching it counts the same
	 * as touching tryagain.
	 */
	private TouchImage smallgoldlost;
	private StrokeLabel endtitle;
	private StrokeLabel tryagain;
	private StrokeLabel tryagaingold;
	private StrokeLabel sectormap;
	private TouchImage homebutton;
	/**
	 * Becomes true once the popup scale-in animation has started, so it is added only once per
	 * popup. After that, GameOver runs the button pulse cycle instead.
	 */
	private boolean endscale;
	/**
	 * buyindex picks which button pulses next (0 is the try-again group, 1 is sectormap). buystep
	 * is 0 while waiting 750 ms from buytimer and 1 while waiting for the pulse to end.
	 */
	private int buyindex;
	private int buystep;
	private long buytimer;
	/**
	 * aiwait is the time the computer started waiting, and aidelay is an extra random wait. Both
	 * are 0 when no wait is in progress.
	 */
	private long aiwait;
	private long aidelay;
	/**
	 * Milliseconds to hold after the computer's move is stamped in aiwaitfirst before processMove
	 * runs it.
	 */
	private final int aifirstpause = 500;
	/**
	 * Makes sure the popup sound plays only once per victory screen, even though GameOver runs
	 * every frame.
	 */
	private boolean popsound;
	public SharedVariables var;
	/**
	 * Pulse range and length for the popup buttons. Each scaleCycle grows to maxscale in
	 * scaletime/2 and shrinks back in scaletime/2, for example 0.25 s each way.
	 */
	float maxscale = 1.12f;
	float minscale = 1.0f;
	float scaletime = (float) 0.5;
	/**
	 * True while the pause popup opened by CheckHome is showing. Logic then sends control to
	 * ExitGame instead of play.
	 */
	private boolean gameexit;
	/**
	 * Time the game-over screen first ran, or 0 if it has not. GameLogic clears it every normal
	 * frame, so each new game over starts its 750 ms delay fresh.
	 */
	private long overtime;
	/**
	 * While true, the next GameLogic call plays the slide-in intro and then clears the flag.
	 * DoTutorial clears it without playing the intro.
	 */
	private boolean introeffect;
	
	public void Init(SharedVariables lvar,SharedFiles lfile) {
		// construct the board of checkers, blocks, UI
		pvars = new PuzzleVars(SharedVariables.gamecolors);
		var=lvar;
		file=lfile;

		// set aux stuff
		pvars.moving=false;
		pvars.startmove=false;
		pvars.tookturn=false;
		pvars.dropping=false;
		endscale=false;
		pvars.showinghints=false;
		introeffect=true;
		aiwait=0;
		aidelay=0;
		pvars.tutorialstep=0;
		
		// setup stage layers so things draw in correct order
		backlayer=new Group();
		var.gamestage.addActor(backlayer);
		checkerslayer=new Group();
		// The board layers use the screen center as their origin, so any scaling of the board
		// happens around the middle of the screen.
		checkerslayer.setOrigin(var.width/2,var.height/2);
		var.gamestage.addActor(checkerslayer);
		pvars.blocklayer=new Group();
		pvars.blocklayer.setOrigin(var.width/2,var.height/2);
		var.gamestage.addActor(pvars.blocklayer);
		gridlayer=new Group();
		gridlayer.setOrigin(var.width/2,var.height/2);
		var.gamestage.addActor(gridlayer);
		pvars.panellayer[0]=new Group();
		var.gamestage.addActor(pvars.panellayer[0]);
		pvars.panellayer[1]=new Group();
		var.gamestage.addActor(pvars.panellayer[1]);
		pvars.movelayer=new Group();
		var.gamestage.addActor(pvars.movelayer);
		homelayer = new Group();
		var.gamestage.addActor(homelayer);
		tutoriallayer=new Group();
		var.gamestage.addActor(tutoriallayer);
		shadelayer=new Group();
		var.gamestage.addActor(shadelayer);
		effectlayer = new Group();
		var.gamestage.addActor(effectlayer);
		gameoverlayer=new Group();
		var.gamestage.addActor(gameoverlayer);
		
		// backgrounds
		puzzlebackground[0]= new Image(file.splitbackatlas.findRegion("backbottom"));
		puzzlebackground[0].setVisible(false);
		puzzlebackground[0].setZIndex(0);
		puzzlebackground[0].setX(0);
		puzzlebackground[0].setY(0);
		puzzlebackground[0].setWidth(var.width);
		puzzlebackground[0].setHeight(var.gridy+var.gridsizey);
		backlayer.addActor(puzzlebackground[0]);
		
		puzzlebackground[2]= new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[2].setVisible(false);
		puzzlebackground[2].setZIndex(0);
		puzzlebackground[2].setX(0);
		puzzlebackground[2].setY(var.gridy+var.gridsizey);
		puzzlebackground[2].setWidth(var.width);
		puzzlebackground[2].setHeight(var.height-(var.gridy+var.gridsizey));
		backlayer.addActor(puzzlebackground[2]);
		
		puzzlebackground[1]= new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[1].setVisible(false);
		puzzlebackground[1].setZIndex(0);
		puzzlebackground[1].setX(0);
		puzzlebackground[1].setY(var.gridy+var.gridsizey);
		puzzlebackground[1].setWidth(var.width);
		puzzlebackground[1].setHeight(var.height-(var.gridy+var.gridsizey));
		gridlayer.addActor(puzzlebackground[1]);

		// square selection indicator
		pvars.firstselected= new Image(file.puzzleatlas.findRegion("first"));
		pvars.firstselected.setVisible(false);
		pvars.firstselected.setZIndex(5);
		gridlayer.addActor(pvars.firstselected);
			
		// grid background around checker board
		pvars.grid= new Image(file.menuatlas.findRegion("grid"));
		pvars.grid.setVisible(false);
		pvars.grid.setZIndex(10);
		// Centers the grid frame over the cell area. For example, gridx 100, frame width 500 and
		// gridsizex 480 give x = 90, so the frame sticks out 10 px on each side.
		pvars.grid.setX(var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2);
		pvars.grid.setY(var.gridy-(pvars.grid.getHeight()-var.gridsizey)/2);
		gridlayer.addActor(pvars.grid);
			
		// create the checker squares, hidden at first
		for (int ci=0;ci<6;ci++) {
			for (int cj=0;cj<6;cj++) {
				if (cj % 2 == 0) 
				{
					if (ci % 2 == 0) 
					{
						pvars.checkers[ci][cj]=new Image(var.file.puzzleatlas.findRegion("light"));
					}
					else
					{
						pvars.checkers[ci][cj]=new Image(var.file.puzzleatlas.findRegion("dark"));
					}
				}
				else
				{
					if (ci % 2 == 0) 
					{
						pvars.checkers[ci][cj]=new Image(var.file.puzzleatlas.findRegion("dark"));
					}
					else
					{
						pvars.checkers[ci][cj]=new Image(var.file.puzzleatlas.findRegion("light"));
					}
				}
				pvars.checkers[ci][cj].setZIndex(5);
				pvars.checkers[ci][cj].setVisible(false);
				checkerslayer.addActor(pvars.checkers[ci][cj]);
			}
		}
			
		// GemRainEffect draws into effectlayer, so the winning gem shower shows above the shade
		// but below the game-over popup.
		winnershow=new GemRainEffect((int)var.width,(int)var.height,effectlayer,file.puzzleatlas,file);
		
		pvars.fog=new FogEffect(var,shadelayer);
		endpanel=new Image(file.puzzleatlas.findRegion("gameover"));
		endpanel.setVisible(false);
		endpanel.setZIndex(5);
		gameoverlayer.addActor(endpanel);
		
		smallgoldlost=new TouchImage(file.puzzleatlas.findRegion("smallgold"),var.file.whitet,gameoverlayer,var.cursor);
		smallgoldlost.setVisible(false);
		smallgoldlost.setZIndex(15);
		
		coinbox=new Image(file.puzzleatlas.findRegion("coinbox"));
		coinbox.setVisible(false);
		coinbox.setZIndex(10);
		gameoverlayer.addActor(coinbox);
		
		gembox=new Image(file.puzzleatlas.findRegion("gembox"));
		gembox.setVisible(false);
		gembox.setZIndex(10);
		gameoverlayer.addActor(gembox);
		
		tryagain=new StrokeLabel(var.lang.tryagain,file.menufontatlas,gameoverlayer);
		tryagain.setUpTouch(file.whitet,gameoverlayer,var.cursor);
		tryagain.setZIndex(15);
		tryagain.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		tryagain.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		tryagain.setVisible(false);
		
		// The price text is fixed here. The amount actually charged on a continue is
		// SharedVariables.continuecost in GameOver.
		tryagaingold=new StrokeLabel(" 500",file.menufontatlas,gameoverlayer);
		tryagaingold.setUpTouch(file.whitet,gameoverlayer,var.cursor);
		tryagaingold.setZIndex(15);
		tryagaingold.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		tryagaingold.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		tryagaingold.setVisible(false);

		sectormap=new StrokeLabel(var.lang.sectormap,file.menufontatlas,gameoverlayer);
		sectormap.setUpTouch(file.whitet,gameoverlayer,var.cursor);
		sectormap.setZIndex(15);
		sectormap.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		sectormap.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		sectormap.setVisible(false);
		
		// create a few other variables used later
		for (int ci=0;ci<5;ci++) {
			pvars.blocktexture[ci]=file.puzzleatlas.findRegion("color"+(ci+1));
			pvars.matchsound[ci+1]=false;
		}
		pvars.matchstring[1]="gem1";
		pvars.matchstring[2]="gem2";
		pvars.matchstring[3]="gold";
		pvars.matchstring[4]="gem3";
		pvars.matchstring[5]="gem4";
			
		// create main board - 2D array of numbers correlating to blocks
		pvars.board=new PuzzleBoard();
		// The board must be filled before setup, because setup builds one image per cell from
		// board.matrix.
		pvars.board.newPuzzle();
		setup();
			
		// set aux variables
		pvars.movestep=0;
		pvars.first=new CoordSelect(0,0,false);
		pvars.second=new CoordSelect(0,0,false);
		pvars.hintcoords=new CoordSelect(0,0,false);
		pvars.soundfirst=new CoordSelect(7,7,false);
		pvars.tutbadsound=new CoordSelect(7,7,false);
		// The human stats must exist before panel 0 is built below, since setBars reads them.
		var.human=new PlayerClass(var);
		
		// create enemy stats
		for (int ci=0;ci<SharedVariables.numenemies;ci++) {
			var.enemy[ci]=new PlayerClass(ci,var);
		}
		int ci=0;
		// first enemy is hard coded
		var.enemy[ci].usepreference=true;
		var.enemy[ci].findlargest=true;

		pvars.enemytype=ci;
		
		// draw player panels at each side of the board
		pvars.panel[0]=new PlayerPanel(var,file,pvars.panellayer[0],SharedVariables.gamecolors,PlayerClass.human);
		pvars.panel[0].setBars(var.human);
		pvars.panel[0].setFace("hero");
		// Puts a 2-cell-wide panel in the middle of the space left of the grid frame. For example,
		// frame x 90 and cellsize 40 give (90 - 80) / 2 = 5.
		pvars.panel[0].setX(((var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2)-var.cellsize*2)/2);
		var.leftpanelx=pvars.panel[0].getX();
		pvars.panel[0].setY(var.gridy);
		pvars.panellayer[0].setOrigin(pvars.panel[0].getX()+pvars.panel[0].getWidth()/2,pvars.panel[0].getY()+pvars.panel[0].getHeight()/2);
		// Copies the panel's target points into SharedVariables, where other code can read where
		// matched colors and gold should fly to.
		var.topcolorx[0]=pvars.panel[0].topcolorx;
		var.topcolory[0]=pvars.panel[0].topcolory;
		var.bottomcolorx[0]=pvars.panel[0].bottomcolorx;
		var.bottomcolory[0]=pvars.panel[0].bottomcolory;
		var.goldx[0]=pvars.panel[0].goldx;
		var.goldy[0]=pvars.panel[0].goldy;
		
		homebutton=new TouchImage(file.menuatlas.findRegion("home"),file.whitet,gameoverlayer,var.cursor);
		// With no overscan margin, the home button sits a quarter of its width from the left edge.
		// Otherwise it sits 0.29 of its width plus the overscan inset.
		if (var.overscanx==0) {
			homebutton.setX((int) (homebutton.getWidth()*0.25f));	
		} else {
			homebutton.setX((int) (homebutton.getWidth()*0.29f)+var.overscanx);
		}
		// Centers the button vertically in the space between the top of panel 0 and the top of the
		// screen.
		homebutton.setY((int) (pvars.panel[0].getY()+pvars.panel[0].getHeight()+(var.height-(pvars.panel[0].getY()+pvars.panel[0].getHeight()))/2-(homebutton.getHeight()/2)));
		
		homebutton.setZIndex(1);
		homebutton.setVisible(false);

		pvars.panel[1]=new PlayerPanel(var,file,pvars.panellayer[1],SharedVariables.gamecolors,PlayerClass.enemy);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		// Mirrors the left panel. It uses the same margin offset measured from the right edge,
		// minus the 2-cell panel width.
		pvars.panel[1].setX(var.width-var.cellsize*2-((var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2)-var.cellsize*2)/2);
		pvars.panel[1].setY(var.gridy);
		pvars.panellayer[1].setOrigin(pvars.panel[1].getX()+pvars.panel[1].getWidth()/2,pvars.panel[1].getY()+pvars.panel[1].getHeight()/2);
		var.topcolorx[1]=pvars.panel[1].topcolorx;
		var.topcolory[1]=pvars.panel[1].topcolory;
		var.bottomcolorx[1]=pvars.panel[1].bottomcolorx;
		var.bottomcolory[1]=pvars.panel[1].bottomcolory;
		var.goldx[1]=pvars.panel[1].goldx;
		var.goldy[1]=pvars.panel[1].goldy;

		// PuzzleRules is built last, after pvars holds the board, layers, panels and selections it
		// is handed.
		rules=new PuzzleRules(var,file,pvars,"color");
		
		pvars.player=1;
		// player is set to 1 right before SwapPlayer(false), so that call always starts from the
		// same side. reset repeats this pair.
		rules.SwapPlayer(false);
		
		// The tutorial helper is created after SwapPlayer, but before the first Logic call, which
		// calls hideAll on it every frame.
		pvars.tutorial=new TutorialClass(tutoriallayer,var);
		popsound=false;
		gameexit=false;
	}

	/**
	 * Prepares a new fight with the same actors, so it must run after Init. It is also where the
	 * opponent index for the chosen sector level is set.
	 */
	public void reset() {
		// The panel target points are copied again because the panels may have moved since Init.
		var.topcolorx[0]=pvars.panel[0].topcolorx;
		var.topcolory[0]=pvars.panel[0].topcolory;
		var.bottomcolorx[0]=pvars.panel[0].bottomcolorx;
		var.bottomcolory[0]=pvars.panel[0].bottomcolory;
		var.goldx[0]=pvars.panel[0].goldx;
		var.goldy[0]=pvars.panel[0].goldy;
		var.topcolorx[1]=pvars.panel[1].topcolorx;
		var.topcolory[1]=pvars.panel[1].topcolory;
		var.bottomcolorx[1]=pvars.panel[1].bottomcolorx;
		var.bottomcolory[1]=pvars.panel[1].bottomcolory;
		var.goldx[1]=pvars.panel[1].goldx;
		var.goldy[1]=pvars.panel[1].goldy;
		// The level type is mapped to an enemy slot by subtracting 11, so type 11 gives enemy 0
		// and type 13 gives enemy 2. The result must be a valid index into var.enemy.
		pvars.enemytype=var.sector.level[var.desty][var.destx].type-11;
		
		if (var.colortutorial) {
			// The tutorial board is set up before newPuzzle runs, and setup then rebuilds the
			// block images from the result.
			pvars.board.tutorialBoard();
		}
		pvars.board.newPuzzle();
		setup();
			
		pvars.movestep=0;

		var.human.initHuman();
		var.enemy[pvars.enemytype].initStats(pvars.enemytype);
			
		pvars.panel[0].resetBars(var.human);
		pvars.panel[1].resetBars(var.enemy[pvars.enemytype]);
		// In the tutorial, both bars start near full so a few matches finish the demo. For
		// example, with maxima of 100 the human starts at 90 and 70 and the enemy's top bar starts
		// at 30.
		if (var.colortutorial) {
			var.human.tcolor=var.human.maxtcolor-10;
			var.human.utcolor=true;
			var.human.bcolor=var.human.maxbcolor-30;
			var.human.ubcolor=true;
			pvars.panel[0].setBars(var.human);

			var.enemy[pvars.enemytype].tcolor=30;
			var.enemy[pvars.enemytype].utcolor=true;
			pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
			
		}
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		pvars.panel[1].setX(var.width-var.cellsize*2-((var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2)-var.cellsize*2)/2);
		pvars.panel[1].setY(var.gridy);
			
		pvars.player=1;
		rules.SwapPlayer(false);
		// All per-move and per-screen flags are cleared, so nothing left over from the last fight,
		// such as a selection, a drop, an open popup or a played sound, carries into this one.
		pvars.first.set=false;
		pvars.second.set=false;
		pvars.moving=false;
		pvars.startmove=false;
		pvars.tookturn=false;
		pvars.dropping=false;
		endscale=false;
		popsound=false;
		pvars.tutorialstep=0;
		pvars.showinghints=false;
		introeffect=true;
		gameexit=false;

		// Match counters and the turn count start at zero for each fight.
		pvars.board.healthmatch=0;
		pvars.board.attackmatch=0;
		pvars.board.goldmatch=0;
		pvars.board.shroommatch=0;
		pvars.board.spellmatch=0;
		pvars.turns=0;
	}

	/**
	 * Replaces every block image with a fresh one built from the board. Each matrix value must be
	 * 1 to 5, since the value minus one indexes blocktexture and 0 would give index -1.
	 */
	public void setup() {
		// create the movable blocks from the board
		// get rid of previous blocks if they exist
		for (int x=0;x<6;x++) {
			for (int y=0;y<6;y++) {
				// Old images are taken off the stage first, so rebuilding does not leave unused
				// actors in blocklayer.
				if (pvars.active[x][y]!=null) {
					pvars.active[x][y].remove();
				}
				pvars.active[x][y]=new Image(pvars.blocktexture[pvars.board.matrix[x][y]-1]);
				pvars.active[x][y].setZIndex(5);
				// The origin is set to the center so scale and rotate actions on a block turn
				// around its middle.
				pvars.active[x][y].setOrigin(pvars.active[x][y].getWidth()/2,pvars.active[x][y].getHeight()/2);
				pvars.active[x][y].setVisible(false);
				pvars.blocklayer.addActor(pvars.active[x][y]);
			}
		}
		// Inset that centers a block inside its cell. For example, a 60 px cell and a 50 px block
		// give 5.
		pvars.blocksizediff=(int) ((var.cellsize-pvars.active[0][0].getWidth())/2);
	}
	
	public void Logic() {
		// Game over is handled only when nothing is moving, so the last cascade and bar fill
		// finish before the popup appears.
		if (isItGameOver()&&!pvars.moving) {
			GameOver();
		} else {
			// Tutorial and normal play both give way to ExitGame while the pause popup is open.
			if (!var.colortutorial) {
				// normal mode, hide all tutorials
				pvars.tutorial.hideAll();
				if (!gameexit) {
					GameLogic();
				} else {
					ExitGame();
				}
			} else {
				if (!gameexit) {
					DoTutorial();
				} else {
					ExitGame();
				}
			}
		}
	}
	/**
	 * Plays the scripted intro board. Steps 0, 3, 7 and 12 show a text box and move to the next
	 * step at once. The other steps do not advance tutorialstep here, so the switch stays on a
	 * step until something else changes it. The regular turn processing below still runs every
	 * frame.
	 */
	private void DoTutorial() {
		introeffect=false;
		// simple intro tutorial
		rules.shadeOff();
		puzzlebackground[0].setVisible(true);
		puzzlebackground[1].setVisible(true);
		puzzlebackground[2].setVisible(true);
		// Skipping jumps to step 17, which matches no case, so the script does nothing more.
		if (pvars.tutorial.skip.touched()) {
			pvars.tutorialstep=17;
			var.endTutorials();
			pvars.hinttimer=System.currentTimeMillis();
			pvars.tutorial.hideAll();
		}
		if (var.colortutorial) {
			switch (pvars.tutorialstep) {
			case 0:
				pvars.tutorial.setText(var.lang.ctutorial1,true);
				pvars.tutorial.show();
				pvars.tutorialstep++;
				break;
			case 1:
				rules.makeRotate(0,3);
				rules.makeRotate(1,3);
				rules.waitUser();
				break;
			case 2:
				// On the human's turn with no first block picked, the two cells the player must
				// swap, (0,3) and (1,3), are rotated again.
				if (!pvars.first.set&&!pvars.tookturn) {
					if (pvars.player==0) {
						rules.makeRotate(0,3);
						rules.makeRotate(1,3);
					}
				}
				if (pvars.player==0&&!pvars.tookturn) {
					rules.checkBlocks();
				}
				// validateCoords is given the same two cells, (0,3) and (1,3), as the rotate
				// hints.
				rules.validateCoords(0,3,1,3);
				rules.waitMove();
				break;
			case 3:
				pvars.first.set=false;
				pvars.oldplayer=pvars.player;
				pvars.tutorial.setText(var.lang.ctutorial2,false);
				pvars.tutorial.show();
				pvars.tutorialstep++;
				break;
			case 4:
				pvars.tutorial.show();
				rules.waitUser();
				break;
			case 5:
				// Scripted moves from (3,5) to (3,4) here and from (3,4) to (4,4) in step 10, each
				// followed by a waitMove step.
				rules.setMove(3,5,3,4);
				break;
			case 6:
				rules.waitMove();
				break;
			case 7:
				pvars.oldplayer=pvars.player;
				pvars.tutorial.setText(var.lang.ctutorial3,true);
				pvars.tutorial.show();
				pvars.tutorialstep++;
				break;
			case 8:
				rules.makeRotate(4,5);
				rules.makeRotate(5,5);
				rules.waitUser();
				break;
			case 9:
				if (!pvars.first.set&&!pvars.tookturn) {
					if (pvars.player==0) {
						rules.makeRotate(4,5);
						rules.makeRotate(5,5);
					}
				}
				if (pvars.player==0&&!pvars.tookturn) {
					rules.checkBlocks();
				}
				rules.validateCoords(4,5,5,5);
				rules.waitMove();
				break;
			case 10:
				rules.setMove(3,4,4,4);
				break;
			case 11:
				rules.waitMove();
				break;
			case 12:
				pvars.oldplayer=pvars.player;
				pvars.tutorial.setText(var.lang.ctutorial4,true);
				pvars.tutorial.show();
				pvars.tutorialstep++;
				break;
			case 13:
				pvars.tutorial.show();
				rules.waitUser();
				break;
			// Turns tutorial mode off, so Logic uses GameLogic from the next frame on. The hint
			// timer is restarted so hints do not appear straight away.
			case 14:
				// end tutorial
				var.colortutorial=false;
				pvars.tutorial.hideAll();
				pvars.hinttimer=System.currentTimeMillis();
				break;
			default:
			}
		}
		// DoTutorial never calls RunAI. Human input is checked only in the gated checkBlocks calls
		// of steps 2 and 9.
		if (!pvars.moving) {
			// only process logic when blocks are not dropping
			rules.DrawBlocks();
			if (pvars.player==0) {
				rules.processMove();
			} else {
				// On the enemy's side, processMove waits at least aifirstpause ms after
				// aiwaitfirst.
				if (System.currentTimeMillis()-pvars.aiwaitfirst>aifirstpause) {
					rules.processMove();
				}
			}
			// Checked again so that matching, bad-board checks, drops and match sounds run only if
			// the move step left nothing moving.
			if (!pvars.moving) {
				rules.processMatches();
				rules.CheckBadBoard();
				rules.dropBlocks();
				rules.playMatchSounds();
			}
		} else {
			// Panel touches are cleared while blocks move, so taps made during an animation do not
			// count afterwards.
			pvars.panel[0].clearTouch();
			pvars.panel[1].clearTouch();
		}
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		// Turns can swap only when the board and both panels' bar animations have stopped.
		if (!pvars.moving && !pvars.panel[0].checkMoving() &&
				!pvars.panel[1].checkMoving()) {
			rules.CheckPlayerSwap();
		}
		rules.DrawGrid();
		rules.DrawFirst();
		// moving is recomputed at the end of the frame, and the checks at the top of the next
		// frame use this value.
		pvars.moving=rules.checkMoving();
		if (gridlayer.getActions().size==0) {
			puzzlebackground[1].setVisible(true);
		} else {
			puzzlebackground[1].setVisible(false);
		}
		CheckHome();
	}

	/**
	 * True only when both of the human's bars are exactly at their maximum.
	 */
	public boolean humanWon() {
		if (var.human.tcolor==var.human.maxtcolor&&var.human.bcolor==var.human.maxbcolor) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Runs every frame once isItGameOver is true. The first frame (overtime is 0) works out
	 * rewards and builds labels. From 750 ms on, it shows the popup and handles its input. The
	 * last step hides the popup again if a continue made the game no longer over.
	 */
	public void GameOver() {
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		int panelx=(int)((var.width-endpanel.getWidth())/2);
		// panely is the top edge of a popup centered on screen. For example, a screen height of
		// 720 and a panel of 400 give 160 + 400 = 560, and the panel's y becomes 160.
		int panely=(int)((var.height-endpanel.getHeight())/2+endpanel.getHeight());
		if (overtime==0) {
			overtime=System.currentTimeMillis();
			// If both players fill their bars in the same frame, humanWon is true, so the result
			// counts as a victory.
			if (humanWon()) {
				if (var.sectortutorial) {
					var.sectortutorialstep=GameLevels.tutorialbattle;
				}
				var.shipx=var.destx;
				var.shipy=var.desty;
				// Gold reward is five times the gold collected in the fight, so 12 gold pays 60.
				var.addGold(var.human.gold*5);
				if (endtitle!=null) {
					endtitle.setText(var.lang.victory,file.menufontatlas,gameoverlayer);
				} else {
					endtitle=new StrokeLabel(var.lang.victory,file.menufontatlas,gameoverlayer);
				}

				if (goldlabel!=null) {
					goldlabel.setText("+ "+var.human.gold*5,file.shopfontatlas,gameoverlayer);
				} else {
					goldlabel=new StrokeLabel("+ "+var.human.gold*5,file.shopfontatlas,gameoverlayer);
				}
				goldlabel.setZIndex(15);
				goldlabel.setColor(var.goldfontcolor.r,var.goldfontcolor.g,var.goldfontcolor.b,var.goldfontcolor.a);
				goldlabel.setStrokeColor(var.goldshadowcolor.r,var.goldshadowcolor.g,var.goldshadowcolor.b,var.goldshadowcolor.a);
				goldlabel.setVisible(false);
				coinbox.setVisible(false);

				// The gem type is uniform over numgems. gemrandom from 0 to 99 gives 1 gem, 2 gems
				// for 81 to 90, or 3 gems for 91 to 99.
				int gemrewardtype=var.truerandom.nextInt(SharedVariables.numgems);
				int gemreward=1;
				int gemrandom=var.truerandom.nextInt(100);
				if (gemrandom>80) {
					gemreward=2;
				}
				if (gemrandom>90) {
					gemreward=3;
				}
				// Level bonuses add up. At level 1500, 1500/999 = 1, so it adds 0 to 2 and then 0
				// to 3. At level 6000 (6000/999 = 6) all three apply: 0 to 7, 0 to 8 and 0 to 10.
				if (var.getLevel()>1)
					gemreward=gemreward+var.truerandom.nextInt(var.getLevel()/999+2);
				if (var.getLevel()>999)
					gemreward=gemreward+var.truerandom.nextInt(var.getLevel()/999+3);
				if (var.getLevel()>4999)
					gemreward=gemreward+var.truerandom.nextInt(var.getLevel()/999+5);
				var.addGems(gemreward,gemrewardtype);
				if (gemlabel!=null) {
					gemlabel.setText("+ "+gemreward,file.shopfontatlas,gameoverlayer);
				} else {
					gemlabel=new StrokeLabel("+ "+gemreward,file.shopfontatlas,gameoverlayer);
				}				
				gemlabel.setZIndex(15);
				gemlabel.setColor(var.goldfontcolor.r,var.goldfontcolor.g,var.goldfontcolor.b,var.goldfontcolor.a);
				gemlabel.setStrokeColor(var.goldshadowcolor.r,var.goldshadowcolor.g,var.goldshadowcolor.b,var.goldshadowcolor.a);
				gemlabel.setVisible(false);
				gembox.setVisible(false);

				winnershow.setGem("gem"+(gemrewardtype+1));
				if (gemicon!=null) {
					gemicon.remove();
				}
				// The old gem icon is removed and a new one made, because the reward type can
				// differ between wins.
				gemicon=new Image(file.puzzleatlas.findRegion("gem"+(gemrewardtype+1)));
				gemicon.setZIndex(15);
				gemicon.setOrigin(0,0);
				gemicon.setScale(0.45f,0.45f);
				gemicon.setVisible(false);
				gameoverlayer.addActor(gemicon);

				homebutton.setVisible(false);
			} else {
				if (var.sectortutorial) {
					var.sectortutorialstep=GameLevels.tutorialcolorlost;
				}
				var.sector.revertangle=true;
				file.playSound("failure");
				if (endtitle!=null) {
					endtitle.setText(var.lang.defeat,file.menufontatlas,gameoverlayer);
				} else {
					endtitle=new StrokeLabel(var.lang.defeat,file.menufontatlas,gameoverlayer);
				}

				// Centers the row made of tryagain, its price, a gap of cellsize/10 and the coin
				// icon. For example, width 1280, labels 300 and 80, gap 8 and icon 40 give x =
				// (1280 - 428) / 2 = 426.
				tryagain.setX((int) ((var.width-tryagain.getWidth()-tryagaingold.getWidth()-var.cellsize/10-smallgoldlost.getWidth())/2));
				tryagain.setY(panely-endpanel.getHeight()/2-tryagain.getHeight()/2);
				tryagaingold.setX(tryagain.getX()+tryagain.getWidth());
				tryagaingold.setY(panely-endpanel.getHeight()/2-tryagain.getHeight()/2);
				int mgoldy=(int) tryagain.getY();
				smallgoldlost.setX((int) (tryagaingold.getX()+tryagaingold.getWidth()+var.cellsize/10));
				smallgoldlost.setY(mgoldy);
				smallgoldlost.setVisible(false);
				sectormap.setX((var.width-sectormap.getWidth())/2);
				sectormap.setY((int) (panely-endpanel.getHeight()+endpanel.getHeight()*0.29f));
			}
			endtitle.setZIndex(15);
			endtitle.setColor(0,0.84313725f,0.99607843f,1);
			endtitle.setStrokeColor(0.003921569f,0.29803923f,0.4627451f,1);
			endtitle.setVisible(false);

			homebutton.fadeIn((float) 0.8);
			homebutton.setVisible(false);
		}
		// The popup appears 750 ms after game over, so the final board state stays in view for a
		// moment.
		if (System.currentTimeMillis()-overtime>750) {
			rules.shadeOn();
			endpanel.setX(panelx);
			endpanel.setY(panely-endpanel.getHeight());
			endpanel.setVisible(true);

			endtitle.setX((var.width-endtitle.getWidth())/2);
			endtitle.setY((int)(panely-var.cellsize*1.4f));
			endtitle.setVisible(true);

			if (humanWon()) {
				if (popsound==false) file.playSound("popup");
				popsound=true;
				if (System.currentTimeMillis()-overtime>750) {
					winnershow.action();
				}
				// After returntosector ms a win leaves on its own, by the same path as a tap.
				if (System.currentTimeMillis()-overtime>SharedVariables.returntosector) {
					var.backbutton=true;
				}
				coinbox.setY((int)(endpanel.getY()+endpanel.getHeight()*0.23f));
				coinbox.setX((int)(endpanel.getX()+(endpanel.getWidth()-coinbox.getWidth())/2));
				coinbox.setVisible(true);
				gembox.setY((int)(endpanel.getY()+endpanel.getHeight()*0.41f));
				gembox.setX((int)(endpanel.getX()+(endpanel.getWidth()-gembox.getWidth())/2));
				gembox.setVisible(true);
				goldlabel.setX((int)(coinbox.getX()+coinbox.getWidth()-coinbox.getWidth()*0.28f)-goldlabel.getWidth());
				goldlabel.setY((int)(coinbox.getY()+coinbox.getHeight()*0.11f));
				goldlabel.setVisible(true);
				
				gemlabel.setX((int)(gembox.getX()+gembox.getWidth()-gembox.getWidth()*0.28f)-gemlabel.getWidth());
				gemlabel.setY((int)(gembox.getY()+gembox.getHeight()*0.21f));
				gemlabel.setVisible(true);
				
				gemicon.setX((int)(gembox.getX()+gembox.getWidth()-gemicon.getWidth()*0.66f));
				gemicon.setY((int)(gembox.getY()+gembox.getWidth()*0.049f));
				gemicon.setVisible(true);

				// Leaving is not started during a screen transition, so a tap then is ignored and
				// can be repeated later.
				if ((var.justTouched()||var.backbutton)  &&var.gamemode!=SharedVariables.transitionin&&var.gamemode!=SharedVariables.transitionout) {
					var.leaving = true;
					var.destinationmode=SharedVariables.showlevels;
					file.stopAllSound();
					if (var.backbutton) var.backbutton=false;
				}
			} else {
				tryagain.setVisible(true);
				tryagaingold.setVisible(true);
				smallgoldlost.setVisible(true);
				if (tryagain.touched()||tryagaingold.touched()||
						smallgoldlost.touched()) {
					// A continue needs strictly more gold than continuecost. It then empties both
					// enemy bars, so isItGameOver turns false and the popup is hidden at the end
					// of this call.
					if (var.totalgold>SharedVariables.continuecost) {
						var.totalgold=var.totalgold-SharedVariables.continuecost;
						var.file.playSound("menutouch");
						var.enemy[pvars.enemytype].tcolor=0;
						var.enemy[pvars.enemytype].bcolor=0;
						var.enemy[pvars.enemytype].ubcolor=true;
						var.enemy[pvars.enemytype].utcolor=true;
						pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
					} else {
						var.file.playSound("invalidmove");
						if (nofunds==null) {
							nofunds = new StrokeLabel(var.lang.lowfunds,file.shopfontatlas,gameoverlayer);
						}
						// The no-funds message animates only when it is idle, so repeated taps do
						// not restart it midway.
						if (nofunds.getActions()==0) {
							int nf=(int)(var.width/2-nofunds.getWidth()/2);
							nofunds.setZIndex(500);
							nofunds.setX(nf);
							nofunds.setY(tryagain.getY());
							nofunds.setVisible(true);
							nofunds.setColor(var.goldfontcolor.r,var.goldfontcolor.g,var.goldfontcolor.b,var.goldfontcolor.a);
							nofunds.setStrokeColor(var.goldshadowcolor.r,var.goldshadowcolor.g,var.goldshadowcolor.b,var.goldshadowcolor.a);
							nofunds.moveFadeScale(nf, (int)(endpanel.getY()+endpanel.getHeight()), 1.4f, 0.75f, 0.3f);
						}
					}
				}
				sectormap.setVisible(true);
				if (sectormap.touched()||var.backbutton) {
					// On these devices the back button is taken without leaving the defeat screen.
					// On all others it leaves just as sectormap does.
					if ((var.backbutton)&&(var.build.mydevice==GameBuild.OUYAdevice||var.build.mydevice==GameBuild.fireTV||var.build.mydevice==GameBuild.PC)) {
						var.backbutton=false;
					} else {
						if (var.gamemode!=SharedVariables.transitionin&&var.gamemode!=SharedVariables.transitionout)
						{
							var.file.playSound("menutouch");
							var.leaving = true;
							var.destinationmode=SharedVariables.showlevels;	
							if (var.backbutton) var.backbutton=false;
						}
					}
				}
			}
			// The first frame with the popup shown starts its scale-in and resets the pulse cycle.
			// Later frames alternate pulses between the try-again group and sectormap, 750 ms
			// apart, switching once the pulsing label has no actions left.
			if (!endscale) {
				gameoverlayer.setOrigin(var.width/2,var.height/2);
				gameoverlayer.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
				gameoverlayer.addAction(Actions.scaleTo(1.0f,1.0f,SharedVariables.popuptime,Interpolation.elasticOut));
				endscale=true;
				buystep=0;
				buyindex=0;
				buytimer=System.currentTimeMillis();
			} else {
				switch (buystep) {
				case 0:
					if (System.currentTimeMillis()-buytimer>750) {
						// big buttons cycle
						if (buyindex==0) {
							tryagain.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);
							tryagaingold.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);
							smallgoldlost.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);
						} else {
							sectormap.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);	
						}
						buystep++;
					}
					break;
				case 1:
					if (buyindex==0) {
						if (tryagain.getActions()==0) {
							buytimer=System.currentTimeMillis();
							buystep=0;
							buyindex=1;
						}
					} else {
						if (sectormap.getActions()==0) {
							buytimer=System.currentTimeMillis();
							buystep=0;
							buyindex=0;
						}
					}
					break;
				default:
				}
			}
		}
		// After a continue the bars are no longer full, so the popup and shade actors are hidden
		// and the next Logic call returns to play.
		if (!isItGameOver()) {
			hideGameOver();
		}
	}
	
	/**
	 * True when either the human or the current enemy has both bars exactly at maximum.
	 */
	public boolean isItGameOver() {
		boolean gover=false;
		if (var.human.tcolor == var.human.maxtcolor && 
				var.human.bcolor == var.human.maxbcolor) {
			gover=true;
		}
		if (var.enemy[pvars.enemytype].tcolor == var.enemy[pvars.enemytype].maxtcolor && 
				var.enemy[pvars.enemytype].bcolor == var.enemy[pvars.enemytype].maxbcolor) {
			gover=true;
		}
		return gover;
	}
	/**
	 * One frame of normal play. The human plays through checkBlocks; the computer plays through
	 * RunAI after a random wait plus a fixed pause.
	 */
	public void GameLogic() {
		if (introeffect) {
			var.file.playSound("intro");
			// The board layers slide in from the right edge to introx in 0.55 s, then spring back
			// to 0 in 0.75 s. Panel 0 starts at once, the board layers after 0.14375 s, and panel
			// 1 after twice that.
			final float introfall=0.55f;
			final float introbounce=0.75f;
			final float introdelay=0.14375f;
			// introx is the gap between panel 1 and the grid frame's right edge. For example,
			// panel 1 at 1100 and a frame ending at 1000 give 100, so each layer overshoots that
			// far before springing back.
			final float introx=pvars.panel[1].getX()-(pvars.grid.getX()+pvars.grid.getWidth());
			
			gridlayer.setX(var.width);
			gridlayer.addAction(Actions.sequence(
					Actions.delay(introdelay),
					Actions.moveTo(introx, 0, introfall,Interpolation.pow2In), 
					Actions.moveTo(0, 0, introbounce,Interpolation.elasticOut)));
			checkerslayer.setX(var.width);
			checkerslayer.addAction(Actions.sequence(
					Actions.delay(introdelay),
					Actions.moveTo(introx, 0, introfall,Interpolation.pow2In), 
					Actions.moveTo(0, 0, introbounce,Interpolation.elasticOut)));
			pvars.blocklayer.setX(var.width);
			pvars.blocklayer.addAction(Actions.sequence(
					Actions.delay(introdelay),
					Actions.moveTo(introx, 0, introfall,Interpolation.pow2In), 
					Actions.moveTo(0, 0, introbounce,Interpolation.elasticOut)));
			pvars.panellayer[0].setX(var.width);
			pvars.panellayer[0].addAction(Actions.sequence(Actions.moveTo(introx, 0, introfall,Interpolation.pow2In), 
					Actions.moveTo(0, 0, introbounce,Interpolation.elasticOut)));
			pvars.panellayer[1].setX(var.width);
			pvars.panellayer[1].addAction(Actions.sequence(
					Actions.delay(2*introdelay),
					Actions.moveTo(introx, 0, introfall,Interpolation.pow2In), 
					Actions.moveTo(0, 0, introbounce,Interpolation.elasticOut)));
			introeffect=false;
		}
		// Cleared every normal frame, so the game-over delay always counts from the first
		// game-over frame.
		overtime=0;
		rules.shadeOff();
		puzzlebackground[0].setVisible(true);
		puzzlebackground[2].setVisible(true);
		if (!pvars.moving) {
			// only process logic when blocks are not dropping
			rules.DrawBlocks();
			// Input or computer move selection happens only until a move has been taken this turn.
			if (!pvars.tookturn) {
				if (pvars.player==0) {
					rules.checkBlocks();
				} else {
					RunAI();
				}
			}
			if (pvars.player==0) {
				rules.processMove();
			} else {
				// The computer's chosen move is run only after tookturn is set and aifirstpause ms
				// have passed since it was chosen.
				if (pvars.tookturn) if (System.currentTimeMillis()-pvars.aiwaitfirst>aifirstpause) {
					rules.processMove();
				}
			}
			if (!pvars.moving) {
				rules.processMatches();
				rules.CheckBadBoard();
				rules.dropBlocks();
				rules.playMatchSounds();
			}
		} else {
			pvars.panel[0].clearTouch();
			pvars.panel[1].clearTouch();
		}
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		if (!pvars.moving && !pvars.panel[0].checkMoving() &&
				!pvars.panel[1].checkMoving()) {
			rules.CheckPlayerSwap();
		}
		rules.DrawGrid();
		rules.DrawFirst();
		pvars.moving=rules.checkMoving();
		
		if (gridlayer.getActions().size==0) {
			puzzlebackground[1].setVisible(true);
		} else {
			puzzlebackground[1].setVisible(false);
		}
		// Hints run only in normal play, not in the tutorial.
		rules.DoHints();
		CheckHome();
	}
	/**
	 * Handles the pause popup. tryagain resumes play and sectormap leaves to the sector map. The
	 * back button is cleared every frame, so it does nothing while the popup is open.
	 */
	private void ExitGame() {
		var.backbutton=false;
		if (tryagain.touched()) {
			gameexit=false;
			var.file.playSound("menutouch");
			hideGameOver();
		}
		if (sectormap.touched()) {
			var.sector.revertangle=true;
			leavePuzzle();
		}
		// The same pulse cycle as on the defeat screen, but only tryagain pulses in the first
		// slot, since the price and coin are not shown here.
		switch (buystep) {
		case 0:
			if (System.currentTimeMillis()-buytimer>750) {
				// big buttons cycle
				if (buyindex==0) {
					tryagain.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);
				} else {
					sectormap.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2,0);	
				}
				buystep++;
			}
			break;
		case 1:
			if (buyindex==0) {
				if (tryagain.getActions()==0) {
					buytimer=System.currentTimeMillis();
					buystep=0;
					buyindex=1;
				}
			} else {
				if (sectormap.getActions()==0) {
					buytimer=System.currentTimeMillis();
					buystep=0;
					buyindex=0;
				}
			}
			break;
		default:
		}
	}
	/**
	 * On these three device types, home or back opens a pause popup built from the game-over
	 * actors. On all others it leaves the puzzle at once.
	 */
	private void CheckHome() {
		if (homebutton.touched()||var.backbutton) {
			if (var.build.mydevice==GameBuild.OUYAdevice||var.build.mydevice==GameBuild.fireTV||var.build.mydevice==GameBuild.PC) {
				var.backbutton=false;
				// The gameexit guard stops a second press from rebuilding the popup. While it is
				// set, Logic calls ExitGame, which never calls CheckHome.
				if (!gameexit) {
					gameexit=true;
					int panelx=(int)((var.width-endpanel.getWidth())/2);
					int panely=(int)((var.height-endpanel.getHeight())/2+endpanel.getHeight());
					file.playSound("popup");
					rules.shadeOn();
					endpanel.setX(panelx);
					endpanel.setY(panely-endpanel.getHeight());
					endpanel.setVisible(true);
					if (endtitle!=null) {
						endtitle.setText(var.lang.game,file.menufontatlas,gameoverlayer);
					} else {
						endtitle=new StrokeLabel(var.lang.game,file.menufontatlas,gameoverlayer);
					}
					endtitle.setZIndex(15);
					endtitle.setColor(0,0.84313725f,0.99607843f,1);
					endtitle.setStrokeColor(0.003921569f,0.29803923f,0.4627451f,1);
					endtitle.setX((var.width-endtitle.getWidth())/2);
					endtitle.setY((int)(panely-var.cellsize*1.4f));
					endtitle.setVisible(true);
					sectormap.setX((var.width-sectormap.getWidth())/2);
					sectormap.setY((int) (panely-endpanel.getHeight()+endpanel.getHeight()*0.29f));
					sectormap.setVisible(true);

					// tryagain is centered alone here because the price and coin are not shown on
					// the pause popup.
					tryagain.setX((int) ((var.width-tryagain.getWidth())/2));
					tryagain.setY(panely-endpanel.getHeight()/2-tryagain.getHeight()/2);
					tryagain.setVisible(true);

					gameoverlayer.setOrigin(var.width/2,var.height/2);
					gameoverlayer.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
					gameoverlayer.addAction(Actions.scaleTo(1.0f,1.0f,SharedVariables.popuptime,Interpolation.elasticOut));
					buystep=0;
					buyindex=0;
					buytimer=System.currentTimeMillis();
				}
			} else {
				leavePuzzle();
			}
		}
	}
	/**
	 * Does nothing during a screen transition. Otherwise it stops sounds, starts the move to the
	 * level map, and resets the sector tutorial step when that tutorial is running.
	 */
	private void leavePuzzle() {
		if (var.gamemode!=SharedVariables.transitionin&&var.gamemode!=SharedVariables.transitionout)
		{
			file.stopAllSound();
			file.playSound("home");
			var.leaving = true;
			var.destinationmode=SharedVariables.showlevels;
			if (var.backbutton) var.backbutton=false;
			if (var.sectortutorial) {
				var.sectortutorialstep=0;
			}
		}
	}
	/**
	 * Waits 1000 ms plus a random 0 to 799 ms before choosing a move, so 300 gives 1300 ms. A roll
	 * of 0 leaves aidelay at 0, so it is rolled again on the next frame.
	 */
	private void RunAI() {
		if (aiwait==0) {
			aiwait = System.currentTimeMillis(); 
		}
		if (aidelay==0) {
			aidelay = var.truerandom.nextInt(800); 
		}
		if (System.currentTimeMillis()-aiwait>1000+aidelay) {
			aiwait = 0;
			aidelay = 0;
			// MixUpAI runs first because findlargest, which it sets, decides which search runs
			// right after.
			MixUpAI();
			// make move
			if (!pvars.tookturn) {
				if (!var.enemy[pvars.enemytype].findlargest) {
					rules.RunRegularAI();
				} else {
					rules.RunBiggestAI();
				}
			}
			pvars.tookturn=true;
			file.playSound("first");
			// Starts the aifirstpause timer that GameLogic checks before processMove runs the
			// chosen move.
			pvars.aiwaitfirst=System.currentTimeMillis();
		}
	}
	private void MixUpAI() {
		// randomize the computer behavior
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].largestodds) {
			var.enemy[pvars.enemytype].findlargest=true;
		} else {
			var.enemy[pvars.enemytype].findlargest=false;
		}
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].preferenceodds) {
			var.enemy[pvars.enemytype].usepreference=true;
		} else {
			var.enemy[pvars.enemytype].usepreference=false;
		}
		
		// The base color order 4, 2, 1, 5, 3 is set again before every move, so changes from the
		// previous turn do not build up.
		var.enemy[pvars.enemytype].opreference[0]=4;
		var.enemy[pvars.enemytype].opreference[1]=2;
		var.enemy[pvars.enemytype].opreference[2]=1;
		var.enemy[pvars.enemytype].opreference[3]=5;
		var.enemy[pvars.enemytype].opreference[4]=3;
		var.enemy[pvars.enemytype].restorePreference();
		// With smartodds percent chance, colors whose bar is already full are pushed to the back,
		// and colors on a bar above 70% (e.g. over 70 of 100) but not full are pulled forward. The
		// promotions run last, in this order.
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].smartodds) {
			if (var.enemy[pvars.enemytype].tcolor ==
					var.enemy[pvars.enemytype].maxtcolor) {
				var.enemy[pvars.enemytype].makeLastPreference(4);
			}
			if (var.enemy[pvars.enemytype].bcolor ==
					var.enemy[pvars.enemytype].maxbcolor) {
				var.enemy[pvars.enemytype].makeLastPreference(2);
			}
			if (var.human.tcolor == var.human.maxtcolor) {
				var.enemy[pvars.enemytype].makeLastPreference(1);
			}
			if (var.human.bcolor == var.human.maxbcolor) {
				var.enemy[pvars.enemytype].makeLastPreference(5);
			}

			if (var.enemy[pvars.enemytype].tcolor>
				var.enemy[pvars.enemytype].maxtcolor*0.7f && var.enemy[pvars.enemytype].tcolor!=var.enemy[pvars.enemytype].maxtcolor) {
				var.enemy[pvars.enemytype].makePreference(4);
			}
			if (var.enemy[pvars.enemytype].bcolor>
				var.enemy[pvars.enemytype].maxbcolor*0.7f && var.enemy[pvars.enemytype].bcolor!=var.enemy[pvars.enemytype].maxbcolor) {
				var.enemy[pvars.enemytype].makePreference(2);
			}
			if (var.human.tcolor>var.human.maxtcolor*0.7f && var.human.tcolor!=var.human.maxtcolor) {
				var.enemy[pvars.enemytype].makePreference(1);
			}
			if (var.human.bcolor>var.human.maxbcolor*0.7f && var.human.bcolor!=var.human.maxbcolor) {
				var.enemy[pvars.enemytype].makePreference(5);
			}
		}
	}

	/**
	 * Hides every puzzle actor, including blocks that are moving, the gem shower, the tutorial and
	 * the popup. The null checks cover block images that have not been made yet.
	 */
	public void HideAll() {
		// hide all puzzle objects
		puzzlebackground[0].setVisible(false);
		puzzlebackground[1].setVisible(false);
		puzzlebackground[2].setVisible(false);
		pvars.grid.setVisible(false);
		for (int x=0;x<6;x++) {
			for (int y=0;y<6;y++) {
				pvars.checkers[x][y].setVisible(false);
				if (pvars.active[x][y]!=null){
					pvars.active[x][y].setVisible(false);
				}
				if (pvars.mover[x][y]!=null){
					pvars.mover[x][y].setVisible(false);
				}
			}
		}
		pvars.panel[0].setVisible(false,var.human);
		pvars.panel[1].setVisible(false,var.enemy[pvars.enemytype]);

		homebutton.setVisible(false);

		pvars.firstselected.setVisible(false);
		winnershow.hideAll();
		pvars.tutorial.hideAll();
		hideGameOver();
	}
	/**
	 * The fog is hidden along with the popup actors. Labels made only on a first victory or defeat
	 * are checked for null first.
	 */
	private void hideGameOver() {
		pvars.fog.setVisible(false);
		coinbox.setVisible(false);
		gembox.setVisible(false);
		if (gemicon!=null) {
			gemicon.setVisible(false);
		}
		endpanel.setVisible(false);
		if (endtitle!=null) {
			endtitle.setVisible(false);
		}
		if (goldlabel!=null) {
			goldlabel.setVisible(false);
		}
		if (gemlabel!=null) {
			gemlabel.setVisible(false);
		}
		smallgoldlost.setVisible(false);
		tryagain.setVisible(false);
		homebutton.setVisible(false);
		tryagaingold.setVisible(false);
		sectormap.setVisible(false);
	}
}
