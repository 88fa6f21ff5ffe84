/*
 * Builds a hidden end-of-trial screen in its own group on the game stage, made of fog, a centred
 * panel, a title, a buy button and an expired label. Logic() makes them all visible, then polls
 * the buy button and the paid flag. A touch on the button requests the purchase of var.buy[4].sku
 * through game services. Once var.ouyapaid is true, it sets var.leaving with destinationmode 0.
 * HideAll() hides everything again, including the menu background.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TimeoutClass {
	
	private Image endpanel;
	public MenuOption buy;
	private Group group;
	public SharedVariables var;
	private StrokeLabel expired;
	private StrokeLabel endtitle;
	private FogEffect fog;

	public TimeoutClass(SharedVariables mvar) {

		var = mvar;
		group = new Group();
		var.gamestage.addActor(group);
		fog = new FogEffect(var, group);
		
		endpanel = new Image(var.file.puzzleatlas.findRegion("gameover"));
		endpanel.setVisible(false);
		endpanel.setZIndex(5);
		int panelx = (int)((var.width - endpanel.getWidth())/2);
		// panely is the panel's top edge when the panel is centred. With a height of 720 and a
		// panel of 400, panely is 160 + 400 = 560 and the panel's y is 160.
		int panely = (int)((var.height - endpanel.getHeight())/2 + endpanel.getHeight());
		endpanel.setX(panelx);
		endpanel.setY(panely - endpanel.getHeight());
		endpanel.setVisible(false);
		group.addActor(endpanel);

		endtitle = new StrokeLabel(var.lang.game, var.file.menufontatlas, group);
		endtitle.setZIndex(15);
		endtitle.setColor(0,0.84313725490196078431372549019608f,0.99607843137254901960784313725490f, 1);
		endtitle.setStrokeColor(0.0039215686274509803921568627451f,0.29803921568627450980392156862745f,0.46274509803921568627450980392157f, 1);
		endtitle.setX((var.width - endtitle.getWidth())/2);
		// The title sits 1.4 cells below the panel's top edge.
		endtitle.setY((int)(panely - (var.cellsize * 1.4f)));
		endtitle.setVisible(false);


		// The long purchase text is used only when it has fewer than 10 characters; otherwise the
		// short text is used.
		if (var.lang.buygamelong.length() < 10) {
			buy = new MenuOption(var.file.menuatlas.findRegion("gmainmenubg"), var.lang.buygamelong, var.file.menufontatlas, var.file.whitet, group, var.cursor);
		} else {
			buy = new MenuOption(var.file.menuatlas.findRegion("gmainmenubg"), var.lang.buygame, var.file.menufontatlas, var.file.whitet, group, var.cursor);
		}
		
		// Set to a tenth of the label height, for example 4 for a height of 40.
		buy.fontfix = (int)(buy.label.getHeight()*.10f);
		buy.setVisible(false);
		buy.setZIndex(20);
		buy.setX((int)(endpanel.getX()+(endpanel.getWidth()/2) - buy.getWidth()/2)); 
		// The button is centred horizontally and placed 22.5% up from the panel's bottom.
		buy.setY((int)(endpanel.getY()+(endpanel.getHeight() * 0.225f))); 
		buy.label.setColor(37f/255f,81f/255f,20f/255f, 1);
		buy.label.setStrokeColor(180f/255f,255f/255f,164f/255f, 1);

		expired = new StrokeLabel(var.lang.expired, var.file.menufontatlas, group);
		// setUpTouch also turns on the label's press colour and scale effects.
		expired.setUpTouch(var.file.whitet, group, var.cursor);
		expired.setZIndex(15);
		expired.setX((var.width - expired.getWidth())/2);
		// The expired label sits 48.5% up from the panel's bottom.
		expired.setY((int)(panely - endpanel.getHeight() + (endpanel.getHeight() * 0.485f)));
		expired.setColor(var.pausefontcolor.r, var.pausefontcolor.g, var.pausefontcolor.b, var.pausefontcolor.a);
		expired.setStrokeColor(var.pauseshadowcolor.r, var.pauseshadowcolor.g, var.pauseshadowcolor.b, var.pauseshadowcolor.a);
		
		expired.setVisible(false);
		
	}
	
	public void Logic() {
		
		var.menubackground.setVisible(true);
		if (var.backgroundeffect) {
			var.menuBackGroundEffect();
		}
		
		endpanel.setVisible(true);
		endtitle.setVisible(true);
		buy.setVisible(true);
		fog.setVisible(true);
		expired.setVisible(true);

		checkBuy();
		checkBought();
		
	}
	
	public void checkBuy() {
		
		if (buy.touched()) {
			// Index 4 of var.buy is the item bought from this screen.
			var.gameservices.buyItem(var.buy[4].sku);
		}

	}
	
	public void checkBought() {
			
		if (var.ouyapaid) {
			var.leaving = true;
			var.destinationmode = 0;
		}
		
	}

	public void HideAll() {
		
		var.menubackground.setVisible(false);
		fog.setVisible(false);
		endpanel.setVisible(false);
		endtitle.setVisible(false);
		expired.setVisible(false);
		buy.setVisible(false);
		
	}
	
}
