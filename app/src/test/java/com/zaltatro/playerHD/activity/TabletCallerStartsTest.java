package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.Singer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Tablet screens that open only as their callers start them: embedded in the main screen's content pane (the
 * singer page and its info and songs tabs, the share sign-in) or on their own (a song's ring setting, the pushed
 * message, the update download, the song info), each with its caller's extras, behind the licence dialog.
 * (The download manager is the navigation's entry: MediaActivityNavigationTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class,
        TabletHost.LayoutTabActivity.class, TabletHost.LayoutTabHost.class, TabletHost.LayoutTabSpec.class})
public class TabletCallerStartsTest {

    @Test
    public void eachOpensAsItsCallerStartsIt() throws Exception {
        new TabletHost();
        MediaActivity main = TabletHost.start();
        Singer singer = new Singer();
        singer.setName("htest singer");
        KGSong song = new KGSong();
        song.setTitle("htest song");
        song.setDisplayName("htest song");
        song.setFilePath(TabletHost.audioFile("htest song").getAbsolutePath());
        // a local list's song is a stored one
        song.setId(SongDao.insert(song));

        // SingerSearchActivity's row, in the main screen's pane; its tabs: the infos, then the songs
        main.startActivity(new Intent(main, SingerDetailActivity.class).putExtra("title_key", "htest singer")
                .putExtra("title_type_key", (short) 2).putExtra("activity_index_key", 36)
                .putExtra("singer", singer).putExtra("start_activity_mode", 1));
        TabletHost.idle(main);
        SingerDetailActivity detail = (SingerDetailActivity) main.getCurrentTabActivity();
        shows(detail);
        detail.findViewById(R.id.tab_singer_info).performClick();
        TabletHost.idle(main);
        shows(detail.getLocalActivityManager().getActivity("info"));
        detail.findViewById(R.id.tab_single_music).performClick();
        TabletHost.idle(main);
        shows(detail.getLocalActivityManager().getActivity("single"));
        // ShareListActivity's sign-in
        main.startActivity(new Intent(main, ShareOAuthActivity.class).setData(Uri.parse("http://127.0.0.1/oauth?a=1&display=mobile")));
        TabletHost.idle(main);
        assertEquals(ShareOAuthActivity.class, main.getCurrentTabActivity().getClass());
        shows(main.getCurrentTabActivity());
        // AudioListActivity's menu 设为铃声 (start mode 0: on its own), MediaActivity's push notification,
        // DialogUpdateActivity's OK, AppSettings.showSongInfo
        Intent[] own = {
                new Intent(main, DialogRingSettingActivity.class).putExtra("song", (Parcelable) song)
                        .putExtra("start_activity_mode", 0),
                new Intent().setClass(main, PushedMesaageActivity.class).putExtra("mTitle", "htest").putExtra("content", "htest news"),
                new Intent().setClass(main, DownloadDialogActivity.class).putExtra("resUrl", "http://127.0.0.1/htest.apk")
                        .putExtra("filePath", "htest.apk").putExtra("classId", 2).putExtra("auto_install", true)
                        .putExtra("updatetype", 2),
                new Intent().setClass(main, DialogShowSongInfoActivity.class).putExtra("song", song).putExtra("playlistid", -1)};
        for (Intent intent : own) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            TabletHost.idle(screen);
            shows(screen);
        }
    }

    /** 设置 (the main screen's settings button): sleep mode turned off cancels the exit alarm that an earlier process armed there. */
    @Test
    public void sleepModeOffCancelsTheAlarmOfAnEarlierProcess() {
        new TabletHost();
        MediaActivity main = TabletHost.start();
        Intent open = new Intent(main, DialogSettingActivity.class).putExtra("start_activity_mode", 0);
        DialogSettingActivity settings = Robolectric.buildActivity(DialogSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.dialog_setting_btn_sleepmode).performClick();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // a new process holds no PendingIntent of the earlier one
        DialogSettingActivity.alarmPendingIntent = null;
        settings = Robolectric.buildActivity(DialogSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.dialog_setting_btn_sleepmode).performClick();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** 本地分类 (registered, started by an intent to its component: no page starts it): a row opens its list under the row's name. */
    @Test
    public void localCategoryRowOpensItsList() {
        new TabletHost();
        LocalCateActivity page = Robolectric.buildActivity(LocalCateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalCateActivity.class)).setup().get();
        ListView rows = page.getListView();
        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FolderListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(rows.getItemAtPosition(1).toString(), opened.getStringExtra("title_key"));
    }

    private static void shows(Activity screen) {
        assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        View content = screen.getWindow().getDecorView().findViewById(android.R.id.content);
        assertTrue(screen.getClass().getSimpleName(), content.isShown() && ((android.view.ViewGroup) content).getChildCount() > 0);
    }
}
