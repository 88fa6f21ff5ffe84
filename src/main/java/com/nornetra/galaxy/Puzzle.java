/*
 * Runs one two-player match-stone battle screen on a libGDX stage. Init builds, once, the stacked
 * layer groups, the backgrounds, the 6x6 checkerboard, the player panels and the end-of-game
 * widgets, and reset prepares the board, stats and panels for each new battle. Logic is the
 * per-frame entry point: it routes to GameLogic for normal play, to DoTutorial for the scripted
 * tutorial, to ExitGame while the exit panel is open, or to GameOver once a side's health is zero
 * and nothing is moving. Turn state is shared with PuzzleRules through the same PuzzleVars object,
 * so flags such as tookturn, moving and player are read and written by both. Init must run before
 * reset or Logic, because those use the widgets and the rules object it creates.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Puzzle {
	public SharedVariables var;
    public SharedFiles file;
    
    /**
     * Per-match state that PuzzleRules also receives in Init; the board, the stone images, the
     * panels, the selections and the turn flags all live here, so changes made by either class are
     * seen by the other.
     */
    private PuzzleVars pvars;
    
    /**
     * Index 0 is the lower strip in backlayer, index 2 the upper strip in backlayer, and index 1 a
     * second upper strip placed in gridlayer; the play loops show index 1 only while gridlayer has
     * no running actions.
     */
    public Image[] puzzlebackground = new Image[3];
    
    private PuzzleRules rules;
       
    /**
     * Time at which the AI began waiting to act; 0 means no wait is running, and RunAI sets it
     * back to 0 after the AI has acted.
     */
    private long aiwait;
    /**
     * Random extra wait in milliseconds drawn with nextInt(800) and added to the AI's one-second
     * delay; 0 means none has been drawn yet.
     */
    private long aidelay;
	/**
	 * Time at which the game-over sequence began; 0 means not begun. GameLogic zeroes it every
	 * frame, so the first GameOver call after play sets it and runs the one-time victory or defeat
	 * setup.
	 */
	private long overtime;
	/**
	 * Set once the game-over popup's scale-in action has been added, so it is added only once per
	 * game over; reset clears it.
	 */
	private boolean endscale;
	private StrokeLabel tryagain;
	private StrokeLabel tryagaingold;
	private StrokeLabel sectormap;
	private StrokeLabel battlewon;
	/**
	 * True until GameLogic has played the slide-in intro; Init and reset set it, and DoTutorial
	 * clears it without playing the intro.
	 */
	private boolean introeffect;
	private TouchImage smallgoldlost;
	private Image coinbox;
	private StrokeLabel goldlabel;
	private TouchImage homebutton;
	
	private ShipEffect winnershow;
	
	private Group backlayer;
	private Group checkerslayer;
	private Group gridlayer;
	private Group effectlayer;
	private Group shadelayer;
	private Group gameoverlayer;
	private Group tutoriallayer;
	private Group homelayer;	
	
	/**
	 * Pulse state machine for the popup buttons: buystep 0 waits 750 ms after buytimer and then
	 * starts a pulse, and buystep 1 waits for that pulse to finish; buyindex alternates between
	 * the try-again group (0) and the sector-map label (1).
	 */
	private int buystep;
	private int buyindex;
	private long buytimer;
	
	private boolean popsound; //plays the popup sound only once per game over
	/**
	 * Milliseconds, counted from pvars.aiwaitfirst, that the AI's chosen move waits before
	 * processMove runs for player 1.
	 */
	private final int aifirstpause=500;
	
	private Image endpanel;
	private StrokeLabel endtitle;
	/**
	 * Pulse parameters passed to scaleCycle as two stages of half of scaletime each: grow to
	 * maxscale, then shrink back to minscale.
	 */
	float maxscale=1.12f;
	float minscale=1.0f;
	float scaletime=0.5f;
	
	/**
	 * True while the exit panel opened by CheckHome is shown; Logic then calls ExitGame instead of
	 * the play loop.
	 */
	private boolean gameexit;
	/**
	 * Created on the first refused continue and reused on later refusals.
	 */
	private StrokeLabel nofunds;
	
	public Puzzle() {
	}

	/**
	 * Builds everything the screen needs once: the layer groups in draw order, the background
	 * strips, the grid frame, the checkerboard, the stone textures, the first board, the player
	 * records, both panels with their bar anchors, the end-of-game widgets, the rules object and
	 * the tutorial. Every visible widget starts hidden; the play loops and GameOver show them as
	 * needed.
	 */
	public void Init(SharedVariables lvar, SharedFiles lfile) {
		
		pvars=new PuzzleVars(SharedVariables.gamebattle); //two players
		
		var=lvar;
		file=lfile;
		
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
		
		// Groups are added to the stage in draw order, so each later group draws above the earlier
		// ones: backgrounds, checkerboard, stones, grid frame, panels, moving stones, home,
		// tutorial, shade, effects, and the game-over popup last.
		backlayer=new Group();
		var.gamestage.addActor(backlayer);
		
		checkerslayer=new Group(); //draw the background first, then the gridlayer
		// Centre origin, so any scale or rotation on the board layers pivots around the middle of
		// the screen.
		checkerslayer.setOrigin(var.width/2f,var.height/2f);
		var.gamestage.addActor(checkerslayer);
		
		pvars.blocklayer=new Group();
		pvars.blocklayer.setOrigin(var.width/2f,var.height/2f);
		var.gamestage.addActor(pvars.blocklayer);
		
		gridlayer=new Group();
		gridlayer.setOrigin(var.width/2f,var.height/2f);
		var.gamestage.addActor(gridlayer);
		
		pvars.panellayer[0]=new Group(); //player panels
		var.gamestage.addActor(pvars.panellayer[0]);
		pvars.panellayer[1]=new Group(); //player panels
		var.gamestage.addActor(pvars.panellayer[1]);
		
		pvars.movelayer=new Group(); //holds moving stones
		var.gamestage.addActor(pvars.movelayer);
		
		homelayer=new Group();
		var.gamestage.addActor(homelayer);
		
		tutoriallayer=new Group();
		var.gamestage.addActor(tutoriallayer);
		
		shadelayer=new Group();
		var.gamestage.addActor(shadelayer);
		
		effectlayer=new Group();
		var.gamestage.addActor(effectlayer);
		
		gameoverlayer=new Group();
		var.gamestage.addActor(gameoverlayer);
		
		// The lower strip covers from the bottom of the screen up to the top edge of the cell area
		// (gridy+gridsizey); the two upper strips fill the rest of the height.
		puzzlebackground[0]=new Image(file.splitbackatlas.findRegion("backbottom"));
		puzzlebackground[0].setVisible(false);
		puzzlebackground[0].setZIndex(0);
		puzzlebackground[0].setX(0);
		puzzlebackground[0].setY(0);
		puzzlebackground[0].setWidth(var.width);
		puzzlebackground[0].setHeight(var.gridy+var.gridsizey);
		backlayer.addActor(puzzlebackground[0]);
		
		puzzlebackground[2]=new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[2].setVisible(false);
		puzzlebackground[2].setZIndex(0);
		puzzlebackground[2].setX(0);
		puzzlebackground[2].setY(var.gridy+var.gridsizey);
		puzzlebackground[2].setWidth(var.width);
		puzzlebackground[2].setHeight(var.height-(var.gridy+var.gridsizey));
		backlayer.addActor(puzzlebackground[2]);
		
		// This copy of the upper strip sits in gridlayer, so it moves with the grid during the
		// intro slide; the loops hide it while gridlayer has actions, leaving index 2 in backlayer
		// showing behind.
		puzzlebackground[1]=new Image(file.splitbackatlas.findRegion("backtop"));
		puzzlebackground[1].setVisible(false);
		puzzlebackground[1].setZIndex(0);
		puzzlebackground[1].setX(0);
		puzzlebackground[1].setY(var.gridy+var.gridsizey);
		puzzlebackground[1].setWidth(var.width);
		puzzlebackground[1].setHeight(var.height-(var.gridy+var.gridsizey));
		gridlayer.addActor(puzzlebackground[1]);
		
		
		pvars.firstselected=new Image(file.puzzleatlas.findRegion("first"));
		pvars.firstselected.setVisible(false);
		pvars.firstselected.setZIndex(5);
		gridlayer.addActor(pvars.firstselected);
		pvars.grid=new Image(file.menuatlas.findRegion("grid"));
		pvars.grid.setVisible(false);
		pvars.grid.setZIndex(10);
			
		// Centres the frame image on the cell area: if the frame is 20 pixels wider than
		// gridsizex, it starts 10 pixels left of gridx.
		pvars.grid.setX(var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2);
		pvars.grid.setY(var.gridy-(pvars.grid.getHeight()-var.gridsizey)/2);
		gridlayer.addActor(pvars.grid);
		
		//checkerboard 
		Image cb;
		// Alternating tiles: a tile is light when x and y are both even or both odd, so (0,0) is
		// light and (1,0) is dark.
		for (int x=0;x<6;x++) {
			for (int y=0;y<6;y++) {
				if (y%2==0) {
					if (x%2==0) cb=new Image(var.file.puzzleatlas.findRegion("light"));
					else cb=new Image(var.file.puzzleatlas.findRegion("dark"));
				}
				else {
					if (x%2==0) cb=new Image(var.file.puzzleatlas.findRegion("dark"));
					else cb=new Image(var.file.puzzleatlas.findRegion("light"));
				}
				pvars.checkers[x][y]=cb;
				cb.setZIndex(5);
				cb.setVisible(false);
				checkerslayer.addActor(cb);
			}
		}
		
		// The winner effect draws into effectlayer and the fog into shadelayer, so both sit above
		// the board and below the game-over popup.
		winnershow=new ShipEffect(var,effectlayer);
		
		pvars.fog=new FogEffect(var,shadelayer);
		
		endpanel=new Image(file.puzzleatlas.findRegion("gameover"));
		endpanel.setVisible(false);
		endpanel.setZIndex(5);
		gameoverlayer.addActor(endpanel);	
		
		// Touchable images and labels register on gameoverlayer with the shared cursor; all of
		// them start hidden until GameOver or CheckHome shows them.
		smallgoldlost =new TouchImage(file.puzzleatlas.findRegion("smallgold"),var.file.whitet,gameoverlayer,var.cursor);
		smallgoldlost.setVisible(false);
		smallgoldlost.setZIndex(15);
		
		coinbox=new Image(file.puzzleatlas.findRegion("coinbox"));
		coinbox.setVisible(false);
		coinbox.setZIndex(10);
		gameoverlayer.addActor(coinbox);
				
		tryagain=new StrokeLabel(var.lang.tryagain, file.menufontatlas,gameoverlayer);
		tryagain.setUpTouch(file.whitet, gameoverlayer, var.cursor);
		tryagain.setZIndex(15);
		tryagain.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		tryagain.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b, var.pauseshadowcolor.a);
		tryagain.setVisible(false);
		
		tryagaingold =new StrokeLabel(" 500",file.menufontatlas, gameoverlayer);
		tryagaingold.setUpTouch(file.whitet, gameoverlayer, var.cursor);
		tryagaingold.setZIndex(15);
		tryagaingold.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		tryagaingold.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b, var.pauseshadowcolor.a);
		tryagaingold.setVisible(false);
		
		sectormap=new StrokeLabel(var.lang.sectormap, file.menufontatlas,gameoverlayer);
		sectormap.setUpTouch(file.whitet, gameoverlayer, var.cursor);
		sectormap.setZIndex(15);
		sectormap.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		sectormap.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b, var.pauseshadowcolor.a);
		sectormap.setVisible(false);
				
		battlewon=new StrokeLabel(var.lang.battlewon,file.menufontatlas, gameoverlayer);
		battlewon.setUpTouch(file.whitet, gameoverlayer, var.cursor);
		battlewon.setZIndex(15);
		battlewon.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		battlewon.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b, var.pauseshadowcolor.a);
		battlewon.setVisible(false);
				
		// Loads block1 to block5 into blocktexture[0..4], while matchsound and matchstring use
		// indexes 1 to 5; board.matrix holds values 1 to 5, which setup turns into texture indexes
		// with matrix-1.
		for (int x=0;x<5;x++) {
			pvars.blocktexture[x]=file.puzzleatlas.findRegion("block"+(x+1));
			pvars.matchsound[x+1]=false;
		}
		
		pvars.matchstring[1]="heal";
		pvars.matchstring[2]="attack";
		pvars.matchstring[3]="gold";
		pvars.matchstring[4]="shroom";
		pvars.matchstring[5]="spell";
		
		// The board is generated before setup, so setup has a matrix to build stone images from;
		// reset generates a new one for every battle.
		pvars.board=new PuzzleBoard();
		pvars.board.newPuzzle();
		setup();
		
		pvars.movestep=0;
		pvars.first=new CoordSelect(0,0,false);
		pvars.second=new CoordSelect(0,0,false);
		pvars.hintcoords=new CoordSelect(0,0,false);
		
		// Coordinate 7,7 lies outside the 6x6 board, whose indexes run from 0 to 5, so these start
		// away from every real cell.
		pvars.soundfirst=new CoordSelect(7,7,false);
		pvars.tutbadsound=new CoordSelect(7,7,false);
		
		// Creates the human and all numenemies enemy records; only enemy 0 is tuned here, because
		// enemytype stays 0 until reset picks the enemy for the battle.
		var.human=new PlayerClass(var);
		for (int x=0;x<SharedVariables.numenemies;x++) {
			var.enemy[x]=new PlayerClass(x,var);
		}
		int x=0; //1st enemy
		var.enemy[x].usepreference=true;
		var.enemy[x].findlargest=true;
		pvars.enemytype=(0);
		
		pvars.panel[0]=new PlayerPanel(var, file, pvars.panellayer[0], SharedVariables.gamebattle, PlayerClass.human);
		pvars.panel[0].setBars(var.human);
		pvars.panel[0].setFace("hero");
		// Centres the left panel, treated as two cells wide, in the gap between the screen edge
		// and the grid frame's left edge: with the frame's left edge at 300 and cellsize 100, x is
		// (300-200)/2 = 50.
		pvars.panel[0].setX((var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2-var.cellsize*2)/2);
		var.leftpanelx=pvars.panel[0].getX();
		pvars.panel[0].setY(var.gridy);
		pvars.panellayer[0].setOrigin(pvars.panel[0].getX()+pvars.panel[0].getWidth()/2, pvars.panel[0].getY()+pvars.panel[0].getHeight()/2); //takes care of panel scale origin
		// Copies the panel's bar anchor points into the shared arrays, indexed 0 for the human and
		// 1 for the enemy; reset copies them again.
		var.healthx[0]=pvars.panel[0].healthx;
		var.healthy[0]=pvars.panel[0].healthy;
		var.shieldx[0]=pvars.panel[0].shieldx;
		var.shieldy[0]=pvars.panel[0].shieldy;
		var.shroomx[0]=pvars.panel[0].shroomx;
		var.shroomy[0]=pvars.panel[0].shroomy;
		var.spellx[0]=pvars.panel[0].spellx;
		var.spelly[0]=pvars.panel[0].spelly;
		var.goldx[0]=pvars.panel[0].goldx;
		var.goldy[0]=pvars.panel[0].goldy;
		
		homebutton=new TouchImage(file.menuatlas.findRegion("home"), file.whitet, gameoverlayer, var.cursor);
		// With no overscan the button sits a quarter of its width in from the left edge; with
		// overscan it is pushed in by the overscan plus 0.29 of its width.
		if (var.overscanx==0) {
			homebutton.setX((int)(homebutton.getWidth()*0.25f));
		}
		else {
			homebutton.setX((int)(homebutton.getWidth()*0.29f)+var.overscanx);
		}
		// Vertically centred in the space between the top of the left panel and the top of the
		// screen.
		homebutton.setY((int)(pvars.panel[0].getY() + pvars.panel[0].getHeight()+(var.height-(pvars.panel[0].getY()+pvars.panel[0].getHeight()))/2f-homebutton.getHeight()/2));
		homebutton.setZIndex(1);
		homebutton.setVisible(false);
		
		
		pvars.panel[1]=new PlayerPanel(var, file, pvars.panellayer[1], SharedVariables.gamebattle, PlayerClass.enemy);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		// Mirrors the left panel: the same gap, measured in from the right edge, minus the panel's
		// two-cell width.
		pvars.panel[1].setX(var.width-var.cellsize*2-(var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2-var.cellsize*2)/2);
		pvars.panel[1].setY(var.gridy);
		pvars.panellayer[1].setOrigin(pvars.panel[1].getX()+pvars.panel[1].getWidth()/2, pvars.panel[1].getY()+pvars.panel[1].getHeight()/2); //takes care of panel scale origin
		var.healthx[1]=pvars.panel[1].healthx;
		var.healthy[1]=pvars.panel[1].healthy;
		var.shieldx[1]=pvars.panel[1].shieldx;
		var.shieldy[1]=pvars.panel[1].shieldy;
		var.shroomx[1]=pvars.panel[1].shroomx;
		var.shroomy[1]=pvars.panel[1].shroomy;
		var.spellx[1]=pvars.panel[1].spellx;
		var.spelly[1]=pvars.panel[1].spelly;
		var.goldx[1]=pvars.panel[1].goldx;
		var.goldy[1]=pvars.panel[1].goldy;
			
		// PuzzleRules is given the same pvars, so the turn state it changes is the state this
		// class reads.
		rules=new PuzzleRules(var,file, pvars,"block");
		// The same two steps as in reset, which repeats them before every battle.
		pvars.player=1;
		rules.SwapPlayer(false);
		
		pvars.tutorial=new TutorialClass(tutoriallayer, var);
		
		popsound=false;
		gameexit=false;
	}
	
	/**
	 * Prepares a new battle on the objects built by Init. It re-reads the panel bar anchors, picks
	 * the enemy from the sector level at the destination cell, rebuilds the board and the stone
	 * images, restores both players' stats and bars, and clears the turn, popup, tutorial and
	 * match counters. overtime, buystep and the AI timers are not touched here.
	 */
	public void reset() {
		var.healthx[0]=pvars.panel[0].healthx;
		var.healthy[0]=pvars.panel[0].healthy;
		var.shieldx[0]=pvars.panel[0].shieldx;
		var.shieldy[0]=pvars.panel[0].shieldy;
		var.shroomx[0]=pvars.panel[0].shroomx;
		var.shroomy[0]=pvars.panel[0].shroomy;
		var.spellx[0]=pvars.panel[0].spellx;
		var.spelly[0]=pvars.panel[0].spelly;
		var.goldx[0]=pvars.panel[0].goldx;
		var.goldy[0]=pvars.panel[0].goldy;
		
		var.healthx[1]=pvars.panel[1].healthx;
		var.healthy[1]=pvars.panel[1].healthy;
		var.shieldx[1]=pvars.panel[1].shieldx;
		var.shieldy[1]=pvars.panel[1].shieldy;
		var.shroomx[1]=pvars.panel[1].shroomx;
		var.shroomy[1]=pvars.panel[1].shroomy;
		var.spellx[1]=pvars.panel[1].spellx;
		var.spelly[1]=pvars.panel[1].spelly;
		var.goldx[1]=pvars.panel[1].goldx;
		var.goldy[1]=pvars.panel[1].goldy;
			
		// The level type minus 21 gives the enemy index, so a destination of type 21 selects enemy
		// 0; the result indexes both var.enemy and playerstring.
		pvars.enemytype=var.sector.level[var.desty][var.destx].type-21;
		
		// For the tutorial, tutorialBoard runs before newPuzzle; setup then rebuilds every stone
		// image from the resulting matrix.
		if (var.battletutorial) pvars.board.tutorialBoard();
		pvars.board.newPuzzle();
		setup();
		
		pvars.movestep=0;
		
		var.human.initHuman();
		var.enemy[pvars.enemytype].initStats(pvars.enemytype);
		
		pvars.panel[0].resetBars(var.human);
		pvars.panel[1].resetBars(var.enemy[pvars.enemytype]);
		pvars.panel[1].setFace(pvars.playerstring[pvars.enemytype]);
		pvars.panel[1].setX(var.width-var.cellsize*2-(var.gridx-(pvars.grid.getWidth()-var.gridsizex)/2-var.cellsize*2)/2);
		pvars.panel[1].setY(var.gridy);
		
		pvars.player=1;
		rules.SwapPlayer(false);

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
		
		pvars.board.healthmatch=0;
		pvars.board.attackmatch=0;
		pvars.board.goldmatch=0;
		pvars.board.shroommatch=0;
		pvars.board.spellmatch=0;
		
		// The tutorial starts the human three points short of full shrooms and full spell, and the
		// bars are reset again to show that.
		if (var.battletutorial) {
			var.human.shrooms=var.human.maxshrooms-3;
			var.human.spell=var.human.maxspell-3;
			pvars.panel[0].resetBars(var.human);
		}
		pvars.turns=0;
	}
	
	/**
	 * Replaces all 36 stone images from board.matrix, removing each old image first so the block
	 * layer does not collect stale actors. Each new image starts hidden, with its origin centred
	 * for scaling. blocksizediff is the inset that centres a stone in its cell: with cellsize 100
	 * and a stone 90 wide it is 5.
	 */
	public void setup() {
		for (int x=0;x<6;x++) { //set up stones
			for (int y=0;y<6;y++) {	
				if (pvars.active[x][y]!=null) pvars.active[x][y].remove();
				pvars.active[x][y]=new Image(pvars.blocktexture[pvars.board.matrix[x][y]-1]);
				pvars.active[x][y].setZIndex(5);
				pvars.active[x][y].setOrigin(pvars.active[x][y].getWidth()/2, pvars.active[x][y].getHeight()/2);
				pvars.active[x][y].setVisible(false);
				pvars.blocklayer.addActor(pvars.active[x][y]);
			}
		}
		pvars.blocksizediff=(int)((var.cellsize-pvars.active[0][0].getWidth())/2f);
	}
		
	/**
	 * Per-frame dispatcher. Because && binds tighter than ||, play goes on while both healths are
	 * non-zero, or while anything is still moving even after one reaches zero, so a last animation
	 * can finish before GameOver. Outside the tutorial the tutorial widgets are hidden every
	 * frame.
	 */
	public void Logic() {
			if (var.human.health!=0 && var.enemy[pvars.enemytype].health!=0 || pvars.moving) {
				if (!var.battletutorial) {
					pvars.tutorial.hideAll();
					if (!gameexit) {
						GameLogic();
					}
					else {
						ExitGame();
					}
				}
				else {
					if (!gameexit) DoTutorial();
					else ExitGame();
				}
			}
			else {
				GameOver();
			}
	}

	/**
	 * Scripted tutorial loop. tutorialstep picks a stage: steps 0, 3, 7, 12 and 14 set text and
	 * advance themselves, and the other steps only call PuzzleRules helpers. RunAI is never
	 * called; steps 5 and 10 call setMove with fixed coordinates instead. After the switch the
	 * same move, match, drop and swap pipeline as GameLogic runs, without the intro or hints.
	 */
	private void DoTutorial() {
		introeffect=false;
		
		rules.shadeOff();
		puzzlebackground[0].setVisible(true);
		puzzlebackground[1].setVisible(true);
		puzzlebackground[2].setVisible(true);
		
		// Step 17 matches no case, so the switch below does nothing from then on; hinttimer
		// restarts so that hints are timed from the skip.
		if (pvars.tutorial.skip.touched()) {
			  pvars.tutorialstep=17;
			  var.endTutorials(); //makes sure to turn off all the tutorial booleans
			  pvars.hinttimer=System.currentTimeMillis();
			  pvars.tutorial.hideAll();
		 }
		if (var.battletutorial) {
			switch(pvars.tutorialstep) {
			case 0: pvars.tutorial.setLow(); 
			pvars.tutorial.setText(var.lang.tutorial1,true);
			pvars.tutorial.show();
			pvars.tutorialstep++;
			
			break;
			// Cells (0,3) and (1,3) are the same pair that validateCoords is given at step 2.
			case 1: rules.makeRotate(0,3);
			rules.makeRotate(1,3);
			rules.waitUser();		
			
			break;
			case 2: //swap
				// The markers are applied again only while the human has nothing selected and has
				// not yet moved.
				if (!pvars.first.set) { //haven't selected
					if (!pvars.tookturn) {
						if (pvars.player==0) {
							rules.makeRotate(0,3);
							rules.makeRotate(1,3);
						}
					}
				}
				if (pvars.player==0 && !pvars.tookturn) rules.checkBlocks();
				rules.validateCoords(0,3,1,3);
				rules.waitMove();
					
			break;
			case 3: pvars.first.set=false;
			pvars.oldplayer=pvars.player;
			pvars.tutorial.setText(var.lang.tutorial2,false);
			pvars.tutorial.show();
			pvars.tutorialstep++;
			break;
			case 4: pvars.tutorial.show();
			rules.waitUser();			
			break;
			case 5: rules.setMove(3,5,3,4);
			
			break;
			case 6: rules.waitMove();
			
			break;
			case 7: 
			pvars.oldplayer=pvars.player;
			pvars.tutorial.setText(var.lang.tutorial3,true);
			pvars.tutorial.show();
			pvars.tutorialstep++;
			
			break;
			case 8: 
			rules.makeRotate(4,5);
			rules.makeRotate(5,5);
			rules.waitUser();	
			
			break;
			// Same pattern as step 2, using the pair (4,5) and (5,5).
			case 9: if (!pvars.first.set && !pvars.tookturn && pvars.player==0) {
				rules.makeRotate(4,5);
				rules.makeRotate(5,5);
			}
			if (pvars.player==0 && !pvars.tookturn) rules.checkBlocks();
			rules.validateCoords(4,5,5,5);
			rules.waitMove();
			
			break;
			case 10: rules.setMove(3,4,4,4);
			break;
			case 11: rules.waitMove();
			
			break;
			case 12:
			pvars.oldplayer=pvars.player;
			pvars.tutorial.setText(var.lang.tutorial4,true);
			pvars.tutorial.show();
			pvars.tutorialstep++;
			
			break;
			case 13: pvars.tutorial.show(); 
			rules.waitUserNoHide();
			
			break;
			case 14: pvars.tutorial.setText(var.lang.tutorial5,true);
			pvars.tutorial.show();
			pvars.tutorialstep++;
			
			break;
			case 15: pvars.tutorial.show();
			rules.waitUser();
			
			break;
			case 16:
			var.battletutorial=false;
			pvars.tutorial.hideAll();
			pvars.hinttimer=System.currentTimeMillis();
			break;
			}
		}
			
		// Matches, the bad-board check, drops and match sounds run only if processMove did not
		// start any motion this frame.
		if (!pvars.moving) {
			rules.DrawBlocks();
			if (pvars.player==0) rules.processMove();
			else { //short pause before ai movement
				// Unlike GameLogic, the player-1 move here waits only for aifirstpause after
				// aiwaitfirst, without also checking tookturn.
				if (System.currentTimeMillis()-pvars.aiwaitfirst>aifirstpause) rules.processMove();
			}
			if (!pvars.moving) {
				rules.processMatches();
				rules.CheckBadBoard();
				rules.dropBlocks();
				rules.playMatchSounds();
			}
		}
		else {
			pvars.panel[0].clearTouch(); //shouldn't be updating lists while doing a touch action
			pvars.panel[1].clearTouch();
		}
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		if (!pvars.moving) {
			if (!pvars.panel[0].checkMoving() && !pvars.panel[1].checkMoving()) {
				rules.CheckPlayerSwap();
			}
		}
		rules.DrawGrid();
		rules.DrawFirst();
		// moving is refreshed at the end of each frame from the running actions, so Logic's check
		// and the !moving branches on the next frame see the current state.
		pvars.moving=rules.checkMoving(); //check if anything is actually in motion via the actions
		if (gridlayer.getActions().size==0) puzzlebackground[1].setVisible(true);
		else puzzlebackground[1].setVisible(false);
		

		//exit condition
		CheckHome();	
	}
	
	
	/**
	 * Runs each frame while a side is at zero health. The first call (overtime 0) sets up victory
	 * or defeat once; after 750 ms the popup is shown and handled. The last line hides the popup
	 * again once both healths are non-zero, which a paid continue brings about by restoring the
	 * human.
	 */
	public void GameOver() {
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		
		// panely is the top edge of a vertically centred end panel; the panel's y is panely minus
		// its height, and the widgets are placed at fractions of the height up from that bottom.
		int panelx=(int)((var.width-endpanel.getWidth())/2);
		int panely=(int)((var.height-endpanel.getHeight())/2+endpanel.getHeight());

		if (overtime==0) {
			overtime=System.currentTimeMillis();
			
			// On victory the ship moves to its destination and the reward is five times the gold
			// collected in the battle: collecting 40 adds 200.
			if (var.human.health!=0) { //player wins
				if (var.sectortutorial) var.sectortutorialstep=GameLevels.tutorialmission;
				var.shipx=var.destx; //ships move forward
				var.shipy=var.desty;
				buytimer=System.currentTimeMillis();
				var.addGold(var.human.gold*5);
				var.missions.laserBattleWon();
				if (endtitle!=null) endtitle.setText(var.lang.victory, file.menufontatlas, gameoverlayer);
				else endtitle=new StrokeLabel(var.lang.victory, file.menufontatlas,gameoverlayer);
				if (goldlabel!=null) {
					goldlabel.setText("+ "+(var.human.gold*5),file.shopfontatlas, gameoverlayer);
				}
				else {
					goldlabel =new StrokeLabel("+ "+(var.human.gold*5),file.shopfontatlas, gameoverlayer);
				}
				goldlabel.setZIndex(15);
				goldlabel.setColor(var.goldfontcolor.r, var.goldfontcolor.g, var.goldfontcolor.b, var.goldfontcolor.a);
				goldlabel.setStrokeColor(var.goldshadowcolor.r, var.goldshadowcolor.g, var.goldshadowcolor.b, var.goldshadowcolor.a);
				goldlabel.setVisible(false);
				coinbox.setVisible(false);
				homebutton.setVisible(false);
				battlewon.setX((var.width-battlewon.getWidth())/2f);
				battlewon.setY((int)(panely-endpanel.getHeight()+endpanel.getHeight()*0.4625f));
			}
			else {
				if (var.sectortutorial) var.sectortutorialstep=GameLevels.tutorialbattlelost; //player just died
				var.sector.revertangle=true;
				file.playSound("failure");
				if (endtitle!=null) endtitle.setText(var.lang.defeat, file.menufontatlas, gameoverlayer);
				else endtitle=new StrokeLabel(var.lang.defeat, file.menufontatlas,gameoverlayer);
					
				// The try-again label, the cost label, a gap of a tenth of a cell and the gold
				// icon form one centred row: x is half the width left over after all four.
				tryagain.setX((int)((var.width-tryagain.getWidth()-tryagaingold.getWidth()-var.cellsize/10-smallgoldlost.getWidth())/2f));
				tryagain.setY(panely-(endpanel.getHeight()/2)-tryagain.getHeight()/2);
					
				tryagaingold.setX(tryagain.getX()+tryagain.getWidth());
				tryagaingold.setY(panely-(endpanel.getHeight()/2)-tryagain.getHeight()/2);
				
				int mgoldy=(int)tryagain.getY();
				smallgoldlost.setX((int) (tryagaingold.getX()+tryagaingold.getWidth()+var.cellsize/10));
				smallgoldlost.setY(mgoldy);
				// Kept hidden here and shown only after the 750 ms delay.
				smallgoldlost.setVisible(false);
				
				sectormap.setX((var.width-sectormap.getWidth())/2);
				sectormap.setY((int) (panely-endpanel.getHeight()+endpanel.getHeight()*0.29f));
			}
			endtitle.setZIndex(15);
			endtitle.setColor(0f, 0.8431372549019608f, 0.9960784313725490f, 1);
			endtitle.setStrokeColor(0.0039215686274509803921568627451f, 0.2980392156862745f, 0.4627450980392157f, 1);
			endtitle.setVisible(false);
			
			// The fade is started but visibility is then cleared, so the home button is not drawn
			// on the end screen.
			homebutton.fadeIn(0.8f);
			homebutton.setVisible(false);
		}
		
		if (System.currentTimeMillis()-overtime>750) { //wait before showing panel
			// From here on this block runs every frame, placing the panel and title again each
			// time.
			rules.shadeOn();
			endpanel.setX(panelx);
			endpanel.setY(panely-endpanel.getHeight());
			endpanel.setVisible(true);
			endtitle.setX((var.width-endtitle.getWidth())/2);
			endtitle.setY((int) (panely-var.cellsize*1.4f));
			endtitle.setVisible(true);
			
			if (var.human.health!=0) {
				if (!popsound) file.playSound("popup");
				popsound=true;
				// After 850 ms the winner effect is triggered every frame; after returntosector
				// milliseconds backbutton is set, so the screen leaves without any input.
				if (System.currentTimeMillis()-overtime>850) winnershow.action();
				if (System.currentTimeMillis()-overtime>SharedVariables.returntosector) var.backbutton=true;
				coinbox.setY((int)(endpanel.getY()+endpanel.getHeight()*0.24f));
				coinbox.setX((int) (endpanel.getX()+(endpanel.getWidth()-coinbox.getWidth())/2));
				coinbox.setVisible(true);
				goldlabel.setX((int)(coinbox.getX()+coinbox.getWidth()-coinbox.getWidth()*0.28f)-goldlabel.getWidth());
				goldlabel.setY((int)(coinbox.getY()+coinbox.getHeight()*0.11f));	
				goldlabel.setVisible(true);	
				
				battlewon.setVisible(true);
				
				// The victory label pulses every 1.2 s, counted from buytimer.
				if (System.currentTimeMillis()-buytimer>1200) {
					battlewon.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
					buytimer=System.currentTimeMillis();
				}
				
				if (var.justTouched() || var.backbutton) {
					// Input arriving during a transition in or out is dropped, and the flags stay
					// as they were.
					if (var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
						var.leaving=true;
						var.destinationmode=SharedVariables.showlevels;
						file.stopAllSound();
						if (var.backbutton) var.backbutton=false;
					}
				}	
			}
			else {
				tryagain.setVisible(true); //costs 500 gold and restores health to continue play
				tryagaingold.setVisible(true);
				smallgoldlost.setVisible(true);			
				
				// The label, the cost and the gold icon all act as one continue button.
				if (tryagain.touched() || tryagaingold.touched() || smallgoldlost.touched()) {
					// A continue needs totalgold to exceed continuecost; it takes the cost and
					// heals the human fully, so the check at the end of this method hides the
					// popup and Logic resumes play on the next frame.
					if (var.totalgold>SharedVariables.continuecost) {
						var.totalgold-=SharedVariables.continuecost;
						var.file.playSound("menutouch");
						var.human.health=var.human.maxhealth;
						var.human.uhealth=true;
					}
					else {
						var.file.playSound("invalidmove");
						if (nofunds==null) {
							nofunds=new StrokeLabel(var.lang.lowfunds,file.shopfontatlas,gameoverlayer);
						}
						if (nofunds.getActions()==0) { //not already activated
							int nf=(int)(var.width/2f-nofunds.getWidth()/2f);
							nofunds.setZIndex(500);
							nofunds.setX(nf);
							nofunds.setY(tryagain.getY());
							nofunds.setVisible(true);
							nofunds.setColor(var.goldfontcolor.r, var.goldfontcolor.g, var.goldfontcolor.b, var.goldfontcolor.a);
							nofunds.setStrokeColor(var.goldshadowcolor.r, var.goldshadowcolor.g, var.goldshadowcolor.b, var.goldshadowcolor.a);
							// Floats up to the panel's top edge while it fades and scales; a
							// refusal while this action is still running does not restart it.
							nofunds.moveFadeScale(nf,(int)(endpanel.getY()+endpanel.getHeight()),1.4f,0.75f,0.3f);
						}
					}					
				}
				sectormap.setVisible(true);
				if (sectormap.touched() || var.backbutton) {
					// On the three device types listed, back is consumed without leaving; on any
					// other device back acts like the sector-map button.
					if (var.backbutton && (var.build.mydevice==GameBuild.OUYAdevice || var.build.mydevice==GameBuild.fireTV || var.build.mydevice==GameBuild.PC)) {
						var.backbutton=false;
					}
					else {
						if (var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
							var.file.playSound("menutouch");
							var.leaving=true;
							var.destinationmode=SharedVariables.showlevels;
							if (var.backbutton) var.backbutton=false;
						}
					}
				}
			}

			// First frame after the delay: the popup scales in from popupscaleinitial around the
			// centre of the screen with an elastic ease, and the pulse machine starts on the
			// try-again group.
			if (!endscale) {
				gameoverlayer.setOrigin(var.width/2f, var.height/2f);
				gameoverlayer.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
				gameoverlayer.addAction(Actions.scaleTo(1,1,SharedVariables.popuptime,Interpolation.elasticOut));
				endscale=true;
				buystep=0;
				buyindex=0;
				buytimer=System.currentTimeMillis();
			}
			else {
				// buystep 0 waits 750 ms and then starts a pulse on the current group; buystep 1
				// waits until that group's actions end and then switches to the other group.
				switch(buystep) {
				case 0: if (System.currentTimeMillis()-buytimer>750) { //pulse the buttons in turn
					if (buyindex==0) {
						tryagain.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
						tryagaingold.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
						smallgoldlost.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
					}
					else {
						sectormap.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
					}
					buystep++;
					}
					break;
					// For buyindex 0 the break sits inside the if, so the sector-map check below
					// runs only for buyindex 1.
					case 1: if (buyindex==0) {
						if (tryagain.getActions()==0) { //wait till end of scale
							buytimer=System.currentTimeMillis();
							buystep=0;
							buyindex=1;
						}
						break;
					}
						if (sectormap.getActions()==0) { //wait till end of scale
							buytimer=System.currentTimeMillis();
							buystep=0;
							buyindex=0;
						}
						break;
					}
			
			}
		}
		
		// True after a continue, and then the whole popup is hidden in the same frame.
		if (var.human.health!=0 && var.enemy[pvars.enemytype].health!=0) hideGameOver();
	}

	/**
	 * Normal per-frame play. On the first call it plays the intro slide; then each frame it clears
	 * overtime, takes the human's spell input or runs the AI if the current side has not acted,
	 * and processes the move and its results when nothing is moving. It then updates the bars,
	 * lets PuzzleRules swap players once both panels are still, redraws, refreshes moving, runs
	 * hints and checks for leaving.
	 */
	public void GameLogic() {
		if (introeffect) {
			var.file.playSound("intro");
			float introfall=0.55f;
			float introbounce=0.75f;
			float introdelay=0.14375f;
			// introx is the gap between the grid frame's right edge and the enemy panel's left
			// edge. Each layer jumps to x = width, falls to introx, then bounces back to 0; the
			// grid, checkers and blocks start after introdelay, the human panel at once, and the
			// enemy panel after twice introdelay.
			float introx=pvars.panel[1].getX()-(pvars.grid.getX()+pvars.grid.getWidth());
			gridlayer.setX(var.width);
			gridlayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx,0,introfall,Interpolation.pow2In),Actions.moveTo(0,0,introbounce,Interpolation.elasticOut)));
			checkerslayer.setX(var.width);
			checkerslayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx,0,introfall,Interpolation.pow2In),Actions.moveTo(0,0,introbounce,Interpolation.elasticOut)));
			pvars.blocklayer.setX(var.width);
			pvars.blocklayer.addAction(Actions.sequence(Actions.delay(introdelay),Actions.moveTo(introx,0,introfall,Interpolation.pow2In),Actions.moveTo(0,0,introbounce,Interpolation.elasticOut)));
			pvars.panellayer[0].setX(var.width);
			pvars.panellayer[0].addAction(Actions.sequence(Actions.moveTo(introx,0,introfall,Interpolation.pow2In),Actions.moveTo(0,0,introbounce,Interpolation.elasticOut)));
			pvars.panellayer[1].setX(var.width);
			pvars.panellayer[1].addAction(Actions.sequence(Actions.delay(introdelay*2),Actions.moveTo(introx,0,introfall,Interpolation.pow2In),Actions.moveTo(0,0,introbounce,Interpolation.elasticOut)));
			introeffect=false;
		}
		
		overtime=0; //reset the game over timer
		
		rules.shadeOff();
		puzzlebackground[0].setVisible(true);
		puzzlebackground[2].setVisible(true);
		if (!pvars.moving) {
			
			rules.DrawBlocks();

			// Before the current side has acted, the human may fire a shroom or spell and
			// checkBlocks handles selection; for player 1, RunAI picks a move after its delay.
			if (!pvars.tookturn) {
				if (pvars.player==0) {
					checkGlow();
					rules.checkBlocks();
				}
				else {
					RunAI();
				}
			}
			if (pvars.player==0) rules.processMove();
			else { //short pause before ai movement
				// The AI's move is processed only after it has chosen one and aifirstpause has
				// passed, so its choice stays on screen briefly.
				if (pvars.tookturn && System.currentTimeMillis()-pvars.aiwaitfirst>aifirstpause) rules.processMove();
			}
			if (!pvars.moving) {
				rules.processMatches();
				rules.CheckBadBoard();
				rules.dropBlocks();
				rules.playMatchSounds();
			}
		}
		else {
			pvars.panel[0].clearTouch(); //shouldn't be updating lists while doing a touch action
			pvars.panel[1].clearTouch();
		}
		pvars.panel[0].setBars(var.human);
		pvars.panel[1].setBars(var.enemy[pvars.enemytype]);
		if (!pvars.moving) {
			if (!pvars.panel[0].checkMoving() && !pvars.panel[1].checkMoving()) {
				rules.CheckPlayerSwap();
			}
		}
		rules.DrawGrid();
		rules.DrawFirst();
		//check if anything is actually in motion via the actions
		pvars.moving=rules.checkMoving();
		if (gridlayer.getActions().size==0) puzzlebackground[1].setVisible(true);
		else puzzlebackground[1].setVisible(false);
				
		rules.DoHints();
		
		//exit condition
		CheckHome();
	}

	/**
	 * Handles the exit panel opened by CheckHome. backbutton is cleared every frame, so back does
	 * nothing while the panel is open; try again closes the panel and play resumes, and sector map
	 * reverts the sector angle and leaves. It pulses the two labels in turn the same way GameOver
	 * does.
	 */
	private void ExitGame() {
		var.backbutton=false;
		if (tryagain.touched()) {
			gameexit=false;
			var.file.playSound("menutouch");
			// hideGameOver also hides the fog, the end panel and the title opened with this panel.
			hideGameOver();
		}
		if (sectormap.touched()) {
			var.sector.revertangle=true;

			leavePuzzle();
		}
		
		  switch(buystep) {
		  case 0: if (System.currentTimeMillis()-buytimer>750) { //pulse the buttons in turn
			  if (buyindex==0) {
				  tryagain.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
			  }
			  else {
				  sectormap.scaleCycle(maxscale,maxscale,scaletime/2,minscale,minscale,scaletime/2, 0);
			  }
			  buystep++;
		  }
		  break;
		  // For buyindex 0 the break sits inside the if, so the sector-map check runs only for
		  // buyindex 1.
		  case 1: if (buyindex==0) {
			  if (tryagain.getActions()==0) { //wait till end of scale
				  buytimer=System.currentTimeMillis();
				  buystep=0;
				  buyindex=1;
			  }
			  break;
		  }
			  if (sectormap.getActions()==0) { //wait till end of scale
				  buytimer=System.currentTimeMillis();
				  buystep=0;
				  buyindex=0;
			  }
			  break;
		  }
		  
		  
	}
	/**
	 * Home button or back. On the three device types listed it opens the exit panel once, with
	 * gameexit stopping it from opening again; the panel is built like the game-over panel but
	 * titled with lang.game and has only the centred try-again label. On any other device it
	 * leaves at once.
	 */
	private void CheckHome() {
		if (homebutton.touched()||var.backbutton) {
			if (var.build.mydevice==GameBuild.OUYAdevice || var.build.mydevice==GameBuild.fireTV || var.build.mydevice==GameBuild.PC) {
				var.backbutton=false;
				if (!gameexit) {
					gameexit=true;
					int panelx=(int)((var.width-endpanel.getWidth())/2);
					int panely=(int)((var.height-endpanel.getHeight())/2+endpanel.getHeight());
					file.playSound("popup");
					rules.shadeOn();
					endpanel.setX(panelx);
					endpanel.setY(panely-endpanel.getHeight());
					endpanel.setVisible(true);
					if (endtitle!=null) endtitle.setText(var.lang.game, file.menufontatlas, gameoverlayer);
					else endtitle=new StrokeLabel(var.lang.game, file.menufontatlas,gameoverlayer);
					endtitle.setZIndex(15);
					endtitle.setColor(0f, 0.8431372549019608f, 0.9960784313725490f, 1);
					endtitle.setStrokeColor(0.0039215686274509803921568627451f, 0.2980392156862745f, 0.4627450980392157f, 1);
					endtitle.setX((var.width-endtitle.getWidth())/2);
					endtitle.setY((int) (panely-var.cellsize*1.4f));
					endtitle.setVisible(true);
					
					sectormap.setX((var.width-sectormap.getWidth())/2);
					sectormap.setY((int) (panely-endpanel.getHeight()+endpanel.getHeight()*0.29f));
					sectormap.setVisible(true);
						
					// Centred on its own here, unlike GameOver, which lays it out in a row with
					// the cost and the gold icon.
					tryagain.setX((int)((var.width-tryagain.getWidth())/2));
					tryagain.setY(panely-(endpanel.getHeight()/2)-tryagain.getHeight()/2);
					tryagain.setVisible(true);
					
					gameoverlayer.setOrigin(var.width/2f, var.height/2f);
					gameoverlayer.setScale(SharedVariables.popupscaleinitial,SharedVariables.popupscaleinitial);
					gameoverlayer.addAction(Actions.scaleTo(1,1,SharedVariables.popuptime,Interpolation.elasticOut));
					buystep=0;
					buyindex=0;
					buytimer=System.currentTimeMillis();
				}
			}
			else {
				leavePuzzle();				
			}
		}
	}
		
	/**
	 * Does nothing during a transition; otherwise it stops all sounds, plays the home sound, asks
	 * for the level view and, in the sector tutorial, sets the step back to tutorialbattle.
	 */
	private void leavePuzzle() {
			if (var.gamemode==SharedVariables.transitionin || var.gamemode==SharedVariables.transitionout) {}
			else {
				file.stopAllSound();
				file.playSound("home");
				var.leaving=true;
				var.destinationmode=SharedVariables.showlevels;
				if (var.backbutton) var.backbutton=false;
				if (var.sectortutorial) var.sectortutorialstep=GameLevels.tutorialbattle; //cancelled game
			}
	}
	
	

	
	/**
	 * The human's special actions, each usable only before the turn is taken and each ending the
	 * turn. The shroom attack deals shroompower to the enemy and empties shrooms; the spell fills
	 * the shield and empties spell. Both clear any stone selection.
	 */
	private void checkGlow() {
		if (pvars.panel[0].shroomTouch() && !pvars.tookturn) {
			file.playSound("shroomspell");
			
			if (var.human.shroompower!=0) {
				rules.HitEffect();
			}
			// changeHealth is still called when the power is zero; only the hit effect is skipped.
			var.enemy[pvars.enemytype].changeHealth(-var.human.shroompower);
			var.human.shrooms=0;
			var.human.ushroom=true;
			pvars.tookturn=true;
			pvars.startmove=true;
			pvars.first.set=false;
			pvars.second.set=false;
		}
		if (pvars.panel[0].spellTouch() && !pvars.tookturn) {
			file.playSound("shieldspell");
			var.human.shield=var.human.maxshield;
			var.human.spell=0;
			var.human.uspell=true;
			var.human.uhealth=true;
			pvars.tookturn=true;
			pvars.startmove=true;
			pvars.first.set=false;
			pvars.second.set=false;
		}
	}
	
	/**
	 * Called each frame while the AI has not acted. It waits 1000 ms plus the random extra from
	 * its first call, then rerolls the strategy, may cast spell or shroom, and otherwise picks a
	 * board move. tookturn is set in every case, and aiwaitfirst starts the pause the loops wait
	 * for before the move is processed.
	 */
	private void RunAI() {
		if (aiwait==0) aiwait=System.currentTimeMillis();
		if (aidelay==0) aidelay=var.truerandom.nextInt(800); //random extra delay so the ai seems to think
		if (System.currentTimeMillis()-aiwait>1000+aidelay) {
			aiwait=0;
			aidelay=0;
			MixUpAI();
			//check if allowed to use spell
			if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].dospell) {
				checkAISpell();
				if (!pvars.tookturn) checkAIShroom();
			}
		
			if (!pvars.tookturn) {
				if (!var.enemy[pvars.enemytype].findlargest) rules.RunRegularAI();
				else rules.RunBiggestAI();
			}
			pvars.tookturn=true;
			file.playSound("first");
			
			pvars.aiwaitfirst=System.currentTimeMillis();
		}
	}
	
	/**
	 * Casts only when spell equals maxspell; it fills the shield, empties spell and ends the turn.
	 */
	private void checkAISpell() {
		if (var.enemy[pvars.enemytype].spell==var.enemy[pvars.enemytype].maxspell) {//if enemy can cast spell
			file.playSound("shieldspell");
			var.enemy[pvars.enemytype].shield=var.enemy[pvars.enemytype].maxshield;
			var.enemy[pvars.enemytype].spell=0;
			var.enemy[pvars.enemytype].uspell=true;
			var.enemy[pvars.enemytype].uhealth=true;
			pvars.startmove=true;
			pvars.tookturn=true;
		}
	}
	
	/**
	 * Fires only at full shrooms, damaging the human by the enemy's shroompower, and ends the
	 * turn.
	 */
	private void checkAIShroom() {
		if (var.enemy[pvars.enemytype].shrooms==var.enemy[pvars.enemytype].maxshrooms) {//if enemy can cast shroom attack
			file.playSound("shroomspell");
			if (var.enemy[pvars.enemytype].shroompower!=0) {
				rules.HitEffect();
			}
			var.human.changeHealth(-var.enemy[pvars.enemytype].shroompower);
			var.enemy[pvars.enemytype].shrooms=0;
			var.enemy[pvars.enemytype].ushroom=true;
			pvars.startmove=true;
			pvars.tookturn=true;	
		}
	}

	/**
	 * Rerolls the enemy's strategy before each move; largestodds, preferenceodds and smartodds are
	 * percent chances. A smart roll restores the preferences, pushes stone types whose stat is
	 * already full to the back, then applies priorities when a meter is above 90% full or either
	 * side is below 5% health, checked in that order. The type numbers follow matchstring: 1 heal,
	 * 2 attack, 4 shroom, 5 spell.
	 */
	private void MixUpAI() {
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].largestodds) var.enemy[pvars.enemytype].findlargest=true;
		else var.enemy[pvars.enemytype].findlargest=false;
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].preferenceodds) var.enemy[pvars.enemytype].usepreference=true;
		else var.enemy[pvars.enemytype].usepreference=false;
		if (var.truerandom.nextInt(100)<var.enemy[pvars.enemytype].smartodds) {
			var.enemy[pvars.enemytype].restorePreference();
			if (var.enemy[pvars.enemytype].health==var.enemy[pvars.enemytype].maxhealth) var.enemy[pvars.enemytype].makeLastPreference(1);
			if (var.enemy[pvars.enemytype].shrooms==var.enemy[pvars.enemytype].maxshrooms) var.enemy[pvars.enemytype].makeLastPreference(4);
			if (var.enemy[pvars.enemytype].shield==var.enemy[pvars.enemytype].maxshield) var.enemy[pvars.enemytype].makeLastPreference(5);
			// Integer arithmetic: with maxspell 40 the threshold is 36, so a spell of 37 or more
			// triggers.
			if (var.enemy[pvars.enemytype].spell>(var.enemy[pvars.enemytype].maxspell*9)/10) { //if close to finishing, grab it
				var.enemy[pvars.enemytype].usepreference=true;
				var.enemy[pvars.enemytype].findlargest=true;
				var.enemy[pvars.enemytype].makePreference(5);
			}
		
			if (var.enemy[pvars.enemytype].shrooms>(var.enemy[pvars.enemytype].maxshrooms*9)/10) { //if close to finishing, grab it
				var.enemy[pvars.enemytype].usepreference=true;
				var.enemy[pvars.enemytype].findlargest=true;
				var.enemy[pvars.enemytype].makePreference(4);
			}
			//if you're close to losing technically you should be looking for the best possible move
			if (var.human.health<var.human.maxhealth/20) {
				var.enemy[pvars.enemytype].usepreference=true;
				var.enemy[pvars.enemytype].findlargest=true;
				var.enemy[pvars.enemytype].makePreference(2);
			}
			if (var.enemy[pvars.enemytype].health<var.enemy[pvars.enemytype].maxhealth/20) {
				var.enemy[pvars.enemytype].usepreference=true;
				var.enemy[pvars.enemytype].findlargest=true;
				var.enemy[pvars.enemytype].makePreference(1);
			}
		}
	}

	
	/**
	 * Hides every widget of the battle screen: backgrounds, grid, tiles, any existing stones and
	 * moving stones, panels, home button, selection marker, winner effect, tutorial and game-over
	 * popup. Actors are only hidden, not removed, and their actions are not cleared.
	 */
	public void HideAll() {
		puzzlebackground[0].setVisible(false);
		puzzlebackground[1].setVisible(false);
		puzzlebackground[2].setVisible(false);
		pvars.grid.setVisible(false);
		for (int x=0;x<6;x++) {
			for (int y=0;y<6;y++) {
				pvars.checkers[x][y].setVisible(false);
				if (pvars.active[x][y]!=null) pvars.active[x][y].setVisible(false);
				if (pvars.mover[x][y]!=null) pvars.mover[x][y].setVisible(false);
			}
		}
		pvars.panel[0].setVisible(false,var.human);
		pvars.panel[1].setVisible(false,var.enemy[pvars.enemytype]);
		homebutton.setVisible(false);
		pvars.firstselected.setVisible(false);
		winnershow.hideAll(); //winner sequence
		pvars.tutorial.hideAll();
		hideGameOver();
	}
	
	/**
	 * Hides the fog, the end panel and all of its labels and buttons; endtitle and goldlabel are
	 * null-checked because they are created only on first use.
	 */
	private void hideGameOver() {
		pvars.fog.setVisible(false);
		coinbox.setVisible(false);
		endpanel.setVisible(false);
		if (endtitle!=null) endtitle.setVisible(false);
		if (goldlabel!=null) goldlabel.setVisible(false);
		smallgoldlost.setVisible(false);
		tryagain.setVisible(false);
		homebutton.setVisible(false);
		tryagaingold.setVisible(false);
		sectormap.setVisible(false);
		battlewon.setVisible(false);
	}
	
}
