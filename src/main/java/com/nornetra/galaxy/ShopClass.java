package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Builds and drives the upgrade shop: the top panel, an open book with one page per upgrade
 * (0 health, 1 shield, 2 spell, 3 mine, 4 mining, 5 gold limit) and a last page, 6, that sells the
 * gold packs in var.buy[0..3]. The next level of an upgrade costs 100 * (level + 1) gold. Init
 * must run before any other method, since every actor, the buy widgets included, is created there.
 */
public class ShopClass {

	/**
	 * Page index of the gold packs; pages below it sell upgrades.
	 */
	private static final int buypage = 6;
	/**
	 * pages is buypage + 1; titles and texts hold one entry per page.
	 */
	private static final int pages = 7;

	/** The page shown; kept between visits, MasterClass may set it before prepPage. */
	public int bookpage;

	public SharedVariables var;
	public SharedFiles file;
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
	private StrokeLabel shoptitle, nofunds;
	private TouchImage homebutton, prevpage, nextpage;
	private Image[] book = new Image[2];
	private Image box;
	private Image goldimage, costimage;
	private StrokeLabel goldamount;
	private int goldshown;
	private int descrx, descry, descrw;
	private MultiShadowLabel descr;
	private StrokeLabel pagetitle, leveltext, costtext;
	private MenuOption upgradebutton;
	private String[] titles, texts;

	/**
	 * Two groups are added to the stage in order, so pagegroup is added after group and draws
	 * above the book and panel it sits on; the page fade acts on pagegroup alone.
	 */
	public void Init(SharedVariables lvar, SharedFiles lfile) {
		var = lvar;
		file = lfile;
		// Init starts on the first upgrade page; later visits keep bookpage.
		bookpage = 0;

		titles = new String[] {var.lang.health, var.lang.shield, var.lang.spell, var.lang.mine,
				var.lang.mining, var.lang.goldlimit, var.lang.buygold};
		texts = new String[] {var.lang.healthtext, var.lang.shieldtext, var.lang.grenadetext,
				var.lang.minetext, var.lang.miningtext, var.lang.goldtext, var.lang.buytext};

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

		// Top panel, title, book and home button are placed as in InventoryClass.
		topleft = new Image(file.menuatlas.findRegion("menutopleft"));
		topleft.setVisible(false);
		// A half panel narrower than half the screen is stretched, so the two halves meet at the
		// centre and reach both edges.
		if(var.width/2.0f > topleft.getWidth()) {
			topleft.setWidth(var.width/2.0f);
		}
		// The left half always ends at the centre, whatever its width.
		topleft.setX((int)(var.width/2.0f - topleft.getWidth()));
		topleft.setY(var.height-topleft.getHeight());
		group.addActor(topleft);

		topright = new Image(file.menuatlas.findRegion("menutopright"));
		topright.setVisible(false);
		if(var.width/2.0f > topright.getWidth()) {
			topright.setWidth(var.width/2.0f);
		}
		topright.setX((int)(var.width/2.0f));
		topright.setY(var.height-topright.getHeight());
		group.addActor(topright);

		shoptitle = new StrokeLabel(var.lang.upgrade, file.menufontatlas, group);
		shoptitle.setVisible(false);
		shoptitle.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		shoptitle.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		shoptitle.setZIndex(25);
		shoptitle.setX((int)(var.width/2.0f - shoptitle.getWidth()/2.0f));
		shoptitle.setY((int)(var.height - (topright.getHeight()*0.66f)));

		book[0] = new Image(file.menuatlas.findRegion("bookleft"));
		// The book is centred vertically in the space below the top panel.
		int ddb = (int)((topright.getY() - book[0].getHeight())/2);
		book[0].setVisible(false);
		book[0].setX((var.width - book[0].getWidth() * 2) / 2);
		book[0].setY(ddb);
		group.addActor(book[0]);

		book[1] = new Image(file.menuatlas.findRegion("bookright"));
		book[1].setVisible(false);
		// The left edge here uses book[1]'s width as the left page's width, so both pages are
		// taken to share one width.
		book[1].setX(((var.width - book[0].getWidth() * 2) / 2) + book[1].getWidth());
		book[1].setY(ddb);
		group.addActor(book[1]);

		// The box holds the gold the player has to spend.
		box = new Image(file.menuatlas.findRegion("box"));
		box.setVisible(false);
		box.setX((int)(book[0].getX()+book[0].getWidth()*0.23f));
		box.setY((int)(book[0].getY()+book[0].getHeight()*0.553f));
		group.addActor(box);

		homebutton = new TouchImage(file.menuatlas.findRegion("home"), file.whitet, group, var.cursor);
		if(var.overscanx==0) {
			homebutton.setX((int)(homebutton.getWidth()*0.25f));
		}else {
			// With overscan, the button moves right by overscanx.
			homebutton.setX(((int)(homebutton.getWidth()*0.29f)+var.overscanx));
		}
		homebutton.setY((int)topleft.getY()-homebutton.getHeight());

		// Page turns: an arrow in the lower outer corner of each page; the left one is the same
		// image turned round its centre.
		prevpage = new TouchImage(file.menuatlas.findRegion("arrow"), file.whitet, group, var.cursor);
		prevpage.background.setOrigin(prevpage.getWidth()/2.0f, prevpage.getHeight()/2.0f);
		prevpage.background.setRotation(180);
		prevpage.setX((int)(book[0].getX()+prevpage.getWidth()*0.2f));
		prevpage.setY((int)(book[0].getY()+prevpage.getHeight()*0.2f));

		nextpage = new TouchImage(file.menuatlas.findRegion("arrow"), file.whitet, group, var.cursor);
		nextpage.setX((int)(book[1].getX()+book[1].getWidth()-nextpage.getWidth()*1.2f));
		nextpage.setY((int)(book[1].getY()+nextpage.getHeight()*0.2f));

		goldimage = new Image(file.puzzleatlas.findRegion("smallgold"));
		goldimage.setVisible(false);
		// The coin is inset from the box's left edge by the same margin as from its bottom, so it
		// sits square in the left end of the box.
		goldimage.setX((int)(box.getX()+(box.getHeight()-goldimage.getHeight())/2.0f));
		goldimage.setY((int)(box.getY()+(box.getHeight()-goldimage.getHeight())/2.0f));
		pagegroup.addActor(goldimage);

		// Created before setGold, which sets its text and places it against goldimage and box;
		// both are already placed above.
		goldamount = new StrokeLabel(""+var.totalgold, file.menufontatlas, pagegroup);
		setGold();
		goldamount.setVisible(false);

		// The description starts 27% into the left page and wraps at 1.45 page widths, so it runs
		// onto the right page.
		descrw = (int) (book[0].getWidth()*1.45);
		descrx = (int)(book[0].getX()+book[0].getWidth()*0.27f);
		descry = (int)(book[0].getY()+book[0].getHeight()*0.45f);
		descr = new MultiShadowLabel(texts[0], var.file.descrfontatlas, pagegroup, descrw);
		descr.setVisible(false);
		placeDescr();

		pagetitle = new StrokeLabel(titles[0], file.shopfontatlas, pagegroup);
		pagetitle.setVisible(false);
		placeTitle();

		leveltext = new StrokeLabel(var.lang.level, file.shopfontatlas, pagegroup);
		leveltext.setVisible(false);
		placeLevel();

		upgradebutton = new MenuOption(file.menuatlas.findRegion("gmainmenubg"), var.lang.upgrade, file.menufontatlas, file.whitet, pagegroup, var.cursor);
		upgradebutton.fontfix = (int)(upgradebutton.label.getHeight()*.10f);
		upgradebutton.setVisible(false);
		upgradebutton.setZIndex(20);
		// The button's centre sits a quarter of its width left of the screen centre, which leaves
		// room for the price on its right.
		upgradebutton.setX((int)(var.width/2.0f - upgradebutton.getWidth()*0.75f));
		upgradebutton.setY((int)(book[0].getY()+book[0].getHeight()*0.08f));
		upgradebutton.label.setColor(37f/255f,81f/255f,20f/255f, 1);
		upgradebutton.label.setStrokeColor(180f/255f,255f/255f,164f/255f, 1);

		// The price sits right of the upgrade button: a coin and the amount, as in "try again".
		costimage = new Image(file.puzzleatlas.findRegion("smallgold"));
		costimage.setVisible(false);
		// Placed after the button, since this x comes from the button's right edge.
		costimage.setX(upgradebutton.getX()+upgradebutton.getWidth()+(int)(costimage.getWidth()*0.3f));
		costimage.setY((int)(upgradebutton.getY()+(upgradebutton.getHeight()-costimage.getHeight())/2.0f));
		pagegroup.addActor(costimage);

		// A placeholder price until prepPage sets the real one.
		costtext = new StrokeLabel(" 100", file.shopfontatlas, pagegroup);
		costtext.setVisible(false);
		placeCost();

		// The gold packs, one row each from the top: coin, gold amount and price. Each of the
		// three takes touches, since BuyItem.touched asks all of them.
		int rowstep = (int)(book[0].getHeight()*0.09f);
		for(int bi=0; bi<SharedVariables.buyitems; bi++) {
			int rowy = (int)(descry - book[0].getHeight()*0.12f) - rowstep*bi;
			BuyItem item = var.buy[bi];

			item.buygoldimage = new TouchImage(file.puzzleatlas.findRegion("smallgold"), file.whitet, pagegroup, var.cursor);
			item.buygoldimage.setX((int)(var.width/2.0f - book[0].getWidth()*0.5f));
			item.buygoldimage.setY(rowy);
			item.buygoldimage.setVisible(false);

			item.buygetgold = buyLabel(item.goldstring, fontcolor2, item.buygoldimage.getX()+item.buygoldimage.getWidth()*1.2f, item.buygoldimage);
			// The price column starts 0.3 page widths right of the centre, and the coin column
			// starts 0.5 page widths left of it.
			item.buyprice = buyLabel(item.price, fontcolor, (int)(var.width/2.0f + book[0].getWidth()*0.3f), item.buygoldimage);
		}
	}

	/** A touchable label of a gold pack's row at x, hidden, centred on the height of the row's coin. */
	private StrokeLabel buyLabel(String text, Color color, float x, TouchImage coin) {
		StrokeLabel label = new StrokeLabel(text, file.shopfontatlas, pagegroup);
		// Each label gets its own touch area on pagegroup.
		label.setUpTouch(file.whitet, pagegroup, var.cursor);
		label.setZIndex(25);
		label.setColor(color.r, color.g, color.b, color.a);
		label.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		label.setX(x);
		label.setY((int)(coin.getY()+(coin.getHeight()-label.getHeight())/2.0f));
		label.setVisible(false);
		return label;
	}

	/** Level of the upgrade sold on page p (0..5). */
	private int upgradeLevel(int p) {
		switch(p) {
		case 0: return var.healthlevel;
		case 1: return var.shieldlevel;
		case 2: return var.shroomlevel;
		case 3: return var.minelevel;
		case 4: return var.mininglevel;
		// Page 5, and any other index that reaches this default, reads goldlevel.
		default: return var.goldlevel;
		}
	}

	/** Highest level the upgrade on page p can reach. */
	private int upgradeCap(int p) {
		if(p==3) {
			return SharedVariables.maxminelevel;
		}
		if(p==4) {
			return SharedVariables.maxmininglevel;
		}
		// Pages 0, 1, 2 and 5 share maxupgrade.
		return SharedVariables.maxupgrade;
	}

	/** Gold the next level of the upgrade on page p costs. */
	private int upgradeCost(int p) {
		// Example: level 2 costs 300 and level 3 costs 400.
		return 100 * (upgradeLevel(p) + 1);
	}

	private void raiseLevel(int p) {
		switch(p) {
		case 0: var.healthlevel++; break;
		case 1: var.shieldlevel++; break;
		case 2: var.shroomlevel++; break;
		case 3: var.minelevel++; break;
		case 4: var.mininglevel++; break;
		default: var.goldlevel++; break;
		}
	}

	private void placeTitle() {
		// Below the top edge of the book page, 9.5% of the page height lower, as in the inventory.
		int topy = (int) (book[0].getY() + book[0].getHeight() - pagetitle.getHeight() - book[0].getHeight() * 0.095);
		pagetitle.setColor(titlecolor.r, titlecolor.g, titlecolor.b, titlecolor.a);
		pagetitle.setStrokeColor(titleshadowcolor.r, titleshadowcolor.g, titleshadowcolor.b, titleshadowcolor.a);
		pagetitle.setZIndex(20);
		pagetitle.setX((int) (var.width / 2.0f - pagetitle.getWidth() / 2.0f));
		pagetitle.setY(topy);
	}

	private void placeDescr() {
		descr.setZIndex(150);
		descr.setX(descrx);
		descr.setY(descry);
		descr.setColor(descfontcolor.r, descfontcolor.g, descfontcolor.b, descfontcolor.a);
		descr.setShadeColor(descfontcolor.r/4.0f, descfontcolor.g/4.0f, descfontcolor.b/4.0f, descfontcolor.a);
	}

	private void placeLevel() {
		leveltext.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		leveltext.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		leveltext.setZIndex(20);
		leveltext.setX((int) (var.width / 2.0f - leveltext.getWidth() / 2.0f));
		leveltext.setY((int) (book[0].getY() + book[0].getHeight() * 0.27f));
	}

	private void placeCost() {
		costtext.setColor(fontcolor2.r, fontcolor2.g, fontcolor2.b, fontcolor2.a);
		costtext.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		costtext.setZIndex(20);
		costtext.setX(costimage.getX()+costimage.getWidth());
		costtext.setY((int)(costimage.getY()+(costimage.getHeight()-costtext.getHeight())/2.0f));
	}

	/** Shows the gold held in the box; setText rebuilds the letters, so they are placed again. */
	private void setGold() {
		// goldshown holds the amount the box shows, so Logic rebuilds the text only when totalgold
		// changes.
		goldshown = var.totalgold;
		goldamount.setText(""+goldshown, file.menufontatlas, pagegroup);
		goldamount.setColor(fontcolor2.r, fontcolor2.g, fontcolor2.b, fontcolor2.a);
		goldamount.setStrokeColor(strokecolor.r, strokecolor.g, strokecolor.b, strokecolor.a);
		goldamount.setZIndex(25);
		goldamount.setX(goldimage.getX()+goldimage.getWidth()*1.2f);
		goldamount.setY((int)(box.getY()+(box.getHeight()-goldamount.getHeight())/2.0f));
	}

	/** Sets the texts of the current page and the gold held. */
	public void prepPage() {
		// Each setText rebuilds its letters, so every label is placed again after it.
		pagetitle.setText(titles[bookpage], file.shopfontatlas, pagegroup);
		placeTitle();
		descr.setText(texts[bookpage], var.file.descrfontatlas, pagegroup, descrw);
		placeDescr();
		// On the buy page the level and price keep their last texts; DrawPage hides them.
		if(bookpage<buypage) {
			leveltext.setText(var.lang.level+" "+upgradeLevel(bookpage), file.shopfontatlas, pagegroup);
			placeLevel();
			costtext.setText(" "+upgradeCost(bookpage), file.shopfontatlas, pagegroup);
			placeCost();
		}
		setGold();
	}

	/**
	 * Shows the current page's actors and hides the other pages'; an upgrade at its cap shows no
	 * button or price. Only visibility changes, so it may run every frame.
	 */
	public void DrawPage() {
		pagetitle.setVisible(true);
		descr.setVisible(true);
		goldimage.setVisible(true);
		goldamount.setVisible(true);

		boolean upgradepage = bookpage<buypage;
		// canraise is false on the buy page, so the button and price stay hidden there.
		boolean canraise = upgradepage && upgradeLevel(bookpage)<upgradeCap(bookpage);
		leveltext.setVisible(upgradepage);
		upgradebutton.setVisible(canraise);
		costimage.setVisible(canraise);
		costtext.setVisible(canraise);

		for(int bi=0; bi<SharedVariables.buyitems; bi++) {
			var.buy[bi].buygoldimage.setVisible(!upgradepage);
			var.buy[bi].buygetgold.setVisible(!upgradepage);
			var.buy[bi].buyprice.setVisible(!upgradepage);
		}
	}

	/** Fades the page content in; the fade acts on its group, so it covers every label on it. */
	public void fadeInPage() {
		pagegroup.clearActions();
		// Alpha goes to zero first, so the fade always starts from invisible, even if the last
		// fade was unfinished.
		pagegroup.getColor().a = 0;
		pagegroup.addAction(Actions.fadeIn(0.3f));
	}

	/**
	 * Called each frame while this screen is shown: shows the panel, book and page, then checks
	 * page turns, the upgrade or pack touched, and the exit.
	 */
	public void Logic() {

		var.menubackground.setVisible(true);
		if(var.backgroundeffect) {
			var.menuBackGroundEffect();
		}

		homebutton.setVisible(true);

		DrawPanel();
		DrawBook();
		// A purchase credited by checkPurchases shows in the box at once.
		if(goldshown!=var.totalgold) {
			setGold();
		}
		DrawPage();

		// CheckPages runs first, so a turn made this frame decides whether CheckUpgrade or
		// CheckBuy runs.
		CheckPages();
		if(bookpage<buypage) {
			CheckUpgrade();
		} else {
			CheckBuy();
		}
		CheckHome();

	}

	public void DrawPanel() {
		topright.setVisible(true);
		topleft.setVisible(true);
		shoptitle.setVisible(true);
	}

	public void DrawBook() {
		book[0].setVisible(true);
		book[1].setVisible(true);
		box.setVisible(true);
		prevpage.setVisible(true);
		nextpage.setVisible(true);
	}

	/** The arrows turn the book round: after the buy page comes the first upgrade again. */
	private void CheckPages() {
		int turn = 0;
		if(prevpage.touched()) {
			// Stepping by pages-1 goes back one page without a negative remainder; e.g. from page
			// 0, (0+6)%7 is 6, the buy page. If both arrows report a touch, next wins.
			turn = pages-1;
		}
		if(nextpage.touched()) {
			turn = 1;
		}
		// Page turns are ignored during a screen transition.
		if(turn!=0 && var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
			file.playSound("changepage");
			bookpage = (bookpage+turn)%pages;
			prepPage();
			DrawPage();
			fadeInPage();
		}
	}

	/**
	 * Buys the next level when the gold is there, and saves at once, since leaving the shop does
	 * not save; otherwise the low-funds message floats up from the button.
	 */
	private void CheckUpgrade() {
		if(upgradebutton.touched() && var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
			// The cost is read before raiseLevel, since the cost grows with the level. prepPage
			// then shows the new level and the next price.
			int cost = upgradeCost(bookpage);
			if(var.totalgold>=cost) {
				var.spendGold(cost);
				raiseLevel(bookpage);
				file.playSound("upgrade");
				prepPage();
				DrawPage();
				var.savePrefs(true);
			} else {
				file.playSound("invalidmove");
				// Created on first need and then reused, so HideAll checks it for null.
				if(nofunds==null) {
					nofunds = new StrokeLabel(var.lang.lowfunds, file.shopfontatlas, pagegroup);
				}
				// Started again only after its previous float has finished.
				if(nofunds.getActions()==0) {
					int nf = (int)(var.width/2f-nofunds.getWidth()/2f);
					nofunds.setZIndex(500);
					nofunds.setX(nf);
					nofunds.setY(upgradebutton.getY());
					nofunds.setVisible(true);
					nofunds.setColor(var.goldfontcolor.r, var.goldfontcolor.g, var.goldfontcolor.b, var.goldfontcolor.a);
					nofunds.setStrokeColor(var.goldshadowcolor.r, var.goldshadowcolor.g, var.goldshadowcolor.b, var.goldshadowcolor.a);
					nofunds.moveFadeScale(nf, (int)leveltext.getY(), 1.4f, 0.75f, 0.3f);
				}
			}
		}
	}

	/** A touched pack goes to the store; checkPurchases credits it if the store reports it paid. */
	private void CheckBuy() {
		for(int bi=0; bi<SharedVariables.buyitems; bi++) {
			// Every pack touched this frame sends its own request.
			if(var.buy[bi].touched() && var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
				file.playSound("menutouch");
				var.gameservices.buyItem(var.buy[bi].sku);
			}
		}
	}

	public void CheckHome() {
		// Leaving is refused while gamemode is 3 or 4. The back button flag is consumed so it does
		// not fire again on the next screen.
		if((homebutton.touched() || var.backbutton) && var.gamemode!=SharedVariables.transitionin && var.gamemode!=SharedVariables.transitionout) {
			file.playSound("home");
			var.leaving = true;
			var.destinationmode = SharedVariables.mainmenu;
			if(var.backbutton) {
				var.backbutton = false;
			}
		}
	}

	public void HideAll() {
		var.menubackground.setVisible(false);

		homebutton.setVisible(false);
		prevpage.setVisible(false);
		nextpage.setVisible(false);

		book[0].setVisible(false);
		book[1].setVisible(false);

		topleft.setVisible(false);
		topright.setVisible(false);
		shoptitle.setVisible(false);

		box.setVisible(false);
		goldimage.setVisible(false);
		goldamount.setVisible(false);

		pagetitle.setVisible(false);
		descr.setVisible(false);
		leveltext.setVisible(false);
		upgradebutton.setVisible(false);
		costimage.setVisible(false);
		costtext.setVisible(false);

		if(nofunds!=null) {
			nofunds.setVisible(false);
		}

		for(int hi=0; hi<SharedVariables.buyitems; hi++) {
			var.buy[hi].buyprice.setVisible(false);
			var.buy[hi].buygoldimage.setVisible(false);
			var.buy[hi].buygetgold.setVisible(false);
		}

		// Clearing the fade and restoring full alpha stops an unfinished page fade from leaving
		// the page see-through on the next visit.
		pagegroup.clearActions();
		pagegroup.getColor().a = 1;
	}
}
