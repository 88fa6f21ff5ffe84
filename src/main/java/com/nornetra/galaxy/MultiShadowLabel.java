/*
 * Lays a string out as up to four stacked ShadowLabel rows that each fit a pixel width. findFit
 * slices the text at spaces and at '|' characters and puts each row into its label. Whenever a row
 * measures wider than maxwidth, it shortens that row's character budget and redoes the whole
 * layout. The constructor and setText both run this fit, and the other methods pass position,
 * colour, visibility and depth on to all four rows, with setY stacking them downward.
 */
package com.nornetra.galaxy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MultiShadowLabel {
    /**
     * Number of rows; every array below and every forwarding loop assumes exactly this many
     * labels.
     */
    public static final int maxlines = 4;
    private ShadowLabel[] line = new ShadowLabel[MultiShadowLabel.maxlines];
    private String[] text = new String[MultiShadowLabel.maxlines];
    /**
     * Per-row character budget used by findFit; it starts at 127 and only shrinks as rows fail the
     * width test.
     */
    private int[] maxlen = new int[MultiShadowLabel.maxlines];
    private int maxwidth;

    public MultiShadowLabel(String mtext, TextureAtlas fontatlas, Group group, int mmaxwidth) {
        maxwidth = mmaxwidth;
        findFit(mtext, fontatlas, group);
    }
    /**
     * Lays the text out again, with a possibly new width; findFit leaves every row hidden, so
     * callers need setVisible(true) afterwards to show them.
     */
    public void setText(String mtext, TextureAtlas fontatlas, Group group, int mmaxwidth) {
        maxwidth = mmaxwidth;
        findFit(mtext, fontatlas, group);
    }
    /**
     * mtext must be non-empty, because the first row reads charAt(0) before any length check. A
     * '|' forces a row break and is dropped from the output, and rows left over after the text
     * runs out become a single space.
     */
    private void findFit(String mtext,TextureAtlas fontatlas, Group group) {
        // Find string slices that fit in maxwidth of printable.
        int tlen = mtext.length();
        int mj,mi;
        boolean goodfit = false;
        boolean lastline;
        int l,f;
        String tstring,nstring;

        // Reset the budgets so a new text is not held to limits learned from an earlier text's
        // failed fits.
        for (l = 0; l < MultiShadowLabel.maxlines; l++)
            maxlen[l] = 127;

        while (!goodfit) {
            mi = 0;
            lastline = false;

            for (l = 0; l < MultiShadowLabel.maxlines; l++) {
                if (mtext.charAt(mi) == '|')
                    mi++;
                if (!lastline) {
                    mj = mi + maxlen[l];
                    // True only when the budget ends before the last character, so more text
                    // remains after this row; otherwise the rest of the string becomes the final
                    // row.
                    if (mj <= tlen - 1 && mj != tlen - 1) {
                        nstring = "";
                        for (f = 0; f < (mj + 1) - mi; f++) {
                            nstring = nstring + mtext.charAt(mi + f);
                        }
                        // A '|' in the slice wins over width: the row ends just before the first
                        // '|', which the next row skips at its start.
                        if (nstring.contains("|")) {
                            mj = mi;
                            while (mtext.charAt(mj) != '|') {
                                mj++;
                            }
                            mj--;
                        } else {
                            // Back up to the last space so words are not split; if none is found
                            // mj reaches the row start mi.
                            while ((mj != mi) && (mtext.charAt(mj) != ' '))
                                --mj;
                            // Step off the space so the row ends on the last character of the word
                            // before it; with no space the row shrinks to the single character at
                            // mi.
                            if ((mj != mi) && (mtext.charAt(mj) == ' ')) {
                                --mj;
                            }
                        }
                    } else {
                        lastline = true;
                        mj = tlen - 1;

                        nstring = "";
                        for (f = 0; f < (mj + 1) - mi; f++) {
                            nstring = nstring + mtext.charAt(mi + f);
                        }
                        if (nstring.contains("|")) {
                            mj = mi;
                            while (mtext.charAt(mj) != '|') {
                                mj++;
                            }
                            mj--;
                            // The remainder still holds a '|', so more rows follow after the
                            // break.
                            lastline = false;
                        }
                    }

                    tstring = "";
                    for (f = 0; f < (mj + 1) - mi; f++) {
                        tstring = tstring + mtext.charAt(mi + f);
                    }

                    // An empty slice, as from two adjacent '|' characters, is stored as a single
                    // space instead.
                    if (tstring.length() == 0)
                        tstring = " ";

                    text[l] = "";
                    text[l] = tstring;
                    mi = mj;
                    // Advance past this row and one following space; at the end of the text mi
                    // stays on the last index, so the '|' check for later rows stays in bounds.
                    if (mj < tlen - 1) {
                        mi = mj + 1;
                        if (mtext.charAt(mi) == ' ')
                            mi++;
                    }
                }
                else text[l] = " ";
            }

            // Every row is rebuilt and hidden on each pass, but only the first row found too wide
            // has its budget cut before the loop lays everything out again.
            goodfit = true;
            for (l = 0; l < MultiShadowLabel.maxlines; l++) {
                // check width
                if (line[l] == null)
                    line[l] = new ShadowLabel(text[l], fontatlas, group);
                else
                    line[l].setText(text[l], fontatlas, group);
                line[l].setVisible(false);
                if (goodfit && line[l].getWidth() > maxwidth) {
                    goodfit = false;
                    int strend;
                    // Cut the budget to the offset of the row's last space: for "aaa bbb ccc" that
                    // space is at 7, so the next pass stops at mi+7, lands on the space, backs off
                    // one and yields "aaa bbb", pushing "ccc" to the next row. With no space,
                    // strend stops at 0.
                    for (strend = (text[l].length() - 1); strend != 0; strend--) {
                        if (text[l].charAt(strend) == ' ')
                            break;
                    }
                    maxlen[l] = strend;
                }
            }
        } // end while !good fit
    }

    public void setVisible(boolean visible) {
        for (int vi = 0; vi < MultiShadowLabel.maxlines; vi++)
            line[vi].setVisible(visible);
    }

    public void setZIndex(int zindex){
        for (int zi = 0; zi < MultiShadowLabel.maxlines; zi++)
            line[zi].setZIndex(zindex);
    }

    public void setX(float sx) {
        for (int x = 0; x < MultiShadowLabel.maxlines; x++) {
            line[x].setX(sx);
        }
    }

    public void setColor(float mr, float mg, float mb, float ma) {
        for (int sc = 0; sc < MultiShadowLabel.maxlines; sc++) {
            line[sc].setColor(mr, mg, mb, ma);
        }
    }
    public void setShadeColor(float mr, float mg, float mb, float ma) {
        for (int sc = 0; sc < MultiShadowLabel.maxlines; sc++) {
            line[sc].setShadowColor(mr, mg, mb, ma);
        }
    }

    public void setY(float sy) {
        int yoff = 0;

        // Rows hang downward from sy, each offset by 1.1 times the heights of the rows above it,
        // truncated to int as it accumulates: rows 20 pixels tall sit at sy, sy-22, sy-44 and
        // sy-66.
        for (int y = 0; y < MultiShadowLabel.maxlines; y++) {
            line[y].setY(sy-yoff);
            yoff = (int) (yoff + (line[y].getHeight() * 1.1));
        }
    }

    /**
     * Height of the first row as an int, or 0 if no label has been built yet.
     */
    public int getLineHeight(){
        if (line[0] != null)
            return (int) line[0].getHeight();
        return 0;
    }

}
