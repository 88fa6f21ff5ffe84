/*
 * Holds a sound sample together with a string, with no behaviour of its own.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.audio.Sound;

public class SoundEntry {
	Sound sample;
	String string;
}
