package com.zaltatro.playerHD.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.DialogShareListActivity;

import java.lang.ref.WeakReference;

/**
 * Share of a song from a tablet list: a progress dialog while the song is prepared on the list's
 * work handler, then the share dialog (DialogShareListActivity) with the song's name, artist, hash
 * and length.
 */
public class ShareHelper {

    /** The helper whose progress shows, waiting for its song. */
    private static WeakReference<ShareHelper> pending;

    private final Activity activity;
    private ProgressDialog progress;
    private boolean cancelled;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setMessage(activity.getString(R.string.share_progress_title));
            progress.setCancelable(true);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    if (pending != null && pending.get() == ShareHelper.this) {
                        pending = null;
                    }
                }
            });
        }
        cancelled = false;
        progress.show();
        pending = new WeakReference<ShareHelper>(this);
    }

    public void showProgress() {
        show();
    }

    public void showWaiting() {
        show();
    }

    public void dismiss() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** Opens the share dialog of the song (on the UI thread) and closes the progress. */
    public void share(final KGSong song) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (song == null || cancelled || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(activity, DialogShareListActivity.class);
                intent.putExtra("file_name", song.getDisplayName());
                intent.putExtra("artist_name", song.getArtistName());
                intent.putExtra("hash_value", song.getHashValue());
                intent.putExtra("time_length", song.getDuration());
                activity.startActivity(intent);
            }
        });
    }

    /** Shares the song on the helper whose progress shows; nothing when none waits. */
    public static void sharePending(KGSong song) {
        ShareHelper helper = pending == null ? null : pending.get();
        pending = null;
        if (helper != null) {
            helper.share(song);
        }
    }
}
