/*
 * Maps a sort order onto a rank from 1 to 9: 2, 4, 6, 8 become 1 to 4, 1, 3, 5, 7 become 5 to 8, 9
 * stays 9, and anything else gives 0.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

public final class SortOrderMapper {
    public static final int mapSortOrder(int sortOrder) {
        switch (sortOrder) {
            case 2:
                return 1;
            case 4:
                return 2;
            case 6:
                return 3;
            case 8:
                return 4;
            case 1:
                return 5;
            case 3:
                return 6;
            case 5:
                return 7;
            case 7:
                return 8;
            case 9:
                return 9;
            default:
                return 0;
        }
    }
}
