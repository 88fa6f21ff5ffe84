/*
 * Starts the game in a 1280x720 desktop window, picking the build from an optional first argument
 * and giving one services object to the game, whose focus flag the window listener keeps in step.
 */
package com.nornetra.galaxy.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.nornetra.galaxy.Galaxy;
import com.nornetra.galaxy.GameBuild;
import com.nornetra.galaxy.GameLang;

/**
 * Desktop start: opens the game window; the first argument picks the build (device id).
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		// A first argument that is not an integer throws NumberFormatException before any window
		// opens.
		int device = args.length > 0 ? Integer.parseInt(args[0]) : GameBuild.PC;
		final DesktopServices services = new DesktopServices();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Galaxy");
		config.setWindowedMode(1280, 720);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void focusLost() {
				services.focus = false;
			}

			@Override
			public void focusGained() {
				services.focus = true;
			}
		});
		new Lwjgl3Application(new Galaxy(services, services, new GameLang(), device), config);
	}
}
