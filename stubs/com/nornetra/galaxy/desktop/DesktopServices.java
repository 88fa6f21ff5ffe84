package com.nornetra.galaxy.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.nornetra.galaxy.ActionResolver;
import com.nornetra.galaxy.IActivityRequestHandler;
import com.nornetra.galaxy.SaveVars;

/**
 * Stand-in for the platform services the desktop build has no host for: game-services sign-in,
 * leaderboard and achievements (logged only), in-app billing (always unpaid), cloud save (one
 * local file) and ads (logged only). Window focus is reported by the launcher.
 */
public class DesktopServices implements ActionResolver, IActivityRequestHandler {
	private static final String LOG = "DesktopServices";
	public boolean focus = true;
	private boolean signedin = false;
	private boolean cloudread = false;
	private boolean[] purchased = new boolean[5];

	/** The cloud copy's file, from the system property galaxy.cloudsave or beside the preferences. */
	private FileHandle cloudFile() {
		String path = System.getProperty("galaxy.cloudsave", System.getProperty("user.home") + "/.prefs/galaxy-cloud");
		return Gdx.files.absolute(path);
	}

	/** Only a test may mark a purchase as completed; the game itself never can. */
	public void markPurchased(int item) {
		purchased[item] = true;
	}

	@Override
	public boolean getSignedInGPGS() {
		return signedin;
	}

	@Override
	public void loginGPGS() {
		signedin = true;
	}

	@Override
	public void logoutGPGS() {
		signedin = false;
	}

	@Override
	public void submitScoreGPGS(long score) {
		Gdx.app.log(LOG, "submit score " + score);
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		Gdx.app.log(LOG, "unlock achievement " + achievementId);
	}

	@Override
	public void getLeaderboardGPGS() {
		Gdx.app.log(LOG, "show leaderboard");
	}

	@Override
	public void getAchievementsGPGS() {
		Gdx.app.log(LOG, "show achievements");
	}

	@Override
	public void buyItem(String itemtype) {
		Gdx.app.log(LOG, "no billing here: " + itemtype + " was not bought");
	}

	@Override
	public boolean isBillingAvailable() {
		return false;
	}

	/** Reports a marked purchase once, as a store reports a completed order. */
	@Override
	public boolean hasPurchased(int i) {
		boolean bought = purchased[i];
		purchased[i] = false;
		return bought;
	}

	/** The cloud copy arrives once after the start; later calls have nothing new. */
	@Override
	public SaveVars loadGamedata() {
		if (cloudread) return null;
		cloudread = true;
		FileHandle cloud = cloudFile();
		if (!cloud.exists()) return null;
		// A stand-in never hands on a purchase: field 26, the paid flag ('0' is paid), is cleared.
		String[] fields = cloud.readString().split("\\|");
		fields[26] = "1";
		SaveVars save = new SaveVars();
		save.fromGString(String.join("|", fields) + "|");
		return save;
	}

	@Override
	public boolean isPlusAvailable() {
		return true;
	}

	@Override
	public boolean haveFocus() {
		return focus;
	}

	@Override
	public void saveGame(SaveVars jsondata) {
		cloudFile().writeString(jsondata.toGString(), false);
	}

	@Override
	public void showAds(boolean show) {
		Gdx.app.log(LOG, "show ads " + show);
	}
}
