/*
 * Wraps a picture in a pair of scene2d images: a visible background that shows the picture, and a
 * same-sized, fully transparent overlay above it that catches touch input. A press darkens and
 * shrinks the background about its centre and a release restores it. The listener only records
 * flags, and the owner polls touched() each frame to consume a completed press. When no listener
 * tap is pending, touched() falls back to a shared GameCursor, which drives the same pressed look.
 * Position, visibility and z-order are applied to both images so the overlay stays aligned with
 * the picture.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Helper class used for touching actors; can even change image later
// Also adds shrink and color change effects

public class TouchImage {
	public Image background;
	public Image touch;
	/**
	 * Set by the overlay's listener on press and on release; both stay set until touched()
	 * consumes them together as one tap.
	 */
	public boolean touchd=false;
	public boolean touchu=false;

	// Adjust these to change how it looks when touched

	public boolean docoloreffect=true;
	public boolean doscaleeffect=true;

	private float scalex;
	private float scaley;
	private float colorfx;

	private Group group;
	/**
	 * True while the pressed look is applied, so checkCursor() applies or undoes it only when the
	 * state changes.
	 */
	private boolean showingdown;
	
	private GameCursor cursor;
	
	public TouchImage(	TextureRegion actort,
						TextureRegion toucht,
						Group mgroup,
						GameCursor mcursor)
	{
		cursor=mcursor;
		group=mgroup;
		
		background=new Image(actort);
		background.setVisible(false);
		group.addActor(background);

		touch=new Image(toucht);
		touch.setVisible(false);
		touch.setWidth(background.getWidth());
		touch.setHeight(background.getHeight());
		// Zero alpha hides the overlay while it still receives input; its size comes from the
		// first picture and changeImage() does not resize it.
		touch.setColor(0,0,0,0);
		group.addActor(touch);

		SetupTouch();

		// Defaults: a press shrinks the picture to 95% and tints each colour channel to 0.8.
		setEffectScale(.95f,.95f);
		setColorEffect(.8f);

		showingdown=false;
	}
	
	public void changeImage(TextureRegion actort)
	{
		if (background != null)
			background.remove();
		// The replacement starts hidden at its default position and is added last in the group, so
		// callers must reapply position, visibility and z-order.
		background=new Image(actort);
		background.setVisible(false);
		group.addActor(background);
	}

	public void SetupTouch()
	{
    	// Returning true from touchDown makes scene2d deliver the matching touchUp to this
    	// listener; the pressed look is skipped while an earlier release is still unconsumed.
    	touch.addListener(new InputListener(){
    		@Override
    		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
    			touchd=true;
    			if (!touchu)
    				showDown();
    			return true;
    		}
    		@Override
    		public void touchUp(InputEvent event, float x, float y, int pointer, int button){
    			touchu=true;
    			if (touchd)
    				showUp();
    		}
    	});
	}

	private void showUp()
	{
		showingdown=false;
		if (docoloreffect)
			background.setColor(1, 1, 1, 1);
		
		if (doscaleeffect)
		{
			// Scaling is about the origin, so centring it keeps a 0.95 shrink around the middle
			// instead of pulling toward the lower-left corner.
			background.setOrigin(background.getWidth()/2f, background.getHeight()/2f);
			background.setScale(1,1);
		}
	}

	private void showDown()
	{
		showingdown=true;
		if (docoloreffect)
			background.setColor(colorfx, colorfx, colorfx, 1);
		
		if (doscaleeffect)
		{
			background.setOrigin(background.getWidth()/2f, background.getHeight()/2f);
			background.setScale(scalex,scaley);		
		}
	}
	
	public void setZIndex(final int zindex)
	{
		background.setZIndex(zindex);
		// Two above the background keeps the overlay on top, where it receives the touches.
		touch.setZIndex(zindex+2);
	}

	public void setVisible(final boolean seeit)
	{
		background.setVisible(seeit);
		touch.setVisible(seeit);
	}

	public void setX(final int x)
	{
		background.setX(x);
		touch.setX(x);
	}

	public void setY(final int y)
	{
		background.setY(y);
		touch.setY(y);
	}

	public int getWidth()
	{
		return (int)background.getWidth();
	}

	public int getHeight()
	{
		return (int)background.getHeight();
	}

	/**
	 * Returns true at most once per tap: a recorded press-and-release pair is cleared, running
	 * scale actions are cancelled and scale reset to 1; otherwise a visible overlay lets the
	 * cursor decide.
	 */
	public boolean touched()
	{
		boolean retval=false;
		if ((touchd) && (touchu))
		{
			touchd=false;
			touchu=false;
			background.clearActions();
			background.setScale(1,1);
			retval=true;
		}
		else if (touch.isVisible())
		{
			retval=checkCursor();
		}
		return retval;
	}

	public void setColor(final float r, final float g, final float b, final float a)
	{
		background.setColor(r, g, b, a);
	}

	public void scaleCycle(	final float sx,
							final float sy,
							final float t,
							final float sx2,
							final float sy2,
							final float t2,
							final int repeat)
	{
		// Each cycle scales to (sx, sy) over t seconds, then to (sx2, sy2) over t2; repeat 0 runs
		// the sequence without a repeat wrapper, and touched() clears these actions when it
		// consumes a tap.
		background.setOrigin(background.getWidth()/2f, background.getHeight()/2f);
		background.setOrigin(background.getWidth()/2f, background.getHeight()/2f);

		if (repeat==0)
		{
			background.addAction(Actions.sequence(	Actions.scaleTo(sx, sy, t),
													Actions.scaleTo(sx2, sy2, t2)));
	
			background.addAction(Actions.sequence(	Actions.scaleTo(sx, sy, t),
													Actions.scaleTo(sx2, sy2, t2)));
	    		
		}
		else
		{
			background.addAction(Actions.repeat(repeat,	Actions.sequence(	Actions.scaleTo(sx, sy, t),
																			Actions.scaleTo(sx2, sy2, t2))));
	
			background.addAction(Actions.repeat(repeat,	Actions.sequence(	Actions.scaleTo(sx, sy, t),
																			Actions.scaleTo(sx2, sy2, t2))));
		}
	}

	// Touch effects

	public void setEffectScale(final float sx, final float sy)
	{
		scalex=sx;
		scaley=sy;
	}

	public void setColorEffect(final float sc)
	{
		colorfx=sc;
	}

	// Helper functions

	public int getX()
	{
		return (int)background.getX();
	}

	public int getY()
	{
		return (int)background.getY();
	}
	
	/**
	 * Acts only while the cursor is pressed. Over the overlay, a release counts as a tap and
	 * clears the cursor's flags so later checks see it as idle, while a held press shows the
	 * pressed look; moving off restores it.
	 */
	private boolean checkCursor()
	{
		boolean retval=false;
		if (cursor!=null)
		{
			if (cursor.touchd)
			{
				if (cursor.isOver(touch))
				{
					if (cursor.touchu)
					{
						showUp();
						cursor.touchu=false;
						cursor.touchd=false;
						retval=true;
					}
					else if (!showingdown)
						showDown();
				}
				else if (showingdown)
				{
					if (touch.isVisible())
						showUp();
				}
			}
		}
		return retval;
	}

	public void fadeIn(float ftime)
	{
		background.addAction(Actions.fadeIn(ftime));
	}

	public void fadeOut(float ftime)
	{
		background.addAction(Actions.fadeOut(ftime));
	}
}
