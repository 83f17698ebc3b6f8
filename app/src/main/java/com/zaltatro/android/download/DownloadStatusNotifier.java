/*
 * Keeps one ongoing, low-importance notification in step with the download count that
 * BackgroundServiceUtil reports. notifyStatusChanged cancels the notification when the count is
 * zero or less, and otherwise posts or replaces it with the count in its text. One lazily made
 * instance is shared. The context is fetched from AppContextHolder on each call, so a null context
 * makes every call return without effect.
 */
package com.zaltatro.android.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.playerHD.R;

/**
 * The status-bar notice of the song downloads: while songs download it tells how many; when none
 * is left it goes away. Pages call notifyStatusChanged after they start, stop or delete downloads.
 */
public class DownloadStatusNotifier {

    /**
     * Posting and cancelling use this same id, so each post replaces the earlier notice instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1325;
    private static final String CHANNEL_ID = "song_download";

    private static DownloadStatusNotifier instance;

    /**
     * Synchronized so that two threads calling at once cannot each make an instance.
     */
    public static synchronized DownloadStatusNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadStatusNotifier();
        }
        return instance;
    }

    /** Shows the count of songs downloading now, or removes the notice when there is none. */
    public void notifyStatusChanged() {
        int count = BackgroundServiceUtil.getDownloadingCount();
        if (count <= 0) {
            cancelNotification();
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        NotificationManager manager = manager(context);
        if (manager == null) {
            return;
        }
        // From API 26 a notification is shown only on an existing channel, so the channel is made
        // the first time it is missing; below 26 the channel id given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.kg_title_download_media), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing keeps the user from swiping it away while downloads run; only-alert-once lets
        // later count updates change the text without sounding again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.download_notification_small_tips)
                .setContentTitle(context.getString(R.string.kg_title_download_media))
                .setContentText(context.getString(R.string.download_status_downloading_count, count))
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        NotificationManager manager = manager(AppContextHolder.getInstance().getContext());
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private static NotificationManager manager(Context context) {
        return context != null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
    }
}
