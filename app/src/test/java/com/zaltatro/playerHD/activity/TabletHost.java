package com.zaltatro.playerHD.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.TabActivity;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.database.ChannelDao;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.service.KugouBackgroundService;
import com.zaltatro.playerHD.service.KugouPlaybackService;
import com.zaltatro.playerHD.utils.KGSongScanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the host's part for the tablet main screen (an ActivityGroup-like screen whose
 * pages Android's own activity start embeds). Tests name the two shadows in their @Config.
 */
public final class TabletHost {

    /** Android's package manager names the SDK sandbox package (Robolectric's answers nothing). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SandboxPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected String getSdkSandboxPackageName() {
            return "com.android.sdksandbox";
        }
    }

    /** An embedded activity's parent is the one its attach set, and its finish is the parent's finishFromChild, as on Android. */
    @Implements(Activity.class)
    public static class ParentActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }

        @Implementation
        protected void finish() {
            if (getParent() != null) {
                getParent().finishFromChild(realActivity);
            } else {
                super.finish();
            }
        }
    }

    /** A tab screen's tabs are those of its layout and a tab's intent starts its activity, as on Android. */
    @Implements(TabActivity.class)
    public static class LayoutTabActivity extends ShadowActivity {
    }

    /** The layout's tab host shows its tabs' own content, as on Android. */
    @Implements(TabHost.class)
    public static class LayoutTabHost extends ShadowViewGroup {
    }

    /** A tab's indicator and content are those its screen gives, as on Android. */
    @Implements(TabHost.TabSpec.class)
    public static class LayoutTabSpec {
    }

    /** A view animator shows the child left in place of a removed shown one, as on Android (Robolectric's keeps none). */
    @Implements(ViewAnimator.class)
    public static class LayoutViewAnimator extends ShadowViewGroup {
    }

    /** Android's media library: it knows the audio files put on storage by their paths and drops one when asked. */
    public static class MediaLibrary extends ContentProvider {
        public final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The files' rows (those of the path asked for, when one is): their ids and paths. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (String path : paths) {
                if (args == null || args[0].equals(path)) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = MediaStore.Audio.Media.DATA.equals(projection[i]) ? path : paths.indexOf(path) + 1;
                    }
                    rows.addRow(row);
                }
            }
            return rows;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return paths.remove(args[0]) ? 1 : 0;
        }

        /** A file's row made (the ring setting makes one for a file the scan dropped): its address. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        // the program asks the library for no type, and reads no update's count
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    public KugouPlaybackService playback;

    /** The process's system context (Android's embedded starts read it) and each tablet service bound for its intent. */
    public TabletHost() {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        // the animation clock's last reading (this thread's), left by an earlier test of this JVM whose clock ran
        // further, is read anew: frames would otherwise start the side bar's slides at that later time
        AnimationUtils.currentAnimationTimeMillis();
        // the song table's helper is a singleton that an earlier test of this JVM opened on its own files: open it anew
        ReflectionHelpers.setStaticField(SongDao.class, "helper", null);
        // so are the playlists' (v7) and the radio channels' helpers: an earlier test's cloud list showed in a new user's
        // 我的列表, and its cached channels (without songs) made 电台 skip a fresh install's load of the channels' songs
        ReflectionHelpers.setStaticField(DatabaseHelperV7.class, "mDatabaseHelperV7", null);
        ReflectionHelpers.setField(ChannelDao.getInstance(), "helper", null);
        // so is the tablet's scanner, which holds the files an earlier test's page scanned and no scan's end stored yet
        // (DialogRingSettingActivity's): a fresh process's scanner holds none
        ReflectionHelpers.setStaticField(KGSongScanner.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        playback = Robolectric.buildService(KugouPlaybackService.class).create().get();
        Intent playbackIntent = new Intent(app, KugouPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(playbackIntent,
                new ComponentName(app, KugouPlaybackService.class), playback.onBind(playbackIntent));
        KugouBackgroundService background = Robolectric.buildService(KugouBackgroundService.class).create().get();
        Intent backgroundIntent = new Intent(app, KugouBackgroundService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(backgroundIntent,
                new ComponentName(app, KugouBackgroundService.class), background.onBind(backgroundIntent));
    }

    /** An audio file put in the device's music folder; its tags (as Android reads them) give a 90 s song of that title. */
    public static File audioFile(String title) throws IOException {
        return audioFile(new File(PathConstants.DOWNLOAD_DIR), title);
    }

    /** An audio file put in this folder of the device's storage, with the tags of audioFile(title). */
    public static File audioFile(File folder, String title) throws IOException {
        File file = new File(folder, title + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[8000]);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        return file;
    }

    /** From the tablet main screen: 本地音乐 → 扫描 → 扫描全部 adds the two audio files; 本地音乐 again lists them. */
    public static AudioListActivity scanned(String first, String second) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaLibrary library = Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        library.paths.add(audioFile(first).getAbsolutePath());
        library.paths.add(audioFile(second).getAbsolutePath());
        new TabletHost();
        MediaActivity main = start();
        AudioListActivity local = (AudioListActivity) tapNavigation(main, 0);
        local.findViewById(R.id.scan_audio).performClick();
        idle(main);
        main.getCurrentTabActivity().findViewById(R.id.btn_scan_all).performClick();
        idle(main);
        idle(main.getCurrentTabActivity());
        tapNavigation(main, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle(local);
        org.junit.Assert.assertEquals(2, local.songAdapter.getSongArray().length);
        return local;
    }

    /** The launcher's start of the tablet main screen. */
    public static MediaActivity start() {
        MediaActivity main = Robolectric.buildActivity(MediaActivity.class).setup().get();
        idle(main);
        return main;
    }

    /** Taps the navigation entry at this position; the page it opened. */
    public static Activity tapNavigation(MediaActivity main, int position) {
        // the navigation is an embedded activity's window in the side page
        ViewGroup side = (ViewGroup) main.findViewById(R.id.left_side);
        AdapterView grid = (AdapterView) side.getChildAt(side.getChildCount() - 1)
                .findViewById(R.id.navigation_gridview);
        grid.performItemClick(grid.getChildCount() > position ? grid.getChildAt(position) : null, position, position);
        idle(main);
        return main.getCurrentTabActivity();
    }

    /** A finger's tap on the view's middle through the main screen's window, once the side bar's slide has ended. */
    public static void touch(MediaActivity main, View view) {
        touch(main, view, 0);
    }

    /** A finger on the view's middle, held this many ms (a long press when longer than its timeout), then lifted. */
    public static void touch(MediaActivity main, View view, long held) {
        // Android draws the frames that end the side bar's slide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        touch(main.getWindow().getDecorView(), view, held);
        idle(main);
    }

    /** A finger on the view's middle through this window (an activity's own: a dialog page's), held, then lifted. */
    public static void touch(View window, View view, long held) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (held > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 + held, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the item with this title in the menu popup shown last. */
    public static void pickMenuItem(String title) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Lays the view out at a content pane's size, so a list's rows get their views. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }

    /** Runs the main looper and the screens' background loopers until both are quiet. */
    public static void idle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity instanceof com.zaltatro.playerHD.activity.BaseActivity) {
            shadowOf(((BaseActivity) activity).getBackgroundLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
