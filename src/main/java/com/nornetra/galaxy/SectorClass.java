package com.nornetra.galaxy;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * The map of one sector: three rows of cells, four in rows 0 and 2 and five in the middle row,
 * holding gates (type 9), colour-match enemies (11..15) and laser-battle enemies (21..25), with
 * bridges between neighbouring cells. Columns 4 of rows 0 and 2 stay empty (type 0).
 */
public class SectorClass {
	public LevelClass[][] level = new LevelClass[3][5];
	public boolean[] rotations = new boolean[6];
	public long exittimer;
	public int oldangle;
	public boolean revertangle;
	private SharedVariables var;
	private static final float lighttime=1.2f; // seconds for a runlight to cross a bridge
	// Row and column steps for the directions 0 E, 1 SE, 2 SW, 3 W, 4 NW, 5 NE; the middle row
	// sits half a column left of the other two, so its column steps differ.
	private static final int[] drow={0,1,1,0,-1,-1};
	private static final int[][] dcol={{1,1,0,-1,0,1},{1,0,-1,-1,-1,0}};
	// The three bridges a cell owns point NW, NE and E.
	private static final int[] bridgedir={4,5,0};

	public SectorClass(SharedVariables mvar, SharedFiles file, Group group) {
		var=mvar;
		// Bridges and runlights go under the planets.
		Group cgroup=new Group();
		group.addActor(cgroup);
		Group lgroup=new Group();
		group.addActor(lgroup);
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++) {
				level[r][c]=new LevelClass(var, file, cgroup, lgroup, var.cursor);
				level[r][c].setupLight();
			}
	}

	/**
	 * Builds the sector (var.sectorx, var.sectory): the middle row is always filled and the
	 * other cells are filled or empty from var.fixedrandom seeded by the sector, so a sector looks
	 * the same on every visit and every cell can be reached over the middle row. Every gate that
	 * leads to a sector inside 0..9999 is present. Sector 0.0 holds the tutorial enemies.
	 */
	public void loadSector() {
		exittimer=0;
		// Example: sector 3.7 uses seed 30007. The number and order of the fixedrandom calls below
		// decide each sector's layout; adding or reordering one changes every sector.
		var.fixedrandom.setSeed(var.sectorx*10000L+var.sectory);
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++) {
				level[r][c].setVisible(false);
				level[r][c].touchd=false;
				level[r][c].touchu=false;
				level[r][c].type=0;
				// Outer rows use columns 0..3 and the middle row all five. An outer cell is filled
				// in two cases of three; a middle cell skips that draw, so only its type uses
				// fixedrandom.
				if (c<(r==1 ? 5 : 4) && (r==1 || var.fixedrandom.nextInt(3)!=0))
					level[r][c].type=(var.fixedrandom.nextBoolean() ? 11 : 21)+
							var.fixedrandom.nextInt(SharedVariables.numenemies);
			}
		// An even row has its up gate in column 1 and its down gate in column 2, an odd row the
		// reverse, as SharedVariables reads them.
		int up=(var.sectory%2==0) ? 1 : 2;
		// Gates are set after the random fill and overwrite whatever it put there.
		if (var.sectory<SharedVariables.sectormaxy) level[0][up].type=9;
		if (var.sectory>0) level[2][3-up].type=9;
		if (var.sectorx>0) level[1][0].type=9;
		if (var.sectorx<SharedVariables.sectormaxx) level[1][4].type=9;
		// This comes after the gates, so the tutorial enemies are the same whatever the seed gave.
		if (var.sectorx==0 && var.sectory==0) {
			level[1][1].type=11;
			level[1][2].type=21;
		}
		// Every pair of filled neighbours has a bridge.
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++)
				for (int k=0;k<3;k++)
					level[r][c].connected[k]=level[r][c].type!=0 && neighbour(r, c, bridgedir[k])!=null;
		// Order matters: getRotations fills connectedopen, which setPositions reads to start the
		// runlights.
		getImages();
		getRotations();
		setPositions();
	}

	/**
	 * The filled cell next to (r, c) in direction d, or null.
	 */
	private LevelClass neighbour(int r, int c, int d) {
		int nr=r+drow[d];
		// Rows 0 and 2 use the first column table and the middle row the second. For example, SE
		// from row 0 column 2 is row 1 column 3, and from row 1 column 2 it is row 2 column 2.
		int nc=c+dcol[r==1 ? 1 : 0][d];
		if (nr<0 || nr>2 || nc<0 || nc>4 || level[nr][nc].type==0) return null;
		return level[nr][nc];
	}

	/**
	 * Gives each filled cell the art "sector"+type, an unlocked gate "sector10", and keeps its
	 * touch area above the new image.
	 */
	public void getImages() {
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++)
				if (level[r][c].type!=0) {
					if (level[r][c].type==9 && var.checkGateUnlocked(r, c))
						level[r][c].setImage(10);
					else
						level[r][c].setImage(level[r][c].type);
					level[r][c].setZIndex(0);
				}
	}

	/**
	 * From the ship's cell: the bridged directions go in rotations, the bridged neighbours get
	 * access, and the bridges touching the ship's cell are open.
	 */
	public void getRotations() {
		// shipx is the column and shipy the row.
		LevelClass ship=level[var.shipy][var.shipx];
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++) {
				// Every access flag is cleared first, so only the ship's neighbours end up
				// reachable.
				level[r][c].access=false;
				for (int k=0;k<3;k++)
					level[r][c].connectedopen[k]=level[r][c].connected[k] &&
						(level[r][c]==ship || neighbour(r, c, bridgedir[k])==ship);
			}
		for (int d=0;d<6;d++) {
			// rotations is indexed by the directions 0..5 of drow.
			LevelClass next=neighbour(var.shipy, var.shipx, d);
			rotations[d]=next!=null;
			if (rotations[d]) next.access=true;
		}
	}

	/**
	 * Places every cell on the hex layout GameLevels.DrawLevels uses and starts the runlights on
	 * the open bridges, running away from the ship's cell.
	 */
	public void setPositions() {
		int w=level[0][0].getWidth();
		int h=level[0][0].getHeight();
		// Cells sit 1.5 cell widths apart and rows sqrt(3)/2 of that apart; e.g. a 100-pixel cell
		// gives currx 150 and curry 129.
		int currx=(int) (w*1.5);
		int curry=(int) (float) (Math.sqrt(3)/2*currx);
		// This centres three column steps plus one cell width, the span of rows 0 and 2.
		int startx=((int) (var.width-currx*3-w))/2;
		int starty=(int) (var.height/2f-(h/2)+curry*.73f);
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++) {
				// The middle row is shifted half a column step left.
				level[r][c].setX(c*currx+startx-(r==1 ? currx/2 : 0));
				level[r][c].setY(starty-r*curry);
				for (int k=0;k<3;k++) {
					if (!level[r][c].connectedopen[k]) continue;
					// NW, NE and E become 120, 60 and 360 degrees. y grows upwards, so NW points
					// up and left.
					double angle=Math.toRadians(360-60*bridgedir[k]);
					float dx=(float) (currx*Math.cos(angle));
					float dy=(float) (currx*Math.sin(angle));
					// A bridge owned by a neighbour of the ship runs back towards its owner.
					float dir=(r==var.shipy && c==var.shipx) ? 1 : -1;
					for (int nl=0;nl<LevelClass.numlights;nl++) {
						Image light=level[r][c].light[k][nl];
						// A reversed light starts at the far end of the bridge.
						float sx=light.getX()+(dir<0 ? dx : 0);
						float sy=light.getY()+(dir<0 ? dy : 0);
						light.clearActions();
						light.setPosition(sx, sy);
						// Each light waits its share of lighttime, which spreads the lights evenly
						// along the bridge. It then jumps back to its start and crosses again,
						// forever.
						light.addAction(Actions.sequence(Actions.delay(nl*lighttime/LevelClass.numlights),
								Actions.forever(Actions.sequence(Actions.moveTo(sx, sy),
										Actions.moveTo(sx+dir*dx, sy+dir*dy, lighttime)))));
					}
				}
			}
	}

	/**
	 * Shows the filled cells with their bridges, or hides every cell.
	 */
	public void setVisible(boolean seeit) {
		for (int r=0;r<3;r++)
			for (int c=0;c<5;c++)
				level[r][c].setVisible(seeit && level[r][c].type!=0);
	}
}
