package com.zaltatro.playerHD.app.netmusic.bills.rankinglist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.playerHD.app.netmusic.bills.classfication.BillsDialog;

/**
 * Intro dialog of a ranking: its cover, name ("mTitle") and description, laid out like the album
 * and singer intro dialog.
 */
public class RankIntroDialog extends BillsDialog {

    public RankIntroDialog(Fragment fragment, Bundle args) {
        super(fragment, withType(args), null);
    }

    private static Bundle withType(Bundle args) {
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putInt("type", TYPE_FROM_LIST);
        return bundle;
    }
}
