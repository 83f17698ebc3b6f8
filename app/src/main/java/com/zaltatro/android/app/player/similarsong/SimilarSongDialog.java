/*
 * Two constructors build one layout. The one-argument form reads the song name and image path from
 * the shared SimilarSongParams and delegates with no listener. That gives a non-cancelable dialog
 * with the waves shown and no buttons. The four-argument form inflates the layout, looks up its
 * views, fills the name and cover, and then branches on the listener. With a listener it sets up
 * the exit tip and the cancel and OK buttons. The getters hand the views to the caller, which
 * changes them after construction while the radio is being made.
 */
package com.zaltatro.android.app.player.similarsong;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * The similar-song radio dialog. Made with a context only it shows the radio being made (cover
 * of SimilarSongParams' "imagePath", name "songName", moving waves); the player then changes its
 * views (getCoverView, getTipView...) as the answer comes. Made with a song and a listener it
 * shows the running radio's song and asks whether to leave it: confirm -> listener.onConfirm().
 */
public class SimilarSongDialog extends Dialog {

    public interface SongListener {
        void onConfirm();
    }

    private final View rootView;
    private final ImageView coverView;
    private final TextView tipView;
    private final TextView hideTipView;
    private final TextView miniView;
    private final SimilarCurveView curveView;
    private final LinearLayout contentLayout;

    public SimilarSongDialog(Context context) {
        // The values are read once, here. Either is null if the player has not put it.
        this(context, SimilarSongParams.getInstance().get("songName"),
                SimilarSongParams.getInstance().get("imagePath"), null);
        // The delegated constructor returns early when there is no listener, before it sets any
        // tip text, so the "creating" text is set here afterwards.
        tipView.setText(R.string.similar_song_creating);
    }

    public SimilarSongDialog(Context context, String songName, String imagePath, final SongListener listener) {
        super(context);
        // Android only accepts window features requested before setContentView, so this has to
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_similar_song, null);
        setContentView(rootView);
        coverView = (ImageView) rootView.findViewById(R.id.similar_song_cover);
        tipView = (TextView) rootView.findViewById(R.id.similar_song_tip);
        hideTipView = (TextView) rootView.findViewById(R.id.similar_song_hide_tip);
        miniView = (TextView) rootView.findViewById(R.id.textView_dialog_similar_song_mini_tip);
        curveView = (SimilarCurveView) rootView.findViewById(R.id.similar_song_curve);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.similar_song_content);
        // A null or empty name leaves the mini text as the layout defines it.
        if (!TextUtils.isEmpty(songName)) {
            miniView.setText(songName);
        }
        SimilarSongUtil.setCover(coverView, imagePath, context);
        View buttons = rootView.findViewById(R.id.similar_song_buttons);
        // Without a listener, back and outside touches cannot close the dialog, so whoever shows
        // it must call dismiss. The curve stays visible in this case.
        if (listener == null) {
            buttons.setVisibility(View.GONE);
            setCancelable(false);
            return;
        }
        // This is the running-radio case. It shows the exit question in place of the waves.
        tipView.setText(R.string.similar_song_exit_tip);
        curveView.setVisibility(View.GONE);
        rootView.findViewById(R.id.similar_song_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.similar_song_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onConfirm runs, so the listener acts with the dialog
                // gone.
                dismiss();
                listener.onConfirm();
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public TextView getTipView() {
        return tipView;
    }

    public TextView getHideTipView() {
        return hideTipView;
    }

    public View getMiniView() {
        return miniView;
    }

    public SimilarCurveView getCurveView() {
        return curveView;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }
}
