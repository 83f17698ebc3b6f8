package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zaltatro.playerHD.R;

import java.io.File;

/**
 * Intro dialog of an album, a song list or a singer: cover, title, singer, time and description,
 * read from the bundle ("path" cached cover file, "imageurl", "mTitle", "singer", "time",
 * "description", "type").
 */
public class BillsDialog extends Dialog {

    /** Album page: title, singer, release time and description. */
    public static final int TYPE_NORMAL = 0;
    /** Album opened from a song list: title, singer and description. */
    public static final int TYPE_FROM_LIST = 1;
    /** Singer page: the singer's name as title and the description. */
    public static final int TYPE_SINGER = 2;

    private final String sourcePath;

    public BillsDialog(Fragment fragment, Bundle args, String sourcePath) {
        super(fragment.getActivity());
        this.sourcePath = sourcePath;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kg_pad_bills_intro_dialog);
        setCanceledOnTouchOutside(true);
        bind(args == null ? new Bundle() : args);
    }

    /** The statistics path of the page that opened the dialog. */
    public String getSourcePath() {
        return sourcePath;
    }

    private void bind(Bundle args) {
        int type = args.getInt("type", TYPE_NORMAL);
        TextView title = (TextView) findViewById(R.id.kg_bills_intro_title);
        TextView singer = (TextView) findViewById(R.id.kg_bills_intro_singer);
        TextView time = (TextView) findViewById(R.id.kg_bills_intro_time);
        TextView description = (TextView) findViewById(R.id.kg_bills_intro_description);

        String singerName = args.getString("singer");
        if (type == TYPE_SINGER) {
            title.setText(singerName);
            singer.setVisibility(View.GONE);
        } else {
            title.setText(args.getString("mTitle"));
            setLine(singer, R.string.kg_bills_intro_singer_label, singerName);
        }
        if (type == TYPE_NORMAL) {
            setLine(time, R.string.kg_bills_intro_time_label, args.getString("time"));
        } else {
            time.setVisibility(View.GONE);
        }
        description.setText(args.getString("description"));
        loadCover((ImageView) findViewById(R.id.kg_bills_intro_cover), args.getString("path"),
                args.getString("imageurl"));
        findViewById(R.id.kg_bills_intro_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setLine(TextView view, int formatRes, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getContext().getString(formatRes, value));
        }
    }

    /** The cached cover file when there is one, else the picture at url. */
    static void loadCover(ImageView view, String path, String url) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url.replace("{size}", "240")).into(view);
        }
    }
}
