/*
 * Holds the game state shared across screens and wraps persistence, screen layout and input for
 * it. loadPrefs fills progress fields from libGDX Preferences. savePrefs writes them back and,
 * when asked, packs them into a SaveVars for gameservices, while checkLoadData merges a cloud
 * SaveVars into local state and saves again. Gold and gems change through clamping helpers that
 * also report to the MissionManager, and screenSetUp derives the virtual resolution and centred
 * grid. setupKeys builds the Stage whose key handlers drive the GameCursor, the touch helpers read
 * either that cursor or the real pointer, and gate unlocks are stored as per-sector boolean keys
 * written in pairs.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SharedVariables {

    public float width;		// width of display
    public float height;		// height of display
    public int screensize;     // screen size used (as the lowest axis)
    public int screensizex;    // screen size used in X
    public int screensizey;    // screen size used in Y
    public static final int gamebattle = 2;
    public static final int mainmenu = 0;
    /**
     * Current mode. handleBackButton compares it with mainmenu, and addGold and addGems compare it
     * with showlevels, where mission tracking is suppressed.
     */
    public int gamemode;
    public boolean leaving = false;
    public static final int numenemies = 5;
    public PlayerClass human;
    public PlayerClass enemy[] = new PlayerClass[numenemies];
    public Color shadecolor;
    public int[] healthx = new int[2];
    public int[] healthy = new int[2];
    public int[] shieldx = new int[2];
    public int[] shieldy = new int[2];
    public int[] shroomx = new int[2];
    public int[] shroomy = new int[2];
    public int[] spellx = new int[2];
    public int[] spelly = new int[2];
    public int[] goldx = new int[2];
    public int[] goldy = new int[2];
    public int[] racex = new int[2];
    public int[] racey = new int[2];
    public int[] topcolorx = new int[2];
    public int[] topcolory = new int[2];
    public int[] bottomcolorx = new int[2];
    public int[] bottomcolory = new int[2];
    public static final int health = 1;
    public static final int attack = 2;
    public static final int spell = 5;
    public static final int gold = 3;
    public static final int shield = 6;
    public static final int shop = 6;
    public static final int gamecolors = 7;
    public static final int gamerace = 8;
    public static final int inventory = 9;
    public static final int mines = 7;
    public static final int mining = 8;
    public static final int shrooms = 4;
    public static final int minmatches = 3;
    public static final float popuptime = 0.8f;   // time for message popup
    public static final float popupscaleinitial = 0.55f;    // initial size for popups
    public static final int enemy1class = 0;
    public static final int enemy2class = 1;
    public static final int enemy3class = 2;
    public static final int enemy4class = 3;
    public static final int enemy5class = 4;
    public static final int buyitems = 4;
    public static final int puzzlepoints = 700;
    public static final int timeout = 10;
    public static final int starpoints = 50;
    public static final int returntosector = 20000;
    public static final int menuitemnum = 4;
    public static final int maxupgrade = 100;
    public static final float maxrotation = 9.0f;
    public static final float coinyoffset = 0.01f;
    public static final float coinyoffset2 = 0.15f;
    public static final int sectormaxx = 9999;
    public static final int sectormaxy = 9999;
    public int healthlevel;
    public int shieldlevel;
    public int goldlevel;
    public int shroomlevel;
    public int sectorx = 0;
    public int sectory = 0;
    public int shipx = 1;              // ship position x in universe
    public int shipy = 1;              // ship position y in universe
    public int oldshipx = 0;          // last ship position x in universe
    public int oldshipy = 0;          // last ship position y in universe
    public int sourcemode;         // source mode when getting items
    public int destinationmode;    // destination mode when getting items
    public boolean colortutorial;
    public boolean battletutorial;
    public boolean racetutorial;
    public boolean sectortutorial;
    public int sectortutorialstep;
    public static final int showlevels = 5;
    public boolean backbutton;
    public int minelevel;
    public int mininglevel;
    public static final int continuecost = 500;
    public static final float rightsound = 1.0f;
    public static final float leftsound = -1.0f;
    public boolean toggledmusic = false;
    public static final int numgems = 4;
    /**
     * One counter per gem kind, indexed 0 to numgems-1. addGems and removeGems keep it within
     * 0..maxgems, and it is stored under the keys gems0 to gems3.
     */
    public int[] gems = new int[numgems];
    public static final int maxgems = 9999;
    public int totalgold;

    public static final int maxminelevel = 50;
    public static final int maxmininglevel = 10;

    public Group cursorlayer;
    public boolean paused = false;
    public boolean screenresize;
    private boolean alwaysresize = true;
    /**
     * With alwaysresize true, screenSetUp pins the shorter virtual axis to this value regardless
     * of the device resolution.
     */
    private int resizevalue = 1200;

    public boolean enablesound;
    public boolean enablemusic;

    public static final int transitionin = 3;	// transition value for in
    public static final int transitionout = 4;    // transition value for out

    public static final int maxgold = 9999999;

    public int destx;
    public int desty;

    public boolean googlepopup = false;

    public Preferences prefs;

    public Image menubackground;

    public boolean backgroundeffect;

    public Random fixedrandom = new Random();

    /**
     * Five price entries filled in the constructor. checkPurchases credits slots 0 to 3 by index
     * and queries slot 4 separately.
     */
    public BuyItem[] buy = new BuyItem[5];

    public SharedFiles file;

    public GameLang lang;

    public GameBuild build;

    public OrthographicCamera camera;

    public SpriteBatch spritebatch;

    public int cellsize;

    public int gridsizex;
    public int gridsizey;

    public Stage gamestage;

    public int gridx;
    public int gridy;

    public int leftpanelx;

    public Color goldfontcolor;
    public Color goldshadowcolor;

    public Color pausefontcolor;
    public Color pauseshadowcolor;

    private String prefName;

    public GameCursor cursor;

    public int overscanx;

    public long score;

    public boolean showads;

    public int completedmissions;

    public MissionManager missions;

    public boolean justpurchased;

    public SectorClass sector;

    public boolean ouyapaid;

    public int ouyatimer;

    public boolean ouyaleft;

    public ActionResolver gameservices;

    /**
     * Rebuilt from scratch by sendToCloud on every cloud save.
     */
    private SaveVars savedata;

    public boolean forcesignin = true;

    public boolean tutorialsave;

    public static final int maxgridx = 6;
    public static final int maxgridy = 6;

    public static final int maxblocks = 5;

    public GameLevels mygamelevels;

    public Random truerandom = new Random();

    public GameController gamepad;

    public SharedVariables(int mdevice)
    {
        // Seed 0 gives fixedrandom the same sequence on every run, while truerandom, seeded from
        // the clock, differs per launch.
        fixedrandom = new Random(0);
        truerandom = new Random(System.currentTimeMillis());
        // build has to exist first because the cursor and prefName below both read from it.
        build = new GameBuild(mdevice);
        cursor = new GameCursor(build.forcecursor);
        prefName = build.preferencesname;
        // Only the first pack's price label depends on the device id; the gold amounts are the
        // same for every build.
        if(build.mydevice==6)
        {
            buy[0] = new BuyItem("$1.99", "5 000", 5000, "galactichero099");
        }
        else
        {
            buy[0] = new BuyItem("$0.99", "5 000", 5000, "galactichero099");
        }
        buy[1] = new BuyItem("$4.99", "50 000", 50000, "galactichero499");
        buy[2] = new BuyItem("$24.99", "500 000", 500000, "galactichero2499");
        buy[3] = new BuyItem("$49.99", "1 500 000", 1500000, "galactichero4999");
        justpurchased = false;

        buy[4] = new BuyItem("$49.99", "1 500 000", 1500000, "galactichero");
        // Created last and handed this instance, after the fields it may read have been set up.
        missions = new MissionManager(this);
    }

    // ----------------------------------------
    //              savePrefs
    // ----------------------------------------
    // Save game preferences
    public void savePrefs(boolean cloudsave)
    {
        // Does nothing until loadPrefs has opened prefs, so a save before the first load is
        // skipped without error.
        if(prefs!=null) {
            prefs.putBoolean("enablesound", enablesound);
            prefs.putBoolean("enablemusic", enablemusic);
            prefs.putInteger("totalgold", totalgold);
            prefs.putInteger("healthlevel", healthlevel);
            prefs.putInteger("shieldlevel", shieldlevel);
            prefs.putInteger("goldlevel", goldlevel);
            prefs.putInteger("shroomlevel", shroomlevel);
            prefs.putInteger("minelevel", minelevel);
            prefs.putInteger("mininglevel", mininglevel);
            prefs.putLong("score",score);
            prefs.putInteger("completedmissions",completedmissions);

            // The tutorial step is only written when tutorialsave is set, and it is first rounded
            // down to the start of its stage so a reload resumes at a stage boundary: step 6 is
            // saved as 4, step 2 as 0.
            if(tutorialsave)
            {
                if(sectortutorialstep<4)
                {
                    sectortutorialstep = 0;
                }
                if(sectortutorialstep<8 && sectortutorialstep>3)
                {
                    sectortutorialstep = 4;
                }
                if(sectortutorialstep<12 && sectortutorialstep>8)
                {
                    sectortutorialstep = 8;
                }
                // Past the last stage the step is capped at 12, and the fog, gates, toll, back
                // button and missions are cleared. mygamelevels must be set for this path.
                if(sectortutorialstep>12)
                {
                    sectortutorialstep = 12;
                    mygamelevels.fog.setVisible(false);
                    mygamelevels.gate.hideAll();
                    mygamelevels.paytoll = false;
                    backbutton = false;
                    missions.hideAll();
                }
                prefs.putInteger("sectortutorialstep",sectortutorialstep);
            }
            prefs.putBoolean("battletutorial", battletutorial);
            prefs.putBoolean("colortutorial", colortutorial);
            prefs.putBoolean("racetutorial", racetutorial);
            prefs.putBoolean("sectortutorial", sectortutorial);
            // Missions are persisted only once the sector tutorial is over, matching loadPrefs,
            // which only loads them in that case.
            if(!sectortutorial)
            {
                missions.saveMissions();
            }
            for(int gi = 0; gi < numgems; gi++)
            {
                prefs.putInteger("gems"+gi, gems[gi]);
            }
            prefs.putInteger("sectorx", sectorx);
            prefs.putInteger("sectory", sectory);
            prefs.putInteger("shipx", shipx);
            prefs.putInteger("shipy", shipy);
            prefs.putBoolean("showads", showads);
            prefs.putBoolean("ouyapaid", ouyapaid);
            prefs.putInteger("ouyatimer", ouyatimer);
            // Always stored as false, so only a run that has never saved sees the default true in
            // loadPrefs.
            prefs.putBoolean("forcesignin", false);

            // The local store is committed first. The cloud copy is then built from the same
            // fields, and sendToCloud also reads gate keys back from prefs.
            prefs.flush();
            if(cloudsave)
            {
                sendToCloud();
            }
        }
    }

    /**
     * Copies progress into a new SaveVars and hands it to gameservices, so sector, missions and
     * gameservices must all be set. Gates are reduced to four flags, one per edge of the current
     * sector.
     */
    private void sendToCloud()
    {
        savedata = new SaveVars();
        savedata.totalgold = totalgold;
        savedata.score = score;
        savedata.completedmissions = completedmissions;
        savedata.shipx = shipx;
        savedata.shipy = shipy;
        savedata.sectorx = sectorx;
        savedata.sectory = sectory;
        // A gate counts as open when its grid cell has type 9 and its per-sector key is stored
        // true. For the top edge, column 1 is tried before column 2; in sector (2,5) the keys are
        // gate-2-5-0-1, then gate-2-5-0-2.
        String gateString = "gate-"+sectorx+"-"+sectory+"-0"+"-1";
        if(sector.level[0][1].type == 9 && prefs.getBoolean(gateString,false))
        {
            savedata.gateup = true;
        }
        else
        {
            gateString = "gate-"+sectorx+"-"+sectory+"-0"+"-2";
            if(sector.level[0][2].type == 9 && prefs.getBoolean(gateString,false))
            {
                savedata.gateup = true;
            }
            else
            {
                savedata.gateup = false;
            }

        }
        // The bottom edge is checked the same way in row 2, column 1 first, then column 2.
        gateString = "gate-"+sectorx+"-"+sectory+"-2"+"-1";
        if(sector.level[2][1].type == 9 && prefs.getBoolean(gateString,false))
        {
            savedata.gatedown = true;
        }
        else
        {
            gateString = "gate-"+sectorx+"-"+sectory+"-2"+"-2";
            if(sector.level[2][2].type == 9 && prefs.getBoolean(gateString,false))
            {
                savedata.gatedown = true;
            }
            else
            {
                savedata.gatedown = false;
            }
        }
        // Left and right gates each have a single fixed cell: row 1 at column 0 and row 1 at
        // column 4.
        gateString = "gate-"+sectorx+"-"+sectory+"-1"+"-0";
        if(sector.level[1][0].type == 9 && prefs.getBoolean(gateString,false))
        {
            savedata.gateleft = true;
        }
        else
        {
            savedata.gateleft = false;
        }
        gateString = "gate-"+sectorx+"-"+sectory+"-1"+"-4";
        if(sector.level[1][4].type == 9 && prefs.getBoolean(gateString,false))
        {
            savedata.gateright = true;
        }
        else
        {
            savedata.gateright = false;
        }
        savedata.healthlevel = healthlevel;
        savedata.shieldlevel = shieldlevel;
        savedata.goldlevel = goldlevel;
        savedata.shroomlevel = shroomlevel;
        savedata.minelevel = minelevel;
        savedata.mininglevel = mininglevel;
        savedata.showads = showads;
        savedata.battletutorial = battletutorial;
        savedata.colortutorial = colortutorial;
        savedata.racetutorial = racetutorial;
        savedata.sectortutorial = sectortutorial;
        savedata.sectortutorialstep = sectortutorialstep;
        savedata.ouyapaid = ouyapaid;
        savedata.ouyatimer = ouyatimer;

        // Only the first two mission slots are copied, field by field.
        for(int mi = 0;mi<2;mi++)
        {
            savedata.mission[mi].type = missions.mission[mi].type;
            savedata.mission[mi].target = missions.mission[mi].target;
            savedata.mission[mi].count = missions.mission[mi].count;
            savedata.mission[mi].target2 = missions.mission[mi].target2;
        }
        for (int mi = 0; mi < numgems; mi++) {
            savedata.gems[mi] = gems[mi];
        }
        gameservices.saveGame(savedata);

    }

    public void loadPrefs()
    {
        // prefs is opened lazily under the build's preference name. Until this runs, savePrefs
        // skips its work and the gate helpers have no store to use.
        if(prefs==null)
        {
            prefs = Gdx.app.getPreferences(prefName);
        }
        // The defaults describe a fresh install: sound and music on, and every tutorial still
        // pending from step 0.
        enablesound = prefs.getBoolean("enablesound",true);
        enablemusic = prefs.getBoolean("enablemusic",true);
        battletutorial = prefs.getBoolean("battletutorial",true);
        colortutorial = prefs.getBoolean("colortutorial",true);
        racetutorial = prefs.getBoolean("racetutorial",true);
        sectortutorial = prefs.getBoolean("sectortutorial",true);
        sectortutorialstep = prefs.getInteger("sectortutorialstep",0);

        // Taken from the loaded battletutorial flag, so it is true until the battle tutorial has
        // been recorded as finished.
        firsttimenoads = battletutorial;
        // A new player starts with build.startercoins rather than 0.
        totalgold = prefs.getInteger("totalgold",build.startercoins);
        healthlevel = prefs.getInteger("healthlevel",0);
        shieldlevel = prefs.getInteger("shieldlevel",0);
        goldlevel = prefs.getInteger("goldlevel",0);
        shroomlevel = prefs.getInteger("shroomlevel",0);
        minelevel = prefs.getInteger("minelevel",0);
        mininglevel = prefs.getInteger("mininglevel",0);
        score = prefs.getLong("score",0);
        completedmissions = prefs.getInteger("completedmissions",0);
        for(int gi = 0; gi < numgems; gi++)
        {
            gems[gi] = prefs.getInteger("gems"+gi,0);
        }
        // sectortutorial must already be read above. Missions exist in storage only after the
        // sector tutorial, so they are loaded only then.
        if(!sectortutorial)
        {
            missions.loadMissions();
        }
        sectorx = prefs.getInteger("sectorx",0);
        sectory = prefs.getInteger("sectory",0);
        shipx = prefs.getInteger("shipx",0);
        // A first run places the ship at (0,1) in sector (0,0), overriding the field initialisers.
        shipy = prefs.getInteger("shipy",1);
        ouyapaid = prefs.getBoolean("ouyapaid",false);
        // When nothing is stored, ouyatimer defaults to 1200 and showads to the build's ads
        // setting.
        ouyatimer = prefs.getInteger("ouyatimer",1200);
        showads = prefs.getBoolean("showads",build.ads);
        forcesignin = prefs.getBoolean("forcesignin",true);
    }

    // ----------------------------------------
    //              screenSetUp()
    // ----------------------------------------
    // Set up the playable screen
    public void screenSetUp() {
        /**
         * Work out the values for the screen, as well as
         * calculating which values will be the playable
         * area depending on the screen resolution. The
         * value of screensize will be the minimum size
         * of width x height.
         */
        int locmult = 1;
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        // The size ladder reads the shorter axis: the width in portrait, the height in landscape.
        if(h>w)	// is it in Portrait ??
        {
            // Each test overrides the one before, so the last threshold passed wins: a width of
            // 1080 passes 924 but not 1084 and yields 1024.
            screensize = 240 * locmult;
            if(w>288)
                screensize = 320 * locmult;
            if(w>440)
                screensize = 480 * locmult;
            if(w>550)
                screensize = 600 * locmult;
            if(w>660)
                screensize = 720 * locmult;
            if(w>740)
                screensize = 800 * locmult;
            if(w>924)
                screensize = 1024 * locmult;
            if(w>1084)
                screensize = 1200 * locmult;

            // alwaysresize is true, so this branch is taken and the ladder's result is replaced by
            // resizevalue. The height keeps the device aspect ratio: a 1080x1920 portrait screen
            // gives width 1200 and height (int)(1920*1200/1080) = 2133.
            if(w>resizevalue*1.25f || alwaysresize)	// will we need to resize?
            {
                screenresize = true;
                screensize = resizevalue;
                // work out aspect ratio change using 'screensize' as base
                height = (int) (Gdx.graphics.getHeight() * ((float)screensize/Gdx.graphics.getWidth()));
                width = screensize;
            }
            else
            {
                screenresize = false;
                width = Gdx.graphics.getWidth();
                height = Gdx.graphics.getHeight();
            }
        }
        else	// must be Landscape
        {
            // Landscape mirrors the portrait case with the axes swapped.
            screensize = 240 * locmult;
            if(h>288)
                screensize = 320 * locmult;
            if(h>440)
                screensize = 480 * locmult;
            if(h>550)
                screensize = 600 * locmult;
            if(h>660)
                screensize = 720 * locmult;
            if(h>740)
                screensize = 800 * locmult;
            if(h>924)
                screensize = 1024 * locmult;
            if(h>1084)
                screensize = 1200 * locmult;

            // A 1920x1080 landscape screen becomes height 1200 and width (int)(1920*1200/1080) =
            // 2133.
            if(h>resizevalue*1.25f || alwaysresize)	// will we need to resize?
            {
                screenresize = true;
                screensize = resizevalue;
                // work out aspect ratio change using 'screensize' as base
                width = (int) (Gdx.graphics.getWidth() * ((float)screensize/Gdx.graphics.getHeight()));
                height = screensize;
            }
            else
            {
                screenresize = false;
                width = Gdx.graphics.getWidth();
                height = Gdx.graphics.getHeight();
            }
        }
        // The cell is an eighth of screensize, bumped to the next even number when odd: 600/8 = 75
        // becomes 76, while 1200/8 stays 150.
        cellsize = screensize/8;
        if(cellsize%2!=0)
        {
            cellsize += 1;
        }

        // The play grid is 6 by 6 cells and is centred on the virtual screen. At 1200x2133 the
        // 900-pixel grid sits at gridx 150 and gridy (2133-900)/2, truncated to 616.
        gridsizex = cellsize*6;
        gridsizey = cellsize*6;
        gridx = (int) ((width-gridsizex)/2);
        gridy = (int) ((height-gridsizey)/2);

        goldfontcolor = new Color(1.0f, 0.6117647f, 0.011764706f, 1.0f);
        goldshadowcolor = new Color(0.0f, 0.0f, 0.0f, 1.0f);
        shadecolor = new Color(0.015686275f, 0.03137255f, 0.05490196f, 0.8f);

        pausefontcolor = new Color(1.0f, 0.6117647f, 0.011764706f, 1.0f);
        pauseshadowcolor = new Color(0.0f, 0.0f, 0.0f, 1.0f);

        // The cursor is bounded to the virtual screen and starts at about 79% of the width and a
        // third of the height, for example (945, 711) at 1200x2133.
        cursor.setMax((int)width, (int)height);
        cursor.setCoords((int)(width/4*3.15f), (int)(height/3));
        // With overscan, the horizontal inset is 3.5% of the virtual width, which is 42 pixels at
        // width 1200.
        if(build.overscan)
        {
            overscanx = (int) (width*0.035f);
        }
        else
        {
            overscanx=0;
        }
    }

    // ----------------------------------------
    //              setupCommon
    // ----------------------------------------
    // Create the menu background, enlarged so rotation leaves no gaps
    void setupCommon()
    {
        // The background is enlarged so that rotating it by up to 10 degrees about its centre
        // leaves no gap. The chord 2r sin(5 deg), with r = height/2, is about 0.087 times the
        // height; half of that relative to the height gives a factor of about 1.044.
        float rotation = 10;
        float tradius = height / 2.0f;
        float triangle = (float) (tradius*2*Math.sin(Math.toRadians(rotation) / 2));
        float scaleby = 2.0f;
        float scaleamount = (triangle/scaleby)/height;
        scaleamount = 1 + scaleamount;

        // file and gamestage must be set before this runs, the stage for example by setupKeys. The
        // image starts hidden.
        menubackground = new Image(file.mainbackgroundt);
        menubackground.setVisible(false);
        menubackground.setZIndex(0);
        // The texture is sized in a 640 to 1024 proportion. The longer screen side is fitted, and
        // the other dimension is 1.6 times the shorter side, so a landscape height of 1200 gives
        // an image 1920 high before the 1.044 factor.
        if(width>height)
        {
            menubackground.setWidth(width*scaleamount);
            menubackground.setHeight(((height/640.0f)*1024.0f)*scaleamount);
        }
        else
        {
            menubackground.setWidth((width/640.0f)*1024.0f*scaleamount);
            menubackground.setHeight(height*scaleamount);
        }

        gamestage.addActor(menubackground);
    }


    public void addGold(int mgold)
    {
        // Clamps at maxgold (9,999,999). Missions are told the amount added, not the clamped
        // change, and nothing is reported while gamemode is showlevels.
        totalgold += mgold;
        if(totalgold>maxgold)
        {
            totalgold = maxgold;
        }
        if(gamemode!=showlevels)
        {
            missions.processGold(mgold);
        }
    }

    public void addGems(int mgems, int gemid)
    {
        // gemid must be in 0..numgems-1. The count is capped at maxgems, and outside showlevels
        // mode the mission manager sees the full amount added.
        gems[gemid]+=mgems;
        if(gems[gemid]>maxgems)
        {
            gems[gemid] = maxgems;
        }
        if(gamemode!=showlevels)
        {
            missions.processGems(mgems,gemid);
        }
    }

    public void removeGems(int mgems, int gemid)
    {
        // Floors at 0 and, unlike addGems, does not notify missions.
        gems[gemid]-=mgems;
        if(gems[gemid]<0)
        {
            gems[gemid] = 0;
        }
    }


    public int healthBonus(int bl)
    {
        float tval;
        int hval;

        // Ten bonus points per upgrade level: level 7 gives 70.
        tval = (bl*10);
        hval = (int) tval;
        return hval;
    }

    public int shieldBonus(int bl)
    {
        float tval;
        int hval;

        // Same ten-per-level rule as healthBonus.
        tval = (bl*10);
        hval = (int) tval;
        return hval;
    }

    public int shroomBonus(int bl)
    {
        float tval;
        int hval;

        // Same ten-per-level rule as healthBonus.
        tval = (bl*10);
        hval = (int) tval;
        return hval;
    }

    public int mineBonus(int bl)
    {
        float tval;
        int hval;

        // Mine upgrades give five per level, half the rate of health: level 10 gives 50.
        tval = (bl*5);
        hval = (int) tval;
        return hval;
    }

    public int miningBonus(int bl)
    {
        float tval;
        int hval;

        // Same five-per-level rule as mineBonus.
        tval = (bl*5);
        hval = (int) tval;
        return hval;
    }

    public int goldBonus(int bl)
    {
        float tval;
        int hval;

        // Same ten-per-level rule as healthBonus.
        tval = (bl*10);
        hval = (int) tval;
        return hval;
    }


    public void spendGold(int amount)
    {
        // The amount is not checked against the balance; spending more than totalgold leaves 0, so
        // spending 300 from 200 gives 0.
        totalgold -= amount;
        if(totalgold<0)
        {
            totalgold = 0;
        }
    }

    public boolean firsttimenoads;

    public void checkPurchases()
    {
        boolean gotone = false;
        // Queries product slots 0 to 3. Each slot reported as purchased credits its pack's gold
        // and turns ads off.
        for(int bi = 0 ; bi < 4 ; bi++)
        {
            if(gameservices.hasPurchased(bi))
            {
                totalgold += buy[bi].gold;
                showads = false;
                gotone = true;
            }
        }
        // Only when build.mydevice is 3 is slot 4 queried. It sets ouyapaid and saves to the cloud
        // straight away, and once ouyapaid is true it is no longer queried.
        if(build.mydevice==3)
        {
            if(!ouyapaid)
            {
                if(gameservices.hasPurchased(4))
                {
                    ouyapaid = true;
                    savePrefs(true);
                }
            }
        }
        // Any gold pack marks justpurchased and triggers both a local and a cloud save.
        if(gotone)
        {
            justpurchased = true;
            savePrefs(true);
        }
    }

    // ----------------------------------------
    //              setupKeys
    // ----------------------------------------
    // Create the stage and route key events to the cursor
    public void setupKeys()
    {
        // Replaces gamestage with a Stage whose key handlers turn arrow, centre and enter keys
        // into GameCursor state. setupCommon and the touch helpers read gamestage, so they depend
        // on it.
        gamestage = new com.badlogic.gdx.scenes.scene2d.Stage()
        {
            @Override public boolean keyUp(int keyCode)	// respond to key event
            {
                // Releasing a direction clears its flag, and centre and enter both finish a cursor
                // press.
                switch (keyCode) {
                    case Keys.UP:
                        cursor.up = false;
                        break;
                    case Keys.DOWN:
                        cursor.down = false;
                        break;
                    case Keys.LEFT:
                        cursor.left = false;
                        break;
                    case Keys.RIGHT:
                        cursor.right = false;
                        break;
                    case Keys.CENTER:
                        cursor.centerUp();
                        break;
                    case Keys.ENTER:
                        cursor.centerUp();
                        break;
                }

                return false;	// will get seen by others
            }

            @Override public boolean keyDown (int keyCode) {
                // Back and escape are handled before the switch, whatever the cursor state.
                if ((keyCode == Keys.BACK) || (keyCode == Keys.ESCAPE))	// back button
                {
                    handleBackButton();
                }
                switch (keyCode) {
                    case Keys.UP:
                        // Any arrow press makes the cursor active, which switches getTouchX and
                        // getTouchY from the pointer to the cursor.
                        cursor.active = true;
                        cursor.up = true;
                        break;
                    case Keys.DOWN:
                        cursor.active = true;
                        cursor.down = true;
                        break;
                    case Keys.LEFT:
                        cursor.active = true;
                        cursor.left = true;
                        break;
                    case Keys.RIGHT:
                        cursor.active = true;
                        cursor.right = true;
                        break;
                    case Keys.CENTER:
                        cursor.centerDown();
                        break;
                    case Keys.ENTER:
                        cursor.centerDown();
                        break;
                }
                // Passing the key to the superclass still delivers it to focused actors.
                return super.keyDown(keyCode);
            }
        };
    }

    public boolean isTouched()
    {
        // A held cursor press counts as a touch, just like a finger on the screen.
        if(Gdx.input.isTouched() || cursor.touchd)
        {
            return true;
        }
        return false;
    }


    public int getTouchX()
    {
        // Cursor coordinates are already in virtual units. The pointer position is converted
        // through the stage, which also turns the downward screen Y into the stage's upward Y.
        int x = 0;
        if(cursor.active)
        {
            x = cursor.getX();
        }
        else
        {
            Vector2 coords = gamestage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
            x = (int) coords.x;
        }
        return x;
    }

    public int getTouchY()
    {
        // Uses the same source choice as getTouchX.
        int y = 0;
        if(cursor.active)
        {
            y = cursor.getY();
        }
        else
        {
            Vector2 coords = gamestage.screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
            y = (int) coords.y;
        }
        return y;
    }

    public boolean justTouched()
    {
        boolean btemp = false;
        if(Gdx.input.justTouched())
        {
            btemp = true;
        }
        else
        {
            // A cursor click counts once it has gone both down and up. Clearing both flags
            // consumes it, so the next call returns false until a new press completes.
            if(cursor.touchd && cursor.touchu)
            {
                btemp = true;
                cursor.touchd = false;
                cursor.touchu = false;
            }

        }
        return btemp;
    }

    public void handleBackButton()
    {
        // On the main menu with googlepopup false, the devices listed here only raise backbutton
        // for the menu to handle, while other devices quit the app. In every other mode the flag
        // is raised for the current screen.
        if(gamemode == mainmenu && !googlepopup)
        {
            if(build.mydevice == GameBuild.fireTV || build.mydevice == GameBuild.OUYAdevice || build.mydevice == GameBuild.PC)
            {
                backbutton = true;
            }
            else
            {
                Gdx.app.exit();
            }
        }
        else
        {
            backbutton = true;
        }

    }

    public void checkLoadData()
    {
        // Merges a cloud save into the current state. A null result leaves everything unchanged
        // and saves nothing.
        SaveVars other = gameservices.loadGamedata();
        if(other != null)
        {
            // big ones always get the highest.
            if(other.totalgold > totalgold)
            {
                totalgold = other.totalgold;
            }
            if(other.score > score)
            {
                score = other.score;
            }
            if(other.completedmissions > completedmissions)
            {
                completedmissions = other.completedmissions;
            }
            // check gems
            for (int mi = 0; mi < numgems; mi++) {
                if(other.gems[mi] > gems[mi])
                {
                    gems[mi] = other.gems[mi];
                }
            }

            // check levels
            if(other.healthlevel > healthlevel)
            {
                healthlevel = other.healthlevel;
            }
            if(other.shieldlevel > shieldlevel)
            {
                shieldlevel = other.shieldlevel;
            }
            if(other.goldlevel > goldlevel)
            {
                goldlevel = other.goldlevel;
            }
            if(other.shroomlevel > shroomlevel)
            {
                shroomlevel = other.shroomlevel;
            }
            if(other.minelevel > minelevel)
            {
                minelevel = other.minelevel;
            }
            if(other.mininglevel > mininglevel)
            {
                mininglevel = other.mininglevel;
            }

            // check ads and tutorials
            if(!other.showads)
            {
                showads = false;
            }
            if(!other.battletutorial)
            {
                battletutorial = false;
            }
            if(!other.colortutorial)
            {
                colortutorial = false;
            }
            if(!other.racetutorial)
            {
                racetutorial = false;
            }
            // If the cloud save finished the sector tutorial, the local position is kept, and
            // gates are merged only when both saves are in the same sector. Otherwise the cloud's
            // tutorial step, sector and ship position are adopted outright.
            if(!other.sectortutorial)
            {
                sectortutorial = false;

                if(other.sectorx==sectorx && other.sectory==sectory)
                {
                    // only check gates because it's the same sector

                    cloudGates(other);
                }
            }
            else
            {
                sectortutorialstep = other.sectortutorialstep;

                sectorx = other.sectorx;
                sectory = other.sectory;
                shipx = other.shipx;
                shipy = other.shipy;
                cloudGates(other);

            }
            // check if sector is higher
            if(other.sectorx>getLevel() || other.sectory>getLevel())
            {
                sectorx = other.sectorx;
                sectory = other.sectory;
                shipx = other.shipx;
                shipy = other.shipy;

                cloudGates(other);
                sector.loadSector();

            }
            if(other.ouyapaid)
            {
                ouyapaid = true;
            }
            // ouyatimer keeps the smaller of the two values.
            if(other.ouyatimer<ouyatimer)
            {
                ouyatimer = other.ouyatimer;
            }
            // Cloud missions only fill slots that are empty locally, so an active local mission is
            // kept.
            for (int mi = 0; mi < 2; mi++)
            {
                if(missions.mission[mi].type==MissionClass.none && other.mission[mi].type!=MissionClass.none)
                {
                    missions.mission[mi].forceMission(other.mission[mi].type, other.mission[mi].target, other.mission[mi].count, other.mission[mi].target2);
                }
            }
            // Saved locally only, so the merge is not pushed straight back to the cloud.
            savePrefs(false);
        }
    }

    public void cloudGates(SaveVars other)
    {
        // The top gate's column depends on the parity of the sector row: column 1 in even rows,
        // column 2 in odd ones. The bottom gate uses the opposite column, so each gate matches its
        // partner in the next row; sectory 4 unlocks (0,1) and (2,2).
        if(other.gateup)
        {
            if(sectory%2==0)
            {
                setGateUnlocked(0, 1);
            }
            else
            {
                setGateUnlocked(0, 2);
            }
        }
        if(other.gatedown)
        {
            if(sectory%2==0)
            {
                setGateUnlocked(2, 2);
            }
            else
            {
                setGateUnlocked(2, 1);
            }
        }

        // Side gates sit at the fixed cells (1,0) and (1,4). Each setGateUnlocked call also writes
        // the neighbour's key and flushes.
        if(other.gateleft)
        {
            setGateUnlocked(1, 0);
        }
        if(other.gateright)
        {
            setGateUnlocked(1, 4);
        }

    }


    public void menuBackGroundEffect()
    {
        float angle = 2;
        float delay = 1.5f;
        float basescale = 1;
        float maxscale = 1.1f;
        float fxtime = 3;
        float fxtime2 = 6;

        // Starts zoomed to 2.25 and tilted 9 degrees, centred on the screen, so the first action
        // eases it into place.
        menubackground.setScale(2.25f);
        menubackground.setOrigin(width/2, height/2);
        menubackground.setX(width/2-menubackground.getWidth()/2);
        menubackground.setY(height/2-menubackground.getHeight()/2/1024.0f*640.0f);
        menubackground.setRotation(9f);

        // First eases to -2 degrees and scale 1 over 3 s and waits 0.825 s. It then loops forever:
        // to +2 degrees and scale 1.1 over 6 s, a 1.5 s pause, back to -2 and scale 1 over 6 s,
        // another 1.5 s pause, a 15-second cycle.
        menubackground.addAction(sequence(
                parallel(
                rotateTo(-angle, fxtime, Interpolation.pow2Out),
                scaleTo(basescale, basescale, fxtime, Interpolation.pow2Out)),
                delay(delay*0.55f),
                repeat(-1, sequence(
                        parallel(
                        rotateTo(angle, fxtime2, Interpolation.pow2Out),
                        scaleTo(maxscale, maxscale, fxtime2, Interpolation.pow2Out)
                        ),
                        delay(delay),
                        parallel(
                        rotateTo(-angle, fxtime2, Interpolation.pow2Out),
                        scaleTo(basescale, basescale, fxtime2, Interpolation.pow2Out)
                        ),
                        delay(delay)))));

        // The flag stays false while this animation is attached, and resetBGEffect sets it back to
        // true.
        backgroundeffect = false;
    }

    public void resetBGEffect()
    {
        // Clearing the actions stops the endless repeat; menuBackGroundEffect must be called again
        // to restart it.
        menubackground.clearActions();
        backgroundeffect = true;
    }

    public void loadLevel()
    {
        sector.loadSector();
    }

    public boolean checkGateUnlocked(int gatey, int gatex)
    {
        // Keys follow gate-sectorx-sectory-row-column, so row 0, column 1 in sector (3,4) is
        // gate-3-4-0-1. Without loaded prefs every gate reads as locked.
        String gateString = "gate-"+sectorx+"-"+sectory+"-"+gatey+"-"+gatex;
        if(prefs!=null)
        {
            return prefs.getBoolean(gateString,false);
        }
        else
        {
            return false;
        }
    }

    public void setGateUnlocked(int gatey, int gatex)
    {
        // prefs must already be loaded before this is called.
        String gateString = "gate-"+sectorx+"-"+sectory+"-"+gatey+"-"+gatex;
        prefs.putBoolean(gateString, true);

        // also unlock the matching gate on the neighbouring sector
        switch(gatey)
        {
            // A top gate at column c pairs with the row-2 gate at the same column in sector y+1,
            // so gate (0,1) in (3,4) also writes gate-3-5-2-1.
            case 0:
                // up
                gateString = "gate-"+sectorx+"-"+(sectory+1)+"-2"+"-"+gatex;

                break;
            // A bottom gate pairs with the row-0 gate at the same column in sector y-1.
            case 2:
                // down
                gateString = "gate-"+sectorx+"-"+(sectory-1)+"-0"+"-"+gatex;
                break;
            case 1:
                // Row 1 holds the side gates. Column 0 pairs with column 4 of sector x-1, and any
                // other column is treated as the right gate, pairing with column 0 of sector x+1.
                if(gatex==0)
                {
                    // left
                    gateString = "gate-"+(sectorx-1)+"-"+sectory+"-"+gatey+"-4";
                }
                else
                {
                    // right
                    gateString = "gate-"+(sectorx+1)+"-"+sectory+"-"+gatey+"-0";
                }
                break;
        }


        // For a row other than 0, 1 or 2 the key is unchanged, and the same gate is written a
        // second time.
        prefs.putBoolean(gateString, true);
        // Flushing persists both keys immediately, independently of savePrefs.
        prefs.flush();
    }


    public int getLevel()
    {
        // Returns the larger sector coordinate, so (3,7) gives 7; checkLoadData uses it to compare
        // progress.
        if(sectorx>sectory)
        {
            return sectorx;
        }
        else
        {
            return sectory;
        }
    }

    public void endTutorials()
    {
        // Only clears the flags; nothing is stored until savePrefs runs.
        battletutorial = false;
        colortutorial = false;
        racetutorial = false;
        sectortutorial = false;
    }


}
