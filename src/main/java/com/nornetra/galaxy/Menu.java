/*
 * Builds and runs a libGDX scene2d main menu. Init adds four groups to var.gamestage, which draws
 * them in the order added, and fills them with hidden actors: corner art, a logo, four menu tiles,
 * sound and music toggles, a game-services button, a services popup and an exit panel. Each later
 * call to Logic shows the frame art and then acts on two flags, the shared var.googlepopup and the
 * private gameexit. If neither is set it lays out and polls the main menu; otherwise it runs the
 * popup, the exit panel, or both. Touching a tile only sets var.leaving and var.destinationmode
 * for other code to act on, and HideAll hides the menu's actors.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Menu {

	/**
	 * Both are assigned in Init, and every other method reads through them, so Init must run
	 * first.
	 */
	public SharedVariables var;
	public SharedFiles file;

	/**
	 * Stage layers, added in Init in the order star, menu, shade, popup, so each later group draws
	 * above the earlier ones.
	 */
	private Group starlayer;
	private Group menugroup;
	/**
	 * Holds both the services popup and the exit panel; the whole group is scaled for their pop-in
	 * animation.
	 */
	private Group googlelayer;
	private Group shadelayer;

	/**
	 * Sizes the popup arrays: index 0 is sign out, 1 achievements and 2 leaderboard.
	 */
	private static final int googleitems = 3;

	private Image menutopleft;
	public Image menutopright;
	private Image menubottomleft;
	private Image menubottomright;
	private Image logo;

	/**
	 * Init fills exactly indices 0 to 3, and HideAll walks all menuitemnum entries, so the
	 * constant has to equal 4.
	 */
	private MenuOption[] menuitem = new MenuOption[SharedVariables.menuitemnum];

	/**
	 * Index 0 is sound and 1 is music; drawMenuItems shows only one icon of each on/off pair,
	 * chosen from var.enablesound or var.enablemusic.
	 */
	private TouchImage[] noiseonitem = new TouchImage[2];
	private TouchImage[] noiseoffitem = new TouchImage[2];
	private TouchImage googlebutton;
	private Image gpanel;

	private FogEffect fog;

	private MenuOption mainmenu;
	private TouchImage[] googleplusimages = new TouchImage[googleitems];
	private MenuOption[] googleplustext = new MenuOption[googleitems];

	public boolean setbuypopup;

	private Image endpanel;
	private StrokeLabel endtitle;
	private StrokeLabel tryagain;
	private StrokeLabel exitlabel;
	/**
	 * True while the exit panel is open; StartExit sets it and the try-again label clears it.
	 */
	private boolean gameexit;
	
	private Color fontcolor;
	private Color strokecolor;
	
	/**
	 * Pulse state for the exit panel: buystep 0 waits 750 ms after buytimer, step 1 waits for the
	 * pulse to finish, and buyindex picks the label (0 try again, 1 exit).
	 */
	private int buystep;
	private int buyindex;
	private long buytimer;

	/**
	 * One pulse grows a label to maxscale and back to minscale, each half taking scaletime / 2,
	 * which is 0.25 s.
	 */
	float maxscale = 1.12f;
	float minscale = 1;
	float scaletime = 0.5f;

	
	/**
	 * Creates every actor once, hidden, so it must precede Logic and HideAll; noiseonitem[0] must
	 * exist before var.missions is sized from it.
	 */
	public void Init(SharedVariables sharedVars, SharedFiles sharedFiles) {
		var = sharedVars;
		file = sharedFiles;
		int mi;

		starlayer = new Group();
		var.gamestage.addActor(starlayer);

		menugroup = new Group();
		var.gamestage.addActor(menugroup);

		shadelayer = new Group();
		var.gamestage.addActor(shadelayer);

		googlelayer = new Group();
		var.gamestage.addActor(googlelayer);
		
		fontcolor = new Color(0.14509805f, 0.31764707f, 0.078431375f, 1f);
		strokecolor = new Color(0.7058824f, 1f, 0.6431373f, 1f);
		
		menutopleft = new Image(file.menuatlas.findRegion("menutopleft"));
		menutopleft.setVisible(false);
		menutopleft.setZIndex(5);
		// A corner piece narrower than half the screen is stretched to exactly half, so the two
		// halves meet at the centre; with a width of 1280, a 500-wide piece becomes 640 wide.
		if ((var.width / 2) > menutopleft.getWidth()) {
			menutopleft.setWidth(var.width / 2);
		}
		// Left pieces end at the centre line, so x = width / 2 - pieceWidth, which goes negative
		// when the art is wider than half the screen and spills off the left edge.
		menutopleft.setX((int) ((var.width / 2) - menutopleft.getWidth()));
		// Top pieces are pinned to the top edge by subtracting their height.
		menutopleft.setY(var.height - menutopleft.getHeight());
		menugroup.addActor(menutopleft);

		menutopright = new Image(file.menuatlas.findRegion("menutopright"));
		menutopright.setVisible(false);
		menutopright.setZIndex(5);
		if ((var.width / 2) > menutopright.getWidth()) {
			menutopright.setWidth(var.width / 2);
		}
		menutopright.setX((int) ((var.width / 2)));
		menutopright.setY(var.height - menutopright.getHeight());
		menugroup.addActor(menutopright);

		menubottomleft = new Image(file.menuatlas.findRegion("menubottomleft"));
		menubottomleft.setVisible(false);
		menubottomleft.setZIndex(5);
		if ((var.width / 2) > menubottomleft.getWidth()) {
			menubottomleft.setWidth(var.width / 2);
		}
		menubottomleft.setX((int) ((var.width / 2) - menubottomleft.getWidth()));
		menubottomleft.setY(0);
		menugroup.addActor(menubottomleft);

		menubottomright = new Image(file.menuatlas.findRegion("menubottomright"));
		menubottomright.setVisible(false);
		menubottomright.setZIndex(5);
		menutopright.setZIndex(5);
		if ((var.width / 2) > menubottomright.getWidth()) {
			menubottomright.setWidth(var.width / 2);
		}
		menubottomright.setX((int) (var.width / 2));
		menubottomright.setY(0);
		menugroup.addActor(menubottomright);

		logo = new Image(file.menuatlas.findRegion("logo"));
		logo.setVisible(false);
		logo.setZIndex(25);
		// The logo's x uses 0.49 of its width, not half, so it sits slightly right of centre. Its
		// y works out to height - 0.655 × the top piece's height.
		logo.setX((int) (var.width / 2) - (logo.getWidth() * 0.49f));
		logo.setY((int) (var.height - menutopright.getHeight() + (menutopright.getHeight() * .345f)));
		menugroup.addActor(logo);

		mi = 0;
		menuitem[mi] = new MenuOption(file.menuatlas.findRegion("menutile"), var.lang.adventure,
				file.menufontatlas, file.whitet, menugroup, var.cursor);
		// fontfix is a tenth of the label height; a 60-pixel label gives 6.
		menuitem[mi].fontfix = (int) (menuitem[mi].label.getHeight() * 0.1f);
		menuitem[mi].setZIndex(10);
		menuitem[mi].label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		menuitem[mi].label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);

		mi = 1;
		menuitem[mi] = new MenuOption(file.menuatlas.findRegion("menutile"), var.lang.upgrade,
				file.menufontatlas, file.whitet, menugroup, var.cursor);
		menuitem[mi].fontfix = (int) (menuitem[mi].label.getHeight() * 0.1f);
		menuitem[mi].setZIndex(10);
		menuitem[mi].label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		menuitem[mi].label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);

		mi = 2;
		menuitem[mi] = new MenuOption(file.menuatlas.findRegion("menutile"), var.lang.inventory,
				file.menufontatlas, file.whitet, menugroup, var.cursor);
		menuitem[mi].fontfix = (int) (menuitem[mi].label.getHeight() * 0.1f);
		menuitem[mi].setZIndex(10);
		menuitem[mi].label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		menuitem[mi].label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);

		mi = 3;
		// Slot 3's text follows var.build.moregames, the same flag checkMenuItems uses to choose
		// between opening a web page and buying var.buy[4].
		if (var.build.moregames) {
			menuitem[mi] = new MenuOption(file.menuatlas.findRegion("menutile"), var.lang.moregames,
					file.menufontatlas, file.whitet, menugroup, var.cursor);
		} else {
			menuitem[mi] = new MenuOption(file.menuatlas.findRegion("menutile"), var.lang.buygamelong,
					file.menufontatlas, file.whitet, menugroup, var.cursor);
		}
		menuitem[mi].fontfix = (int) (menuitem[mi].label.getHeight() * 0.1f);
		menuitem[mi].setZIndex(10);
		menuitem[mi].label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		menuitem[mi].label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);

		mi = 0;
		noiseonitem[mi] = new TouchImage(file.menuatlas.findRegion("soundon"), file.whitet, menugroup, var.cursor);
		// Missions spacing and x come from the sound icon: spacer = 1.25 × icon height, and x
		// matches the toggles' right margin. With width 1280, a 64-pixel icon and overscanx 0, x =
		// 1200.
		var.missions.setSpacer((int) (noiseonitem[0].getHeight() * 1.25f));
		var.missions.setX((int) (var.width - (noiseonitem[0].getWidth() * 1.25f)) - var.overscanx);

		mi = 1;
		noiseonitem[mi] = new TouchImage(file.menuatlas.findRegion("musicon"), file.whitet, menugroup, var.cursor);

		mi = 0;
		noiseoffitem[mi] = new TouchImage(file.menuatlas.findRegion("soundoff"), file.whitet, menugroup, var.cursor);

		mi = 1;
		noiseoffitem[mi] = new TouchImage(file.menuatlas.findRegion("musicoff"), file.whitet, menugroup, var.cursor);

		if (!var.build.gamecircle) {
			googlebutton = new TouchImage(file.menuatlas.findRegion("googleplus"), file.whitet, menugroup, var.cursor);
		} else {
			googlebutton = new TouchImage(file.menuatlas.findRegion("gamecircle"), file.whitet, menugroup, var.cursor);
		}
		fog = new FogEffect(var, shadelayer);

		gpanel = new Image(file.puzzleatlas.findRegion("gpluspanel"));
		gpanel.setVisible(false);
		gpanel.setZIndex(5);
		googlelayer.addActor(gpanel);
		// The popup starts closed, so the first Logic calls go to the main menu.
		var.googlepopup = false;

		// Images and texts share an index per row, and ShowPopUp stacks the rows from index 0 at
		// the bottom to index 2 at the top.
		googleplusimages[2] = new TouchImage(file.menuatlas.findRegion("leaderboard"), file.whitet, googlelayer,
				var.cursor);
		googleplusimages[1] = new TouchImage(file.menuatlas.findRegion("achievements"), file.whitet, googlelayer,
				var.cursor);
		googleplusimages[0] = new TouchImage(file.menuatlas.findRegion("signout"), file.whitet, googlelayer,
				var.cursor);

		googleplustext[2] = new MenuOption(file.menuatlas.findRegion("gtextbg"), var.lang.leaderboard,
				file.smallmenufontatlas, file.whitet, googlelayer, var.cursor);
		googleplustext[2].setVisible(false);

		googleplustext[1] = new MenuOption(file.menuatlas.findRegion("gtextbg"), var.lang.achievements,
				file.smallmenufontatlas, file.whitet, googlelayer, var.cursor);
		googleplustext[1].setVisible(false);

		googleplustext[0] = new MenuOption(file.menuatlas.findRegion("gtextbg"), var.lang.signout,
				file.smallmenufontatlas, file.whitet, googlelayer, var.cursor);
		googleplustext[0].setVisible(false);

		for (mi = 0; mi < googleitems; mi++) {
			googleplustext[mi].setZIndex(15);
			googleplustext[mi].fontfix = (int) (googleplustext[mi].label.getHeight() * 0.09f);
			googleplustext[mi].label.setColor(0.019607844f, 0.15686275f, 0.27450982f, 1f);
			googleplustext[mi].label.setStrokeColor(0, 0.7294118f, 1, 1);
		}
		// Sign out overrides the shared row colours set in the loop above.
		googleplustext[0].label.setColor(0, 0, 0.007843138f, 1);
		googleplustext[0].label.setStrokeColor(0.99607843f, 0.63529414f, 0, 1);

		// Touching this option, or pressing back, closes the services popup in CheckGPlus.
		mainmenu = new MenuOption(file.menuatlas.findRegion("gmainmenubg"), var.lang.mainmenu, file.smallmenufontatlas,
				file.whitet, googlelayer, var.cursor);
		mainmenu.setZIndex(115);
		mainmenu.fontfix = (int) (mainmenu.label.getHeight() * 0.09f);
		mainmenu.setVisible(false);
		mainmenu.label.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		mainmenu.label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);

		setbuypopup = false;

		endpanel = new Image(file.puzzleatlas.findRegion("gameover"));
		endpanel.setVisible(false);
		endpanel.setZIndex(5);
		// panely is the panel's top edge, and setY subtracts the height again to centre the panel.
		// With height 720 and a 400-tall panel, panely = 560 and y = 160.
		int panelx = (int) ((var.width - endpanel.getWidth()) / 2);
		int panely = (int) (((var.height - endpanel.getHeight()) / 2) + (endpanel.getHeight()));
		endpanel.setX(panelx);
		endpanel.setY(panely - endpanel.getHeight());
		endpanel.setVisible(false);
		googlelayer.addActor(endpanel);

		endtitle = new StrokeLabel(var.lang.game, file.menufontatlas, googlelayer);

		endtitle.setZIndex(15);
		endtitle.setColor(0.0f, 0.84313726f, 0.99607843f, 1.0f);
		endtitle.setStrokeColor(0.003921569f, 0.29803923f, 0.4627451f, 1.0f);
		endtitle.setX((var.width - endtitle.getWidth()) / 2);
		// The title sits 1.4 cells below the panel top.
		endtitle.setY((int) (panely - (var.cellsize * 1.4f)));
		endtitle.setVisible(false);

		tryagain = new StrokeLabel(var.lang.tryagain, file.menufontatlas, googlelayer);
		tryagain.setUpTouch(file.whitet, googlelayer, var.cursor);
		tryagain.setZIndex(15);
		tryagain.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		tryagain.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b,
				var.pauseshadowcolor.a);
		tryagain.setX((int) ((var.width - tryagain.getWidth()) / 2));
		// Try again is centred vertically on the panel's middle.
		tryagain.setY(panely - (endpanel.getHeight() / 2) - (tryagain.getHeight() / 2));
		tryagain.setVisible(false);

		exitlabel = new StrokeLabel(var.lang.exit, file.menufontatlas, googlelayer);
		exitlabel.setUpTouch(file.whitet, googlelayer, var.cursor);
		exitlabel.setZIndex(15);
		exitlabel.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		exitlabel.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b,
				var.pauseshadowcolor.a);
		exitlabel.setX((var.width - exitlabel.getWidth()) / 2);
		// Exit sits 29% of the panel height above the panel's bottom.
		exitlabel.setY((int) (panely - endpanel.getHeight() + (endpanel.getHeight() * 0.29f)));
		exitlabel.setVisible(false);

		// Makes Logic run var.menuBackGroundEffect on every call.
		var.backgroundeffect = true;
		gameexit = false;
	}

	public void Logic() {
		var.menubackground.setVisible(true);
		if (var.backgroundeffect) {
			var.menuBackGroundEffect();
		}
		menutopleft.setVisible(true);
		menutopright.setVisible(true);
		menubottomleft.setVisible(true);
		menubottomright.setVisible(true);
		logo.setVisible(true);

		// The main menu runs only while neither overlay is open. Back opens the exit panel
		// instead, and that call skips polling the tiles.
		if ((!var.googlepopup) && (!gameexit)) {
			
			if (var.backbutton) {
				StartExit();
			} else {
			// Hides the popup, fog and services button on every menu call; drawGoogle shows the
			// button again only when services are available.
			HideGPlus();
			checkMenuItems();
			drawMenuItems();
			// Both build flags also need isPlusAvailable, so without it the button stays hidden.
			if (((var.build.googleplus) && (var.gameservices.isPlusAvailable()))
					|| 
				((var.build.gamecircle) && (var.gameservices.isPlusAvailable()))) {
				drawGoogle();
			}
			}
		} else {
			// These are separate checks, so if both flags are set, the popup runs first and then
			// the exit panel, in the same call.
			if (var.googlepopup) {
				ShowPopUp();
				CheckGPlus();
			}
			if (gameexit) {
				HandleExit();
			}
		}
	}

	private void HandleExit() {
		// Exit quits the app through Gdx.app.exit. Try again clears both flags and hides the
		// panel, so the next Logic call shows the menu again.
		if (exitlabel.touched()) {
			Gdx.app.exit();
		}
		if (tryagain.touched()) {
			var.backbutton = false;
			gameexit = false;
			HideExit();
			var.file.playSound("menutouch");
			
		}
		
		// Alternates the pulse between the labels. Step 0 waits 750 ms, then starts a pulse on the
		// buyindex label. Step 1 waits until that label has no actions, restarts the timer and
		// switches labels. Each label therefore pulses in turn, with a 0.75 s pause and a 0.5 s
		// pulse.
		switch (buystep) {
		case 0:
			if (System.currentTimeMillis() - buytimer > 750) {
				if (buyindex == 0) {
					tryagain.scaleCycle(maxscale, maxscale, scaletime / 2, minscale, minscale, scaletime / 2, 0);
				} else {
					exitlabel.scaleCycle(maxscale, maxscale, scaletime / 2, minscale, minscale, scaletime / 2, 0);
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
				if (exitlabel.getActions() == 0) {
					buytimer = System.currentTimeMillis();
					buystep = 0;
					buyindex = 0;
				}
			}
			break;
		}
	}

	private void StartExit() {
		// Clearing the flag stops the next Logic call from seeing the same back press.
		var.backbutton = false;
		// The guard keeps repeated calls from replaying the sound or restarting the animation and
		// pulse.
		if (!gameexit) {
			file.playSound("popup");
			fog.setVisible(true);
			endpanel.setVisible(true);
			
			endtitle.setVisible(true);
			tryagain.setVisible(true);
			exitlabel.setVisible(true);
			
			// Scaling about the screen centre from popupscaleinitial to 1 with elasticOut makes
			// the panel pop in over popuptime.
			googlelayer.setOrigin(var.width/2, var.height/2);
			googlelayer.setScale(SharedVariables.popupscaleinitial, SharedVariables.popupscaleinitial);

			googlelayer.addAction(Actions.scaleTo(1f, 1f, SharedVariables.popuptime, Interpolation.elasticOut));

			// Resets the pulse so try again pulses first, 750 ms after opening.
			buystep = 0;
			buyindex = 0;
			buytimer = System.currentTimeMillis();
		}
		gameexit = true;
	}

	private void CheckGPlus() {
		// Each row reacts to a touch on its icon or its text. Leaderboard and achievements open if
		// the player is signed in and request a login if not.
		if (googleplusimages[2].touched() || googleplustext[2].touched()) {
			var.file.playSound("menutouch");
			if (var.gameservices.getSignedInGPGS()) {
				var.gameservices.getLeaderboardGPGS();
			}
			else
			{
			    var.gameservices.loginGPGS();	
			}
		}

		if (googleplusimages[1].touched() || googleplustext[1].touched()) {
			var.file.playSound("menutouch");
			if (var.gameservices.getSignedInGPGS()) {
				var.gameservices.getAchievementsGPGS();
			} else {
				var.gameservices.loginGPGS();
			}
		}

		// Sign out logs out only when signed in, but closes the popup either way.
		if (googleplusimages[0].touched() || googleplustext[0].touched()) {
			var.file.playSound("menutouch");
			if (var.gameservices.getSignedInGPGS()) {
				var.gameservices.logoutGPGS();
			}
			var.googlepopup = false;
		}

		// Back closes the popup, and its flag is cleared so it does not also open the exit panel.
		if ((mainmenu.touched()) || (var.backbutton)) {
			var.file.playSound("menutouch");
			var.googlepopup = false;
			if (var.backbutton) {
				var.backbutton = false;
			}
		}
	}

	/**
	 * Lays the popup out again on every call, so it follows any change in screen size.
	 */
	private void ShowPopUp() {
		float backoffset = 1.15f;
		
		fog.setVisible(true);

		int panelx = (int) ((var.width / 2) - (gpanel.getWidth() / 2));
		int panely = (int) (((var.height - gpanel.getHeight()) / 2) + (gpanel.getHeight()));
		gpanel.setX(panelx);
		gpanel.setY(panely - gpanel.getHeight());
		gpanel.setVisible(true);

		// gx centres one row, an icon plus 0.15 of its width as a gap plus the text, inside the
		// panel.
		int gx = (int) (panelx + gpanel.getWidth() / 2 - (googleplusimages[0].getWidth() * backoffset + googleplustext[0]
				.getWidth()) / 2);

		// Worked example: panel 500 tall, icons 80, screen height 720. Then panely = 610 and gyoff
		// = 420 / 8 × 0.7 = 36.75. The first gy is 236 and becomes 313 after the 2.1 × gyoff
		// shift. gyoff drops to 33.075, so the rows land at 313, 379 and 445.
		float gyoff = (gpanel.getHeight() - googleplusimages[0].getHeight()) / 4 / 2 * 0.7f;
		int gy = (int) (panely + gyoff - (gpanel.getHeight() * 0.82f));

		mainmenu.setX((int) (panelx + (gpanel.getWidth() - mainmenu.getWidth()) / 2));
		// The main menu option sits 1.15 of its own height above the panel's bottom.
		mainmenu.setY((int) (gpanel.getY() + (mainmenu.getHeight()) * 1.15f));
		mainmenu.setVisible(true);

		gy = (int) (gy + (2.1f * gyoff));
		gyoff = gyoff * 0.9f;

		for (int gi = 0; gi < googleitems; gi++) {
			googleplusimages[gi].setX(gx);
			googleplusimages[gi].setY((int) (gy + (gi * gyoff * 2)));
			googleplusimages[gi].setVisible(true);

			googleplustext[gi].setX((int) (gx + (googleplusimages[gi].getWidth() * backoffset)));
			// Each text is centred vertically on its icon.
			googleplustext[gi].setY((int) (gy + (gi * gyoff * 2) + ((googleplusimages[gi].getHeight() - googleplustext[gi]
					.getHeight()) / 2)));
			googleplustext[gi].setVisible(true);
		}
		mainmenu.setVisible(true);
	}

	private void drawGoogle() {
		googlebutton.setX((int) (var.width - (googlebutton.getWidth() * 1.25f)) - var.overscanx);
		// The button sits 3.5 toggle heights below the top of tile 0, at the same right margin as
		// the toggles.
		googlebutton.setY((int) ((menuitem[0].getY() + menuitem[0].getHeight()) - (noiseonitem[0].getHeight() * 3.5f)));
		googlebutton.setVisible(true);
		if (googlebutton.touched()) {
			// A signed-in gamecircle build opens the leaderboard directly. A signed-in googleplus
			// build opens the popup with the pop-in scale. Any other touch requests a login.
			if (var.gameservices.getSignedInGPGS() && var.build.gamecircle) {
				var.gameservices.getLeaderboardGPGS();
			}
			if (var.gameservices.getSignedInGPGS() && var.build.googleplus) {
				var.file.playSound("popup");
				var.googlepopup = true;
				
				googlelayer.setOrigin(var.width/2, var.height/2);
				googlelayer.setScale(SharedVariables.popupscaleinitial, SharedVariables.popupscaleinitial);

				googlelayer.addAction(Actions.scaleTo(1f, 1f, SharedVariables.popuptime, Interpolation.elasticOut));
			} else {
				var.gameservices.loginGPGS();
			}
		}
	}

	private void checkMenuItems() {
		// Tiles act only in main-menu mode. If several are touched in one call, the last
		// assignment to var.destinationmode wins.
		if (var.gamemode == SharedVariables.mainmenu) {
			if (menuitem[0].touched()) {
				file.playSound("menutouch");
				var.leaving = true;
				var.destinationmode = SharedVariables.showlevels;
			}
			if (menuitem[1].touched()) {
				file.playSound("menutouch");
				var.leaving = true;
				var.destinationmode = SharedVariables.shop;
			}
			if (menuitem[2].touched()) {
				file.playSound("menutouch");
				var.leaving = true;
				var.destinationmode = SharedVariables.inventory;
			}
			if (menuitem[3].touched()) {
				if (var.build.moregames) {
					file.playSound("menutouch");
					Gdx.net.openURI("http://www.studiogames.example");
				} else {
					file.playSound("menutouch");
					var.gameservices.buyItem(var.buy[4].sku);
				}
			}
		} else {
			// touches are still consumed outside the main menu mode
			menuitem[0].touched();
			menuitem[1].touched();
			menuitem[2].touched();
			menuitem[3].touched();
		}

		// In both directions playSound is called while var.enablesound is true: before disabling
		// and after enabling.
		if (noiseonitem[0].touched()) {
			file.playSound("onoff");
			var.enablesound = false;
		}
		if (noiseonitem[1].touched()) {
			// toggledmusic marks the change for other code; nothing here clears it.
			var.enablemusic = false;
			var.toggledmusic = true;
			file.playSound("onoff");
		}
		if (noiseoffitem[0].touched()) {
			var.enablesound = true;
			file.playSound("onoff");
		}
		if (noiseoffitem[1].touched()) {
			var.enablemusic = true;
			var.toggledmusic = true;
			file.playSound("onoff");
		}
	}

	private void drawMenuItems() {

		boolean ouyabuy = false;
		// ouyabuy is true only when var.build.mydevice is 3 and var.ouyapaid is false; it adds a
		// fourth tile.
		if ((var.build.mydevice == 3) && (!var.ouyapaid)) {
			ouyabuy = true;
		}

		if ((var.build.moregames) || (ouyabuy)) {

			// Four tiles with a height of 100 on a 720-tall screen: ystart = 344, ystep = 106, and
			// ystart becomes 430, giving rows at 430, 324, 218 and 112.
			int ystart = (int) ((var.height / 2) - (menuitem[0].getHeight() / 6.5f));
			int ystep = (int) (menuitem[0].getHeight() * 1.06);
			ystart = ystart + ystep - (menuitem[0].getHeight() / 5);
			for (int dmi = 0; dmi < 4; dmi++) {
				menuitem[dmi].setX((int) (var.width - menuitem[dmi].getWidth()) / 2);
				menuitem[dmi].setY(ystart - ystep * dmi);
				menuitem[dmi].setVisible(true);
			}
		} else {
			// Three tiles with the same sizes: ystart = 295, ystep = 125, and ystart becomes 400,
			// giving rows at 400, 275 and 150. Slot 3 is hidden.
			int ystart = (int) ((var.height / 2) - (menuitem[0].getHeight() * .65f));
			int ystep = (int) (menuitem[0].getHeight() * 1.25);
			ystart = ystart + ystep - (menuitem[0].getHeight() / 5);

			for (int dmi = 0; dmi < 3; dmi++) {
				menuitem[dmi].setX((int) (var.width - menuitem[dmi].getWidth()) / 2);
				menuitem[dmi].setY(ystart - ystep * dmi);
				menuitem[dmi].setVisible(true);
			}
			menuitem[3].setVisible(false);
		}

		// The sound pair sits 2.25 icon heights below the top of tile 0, and the music pair is
		// flush with it. Both off icons use the on icon's width for x, so each pair shares one
		// spot.
		for (int dmi = 0; dmi < 2; dmi++) {
			if (dmi == 0) {
				noiseonitem[dmi].setY((int) (menuitem[0].getY() + menuitem[0].getHeight() - (noiseonitem[dmi].getHeight() * 2.25f)));
			} else {
				noiseonitem[dmi].setY(menuitem[0].getY() + menuitem[0].getHeight() - noiseonitem[dmi].getHeight());
			}
			noiseonitem[dmi].setX((int) (var.width - (noiseonitem[dmi].getWidth() * 1.25f)) - var.overscanx);

			if (dmi == 0) {
				noiseoffitem[dmi].setY((int) (menuitem[0].getY() + menuitem[0].getHeight() - (noiseoffitem[dmi]
						.getHeight() * 2.25f)));
			} else {
				noiseoffitem[dmi].setY(menuitem[0].getY() + menuitem[0].getHeight() - noiseoffitem[dmi].getHeight());
			}
			noiseoffitem[dmi].setX((int) (var.width - (noiseonitem[dmi].getWidth() * 1.25f)) - var.overscanx);
			if (dmi == 0) {
				if (var.enablesound) {
					noiseonitem[dmi].setVisible(true);
					noiseoffitem[dmi].setVisible(false);
				} else {
					noiseonitem[dmi].setVisible(false);
					noiseoffitem[dmi].setVisible(true);
				}
			} else {
				if (var.enablemusic) {
					noiseonitem[dmi].setVisible(true);
					noiseoffitem[dmi].setVisible(false);
				} else {
					noiseonitem[dmi].setVisible(false);
					noiseoffitem[dmi].setVisible(true);
				}
			}

		}
	}

	/**
	 * Leaves var.googlepopup and gameexit unchanged, so the next Logic call reopens whichever
	 * overlay was open.
	 */
	public void HideAll() {
		var.menubackground.setVisible(false);
		menutopleft.setVisible(false);
		menutopright.setVisible(false);
		menubottomleft.setVisible(false);
		menubottomright.setVisible(false);
		logo.setVisible(false);
		int hi;
		for (hi = 0; hi < 2; hi++) {
			noiseonitem[hi].setVisible(false);
			noiseoffitem[hi].setVisible(false);
		}
		for (hi = 0; hi < SharedVariables.menuitemnum; hi++) {
			menuitem[hi].setVisible(false);
		}
		HideGPlus();
		gpanel.setVisible(false);
		fog.setVisible(false);
		for (hi = 0; hi < googleitems; hi++) {
			googleplusimages[hi].setVisible(false);
			googleplustext[hi].setVisible(false);
		}
		mainmenu.setVisible(false);
		HideExit();
	}

	/**
	 * Also hides the fog that the services popup shares.
	 */
	private void HideExit() {
		fog.setVisible(false);
		endpanel.setVisible(false);
		tryagain.setVisible(false);
		exitlabel.setVisible(false);
		endtitle.setVisible(false);
	}

	/**
	 * Runs on every main-menu call, so the services button is hidden unless drawGoogle shows it in
	 * that same call.
	 */
	private void HideGPlus() {
		fog.setVisible(false);
		gpanel.setVisible(false);
		for (int hi = 0; hi < googleitems; hi++) {
			googleplusimages[hi].setVisible(false);
			googleplustext[hi].setVisible(false);
		}
		googlebutton.setVisible(false);
		mainmenu.setVisible(false);
	}

}
