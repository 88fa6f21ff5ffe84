/*
 * Loads the game's shared textures, atlases, music and sounds through one libGDX AssetManager,
 * then handles music fades and sound playback. loadFiles queues every asset, and the atlas folders
 * depend on var.screensize, so var must be set first. checkProgress is then polled until it
 * returns 1.1, at which point copyFileData copies the loaded assets into the public fields and the
 * sound table. playTrack advances one step per call, timed by the wall clock, through the fade
 * state held in fademusicout, fademusicin, musicfadetimer and donotload. After swapTrack it fades
 * the current track out, unloads it and loads the requested one. Sound methods look samples up by
 * name and do nothing while var.enablesound is false.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SharedFiles {
	/**
	 * Size of gamesound. loadSoundArray fills exactly this many slots (0 to 35), so adding a sound
	 * without raising it throws ArrayIndexOutOfBoundsException; findSound and stopAllSound scan
	 * this many slots.
	 */
	public static final int maxsounds = 36;
	/**
	 * These atlases and textures stay null until checkProgress first finds loading complete; the
	 * manager owns them and cleanUp releases them.
	 */
	public TextureAtlas menuatlas;
	public TextureAtlas menufontatlas;
	public TextureAtlas smallmenufontatlas;
	public TextureAtlas gamefontatlas;
	public TextureAtlas descrfontatlas;
	public TextureAtlas shopfontatlas;
	public TextureAtlas puzzleatlas;
	public TextureAtlas splitbackatlas;
	/**
	 * Region named "white" taken from menuatlas, so it draws from that atlas's texture.
	 */
	public TextureRegion whitet;
	/**
	 * Created directly by loadSplash rather than through the asset manager, so assets.dispose in
	 * cleanUp does not release them.
	 */
	public Texture splashregion;
	public Texture splashbarregion;
	/**
	 * Must be assigned before loadFiles: screensize picks the atlas folders, and paused,
	 * enablemusic and enablesound gate playback.
	 */
	public SharedVariables var;
	/**
	 * Null between the end of a fade-out and the call where playTrack fetches the next loaded
	 * track.
	 */
	public Music gametrack;
	/**
	 * Filled in fixed order by loadSoundArray; every slot is null until then.
	 */
	private SoundEntry[] gamesound = new SoundEntry[maxsounds];
	public Texture mainbackgroundt;
	public AssetManager assets;
	/**
	 * Start in milliseconds of the running fade; 0 means a fade-out has not stamped its clock yet.
	 */
	private long musicfadetimer = 0;
	private boolean fademusicout;
	private boolean fademusicin;
	/**
	 * Set by swapTrack and never set back to false by any method here; while true, playTrack
	 * neither polls for a missing track nor queues the next one.
	 */
	public boolean donotload = false;
	/**
	 * Path asked for by the latest swapTrack, while musicstring is the path currently loaded or
	 * loading.
	 */
	private String newmusicstring;
	private String musicstring;
	/**
	 * Level a fade-in ends at and a fade-out starts from.
	 */
	public static final float musicvolume = 0.95f;
	public static final float soundvolume = 1.0f;
	/**
	 * trackindex is the digit trackString returns; trackindexswap counts calls so the digit flips
	 * on every second call.
	 */
	private int trackindex = 0;
	private int trackindexswap = 0;
	/**
	 * Fade lengths in seconds; playTrack also uses their millisecond values, 1750 and 1035, as the
	 * end of each fade.
	 */
	public static final float musicfadeintime = 1.75f;
	public static final float musicfadeouttime = 1.035f;

	public void loadSplash() {
		// Loaded synchronously, so they can be drawn while the manager is still loading everything
		// else.
		splashregion = new Texture(Gdx.files.internal("data/splash.png"));
		splashbarregion = new Texture(Gdx.files.internal("data/splashbar.png"));
	}
	public void loadFiles() {
		assets = new AssetManager();
		// Only the background texture uses these: generated mipmaps for minification and linear
		// magnification. The atlases load with default parameters.
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();		
		param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
		param.magFilter = Texture.TextureFilter.Linear;
		param.genMipMaps = true;
		// Each path queued here must match the one copyFileData reads back, screensize folder
		// included, or assets.get fails.
		assets.load("data/backgrounds/mainbackground.jpg", Texture.class, param);
		assets.load("data/menu/" + var.screensize + "/pack", TextureAtlas.class);
		assets.load("data/menufont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		assets.load("data/smallmenufont/" + var.screensize + "/pack.atlas", TextureAtlas.class);		
		assets.load("data/gamefont/" + var.screensize + "/pack.atlas", TextureAtlas.class);		
		assets.load("data/descrfont/" + var.screensize + "/pack.atlas", TextureAtlas.class);	
		assets.load("data/shopfont/" + var.screensize + "/pack.atlas", TextureAtlas.class);	
		assets.load("data/puzzle/" + var.screensize + "/pack", TextureAtlas.class);	
		assets.load("data/splitback/pack", TextureAtlas.class);	
		assets.load("data/music/menutrack0.mp3", Music.class);
		// Remembered so that playTrack unloads this same path at the end of a fade-out.
		musicstring = "data/music/menutrack0.mp3";
		fademusicout = false;
		// Only queues the files; loading happens as assets.update runs on each checkProgress call.
		loadSoundAssets();		
	}
	public float checkProgress() {
		float progress = 0.0f;
		// Each call lets the manager do one slice of loading, and half loaded returns 0.5. Once
		// loading is done, the fields are refreshed and 1.1 is returned, a value above
		// getProgress's 0 to 1 range. Every later call that finds loading done copies the fields
		// again.
		if (assets.update() == true) {
			copyFileData();
			progress = 1.1f;
		} else {
			progress = assets.getProgress();
		}
		return(progress);
	}
	private void copyFileData() {
		// assets.get throws for a path that is not loaded, so this runs only after update reports
		// completion.
		mainbackgroundt = assets.get("data/backgrounds/mainbackground.jpg", Texture.class);
		menuatlas = assets.get("data/menu/" + var.screensize + "/pack", TextureAtlas.class);
		menufontatlas = assets.get("data/menufont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		smallmenufontatlas = assets.get("data/smallmenufont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		gamefontatlas = assets.get("data/gamefont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		descrfontatlas = assets.get("data/descrfont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		shopfontatlas = assets.get("data/shopfont/" + var.screensize + "/pack.atlas", TextureAtlas.class);
		puzzleatlas = assets.get("data/puzzle/" + var.screensize + "/pack", TextureAtlas.class);	
		splitbackatlas = assets.get("data/splitback/pack", TextureAtlas.class);		
		// Needs menuatlas assigned just above.
		whitet = menuatlas.findRegion("white");		
		// Setting gametrack here lets the first playTrack call find the track and start its
		// fade-in.
		gametrack = assets.get("data/music/menutrack0.mp3", Music.class);
		loadSoundArray();
	}
	
	/**
	 * Starts a fade-out towards newtrack; the unload and load happen over later playTrack calls. A
	 * second call during a fade-out only replaces the requested path and keeps the fade's clock.
	 */
	public void swapTrack(String newtrack) {
		// A fade-in still running leaves its start in musicfadetimer; the fade-out starts its own.
		if (!fademusicout) musicfadetimer = 0;
		fademusicout = true;
		newmusicstring = newtrack;
		donotload = true;
	}
	
	/**
	 * Does nothing while var.paused is set. Without a fade-out it fetches or starts the current
	 * track and ramps its volume; during one it lowers the volume and, after 1035 ms, releases the
	 * track.
	 */
	public void playTrack() {		
		if (var.paused == false) {
			if (fademusicout == false) {
				// Fetches a track queued after a swap once the manager finishes it; polling update
				// here also moves that load along.
				if (gametrack == null && donotload == false) {
					if (assets.update() == true) {
						gametrack = assets.get(musicstring, Music.class);		
					}
				}
				if (var.enablemusic == true) {
					// Any stop, such as pauseMusic or music being re-enabled, leads here: play
					// resumes at volume 0 and a new fade-in starts now.
					if (gametrack != null && gametrack.isPlaying() == false) {					
						gametrack.setVolume(0.0f);
						gametrack.setLooping(true);		
						musicfadetimer = System.currentTimeMillis();		
						fademusicin = true;
						gametrack.play();
					}
					if (fademusicin == true && gametrack != null) {
						long fader = System.currentTimeMillis() - musicfadetimer;
						// Linear ramp towards musicvolume over musicfadeintime seconds: at 875 ms,
						// 0.95 / 1.75 * 875 / 1000 = 0.475. The cap is reached near 1290 ms, so
						// the level holds at 0.7 until fader passes 1750, then steps to 0.95.
						float myvol = ((musicvolume / musicfadeintime) * fader) / 1000.0f;
						if (myvol > 0.7f) myvol = 0.7f;
						gametrack.setVolume(myvol);		
						if (fader > 1750) {
							gametrack.setVolume(musicvolume);		
							musicfadetimer = 0;
							fademusicin = false;
						}
					}
				} else {
					// Disabling music pauses rather than stops, so enabling it again resumes the
					// same track with a fresh fade-in.
					if (gametrack != null && gametrack.isPlaying() == true) {
						gametrack.pause();
					}
				}
			} else {
				if (gametrack != null) {
					// swapTrack zeroes the clock when no fade-out was running, so the fade starts
					// on its first frame here.
					if (musicfadetimer == 0) musicfadetimer = System.currentTimeMillis();
					long fader = System.currentTimeMillis() - musicfadetimer;
					// Linear drop from musicvolume to 0 over musicfadeouttime: at 517.5 ms, 0.95 -
					// 0.95 / 1.035 * 517.5 / 1000 = 0.475. The clamp holds it at 0 near the end.
					float myvol = musicvolume - (((musicvolume / musicfadeouttime) * fader) / 1000.0f);
					if (myvol < 0.0f) myvol = 0.0f;
					gametrack.setVolume(myvol);
					if (fader > 1035.0f) {
						// Once the track is released and musicstring moves to the requested path,
						// the next call takes the branch below with gametrack null.
						gametrack.stop();
						gametrack.dispose();
						gametrack = null;
						assets.unload(musicstring);
						musicstring = newmusicstring;
					}
				} else {
					// Queues the latest requested track, dropping one queued for an earlier request,
					// and clears fademusicout. The first branch then polls assets.update() each
					// frame until the track is ready, and starts it with a fresh fade-in.
					if (donotload == false) {
						if (assets.contains(musicstring)) assets.unload(musicstring);
						musicstring = newmusicstring;
						assets.load(musicstring, Music.class);
						assets.update();
						fademusicout = false;
						musicfadetimer = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Acts only while music is enabled. The next unpaused playTrack call sees the track stopped
	 * and restarts it with a fade-in.
	 */
	public void pauseMusic() {
		if (gametrack != null && var.enablemusic == true) {
			gametrack.pause();
		}
	}	
	
	/**
	 * Queues the 36 sound files; each path must match one that loadSoundArray fetches.
	 */
	public void loadSoundAssets() {
	assets.load("data/sounds/attack.mp3", Sound.class);	
	assets.load("data/sounds/blockslide.mp3", Sound.class);	
	assets.load("data/sounds/changepage.mp3", Sound.class);	
	assets.load("data/sounds/damage.mp3", Sound.class);	
	assets.load("data/sounds/doorclose.mp3", Sound.class);	
	assets.load("data/sounds/dooropen.mp3", Sound.class);	
	assets.load("data/sounds/dropping.mp3", Sound.class);	
	assets.load("data/sounds/energy.mp3", Sound.class);	
	assets.load("data/sounds/failure.mp3", Sound.class);	
	assets.load("data/sounds/first.mp3", Sound.class);	
	assets.load("data/sounds/gem1.mp3", Sound.class);	
	assets.load("data/sounds/gem2.mp3", Sound.class);	
	assets.load("data/sounds/gem3.mp3", Sound.class);	
	assets.load("data/sounds/gem4.mp3", Sound.class);	
	assets.load("data/sounds/gold.mp3", Sound.class);	
	assets.load("data/sounds/heal.mp3", Sound.class);	
	assets.load("data/sounds/hint.mp3", Sound.class);	
	assets.load("data/sounds/home.mp3", Sound.class);	
	assets.load("data/sounds/intro.mp3", Sound.class);	
	assets.load("data/sounds/invalidmove.mp3", Sound.class);	
	assets.load("data/sounds/menutouch.mp3", Sound.class);	
	assets.load("data/sounds/onoff.mp3", Sound.class);	
	assets.load("data/sounds/popup.mp3", Sound.class);	
	assets.load("data/sounds/raceendflame.mp3", Sound.class);	
	assets.load("data/sounds/raceflame.mp3", Sound.class);	
	assets.load("data/sounds/raceflyby.mp3", Sound.class);	
	assets.load("data/sounds/shieldspell.mp3", Sound.class);	
	assets.load("data/sounds/shipzoom.mp3", Sound.class);	
	assets.load("data/sounds/shroom.mp3", Sound.class);	
	assets.load("data/sounds/shroomspell.mp3", Sound.class);	
	assets.load("data/sounds/spell.mp3", Sound.class);	
	assets.load("data/sounds/swapplayer.mp3", Sound.class);	
	assets.load("data/sounds/takedown.mp3", Sound.class);	
	assets.load("data/sounds/unlock.mp3", Sound.class);	
	assets.load("data/sounds/upgrade.mp3", Sound.class);	
	assets.load("data/sounds/sector.mp3", Sound.class);	
	}
	
	/**
	 * Pairs each short name with its loaded sample in slots 0 to 35. Every path must already be
	 * loaded, which holds when copyFileData calls it. These names are the keys that playSound and
	 * the other lookups take.
	 */
	public void loadSoundArray() {
		int soundi = 0;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "attack";		
		gamesound[soundi].sample = assets.get("data/sounds/attack.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "blockslide";		
		gamesound[soundi].sample = assets.get("data/sounds/blockslide.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "changepage";		
		gamesound[soundi].sample = assets.get("data/sounds/changepage.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "damage";		
		gamesound[soundi].sample = assets.get("data/sounds/damage.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "doorclose";		
		gamesound[soundi].sample = assets.get("data/sounds/doorclose.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "dooropen";		
		gamesound[soundi].sample = assets.get("data/sounds/dooropen.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "dropping";		
		gamesound[soundi].sample = assets.get("data/sounds/dropping.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "energy";		
		gamesound[soundi].sample = assets.get("data/sounds/energy.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "failure";		
		gamesound[soundi].sample = assets.get("data/sounds/failure.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "first";		
		gamesound[soundi].sample = assets.get("data/sounds/first.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "gem1";		
		gamesound[soundi].sample = assets.get("data/sounds/gem1.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "gem2";		
		gamesound[soundi].sample = assets.get("data/sounds/gem2.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "gem3";		
		gamesound[soundi].sample = assets.get("data/sounds/gem3.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "gem4";		
		gamesound[soundi].sample = assets.get("data/sounds/gem4.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "gold";		
		gamesound[soundi].sample = assets.get("data/sounds/gold.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "heal";		
		gamesound[soundi].sample = assets.get("data/sounds/heal.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "hint";		
		gamesound[soundi].sample = assets.get("data/sounds/hint.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "home";		
		gamesound[soundi].sample = assets.get("data/sounds/home.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "intro";		
		gamesound[soundi].sample = assets.get("data/sounds/intro.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "invalidmove";		
		gamesound[soundi].sample = assets.get("data/sounds/invalidmove.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "menutouch";		
		gamesound[soundi].sample = assets.get("data/sounds/menutouch.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "onoff";		
		gamesound[soundi].sample = assets.get("data/sounds/onoff.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "popup";		
		gamesound[soundi].sample = assets.get("data/sounds/popup.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "raceendflame";		
		gamesound[soundi].sample = assets.get("data/sounds/raceendflame.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "raceflame";		
		gamesound[soundi].sample = assets.get("data/sounds/raceflame.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "raceflyby";		
		gamesound[soundi].sample = assets.get("data/sounds/raceflyby.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "shieldspell";		
		gamesound[soundi].sample = assets.get("data/sounds/shieldspell.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "shipzoom";		
		gamesound[soundi].sample = assets.get("data/sounds/shipzoom.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "shroom";		
		gamesound[soundi].sample = assets.get("data/sounds/shroom.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "shroomspell";		
		gamesound[soundi].sample = assets.get("data/sounds/shroomspell.mp3", Sound.class);
		soundi++;
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "spell";		
		gamesound[soundi].sample = assets.get("data/sounds/spell.mp3", Sound.class);
		soundi++;	
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "swapplayer";		
		gamesound[soundi].sample = assets.get("data/sounds/swapplayer.mp3", Sound.class);
		soundi++;	
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "takedown";		
		gamesound[soundi].sample = assets.get("data/sounds/takedown.mp3", Sound.class);
		soundi++;	
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "unlock";		
		gamesound[soundi].sample = assets.get("data/sounds/unlock.mp3", Sound.class);
		soundi++;	
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "upgrade";		
		gamesound[soundi].sample = assets.get("data/sounds/upgrade.mp3", Sound.class);
		soundi++;	
		gamesound[soundi] = new SoundEntry();
		gamesound[soundi].string = "sector";		
		gamesound[soundi].sample = assets.get("data/sounds/sector.mp3", Sound.class);
		soundi++;	
	}
	
	/**
	 * Scans every slot, skipping empty ones and stopping at the first name match, so with
	 * duplicate names the earlier slot wins. Returns null for a null or unknown name, or for a
	 * matched slot without a sample.
	 */
	public Sound findSound(String soundstring) {
		Sound mysound = null;
		int soundi = 0;
		boolean foundsound = false;
		while (soundi < SharedFiles.maxsounds && foundsound == false) {
			if (gamesound[soundi] != null) {
				if (soundstring != null && soundstring.equals(gamesound[soundi].string)) {
					if (gamesound[soundi].sample != null) {
						mysound = gamesound[soundi].sample;	
					}
					foundsound = true;
				}
				soundi++;
			} else {
				soundi++;
			}
		}
		return(mysound);
	}
	
	/**
	 * Starts one new instance at soundvolume; silent when sound is disabled or the name is not
	 * found.
	 */
	public void playSound(String soundstring) {
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				msound.play(SharedFiles.soundvolume);
			}
		}
	}
	
	/**
	 * The volume goes to Sound.play unchanged, so it takes that call's 0 to 1 range.
	 */
	public void playSound(String soundstring, float volume) {
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				msound.play(volume);
			}
		}
	}
	
	public void playSoundPan(String soundstring, float pan) {
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				// Pans the instance just started, by the id play returned; libGDX pan runs from -1
				// (left) to 1 (right), and setPan also sets volume, here soundvolume.
				long panid = msound.play(SharedFiles.soundvolume);
				msound.setPan(panid, pan, SharedFiles.soundvolume);
			}
		}
	}
	
	/**
	 * Returns 0 when nothing started, which panSoundID treats as no instance; otherwise the id for
	 * panSoundID or stopSoundID.
	 */
	public long playSoundID(String soundstring) {
		long soundid = 0;
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				soundid = msound.play(SharedFiles.soundvolume);
			}
		}
		return(soundid);
	}
	
	/**
	 * The name must match the one the id was played with, since the id addresses an instance of
	 * that sample only.
	 */
	public void panSoundID(String soundstring, long soundid, float pan) {
		if (var.enablesound == true && soundid != 0) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				msound.setPan(soundid, pan, SharedFiles.soundvolume);
			}
		}
	}
	
	/**
	 * Unlike stopSound, this ignores var.enablesound, so it also stops instances started before
	 * sound was turned off.
	 */
	public void stopAllSound() {
		for (int si = 0; si < SharedFiles.maxsounds; si++) {
			if (gamesound[si] != null) {		
				if (gamesound[si].sample != null) {
					gamesound[si].sample.stop();
				}
			}
		}
	}
	
	/**
	 * Stops every instance of the named sample, but only while sound is enabled.
	 */
	public void stopSound(String soundstring) {
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				msound.stop();
			}
		}
	}
	
	/**
	 * Stops only the instance with soundid, and only while sound is enabled.
	 */
	public void stopSoundID(String soundstring, long soundid) {
		if (var.enablesound == true) {	
			Sound msound = findSound(soundstring);			
			if (msound != null) {
				msound.stop(soundid);
			}
		}
	}	
	
	
	
	
	
	/**
	 * Flips the digit on every second call: from a fresh start the calls return "0", "1", "1",
	 * "0", "0", "1" and so on, because the counter reaches 2 on the second call.
	 */
	public String trackString() {
		String tstring;
		trackindexswap++;
		if (trackindexswap == 2) {
			trackindexswap = 0;
			if (trackindex == 0) {
				trackindex = 1;
			} else {
				trackindex = 0;
			}
		}
		if (trackindex == 0) {
			tstring = "0";
			} else {
				tstring = "1";
			}
		return(tstring);
	}
	
	
	//////////
	//CLEANUP
	//////////
	public void cleanUp() {
		// Releases every asset held by the manager, the current music track included; the splash
		// textures were made outside it and are not released here.
		assets.dispose();
	}
}
