/*
 * Builds a list of rows in code: one row per sound kind, plus a closing row. A tap on a kind
 * inserts the stored file path into the media store, with that kind's flag set, and makes the new
 * entry the system default for that kind. Files that are missing or not local are rejected, and
 * any runtime failure is reported with a toast.
 */
package com.zaltatro.android.app.dialog.ring;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.dialog.base.BaseDialog;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;

/**
 * Sets a local song file as the phone's ringtone, notification sound or alarm: the user picks
 * the kind, the file goes into the media store marked as that kind and becomes the default.
 */
public class RingSettingDialog extends BaseDialog {

    /**
     * NAMES and TYPES are parallel arrays: row i shows NAMES[i] and sets TYPES[i], so both must
     * stay the same length and in the same order.
     */
    private static final String[] NAMES = {"设为来电铃声", "设为通知铃声", "设为闹钟铃声"};
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM};

    private final String filePath;
    private final String title;

    public RingSettingDialog(Context context, KGFile file) {
        // A null file gives a null path; the dialog still opens, and the problem is reported in
        // setRing when a row is tapped.
        this(context, file == null ? null : file.getFilePath(), file == null ? null : file.getMusicName());
    }

    public RingSettingDialog(Context context, KGSong song) {
        this(context, song == null ? null : song.getFilePath(), song == null ? null : song.getDisplayName());
    }

    private RingSettingDialog(Context context, String filePath, String title) {
        super(context);
        this.filePath = filePath;
        this.title = title;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Sixteen dp converted to pixels; for example, a density of 2.0 gives 32 px of padding on
        // every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        // The loop runs one step past the end of the array to add the closing row: three kinds
        // give four rows, indexes 0 to 3.
        for (int i = 0; i <= NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(i < NAMES.length ? NAMES[i] : "取消");
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The last row, index 3, fails this check, so it only closes the dialog.
                    if (index < TYPES.length) {
                        setRing(TYPES[index]);
                    }
                }
            });
            root.addView(item);
        }
        setContentView(root);
    }

    private void setRing(int type) {
        Context context = getContext();
        // A null path, a missing path or a directory all count as non-local.
        if (filePath == null || !new File(filePath).isFile()) {
            Toast.makeText(context, "只能将本地歌曲设为铃声", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // With no title, the file name is used instead, for example "song.mp3".
            values.put(MediaStore.MediaColumns.TITLE, title != null ? title : new File(filePath).getName());
            // Exactly one of the three kind flags is true, matching the chosen type.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // getContentUriForPath picks the external or internal audio table, based on where the
            // path lies.
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(filePath), values);
            // A null insert result is turned into an exception so the failure toast below handles
            // it.
            if (uri == null) {
                throw new IllegalStateException("media store refused " + filePath);
            }
            // This changes the system-wide default for this kind only; the other kinds keep their
            // current sounds.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            Toast.makeText(context, "铃声设置成功", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // no permission to change the system sounds, or no media store
            Toast.makeText(context, "铃声设置失败", Toast.LENGTH_SHORT).show();
        }
    }
}
