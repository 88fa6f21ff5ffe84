/*
 * Models a 6 by 6 board, indexed [x][y], of blocks numbered 1 to 5, with 0 for an empty cell, and
 * finds runs of at least SharedVariables.minmatches equal blocks along a row or column. getMatches
 * fills the matches grid from matrix using isMatch, and the counting methods then read that grid.
 * newPuzzle draws random boards, breaks up some starting runs and rejects any board where badBoard
 * finds no adjacent swap that forms a run. createsMatch and createsThisMatch try a swap, scan and
 * swap back, leaving matches describing the swapped board.
 */
package com.nornetra.galaxy;

import java.util.Random;

public class PuzzleBoard { // Gem Match Board
    public int[][] matrix;
    /**
     * Parallel to matrix: a cell holds its block type when it belongs to a run and 0 otherwise, as
     * of the last getMatches call.
     */
    public int[][] matches;
    public Random generator;
    /**
     * Per-type counts filled by countAllMatches: 1 health, 2 attack, 3 gold, 4 shroom, 5 spell.
     */
    public int healthmatch,goldmatch,spellmatch,shroommatch,attackmatch;

    public PuzzleBoard(){
        matrix = new int[6][6];
        matches= new int[6][6];
        generator = new Random();
        generator = new Random(System.currentTimeMillis());
    }

    public void newPuzzle() {
        int rx,ry;

        boolean goodstart = false;
        // removeMatches runs once per draw, and the board is accepted on the badBoard result
        // alone.
        while (!goodstart) {
            clear();
            for (rx = 0; rx < 6; rx++) {
                for (ry = 0; ry < 6; ry++) {
                    matrix[rx][ry] = generator.nextInt(5)+1;
                }
            }
            if (getMatches())
                removeMatches();
            if (badBoard())
                goodstart = false;
            else
                goodstart = true;
        }
    }
    public void tutorialBoard() {
        // Reseeding with a fixed seed makes the following newPuzzle boards repeat the same
        // sequence on every run.
        generator = new Random(66);
    }
    public void racetutorialBoard() {
        generator = new Random(5);
    }

    public void makeBad() {
        // Fills cells column by column with 1 to 5 repeating, so (x,y) holds (6x+y) mod 5 + 1;
        // vertical neighbours differ by 1 and horizontal ones by 6, which is 1 mod 5, so no two
        // adjacent cells are equal.
        int tz = 1;
        for (int rx = 0; rx < 6; rx++)
            for (int ry = 0; ry < 6; ry++) {
                matrix[rx][ry] = tz;
                tz++;
                if (tz > 5)
                    tz = 1;
            }
    }
    public void printBoard() {
        int rx,ry;

        // Rows print with y=5 first; the first grid shows a value only where the cell is in a run
        // and X elsewhere, and the second shows raw values.
        for (ry = 5; ry > -1; ry--) {
            for (rx = 0; rx < 6; rx++) {
                if (isMatch(rx, ry, matrix[rx][ry]))
                    System.out.print(matrix[rx][ry]);
                else
                    System.out.print("X");
            }
            System.out.println("");
        }
        for (ry = 5; ry > -1; ry--) {
            for (rx = 0; rx < 6; rx++) {
                System.out.print(matrix[rx][ry]);
            }
            System.out.println("");
        }
    }

    public void removeMatches(){
        int rx,ry,rz;

        for (rx = 0; rx < 6; rx++) {
            for (ry = 0; ry < 4; ry++) {
                // Three equal nonzero entries in a column mark a run, and only the middle cell is
                // changed. Trying rz from 5 down to 1 leaves the smallest value that forms no run
                // with its neighbours; if every type would, the cell keeps its value.
                if (matches[rx][ry] != 0 && matches[rx][ry] == matches[rx][ry+1] && matches[rx][ry] == matches[rx][ry+2]) {
                    for (rz = 5; rz > 0; rz--){
                        if (!isMatch(rx,ry+1,rz))
                            matrix[rx][ry+1] = rz;
                    }
                }
            }
        }
        // Same repair along rows, still reading the matches grid from before any change.
        for (ry = 0; ry < 6; ry++) {
            for (rx = 0; rx < 4; rx++) {
                if (matches[rx][ry] != 0 && matches[rx][ry] == matches[rx+1][ry] && matches[rx][ry] == matches[rx+2][ry]) {
                    for (rz = 5; rz > 0; rz--){
                        if (!isMatch(rx+1,ry,rz))
                            matrix[rx+1][ry] = rz;
                    }
                }
            }
        }
    }

    public void clear() {
        int cx,cy;
        for (cx = 0; cx < 6; cx++) {
            for (cy = 0; cy < 6; cy++) {
                matrix[cx][cy] = 0 ;
            }
        }
        clearMatches();
    }
    public void clearMatches() {
        int cx,cy;
        for (cx = 0; cx < 6; cx++)
            for (cy = 0; cy < 6; cy++)
                matches[cx][cy] = 0 ;
    }

    public int countMatches(int btype) {
        int count = 0;
        int cx,cy;

        for (cx = 0; cx < 6; cx++) {
            for (cy = 0; cy < 6; cy++) {
                if  (matches[cx][cy] != 0) {
                    // btype 0 counts every run cell; otherwise only cells of that type are
                    // counted.
                    if (btype == 0)
                        count++;
                    else if (btype == matches[cx][cy])
                        count++;
                }
            }
        }
        // After this clear, a second count returns 0 until getMatches runs again.
        clearMatches();
        return count;
    }
    public void countAllMatches() {
        int cx,cy;

        // Unlike countMatches, this leaves the matches grid intact.
        healthmatch = 0;
        goldmatch = 0;
        spellmatch = 0;
        shroommatch = 0;
        attackmatch = 0;

        for (cx = 0; cx < 6; cx++) {
            for (cy = 0; cy < 6; cy++) {
                switch( matches[cx][cy]) {
                    case 1:
                        healthmatch++;
                        break;
                    case 2:
                        attackmatch++;
                        break;
                    case 3:
                        goldmatch++;
                        break;
                    case 4:
                        shroommatch++;
                        break;
                    case 5:
                        spellmatch++;
                        break;
                    default: break;
                }
            }
        }
    }

    public boolean getMatches(){
        boolean havematch = false;
        int mx,my;

        for (mx = 0; mx < 6; mx++) {
            for (my = 0; my < 6; my++) {
                // Each cell is reset first so entries from an earlier scan do not survive.
                matches[mx][my] = 0;
                if (isMatch(mx,my,matrix[mx][my])) {
                    havematch = true;
                    matches[mx][my] = matrix[mx][my];
                }
            }
        }
        return havematch;
    }
    // Check if Block at Xpos is Type 3 or more in a row
    // Vertical and horizontal
    public  boolean isMatch(int bx,int by,int bv) {
        // The cell at (bx,by) is counted as 1 without being read, so bv can be a value not yet
        // placed there, which removeMatches relies on.
        boolean match = false;
        int x,y,count;
        boolean looking;


        // horizontal
        count = 1;
        if (bx != 0) {
            x = bx -1;
            looking = true;
            while (looking) {
                if (matrix[x][by] == bv) {
                    count++;
                }
                else
                    looking = false;

                // The walk left stops at the first neighbour not equal to bv or at column 0.
                if (x == 0)
                    looking = false;
                else
                    x--;
            }
        }
        if (bx != 5) {
            x = bx +1;
            looking = true;
            while (looking) {
                if (matrix[x][by] == bv) {
                    count++;
                }
                else
                    looking = false;
                x++;
                if (x == 6)
                    looking = false;

            }
        }
        // A row 2,2,?,2,1,1 tested at x=2 with bv 2 counts 1 + 2 to the left + 1 to the right = 4.
        if (count >= SharedVariables.minmatches)
            match = true;

        // Vertical
        count = 1;
        if (by != 0) {
            y = by -1;
            looking = true;
            while (looking) {
                if (matrix[bx][y] == bv) {
                    count++;
                }
                else
                    looking = false;
                if (y == 0)
                    looking = false;
                else
                    y--;
            }
        }
        if (by != 5) {
            y = by +1;
            looking = true;
            while (looking) {
                if (matrix[bx][y] == bv) {
                    count++;
                }
                else
                    looking = false;
                y++;
                if (y == 6)
                    looking = false;
            }
        }
        if (count >= SharedVariables.minmatches)
            match = true;

        return match;
    }

    public boolean createsMatch(CoordSelect f,CoordSelect s) {
        // Check whether swapping two blocks creates a match, then swap back
        int fblock,sblock;
        boolean match;

        fblock = matrix[f.x][f.y];
        sblock = matrix[s.x][s.y];
        // getMatches scans the whole board, so a run that already existed elsewhere also makes
        // this true.
        matrix[f.x][f.y] = sblock;
        matrix[s.x][s.y] = fblock;
        match = getMatches();
        matrix[f.x][f.y] = fblock;
        matrix[s.x][s.y] = sblock;
        return match;
    }
    public  boolean createsThisMatch(CoordSelect f,CoordSelect s, int block) {
        // Check whether swapping two blocks creates a match of the given block type
        int fblock, sblock;
        boolean match;

        fblock = matrix[f.x][f.y];
        sblock = matrix[s.x][s.y];
        matrix[f.x][f.y] = sblock;
        matrix[s.x][s.y] = fblock;
        match = getMatches();
        matrix[f.x][f.y] = fblock;
        matrix[s.x][s.y] = sblock;
        // matches still describes the swapped board after the restore, so this checks whether any
        // run of the requested type appears there.
        boolean fullmatch = false;
        if (match) {
            for (int ti = 0; ti < 6; ti++) {
                for (int tj = 0; tj < 6; tj++) {
                    if (matches[ti][tj] == block)
                        fullmatch = true;
                }
            }
            return fullmatch;
        }
        return match;
    }

    public boolean badBoard() {
        int bx,by;

        // One pair of coordinates is reused for every trial swap.
        CoordSelect f = new CoordSelect(0,0,false);

        CoordSelect s = new CoordSelect(0,0,false);
        boolean badboard = true;

        for (bx = 0; bx < 6; bx++) {
            for (by = 0; by < 6; by++) {
                // check all block directions
                if (badboard) {
                    if (bx != 0) {
                        f.x = bx;f.y = by;
                        s.x = bx-1; s.y = by;
                        if (createsMatch(f,s))
                            badboard = false;
                    }
                    if (bx != 5) {
                        f.x = bx;f.y = by;
                        s.x = bx+1; s.y = by;
                        if (createsMatch(f,s))
                            badboard = false;
                    }
                    if (by != 5) {
                        f.x = bx;f.y = by;
                        s.x = bx; s.y = by+1;
                        if (createsMatch(f,s))
                            badboard = false;
                    }
                    if (by != 0) {
                        f.x = bx;f.y = by;
                        s.x = bx; s.y = by-1;
                        if (createsMatch(f,s))
                            badboard = false;
                    }
                }
            }
        }
        // True when no single adjacent swap forms a run; the matches grid is left from the last
        // swap tried.
        return badboard;
    }
}
