/*
 * A selectable map node: a sector image under an invisible touch area, three bridges each in a
 * closed and an open variant, and a row of run lights per bridge, all placed around the touch
 * area's centre. The image and touch area sit in a private group inside the given group, while
 * bridges and lights go into the passed connector group. Presses come from a scene2d listener on
 * the touch area or from polling a GameCursor. Both dim and shrink the node while pressed, restore
 * it on release, and touched() reports each completed press once. setupLight must run before
 * setVisible, setShipLocation, setX or setY, which all read the light array.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelClass {

	private GameCursor cursor;
	private SharedFiles file;
	private Group group, cgroup;
	public boolean open, access;
	public static final int numlights=4;
	public Image[][] light = new Image[3][numlights];
	public Image[] connector = new Image[3];
	public Image[] connectoropen = new Image[3];
	/**
	 * connected decides whether a bridge is shown at all; connectedopen picks the open variant
	 * with lights over the closed one.
	 */
	public boolean[] connected = new boolean[3];
	public boolean[] connectedopen = new boolean[3];
	/**
	 * Set by the touch listener; a press counts once both are true, and both are cleared by
	 * touched() or setImage.
	 */
	public boolean touchd=false, touchu=false;
	public Image image, touch;
	private int width, height;
	/**
	 * Pressed look: the group shrinks to 90% and the image is tinted to 80% brightness.
	 */
	private float scalex, scaley, colorfx;
	private boolean showingdown;
	public int type;
	
	public LevelClass(SharedVariables mvar, SharedFiles mfile, Group mcgroup, Group mgroup, GameCursor mcursor) {

		cursor = mcursor;

		file = mfile;
		
		group = new Group();
		mgroup.addActor(group);
		
		cgroup = mcgroup;
		
		open = false;
		access = false;
		
		// Bridge 1
		connector[0] = new Image(file.menuatlas.findRegion("bridge"));
		connector[0].setVisible(false);
		// With the origin at the left middle the bridge turns around its end at the node centre;
		// bridge 1 is turned 120 degrees, bridge 2 60 degrees, and bridge 3 keeps its unrotated
		// direction.
		connector[0].setOrigin(0, connector[0].getHeight()/2);
		connector[0].setRotation(120);
		connector[0].setZIndex(5);
		cgroup.addActor(connector[0]);
		
		// Bridge 2
		connector[1] = new Image(file.menuatlas.findRegion("bridge"));
		connector[1].setVisible(false);
		connector[1].setOrigin(0, connector[1].getHeight()/2);
		connector[1].setRotation(60);
		connector[1].setZIndex(5);
		cgroup.addActor(connector[1]);
		
		// Bridge 3
		connector[2] = new Image(file.menuatlas.findRegion("bridge"));
		connector[2].setVisible(false);
		connector[2].setZIndex(5);
		cgroup.addActor(connector[2]);
		
		connected[0] = false;
		connected[1] = false;
		connected[2] = false;

		// Bridge 1 Open
		connectoropen[0] = new Image(file.menuatlas.findRegion("bridgeopen"));
		connectoropen[0].setVisible(false);
		connectoropen[0].setOrigin(0, connectoropen[0].getHeight()/2);
		connectoropen[0].setRotation(120);
		connectoropen[0].setZIndex(5);
		cgroup.addActor(connectoropen[0]);
		
		// Bridge 2 Open
		connectoropen[1] = new Image(file.menuatlas.findRegion("bridgeopen"));
		connectoropen[1].setVisible(false);
		connectoropen[1].setOrigin(0, connectoropen[1].getHeight()/2);
		connectoropen[1].setRotation(60);
		connectoropen[1].setZIndex(5);
		cgroup.addActor(connectoropen[1]);
		
		// Bridge 3 Open
		connectoropen[2] = new Image(file.menuatlas.findRegion("bridgeopen"));
		connectoropen[2].setVisible(false);
		connectoropen[2].setZIndex(5);
		cgroup.addActor(connectoropen[2]);
		
		connectedopen[0] = false;
		connectedopen[1] = false;
		connectedopen[2] = false;
		
		// Planet Image
		image = new Image(file.menuatlas.findRegion("sector9"));
		image.setVisible(false);
		image.setZIndex(100);
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		group.addActor(image);
		
		touch = new Image(file.menuatlas.findRegion("area"));
		touch.setVisible(false);
		// Fully transparent, so it catches input without being seen, and it is stacked above the
		// image.
		touch.setColor(0.0f, 0.0f, 0.0f, 0.0f);
		touch.setZIndex(200);
		group.addActor(touch);
		
		SetupTouch();
		
		// The node's size is the touch region's size; setX and setY centre every part on it.
		width = (int)touch.getWidth();
		height = (int)touch.getHeight();
		
        scalex = 0.900f;
        scaley = scalex;
        colorfx = 0.8f;
		
        showingdown = false;
        
        type = 0;
        
	}
	
	/**
	 * Twelve lights (3 bridges x 4) are rebuilt on each call, and any earlier ones are removed
	 * first so repeated calls leave no stale actors in cgroup.
	 */
	public void setupLight() {
		
		for(int vi=0;vi<3;vi++) {
			for(int nl=0; nl<numlights; nl++) {
				if(light[vi][nl]!=null) {
					light[vi][nl].remove();
				}
				light[vi][nl] = new Image(file.menuatlas.findRegion("runlight"));
				light[vi][nl].setVisible(false);
				light[vi][nl].setZIndex(500);
				light[vi][nl].setOrigin(light[vi][nl].getWidth()/2.0f,light[vi][nl].getHeight()/2.0f);
				cgroup.addActor(light[vi][nl]);
			}
		}
		
	}	
	
	public void SetupTouch() {
		touch.addListener(new InputListener() {

        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        		touchd = true;
        		if(!touchu) {
        			showDown();
        		}
        		return true;
    		}
    		
        	@Override
        	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        		// The look is restored only if the press began on this area.
        		touchu = true;
        		if(touchd) {
        			showUp();
        		}
        	}
        	
        });
	}
	
	public void showUp() {
		showingdown = false;
		image.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		group.setScale(1.0f, 1.0f);
	}
	
	public void showDown() {
		showingdown = true;
		image.setColor(colorfx, colorfx, colorfx, 1.0f);
        group.setOrigin(image.getX()+(image.getWidth()/2.0f), image.getY()+(image.getHeight()/2.0f));
		group.setScale(scalex, scaley);
	}

	public boolean touching() {
		
		if(touchd && !touchu) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * A completed listener press is consumed and reported once; a second call returns false.
	 * Otherwise, while the area is visible, the cursor is polled instead.
	 */
	public boolean touched() {
		
		boolean touched = false;
		
		if(touchd && touchu) {
			touchd = false;
			touchu = false;
			touched = true;
		}else if(touch.isVisible()){
			touched = checkCursor();
		}

		return touched;
		
	}	
	
	public void setZIndex(int zindex) {
		image.setZIndex(zindex);
		
		// The touch area is kept five above the image so it stays on top and still receives input.
		touch.setZIndex(zindex+5);
		
	}
	
	/**
	 * A connected bridge is shown open with its lights, whatever connectedopen says. The sector
	 * image is hidden but the touch area stays active.
	 */
	public void setShipLocation() {
		
		image.setVisible(false);
		
		for(int vi=0;vi<3;vi++) {
			
			if(connected[vi]) {
				
				connectoropen[vi].setVisible(true);
				
				for(int nl=0; nl<numlights; nl++) {
					light[vi][nl].setVisible(true);
				}
				connector[vi].setVisible(false);

			}else { // no bridge, so don't show it
				connector[vi].setVisible(false);
				connectoropen[vi].setVisible(false);
				for(int nl=0; nl<numlights; nl++) {
					light[vi][nl].setVisible(false);
					light[vi][nl].clearActions();
				}
			}
		}

		touch.setVisible(true);
		
	}
	
	/**
	 * A hidden or unconnected bridge has every part turned off and its light actions cleared. A
	 * shown connected bridge uses the closed sprite, or the open sprite with lights when
	 * connectedopen is set.
	 */
	public void setVisible(boolean seeit) {
		
		if(image!=null) {
			image.setVisible(seeit);
		}
		
		for(int vi=0;vi<3;vi++) {
			
			if(seeit && connected[vi]) { // connected so draw it
				
				if(!connectedopen[vi]) {
				
					connector[vi].setVisible(true);
					
					connectoropen[vi].setVisible(false);
					for(int nl=0; nl<numlights; nl++) {
						light[vi][nl].setVisible(false);
						light[vi][nl].clearActions();
					}
					
				}else {
					
					connector[vi].setVisible(false);
					
					connectoropen[vi].setVisible(true);
					for(int nl=0; nl<numlights; nl++) {
						light[vi][nl].setVisible(true);
					}
				}
			}else { // no bridge, so don't show it
				connector[vi].setVisible(false);
				connectoropen[vi].setVisible(false);
				for(int nl=0; nl<numlights; nl++) {
					light[vi][nl].setVisible(false);
					light[vi][nl].clearActions();
				}
			}
		}
		
		touch.setVisible(seeit);
		
	}
	
	// positions each part separately, centred on the touch area
	public void setX(int x) {
		// Bridges start at the centre without a width offset because they extend from their left
		// end; with width 100 and x 200 the bridges start at 250 and the image is centred on 250.
		image.setX((width/2)+x-(image.getWidth()/2.0f));

		for(int si=0;si<3;si++) {
			connector[si].setX((width/2)+x);
			connectoropen[si].setX((width/2)+x);

			for(int nl=0; nl<numlights; nl++) {
				light[si][nl].setX((width/2)+x-(light[si][nl].getWidth()/2.0f));
			}
			
		}
		
		touch.setX(x);
		
	}
	
	public void setY(int y) {
		// Same centring vertically; both bridge variants use the closed bridge's height.
		image.setY((height/2)+y-(image.getHeight()/2.0f));
		
		for(int si=0;si<3;si++) {
			connector[si].setY((height/2)+y-(connector[si].getHeight()/2.0f));
			connectoropen[si].setY((height/2)+y-(connector[si].getHeight()/2.0f));
			
			for(int nl=0; nl<numlights; nl++) {
				light[si][nl].setY((height/2)+y-(light[si][nl].getHeight()/2.0f));
			}
		}
			
		
		touch.setY(y);
		
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setRotation(float angle) {
		image.setRotation(angle);
	}

	/**
	 * Acts only while the cursor reports a press. Released over the area, it restores the look,
	 * clears the cursor's flags so no other node sees the same press, and returns true. Still held
	 * over the area, it shows the pressed look once. Moved off while pressed, it restores the
	 * look.
	 */
	private boolean checkCursor() {
		
		boolean checked = false;
		
		if(cursor!=null && cursor.touchd) {
			
			if(cursor.isOver(touch)) {
				
				if(cursor.touchu) {
					showUp();
					cursor.touchu = false;
					cursor.touchd = false;
					checked = true;
				}else if(!showingdown) {
					showDown();
				}

			}else if(showingdown && touch.isVisible()){
				showUp();
			}

		}
		
		return checked;
		
	}

	/**
	 * The new image gets the region "sector" plus the index and no explicit z index. Clearing the
	 * touch flags drops a press made on the previous image.
	 */
	public void setImage(int imindex) {
		
		if(image!=null) {
			image.remove();
		}
		
		image = new Image(file.menuatlas.findRegion("sector"+imindex));
		image.setVisible(false);
		image.setOrigin(image.getWidth()/2.0f, image.getHeight()/2.0f);
		group.addActor(image);
		
		touchd = false;
		touchu = false;
	}
	
	public int getX() {
		// Position is the touch area's corner, the same value passed to setX and setY.
		return (int)touch.getX();
	}
	
	public int getY() {
		return (int)touch.getY();
	}

}
