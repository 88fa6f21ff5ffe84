package com.nornetra.galaxy;

/**
 * Bridge from the shared game code to platform services: sign-in, scores, achievements, billing
 * and cloud saves.
 */
public interface ActionResolver {

	// Controls the showing of the google play achievements and leaderboard
	public boolean getSignedInGPGS();

	public void loginGPGS();
	
	public void logoutGPGS();

	public void submitScoreGPGS(long score);

	public void unlockAchievementGPGS(String achievementId);

	public void getLeaderboardGPGS();

	public void getAchievementsGPGS();
	
	// used for in-app purchases
	public void buyItem(String itemtype);
	
	public boolean isBillingAvailable();
	
	public boolean hasPurchased(int i);
	
	// used for save games
	public SaveVars loadGamedata();
	
	public boolean isPlusAvailable();
	
	public boolean haveFocus();
	
	public void saveGame(SaveVars jsondata);
	
}
