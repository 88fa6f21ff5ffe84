/*
 * Drives the whole game from one object. setUpShared builds the shared SharedVariables and
 * SharedFiles and links them, Init sets up input, the sprite batch and an optional camera,
 * setupClasses builds every screen object and loads saved data, Draw runs once per frame, and
 * CleanUp disposes resources. Each frame Draw hands control to the one screen whose Logic matches
 * var.gamemode, then renders the stage. Screen changes step through a fixed chain of modes in
 * ChangeGameMode, driven by var.leaving, with var.sourcemode and var.destinationmode naming the
 * screen to hide and the one to prepare. setUpShared must run first because every other method
 * dereferences var and file.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MasterClass {

	public SharedVariables var;
	public SharedFiles file;
	
	public Menu GameMenu;
	public Puzzle PuzzleBattle;
	public Race PuzzleRace;
	public ColorMatch PuzzleColors;
	public GameLevels LevelScreen;
	public ShopClass MagicShop;
	public InventoryClass GameInventory;
	public TimeoutClass TimeOut;
	public Transition GameTransition;
		
	private StrokeLabel ouyalabel;
	
	/**
	 * Alternates between 0 and 1 on each qualifying puzzle exit, so only every second one can
	 * raise an ad; adcount caps ads at 5 and adtime holds the start of the current 45-second wait.
	 */
	private int adcycle = 0;
	private int adcount;
	private long adtime;
	/**
	 * Only ever set to true within this class.
	 */
	public boolean showmyad;
	
	/**
	 * Time of the last ouyatimer decrement in milliseconds; 0 means the countdown has not started
	 * yet.
	 */
	private long otimer = 0;

	public void setUpShared(int mydevice) {

        var = new SharedVariables(mydevice);    		
		file = new SharedFiles();

		// Cross-links the two shared objects so each can reach the other; every screen later
		// receives both.
		var.file = file;
		file.var = var;

	}
	
	/** Initialize Main Game Objects **/
	public void Init() {

		showmyad = false;
		adcount = 0;
		adcycle = 0;
		// The ad wait starts from here, and an ad needs two qualifying exits each 45 seconds
		// apart, so none can appear in roughly the first 90 seconds.
		adtime = System.currentTimeMillis();
		
		var.gamemode = SharedVariables.mainmenu;
		var.destinationmode = SharedVariables.mainmenu;
		var.backbutton = false;
		
		var.setupKeys();
		
		var.gamepad = new GameController(0, var.cursor, var);
		var.gamepad.setConfig(var.build);

		// All input goes to the stage; catching the back key means the app receives it instead of
		// the system acting on it.
		Gdx.input.setInputProcessor(var.gamestage);
		Gdx.input.setCatchBackKey(true);
		
		var.spritebatch = new SpriteBatch();
	
		var.screenSetUp();
		
		// A camera is made only when screenresize is set; centering it at (width/2, height/2) puts
		// world (0,0) at the bottom-left corner. Otherwise var.camera is left as it was and Draw
		// skips the update when it is null.
		if (var.screenresize) {
			var.camera = new OrthographicCamera(var.width, var.height);					
			var.camera.position.set(var.width/2.0f, var.height/2.0f, 0);
	        var.gamestage.getViewport().setCamera(var.camera);        
    	}
		
	}	
	
	/** Setup Main Game Objects **/
	public void setupClasses() {

		var.setupCommon();
		
		PuzzleBattle = new Puzzle();
		PuzzleBattle.Init(var, file);
		
		PuzzleColors = new ColorMatch();
		PuzzleColors.Init(var, file);
		
		PuzzleRace = new Race();
		PuzzleRace.Init(var, file);
		
		GameMenu = new Menu();
		GameMenu.Init(var, file);
		
		LevelScreen = new GameLevels();
		LevelScreen.Init(var, file);
		// Published on var so code holding only the shared state can reach the level screen.
		var.mygamelevels = LevelScreen;
		
		MagicShop = new ShopClass();
		MagicShop.Init(var, file);
		
		GameInventory = new InventoryClass();
		GameInventory.Init(var, file);

		TimeOut = new TimeoutClass(var);
				
		// The cursor layer is added to the stage after the screens are built, so it sits above
		// stage actors added before it.
		var.cursorlayer = new Group();
		var.gamestage.addActor(var.cursorlayer);
		var.cursor.setImage(file.menuatlas.findRegion("cursor"), var.cursorlayer);
		var.cursor.setSpeed(var.cellsize * 4.5f);

		GameTransition = new Transition();
		GameTransition.Init(var, file);

		var.loadPrefs();		
		var.loadLevel();
		
		// Turns build.googleplus off when the service reports it unavailable, so the sign-in check
		// below sees false.
		if (!var.gameservices.isPlusAvailable()) {
			var.build.googleplus = false;
		}
		
		// On device 3 with ouyapaid false and ouyatimer already 0 at start-up, the game opens
		// straight in mode 10 instead of the main menu.
		if (var.build.mydevice == 3 && !var.ouyapaid && var.ouyatimer == 0) {
			var.gamemode = 10;
		}
		
		if (var.build.googleplus && var.gameservices.isPlusAvailable() && var.forcesignin && !var.gameservices.getSignedInGPGS()) {
			var.gameservices.loginGPGS();
		}

	}

	/** Ouya Heads Up Timer **/
	private void doOuyaTimer() {
		
		if (otimer == 0) {
			otimer = System.currentTimeMillis();	
		}
		
		// Drops ouyatimer by at most one per call, once more than 1000 ms have passed since the
		// last drop, and clamps it at 0.
		if (System.currentTimeMillis() - otimer > 1000) {
			var.ouyatimer--;
			if (var.ouyatimer < 0) {
				var.ouyatimer = 0;
			}
			otimer = System.currentTimeMillis();			
		}
		
		String ostr = "";
		
		// Formats the remaining seconds as zero-padded mm:ss, e.g. 125 gives mins 2 and secs 5, so
		// "02:05".
		int mins = (int)Math.floor(var.ouyatimer / 60);
		if (mins < 10) {
			ostr += "0" + mins + ":";
		} else {
			ostr += mins + ":";
		}
		
		int secs = var.ouyatimer % 60;
		if (secs < 10) {
			ostr += "0" + secs;
		} else {
			ostr += "" + secs;
		}		

		// The label is hidden in modes 2, 7 and 8, and also while mode 4 has one of them as
		// destinationmode or mode 3 has one as sourcemode.
		boolean showtimer = true;
		
		if (var.gamemode == 2 || var.gamemode == 7 || var.gamemode == 8) {
			showtimer = false;
		}
		
		if (var.gamemode == 4 && (var.destinationmode == 2 || var.destinationmode == 7 || var.destinationmode == 8)) {
			showtimer = false;
		}		

		if (var.gamemode == 3 && (var.sourcemode == 2 || var.sourcemode == 7 || var.sourcemode == 8)) {
			showtimer = false;
		}
		
		if (var.build.mydevice == 3 && !var.ouyapaid && showtimer) {						
			// Created once on the cursor layer and reused; later calls only replace its text.
			if (ouyalabel == null) {
				ouyalabel = new StrokeLabel(ostr, var.file.gamefontatlas, var.cursorlayer);				
			} else {
				ouyalabel.setText(ostr, var.file.gamefontatlas, var.cursorlayer);
			}
			ouyalabel.setZIndex(10);
			// Left side places it cellsize/4 past the overscan margin; right side leaves a gap of
			// a fifth of the label width plus the margin. Y is 5% of the screen height.
			if (var.ouyaleft) {
				ouyalabel.setX(var.cellsize/4 + var.overscanx);
			} else {
				ouyalabel.setX((int)(var.width - ouyalabel.getWidth() * 1.2f) - var.overscanx);			
			}
			ouyalabel.setY((int)(var.height * 0.05f));
			ouyalabel.setColor(var.goldfontcolor.r, var.goldfontcolor.g, var.goldfontcolor.b, var.goldfontcolor.a);
			ouyalabel.setStrokeColor(var.goldshadowcolor.r, var.goldshadowcolor.g, var.goldshadowcolor.b, var.goldshadowcolor.a);
			ouyalabel.setVisible(true);
		} else {
			if (ouyalabel != null) {
				ouyalabel.setVisible(false);
			}
		}			
		
	}
			
	/** Draw Frame If Game in Main Loop **/
	public void Draw() {

		var.cursor.show();

		// While unpaid the countdown runs every frame in every mode; once ouyapaid turns true the
		// label is hidden.
		if (var.build.mydevice == 3 && !var.ouyapaid) {
			doOuyaTimer();
		}
		
		if (var.build.mydevice == 3 && var.ouyapaid && ouyalabel != null) {
			ouyalabel.setVisible(false);
		}
		
		var.checkPurchases();
		
		file.playTrack();
		
		// Exactly one screen's Logic runs per frame; a gamemode with no case runs no screen logic.
		switch (var.gamemode) {

		case SharedVariables.mainmenu: GameMenu.Logic(); break;
		case SharedVariables.gamebattle: PuzzleBattle.Logic(); break;		
		case SharedVariables.transitionin: GameTransition.LogicIn(); break;
		case SharedVariables.transitionout: GameTransition.LogicOut(); break;		
		case SharedVariables.showlevels: LevelScreen.Logic(); break;
		case SharedVariables.shop: MagicShop.Logic(); break;
		case SharedVariables.gamecolors: PuzzleColors.Logic(); break;
		case SharedVariables.gamerace: PuzzleRace.Logic(); break;
		case SharedVariables.inventory: GameInventory.Logic(); break;
		case SharedVariables.timeout: TimeOut.Logic(); break;
		
		}
		
		if (var.camera != null) {
	     	var.camera.update();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		var.gamestage.act(Gdx.graphics.getDeltaTime());
		var.gamestage.draw();		

		var.spritebatch.begin();		
			
		var.spritebatch.end();

		// Mode changes are applied after drawing, so the frame in which leaving is set still shows
		// the old mode.
		if (var.leaving) {
			ChangeGameMode();
		}

		if (var.toggledmusic) {
			ToggleMusic();
		}
		
	}

	/** Reads Music Setting When Toggled **/
	private void ToggleMusic() {
		
		boolean enablemusic = var.enablemusic;
		
	}
	
	/** Change Game Modes **/
	private void ChangeGameMode() {
		
		// Each call moves one step: a screen mode goes to transitionin with sourcemode set to
		// itself, transitionin hides the source screen and prepares the destination before going
		// to transitionout, and transitionout sets gamemode to destinationmode. Menu to shop takes
		// three calls: mainmenu, transitionin, transitionout.
		var.justpurchased = false;
		var.checkLoadData();
		
		switch (var.gamemode) { 
		
		/** Game In Current Mode Leaving **/
		case SharedVariables.mainmenu: var.gamemode = SharedVariables.transitionin; var.sourcemode = SharedVariables.mainmenu; break;
		case SharedVariables.gamebattle: var.sourcemode = SharedVariables.gamebattle; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.transitionin: var.gamemode = SharedVariables.transitionout; 			
				if (var.sourcemode == SharedVariables.mainmenu) {
					GameMenu.HideAll();
				}
				if (var.sourcemode == SharedVariables.gamebattle) {
					PuzzleBattle.HideAll();
				}
				
				if (var.sourcemode == SharedVariables.gamecolors) {
					PuzzleColors.HideAll();
				}
				
				if (var.sourcemode == SharedVariables.gamerace) {
					PuzzleRace.HideAll();
				}
				
				if (var.sourcemode == SharedVariables.showlevels) {
					LevelScreen.HideAll();
				}
				if (var.sourcemode == SharedVariables.shop) {
					MagicShop.HideAll();
				}
				if (var.sourcemode == SharedVariables.inventory) {
					GameInventory.HideAll();
				}
				if (var.sourcemode == SharedVariables.timeout) {
					TimeOut.HideAll();
				}
				
				// Ads are considered only on leaving a puzzle mode outside the first-time and
				// tutorial states, after a 45-second wait. Each qualifying exit restarts the wait;
				// the first flips adcycle to 1, the next flips it back and raises showmyad if
				// showads is on, counting toward the limit of 5 either way.
				if (var.sourcemode == SharedVariables.gamebattle || var.sourcemode == SharedVariables.gamerace || var.sourcemode == SharedVariables.gamecolors) {
					if (!var.firsttimenoads && !var.sectortutorial) {
						if ((System.currentTimeMillis() - adtime > 45000)) {
					
							adtime = System.currentTimeMillis();
					
							if (adcycle != 0) {
								adcycle = 0;
								//Show ADS Action					
								if (adcount < 5) {
									if (var.showads) {
										showmyad = true;
									}
									adcount++;
								}

							} else {
								adcycle++;
							}
					
						}
					}					
				}

				// A spent countdown on an unpaid device 3 replaces destinationmode with 10 before
				// the checks below and runs TimeOut.Logic now.
				if (var.build.mydevice == 3 && !var.ouyapaid && var.ouyatimer == 0) {
					var.destinationmode = 10;
					TimeOut.Logic();
				}
								
				// The destination screen is reset and run once here, one step before gamemode
				// reaches it, so it is ready when transitionout hands over.
				if (var.destinationmode == SharedVariables.gamebattle) {
					PuzzleBattle.reset();
					PuzzleBattle.Logic();
				}
				
				if (var.destinationmode == SharedVariables.gamecolors) {
					PuzzleColors.reset();
					PuzzleColors.Logic();
				}
				
				if (var.destinationmode == SharedVariables.gamerace) {
					PuzzleRace.reset();
					PuzzleRace.Logic();
				}
				
				if (var.destinationmode == SharedVariables.mainmenu) {
					var.resetBGEffect();
					GameMenu.Logic();
				}
				if (var.destinationmode == SharedVariables.showlevels) {
					var.resetBGEffect();
					var.loadLevel();					
					LevelScreen.setHeroRotation();										
					LevelScreen.setSectorTitle();
					LevelScreen.Logic();					
					if (!var.sectortutorial) {
						var.missions.manageMissions();
					}
				}
				
				if (var.destinationmode == SharedVariables.shop) {
					var.resetBGEffect();						
					// A buy request left by the menu opens the shop on bookpage 6; clearing the
					// flag limits it to this one visit.
					if (GameMenu.setbuypopup) {
						MagicShop.bookpage = 6;
					}
					GameMenu.setbuypopup = false;					
					MagicShop.prepPage();
					MagicShop.DrawPage();
					MagicShop.fadeInPage();
					MagicShop.Logic();
				}
				
				if (var.destinationmode == SharedVariables.inventory) {
					var.resetBGEffect();
					GameInventory.loadGemValues();
					GameInventory.Logic();
				}
				
				break;
		/** Previous Game Mode Exiting Back To Main Mode **/
		case SharedVariables.transitionout: if (var.sourcemode == SharedVariables.gamebattle || var.sourcemode == SharedVariables.gamecolors || var.sourcemode == SharedVariables.gamerace || var.sourcemode == SharedVariables.showlevels) {
						var.savePrefs(false);
					}
					var.gamemode = var.destinationmode; 
					break;			

		//** Entering New Game Mode from Previous Out
		//** Out Mode Will Initialize Destination
		case SharedVariables.showlevels: var.sourcemode = SharedVariables.showlevels; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.shop: var.sourcemode = SharedVariables.shop; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.gamecolors: var.sourcemode = SharedVariables.gamecolors; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.gamerace: var.sourcemode = SharedVariables.gamerace; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.inventory: var.sourcemode = SharedVariables.inventory; var.gamemode = SharedVariables.transitionin; break;
		case SharedVariables.timeout: var.sourcemode = SharedVariables.timeout; var.gamemode = SharedVariables.transitionin; break;
		
		}			

		//Set Music for Battle Modes
		if (var.destinationmode == SharedVariables.gamebattle || var.sourcemode == SharedVariables.gamebattle || var.destinationmode == SharedVariables.gamecolors || var.sourcemode == SharedVariables.gamecolors || var.destinationmode == SharedVariables.gamerace || var.sourcemode == SharedVariables.gamerace) {
			if (var.gamemode == SharedVariables.transitionin) {
				if (var.destinationmode == SharedVariables.gamebattle || var.gamemode == SharedVariables.gamebattle || var.destinationmode == SharedVariables.gamecolors || var.gamemode == SharedVariables.gamecolors || var.destinationmode == SharedVariables.gamerace || var.gamemode == SharedVariables.gamerace) {
					if (var.sourcemode != SharedVariables.gamebattle) {
						file.swapTrack("data/music/battletrack" + file.trackString() + ".mp3");
					}
				} else {
					file.swapTrack("data/music/menutrack" + file.trackString() + ".mp3");				
				}					
			}
		}
		
		// Cleared last, so each further step waits until leaving is set again.
		var.leaving = false;
		
	}

	/** Dispose All Game Objects **/
	public void CleanUp() {

		var.gamestage.dispose();
		var.spritebatch.dispose();
		file.cleanUp();

	}
	
}
