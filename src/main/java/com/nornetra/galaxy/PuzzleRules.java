/*
 * Runs the turn cycle of a two-player block-swapping puzzle on a 6x6 grid, from choosing a swap to
 * scoring it. A swap pair comes from touch input in checkBlocks, from an AI search, or from a
 * scripted tutorial move. processMove animates the swap and keeps it only when the board reports a
 * match. processMatches turns matched cells into images that fly to score displays, and dropBlocks
 * closes the gaps and refills each column with random blocks. checkMoving applies the collected
 * match counts once animations settle. Apart from turnwait, all state lives in PuzzleVars and
 * SharedVariables, so movestep, the selection flags and the moving and dropping flags decide which
 * method acts on a given call.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PuzzleRules {
	/**
	 * Time processMatches first saw pending matches; 0 means no wait is running, and the clear
	 * starts only after 300 ms have passed.
	 */
	private long turnwait;
	private final float effecttime = 1.25f;
	
	private SharedVariables var;
	private SharedFiles file;
	private PuzzleVars pvars;
	/**
	 * Prefix of the atlas region names; processMatches appends the numeric block value, so block 3
	 * uses blockstring followed by "3".
	 */
	private String blockstring;
	
	/**
	 * Keeps the four references as given, so every change made here is visible to the other users
	 * of those objects.
	 */
	public PuzzleRules (SharedVariables sharedVars, SharedFiles sharedFiles, PuzzleVars puzzleVars, String blockString) {
		var = sharedVars;
		file = sharedFiles;
		pvars = puzzleVars;
		blockstring = blockString;
	}
	
	/**
	 * Hands the turn to the other player: the old panel goes passive, the new one active, and
	 * tookturn and hinttimer are reset so the hint countdown restarts for the new player.
	 */
	public void SwapPlayer (boolean sfx) {
		// The pan side is chosen from the player whose turn is ending: player 1 gets the negative
		// offset, player 0 the positive.
		if (sfx == true) {
			if (pvars.player == 1)
				file.playSoundPan("swapplayer",-PuzzleVars.soundoffset);
			else
				file.playSoundPan("swapplayer",PuzzleVars.soundoffset);
		}
		
		// The passive call must run before player is reassigned, or the wrong panel would be
		// dimmed.
		pvars.panel[pvars.player].setPassive();
		
		pvars.player = otherPlayer(pvars.player);
		pvars.panel[pvars.player].setActive();
		
		pvars.tookturn = false;
		pvars.hinttimer = System.currentTimeMillis();
	}
	
	/**
	 * Maps 0 to 1 and every other value to 0, so an index outside 0..1 still yields a valid panel
	 * index of 0.
	 */
	public int otherPlayer (int mp)
	{
		return ((mp == 0) ? 1 : 0);
	}
	
	/**
	 * Tutorial step that waits for a tap anywhere except the skip button, then advances the step
	 * and hides the tutorial overlay.
	 */
	public void waitUser ()
	{
		pvars.tutorial.ok.touchEffectOnly();
		// A tap on skip is excluded so that the same touch does not also advance the step.
		if (pvars.tutorial.skip.touched() == false)
			if (var.justTouched() == true) {
				pvars.tutorialstep++;
				pvars.tutorial.hideAll();
				// Recording the current player here means waitMove only advances after a real
				// change of player from this point on.
				pvars.oldplayer = pvars.player;
				file.playSound("home");
			}
		// Cleared on every call so that setMove starts its 1500 ms delay fresh when the next step
		// begins.
		pvars.tuttimer = 0;
	}
	
	/**
	 * Shows the board background, all 36 checker cells and both player panels.
	 */
	public void DrawGrid()
	{
		pvars.grid.setVisible(true);
		for (int x = 0;x < 6;x++)
			for (int y = 0;y < 6;y++)
			{
				pvars.checkers[x][y].setVisible(true);
				// Cells are laid out from the grid origin by whole cell sizes; with cellsize 50,
				// cell (2,3) sits at gridx+100, gridy+150.
				pvars.checkers[x][y].setX(var.gridx + (var.cellsize*x));
				pvars.checkers[x][y].setY(var.gridy + (var.cellsize*y));
			}
		// The human panel is always index 0 and the current enemy is index 1, matching the player
		// numbers used throughout.
		pvars.panel[0].setVisible(true,var.human);
		pvars.panel[1].setVisible(true,var.enemy[pvars.enemytype]);
	}
	/**
	 * Keeps every non-empty cell's block image visible and in place; empty cells (value 0) and
	 * missing images are skipped.
	 */
	public void DrawBlocks()
	{
		for (int x = 0;x < 6;x++)
			for (int y = 0;y < 6;y++)
				if ((pvars.board.matrix[x][y] != 0) && (pvars.active[x][y] != null))
				{
					pvars.active[x][y].setVisible(true);
					pvars.active[x][y].setZIndex(5);
					// Position is only forced while the image has no running actions, so slides,
					// drops and hint spins are not cut short.
					if (pvars.active[x][y].getActions().size == 0)
					{
						pvars.active[x][y].setX((var.gridx + (var.cellsize*x))+pvars.blocksizediff);
						pvars.active[x][y].setY((var.gridy + (var.cellsize*y))+pvars.blocksizediff);
					}
				}
	}
	/**
	 * Shows the highlight on the first selected cell, or hides it when no first cell is selected.
	 */
	public void DrawFirst()
	{
		if (pvars.first.set) {
			pvars.firstselected.setVisible(true);
			pvars.firstselected.setX(var.gridx + (pvars.first.x*var.cellsize));
			pvars.firstselected.setY(var.gridy + (pvars.first.y*var.cellsize));
		}
		else
			pvars.firstselected.setVisible(false);
	}
	
	public void shadeOn ()
	{
		pvars.fog.setVisible(true);
	}
	
	public void shadeOff ()
	{
		pvars.fog.setVisible(false);	
	}
	
	/**
	 * Turns a held touch, or the on-screen cursor when it is touched, into a grid selection, and
	 * ignores input while a second cell is already set and a swap is under way.
	 */
	public void checkBlocks()
	{
		Vector2 coords = new Vector2(0, 0);
		// Stage coordinates are needed because the grid bounds and cell size are expressed in
		// stage units, not screen pixels.
		coords = var.gamestage.screenToStageCoordinates(coords.set(Gdx.input.getX(), Gdx.input.getY()));
			
		// isTouched is true for as long as the finger is down, so this runs repeatedly during a
		// hold; soundfirst keeps the selection sound from repeating for the same cell.
		if ((var.isTouched()) && (pvars.second.set == false))
		{
			// The cursor position replaces the touch position whenever the cursor reports itself
			// as touched.
			if (var.cursor.touchd == true) {
				coords.x = var.cursor.getX();
				coords.y = var.cursor.getY();
			}
			// Strict bounds: a touch exactly on the grid's left or bottom edge is ignored.
			if ((coords.x > var.gridx) && (coords.x < var.gridx+var.gridsizex) && (coords.y < var.gridy+var.gridsizey) && (coords.y > var.gridy))
			{
				if (pvars.first.set == false){
					// Cell index is the offset divided by cell size and truncated; with cellsize
					// 50, an x offset of 125 gives column 2.
					pvars.first.x = (int) ((coords.x - var.gridx)/var.cellsize);
					pvars.first.y = (int) ((coords.y - var.gridy)/var.cellsize);
					pvars.first.set = true;
					pvars.second.set = false;
					// The sound plays only when the newly chosen cell differs from the last one
					// that played it.
					if (!(pvars.first.x == pvars.soundfirst.x && pvars.first.y == pvars.soundfirst.y)) {
						file.playSound("first");
					}
					pvars.soundfirst.copy(pvars.first);
				}
				else
				{
					pvars.second.x = (int) ((coords.x - var.gridx)/var.cellsize);
					pvars.second.y = (int) ((coords.y - var.gridy)/var.cellsize);

					// An adjacent second cell completes the pair, and movestep 1 lets processMove
					// start the slide.
					if ((isNextTo(pvars.first,pvars.second) == true))
					{
						pvars.second.set = true;
						pvars.movestep = 1;
					}
					else
					{
						// A non-adjacent touch, including the first cell itself, becomes the new
						// first selection instead of a swap target.
						pvars.first.x = (int) ((coords.x - var.gridx)/var.cellsize);
						pvars.first.y = (int) ((coords.y - var.gridy)/var.cellsize);
						if (!(pvars.first.x == pvars.soundfirst.x && pvars.first.y == pvars.soundfirst.y)) {
							file.playSound("first");
						}
						pvars.soundfirst.copy(pvars.first);
						pvars.first.set = true;
						pvars.second.set = false;
					}
				}
			}
		}
	
	}
	/**
	 * True only for orthogonal neighbours: (2,3) and (3,3) pass, while the same cell, cells two
	 * apart and diagonals such as (2,3) and (3,4) fail.
	 */
	public boolean isNextTo (CoordSelect first, CoordSelect second)
	{
		boolean nextto = true;
		if ((first.y == second.y) && (Math.abs(first.x - second.x) != 1))
			nextto = false;
		if ((first.x == second.x) && (Math.abs(first.y - second.y) != 1))
			nextto = false;
		
		// This check rejects diagonals, since neither of the two checks above applies when both
		// coordinates differ.
		if ((first.x != second.x) && (first.y != second.y))
			nextto = false;
		
		return nextto;
	}
	
	/**
	 * Picks the first swap found that makes a match and leaves the selection unchanged if none is
	 * found. With preferences on, pass ap only accepts swaps that create a match of the enemy's
	 * preference[ap], tried in priority order.
	 */
	public void RunRegularAI ()
	{
		CoordSelect f = new CoordSelect(0,0,false);
		CoordSelect s = new CoordSelect(0,0,false);
		boolean foundone = false;
		
		// Every loop condition also tests foundone, so the search stops right after the first hit
		// and f and s keep that pair.
		for (int ap = 0;ap < 5 && foundone == false;ap++)
		{
			for (int ax = 0;ax < 6 && foundone == false;ax++)
				for (int ay = 0;ay < 6 && foundone == false;ay++)
				{
					// With usepreference off the test holds for every cell, and each ap pass
					// repeats the same full-board search.
					if ((pvars.board.matrix[ax][ay] == var.enemy[pvars.enemytype].preference[ap]) || (var.enemy[pvars.enemytype].usepreference == false))
					{
					// Neighbours are tried in the order left, right, up (y+1), down (y-1); the
					// edge tests keep the partner cell inside 0..5.
					if (ax != 0 && (foundone == false))
					{
						f.x = ax;
						f.y = ay;
						s.x = ax - 1;
						s.y = ay;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
								foundone = true;
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
								foundone = true;
						}
					}
					// Same test with the right-hand neighbour; skipped in column 5.
					if (ax != 5 && (foundone == false))
					{
						f.x = ax;
						f.y = ay;
						s.x = ax + 1;
						s.y = ay;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
								foundone = true;
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
								foundone = true;
						}
					}
					// Same test with the cell above; skipped in the top row.
					if (ay != 5 && (foundone == false))
					{
						f.x = ax;
						f.y = ay;
						s.x = ax;
						s.y = ay + 1;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
								foundone = true;
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
								foundone = true;
						}
					}
					// Same test with the cell below; skipped in the bottom row.
					if (ay != 0 && (foundone == false))
					{
						f.x = ax;
						f.y = ay;
						s.x = ax;
						s.y = ay - 1;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
								foundone = true;
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
								foundone = true;
						}
					}
				}
			}
		}
		// The new CoordSelect objects replace the shared selection objects, and movestep 1 hands
		// the pair to processMove.
		if (foundone == true)
		{
			pvars.first = f;
			pvars.first.set = true;
			pvars.second = s;
			pvars.second.set = true;
			pvars.movestep = 1;
		}
	}
	
	/**
	 * Tries every legal swap for every preference pass and keeps the one whose match count, read
	 * right after the match test, is strictly highest. A tie keeps the earlier candidate in scan
	 * order.
	 */
	public void RunBiggestAI ()
	{
		CoordSelect f = new CoordSelect(0,0,false);
		CoordSelect s = new CoordSelect(0,0,false);
		CoordSelect mf = new CoordSelect(0,0,false);
		CoordSelect ms = new CoordSelect(0,0,false);
		
		int count = 0;
		
				
		for (int ap = 0;ap < 5;ap++)
		{
			for (int ax = 0;ax < 6;ax++)
				for (int ay = 0;ay < 6;ay++)
				{
					if ((pvars.board.matrix[ax][ay] == var.enemy[pvars.enemytype].preference[ap]) || (var.enemy[pvars.enemytype].usepreference == false))
					{
					if (ax != 0)
					{
						f.x = ax;
						f.y = ay;
						s.x = ax - 1;
						s.y = ay;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
							{
								// With preferences off, countMatches is asked with 0; with them
								// on, it is asked with the preferred block value for this pass.
								int tcount = pvars.board.countMatches(0);
								// Strict comparison, so a later candidate with an equal count does
								// not replace the stored best.
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
							{
								int tcount = pvars.board.countMatches(var.enemy[pvars.enemytype].preference[ap]);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
					}
					if (ax != 5)
					{
						f.x = ax;
						f.y = ay;
						s.x = ax + 1;
						s.y = ay;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
							{
								int tcount = pvars.board.countMatches(0);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
							{
								int tcount = pvars.board.countMatches(var.enemy[pvars.enemytype].preference[ap]);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
					}
					if (ay != 5)
					{
						f.x = ax;
						f.y = ay;
						s.x = ax;
						s.y = ay + 1;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
							{
								int tcount = pvars.board.countMatches(0);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
							{
								int tcount = pvars.board.countMatches(var.enemy[pvars.enemytype].preference[ap]);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
					}
					if (ay != 0)
					{
						f.x = ax;
						f.y = ay;
						s.x = ax;
						s.y = ay - 1;
						if (var.enemy[pvars.enemytype].usepreference == false)
						{
							if (pvars.board.createsMatch(f, s) == true)
							{
								int tcount = pvars.board.countMatches(0);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
						else
						{
							if (pvars.board.createsThisMatch(f, s, var.enemy[pvars.enemytype].preference[ap]) == true)
							{
								int tcount = pvars.board.countMatches(var.enemy[pvars.enemytype].preference[ap]);
								if (tcount > count)
								{
									count = tcount;
									mf.copy(f);
									ms.copy(s);
								}
							}
						}
					}
				}
			}
		}

		// Copies into the existing selection objects rather than replacing them, then marks both
		// set and starts the move.
		pvars.first.copy(mf);
		pvars.second.copy(ms);
		pvars.first.set = true;
		pvars.second.set = true;
		pvars.movestep = 1;
	}
	
	/**
	 * Plays the spin-and-shrink pulse on one block, only when that block has no actions running;
	 * rotation and scale are reset first so each run starts from 0 degrees at full size.
	 */
	public void makeRotate (int gx, int gy)
	{
		if (pvars.active[gx][gy].getActions().size == 0)
		{
			pvars.active[gx][gy].setRotation(0);
			pvars.active[gx][gy].setScale(1,1);
			pvars.active[gx][gy].addAction(Actions.sequence(
					Actions.parallel(
							Actions.rotateTo(180,0.625f),
							Actions.scaleTo(0.5f,0.5f,0.625f)
							),
					Actions.parallel(
							Actions.rotateTo(360,0.625f),
							Actions.scaleTo(1.0f,1.0f,0.625f)
							)
					));
		}
		
	}
	
	/**
	 * Scans for the first matching swap like the preference-free AI, spins both blocks of that
	 * pair, and records the first cell so checkMoving can tell when the hint animation ends.
	 */
	public void FindHint ()
	{
		CoordSelect f = new CoordSelect(0,0,false);
		CoordSelect s = new CoordSelect(0,0,false);
		boolean foundone = false;

		for (int ax = 0;ax < 6 && foundone == false;ax++)
			for (int ay = 0;ay < 6 && foundone == false;ay++)
			{
				if (ax != 0 && (foundone == false))
				{
					f.x = ax;
					f.y = ay;
					s.x = ax - 1;
					s.y = ay;
					if (pvars.board.createsMatch(f, s) == true)
						foundone = true;
				}
				if (ax != 5 && (foundone == false))
				{
					f.x = ax;
					f.y = ay;
					s.x = ax + 1;
					s.y = ay;
					if (pvars.board.createsMatch(f, s) == true)
						foundone = true;
				}
				if (ay != 5 && (foundone == false))
				{
					f.x = ax;
					f.y = ay;
					s.x = ax;
					s.y = ay + 1;
					if (pvars.board.createsMatch(f, s) == true)
						foundone = true;
				}
				if (ay != 0 && (foundone == false))
				{
					f.x = ax;
					f.y = ay;
					s.x = ax;
					s.y = ay - 1;
					if (pvars.board.createsMatch(f, s) == true)
						foundone = true;
				}
			}
		
		// Two 0.625 s phases: spin to 180 degrees while shrinking to half size, then spin to 360
		// degrees while growing back, 1.25 s in total.
		pvars.active[f.x][f.y].setRotation(0);
		pvars.active[f.x][f.y].setScale(1,1);
		pvars.active[f.x][f.y].addAction(Actions.sequence(
				Actions.parallel(
						Actions.rotateTo(180,0.625f),
						Actions.scaleTo(0.5f,0.5f,0.625f)
						),
				Actions.parallel(
						Actions.rotateTo(360,0.625f),
						Actions.scaleTo(1.0f,1.0f,0.625f)
						)
				));
		pvars.active[s.x][s.y].setRotation(0);
		pvars.active[s.x][s.y].addAction(Actions.sequence(
				Actions.parallel(
						Actions.rotateTo(180,0.625f),
						Actions.scaleTo(0.5f,0.5f,0.625f)
						),
				Actions.parallel(
						Actions.rotateTo(360,0.625f),
						Actions.scaleTo(1.0f,1.0f,0.625f)
						)
				));
		file.playSound("hint");
		pvars.showinghints = true;
		// hintcoords marks the hinted block whose finished animation clears showinghints in
		// checkMoving.
		pvars.hintcoords.copy(f);
	}
	
	/**
	 * Reports whether anything is still animating, removes finished flying images, applies the
	 * stats of a finished clear, and clears the dropping flag once everything is still.
	 */
	public boolean checkMoving ()
	{
		boolean ismoving = false;
		for (int mx = 0;mx < 6;mx++)
			for (int my = 0;my < 6;my++)
			{
				if (pvars.mover[mx][my] != null)
				{
					// A flying image with actions left keeps the board busy; a finished one is
					// hidden and detached from the stage, but its array slot keeps the reference.
					if (pvars.mover[mx][my].getActions().size != 0)
						ismoving = true;
					else {
						pvars.mover[mx][my].setVisible(false);
						pvars.mover[mx][my].remove();
					}
				}if (pvars.showinghints == true)
					if (pvars.active[pvars.hintcoords.x][pvars.hintcoords.y].getActions().size == 0)
						pvars.showinghints = false;
				// Board blocks count as moving only outside all tutorials and while no hint is
				// showing, so a hint spin does not hold up play; showinghints is cleared just
				// above once the hinted block's actions are done.
				if (((var.battletutorial == false) && (var.colortutorial == false) && (var.racetutorial == false)) && (pvars.showinghints == false))
					if (pvars.active[mx][my] != null)
						if (pvars.active[mx][my].getActions().size != 0)
							ismoving = true;
				
			}
		// Stats are applied once pvars.moving is set and nothing on the board is moving;
		// applyStatChanges zeroes each count it uses, so a repeat call passes zeros.
		if (pvars.moving && ismoving == false)
			applyStatChanges();
		
		// This runs after applyStatChanges, so a hit effect just started on a panel keeps ismoving
		// true on this same call.
		if (pvars.panel[0].checkMoving() == true || pvars.panel[1].checkMoving() == true)
			ismoving = true;
		
		// Non-short-circuit & on two booleans gives the same result as &&.
		if ((ismoving == false) & (pvars.dropping == true))
			pvars.dropping = false;
		
		
		return ismoving;
	}
	
	/**
	 * Turns the board's match counters into changes to the current player's and the opponent's
	 * stats according to the game mode, zeroing each counter right after it is used.
	 */
	private void applyStatChanges ()
	{
			// Race mode: attack matches push the opponent back by 10 per block scaled by the mine
			// bonus, and the other four types move the current player forward by 20 per block.
			if (var.gamemode == SharedVariables.gamerace)//race mode
			{
				if (pvars.player == 0)
				{
					if (pvars.board.attackmatch != 0)
						RaceHitEffect();
					// Example: 3 attack blocks with mineBonus 20 give -(30)*1.2 = -36; the int
					// cast truncates toward zero, so -34.5 would become -34.
					float damage = -(pvars.board.attackmatch*10)*((var.mineBonus(var.minelevel)+100)/100.0f);
					var.enemy[pvars.enemytype].changeRace((int)damage);
					pvars.board.attackmatch =0;
					var.human.changeRace(((pvars.board.goldmatch+pvars.board.spellmatch+pvars.board.shroommatch+pvars.board.healthmatch)*20));
					pvars.board.goldmatch = 0;
					pvars.board.spellmatch = 0;
					pvars.board.shroommatch = 0;
					pvars.board.healthmatch = 0;
				}
				else
				{
					if (pvars.board.attackmatch != 0)
						RaceHitEffect();
					// The enemy's mine level is derived from the player level: level 500 gives
					// 500/199 = 2, capped at maxminelevel.
					int maxmine = var.getLevel()/199;
					if (maxmine > SharedVariables.maxminelevel)
						maxmine = SharedVariables.maxminelevel;
					// Same formula as the human's damage, written as 0 minus the attack total.
					float damage = (0 - pvars.board.attackmatch*10)*((var.mineBonus(maxmine)+100)/100.0f);
					var.human.changeRace((int)damage);
					pvars.board.attackmatch =0;
					var.enemy[pvars.enemytype].changeRace(((pvars.board.goldmatch+pvars.board.spellmatch+pvars.board.shroommatch+pvars.board.healthmatch)*20));
					pvars.board.goldmatch = 0;
					pvars.board.spellmatch = 0;
					pvars.board.shroommatch = 0;
					pvars.board.healthmatch = 0;
				}
			}
			// Battle mode applies the raw counts: health heals the mover, attack hurts the
			// opponent, and gold, shrooms and spell go to the mover.
			if (var.gamemode == SharedVariables.gamebattle)//versus mode
			{
				if (pvars.player == 0)
				{
					var.human.changeHealth(pvars.board.healthmatch);
					pvars.board.healthmatch = 0;
					if (pvars.board.attackmatch != 0)
						HitEffect();
					var.enemy[pvars.enemytype].changeHealth(0-pvars.board.attackmatch);
					pvars.board.attackmatch = 0;
					var.human.changeGold(pvars.board.goldmatch);
					pvars.board.goldmatch = 0;
					var.human.changeShrooms(pvars.board.shroommatch);
					pvars.board.shroommatch = 0;
					var.human.changeSpell(pvars.board.spellmatch);
					pvars.board.spellmatch = 0;
				}
				else
				{
					var.enemy[pvars.enemytype].changeHealth(pvars.board.healthmatch);
					pvars.board.healthmatch = 0;
					if (pvars.board.attackmatch != 0)
						HitEffect();
					var.human.changeHealth(0-pvars.board.attackmatch);
					pvars.board.attackmatch = 0;
					var.enemy[pvars.enemytype].changeGold(pvars.board.goldmatch);
					pvars.board.goldmatch = 0;
					var.enemy[pvars.enemytype].changeShrooms(pvars.board.shroommatch);
					pvars.board.shroommatch = 0;
					var.enemy[pvars.enemytype].changeSpell(pvars.board.spellmatch);
					pvars.board.spellmatch = 0;
				}
			}
			// Color mode: health and attack blocks always act on the human's top and bottom
			// colors, and shroom and spell blocks on the enemy's; the mover raises their own
			// colors and lowers the other side's by 10 per block.
			if (var.gamemode == SharedVariables.gamecolors)//color mode
			{
				if (pvars.player == 0)
				{
					var.human.changeGold(pvars.board.goldmatch);
					pvars.board.goldmatch = 0;
					// Example: 4 health blocks with miningBonus 15 give 40*1.15 = 46 added to the
					// top color.
					float damage = (pvars.board.healthmatch*10)*((var.miningBonus(var.mininglevel)+100)/100.0f);
					var.human.changeTopColor((int)damage);
					pvars.board.healthmatch =0;
					damage = (pvars.board.attackmatch*10)*((var.miningBonus(var.mininglevel)+100)/100.0f);
					var.human.changeBottomColor((int)damage);
					pvars.board.attackmatch =0;
					// The hit effect is only played while the target color is not already at its
					// maximum.
					if (pvars.board.shroommatch != 0)
						if (var.enemy[pvars.enemytype].tcolor != var.enemy[pvars.enemytype].maxtcolor)
							HitEffect();
					var.enemy[pvars.enemytype].changeTopColor((0-pvars.board.shroommatch*10));
					pvars.board.shroommatch = 0;
					if (pvars.board.spellmatch != 0)
						if (var.enemy[pvars.enemytype].bcolor != var.enemy[pvars.enemytype].maxbcolor)
							HitEffect();
					var.enemy[pvars.enemytype].changeBottomColor((0-pvars.board.spellmatch*10));
					pvars.board.spellmatch = 0;
				}
				else
				{
					var.enemy[pvars.enemytype].changeGold(pvars.board.goldmatch);
					pvars.board.goldmatch = 0;
					if (pvars.board.healthmatch != 0)
						if (var.human.tcolor != var.human.maxtcolor)
							HitEffect();
					var.human.changeTopColor((0-pvars.board.healthmatch*10));
					pvars.board.healthmatch =0;
					if (pvars.board.attackmatch != 0)
						if (var.human.bcolor != var.human.maxbcolor)
							HitEffect();
					var.human.changeBottomColor((0-pvars.board.attackmatch*10));
					pvars.board.attackmatch =0;
					// The enemy's mining level is level/999 capped at maxmininglevel, so level
					// 2500 gives 2.
					int maxmining = var.getLevel()/999;
					if (maxmining > SharedVariables.maxmininglevel)
						maxmining = SharedVariables.maxmininglevel;
					float damage = (pvars.board.shroommatch*10)*((var.miningBonus(maxmining)+100)/100.0f);
					var.enemy[pvars.enemytype].changeTopColor((int)damage);
					pvars.board.shroommatch = 0;
					damage = (pvars.board.spellmatch*10)*((var.miningBonus(maxmining)+100)/100.0f);
					var.enemy[pvars.enemytype].changeBottomColor((int)damage);
					pvars.board.spellmatch = 0;
				}
			}
	}
	
	/**
	 * Plays a damage sound and shoves the opponent's panel layer sideways, then lets it spring
	 * back.
	 */
	public void HitEffect ()//visual effect for dealing damage to the other player
	{
		if (pvars.player == 1)
			file.playSoundPan("damage",-PuzzleVars.soundoffset);
		else
			file.playSoundPan("damage", PuzzleVars.soundoffset);
		float fxtime = 0.175f;
		// movex is the gap between the grid's right edge and panel 1's left edge.
		float movex = (pvars.panel[1].getX()-(pvars.grid.getX()+pvars.grid.getWidth() ));
		float fxdest;
		// The shove is about a third of that gap: a gap of 65 gives 20, to the right when player 0
		// hits and to the left when player 1 hits.
		if (pvars.player == 0)
			fxdest = movex/3.25f;
		else
			fxdest = (0-movex)/3.25f;
		
		// X is reset to 0 first so a new shove starts from rest; the push takes 0.0875 s and the
		// elastic return 0.7 s.
		pvars.panellayer[otherPlayer(pvars.player)].setX(0);
		pvars.panellayer[otherPlayer(pvars.player)].addAction(Actions.sequence(
				Actions.moveTo(fxdest,0,fxtime/2.0f,Interpolation.pow2In),
				Actions.moveTo(0,0,fxtime*4.0f,Interpolation.elasticOut)
				));
	}
	
	/**
	 * Race-mode version of the hit effect: the opponent's panel layer dips downward instead of
	 * sideways.
	 */
	public void RaceHitEffect ()//visual effect for making damage in race mode
	{
		if (pvars.player == 1)
			file.playSoundPan("takedown",-PuzzleVars.soundoffset);
		else
			file.playSoundPan("takedown", PuzzleVars.soundoffset);
		float fxtime = 0.175f;
		// The dip depth is half of panel 1's Y position, so a panel at y 200 drops by 100.
		float fxdest = 0-(pvars.panel[1].getY()/2);
				
		pvars.panellayer[otherPlayer(pvars.player)].setX(0);
		pvars.panellayer[otherPlayer(pvars.player)].addAction(Actions.sequence(
				Actions.moveTo(0,fxdest,fxtime/2.0f,Interpolation.pow2In),
				Actions.moveTo(0,0,fxtime*4.0f,Interpolation.elasticOut)
				));
	}
	
	/**
	 * Pulses the incoming player's panel layer: it grows to 1.075 times its size over 0.175 s,
	 * then settles back elastically over 0.65625 s.
	 */
	public void SwapEffect ()//visual effect on the panel of the player whose turn begins
	{
		// degrees starts at 0, so the negation leaves it at 0 and the rotate actions keep the
		// layer unrotated; only the scale pulse is visible.
		float degrees= 0;
	if (pvars.player == 1)
		degrees = 0 - degrees;
	float fxtime = 0.175f;
	float fxsizex = 1.075f;
	float fxsizey = 1.075f;
	
	// The origin is set to the centre of the player's panel so the layer scales around that panel
	// rather than around the layer corner.
	pvars.panellayer[pvars.player].setOrigin (pvars.panel[pvars.player].getX()+pvars.panel[pvars.player].getWidth()/2,pvars.panel[pvars.player].getY()+pvars.panel[pvars.player].getHeight()/2);
	
	pvars.panellayer[pvars.player].setRotation(0);
	pvars.panellayer[pvars.player].setScale(1);
	// Rotation and scale are reset first so a pulse that starts during a previous one begins from
	// the normal pose.
	pvars.panellayer[pvars.player].addAction(Actions.sequence(
			Actions.parallel(
					Actions.rotateTo(degrees,fxtime),
					Actions.scaleTo(fxsizex,fxsizey,fxtime,Interpolation.pow2In)
					),
			Actions.parallel(
					Actions.rotateTo(0,fxtime*3.75f),
					Actions.scaleTo(1,1,fxtime*3.75f,Interpolation.elasticOut)
					)
			));
	}
	
	/**
	 * Passes the turn only after an accepted swap, once no matches remain, nothing is selected and
	 * no clear is in progress.
	 */
	public void CheckPlayerSwap ()
	{
		if (pvars.startmove == true)
			if (pvars.board.getMatches() == false)
				if (pvars.first.set == false && pvars.second.set == false)
					if (pvars.moving == false)
					{
						// startmove is cleared right after the swap so the turn changes once per
						// accepted move; turns counts each handover.
						SwapPlayer(true);
						SwapEffect();
						pvars.startmove = false;
						pvars.turns++;
					}
	}
	
	/**
	 * Shows a hint after 8000 ms with no selection in progress, no clear running and no move taken
	 * this turn; any of those resets the countdown.
	 */
	public void DoHints ()
	{
		if (pvars.second.set == false && (pvars.moving == false) && (pvars.tookturn == false))
		{
			// hinttimer is restarted before FindHint so the next hint also waits a full 8 s.
			if (System.currentTimeMillis() - pvars.hinttimer > 8000)
			{
				pvars.hinttimer = System.currentTimeMillis();
				FindHint();
			}
		}
		else
			pvars.hinttimer = System.currentTimeMillis();
	}
	
	/**
	 * When the board reports a bad board, replaces it with a new puzzle and rebuilds all 36 block
	 * images, dropping them in from above the grid.
	 */
	public void CheckBadBoard ()
	{
		boolean badboard = pvars.board.badBoard();
		if (badboard)
		{
			var.file.playSound("dropping");
			// newPuzzle must leave every cell with a value from 1 to 5, since each value minus 1
			// indexes blocktexture.
			pvars.board.newPuzzle();
		
			for (int bx = 0;bx < 6;bx++)
				for (int by = 0;by < 6;by++)
				{
					if (pvars.active[bx][by] != null)
						pvars.active[bx][by].remove();
					pvars.active[bx][by] = new Image(pvars.blocktexture[pvars.board.matrix[bx][by]-1]);
					pvars.active[bx][by].setZIndex(5);
					pvars.active[bx][by].setOrigin(pvars.active[bx][by].getWidth()/2,pvars.active[bx][by].getHeight()/2);
					pvars.active[bx][by].setX((var.gridx + (var.cellsize*bx))+pvars.blocksizediff);
					// Each image starts six cell heights above its target cell, just above the top
					// of the grid.
					pvars.active[bx][by].setY(((var.gridy + (var.cellsize*by))+(var.cellsize*6))+pvars.blocksizediff);
					pvars.active[bx][by].setVisible(true);
					pvars.blocklayer.addActor(pvars.active[bx][by]);
					// The fall is in two parts: it accelerates over twice falltime to 0.35 of a
					// cell above the target, then bounces into place.
					pvars.active[bx][by].addAction(Actions.sequence(
							Actions.moveTo((var.gridx + (var.cellsize*bx))+pvars.blocksizediff,
									((var.gridy + (var.cellsize*by))+(var.cellsize*0.35f))+pvars.blocksizediff,
									pvars.falltime*2,
									Interpolation.pow2In),
							Actions.moveTo((var.gridx + (var.cellsize*bx))+pvars.blocksizediff,
									(var.gridy + (var.cellsize*by))+pvars.blocksizediff,
									pvars.dropbouncetime,
									Interpolation.bounceOut)
							));
				}
		}
	}
	
	/**
	 * After matches have been pending for 300 ms, clears every matched cell and sends an image of
	 * each cleared block flying to the score display of the stat it affects.
	 */
	public void processMatches ()
	{
		if (pvars.board.getMatches())
		{
			// turnwait = 0 means the wait has not started; it is stamped on the first call that
			// sees matches and cleared when the clear runs.
			if (turnwait == 0)
				turnwait = System.currentTimeMillis();
			if (System.currentTimeMillis() - turnwait > 300)
			{
				turnwait = 0;
				// Counts must be taken before the cells are cleared below; moving = true lets
				// dropBlocks and checkMoving's stat step run later.
				pvars.board.countAllMatches();
				pvars.moving = true;
				for (int px = 0;px < 6;px++)
					for (int py = 0;py < 6;py++)
					{
						if (pvars.board.matches[px][py] != 0)
						{
							// The block value is saved before the cell is zeroed, because the
							// flying image is built from it.
							int bi = pvars.board.matrix[px][py];
							pvars.board.matrix[px][py] = 0;
							if (pvars.active[px][py] != null)
								pvars.active[px][py].remove();
							
							// Sounds are collected per match type and played once by
							// playMatchSounds, however many cells of that type were cleared.
							pvars.matchsound[pvars.board.matches[px][py]] = true; //set sound to be played once before next turn
							
							int destx = 0;//set block destinations
							int desty = 0;
							// The destination depends on the match type (1 health, 2 attack, 3
							// gold, 4 shroom, 5 spell) and the game mode.
							switch (pvars.board.matches[px][py])
								{
									case 1://health
										// In race mode health, gold, shroom and spell all fly to
										// the mover's race marker.
										if (var.gamemode == SharedVariables.gamerace)//override for race mode
										{
											destx = var.racex[pvars.player];
											
											// The horizontal nudge differs by side: with cellsize
											// 64, player 0 gets +21 and player 1 gets +16, after
											// integer division.
											if (pvars.player == 0)
												destx = destx + (var.cellsize/3);
											else
												destx = destx + (var.cellsize/4);
											
											desty = var.racey[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamebattle)
										{
											destx = var.healthx[pvars.player];
											desty = var.healthy[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamecolors)
											{
											// Both branches resolve to index 0, so health always
											// flies to the human's top color, matching
											// applyStatChanges.
											if (pvars.player == 0)
											{
												destx = var.topcolorx[pvars.player];
												desty = var.topcolory[pvars.player];
											}
											else
											{
												destx = var.topcolorx[otherPlayer(pvars.player)];
												desty = var.topcolory[otherPlayer(pvars.player)];
											}
										}
										
											break;
									case 2://attack
										int op = otherPlayer(pvars.player);
										if (var.gamemode == SharedVariables.gamerace)//override for race mode
										{
											destx = var.racex[op];
											if (op == 0)
												destx = destx + (var.cellsize/3);
											else
												destx = destx + (var.cellsize/4);
											
											desty = var.racey[op];
										}
										// In battle mode the attack goes to the opponent's shield
										// display while that shield is nonzero, otherwise to their
										// health.
										if (var.gamemode == SharedVariables.gamebattle)
										{
											if (op == 0)
											{
												if (var.human.shield == 0)
												{
													destx = var.healthx[op];
													desty = var.healthy[op];
												}
												else
												{
													destx = var.shieldx[op];
													desty = var.shieldy[op];
												}
											}
											else
											{
												if (var.enemy[pvars.enemytype].shield == 0)
												{
													destx = var.healthx[op];
													desty = var.healthy[op];
												}
												else
												{
													destx = var.shieldx[op];
													desty = var.shieldy[op];
												}
											}
										}
										if (var.gamemode == SharedVariables.gamecolors)
										{
											
											// Both branches resolve to index 0, so attack always
											// flies to the human's bottom color.
											if (pvars.player == 1)
											{
												destx = var.bottomcolorx[otherPlayer(pvars.player)];
												desty = var.bottomcolory[otherPlayer(pvars.player)];
											}
											else
											{
												destx = var.bottomcolorx[pvars.player];
												desty = var.bottomcolory[pvars.player];
											}
										}
										
											break;
									case 3://gold
										if (var.gamemode == SharedVariables.gamerace)//override for race mode
										{
											destx = var.racex[pvars.player];
											
											if (pvars.player == 0)
												destx = destx + (var.cellsize/3);
											else
												destx = destx + (var.cellsize/4);
											
											desty = var.racey[pvars.player];
										}
										else
										{
											// Outside race mode, gold flies to the mover's gold
											// display in both battle and color modes.
											destx = var.goldx[pvars.player];
											desty = var.goldy[pvars.player];
										}
											break;
									case 4://shroom
										if (var.gamemode == SharedVariables.gamerace)//override for race mode
										{
											destx = var.racex[pvars.player];
											
											if (pvars.player == 0)
												destx = destx + (var.cellsize/3);
											else
												destx = destx + (var.cellsize/4);
											
											desty = var.racey[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamebattle)
										{
											destx = var.shroomx[pvars.player];
											desty = var.shroomy[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamecolors)
										{
											// Both branches resolve to index 1, so shrooms always
											// fly to the enemy's top color.
											if (pvars.player == 1)
											{
												destx = var.topcolorx[pvars.player];
												desty = var.topcolory[pvars.player];
											}
											else
											{
												destx = var.topcolorx[otherPlayer(pvars.player)];
												desty = var.topcolory[otherPlayer(pvars.player)];
											}
										}
										
											break;
									case 5://spell
										if (var.gamemode == SharedVariables.gamerace)//override for race mode
										{
											destx = var.racex[pvars.player];
											
											if (pvars.player == 0)
												destx = destx + (var.cellsize/3);
											else
												destx = destx + (var.cellsize/4);
											
											desty = var.racey[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamebattle)
										{
											destx = var.spellx[pvars.player];
											desty = var.spelly[pvars.player];
										}
										if (var.gamemode == SharedVariables.gamecolors)
										{
											// Both branches resolve to index 1, so spells always
											// fly to the enemy's bottom color.
											if (pvars.player == 0)
											{
												destx = var.bottomcolorx[otherPlayer(pvars.player)];
												desty = var.bottomcolory[otherPlayer(pvars.player)];
											}
											else
											{
												destx = var.bottomcolorx[pvars.player];
												desty = var.bottomcolory[pvars.player];
											}
										}
										
										break;
								}
							
							if (pvars.mover[px][py] != null)
								pvars.mover[px][py].remove();
							
							// The flying image is a new Image from the atlas; the old board image
							// was already removed above.
							pvars.mover[px][py] = new Image(file.puzzleatlas.findRegion(blockstring+bi));
							pvars.mover[px][py].setVisible(true);
							pvars.mover[px][py].setZIndex(5);
							pvars.mover[px][py].setOrigin(pvars.mover[px][py].getWidth()/2,pvars.mover[px][py].getHeight()/2);
							// Start position equals the cell's block position; it is truncated to
							// whole units when applied below.
							float sx = (var.gridx + (var.cellsize*px))+pvars.blocksizediff;
							float sy = (var.gridy + (var.cellsize*py))+pvars.blocksizediff;
							
							pvars.mover[px][py].setX((int)sx);
							pvars.mover[px][py].setY((int)sy);
							pvars.movelayer.addActor(pvars.mover[px][py]);
							// Distance is measured in cells to scale flight time: 300 units at
							// cellsize 50 gives 6.
							float dist = (float) (Math.abs(Math.sqrt((destx - sx)*(destx - sx) + (desty - sy)*(desty - sy))/(float)var.cellsize));
							
							// Destinations to the right get one extra cell of time, so the 6-cell
							// example flies for blockmovetime*7.
							if (destx > sx)
								dist += 1;
							
							// The block first spins to 180 degrees and shrinks to 0.57 in place,
							// then flies with pow2In easing while its spin finishes in 75% of the
							// flight time.
							pvars.mover[px][py].addAction(Actions.sequence(
									Actions.parallel(
											Actions.rotateTo(180,pvars.blockinplacetime),
											Actions.scaleTo(0.57f,0.57f,pvars.blockinplacetime)
											),
									Actions.parallel(
											Actions.rotateTo(360,pvars.blockmovetime*dist*0.75f),
											Actions.moveTo(destx,desty,pvars.blockmovetime*dist,Interpolation.pow2In)
											)
									));
						}
					}
			}
		}
	}
	
	/**
	 * While a clear is in progress, compacts each column downward so no empty cell sits under a
	 * block, then fills the empty top cells with new random blocks that fall in.
	 */
	public void dropBlocks ()
	{
		if (pvars.moving)
		{
			for (int dx = 0;dx < 6;dx++)
			{
				// A column is repeatedly compacted one run of blocks at a time until no empty cell
				// has a block above it.
				boolean gaptofill = true;

				while (gaptofill)
				{
					int dy = 0;
					gaptofill = false;
					// dy ends at the lowest empty cell, or 6 if the column is full.
					while (dy < 6 && pvars.board.matrix[dx][dy] != 0)
						dy++;

					// An empty cell in rows 0..4 may have blocks above it; a gap only in row 5
					// needs no shifting.
					if (dy < 5)
					{
						if (pvars.dropping == false)
							var.file.playSound("dropping");
						pvars.dropping = true;
						int bottomy = dy;
						// Skips past the empty cells; dy then points at the start of the next run
						// of blocks, if any.
						while (dy < 6 && pvars.board.matrix[dx][dy] == 0)
							dy++;

						// Example: column [3,0,0,2,4,0] from the bottom gives bottomy 1 and dy 3,
						// so 2 and 4 move to rows 1 and 2, leaving [3,2,4,0,0,0].
						if (dy < 6 && pvars.board.matrix[dx][dy] != 0)
						{			
							while (dy < 6 && pvars.board.matrix[dx][dy] != 0)
							{
								pvars.board.matrix[dx][bottomy] = pvars.board.matrix[dx][dy];//move block from old position to new unoccupied
								if (pvars.active[dx][dy] != null)
									pvars.active[dx][dy].remove();
								if (pvars.active[dx][bottomy] != null)
									pvars.active[dx][bottomy].remove();
								
								// The texture is read from the source cell before the next line
								// zeroes it; in the other order the index would be -1.
								pvars.active[dx][bottomy] = new Image(pvars.blocktexture[pvars.board.matrix[dx][dy]-1]);
								// Clearing the source is safe because bottomy is always below dy,
								// so the value was already copied down.
								pvars.board.matrix[dx][dy] = 0;
								pvars.active[dx][bottomy].setZIndex(5);
								pvars.active[dx][bottomy].setOrigin(pvars.active[dx][bottomy].getWidth()/2,pvars.active[dx][bottomy].getHeight()/2);
								pvars.active[dx][bottomy].setX(var.gridx + (var.cellsize*dx)+pvars.blocksizediff);
								// The new image starts at the source row and animates down after
								// an inplacetime delay, so the block appears to fall from where it
								// was.
								pvars.active[dx][bottomy].setY(var.gridy + (var.cellsize*dy)+pvars.blocksizediff);
								pvars.active[dx][bottomy].setVisible(true);
								pvars.blocklayer.addActor(pvars.active[dx][bottomy]);
								pvars.active[dx][bottomy].addAction(Actions.sequence(
										Actions.delay(pvars.inplacetime),
										Actions.moveTo((var.gridx + (var.cellsize*dx))+pvars.blocksizediff,
												((var.gridy + (var.cellsize*bottomy))+(var.cellsize*0.35f))+pvars.blocksizediff,
												pvars.falltime,
												Interpolation.pow2In),
										Actions.moveTo((var.gridx + (var.cellsize*dx))+pvars.blocksizediff,
												(var.gridy + (var.cellsize*bottomy))+pvars.blocksizediff,
												pvars.dropbouncetime,
												Interpolation.bounceOut)
												));

								dy++;
								bottomy++;
							}
						}
					}
						
					// Any empty cell with a block directly above it means another run still has to
					// fall, so the column loop repeats.
					for (int db = 0;db < 5;db++)
						if (pvars.board.matrix[dx][db] == 0)//search for blanks
							if (pvars.board.matrix[dx][db +1] != 0)//make sure next block up is not blank
								gaptofill = true;
				}

				// After compaction all empties are at the top; bottomy finds the first of them,
				// and 6 means the column is full.
				int bottomy = 0;

				while ((bottomy < 6) && (pvars.board.matrix[dx][bottomy] != 0))//find first empty slot in the column
						bottomy++;

				if (bottomy != 6)
					if (pvars.board.matrix[dx][bottomy] == 0)
					{
						for (int blanky = bottomy;blanky < 6;blanky++)
						{
							if (pvars.board.matrix[dx][blanky] == 0)
							{
								// nextInt(5)+1 gives a value from 1 to 5, which minus 1 indexes
								// one of the five block textures.
								pvars.board.matrix[dx][blanky] = pvars.board.generator.nextInt(5)+1;//generate new block
								if (pvars.active[dx][blanky] != null)
									pvars.active[dx][blanky].remove();
								pvars.active[dx][blanky] = new Image(pvars.blocktexture[pvars.board.matrix[dx][blanky]-1]);
								pvars.active[dx][blanky].setZIndex(5);
								pvars.active[dx][blanky].setOrigin(pvars.active[dx][blanky].getWidth()/2,pvars.active[dx][blanky].getHeight()/2);
								pvars.active[dx][blanky].setX(var.gridx + (var.cellsize*dx)+pvars.blocksizediff);
								// New blocks start stacked just above the grid top in their final
								// order: the first empty row starts at six cells up, the next one
								// at seven.
								pvars.active[dx][blanky].setY((var.gridy + (var.cellsize*(blanky - bottomy))+(var.cellsize*6))+pvars.blocksizediff);
								pvars.active[dx][blanky].setVisible(true);
								pvars.blocklayer.addActor(pvars.active[dx][blanky]);
								pvars.active[dx][blanky].addAction(Actions.sequence(
										Actions.delay(pvars.inplacetime),
										Actions.moveTo((var.gridx + (var.cellsize*dx))+pvars.blocksizediff,
												((var.gridy + (var.cellsize*(blanky - bottomy+bottomy)))+(var.cellsize*0.35f))+pvars.blocksizediff,
												pvars.falltime,
												Interpolation.pow2In),
										Actions.moveTo((var.gridx + (var.cellsize*dx))+pvars.blocksizediff,
												(var.gridy + (var.cellsize*(blanky - bottomy+bottomy)))+pvars.blocksizediff,
												pvars.dropbouncetime,
												Interpolation.bounceOut)
												));
							}
						}
					}
			}
		}
	}
	
	/**
	 * Runs the swap of the selected pair as a small state machine: step 1 starts the slide, step 2
	 * keeps or rejects the swap once both slides end, and step 9 waits for a rejected pair to
	 * slide back.
	 */
	public void processMove ()
	{
		if (pvars.first.set && pvars.second.set)
		{
			switch (pvars.movestep){
			case 1:
				{

				// The first block is raised above the second so it draws on top while both slide
				// through each other.
				pvars.active[pvars.first.x][pvars.first.y].setZIndex(46);
				pvars.active[pvars.first.x][pvars.first.y].addAction(Actions.moveTo((var.gridx + (pvars.second.x*var.cellsize))+pvars.blocksizediff,(var.gridy + (pvars.second.y*var.cellsize))+pvars.blocksizediff,pvars.blocktime));
				pvars.active[pvars.second.x][pvars.second.y].addAction(Actions.moveTo((var.gridx + (pvars.first.x*var.cellsize))+pvars.blocksizediff,(var.gridy + (pvars.first.y*var.cellsize))+pvars.blocksizediff,pvars.blocktime));
				pvars.movestep++;
				file.playSound("blockslide");
				}
						break;
			case 2:
				{
					// The step waits, doing nothing on each call, until both slide actions have
					// finished.
					if (pvars.active[pvars.first.x][pvars.first.y].getActions().size == 0 && (pvars.active[pvars.second.x][pvars.second.y].getActions().size == 0))
					{
						// The board values are not swapped yet, so createsMatch decides on the
						// board before the swap.
						if (pvars.board.createsMatch(pvars.first, pvars.second))
						{
							if (pvars.active[pvars.first.x][pvars.first.y] != null)
								pvars.active[pvars.first.x][pvars.first.y].remove();
							if (pvars.active[pvars.second.x][pvars.second.y] != null)
								pvars.active[pvars.second.x][pvars.second.y].remove();
							// The matrix swap and the fresh images put each block in its new cell
							// with no actions left over from the slide.
							int fblock = pvars.board.matrix[pvars.first.x][pvars.first.y];
							int sblock = pvars.board.matrix[pvars.second.x][pvars.second.y];
							pvars.board.matrix[pvars.first.x][pvars.first.y] = sblock;
							pvars.board.matrix[pvars.second.x][pvars.second.y] = fblock;
	
							// Board images are found through active[x][y], so the images are
							// rebuilt here rather than reused, keeping each array slot pointing at
							// the block in that cell.
							pvars.active[pvars.first.x][pvars.first.y] = new Image(pvars.blocktexture[pvars.board.matrix[pvars.first.x][pvars.first.y]-1]);
							pvars.active[pvars.first.x][pvars.first.y].setZIndex(5);
							pvars.active[pvars.first.x][pvars.first.y].setOrigin(pvars.active[pvars.first.x][pvars.first.y].getWidth()/2,pvars.active[pvars.first.x][pvars.first.y].getHeight()/2);
							pvars.active[pvars.first.x][pvars.first.y].setX(var.gridx + (pvars.first.x*var.cellsize)+pvars.blocksizediff);//print blocks in new position
							pvars.active[pvars.first.x][pvars.first.y].setY(var.gridy + (pvars.first.y*var.cellsize)+pvars.blocksizediff);
							pvars.active[pvars.first.x][pvars.first.y].setVisible(true);
							pvars.blocklayer.addActor(pvars.active[pvars.first.x][pvars.first.y]);
							
							pvars.active[pvars.second.x][pvars.second.y] = new Image(pvars.blocktexture[pvars.board.matrix[pvars.second.x][pvars.second.y]-1]);
							pvars.active[pvars.second.x][pvars.second.y].setZIndex(5);
							pvars.active[pvars.second.x][pvars.second.y].setOrigin(pvars.active[pvars.second.x][pvars.second.y].getWidth()/2,pvars.active[pvars.second.x][pvars.second.y].getHeight()/2);
							pvars.active[pvars.second.x][pvars.second.y].setX(var.gridx + (pvars.second.x*var.cellsize)+pvars.blocksizediff);
							pvars.active[pvars.second.x][pvars.second.y].setY(var.gridy + (pvars.second.y*var.cellsize)+pvars.blocksizediff);
							pvars.active[pvars.second.x][pvars.second.y].setVisible(true);
							pvars.blocklayer.addActor(pvars.active[pvars.second.x][pvars.second.y]);
							
							pvars.movestep = 0;
							pvars.first.set = false;
							pvars.second.set = false;
							pvars.startmove = true;
							pvars.tookturn = true;
							// 7,7 lies off the grid, so the next first selection plays its sound
							// even on the same cell.
							pvars.soundfirst.x = 7;
							pvars.soundfirst.y = 7;
						}
						else
						{
							// Each image is placed at the cell it slid to and then animated back
							// to its own cell over blocktime.
							pvars.active[pvars.first.x][pvars.first.y].setX(var.gridx + (pvars.second.x*var.cellsize)+pvars.blocksizediff);//snap back old position
							pvars.active[pvars.first.x][pvars.first.y].setY(var.gridy + (pvars.second.y*var.cellsize)+pvars.blocksizediff);
							pvars.active[pvars.second.x][pvars.second.y].setX(var.gridx + (pvars.first.x*var.cellsize)+pvars.blocksizediff);
							pvars.active[pvars.second.x][pvars.second.y].setY(var.gridy + (pvars.first.y*var.cellsize)+pvars.blocksizediff);
							// A rejected swap does not set startmove, so the turn stays with the
							// same player.
							pvars.movestep = 9;
							pvars.active[pvars.first.x][pvars.first.y].addAction(Actions.moveTo((var.gridx + (pvars.first.x*var.cellsize))+pvars.blocksizediff,(var.gridy + (pvars.first.y*var.cellsize))+pvars.blocksizediff,pvars.blocktime));
							pvars.active[pvars.second.x][pvars.second.y].addAction(Actions.moveTo((var.gridx + (pvars.second.x*var.cellsize))+pvars.blocksizediff,(var.gridy + (pvars.second.y*var.cellsize))+pvars.blocksizediff,pvars.blocktime));
							file.playSound("invalidmove");
						}
					}
				}

						break;
			// Once both return slides finish, the selection is cleared without touching the board
			// or the turn.
			case 9:
				if (pvars.active[pvars.first.x][pvars.first.y].getActions().size == 0 && (pvars.active[pvars.second.x][pvars.second.y].getActions().size == 0))
				{
					pvars.movestep = 0;
					pvars.first.set = false;
					pvars.second.set = false;
					pvars.soundfirst.x = 7;
					pvars.soundfirst.y = 7;
				}
						break;
			}
			
		}
	}
	
	/**
	 * Plays each match-type sound flagged by processMatches once, for types 1 to 5, and clears the
	 * flag.
	 */
	public void playMatchSounds ()
	{
		for (int sm = 1;sm < 6;sm++)
		{
			if (pvars.matchsound[sm])
			{
				file.playSound(pvars.matchstring[sm]);
				pvars.matchsound[sm] = false;
			}
		}
	}
	
	/**
	 * Performs a scripted tutorial move after a 1500 ms pause, selecting both cells and starting
	 * the swap the same way the AI does.
	 */
	public void setMove (int x1, int y1, int x2, int y2)
	{
		// tuttimer = 0 means the pause has not started; the first call stamps it and later calls
		// compare against it.
		if (pvars.tuttimer == 0)
			pvars.tuttimer = System.currentTimeMillis();
		if (System.currentTimeMillis() - pvars.tuttimer > 1500)
		{
			file.playSound("first");
			pvars.aiwaitfirst = System.currentTimeMillis();
			pvars.first.x = x1;
			pvars.first.y = y1;
			pvars.first.set = true;
			pvars.second.x = x2;
			pvars.second.y = y2;
			pvars.second.set = true;
			pvars.movestep = 1;
			pvars.tutorialstep++;
		}
	}
	
	/**
	 * Tutorial guard that drops any selection outside the expected pair. For an orthogonal pair
	 * such as (2,3)-(3,3), only those two cells pass: (2,4) fails because y 4 is neither 3.
	 */
	public void validateCoords (int x1, int y1, int x2, int y2)
	{
		//reject selections that don't match the expected move
		if (pvars.first.set == true)
			if (!(pvars.first.x == x1 || pvars.first.x == x2) || !(pvars.first.y == y1 || pvars.first.y == y2))
			{
				// Both flags are cleared so a wrong first cell cannot lead into a swap.
				pvars.first.set = false;
				pvars.second.set = false;
				// tutbadsound remembers the last rejected cell so a held touch does not replay the
				// invalid sound every call.
				if (!(pvars.first.x == pvars.tutbadsound.x && pvars.first.y == pvars.tutbadsound.y)) {
					file.playSound("invalidmove");
					file.stopSound("first");
				}
				pvars.tutbadsound.copy(pvars.first);
			}
		// The second cell is checked the same way when it is already set.
		if (pvars.second.set == true)
			if (!(pvars.second.x == x1 || pvars.second.x == x2) || !(pvars.second.y == y1 || pvars.second.y == y2))
			{
				pvars.first.set = false;
				pvars.second.set = false;
				if (!(pvars.second.x == pvars.tutbadsound.x && pvars.second.y == pvars.tutbadsound.y)) {
					file.playSound("invalidmove");
				}
				pvars.tutbadsound.copy(pvars.second);
			}
	}
	
	/**
	 * Same as waitUser, but the tutorial overlay stays visible and a different sound is played.
	 */
	public void waitUserNoHide ()
	{
		pvars.tutorial.ok.touchEffectOnly();
		if (pvars.tutorial.skip.touched() == false)
			if (var.justTouched() == true) {
				pvars.tutorialstep++;
				pvars.oldplayer = pvars.player;
				file.playSound("menutouch");
			}
		pvars.tuttimer = 0;
	}
	
	/**
	 * Advances the tutorial once the turn has changed hands since oldplayer was recorded.
	 */
	public void waitMove ()
	{
		// oldplayer is updated at once so a single turn change advances the step only once.
		if (pvars.oldplayer != pvars.player)
		{
			pvars.oldplayer = pvars.player;
			pvars.tutorialstep++;
		}
		pvars.tuttimer = 0;
	}
	
}
