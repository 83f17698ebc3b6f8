/*
 * Shows a song list's info in a dialog filled from an argument Bundle. The constructor sets the
 * layout and binds every view at once, so the arguments must be complete when the dialog is
 * created, and later changes to the Bundle are not shown. Title, description and cover each fall
 * back to a default when their value is missing. The close button or a touch outside dismisses the
 * dialog.
 */
package com.zaltatro.android.netmusic.bills.classfication;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.playerHD.R;

import java.io.File;

/**
 * The info of a song list opened from its header: cover (file "path", else the default cover),
 * title ("mTitle") and description ("description"). "type" tells a playlist from the user's
 * "I like" list (BillsTypeConst).
 */
public class PlaylistInfoDialog extends Dialog {

    public static final int TYPE_PLAYLIST = BillsTypeConst.TYPE_PLAYLIST;
    public static final int TYPE_FAVORITE = BillsTypeConst.TYPE_FAVORITE;

    private final Bundle args;
    private final String sourcePath;

    public PlaylistInfoDialog(Fragment fragment, Bundle args, String sourcePath) {
        super(fragment.getActivity());
        // A null Bundle becomes an empty one, so the lookups below fall back to their defaults
        // instead of failing.
        this.args = args != null ? args : new Bundle();
        this.sourcePath = sourcePath;
        setContentView(R.layout.playlist_info_dialog);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getType() {
        // A missing "type" counts as a playlist.
        return args.getInt("type", TYPE_PLAYLIST);
    }

    private void bindViews() {
        ImageView cover = (ImageView) findViewById(R.id.playlist_info_cover);
        TextView title = (TextView) findViewById(R.id.playlist_info_title);
        TextView description = (TextView) findViewById(R.id.playlist_info_description);

        String name = args.getString("mTitle");
        if (getType() == TYPE_FAVORITE && TextUtils.isEmpty(name)) {
            name = getContext().getString(R.string.mymusic_fav);
        }
        title.setText(name);

        String text = args.getString("description");
        // Text made only of blanks, such as "  ", counts as no description.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            description.setText(R.string.playlist_info_no_description);
        } else {
            // The description is rendered as HTML, so markup in it is not shown as literal tags.
            description.setText(Html.fromHtml(text));
        }

        Bitmap bitmap = null;
        String path = args.getString("path");
        // The file is decoded only if it exists. If decoding returns null, the default cover is
        // shown as well.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
        } else {
            cover.setImageResource(R.drawable.l_default_album_cover);
        }
        findViewById(R.id.playlist_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
