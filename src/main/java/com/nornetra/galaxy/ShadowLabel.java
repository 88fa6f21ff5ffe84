package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// A collection of images used to create pictures of words on the screen,
//  one image for every letter plus a shadow image behind it.
//  With setUpTouch() a label can also be used as a button.
//
public class ShadowLabel {
	
    /**
     * Upper bound on characters per label; every per-letter array has one slot more, which stays
     * null to end the letter loops, so setText with a longer string runs past the arrays.
     */
    public static final int maxchars = 128; //should be big enough

    private Image[] actor = new Image[maxchars+1];
    private TextureRegion[] region = new TextureRegion[maxchars+1];
    private Image[] sactor = new Image[maxchars+1];
    private float[] letterX = new float[maxchars+1];
    private float[] letterY = new float[maxchars+1];
    private float[] letterWidth = new float[maxchars+1];
    private float[] letterHeight = new float[maxchars+1];
    private String text;
    private float x, y, kerf, shadowx, shadowy;


    float alpha, red, green, blue, shadowAlpha, shadowRed, 
    	shadowBlue, shadowGreen; //colors memory for in transitions

    private Image touch;
    private boolean touchd, touchu;
    private boolean docoloreffect;
    
	/**
	 * ShadowLabel
	 * @Description: Create a picture of words on screen
	 * @param stext String containing words we want to use
	 * @param fontatlas TextureAtlas containing the font letter images
	 * @param group Group to add these actors to (i.e. a Menu Group)
	 */
	public ShadowLabel(String stext,TextureAtlas fontatlas,Group group) {
        text=stext;
        x=0;
        y=0;
        kerf=0;
        shadowx=0;
        shadowy=0;
        // Every pass over the letters stops at the first null actor, so the arrays start empty and
        // are filled from index 0 in order.
        for (int cwi=0;cwi<actor.length;cwi++) {
                letterX[cwi]=0;
                letterY[cwi]=0;
        }
        setText(text,fontatlas,group);
        docoloreffect = false;
    }

	/**
	 * setText
	 * @Description: Set/Reset text memory & Actors in draw heap, grab font letter
	 * 		 images from the font atlas and create a picture group to display
	 * @param text
	 * @param fontatlas
	 * @param group
	 */
	public void setText(String text,TextureAtlas fontatlas,Group group) {
        int mi;
        for (mi=0;mi<actor.length;mi++) {
                letterWidth[mi]=0.0f;
                letterHeight[mi]=0.0f;
                if (actor[mi]!=null)  {
                        actor[mi].remove();
                        sactor[mi].remove();
                        actor[mi]=null;
                        sactor[mi]=null;
                }
        }
        for (mi=0;mi<text.length();mi++) {
            String imagefile=(""); 
            char letter = text.charAt(mi);
            // Lower-case letters and digits use the character itself as region name; upper-case
            // letters get a "u" prefix, so 'B' looks up "uB".
            if (((letter>'`')&&(letter<'{'))||((letter>'/')&&(letter<':'))) imagefile=(""+letter);
            if ((letter>'@') && (letter<'[')) imagefile="u"+letter; 
            if (letter==' ') imagefile=("space");
            if (letter==':') imagefile=("colon");
            if (letter=='.') imagefile=("dot");
            if (letter=='-') imagefile=("dash");
            if (letter=='?') imagefile=("qmark");
            if (letter=='_') imagefile=("under");
            if (letter=='#') imagefile=("pound");
            if (letter=='!') imagefile=("excl");
            if (letter=='+') imagefile=("plus");
            if (letter=='-') imagefile=("dash");
            if (letter=='%') imagefile=("perc");
            if (letter==',') imagefile=("comma");
            if (letter=='\'')imagefile=("apos");
            if (letter=='$') imagefile=("dlr");
            if (letter=='/') imagefile=("slash");
            if (letter=='(') imagefile=("bo");
            if (letter==')') imagefile=("bc");
            if (letter=='Á') imagefile=("uaa");
            if (letter=='á') imagefile=("aa");
            if (letter=='à') imagefile=("ag");
            if (letter=='é') imagefile=("ea");
            if (letter=='è') imagefile=("eg");
            if (letter=='í') imagefile=("ia");
            if (letter=='ò') imagefile=("og");
            if (letter=='ó') imagefile=("oa");
            if (letter=='ù') imagefile=("ug");
            if (letter=='ú') imagefile=("ua");
            if (letter=='ä') imagefile=("auml");
            if (letter=='ü') imagefile=("uuml");
            if (letter=='ö') imagefile=("ouml");
            if (letter=='ñ') imagefile=("nsq");
            if (letter=='ã') imagefile=("asq");
            if (letter=='õ') imagefile=("osq");
            if (letter=='ê') imagefile=("etr");
            if (letter=='â') imagefile=("atr");
            if (letter=='ç') imagefile=("cls");
            if (letter=='Ø') imagefile=("cslzero");
            if (letter=='ø') imagefile=("slzero");
            if (letter=='å') imagefile=("adot");
            if (letter=='Æ') imagefile=("uaande");
            if (letter=='æ') imagefile=("aande");
            if (letter=='¡') imagefile=("uexcl");
            if (letter=='ß') imagefile=("ss");
            // Each letter and its shadow share one region; the shadow differs only by offset,
            // color and z order.
            region[mi]=fontatlas.findRegion(imagefile);
            actor[mi]=new Image(region[mi]);
            group.addActor(actor[mi]);
            letterWidth[mi]=actor[mi].getWidth();
            letterHeight[mi]=actor[mi].getHeight();
            sactor[mi]=new Image(region[mi]);
            group.addActor(sactor[mi]);
        }
        // Shadow offsets come from the first letter, 8% of its width and 3% of its height, e.g. a
        // 50x40 letter gives 4 and 1.2. This needs non-empty text, and runs only while shadowx is
        // still 0, so later calls keep the first offsets.
        if (shadowx==0) {
            shadowx=(actor[0].getWidth()*0.08f);
            shadowy=(actor[0].getHeight()*0.03f);
        }
        // Re-placing at the stored position lays out the new letters where the old text was.
        setX(x);
        setY(y);
    }
       
	/**
	 * setUpTouch
	 * @Description: Create touch overlay
	 * @param region
	 * @param group
	 */
	public void setUpTouch(TextureRegion region,Group group) {
        touchd=false;
        touchu=false;
        docoloreffect=true;
        if (touch!=null) touch.remove();
        touch=new Image(region);
        // The overlay covers the whole label's current size, so call this after setText and call
        // it again if the text changes.
        touch.setWidth(getWidth());
        touch.setHeight(getHeight());
        // Hidden actors get no input in scene2d, so the overlay only responds after
        // setVisible(true); its zero alpha keeps it from being seen.
        touch.setVisible(false);
        touch.setColor(0,0,0,0);
        group.addActor(touch);
        touch.addListener(new InputListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	touchd=true;
                if (!touchu) {
                    if (docoloreffect){
                        // The pressed look is the stored colors at half strength with alpha kept,
                        // e.g. red 0.8 shows as 0.4 while held.
                        for (int ci=0;actor[ci] != null;ci++) {
                                actor[ci].setColor(red/2,green/2,blue/2,alpha);
                                sactor[ci].setColor(shadowRed/2,shadowGreen/2,shadowBlue/2,shadowAlpha);
                        }
                    }
                    // Returning true claims the touch, which scene2d needs before it delivers the
                    // matching touchUp to this listener.
                    return true;
                } else return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            		// Colors return to the values stored by setColor and setShadowColor, so those
            		// must be called before touching or the letters go black.
            		touchu=true;
                    if (touchd) {
                        if (docoloreffect){
                                for (int ci=0;actor[ci] != null;ci++) {
                                    actor[ci].setColor(red,green,blue,alpha);
                                    sactor[ci].setColor(shadowRed,shadowGreen,shadowBlue,shadowAlpha);
                                }
                        }                  
                    }
            }
        });    
    }

	/**
	 * touched
	 * @Description: Whether a full touch (down and up) happened; resets the touch state
	 * @return boolean
	 */
    public boolean touched() {
    	// Both flags are cleared only here, so a finished press is reported once and polling again
    	// returns false until the next press.
    	boolean hastouch=false;
        if (touchd&&touchu) {
        	hastouch = true;
            touchd=false;
            touchu=false;
        } 
        return hastouch;
    }


	/**
	 * setOffSets
	 * @Description: Recompute shadow offsets from the first letter's size,
	 * 		the given offsets are ignored
	 * @param ox
	 * @param oy
	 */
	public void setOffSets(float ox,float oy)  {
        // The arguments are not used; offsets are always derived from the first letter.
        shadowx=(actor[0].getWidth()*0.08f);
        shadowy=(actor[0].getHeight()*0.03f);
    }
	
	public void setVisible(boolean visible) {
        for (int vi=0; actor[vi] != null;vi++) {
            actor[vi].setVisible(visible);
            sactor[vi].setVisible(visible);
        }
        if (touch!=null) touch.setVisible(visible);
    }

	/**
	 * setZIndex
	 * @Description: Set Zindex (Images drawn on Z), add multiple
	 * 		for each letter so they get drawn above the shadow
	 * @param zindex
	 */
    public void setZIndex(int zindex) {
        int zi;
        for (zi=0; actor[zi] != null;zi++) {
            sactor[zi].setZIndex(zindex);
            // Each shadow sits below its letter; the touch overlay goes above all of them so it
            // receives the touches.
            actor[zi].setZIndex(zindex+4);
        }
        if (touch!=null) touch.setZIndex(zi*5+zindex);
    }

	/**
	 * setColor
	 * @Description: Set All letters to same color
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
    public void setColor(float red,float green,float blue, float alpha) {
        this.alpha=alpha;
        this.red=red;
        this.blue=blue;
        this.green=green;
        for (int ci=0; actor[ci] != null;ci++) {
            actor[ci].setColor(red,green,blue,alpha);
        }
    }

	/**
	 * setShadowColor
	 * @Description: Sets Shadow Color of all letters to same color
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
    public void setShadowColor(float red,float green,float blue, float alpha) {
        this.shadowAlpha=alpha;
        this.shadowRed=red;
        this.shadowBlue=blue;
        this.shadowGreen=green;
        for (int ci=0; actor[ci] != null;ci++) {
            sactor[ci].setColor(red,green,blue,alpha);
        }
    }
   
    

	/**
	 * fadeOut
	 * @Description: fade out letters and shadows over time t
	 * @param t
	 */
	public void fadeOut(float t) {
        for (int fi=0; actor[fi] != null;fi++) {
            actor[fi].addAction(Actions.fadeOut(t));
            sactor[fi].addAction(Actions.fadeOut(t));
        }
    }

	/**
	 * fadeIn
	 * @Description: Start transparent in the setColor() colors and fade in over time t
	 * @param t
	 */
    public void fadeIn(float t) {
        for (int fi=0; actor[fi] != null;fi++) {
            // Alpha is forced to 0 first so the fade starts from fully transparent in the stored
            // colors.
            actor[fi].setColor(this.red,this.green,this.blue,0);
            sactor[fi].setColor(this.shadowRed,this.shadowGreen,this.shadowBlue,0);
            actor[fi].addAction(Actions.fadeIn(t));
            sactor[fi].addAction(Actions.fadeIn(t));
        }
    }

	/**
	 * getActions
	 * @Description: How many actions remaining on the first letter
	 * @return
	 */
	public int getActions() {
        // Only the first letter is checked; all letters get the same actions, so its count stands
        // for the label.
        int actionCount=actor[0].getActions().size;
        return actionCount;
    }
    
    
	/**
	 * setX
	 * @Description: Set x position for all (whole tag)
	 * @param sx
	 */
	public void setX(float sx) {
        if (touch!=null) touch.setX(sx);
        x = sx;
        float currentx = sx;
        for (int xi=0;actor[xi] != null;xi++) {
            //snap actors to pixel grid
            actor[xi].setX((float)Math.ceil(currentx));
            // The shadow is shifted right by shadowx from its letter.
            sactor[xi].setX((float)Math.ceil(shadowx+currentx));
            // With letter widths 20 and 24 and kerf 2, letters start at sx, sx+22 and sx+48.
            currentx += (letterWidth[xi]+kerf);
        }
    }
    
	/**
	 * setY
	 * @Description: Set Y pos for all (whole tag)
	 * @param sy
	 */
    public void setY(float sy) {
        if (touch!=null) touch.setY(sy);
        y = sy;
        // Computed once so every letter aligns to the same top line.
        float maxh = getHeight();
        for (int yi=0;actor[yi] != null;yi++) {
            //snap actors to pixel grid..
            actor[yi].setY((float) Math.ceil(sy+maxh-actor[yi].getHeight()));
            // The shadow sits shadowy below its letter.
            sactor[yi].setY((float) Math.ceil(sy+maxh-actor[yi].getHeight()-shadowy));
        }
    }
    
	/**
	 * getHeight
	 * @Description: Get height of the tallest letter
	 * @return
	 */
	public float getHeight() {
        float totalh=0f;
        for (int ghi=0;actor[ghi] != null;ghi++) {
                if (letterHeight[ghi]>totalh) {
                        totalh=letterHeight[ghi];
                }
        }
        return totalh;
    }
    
	/**
	 * getWidth
	 * @Description: Get how wide
	 * @return
	 */
	public float getWidth() {
        float totalw=0f;
        for (int wii=0;actor[wii] != null;wii++) {
                totalw=totalw+letterWidth[wii]+kerf;
        }
        // For widths 20 and 24 with kerf 2 the result is 46, not 48; an empty label returns 0.
        if (totalw!=0) totalw=totalw-kerf; //no kerf after the last letter
        return totalw;
    }
    
	/**
	 * clearActions
	 * @Description: Stop whatever
	 */
    public void clearActions() {
        for (int ca=0;actor[ca] != null;ca++) {
            actor[ca].clearActions();
            sactor[ca].clearActions();
        }
    }
    
	/**
	 * getText
	 * @Description: Get Text string
	 * @return
	 */
    public String getText() {
        return text;
    }
    
	/**
	 * getX
	 * @Description: get x position
	 * @return
	 */
    public float getX() {
            return x;
    }
    
	/**
	 * getY
	 * @Description: get y postion
	 * @return
	 */
    public float getY() {
            return y;
    }
    
	/**
	 * maxChars
	 * @Description: Number of chars for setText()
	 * @return
	 */
    public int maxChars() {
        return maxchars;
    }


}
