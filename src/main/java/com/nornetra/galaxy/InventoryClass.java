/*
 * Builds and runs an inventory screen on the shared game stage: a top banner, an open book with a
 * box, a description text, and one image plus one count label per gem. Init creates and lays out
 * the actors, most of them hidden, from the screen size and the measured size of the left book
 * page. It puts the frame in one group and the page content in a second group added after it. Each
 * frame Logic makes everything visible and polls for leaving to the main menu, and HideAll hides
 * it all again. loadGemValues refreshes the counts from var.gems after Init.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class InventoryClass {

	public SharedVariables var;
	public SharedFiles file;
	/**
	 * Holds the description, gem images, count labels and page title; it is added to the stage
	 * after group, so its content draws over the book.
	 */
	private Group pagegroup;
	private Group group;
	private Color 	fontcolor,
					fontcolor2,
					strokecolor,
					descfontcolor,
					titlecolor,
					titleshadowcolor;
	private Image 	topleft,
					topright;
	private StrokeLabel inventorytitle, nofunds;
	private TouchImage homebutton;
	private Image[] book = new Image[2];
	private Image box;
	/**
	 * Layout values computed once in Init from the left page's position and size and reused when
	 * gems are placed.
	 */
	private int gemx, gemstep, descrx, descry, descrw;
	private Image[] gemimage = new Image[SharedVariables.numgems];
	private StrokeLabel[] gemamount = new StrokeLabel[SharedVariables.numgems];
	private MultiShadowLabel descr;
	private StrokeLabel pagetitle;
	
	public void Init(SharedVariables lvar, SharedFiles lfile) {
		var = lvar;
		file = lfile;
		
		group = new Group();
		var.gamestage.addActor(group);
		
		pagegroup = new Group();
		var.gamestage.addActor(pagegroup);

	    fontcolor = new Color(255 / 255.0f, 212 / 255.0f, 95 / 255.0f, 1f);
	    fontcolor2 = new Color(255 / 255.0f, 121 / 255.0f, 0 / 255.0f, 1f);
	    strokecolor = new Color(0 / 255.0f, 0 / 255.0f, 0 / 255.0f, 1f);
	    descfontcolor = new Color(31 / 255.0f, 200 / 255.0f, 255 / 255.0f, 1f);
	    titlecolor = new Color(0 / 255.0f, 215 / 255.0f, 254 / 255.0f, 1f);
	    titleshadowcolor = new Color(1f / 255.0f, 76f / 255.0f, 118f / 255.0f, 1f);

		topleft = new Image(file.menuatlas.findRegion("menutopleft"));
		topleft.setVisible(false);
		topleft.setZIndex(15);
		// Each banner half is stretched to at least half the screen so the two meet at the centre;
		// with a 1280 wide screen and a 500 wide region the width becomes 640 and topleft's x
		// becomes 640 - 640 = 0.
		if(var.width/2.0f > topleft.getWidth()) {
			topleft.setWidth(var.width/2.0f);
		}
		topleft.setX((int)(var.width/2.0f - topleft.getWidth()));
		topleft.setY(var.height-topleft.getHeight());
		group.addActor(topleft);
		
		topright = new Image(file.menuatlas.findRegion("menutopright"));
		topright.setVisible(false);
		topright.setZIndex(15);
		if(var.width/2.0f > topright.getWidth()) {
			topright.setWidth(var.width/2.0f);
		}
		topright.setX((int)(var.width/2.0f));
		topright.setY(var.height-topright.getHeight());
		group.addActor(topright);
		
		inventorytitle = new StrokeLabel(var.lang.inventory, file.menufontatlas, group);
		inventorytitle.setVisible(false);
		inventorytitle.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		inventorytitle.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		inventorytitle.setZIndex(25);
		inventorytitle.setX((int)(var.width/2.0f - inventorytitle.getWidth()/2.0f));
		// The title sits a third of the banner's height below the top of the screen.
		inventorytitle.setY((int)(var.height - (topright.getHeight()*0.66f)));
	

		book[0] = new Image(file.menuatlas.findRegion("bookleft"));
		// Centres the book vertically in the space under the banner; with a banner top at 620 and
		// a 500 high page, y is (620 - 500) / 2 = 60. The variable is later reused as the gem loop
		// counter.
		int ddb = (int)((topright.getY() - book[0].getHeight())/2);
		book[0].setVisible(false);
		book[0].setZIndex(5);
		// The two pages are centred as a pair; the right page starts one page width after the left
		// one.
		book[0].setX((var.width - book[0].getWidth() * 2) / 2);
		book[0].setY(ddb);
		group.addActor(book[0]);
		
		book[1] = new Image(file.menuatlas.findRegion("bookright"));
		book[1].setVisible(false);
		book[1].setZIndex(5);
		book[1].setX(((var.width - book[0].getWidth() * 2) / 2) + book[1].getWidth());
		book[1].setY(ddb);
		group.addActor(book[1]);
		
		
		box = new Image(file.menuatlas.findRegion("box"));
		box.setVisible(false);
		// The box is placed at fixed fractions of the left page, so it scales with the page art.
		box.setX((int)(book[0].getX()+book[0].getWidth()*0.23f));
		box.setY((int)(book[0].getY()+book[0].getHeight()*0.553f));
		box.setZIndex(10);
		group.addActor(box);

		homebutton = new TouchImage(file.menuatlas.findRegion("home"), file.whitet, group, var.cursor);
		// Without overscan a margin of a quarter button width is used; with overscan the offset is
		// added to a slightly larger margin.
		if(var.overscanx==0) {
			homebutton.setX((int)(homebutton.getWidth()*0.25f));
		}else {
			homebutton.setX(((int)(homebutton.getWidth()*0.29f)+var.overscanx));
		}
		homebutton.setY((int)topleft.getY()-homebutton.getHeight());
		homebutton.setZIndex(3);

		// The text is wider than one page (1.45 page widths) so it runs across the spread.
		descrw = (int) (book[0].getWidth()*1.45);
		descrx = (int)(book[0].getX()+book[0].getWidth()*0.27f);
		descry = (int)(book[0].getY()+book[0].getHeight()*0.36f);
		descr = new MultiShadowLabel(var.lang.inventorytext, var.file.descrfontatlas, pagegroup, descrw);					
		descr.setVisible(false);
		descr.setZIndex(150);
		descr.setX(descrx);
		descr.setY(descry);
		descr.setColor(descfontcolor.r, descfontcolor.g, descfontcolor.b, descfontcolor.a); 
		descr.setShadeColor(descfontcolor.r/4.0f, descfontcolor.g/4.0f, descfontcolor.b/4.0f, descfontcolor.a);
	
		gemx = descrx;
		// Four columns fill 1.6 page widths; with a 400 wide page the step is 640 / 4 = 160, so
		// gem i starts at descrx + 160 * i.
		gemstep = (int)((book[0].getWidth()*1.6f)/4.0f);
		for(ddb=0;ddb<SharedVariables.numgems;ddb++) {
			gemimage[ddb] = new Image(file.puzzleatlas.findRegion("gem"+(ddb+1)));
			gemimage[ddb].setVisible(false);
			gemimage[ddb].setZIndex(25);
			// Scaling from the lower-left corner keeps the set position as the image's corner
			// while it shrinks to 90%.
			gemimage[ddb].setOrigin(0,0);
			gemimage[ddb].setScale(0.9f, 0.9f);
			gemimage[ddb].setX(gemx+(gemstep*ddb));
			gemimage[ddb].setY((int)(box.getY()+book[0].getHeight()*0.007f));
			pagegroup.addActor(gemimage[ddb]);
	
			// Counts are taken from var.gems at Init time only; loadGemValues updates them later.
			gemamount[ddb] = new StrokeLabel(""+var.gems[ddb], file.menufontatlas, pagegroup);
			gemamount[ddb].setVisible(false);
			gemamount[ddb].setColor(fontcolor2.r, fontcolor2.g, fontcolor2.b, fontcolor2.a);
			gemamount[ddb].setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
			gemamount[ddb].setZIndex(25);
			gemamount[ddb].setX(gemimage[ddb].getX()+(gemimage[ddb].getWidth()/2.0f)-(gemamount[ddb].getWidth()/2.0f));
			gemamount[ddb].setY((int)(book[0].getY() + book[0].getHeight() * 0.450f));
		}
		
		// Inventory page title
	    pagetitle = new StrokeLabel(var.lang.crystals, file.shopfontatlas, pagegroup);
	    // The page title sits below the page top by its own height plus 9.5% of the page height.
	    int topy = (int) (book[0].getY() + book[0].getHeight() - pagetitle.getHeight() - book[0].getHeight() * 0.095);
	    pagetitle.setZIndex(20);
	    pagetitle.setX((int) (var.width / 2.0f - pagetitle.getWidth() / 2.0f));
	    pagetitle.setY(topy);
	    pagetitle.setVisible(false);
	    pagetitle.setColor(titlecolor.r, titlecolor.g, titlecolor.b, titlecolor.a);
	    pagetitle.setStrokeColor(titleshadowcolor.r, titleshadowcolor.g, titleshadowcolor.b, titleshadowcolor.a);	

		
	}
	
	// Refreshes the gem amount labels from the current gem counts and repositions them
	public void loadGemValues() {

		// Recentring is needed because the label's width follows its digit count, so a count going
		// from 9 to 10 widens it.
		for(int di=0;di<SharedVariables.numgems;di++) {
			gemamount[di].setText(""+var.gems[di], file.menufontatlas, pagegroup);
			gemamount[di].setColor(fontcolor2.r, fontcolor2.g, fontcolor2.b, fontcolor2.a);
			gemamount[di].setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
			gemamount[di].setZIndex(25);
			gemamount[di].setX(gemimage[di].getX()+(gemimage[di].getWidth()/2.0f)-(gemamount[di].getWidth()/2.0f));
			gemamount[di].setY((int)(book[0].getY() + book[0].getHeight() * 0.450f));
		}

	}

	
	/**
	 * Per frame it only makes actors visible and checks for the exit; all layout happens in Init.
	 */
	public void Logic() {
		
		var.menubackground.setVisible(true);
		if(var.backgroundeffect) {
			var.menuBackGroundEffect();
		}
		
		homebutton.setVisible(true);
		
		DrawPanel();
		DrawBook();
		DrawInventory();

		CheckHome();
		
	}
	
	public void DrawInventory() {
		descr.setVisible(true);
		pagetitle.setVisible(true);
		
		// draw gems and amount
		for(int di=0;di<SharedVariables.numgems;di++) {
			gemimage[di].setVisible(true);
			gemamount[di].setVisible(true);
		}
	
	}
	
	public void DrawPanel() {
		topright.setVisible(true);
		topleft.setVisible(true);
		inventorytitle.setVisible(true);
	}
	
	public void DrawBook() {
		book[0].setVisible(true);
		book[1].setVisible(true);
		box.setVisible(true);		
	}

	
	public void CheckHome() {
		// Presses are ignored during a screen transition. The screen is not switched here; leaving
		// and destinationmode are set for the caller, and the back flag is cleared so one key
		// press is acted on once.
		if((homebutton.touched() || var.backbutton) && var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
			file.playSound("home");
			var.leaving = true;
			var.destinationmode = SharedVariables.mainmenu;
			if(var.backbutton) {
				var.backbutton = false;
			}
		}
	}

	/**
	 * Besides its own actors it also hides the shared buy entries and the no-funds label when that
	 * exists.
	 */
	public void HideAll() {
		var.menubackground.setVisible(false);

		homebutton.setVisible(false);

		book[0].setVisible(false);
		book[1].setVisible(false);

		topleft.setVisible(false);
		topright.setVisible(false);
		inventorytitle.setVisible(false);

		box.setVisible(false);
		descr.setVisible(false);
		
		if(nofunds!=null) {
			nofunds.setVisible(false);
		}
		
		int hi;
		for(hi=0; hi<SharedVariables.buyitems; hi++) {
			var.buy[hi].buyprice.setVisible(false);
			var.buy[hi].buygoldimage.setVisible(false);
			var.buy[hi].buygetgold.setVisible(false);
		}
		
		for(hi=0;hi<SharedVariables.numgems; hi++) {
			gemimage[hi].setVisible(false);
			gemamount[hi].setVisible(false);
		}
		pagetitle.setVisible(false);

	}

	
}
