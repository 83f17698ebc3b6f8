/*
 * Shows and refreshes a single ongoing status-bar notification for downloading one recommended
 * app, and tears the download down when it is cancelled. A lazily created shared instance holds
 * the notification, the current app, the progress value and an optional logo. showNotification
 * must run first, because both update methods read the app it stores. Each update rebuilds the
 * whole RemoteViews layout and reposts it under the same NOTIFICATION_ID, so it replaces the
 * previous view rather than adding one. updateProgress shows the progress bar, updateProgress2
 * swaps it for a paused message, and cancelNotification removes the notification, stops the
 * download job and drops the shared instance.
 */
package com.zaltatro.android.app.startguide.recommend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

public class DownloadAppNotiUtil {
    /**
     * Sent when the notification body is tapped on systems below Honeycomb, where no close button
     * is made visible.
     */
    public static final String APP_DOWNLOAD_TOGGLE="com.zaltatro.android.recommend.download.toggle";//点击这个去切换
    public static final String APP_DOWNLOAD_START="com.zaltatro.android.recommend.download.start";

    /**
     * Percent shown on the bar against a fixed maximum of 100. setProgress does not clamp it; for
     * example, 42 draws the bar at 42 of 100 with the text "42%".
     */
    private int progress;

    private static final String TOGGLE_PAUSE_STRING="下载暂停，点此继续";
    private static final String TOGGLE_CONTINUE_STRING="正在下载，点此暂停";

    public static final int TOGGLE_PAUSE = 0;
    public static final int TOGGLE_CONTINUE = 1;

    /**
     * Broadcast action of the close button. It carries the app URL in the "app_url" extra.
     */
    public static final String APP_DOWNLOAD_EXIT_INTENT = "com.zaltatro.android.recommend.download.DownloadExitReceiver";
    /**
     * Every post and cancel uses this one id, so this class shows at most one such notification at
     * a time.
     */
    public static final int NOTIFICATION_ID = 1324;

    private Bitmap logoBitmap;

    private NotificationManager manager;
    private Notification noti;
    private Intent intent;
    private PendingIntent contentIntent;
    /**
     * Field initializers run before the constructor body, so this context is ready when the
     * constructor asks it for the notification service.
     */
    private Context context = KugouApplication.getContext();
    private GuideAppRecommendUtil guideUtil;

    /**
     * Shared instance. cancelNotification sets it back to null, so the next getInstance builds a
     * fresh one with progress 0 and no logo.
     */
    private static DownloadAppNotiUtil notificationUtil = null;

    private DownloadAppNotiUtil(){
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        noti = new Notification(R.drawable.downloading_bar_ic, "", System.currentTimeMillis());
    }

    /**
     * Creates the instance on first use and returns the same one until cancelNotification clears
     * it.
     */
    public static DownloadAppNotiUtil getInstance(){
        if (notificationUtil == null){
            notificationUtil = new DownloadAppNotiUtil();
        }
        return notificationUtil;
    }

    private AppRecommendProtocol.AppInfo app ;
    /**
     * Stores the app and helper that later updates and cancelNotification use, then posts the
     * first view with the current progress. Calling it again for another app replaces both the
     * stored app and the posted view.
     */
    public void showNotification(AppRecommendProtocol.AppInfo app,GuideAppRecommendUtil guideUtil){
        this.guideUtil = guideUtil;
        this.app = app;
        noti.icon = getIconId();
        Intent forPintent = new Intent(APP_DOWNLOAD_EXIT_INTENT).putExtra("app_url", app.url);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast and
        // refreshes its extras, so the close button carries the latest app_url.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, forPintent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_notification);
        noti.contentView = remoteViews;

        Intent forContentIntent;
        // From Honeycomb on, the close button is shown and fires the exit broadcast, and tapping
        // the body sends an empty intent. Below Honeycomb, the body itself sends the toggle
        // broadcast.
        if(!isNoCloseBtnSDKVersion()){
            remoteViews.setViewVisibility(R.id.statusbar_super_content_close_btn, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.statusbar_super_content_close_btn, pIntent);
            forContentIntent = new Intent();
        }else{
            forContentIntent = new Intent(APP_DOWNLOAD_TOGGLE);
        }

        noti.contentView.setProgressBar(R.id.progress,100,progress,false);
        noti.contentView.setTextViewText(R.id.tv_progress,progress+"%");
        noti.contentView.setTextViewText(R.id.download_notication_title, "正在下载"+app.name);
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent and creates a new one on
        // each post.
        contentIntent = PendingIntent.getBroadcast(context, 0, forContentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        noti.contentIntent = contentIntent;
        // FLAG_NO_CLEAR keeps the user's clear-all action from removing the notification; it goes
        // away through cancelNotification.
        noti.flags = noti.flags | Notification.FLAG_NO_CLEAR;
        noti.tickerText = "正在下载";
        // Falls back to the download drawable when no logo was set or the bitmap was recycled,
        // since a recycled bitmap cannot be drawn.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            noti.contentView.setImageViewBitmap(R.id.logo, logoBitmap);
        }else{
            noti.contentView.setImageViewResource(R.id.logo, R.drawable.downloading_bar_ic);
        }
        // A failure to post is printed and ignored, so the caller carries on without the
        // notification.
        try {
            manager.notify(NOTIFICATION_ID, noti);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * API 21 and above gets its own small icon drawable; lower versions use the older one.
     */
    public int getIconId(){
        int iconId;
        if(NetworkUtil.getSdkInt()>=21){
            iconId = R.drawable.download_notification_small_tips_for5;
        }else {
            iconId = R.drawable.download_notification_small_tips;
        }
        return iconId;
    }

    /**
     * Requires showNotification to have run on this instance, because app.url and app.name are
     * read without a null check. It builds a fresh layout each time, so no visibility set by
     * updateProgress2 carries over.
     */
    public void updateProgress() {
        noti.icon = getIconId();
        Intent forPintent = new Intent(APP_DOWNLOAD_EXIT_INTENT).putExtra("app_url", app.url);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, forPintent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_notification);
        noti.contentView = remoteViews;

        Intent forContentIntent;
        if(!isNoCloseBtnSDKVersion()){
            remoteViews.setViewVisibility(R.id.statusbar_super_content_close_btn, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.statusbar_super_content_close_btn, pIntent);
            forContentIntent = new Intent();
        }else{
            forContentIntent = new Intent(APP_DOWNLOAD_TOGGLE);
        }

        noti.contentView.setProgressBar(R.id.progress,100,progress,false);
        noti.contentView.setTextViewText(R.id.tv_progress,progress+"%");
        noti.contentView.setTextViewText(R.id.download_notication_title,"正在下载"+app.name);
        contentIntent = PendingIntent.getBroadcast(context, 0, forContentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        noti.contentIntent = contentIntent;
        noti.flags = noti.flags | Notification.FLAG_NO_CLEAR;
        if(logoBitmap!=null&&!logoBitmap.isRecycled()){
            noti.contentView.setImageViewBitmap(R.id.logo, logoBitmap);
        }else{
            noti.contentView.setImageViewResource(R.id.logo, R.drawable.downloading_bar_ic);
        }
        // Running state: the bar is visible and the pause message is hidden, the opposite of
        // updateProgress2.
        noti.contentView.setViewVisibility(R.id.progress, View.VISIBLE);
        noti.contentView.setViewVisibility(R.id.toggledownload, View.GONE);
        noti.contentView.setProgressBar(R.id.progress, 100, progress, false);
        noti.contentView.setTextViewText(R.id.tv_progress, progress+"%");
        try {
            manager.notify(NOTIFICATION_ID, noti);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each step checks its own state, so this works even if showNotification never ran. A job id
     * of -1 means no active download, and resetting it stops a second call from cancelling the job
     * again. Afterwards getInstance returns a new instance, so code holding the old one should
     * fetch it again.
     */
    public void cancelNotification(){
        if(manager!=null){
            manager.cancel(NOTIFICATION_ID);
        }
        if(guideUtil!=null){
            guideUtil.closeDownload();
        }
        if(GuideAppRecommendUtil.DOWNLOAD_JOB_ID!=-1){
            DownloadManager.cancelJob(GuideAppRecommendUtil.DOWNLOAD_JOB_ID);
            GuideAppRecommendUtil.DOWNLOAD_JOB_ID = -1;
        }
        notificationUtil = null;
    }

    /**
     * Paused view: the same setup as updateProgress, then the title shows the bare app name, the
     * bar is hidden, and the toggle text shows the message "download paused, tap here to
     * continue".
     */
    public void updateProgress2() {
        noti.icon = getIconId();
        Intent forPintent = new Intent(APP_DOWNLOAD_EXIT_INTENT).putExtra("app_url", app.url);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, forPintent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_notification);
        noti.contentView = remoteViews;

        Intent forContentIntent;
        if(!isNoCloseBtnSDKVersion()){
            remoteViews.setViewVisibility(R.id.statusbar_super_content_close_btn, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.statusbar_super_content_close_btn, pIntent);
            forContentIntent = new Intent();
        }else{
            forContentIntent = new Intent(APP_DOWNLOAD_TOGGLE);
        }

        noti.contentView.setProgressBar(R.id.progress,100,progress,false);
        noti.contentView.setTextViewText(R.id.tv_progress,progress+"%");
        noti.contentView.setTextViewText(R.id.download_notication_title, "正在下载"+app.name);
        contentIntent = PendingIntent.getBroadcast(context, 0, forContentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        noti.contentIntent = contentIntent;
        noti.flags = noti.flags | Notification.FLAG_NO_CLEAR;
        if(logoBitmap!=null&&!logoBitmap.isRecycled()){
            noti.contentView.setImageViewBitmap(R.id.logo, logoBitmap);
        }else{
            noti.contentView.setImageViewResource(R.id.logo, R.drawable.downloading_bar_ic);
        }
        noti.contentView.setTextViewText(R.id.download_notication_title,app.name);
        noti.contentView.setViewVisibility(R.id.toggledownload, View.VISIBLE);
        noti.contentView.setViewVisibility(R.id.progress, View.GONE);
        noti.contentView.setTextViewText(R.id.toggledownload,TOGGLE_PAUSE_STRING);
        try {
            manager.notify(NOTIFICATION_ID, noti);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    /**
     * Only the reference is stored; the logo is used from the next show or update call.
     */
    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    /**
     * True only below API 11 (Honeycomb), the range where the close button is not made visible and
     * a tap on the body sends the toggle broadcast instead.
     */
    public static boolean isNoCloseBtnSDKVersion(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            return true;
        }
        return false;
    }
}
