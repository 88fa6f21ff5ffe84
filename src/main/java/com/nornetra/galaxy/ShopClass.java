package com.nornetra.galaxy;

public class ShopClass {
	public int bookpage;

	public void Init(SharedVariables sharedVars, SharedFiles sharedFiles) {
	}

	public void Logic() {
	}

	public void HideAll() {
	}

	public void prepPage() {
	}

	public void DrawPage() {
	}

	public void fadeInPage() {
	}
}
