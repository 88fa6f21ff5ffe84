/*
 * Acts as the libGDX application entry point. The constructor builds the MasterClass and fills its
 * shared variables with the platform services, language and device id. create shows a centred
 * splash image. render then runs a three-state machine in inSplash: 0 initialises and starts
 * loading files, 1 draws the splash with a progress bar until loading passes 1, and 2 forwards any
 * pending ad request and draws the game while not paused. Each frame first matches the paused flag
 * to window focus.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Galaxy implements ApplicationListener {
	public final static String LOG = Galaxy.class.getSimpleName();

	private FPSLogger fpsLogger;

	MasterClass MainLoop;

	int deviceID;

	int inSplash;
	SpriteBatch splashbatch;
	Stage splashStage;
	Image splashactor, splashbaractor;
	Color splashbackgroundcolor = new Color(0/255f,4/255f,16/255f,1);
	Color splashbarcolor = new Color(54/255f,111/255f,189/255f,1);
	float progress;
	int SW, SH;
	float sw,sh;

	private IActivityRequestHandler myRequestHandler;
	
	long starttime,pausetime;

	public Galaxy(ActionResolver actionresolver, IActivityRequestHandler irequest, GameLang originallang, int ldevice) {
		myRequestHandler = irequest;
		
		deviceID=ldevice;

		MainLoop = new MasterClass();
		MainLoop.setUpShared(deviceID);
		MainLoop.var.paused = false;
		MainLoop.var.lang = originallang;
		MainLoop.var.gameservices = actionresolver;
	}

	@Override
	public void create() {
		fpsLogger = new FPSLogger();

		inSplash=0;
		sw=Gdx.graphics.getWidth();
		sh=Gdx.graphics.getHeight();
		SW=(int)sw; SH=(int)sh;

		splashStage=new Stage(new StretchViewport(SW,SH));
		splashbatch = new SpriteBatch();
		
		MainLoop.file.loadSplash();
		splashactor=new Image(MainLoop.file.splashregion);
		splashactor.setOrigin(0, 0);
		splashactor.setVisible(true);
		splashactor.setX((SW/2)-splashactor.getWidth()/2);
		splashactor.setY((SH/2)-splashactor.getHeight()/2);
		splashStage.addActor(splashactor);

	}

	@Override
	public void dispose() {
		if (MainLoop != null) MainLoop.CleanUp();
	}

	@Override
	public void render() {
	    checkFocus();

		switch (inSplash) {
		case 0:
			MainLoop.Init();
			
			// load the necessary files
			MainLoop.file.loadFiles();
			// There is no break here, so the first progress frame is drawn in the same render
			// call.
			inSplash++;
		case 1:
			progress = MainLoop.file.checkProgress();
			// The state advances only when progress is above 1, not equal to it. It is then
			// clamped, so for a 500 pixel wide splash the bar never passes 500; at 0.4 the bar is
			// 200 wide.
			if (progress > 1f) {
				inSplash++;
				progress = 1f;
			}
			// The bar is rebuilt every frame, so the old one is removed first to keep a single bar
			// on the stage.
			if (splashbaractor != null)
				splashbaractor.remove();
			
			splashbaractor=new Image(MainLoop.file.splashbarregion);
			
			splashbaractor.setWidth(progress*splashactor.getWidth());
			splashbaractor.setVisible(true);
			splashbaractor.setColor(splashbarcolor);
			splashbaractor.setX((SW/2)-splashactor.getWidth()/2);
			splashbaractor.setY((SH/2)-splashactor.getHeight()/2-splashbaractor.getHeight()*2);
			splashStage.addActor(splashbaractor);
			
			Gdx.gl.glClearColor(splashbackgroundcolor.r, splashbackgroundcolor.g, splashbackgroundcolor.b, splashbackgroundcolor.a);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			splashStage.act(Gdx.graphics.getDeltaTime());
			splashStage.draw();
			splashbatch.begin();
			splashbatch.end();

			// This runs only on the frame that reached state 2, after the full bar has been drawn,
			// so the splash assets are freed exactly once.
			if (inSplash == 2) {
				MainLoop.setupClasses();
				
    			// no need for the splash images or splashbatch anymore
				MainLoop.file.splashregion.dispose();
				MainLoop.file.splashbarregion.dispose();
				splashbatch.dispose();
			}
			break;

		case 2:
			
			// showmyad is a one-shot request that is cleared once it has been passed to the
			// platform handler.
			if (MainLoop.showmyad) {
			    myRequestHandler.showAds(true);
				MainLoop.showmyad=false;
			}
			
			if (!MainLoop.var.paused)
				MainLoop.Draw();
		}
	} // end render

	private void checkFocus() {
	    boolean ourfocus=MainLoop.var.gameservices.haveFocus();
	    // Losing focus goes through setPaused, which saves prefs and stops audio. Regaining focus
	    // only clears the flag and does not restart music here.
	    if (!ourfocus && !MainLoop.var.paused) setPaused();
	    if (ourfocus && MainLoop.var.paused) {
	    	MainLoop.var.paused=false;
	    }
	}
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		if (MainLoop !=null) setPaused();
	}

    /** Any methods outside of pause and onstop must call this to check if we were backgrounded already
     */
    private void setPaused()
    {
		// This guard makes the save and the audio stop run once per pause, even when both pause
		// and focus loss fire.
		if (!MainLoop.var.paused) {
			pausetime=System.currentTimeMillis();
			if (MainLoop != null) {
				MainLoop.var.savePrefs(true);
				// turn music off while not in the game
				MainLoop.file.stopAllSound();
				MainLoop.file.pauseMusic();
			}
		}
		MainLoop.var.paused=true;
    }
   
	
	@Override
	public void resume() {
		if (MainLoop != null) {
			MainLoop.var.paused=false;
		}
	}

}
