package com.zaltatro.framework.lyric4.cell;

/**
 * One lyric row as laid out in a lyric view.
 */
public class Cell {

    private final int row;
    private final String text;
    private final boolean showSelectLine;

    public Cell(int row, String text, boolean showSelectLine) {
        this.row = row;
        this.text = text;
        this.showSelectLine = showSelectLine;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    /** Whether the row sits on the select line (the user is picking a time by sliding). */
    public boolean getShowSelectLine() {
        return showSelectLine;
    }
}
