package com.nornetra.galaxy;

/**
 * Requests that the platform layer handles outside the game loop, such as showing an ad.
 */
public interface IActivityRequestHandler {
	/**
	 * True asks the platform to show ads, false to hide them.
	 */
	public void showAds(boolean show);
}
