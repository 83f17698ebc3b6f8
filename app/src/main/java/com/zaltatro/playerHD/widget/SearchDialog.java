/*
 * Asks for a singer name, and for lyric searches also a song name, and passes one keyword to a
 * PathChangeListener when OK is pressed. The constructor builds the layout and wires the OK and
 * cancel buttons. confirm trims both fields, joins them as needed, and closes the dialog only when
 * the keyword is not empty.
 */
package com.zaltatro.playerHD.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.playerHD.R;

/**
 * Search of a singer's picture (type 1: singer name only) or of lyrics (type 2: singer and song
 * name). Confirming hands the keyword to the listener: the singer, or "singer-song".
 */
public class SearchDialog extends Dialog {

    public static final int TYPE_AVATAR = 1;
    public static final int TYPE_LYRIC = 2;

    private final int type;
    private final PathChangeListener listener;
    private final EditText artistInput;
    private final EditText trackInput;

    public SearchDialog(Context context, int type, PathChangeListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        setContentView(R.layout.hd5_search_dialog);
        artistInput = (EditText) findViewById(R.id.search_artist_name);
        trackInput = (EditText) findViewById(R.id.search_track_name);
        // The song field and its label are shown only for TYPE_LYRIC; any other type hides both.
        int trackShown = type == TYPE_LYRIC ? View.VISIBLE : View.GONE;
        trackInput.setVisibility(trackShown);
        findViewById(R.id.search_track_name_text).setVisibility(trackShown);
        findViewById(R.id.search_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.search_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setDialogTitle(int resId) {
        setTitle(resId);
    }

    public void setHeaderTitle(int resId) {
        setTitle(resId);
    }

    private void confirm() {
        String artist = artistInput.getText().toString().trim();
        String track = trackInput.getText().toString().trim();
        String keyword;
        // Example: lyric type with singer " A " and song "B" gives "A-B", and a song alone gives
        // "B"; an empty song falls back to the singer alone, as in the picture search.
        if (type == TYPE_LYRIC && !TextUtils.isEmpty(track)) {
            keyword = TextUtils.isEmpty(artist) ? track : artist + "-" + track;
        } else {
            keyword = artist;
        }
        // With both fields blank the dialog stays open and the listener hears nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onPathChanged(keyword);
        }
    }
}
