/*
 * Tracks a pointer moved by controller direction flags that callers set. Each frame, show moves x
 * and y, clamps them to the bounds from setMax and places the image from setImage, so setImage
 * must come before show. centerDown and centerUp record a press and a release, and show clears
 * both once the release is more than 100 ms old. getX, getY and isOver all use a hotspot on the
 * image's top edge, half its width in.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameCursor {

	public boolean alwayson;
	private long uptimer;
	public boolean touchd=false;
	public boolean touchu=false;
	public boolean active;
	public int x,y;
	private int imagew;
	private int imageh;
	private int maxwidth;
	private int maxheight;
	private int w,h;
	private float speed;
	public boolean left=false;
	public boolean right=false;
	public boolean up=false;
	public boolean down=false;
	private Image image;
	
	// remember to check if active
    public GameCursor(boolean forced) {
    	alwayson=forced;
    	uptimer=0;
    }
    
    public  void setSpeed(float vel) {
    	speed=vel;
    }

    /**
     * alwayson forces true whatever active holds.
     */
    public boolean isActive() {
    	return alwayson?true:active; 
    }
    
    public void setImage(TextureRegion tregion, Group group) {
		image=new Image(tregion);
		image.setVisible(false);
		image.setZIndex(5);
		group.addActor(image);
		imageh=(int) image.getHeight();
		// imagew is half the width and serves as the hotspot x offset, while w keeps the full
		// width for clamping.
		imagew=(int) (image.getWidth()/2);
		w=(int) image.getWidth(); h=(int) image.getHeight();
    }
    
	public void show() {
    	float delta=Gdx.graphics.getDeltaTime();
    	// The step is speed times the frame seconds, truncated to an int. For example, speed 300
    	// at 60 fps moves 5 pixels.
    	delta=1/delta;
    	if (left) x=x-(int) (speed/delta);
    	if (right) x=x+(int) (speed/delta);
    	if (down) y=y-(int) (speed/delta);
    	if (up) y=y+(int) (speed/delta);
    	if (x>maxwidth-w) x=maxwidth-w;
    	if (x<0) x=0;
    	if (y>maxheight-h) y=maxheight-h;
    	// y may go a whole image height below zero, so the hotspot on the top edge can reach the
    	// bottom edge.
    	if (y<-imageh) y=-imageh;
    	if (alwayson || active) {
        	image.setX(x);
        	image.setY(y);
        	image.setVisible(true); 
    	} else image.setVisible(false);
    	
    	// the extra TTL timer if user forgets to lift up
    	if (uptimer!=0) {
    		// Only a press followed by a release expires. If either flag was cleared meanwhile,
    		// the timer is simply reset.
    		if (touchd && touchu) {
    			if (System.currentTimeMillis()-uptimer>100) {uptimer=0; touchd=false; touchu=false;}
    		} else uptimer=0;
    	}
	}

	public void setMax(int maxw, int maxh) {
    	maxwidth=maxw;
    	maxheight=maxh;
	}
	
	public void setCoords(int mx, int my) {
		x=mx; y=my;
	}
	
	public void centerDown() {
		touchd=true;
		touchu=false;
		// A press marks the cursor active, so show draws it even without a connected controller.
		active=true;
	}
	
	public void centerUp() {
		touchu=true;
		uptimer=System.currentTimeMillis();
	}

	/**
	 * The comparisons are strict, so a hotspot lying exactly on an edge of the area is not over
	 * it.
	 */
	public boolean isOver(Image area) {
		if (x+imagew > area.getX() && x+imagew < area.getX()+area.getWidth() && y+imageh > area.getY() 
			&& y+imageh < area.getY()+area.getHeight()) return true;
		return false;
	}
	
	public int getX() {
		return x+imagew; // use half for the gl renderer
	}
	public int getY() {
		return y+imageh;
	}
	public int getHeight() {
		return imageh;
	}
	public int getWidth() {
		return imagew;
	}
	
}
