/*
 * Builds a tutorial overlay in the given group: a dark translucent panel framed by two bars, a
 * wizard figure on one side, a text label, and ok and skip buttons. Everything is created hidden.
 * setText() positions the text and buttons for the chosen side and must be called before show(),
 * since show() uses the label it creates. setLow() and setHigh() move only the panel and bars, so
 * they come before setText(), which derives the text and button positions from them.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TutorialClass {
	public int bottombary;		// Distance above bottom of screen of bar

	private SharedVariables var;
	private Group group;

	private Image[] character;
	private Image[] bar;
	private Image panel;
	private int textx, texty;
	private int textwidth;
	private int panelheight;
	
	private boolean onright;
	
	private MultiShadowLabel tuttext;
	
	private Color fontcolor;
	private Color fontcolor2;

	private Color okcolor;
	private Color okcolor2;
	private Color skipcolor;
	private Color skipcolor2;

	public StrokeLabel ok;
	public StrokeLabel skip;
	
	public TutorialClass(Group tgroup,SharedVariables tvar)
	{
		character = new Image[2];
		bar = new Image[2];
		onright=true;
		var = tvar;
		group = tgroup;
		
		fontcolor = new Color(2/255f,222/255f,1f,1f);
		// A quarter of the text colour with zero alpha, used as the label's shade colour.
		fontcolor2 = new Color(fontcolor.r/4,fontcolor.g/4,fontcolor.b/4,0);

		okcolor = new Color(82/255f,254f,106/255f,1f);
		okcolor2 = new Color(8/255f,74/255f,0,1f);

		skipcolor = new Color(99/255f,37/255f,0,1f);
		skipcolor2 = new Color(1f,144/255f,0,1f);
		
		// At height 1080 the panel sits 29 px up (1080/37.2 = 29.03) and is 432 px tall, which
		// puts the upper bar at 461.
		bottombary = (int)(var.height/37.2);
        panelheight=(int)(var.height/2.5f);
		
		panel = new Image(var.file.whitet);
		panel.setVisible(false);
		panel.setZIndex(50);
		panel.setX(0);
		panel.setY(bottombary);
		panel.setWidth(var.width);
		panel.setHeight(panelheight);
		panel.setColor(0, 0, 0, .85f);
		group.addActor(panel);
		
		bar[0]= new Image(var.file.puzzleatlas.findRegion("tutorialbar"));
		bar[0].setVisible(false);
		bar[0].setZIndex(50);
		bar[0].setWidth(var.width);
		bar[0].setX(0);
		bar[0].setY(panelheight+bottombary);
		group.addActor(bar[0]);

		bar[1]= new Image(var.file.puzzleatlas.findRegion("tutorialbar"));
		bar[1].setVisible(false);
		bar[1].setZIndex(50);
		bar[1].setWidth(var.width);
		bar[1].setX(0);
		bar[1].setY(bottombary);
		group.addActor(bar[1]);
		
		character[0]= new Image(var.file.puzzleatlas.findRegion("tutorialwizard"));
		character[0].setVisible(false);
		character[0].setZIndex(100);
		character[0].setX(var.width-character[0].getWidth());
		character[0].setY(0);
		group.addActor(character[0]);
		
		character[1]= new Image(var.file.puzzleatlas.findRegion("tutorialwizard"));
		character[1].setVisible(false);
		character[1].setZIndex(100);
		character[1].setOrigin(character[1].getWidth()/2,0);		
		// Scaling x by -1 about a bottom-centre origin mirrors the wizard for the left side while
		// it covers the same span from x 0.
		character[1].setScale(-1,1);
		character[1].setX(0);
		character[1].setY(0);
		group.addActor(character[1]);
		
		tuttext=null;

		ok = new StrokeLabel(var.lang.ok, var.file.gamefontatlas, group);
		ok.setUpTouch(var.file.whitet,group,var.cursor);
		ok.setColor(okcolor.r, okcolor.g, okcolor.b, okcolor.a);
		ok.setStrokeColor(okcolor2.r, okcolor2.g, okcolor2.b, okcolor2.a);
		ok.setZIndex(1000);
		ok.setVisible(false);
		
		skip = new StrokeLabel(var.lang.skip, var.file.gamefontatlas, group);
		skip.setUpTouch(var.file.whitet,group,var.cursor);
		skip.setColor(skipcolor.r, skipcolor.g, skipcolor.b, skipcolor.a);
		skip.setStrokeColor(skipcolor2.r, skipcolor2.g, skipcolor2.b, skipcolor2.a);
		skip.setZIndex(1000);
		skip.setVisible(false);
	}
	
	public void setLow()
	{
		bottombary=(int)(var.height/37.2);
        panelheight=(int)(var.height/2.5f);

		panel.setY(bottombary);
		bar[0].setY(panelheight+bottombary);
		bar[1].setY(bottombary);
	}
	
	public void setHigh()
	{
		// At height 1080 the panel starts at 540 and the upper bar sits at 972.
		bottombary=(int)(var.height/2f);
        panelheight=(int)(var.height/2.5f);

		panel.setY(bottombary);
		bar[0].setY(panelheight+bottombary);
		bar[1].setY(bottombary);
	}
	
	public void show()
	{
		bar[0].setVisible(true);
		bar[1].setVisible(true);
		panel.setVisible(true);
		
		if (onright)
		{
			character[0].setVisible(true);
			character[1].setVisible(false);
		}
		else
		{
			character[0].setVisible(false);
			character[1].setVisible(true);
		}
		
		tuttext.setVisible(true);

		ok.setVisible(true);

		skip.setVisible(true);
	}
	
	public boolean noText()
	{
		return (tuttext==null);
	}
	
	public void setText(final String mytext,final boolean myside)
	{
		// true puts the wizard on the right and the text at the left offset; false mirrors this.
		// With width 1920, leftpanelx 100 and false, textx = 1920 - 100 - 1192 = 628.
		onright=myside;
		float offset = var.leftpanelx;
		textwidth = 1192;
		if (onright)
			textx = (int)offset;
		else
			textx = (int) (var.width - offset - textwidth);
		
		if (tuttext == null)
			tuttext = new MultiShadowLabel(mytext, var.file.gamefontatlas, group, textwidth);
		else
			tuttext.setText(mytext, var.file.gamefontatlas, group, textwidth);

		// The first line sits just under the upper bar; panelheight is an int, so 432/15 leaves a
		// 28 px gap below one line height.
		texty = (int) (bar[0].getY() - tuttext.getLineHeight() - panelheight / 15);

		tuttext.setZIndex(150);
		// Kept hidden until show() reveals it.
		tuttext.setVisible(false);
		tuttext.setX(textx);
		tuttext.setY(texty);
		tuttext.setColor(fontcolor.r, fontcolor.g, fontcolor.b, fontcolor.a);
		tuttext.setShadeColor(fontcolor2.r, fontcolor2.g, fontcolor2.b, fontcolor2.a);

		skip.setX(textx);
		// Both buttons share a baseline a little above the panel's bottom, derived from skip's
		// height; ok is right-aligned to the end of the text block.
		skip.setY((int) (panel.getY() + skip.getHeight() * 0.4f));

		ok.setX((int) (textx + textwidth - ok.getWidth()));
		ok.setY((int) (panel.getY() + skip.getHeight() * 0.4f));

		ok.setZIndex(1000);
		skip.setZIndex(1000);
	}
	
	public void hideAll()
	{
		bar[0].setVisible(false);
		bar[1].setVisible(false);
		panel.setVisible(false);

		character[0].setVisible(false);
		character[1].setVisible(false);
		
		// tuttext is null until the first setText(), so hideAll() can run before any text has been
		// set.
		if (tuttext!=null)
			tuttext.setVisible(false);
		if (ok!=null)
			ok.setVisible(false);
		if (skip!=null)
			skip.setVisible(false);
	}
	
}
