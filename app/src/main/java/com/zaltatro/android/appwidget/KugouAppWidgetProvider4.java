/*
 * Drives a home-screen widget with playback buttons. onUpdate builds a RemoteViews through
 * bindViews, applies it to the given widget ids, then broadcasts a service command carrying those
 * ids so registered receivers can refresh them. onReceive first lets the base class dispatch the
 * standard widget callbacks. On a play-mode change it asks for a refresh unless a channel is
 * playing, and it sends an "appwidgetupdate4" broadcast for every intent it receives. bindViews
 * wires each button to an explicit service intent and swaps the play-mode control for a
 * channel-name view while channel music plays.
 */
package com.zaltatro.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

public class KugouAppWidgetProvider4 extends AppWidgetProvider {

	/**
	 * Created lazily by getInstance; it is a separate object from any instance the system creates
	 * to deliver broadcasts.
	 */
	private static KugouAppWidgetProvider4 instance;
	/**
	 * Built once at class load from the application package name plus a relative class path.
	 */
	static ComponentName componentName = new ComponentName(
			KugouApplication.getAppPackageName(),
			KugouApplication.getAppPackageName()
					+ ".appwidget.KugouAppWidgetProvider4");

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized KugouAppWidgetProvider4 getInstance() {
		if (instance == null) {
			instance = new KugouAppWidgetProvider4();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches standard widget actions such as updates to onUpdate before the
		// custom handling below runs.
		super.onReceive(context, intent);

		String action = intent.getAction();

		if ("com.zaltatro.playerHD.music.playmodechanged".equals(action)) {
			// 如果是频道播放下不需要更新随机
			if (!PlaybackServiceUtil.isPlayChannelMusic()) {
				Intent updateIntent = new Intent(
						"com.zaltatro.playerHD.music.musicservicecommand");
				updateIntent.putExtra("command", "appwidgetupdate4");
				// Only dynamically registered receivers get this broadcast, so no
				// manifest-declared receiver is started by it.
				updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				context.sendBroadcast(updateIntent);
			}

		}
		// Runs for every received action, including the play-mode change handled above.
		Intent updateIntent = new Intent("appwidgetupdate4");
		context.sendBroadcast(updateIntent);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		LogUtil.debug("kugou",
				"com.zaltatro.android.KugouAppWidgetProvider4 onupdate");

		AppWidgetManager amw = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_layout4);
		bindViews(context, views);
		// Applies the views only to the ids passed in, not to every placed instance of this
		// widget.
		amw.updateAppWidget(appWidgetIds, views);

		Intent i = new Intent("com.zaltatro.playerHD.music.musicservicecommand");
		i.putExtra("command", "appwidgetupdate4");
		// The ids travel with the command so a receiver can target just these widgets.
		i.putExtra("appWidgetIds", appWidgetIds);
		i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(i);

	}

	public void bindViews(Context context, RemoteViews REMOTE_VIEWS) {

		ComponentName serviceComp = new ComponentName(context,
				KugouPlaybackService.class);

        // Tapping the artist image opens the splash activity with an "isWiget" extra. NEW_TASK is
        // needed because the launch comes from outside an activity.
        Intent intentNavi = new Intent(Intent.ACTION_MAIN);
        intentNavi.putExtra("isWiget", true);
        intentNavi.addCategory(Intent.CATEGORY_LAUNCHER);  
        ComponentName cn = new ComponentName(context, "com.zaltatro.android.app.HDSplashActivity");   
        intentNavi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);   
        intentNavi.setComponent(cn);
        // Every PendingIntent here uses request code 0. They stay distinct because their intents
        // differ in action, and FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        PendingIntent pendingNavi=WidgetIntents.getActivity(context, 0, intentNavi, PendingIntent.FLAG_UPDATE_CURRENT);
        REMOTE_VIEWS.setOnClickPendingIntent(R.id.appwidget4_img_artist,pendingNavi);
        

		Intent intent = new Intent(
				"com.zaltatro.playerHD.music.musicservicecommand.togglepause.from.widget");
		// An explicit component sends the command straight to the playback service instead of
		// resolving it by action.
		intent.setComponent(serviceComp);
		intent.putExtra("from_widget4", true);
		PendingIntent pendingIntent = WidgetIntents.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// A null result gets one retry with the same arguments. If it is still null, the button is
		// left without a click handler.
		if (pendingIntent == null)
			pendingIntent = WidgetIntents.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
			REMOTE_VIEWS.setOnClickPendingIntent(
					R.id.appwidget4_play_toggle_bg, pendingIntent);

		intent = new Intent(
				"com.zaltatro.playerHD.music.musicservicecommand.next.from.widget");
		intent.setComponent(serviceComp);
		intent.putExtra("from_widget4", true);
		pendingIntent = WidgetIntents.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent == null)
			pendingIntent = WidgetIntents.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
			REMOTE_VIEWS.setOnClickPendingIntent(R.id.appwidget4_next,
					pendingIntent);

		intent = new Intent(
				"com.zaltatro.playerHD.music.musicservicecommand.previous.from.widget");
		intent.setComponent(serviceComp);
		intent.putExtra("from_widget4", true);
		pendingIntent = WidgetIntents.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent == null)
			pendingIntent = WidgetIntents.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
		    REMOTE_VIEWS.setOnClickPendingIntent(R.id.appwidget4_prev,
					pendingIntent);

		intent = new Intent(
				"com.zaltatro.playerHD.music.musicservicecommand.switch_playmode.from.widget");
		intent.setComponent(serviceComp);
		intent.putExtra("from_widget4", true);
		pendingIntent = WidgetIntents.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent == null)
			pendingIntent = WidgetIntents.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
			REMOTE_VIEWS.setOnClickPendingIntent(
					R.id.appwidget4_play_mode_bg, pendingIntent);

		intent = new Intent(
				"com.zaltatro.playerHD.music.musicservicecommand.switch_minilyric");
		intent.setComponent(serviceComp);
		intent.putExtra("from_widget4", true);
		pendingIntent = WidgetIntents.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent == null)
			pendingIntent = WidgetIntents.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		if (pendingIntent != null)
			REMOTE_VIEWS.setOnClickPendingIntent(
					R.id.appwidget4_minilyric_bg, pendingIntent);
		
		// In channel mode the play-mode control is hidden and the channel view is shown. The name
		// is set only when a current channel exists, and a null name becomes an empty string.
		if(PlaybackServiceUtil.isPlayChannelMusic()){
			REMOTE_VIEWS.setViewVisibility(R.id.appwidget4_play_mode_bg, View.GONE);
			REMOTE_VIEWS.setViewVisibility(R.id.appwidget4_fm_play_bg, View.VISIBLE);
			
			Channel fm = PlaybackServiceUtil.getCurrentPlayChannel();
			if(fm!=null){
				REMOTE_VIEWS.setTextViewText(R.id.player_playback_fm, (null!=fm.getFmName() ? fm.getFmName() : ""));
			}
		}else{
			// Both visibilities are set in each branch, so reused views flip correctly when
			// playback switches back from a channel.
			REMOTE_VIEWS.setViewVisibility(R.id.appwidget4_play_mode_bg, View.VISIBLE);
			REMOTE_VIEWS.setViewVisibility(R.id.appwidget4_fm_play_bg, View.GONE);
		}
	}
}
