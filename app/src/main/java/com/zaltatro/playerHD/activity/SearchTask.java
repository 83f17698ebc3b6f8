package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

/** Shows the keyboard for the singer search box once the page has had the given time (ms) to come up. */
class SearchTask extends AsyncTask<Long, Void, Void> {

    private final SingerSearchActivity activity;

    SearchTask(SingerSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Long... delays) {
        try {
            Thread.sleep(delays.length > 0 ? delays[0] : 0L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity.isFinishing()) {
            return;
        }
        activity.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
