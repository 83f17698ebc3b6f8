package com.zaltatro.playerHD.widget;

/** Told the keyword a SearchDialog was confirmed with (the player screen's name for PathChangeListener). */
public interface SearchDialogListener extends PathChangeListener {
}
