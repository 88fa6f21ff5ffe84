/*
 * Runs one puzzle match on a 6×6 block board between the human and one enemy, using libGDX scene2d
 * groups stacked on the shared stage. Init builds every actor once, and reset re-rolls the enemy
 * and the board for each new round. Logic is called each frame and picks one path: GameOver,
 * normal play (GameLogic, with the intro slide, the AI turn and hints), the scripted DoTutorial,
 * or the ExitGame pause popup. Board work is delegated to PuzzleRules, and all of it shares state
 * through pvars and var. The match ends when either side's race stat reaches its maxrace.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Holds the match's actors, layers and timers; the board data itself lives in pvars, which Init
 * creates and shares with PuzzleRules.
 */
public class Race {
	
	public SharedVariables var;
	public SharedFiles file;
	/**
	 * Created near the end of Init because it receives pvars after the panels, board and layers in
	 * it are filled.
	 */
	private PuzzleRules rules;
	private PuzzleVars pvars;
	/**
	 * Set on the first win frame after the panel appears, so the popup sound and the pulse timer
	 * reset happen once per game over; reset clears it.
	 */
	private boolean popsound;
	/**
	 * False until GameOver starts the elastic scale-in of gameoverlayer; after that the same flag
	 * switches GameOver to the tryagain/sectormap pulse cycle.
	 */
	private boolean endscale;
	/**
	 * Index 0 covers the screen below the grid's top edge and index 2 covers the area above it,
	 * both in backlayer. Index 1 is a copy of the top strip inside gridlayer, so it moves with the
	 * grid; it is hidden while gridlayer has actions.
	 */
	public Image puzzlebackground[] = new Image[3];
	private StrokeLabel tryagain,tryagaingold,gateready,accessnow,sectormap;
	private TouchImage smallgoldlost;
	private Image endpanel;
	private StrokeLabel endtitle;
	private ShipEffect winnershow;
	/**
	 * Stacking follows the order Init adds these groups to the stage: later groups draw over
	 * earlier ones, so gameoverlayer sits above everything.
	 */
	private Group backlayer,checkerslayer,effectlayer,gameoverlayer,shadelayer,gridlayer,homelayer,tutoriallayer;
	private TouchImage homebutton;
	/**
	 * True while the pause popup opened by CheckHome is up; Logic then routes frames to ExitGame
	 * instead of play.
	 */
	private boolean gameexit;
	private StrokeLabel nofunds;
	/**
	 * True until the first GameLogic frame starts the slide-in animation; DoTutorial clears it
	 * without animating.
	 */
	private boolean introeffect;
	
	/**
	 * Must run once before Logic. The order matters: pvars is built first, then the layers and
	 * actors, then the block textures, then the board, since setup reads both the board matrix and
	 * blocktexture. The rules object comes after the panels it depends on.
	 */
	public void Init(SharedVariables sharedvar, SharedFiles sharedfile) {
		
		pvars = new PuzzleVars(SharedVariables.gamerace);
		var = sharedvar;
		file = sharedfile;
		
		pvars.moving =  false;
		pvars.startmove = false;
		pvars.tookturn = false;
		pvars.dropping = false;
		endscale = false;
		pvars.showinghints = false;
		
		introeffect = true;
		
		// Zero is the "not started" value that RunAI checks before stamping a time or rolling a
		// delay.
		aiwait = 0;
		aidelay = 0;
		pvars.tutorialstep = 0;
		
		backlayer = new Group();
		var.gamestage.addActor(backlayer);
		
		checkerslayer = new Group();
		// Centre origins let scale actions on these layers pivot around the middle of the screen.
		checkerslayer.setOrigin(var.width / 2.0f, var.height / 2.0f);
		var.gamestage.addActor(checkerslayer);

		pvars.blocklayer = new Group();
		pvars.blocklayer.setOrigin(var.width / 2.0f, var.height / 2.0f);
		var.gamestage.addActor(pvars.blocklayer);
		
		gridlayer = new Group();
		gridlayer.setOrigin(var.width / 2.0f, var.height / 2.0f);
		var.gamestage.addActor(gridlayer);
		
		pvars.panellayer[0] = new Group();
		var.gamestage.addActor(pvars.panellayer[0]);
		
		pvars.panellayer[1] = new Group();
		var.gamestage.addActor(pvars.panellayer[1]);
		
		pvars.movelayer = new Group();
		var.gamestage.addActor(pvars.movelayer);
		
		homelayer = new Group();
		var.gamestage.addActor(homelayer);
		
		tutoriallayer = new Group();
		var.gamestage.addActor(tutoriallayer);
		
		shadelayer = new Group();
		var.gamestage.addActor(shadelayer);
		
		effectlayer = new Group();
		var.gamestage.addActor(effectlayer);
		
		gameoverlayer = new Group();
		var.gamestage.addActor(gameoverlayer);		
		
		// The backdrop is split at the grid's top edge, gridy + gridsizey. For example, height
		// 720, gridy 100 and gridsizey 480 give a bottom image 580 tall, and top images at y 580
		// that are 140 tall.
		puzzlebackground[0] = new Image(file.splitbackatlas.findRegion("backbottom"));
		puzzlebackground[0].setVisible(false);
		puzzlebackground[0].setZIndex(0);
		puzzlebackground[0].setX(0);
		puzzlebackground[0].setY(0);
		puzzlebackground[0].setWidth(var.width);
		puzzlebackground[0].setHeight(var.gridy + var.gridsizey);
		backlayer.addActor(puzzlebackground[0]);
		
		puzzlebackground[2] = new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[2].setVisible(false);
		puzzlebackground[2].setZIndex(0);
		puzzlebackground[2].setX(0);
		puzzlebackground[2].setY(var.gridy + var.gridsizey);
		puzzlebackground[2].setWidth(var.width);
		puzzlebackground[2].setHeight(var.height - (var.gridy + var.gridsizey));
		backlayer.addActor(puzzlebackground[2]);
		
		puzzlebackground[1] = new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[1].setVisible(false);
		puzzlebackground[1].setZIndex(0);
		puzzlebackground[1].setX(0);
		puzzlebackground[1].setY(var.gridy + var.gridsizey);
		puzzlebackground[1].setWidth(var.width);
		puzzlebackground[1].setHeight(var.height - (var.gridy + var.gridsizey));
		gridlayer.addActor(puzzlebackground[1]);		
		
		pvars.firstselected = new Image(file.puzzleatlas.findRegion("first"));
		pvars.firstselected.setVisible(false);
		pvars.firstselected.setZIndex(5);
		gridlayer.addActor(pvars.firstselected);
		
		pvars.grid = new Image(file.menuatlas.findRegion("grid"));
		pvars.grid.setVisible(false);
		pvars.grid.setZIndex(10);
		// Centres the grid frame over the playing area. An image 520 wide over a gridsizex of 480
		// sits 20 pixels left of gridx.
		pvars.grid.setX(var.gridx - (pvars.grid.getWidth() - var.gridsizex) / 2);
		pvars.grid.setY(var.gridy - (pvars.grid.getHeight() - var.gridsizey) / 2);
		gridlayer.addActor(pvars.grid);
		
		// A tile is light when x and y have the same parity and dark otherwise: (0,0) light, (0,1)
		// dark, (1,0) dark, (1,1) light.
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 6; y++) {
				if ((x % 2) == 0) {
					if ((y % 2) == 0)
						pvars.checkers[x][y] = new Image(var.file.puzzleatlas.findRegion("light"));
					else
						pvars.checkers[x][y] = new Image(var.file.puzzleatlas.findRegion("dark"));
				} else {
					if ((y % 2) == 0)
						pvars.checkers[x][y] = new Image(var.file.puzzleatlas.findRegion("dark"));
					else
						pvars.checkers[x][y] = new Image(var.file.puzzleatlas.findRegion("light"));				
				}
				pvars.checkers[x][y].setZIndex(5);
				pvars.checkers[x][y].setVisible(false);
				checkerslayer.addActor(pvars.checkers[x][y]);				
			}	
		}
		
		winnershow = new ShipEffect(var, effectlayer);
		pvars.fog = new FogEffect(var, shadelayer);
		
		endpanel = new Image(file.puzzleatlas.findRegion("gameover"));
		endpanel.setVisible(false);
		endpanel.setZIndex(5);
		gameoverlayer.addActor(endpanel);
		
		smallgoldlost = new TouchImage(file.puzzleatlas.findRegion("smallgold"),var.file.whitet,gameoverlayer,var.cursor);
		smallgoldlost.setVisible(false);
		smallgoldlost.setZIndex(15);
		
		tryagain = new StrokeLabel(var.lang.tryagain,file.menufontatlas,gameoverlayer);
		tryagain.setUpTouch(file.whitet,gameoverlayer, var.cursor);
		tryagain.setZIndex(15);
		tryagain.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		tryagain.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		tryagain.setVisible(false);
		
		// The label text is a fixed literal; the amount actually charged on continue comes from
		// SharedVariables.continuecost in GameOver.
		tryagaingold = new StrokeLabel( " 500",file.menufontatlas,gameoverlayer);
		tryagaingold.setUpTouch(file.whitet,gameoverlayer, var.cursor);
		tryagaingold.setZIndex(15);
		tryagaingold.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		tryagaingold.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		tryagaingold.setVisible(false);
		
		sectormap = new StrokeLabel(var.lang.sectormap,file.menufontatlas,gameoverlayer);
		sectormap.setUpTouch(file.whitet,gameoverlayer, var.cursor);
		sectormap.setZIndex(15);
		sectormap.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		sectormap.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		sectormap.setVisible(false);
		
		
		gateready = new StrokeLabel(var.lang.gateready,file.menufontatlas,gameoverlayer);
		gateready.setUpTouch(file.whitet,gameoverlayer, var.cursor);
		gateready.setZIndex(15);
		gateready.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		gateready.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		gateready.setVisible(false);

		accessnow = new StrokeLabel(var.lang.accessnow,file.menufontatlas,gameoverlayer);
		accessnow.setUpTouch(file.whitet,gameoverlayer, var.cursor);
		accessnow.setZIndex(15);
		accessnow.setColor(var.pausefontcolor.r,var.pausefontcolor.g,var.pausefontcolor.b,var.pausefontcolor.a);
		accessnow.setStrokeColor(var.pauseshadowcolor.r,var.pauseshadowcolor.g,var.pauseshadowcolor.b,var.pauseshadowcolor.a);
		accessnow.setVisible(false);
		
		// Texture slot x holds region race(x+1), so board values 1..5 map to slots 0..4 (setup
		// subtracts 1). matchsound and matchstring are indexed directly by the block value 1..5.
		for (int x = 0; x < 5; x++) {
			pvars.blocktexture[x] = file.puzzleatlas.findRegion("race"+(x+1));
			pvars.matchsound[x+1] = false;
		}
	    pvars.matchstring[1] = "energy";
	    pvars.matchstring[2] = "attack";
	    pvars.matchstring[3] = "energy";
	    pvars.matchstring[4] = "energy";
	    pvars.matchstring[5] = "energy";
		
		// newPuzzle fills board.matrix, which setup reads to build the block images.
		pvars.board = new PuzzleBoard();
		pvars.board.newPuzzle();
		setup();
		
		pvars.movestep = 0;
	
		pvars.first = new CoordSelect(0,0,false);
		pvars.second = new CoordSelect(0,0,false);
		
		pvars.hintcoords = new CoordSelect(0,0,false);
		// Both start at (7,7), a position outside the 0..5 board range.
		pvars.soundfirst = new CoordSelect(7,7,false);
		pvars.tutbadsound = new CoordSelect(7,7,false);
	
		var.human = new PlayerClass(var);
		
		// One PlayerClass is built per enemy type, but a match only reads the one at
		// pvars.enemytype.
		for (int x = 0; x < SharedVariables.numenemies; x++) {
			var.enemy[x] = new PlayerClass(x,var);
		}
		
		// Init always opens with enemy 0, set to prefer the largest match; reset later picks the
		// enemy at random.
		int x = 0;
		var.enemy[x].usepreference = true;
		var.enemy[x].findlargest = true;
		pvars.enemytype = x;

		pvars.panel[0] = new PlayerPanel(var, file, pvars.panellayer[0],SharedVariables.gamerace,PlayerClass.human);
		pvars.panel[0].setBars(var.human);
		pvars.panel[0].setFace("hero");
		pvars.panel[0].setShip("heroship");
		// Centres a two-cell-wide panel in the gap left of the grid frame. With gridx 300, a
		// 20-pixel frame overhang and cellsize 80: (280 − 160) / 2 = 60, leaving 60 pixels on each
		// side of the panel.
		pvars.panel[0].setX((var.gridx - (pvars.grid.getWidth() - var.gridsizex) / 2 - var.cellsize*2)/2);
		var.leftpanelx = pvars.panel[0].getX();
		pvars.panel[0].setY((var.gridy));
		
		pvars.panellayer[0].setOrigin(pvars.panel[0].getX() + pvars.panel[0].getWidth() / 2, pvars.panel[0].getY() + pvars.panel[0].getHeight() / 2);
		
		// The panel's marker positions are published in var for code outside this class; reset
		// copies them again.
		var.racex[0] = pvars.panel[0].racex;
		var.racey[0] = pvars.panel[0].racey;
		var.goldx[0] = pvars.panel[0].goldx;
		var.goldy[0] = pvars.panel[0].goldy;

		homebutton = new TouchImage(file.menuatlas.findRegion("home"),file.whitet,gameoverlayer,var.cursor);
		
		// Insets the button a quarter of its width, or 0.29 of its width plus the overscan margin
		// when overscanx is nonzero.
		if (var.overscanx == 0) {
			homebutton.setX((int)(homebutton.getWidth() * .25f));
		} else {
			homebutton.setX((int)(homebutton.getWidth() * .29f)+var.overscanx);
		}
		// Centres the button vertically in the strip above the left panel. With a panel top at 580
		// on a 720-tall screen, its centre lands at 580 + 70 = 650.
		homebutton.setY((int)(pvars.panel[0].getY() + pvars.panel[0].getHeight() + (var.height - (pvars.panel[0].getY() + pvars.panel[0].getHeight())) / 2.0f - homebutton.getHeight()/2));
		homebutton.setZIndex(1);
		homebutton.setVisible(false);
		
		pvars.panel[1] = new PlayerPanel(var, file, pvars.panellayer[1], SharedVariables.gamerace,PlayerClass.enemy);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		pvars.panel[1].setShip("alienship"+1);
		// Mirrors the left panel's margin from the right edge, for example 1280 − 160 − 60 = 1060.
		pvars.panel[1].setX(var.width - var.cellsize * 2 - (var.gridx - (pvars.grid.getWidth() - var.gridsizex) / 2 -  var.cellsize*2)/2);
		pvars.panel[1].setY((var.gridy));
		pvars.panellayer[1].setOrigin(pvars.panel[1].getX() + pvars.panel[1].getWidth() / 2, pvars.panel[1].getY() + pvars.panel[1].getHeight() / 2);
		
		var.racex[1] = pvars.panel[1].racex;
		var.racey[1] = pvars.panel[1].racey;
		var.goldx[1] = pvars.panel[1].goldx;
		var.goldy[1] = pvars.panel[1].goldy;
				
		rules = new PuzzleRules(var,file,pvars,"race");
		
		// In the logic loops, index 0 is the human side and any other value runs the AI path.
		pvars.player = 1;
		
		pvars.tutorial = new TutorialClass(tutoriallayer,var);
		
		popsound = false;
		gameexit = false;
	}
	
	
	/**
	 * Prepares a new round on already initialised actors. It re-publishes panel positions, rolls a
	 * random enemy, rebuilds the board and the block images, reinitialises both players' stats and
	 * bars, and clears all turn and end-game flags.
	 */
	public void reset() {
		var.racex[0] = pvars.panel[0].racex;
		var.racey[0] = pvars.panel[0].racey;
		var.goldx[0] = pvars.panel[0].goldx;
		var.goldy[0] = pvars.panel[0].goldy;
		
		var.racex[1] = pvars.panel[1].racex;
		var.racey[1] = pvars.panel[1].racey;
		var.goldx[1] = pvars.panel[1].goldx;
		var.goldy[1] = pvars.panel[1].goldy;

		// Picks a value in [0, numenemies), so every PlayerClass built in Init can be chosen.
		pvars.enemytype = var.truerandom.nextInt(SharedVariables.numenemies);
		
		if (var.racetutorial) {
			pvars.board.racetutorialBoard();
		}
		
		pvars.board.newPuzzle();
		setup();
		pvars.movestep = 0;
		var.human.initHuman();
		var.enemy[pvars.enemytype].initStats(pvars.enemytype);

		pvars.panel[0].resetBars(var.human);

		pvars.panel[0].setX((var.gridx - (pvars.grid.getWidth() - var.gridsizex) / 2 - var.cellsize*2)/2);
		var.leftpanelx = pvars.panel[0].getX();
		pvars.panel[0].setY((var.gridy));
		pvars.panellayer[0].setOrigin(pvars.panel[0].getX() + pvars.panel[0].getWidth() / 2, pvars.panel[0].getY() + pvars.panel[0].getHeight() / 2);

		pvars.panel[1].resetBars(var.enemy[pvars.enemytype]);
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		pvars.panel[1].setShip("alienship"+(pvars.enemytype+1));
		pvars.panel[1].setX(var.width - var.cellsize * 2 - (var.gridx - (pvars.grid.getWidth() - var.gridsizex) / 2 -  var.cellsize*2)/2);
		pvars.panel[1].setY((var.gridy));
		
		// The player is set to 1 before rules.SwapPlayer(false) runs, so the swap logic always
		// starts from the same side index.
		pvars.player = 1;
		rules.SwapPlayer(false);
		
		pvars.first.set = false;
		pvars.second.set = false;
		pvars.moving = false;
		pvars.startmove = false;
		pvars.tookturn = false;
		pvars.dropping = false;
		endscale = false;
		popsound = false;
		pvars.tutorialstep = 0;
		
		pvars.showinghints = false;
		
		introeffect = true;
		
		gameexit = false;
		
		// The per-round match tallies restart at zero.
		pvars.board.healthmatch = 0;
		pvars.board.attackmatch = 0;
		pvars.board.goldmatch = 0;
		pvars.board.shroommatch = 0;
		pvars.board.spellmatch = 0;
				
		// Tutorial rounds begin with shrooms and spell three below their maximums; the bars are
		// reset again because the earlier resetBars call showed the pre-adjusted values.
		if (var.racetutorial) {
			var.human.shrooms = var.human.maxshrooms - 3;
			var.human.spell = var.human.maxspell - 3;
			pvars.panel[0].resetBars(var.human);
		}
		pvars.turns = 0;
	}
	
	/**
	 * Rebuilds the 36 block images from board.matrix: it removes any previous actor, then builds a
	 * hidden image centred on its own origin. Every matrix value must be 1..5, because
	 * blocktexture is indexed by value − 1.
	 */
	public void setup() {
		
		for (int x = 0; x < 6; x++) {
			for (int y = 0; y < 6; y++) {
				if (pvars.active[x][y] != null) pvars.active[x][y].remove();
				pvars.active[x][y] = new Image(pvars.blocktexture[pvars.board.matrix[x][y]-1]);
				pvars.active[x][y].setZIndex(5); 
				pvars.active[x][y].setOrigin(pvars.active[x][y].getWidth()/2,pvars.active[x][y].getHeight()/2);
				pvars.active[x][y].setVisible(false);
				pvars.blocklayer.addActor(pvars.active[x][y]);
			}
		}
		
		// Inset that centres a block inside its cell. For example, cellsize 80 and a block 70 wide
		// give 5.
		pvars.blocksizediff = (int)((var.cellsize - pvars.active[0][0].getWidth()) / 2);
	}
	
	/**
	 * Per-frame entry point. The game-over screen starts only once no move animation is running,
	 * so a finishing cascade completes first.
	 */
	public void Logic()
	{
		if (isItGameOver() && !pvars.moving) {
			GameOver();
		} else {
			if (!var.racetutorial) {
				pvars.tutorial.hideAll();
				if (!gameexit) 
					GameLogic();
				else
					ExitGame();
			} else {
				if (!gameexit)
					DoTutorial();
				else
					ExitGame();				
			}
		}
	}
	
	/**
	 * Scripted tutorial as a state machine on tutorialstep. This switch advances the step only in
	 * cases 0, 3 and 7; the other steps wait on the rules calls (waitUser, waitMove, setMove).
	 * Step 9 clears racetutorial, so the next Logic frame goes to GameLogic.
	 */
	private void DoTutorial() {
		introeffect = false;
		rules.shadeOff();
		
		puzzlebackground[0].setVisible(true);
		puzzlebackground[1].setVisible(true);
		puzzlebackground[2].setVisible(true);
		if (pvars.tutorial.skip.touched()) {
			// Step 17 matches no case, so the scripted switch stops acting once skip is touched.
			pvars.tutorialstep = 17;
			var.endTutorials();
			pvars.hinttimer = System.currentTimeMillis();	
			pvars.tutorial.hideAll();
		}
		
		if (var.racetutorial) {
			switch (pvars.tutorialstep) {
				case 0:
					pvars.tutorial.setText(var.lang.rtutorial1,true);
					pvars.tutorial.show();
					pvars.tutorialstep++;
					break;
				
				case 1:
					rules.makeRotate(3, 3);
					rules.makeRotate(4, 3);
					rules.waitUser();
					break;
				
				case 2:
					if (!pvars.first.set && !pvars.tookturn && pvars.player == 0) {
						rules.makeRotate(3, 3);
						rules.makeRotate(4, 3);
					}
					if (pvars.player == 0 && !pvars.tookturn) rules.checkBlocks();
					rules.validateCoords(3, 3, 4, 3);
					rules.waitMove();
					break;
	
				case 3:
					pvars.first.set = false;
					pvars.oldplayer = pvars.player;
					pvars.tutorial.setText(var.lang.rtutorial2,false);
					pvars.tutorial.show();
					pvars.tutorialstep++;
					break;
					
				case 4:
					pvars.tutorial.show();
					rules.waitUser();
					break;
					
				case 5:
					rules.setMove(4, 1, 3, 1);
					break;
					
				case 6:
					rules.waitMove();
					break;
					
				case 7:
					pvars.oldplayer = pvars.player;
					pvars.tutorial.setText(var.lang.rtutorial3,true);
					pvars.tutorial.show();
					pvars.tutorialstep++;
					break;
					
				case 8:
					rules.waitUser();
					break;
					
				case 9:
					var.racetutorial = false;
					pvars.tutorial.hideAll();
					pvars.hinttimer = System.currentTimeMillis();	
					break;
			}
		}
		
		if (!pvars.moving) {
			rules.DrawBlocks();
			
			//		Human or AI code.
			
			if (pvars.player == 0) {
				rules.processMove();
			} else {
				// The AI's chosen move is carried out only after aifirstpause (500 ms) has passed
				// since aiwaitfirst.
				if (System.currentTimeMillis() - pvars.aiwaitfirst > aifirstpause) {
					rules.processMove();
				}
			}
			
			// Checked again because processMove may have just started an animation; matches and
			// drops wait until it ends.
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
				
		// Turns may change only when the board and both panels' animations are idle.
		if (!pvars.moving && !pvars.panel[0].checkMoving() && !pvars.panel[1].checkMoving())
			rules.CheckPlayerSwap();
		
		rules.DrawGrid();
		rules.DrawFirst();
		
		// The moving flag is refreshed last, so the next frame's branches see this frame's
		// animations.
		pvars.moving = rules.checkMoving();

		if (gridlayer.getActions().size == 0) {
			puzzlebackground[1].setVisible(true);
		} else {
			puzzlebackground[1].setVisible(false);
		}

		CheckHome();
	
	}
	
	/**
	 * True only when the human's race stat has exactly reached maxrace.
	 */
	public boolean humanWon() {
		return (var.human.race == var.human.maxrace);
	}
	
	/**
	 * Zero means the game-over sequence has not started. GameLogic zeroes it every play frame, and
	 * GameOver stamps it on its first frame.
	 */
	private long overtime;
	private long buytimer;
	/**
	 * buystep and buyindex drive the button pulse cycle: buyindex picks which button pulses and
	 * buystep waits for that pulse to finish.
	 */
	private int buystep,buyindex;
	
	/**
	 * A pulse grows to 1.12× over scaletime/2 (0.25 s) and returns to 1.0× over the next 0.25 s.
	 */
	float maxscale;
	float minscale;
	float scaletime;
	
	public Race() {
		maxscale =1.12f;
		minscale = 1.0f;
		scaletime = 0.5f;
	}
	
	/**
	 * Runs every frame once isItGameOver holds. The first frame sets the result texts and, on a
	 * win, the ship's new position. From 750 ms on, it shows the panel and handles the buttons. It
	 * hides itself once the game is no longer over, which happens after a paid continue.
	 */
	public void GameOver()
	{
		int panelx,panely;

		// Keep panels updated during final move.
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);		
				
		panelx = (int)((var.width - endpanel.getWidth()) / 2);
		panely = (int)((var.height - endpanel.getHeight()) / 2 + endpanel.getHeight());			

		if (overtime == 0) {
			overtime = System.currentTimeMillis();
			if (humanWon()) {
				if (var.sectortutorial)
					var.endTutorials();
				// On a win, the ship moves to the neighbouring sector through the gate at desty.
				// For example, desty 1 with destx 0 gives shipx 4, shipy 1 and sectorx − 1, while
				// desty 0 gives shipy 2 and sectory + 1.
				switch(var.desty) {
					case 0:
						var.sector.oldangle = 4;
						var.sector.revertangle = true;
						var.shipx = var.destx;
						var.shipy = 2;
						var.sectory++;
						break;
				
					case 1:
						if (var.destx == 0) {
							var.sector.oldangle = 2;
							var.sector.revertangle = true;
							var.shipx = 4;
							var.shipy = 1;
							var.sectorx--;
						} else {
							var.sector.oldangle = 5;							
							var.sector.revertangle = true;
							var.shipx = 0;
							var.shipy = 1;
							var.sectorx++;
						}
						break;
					
					case 2:
						var.sector.oldangle = 1;
						var.sector.revertangle = true;
						var.shipx = var.destx;
						var.shipy = 0;
						var.sectory--;
						break;
				}
				
			
				if (endtitle != null) {
	    			endtitle.setText(var.lang.victory,file.menufontatlas,gameoverlayer);
	    		} else {
	    			endtitle = new StrokeLabel(var.lang.victory,file.menufontatlas,gameoverlayer);
	    		}
				
    			homebutton.setVisible(false);
				gateready.setX((var.width - gateready.getWidth()) / 2);
				gateready.setY((int)(panely - endpanel.getHeight() + endpanel.getHeight()*0.45f));
				accessnow.setX((var.width - accessnow.getWidth()) / 2);
				accessnow.setY((int)(panely - endpanel.getHeight() + endpanel.getHeight()*0.29f));				
			} else {
				if (var.sectortutorial)
					var.sectortutorialstep = GameLevels.tutorialgatelost;
				var.sector.revertangle = true;

				file.playSound("failure");

	    		if (endtitle != null) {
	    			endtitle.setText(var.lang.defeat,file.menufontatlas,gameoverlayer);
	    		} else {
	    			endtitle = new StrokeLabel(var.lang.defeat,file.menufontatlas,gameoverlayer);
	    		}
				// Centres the row of tryagain, the cost label, a cellsize/10 gap and the coin icon
				// as one unit; each later piece is placed at the previous piece's right edge.
				tryagain.setX((int)((var.width - tryagain.getWidth() - tryagaingold.getWidth() - var.cellsize/10 - smallgoldlost.getWidth()) / 2));
				tryagain.setY(panely - endpanel.getHeight() / 2 - tryagain.getHeight() / 2);
				tryagaingold.setX(tryagain.getX() + tryagain.getWidth());
				tryagaingold.setY(panely - endpanel.getHeight() / 2 - tryagain.getHeight() / 2);
				int mgoldy = (int)tryagain.getY();
				smallgoldlost.setX((int)(tryagaingold.getX() + tryagaingold.getWidth() + var.cellsize/10));
				smallgoldlost.setY(mgoldy);
				smallgoldlost.setVisible(false);
				
				sectormap.setX((var.width - sectormap.getWidth()) / 2);
				sectormap.setY((int)(panely - endpanel.getHeight() + endpanel.getHeight()*0.29f));
			}
			
			endtitle.setZIndex(15);
			endtitle.setColor(0, 215f/255f, 254f/255f, 1f);
			endtitle.setStrokeColor(1f/255f, 76f/255f, 118f/255f, 1f);
			endtitle.setVisible(false);
			
			homebutton.fadeIn(0.8f);
			homebutton.setVisible(false);
		}

		// The popup appears 750 ms after the match ends.
		if (System.currentTimeMillis() - overtime > 750) { 
			
			rules.shadeOn();
			
			endpanel.setX(panelx);
			endpanel.setY(panely - endpanel.getHeight());
			endpanel.setVisible(true);

			endtitle.setX((var.width - endtitle.getWidth()) / 2);
			endtitle.setY((int)(panely - (var.cellsize*1.4f)));
			endtitle.setVisible(true);
			
			
			if (humanWon()) {
				if (!popsound) {
					file.playSound("popup");
					buytimer = System.currentTimeMillis();
					buyindex = 0;
				}			
				popsound = true;
				
				// The winner effect starts 500 ms after the panel, at 1250 ms.
				if (System.currentTimeMillis() - overtime > 1250) {
					winnershow.action();
				}
				
				// After returntosector ms, a back press is simulated so the win screen leaves by
				// itself.
				if (System.currentTimeMillis() - overtime > SharedVariables.returntosector) var.backbutton = true;
				
				if ((var.justTouched() || var.backbutton) && (var.gamemode != SharedVariables.transitionin && var.gamemode != SharedVariables.transitionout)) {
					var.leaving = true;
					var.destinationmode = SharedVariables.showlevels;
					file.stopAllSound();
					if (var.backbutton) var.backbutton = false;
				}
				
				gateready.setVisible(true);
				accessnow.setVisible(true);

				// Every 750 ms, a new pulse starts on gateready or accessnow, alternating through
				// buyindex 0 and 1.
				if (System.currentTimeMillis() - buytimer > 750) {
					if (buyindex == 0) {
						gateready.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);
					} else {
						accessnow.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);			
					}					
					buyindex++;
					if (buyindex == 2)
						buyindex = 0;
					buytimer = System.currentTimeMillis();
					
				}
			} else {
				tryagain.setVisible(true);
				tryagaingold.setVisible(true);
				smallgoldlost.setVisible(true);
				
				if (tryagain.touched() || tryagaingold.touched() || smallgoldlost.touched()) {
					// The check is strictly greater, so gold equal to continuecost is refused. A
					// paid continue zeroes the enemy's race, which makes isItGameOver false, so
					// the call at the end of this method hides the popup.
					if (var.totalgold > SharedVariables.continuecost) {
						var.totalgold = var.totalgold - SharedVariables.continuecost;
						var.file.playSound("menutouch");
						var.enemy[pvars.enemytype].race = 0;
						var.enemy[pvars.enemytype].urace = true;
					} else {
						var.file.playSound("invalidmove");
						if (nofunds == null)
							nofunds = new StrokeLabel(var.lang.lowfunds,file.shopfontatlas,gameoverlayer);
						// A new fly-up animation starts only once the previous one has finished,
						// so repeated taps do not stack it.
						if (nofunds.getActions() == 0) {
							int nf = (int) ((var.width / 2.0f) - (nofunds.getWidth() / 2));
							nofunds.setZIndex(500);
							nofunds.setX(nf);
							nofunds.setY(tryagain.getY());
							nofunds.setVisible(true);
							nofunds.setColor(var.goldfontcolor.r,var.goldfontcolor.g,var.goldfontcolor.b,var.goldfontcolor.a);
				    		nofunds.setStrokeColor(var.goldshadowcolor.r,var.goldshadowcolor.g,var.goldshadowcolor.b,var.goldshadowcolor.a);	
							nofunds.moveFadeScale(nf, (int)(endpanel.getY() + endpanel.getHeight()),1.4f,0.75f,0.3f);			
						}
					}
				}
				
				sectormap.setVisible(true);
				if (sectormap.touched() || var.backbutton) {
					// On these devices, back is consumed on the loss screen instead of leaving.
					if (var.backbutton && (var.build.mydevice == GameBuild.OUYAdevice || var.build.mydevice == GameBuild.fireTV || var.build.mydevice == GameBuild.PC)) {
						var.backbutton = false;
					} else {
						if (var.gamemode != SharedVariables.transitionin && var.gamemode != SharedVariables.transitionout) {
							var.file.playSound("menutouch");
							var.leaving = true;
							var.destinationmode = SharedVariables.showlevels;
							if (var.backbutton) var.backbutton = false;
						}
					}						
				}
			}
			
			// The first pass starts the elastic pop-in and restarts the pulse cycle.
			if (!endscale) {
				gameoverlayer.setOrigin(var.width / 2.0f, var.height / 2.0f);
				gameoverlayer.setScale(SharedVariables.popupscaleinitial, SharedVariables.popupscaleinitial);
				gameoverlayer.addAction(Actions.scaleTo(1.0f, 1.0f, SharedVariables.popuptime, Interpolation.elasticOut));
				endscale = true;
				buystep = 0;
				buyindex = 0;
				buytimer = System.currentTimeMillis();
			} else {
				
				// Case 0 waits 750 ms and then pulses the try-again row or sectormap. Case 1 waits
				// until that pulse's actions are done, then switches to the other button.
				switch (buystep) {
				case 0:
					if (System.currentTimeMillis() - buytimer > 750) {
						if (buyindex == 0) {
							tryagain.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);
							tryagaingold.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);
							smallgoldlost.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);
						} else {
							sectormap.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);			
						}					
						buystep++;
					}
					break;
				case 1:
					if (buyindex == 0) {
						if (tryagain.getActions() == 0) {
							buytimer = System.currentTimeMillis();
							buystep = 0;
							buyindex = 1;
						}
					} else {
						if (sectormap.getActions() == 0) {
							buytimer = System.currentTimeMillis();
							buystep = 0;
							buyindex = 0;	
						}			
					}
					break;					
				}
			}
		}
		if (!isItGameOver()) hideGameOver();
	}
	
	/**
	 * The game is over when either side's race stat equals its maxrace.
	 */
	public boolean isItGameOver() {
		boolean gover;
		
		gover = false;
		
		if (var.human.race == var.human.maxrace) gover = true;
		if (var.enemy[pvars.enemytype].race == var.enemy[pvars.enemytype].maxrace) gover = true;
		
		return gover;
	}
	
	/**
	 * Normal play frame. On the first frame it slides the layers in. After that it lets the human
	 * pick or the AI choose, plays the move, resolves matches, updates the panels, swaps turns
	 * when everything is idle, and runs hints and the home check.
	 */
	public void GameLogic() {
		
		if (introeffect) {
			var.file.playSound("intro");
	    	float introfall = 0.55f;
	    	float introbounce = 0.75f;
	    	float introdelay = 0.14375f;
	    	// introx is the gap from the grid frame's right edge to the right panel. Each layer
	    	// starts off-screen at x = width, falls to introx, then bounces back to 0.
	    	float introx = pvars.panel[1].getX() - (pvars.grid.getX() + pvars.grid.getWidth());
	    	gridlayer.setX(var.width);
	    	gridlayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx, 0, introfall, Interpolation.pow2In),Actions.moveTo(0, 0, introbounce, Interpolation.elasticOut)));
	    	
	    	checkerslayer.setX(var.width);
	    	checkerslayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx, 0, introfall, Interpolation.pow2In),Actions.moveTo(0, 0, introbounce, Interpolation.elasticOut)));
	    	
	    	pvars.blocklayer.setX(var.width);
	    	pvars.blocklayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx, 0, introfall, Interpolation.pow2In),Actions.moveTo(0, 0, introbounce, Interpolation.elasticOut)));
	    	
	    	pvars.panellayer[0].setX(var.width);
	    	// Panel 0 starts at once, the grid layers after 0.14375 s, and panel 1 after twice
	    	// that delay.
	    	pvars.panellayer[0].addAction(Actions.sequence(Actions.moveTo(introx, 0, introfall, Interpolation.pow2In),Actions.moveTo(0, 0, introbounce, Interpolation.elasticOut)));
	    	
	    	pvars.panellayer[1].setX(var.width);
	    	pvars.panellayer[1].addAction(Actions.sequence(Actions.delay(introdelay*2),Actions.moveTo(introx, 0, introfall, Interpolation.pow2In),Actions.moveTo(0, 0, introbounce, Interpolation.elasticOut)));
	    	
	    	introeffect = false;
		}
		
		// Keeping overtime at zero during play means a later game over starts its timeline fresh.
		overtime = 0;
		
		rules.shadeOff();
		
		puzzlebackground[0].setVisible(true);
		puzzlebackground[2].setVisible(true);		
		
		if (!pvars.moving) {
			rules.DrawBlocks();
			// Until the turn is taken, the human's blocks are checked or the AI decides. The AI's
			// move then plays only after tookturn is set and the 500 ms pause has passed.
			if (!pvars.tookturn) {
				if (pvars.player == 0) {
					rules.checkBlocks();
				} else {
					RunAI();
				}
			}
			if (pvars.player == 0) {
				rules.processMove();
			} else
				if (pvars.tookturn) {
					if (System.currentTimeMillis() - pvars.aiwaitfirst > aifirstpause) {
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
				
		if (!pvars.moving && !pvars.panel[0].checkMoving() && !pvars.panel[1].checkMoving())
			rules.CheckPlayerSwap();
		
		rules.DrawGrid();
		rules.DrawFirst();
		
		pvars.moving = rules.checkMoving();
		if (gridlayer.getActions().size == 0) {
			puzzlebackground[1].setVisible(true);
		} else {
			puzzlebackground[1].setVisible(false);
		}

		// Hints run only in normal play, never in the tutorial.
		rules.DoHints();
		
		CheckHome();
		
	}
	
	/**
	 * Pause popup frame. Back presses are discarded, tryagain resumes play, and sectormap leaves
	 * the puzzle; the buttons pulse with the same cycle GameOver uses.
	 */
	private void ExitGame() {
		
		var.backbutton = false;
		
		if (tryagain.touched()) {
			gameexit = false;
			var.file.playSound("menutouch");
			hideGameOver();
		}
		
		if (sectormap.touched()) {
			var.sector.revertangle = true;
			leavePuzzle();
		}

		switch (buystep) {
		case 0:
			if (System.currentTimeMillis() - buytimer > 750) {
				if (buyindex == 0) {
					tryagain.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);
				} else {
					sectormap.scaleCycle(maxscale, maxscale,  scaletime/2, minscale, minscale, scaletime/2, 0);			
				}					
				buystep++;
			}
			break;
		case 1:
			if (buyindex == 0) {
				if (tryagain.getActions() == 0) {
					buytimer = System.currentTimeMillis();
					buystep = 0;
					buyindex = 1;
				}
			} else {
				if (sectormap.getActions() == 0) {
					buytimer = System.currentTimeMillis();
					buystep = 0;
					buyindex = 0;	
				}			
			}
			break;					
		}
	}
	
	/**
	 * Touching home or pressing back opens the pause popup on these three device types, and leaves
	 * the puzzle directly on any other device. The popup reuses the game-over panel with the game
	 * title, and it opens only if it is not already up.
	 */
	private void CheckHome() {
		int panelx;
		int panely;				
		if (homebutton.touched() || (var.backbutton)) { 
			if ( var.build.mydevice == GameBuild.OUYAdevice || var.build.mydevice == GameBuild.fireTV || var.build.mydevice == GameBuild.PC) {
				var.backbutton = false;
				if (!gameexit) {
					gameexit = true;
					panelx = (int)((var.width - endpanel.getWidth()) / 2);
					panely = (int)((var.height - endpanel.getHeight()) / 2 + endpanel.getHeight());						
					file.playSound("popup");
					
					rules.shadeOn();
					
					endpanel.setX(panelx);
					endpanel.setY(panely - endpanel.getHeight());
					endpanel.setVisible(true);

					
		    		if (endtitle != null) {
		    			endtitle.setText(var.lang.game,file.menufontatlas,gameoverlayer);
		    		} else {
		    			endtitle = new StrokeLabel(var.lang.game,file.menufontatlas,gameoverlayer);
		    		}
		    		endtitle.setZIndex(15);
		    		endtitle.setColor(0, 215f/255f, 254f/255f, 1f);
		    		endtitle.setStrokeColor(1f/255f, 76f/255f, 118f/255f, 1f);	
					endtitle.setX((var.width - endtitle.getWidth()) / 2);
					endtitle.setY((int)(panely - (var.cellsize*1.4f)));
					endtitle.setVisible(true);

					sectormap.setX((var.width - sectormap.getWidth()) / 2);
					sectormap.setY((int)(panely - endpanel.getHeight() + endpanel.getHeight()*0.29f));
					sectormap.setVisible(true);
					
					tryagain.setX((int)((var.width - tryagain.getWidth()) / 2));
					tryagain.setY(panely - endpanel.getHeight() / 2 - tryagain.getHeight() / 2);
					tryagain.setVisible(true);

					gameoverlayer.setOrigin(var.width / 2.0f, var.height / 2.0f);
					gameoverlayer.setScale(SharedVariables.popupscaleinitial, SharedVariables.popupscaleinitial);
					gameoverlayer.addAction(Actions.scaleTo(1.0f, 1.0f, SharedVariables.popuptime, Interpolation.elasticOut));
					
					buystep = 0;
					buyindex = 0;
					buytimer = System.currentTimeMillis();					
				}

			} else {
				leavePuzzle();
			}
		
		}		
	}
	
	/**
	 * Does nothing during a screen transition, so repeated taps cannot restart leaving.
	 */
	private void leavePuzzle() {
		if (var.gamemode != SharedVariables.transitionin && var.gamemode != SharedVariables.transitionout) {
			file.stopAllSound();
			file.playSound("home");
			var.leaving = true;
			var.destinationmode = SharedVariables.showlevels;
			if (var.backbutton) var.backbutton = false;
			if (var.sectortutorial)
				var.sectortutorialstep = GameLevels.tutorialgate;
		}		
	}
	
	private long aiwait;
	private long aidelay;
	private final int aifirstpause = 500;
	
	/**
	 * Waits 1000 ms plus a random 0..799 ms before choosing (for example, a roll of 300 gives 1300
	 * ms). It then sets tookturn and stamps aiwaitfirst, which starts the 500 ms pause before the
	 * move plays.
	 */
	private void RunAI() {
		
		if (aiwait == 0)
			aiwait = System.currentTimeMillis();
		
		if (aidelay == 0)
			aidelay = var.truerandom.nextInt(800);
		
		if (System.currentTimeMillis() - aiwait > 1000+aidelay) {
			aiwait = 0;
			aidelay = 0;
			MixUpAI();
			if (!pvars.tookturn) {
				if (!var.enemy[pvars.enemytype].findlargest)
					rules.RunRegularAI();
				else
					rules.RunBiggestAI();
			}
			pvars.tookturn = true;
			file.playSound("first");
			pvars.aiwaitfirst = System.currentTimeMillis();
		}
	}

	/**
	 * Re-rolls the enemy's style each AI turn: findlargest with largestodds percent and
	 * usepreference with preferenceodds percent. It then restores a fixed block preference order
	 * of 4, 5, 3, 1, 2.
	 */
	private void MixUpAI() {
		if (var.truerandom.nextInt(100) < var.enemy[pvars.enemytype].largestodds) {
			var.enemy[pvars.enemytype].findlargest = true;
		} else {
			var.enemy[pvars.enemytype].findlargest = false;
		}

		if (var.truerandom.nextInt(100) < var.enemy[pvars.enemytype].preferenceodds) {
			var.enemy[pvars.enemytype].usepreference = true;
		} else {
			var.enemy[pvars.enemytype].usepreference = false;
		}
		
		var.enemy[pvars.enemytype].opreference[0] = 4;
		var.enemy[pvars.enemytype].opreference[1] = 5;
		var.enemy[pvars.enemytype].opreference[2] = 3;
		var.enemy[pvars.enemytype].opreference[3] = 1;
		var.enemy[pvars.enemytype].opreference[4] = 2;
		var.enemy[pvars.enemytype].restorePreference();
		
		// With smartodds percent, when the human is above 75% of maxrace and the enemy below 75%,
		// value 2 (the block whose matchstring is "attack") is preferred. For example, with
		// maxrace 100, human 80 and enemy 50 qualify.
		if (var.truerandom.nextInt(100) < var.enemy[pvars.enemytype].smartodds) {
			if (var.human.race > (var.human.maxrace*.75f)) {
				if (var.enemy[pvars.enemytype].race < (var.enemy[pvars.enemytype].maxrace*.75f)) {
					var.enemy[pvars.enemytype].makePreference(2); 
				}
			}
		}		
	}
	
	/**
	 * Hides every actor this class shows. The active and mover cells are null-checked because they
	 * may not exist yet.
	 */
	public void HideAll() {
		int x,y;
		
		puzzlebackground[0].setVisible(false);
		puzzlebackground[1].setVisible(false);
		puzzlebackground[2].setVisible(false);

		pvars.grid.setVisible(false);

		for (x = 0; x < 6; x++)
			for (y = 0; y < 6; y++) {
				pvars.checkers[x][y].setVisible(false);
				
				if (pvars.active[x][y] != null)
					pvars.active[x][y].setVisible(false);
				if (pvars.mover[x][y] != null)
					pvars.mover[x][y].setVisible(false);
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
	 * Hides the fog and every game-over and pause popup actor; endtitle is created lazily, so it
	 * may still be null here.
	 */
	private void hideGameOver() {
		pvars.fog.setVisible(false);
    	endpanel.setVisible(false);
    	if (endtitle != null)
    		endtitle.setVisible(false);
    	smallgoldlost.setVisible(false);
    	tryagain.setVisible(false);
    	homebutton.setVisible(false);
    	tryagaingold.setVisible(false);
    	sectormap.setVisible(false);
		gateready.setVisible(false);
		accessnow.setVisible(false);		
	}
}
