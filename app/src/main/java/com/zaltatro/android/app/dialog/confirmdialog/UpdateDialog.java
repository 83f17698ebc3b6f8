package com.zaltatro.android.app.dialog.confirmdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.playerHD.activity.DialogUpdateActivity;

/**
 * The "new version" question: shown by the update dialog page (DialogUpdateActivity), which takes
 * the message, the apk's target path, its address and the update type as extras.
 */
public class UpdateDialog {

    private final Context context;
    private final String message;
    private final String filePath;
    private final String url;
    private final int type;

    public UpdateDialog(Context context, String message, String filePath, String url, int type) {
        this.context = context;
        this.message = message;
        this.filePath = filePath;
        this.url = url;
        this.type = type;
    }

    public void show() {
        Intent intent = new Intent(context, DialogUpdateActivity.class);
        intent.putExtra("updatemessage", message);
        intent.putExtra("filePath", filePath);
        intent.putExtra("resUrl", url);
        intent.putExtra("updatetype", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
