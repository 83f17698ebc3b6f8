package com.zaltatro.playerHD.app.mine;

/**
 * Selection news between the left menu of the mine page and the cloud playlist list beside it, so
 * that only one of them shows a selection: a playlist chosen in the list (TYPE_SELECT) deselects
 * the menu (which reads it as TYPE_DESELECT); a menu tab chosen clears the list's selection
 * (TYPE_CLEAR_SELECTION). SINGER_TAB: another singer tab was chosen.
 */
public class MineEvent {

    public static final int TYPE_SELECT = 1;
    public static final int TYPE_DESELECT = TYPE_SELECT;
    public static final int TYPE_CLEAR_SELECTION = 2;
    public static final int SINGER_TAB = 3;

    private final int type;

    public MineEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
