/*
 * Shows a loading screen while database work runs on a handler bound to the looper from
 * getWorkLooper(), then a main handler opens MediaActivity. The "type" intent extra chooses the
 * path. The v6-to-v7 path opens the content-provider database, copies settings, and waits for the
 * guide callback before leaving. The other path copies non-deleted local songs and standard
 * playlists from the old database file into the new song database, then deletes the old file.
 * guideShowing and taskDone are shared between the work handler and the guide callback, and
 * together decide which of them posts the navigation message.
 */
package com.zaltatro.android.app;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zaltatro.android.app.startguide.recommend.GuideAppRecommendUtil;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PinyinUtil2;
import com.zaltatro.framework.database.DatabaseUris;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.scan.MimeTypes;
import com.zaltatro.framework.setting.prefs.MusicPrefs;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;

public class UpdateDBActivity extends AbsBaseActivity {
    /**
     * Projection for the old song table in loadSongs. Every column that loadSongs reads by name
     * must appear here, or getColumnIndexOrThrow throws.
     */
    private final static String[] songColumns = new String[]{
        "_id",
        "sid",
        "type",
        "trackName",
        "albumName",
        "artistName",
        "size",
        "duration",
        "hashValue",
        "filePath",
        "parentPath",
        "error",
        "netType",
        "playCount",
        "display_name",
        "bitrate",
        "extName",
        "m4aUrl",
        "mvHashvalue",
        "mvtrack",
        "mvtype",
        "mime_type",
        "is_delete"
    };
    /**
     * Of these columns, loadPlaylists reads only _id and name.
     */
    private final static String[] playlistColumns = new String[]{
        "_id",
        "name",
        "add_date",
        "modified_date"
    };
    /**
     * MSG_MIGRATE_DATABASE and MSG_INIT_DATABASE are handled by workHandler, and
     * MSG_GO_TO_MEDIA_ACTIVITY by mainHandler.
     */
    private final static int MSG_MIGRATE_DATABASE    = 1;
    private final static int MSG_GO_TO_MEDIA_ACTIVITY = 2;
    private final static int MSG_INIT_DATABASE = 3;

    /**
     * Returned when a query gives a null cursor. It is one static list with capacity zero, shared
     * by every such call.
     */
    public static ArrayList<KGSong> fallbackSongs = new ArrayList<KGSong>(0);

    private TextView titleView;
    private TextView subtitleView;

    private UpdateDBActivity.WorkHandler workHandler;

    /**
     * Only the INIT path sets taskDone, so on the migrate path dismissCallBack never navigates.
     */
    private boolean guideShowing = false;
    private boolean taskDone = false;

    /**
     * Navigates only when the INIT work has already finished. Otherwise the work handler posts the
     * message itself once it finishes. removeMessages first keeps at most one navigation message
     * queued.
     */
    private GuideAppRecommendUtil.VersionGuideCallBack versionGuideCallback = new GuideAppRecommendUtil.VersionGuideCallBack(){
        @Override
        public void dismissCallBack() {
            guideShowing = false;
            if (taskDone) {
                mainHandler.removeMessages(MSG_GO_TO_MEDIA_ACTIVITY);
                mainHandler.sendEmptyMessage(MSG_GO_TO_MEDIA_ACTIVITY);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_db_activity);

        titleView = (TextView) findViewById(R.id.loading_title_text);
        subtitleView = (TextView) findViewById(R.id.loading_text);

        titleView.setText(R.string.update_loading_title1);
        subtitleView.setText(R.string.update_loading_text1);

        workHandler = new WorkHandler(getWorkLooper());


        // Any value other than "type_v6tov7", including a missing extra, takes the old-database
        // migration path.
        String type = getIntent().getStringExtra("type");

        // 集成版本判断, 获取是否是从v6升级过来的
        if (type != null && type.equals("type_v6tov7")) {
            workHandler.removeMessages(MSG_INIT_DATABASE);
            workHandler.sendEmptyMessage(MSG_INIT_DATABASE);
        } else {
            workHandler.removeMessages(MSG_MIGRATE_DATABASE);
            workHandler.sendEmptyMessage(MSG_MIGRATE_DATABASE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 returning result 999 is handled as a guide dismissal. Every other result is
        // passed to the superclass only.
        if(requestCode == 99){
            if(resultCode == 999){
                versionGuideCallback.dismissCallBack();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class WorkHandler extends Handler{

        public WorkHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The migrate path navigates as soon as migrateOldDatabase returns, even if it failed,
            // because that method catches its own exceptions. It does not check guideShowing.
            case MSG_MIGRATE_DATABASE:
                // 导数据库
                migrateOldDatabase(getApplicationContext());
                mainHandler.removeMessages(UpdateDBActivity.MSG_GO_TO_MEDIA_ACTIVITY);
                mainHandler.sendEmptyMessage(UpdateDBActivity.MSG_GO_TO_MEDIA_ACTIVITY);
                break;
            // Keeps the screen up at least one second, measured across both initDatabase and
            // migrateSettings. If they take 300 ms, navigation is delayed 700 ms. If they take
            // 1500 ms, it is sent at once. If the guide is showing, nothing is posted here, and
            // dismissCallBack posts later because taskDone is already true.
            case MSG_INIT_DATABASE: {
                final long startMillis = System.currentTimeMillis();
                initDatabase();
                taskDone = true;
                // v6升级v7,迁移设置
                migrateSettings();
                if (!guideShowing) {
                    // 至少停留1秒再进入主界面
                    long timeCost = System.currentTimeMillis() - startMillis;
                    mainHandler.removeMessages(MSG_GO_TO_MEDIA_ACTIVITY);
                    if (timeCost < 1000) {
                        LogUtil.debug("BLUE", "going to mediaActivity delay " + (1000-timeCost));
                        mainHandler.sendEmptyMessageDelayed(MSG_GO_TO_MEDIA_ACTIVITY, 1000-timeCost);
                    } else {
                        mainHandler.sendEmptyMessage(MSG_GO_TO_MEDIA_ACTIVITY);
                    }
                }
                break;
            }
            default:
                break;
            }
        }

    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity. Its
     * one case sleeps a full second on that thread before applying the skin and leaving.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GO_TO_MEDIA_ACTIVITY:
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // A pending built-in skin is applied only when the file name after the last '/'
                // equals one of BUILTIN_SKIN_NAMES. On a match the skin is recorded as current and
                // the pending state is cleared. With no match, the pending flags stay set.
                if (SkinUtil.hasPendingBuiltinSkin(UpdateDBActivity.this.mContext)) {
                    String path = SkinUtil.getPendingSkinPath(mContext);
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    for (String fileName : SkinUtil.BUILTIN_SKIN_NAMES) {
                        if (fileName.equals(name)) {
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            applySkinFromBitmap(bitmap);
                            SkinUtil.setSkinPath(mContext, path);
                            SkinUtil.setUseBuiltinSkin(mContext, true);
                            SkinUtil.setPendingSkinPath(mContext, "");
                            SkinUtil.setPendingBuiltinSkin(mContext, false);
                            break;
                        }
                    }
                } else {
                    // Without a pending built-in skin, a custom skin is decoded again from its
                    // stored path and applied.
                    if(SkinUtil.isCustomSkin(UpdateDBActivity.this.mContext)){
                        String path = SkinUtil.getCustomSkinPath(UpdateDBActivity.this.mContext);
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        applySkinFromBitmap(bitmap);
                    }
                }
                titleView.setText(R.string.update_loading_title2);
                subtitleView.setText(R.string.update_loading_text2);

                // Copying this activity's intent carries its extras over to MediaActivity. The
                // broadcast and finish() follow, so this screen is removed once the main screen
                // starts.
                Intent intent = new Intent(getIntent());
                intent.setClass(getApplicationContext(), MediaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);

                sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist"));
                finish();
                break;
            }
        }
    };

    /**
     * A negative index from getSkinIndex leaves the current skin unchanged and sends no broadcast.
     */
    private void applySkinFromBitmap(Bitmap bitmap) {
        int index = BitmapUtils.getSkinIndex(bitmap);
        if (index >= 0) {
            SkinManager.setSkinIndex(index);
            sendSkinChangedBroadcast(2);
        }
    }

    /**
     * Copies every entry returned by the "Music" preferences into the preferences instance from
     * getInstance().
     */
    private void migrateSettings(){
        MusicPrefs musicPrefsV6 = new MusicPrefs("Music");
        MusicPrefs musicPrefsV7 = MusicPrefs.getInstance();
        musicPrefsV7.putAll(musicPrefsV6.getAll());
    }

    /**
     * getType is called only to force the content provider's database connection open. Its result
     * is discarded.
     */
    private void initDatabase(){
        LogUtil.debug("BLUE", "initDataBase start");
        getContentResolver().getType(DatabaseUris.CONTENT_URI);//强制马上建立连接
        LogUtil.debug("BLUE", "initDataBase end");
    }

    /**
     * After a two-second wait, picks one branch. If the old file exists and the last version code
     * is below 5000, songs and playlists are copied. Otherwise, if the app was upgraded from below
     * 5007, all songs are rewritten through SongDao. For example, code 4000 with the old file
     * takes the first branch. Code 5003, or code 4000 without the file, takes the second.
     */
    private void migrateOldDatabase(Context mContext) {
        try {
            Thread.sleep(2000);
            File oldDataBase = getDatabasePath("KugouMusic.db");
            if (oldDataBase.exists() && AccountManager.isUpgraded() && AccountManager.getLastVersionCode() < 5000) {
                ArrayList<KGSong> audios = loadSongs(mContext);
                insertSongs(mContext, audios);
                ArrayList<Playlist> playlists = loadPlaylists(mContext, 1);
                // Each old playlist is recreated with type 1, cloud id -1 and sort index 0. Its
                // songs are linked through the row id parsed from the returned uri. A null uri
                // skips those songs.
                for (Playlist playlist : playlists) {
                    Playlist tempplaylist = new Playlist();
                    tempplaylist.setName(playlist.getName());
                    tempplaylist.setType(1);
                    tempplaylist.setCloudId(-1);
                    tempplaylist.setSortIndex(0);
                    Uri uri = PlaylistDao2.insertPlaylist(tempplaylist);
                    ArrayList<KGSong> playlistaudios = loadPlaylistSongs(mContext, playlist.getId());
                    if (uri != null) {
                        insertPlaylistSongs(mContext, playlistaudios, (int) ContentUris.parseId(uri));
                    }
                }
            } else if (AccountManager.isUpgraded() && AccountManager.getLastVersionCode() < 5007) {
                ArrayList<KGSong> songs = SongDao.getAllSongs();
                SongDao.updateSongs(songs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The old file is deleted whether or not copying succeeded. Because the first branch
            // needs the file, a failed copy is not tried again on a later launch.
            File oldDataBase = getDatabasePath("KugouMusic.db");
            if (oldDataBase.exists()) {
                oldDataBase.delete();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips the superclass handling and consumes no key, so Activity's own key handling,
        // including its back-key path, does not run from here.
        return false;
    }

    /**
     * 加载本地歌曲
     */
    public static ArrayList<KGSong> loadSongs(Context mContext) {
        // The ORDER BY clause is appended to the selection string, and query() places the
        // selection after WHERE. The SQL therefore ends "WHERE type=0 AND (is_delete=0 OR
        // is_delete IS  NULL ) order by add_date asc". This works only while the orderBy argument
        // stays null.
        SQLiteDatabase db = mContext.openOrCreateDatabase("KugouMusic.db", Context.MODE_PRIVATE, null);
        StringBuilder selection = new StringBuilder();
        selection.append("type").append("=").append(0);
        // 排除已删除的歌曲
        selection.append(" AND ");
        selection.append("(");
        selection.append("is_delete").append("=").append("0");
        selection.append(" OR ");
        selection.append("is_delete").append(" IS ").append(" NULL ");
        selection.append(")");
        selection.append(" order by ");
        selection.append("add_date").append(" asc");
        Cursor cursor = db.query("kugou_songs", songColumns, selection.toString(), null, null, null, null);
        ArrayList<KGSong> list;
        if (cursor != null) {
            list = new ArrayList<KGSong>(cursor.getCount());
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                KGSong song = new KGSong(StatisticsConstants.DEFAULT_SOURCE);
                int idInId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                song.setId((long) idInId);
                final int sid = cursor.getInt(cursor.getColumnIndexOrThrow("sid"));
                song.setSongId((long) sid);
                String trackName = cursor.getString(cursor.getColumnIndexOrThrow("trackName"));
                song.setTrackName(trackName);

                song.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow("albumName")));
                song.setArtistName(cursor.getString(cursor.getColumnIndexOrThrow("artistName")));
                song.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
                song.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                String value = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                song.setFilePath(value);
                value = cursor.getString(cursor.getColumnIndexOrThrow("hashValue"));
                song.setHashValue(value);
                final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                song.setType(type);
                final int netType = cursor.getInt(cursor.getColumnIndexOrThrow("netType"));
                song.setNetType(netType);
                value = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                song.setMimeType(value);
                // Unlike the other reads, this uses getColumnIndex, which returns -1 instead of
                // throwing for a missing column.
                final String extName = cursor.getString(cursor.getColumnIndex("extName"));
                song.setExtName(extName);
                // m4a的大小单独存放
                if ("m4a".equalsIgnoreCase(song.getExtName())) {
                    song.setM4aSize((int) cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                } else {
                    song.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                }
                value = cursor.getString(cursor.getColumnIndexOrThrow("mvHashvalue"));
                song.setMvHashValue(value);
                // hasMv is true whenever the stored MV hash is non-null.
                song.setHasMv(song.getMvHashValue() != null);
                song.setMvTrack(cursor.getInt(cursor.getColumnIndexOrThrow("mvtrack")));
                song.setBitrate(cursor.getInt(cursor.getColumnIndexOrThrow("bitrate")));
                song.setPosition(-1);
                list.add(song);
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        } else {
            // A null cursor returns the shared fallback list.
            return fallbackSongs;
        }
        return list;
    }

    /**
     * 加载本地标准歌单(create_type=2, type=1)
     * 
     * @param listType 未使用
     */
    public static ArrayList<Playlist> loadPlaylists(Context mContext, int listType) {
        // Selects rows with create_type 2 and type 1. No matching rows give an empty list.
        SQLiteDatabase db = mContext.openOrCreateDatabase("KugouMusic.db", Context.MODE_PRIVATE, null);
        StringBuilder selection = new StringBuilder();
        selection.append("create_type").append("=").append(2);
        selection.append(" AND ");
        selection.append("type").append("=").append(1);
        Cursor newCursor = db.query("kugou_playlists", playlistColumns, selection.toString(), null, null, null, null);
        ArrayList<Playlist> list = new ArrayList<Playlist>();
        if (newCursor != null && newCursor.getCount() > 0) {
            int size = newCursor.getCount();
            newCursor.moveToFirst();
            for (int i = 0; i < size; i++) {
                Playlist p = new Playlist();
                p.setId(newCursor.getInt(newCursor.getColumnIndexOrThrow("_id")));
                p.setName(newCursor.getString(newCursor.getColumnIndexOrThrow("name")));
                list.add(p);
                newCursor.moveToNext();
            }
        }
        newCursor.close();
        db.close();
        return list;
    }

    /**
     * 加载播放列表歌曲
     */
    public static ArrayList<KGSong> loadPlaylistSongs(Context mContext, long id) {
        SQLiteDatabase db = mContext.openOrCreateDatabase("KugouMusic.db", Context.MODE_PRIVATE, null);
        // Joins the map table to songs for one playlist, bound as a parameter. Ordering by the
        // map's add_date returns songs in the order they were added to the playlist.
        // SongDao.readSongs turns the cursor into songs.
        StringBuilder sql = new StringBuilder(
                "select kugou_songs.* from kugou_songs join kugou_playlist_audio_map on");
        sql.append("(kugou_playlist_audio_map.audio_id=kugou_songs._id)");
        sql.append(" where kugou_playlist_audio_map.playlist_id=?");
        sql.append(" order by kugou_playlist_audio_map.add_date  ");
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(id)});
        ArrayList<KGSong> list;
        if (cursor != null) {
            list = SongDao.readSongs(cursor, -1, "未知来源");
            db.close();
        } else {
            db.close();
            return fallbackSongs;
        }
        return list;
    }

    /**
     * 插入歌曲到新库, 已存在的路径跳过
     * 
     * @param audios
     * @return 最后插入的行号, 出错时为0
     */
    public static int insertSongs(Context mContext, ArrayList<KGSong> audios) {
        // Opens the new database file directly and inserts all songs in one transaction. Any
        // exception sets the result to 0 and skips setTransactionSuccessful, so every insert from
        // this call is rolled back. Otherwise the result is the row id db.insert returned for the
        // last song inserted, which is 0 if every song was skipped.
        int result = 0;
        SQLiteDatabase db = mContext.openOrCreateDatabase("kugou_music_phone.db", Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            // Despite its name, this is decremented once per inserted song, so sorted_index runs
            // -1, -2, -3 in insertion order.
            int ignoredCount = 0;
            ContentValues values = new ContentValues();
            // One ContentValues object is reused. Each insert puts the same keys, so each song's
            // values replace the previous song's.
            for (KGSong kgsong : audios) {
                StringBuilder selection = new StringBuilder();
                selection.append("filePath").append("=").append("?");
                Cursor cursor = db.query("kugou_songs", new String[]
                {"_id"},// 只查询id列
                        selection.toString(), new String[]{kgsong.getFilePath()}, null, null, null);
                // A song whose file path already exists in the new table is skipped, so running
                // this again does not duplicate rows.
                if (cursor.getCount() > 0) {
                    cursor.close();
                    continue;
                }
                cursor.close();

                values.put("display_name", kgsong.getDisplayName());// 显示名不变
                // Track and artist are derived from the file name rather than copied from the old
                // row. "Artist - Song.mp3" gives head 6, gap 3 and foot 13, so the track is "Song"
                // and the artist "Artist". "A-B.mp3" gives track "B" and artist "A". With no dash,
                // or a dash at index 0, the track keeps the whole string including the extension,
                // and the artist is the unknown-artist string.
                String str = kgsong.getDisplayName() + "." + kgsong.getExtName();
                // 按 "歌手 - 歌名" 或 "歌手-歌名" 拆分文件名
                int head = str.indexOf(" - ");
                int gap = 3;
                if (head == -1) {
                    head = str.indexOf("-");
                    gap = 1;
                }
                int foot = str.lastIndexOf(".");
                String artistName = mContext.getResources().getString(R.string.unknown_artist_name);
                String trackName = str;
                if (head > 0 && foot > head) {
                    trackName = str.substring(head + gap, foot).trim();
                    artistName = str.substring(0, head).trim();
                }

                values.put("trackName", trackName);
                values.put("artistName", artistName);
                values.put("albumName", kgsong.getAlbumName());
                values.put("duration", kgsong.getDuration());
                values.put("size", kgsong.getSize());
                values.put("m4a_size", kgsong.getM4aSize());

                values.put("bitrate", kgsong.getBitrate());
                values.put("filePath", kgsong.getFilePath());
                values.put("parentPath", FileNameUtil.getParentPath(kgsong.getFilePath()));
                values.put("mime_type", MimeTypes.getMimeType(kgsong.getFilePath()));
                values.put("type", 0);
                values.put("add_date", System.currentTimeMillis());
                values.put("playCount", 0);
                // The hash is recomputed from the file itself, and the mime type is taken from the
                // path.
                values.put("hashValue", FileUtils.getFileHash(kgsong.getFilePath()));
                values.put("is_delete", false);
                values.put("sorted_index", --ignoredCount);
                values.put("extName", kgsong.getExtName());
                // Index 0 holds the full pinyin and index 1 the simple form. Each is also
                // converted to a digit string.
                String[] pinyin = PinyinUtil2.toPinyin(kgsong.getDisplayName());
                values.put("file_pinyin_name", pinyin[0]);
                values.put("file_pinyin_name_simple", pinyin[1]);
                String digitStr = PinyinUtil2.toDigit(pinyin[0].toCharArray());
                String simpleDigitStr = PinyinUtil2.toDigit(pinyin[1].toCharArray());
                values.put("file_digit_name", digitStr);
                values.put("file_digit_name_simple", simpleDigitStr);
                result = (int) db.insert("kugou_songs", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = 0;
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * 插入播放列表歌曲, 跳过已在该歌单中或不在歌曲表中的歌曲
     * 
     * @param audios
     * @param playlistid
     * @return 最后插入的行号, 出错时为0
     */
    public static int insertPlaylistSongs(Context mContext, ArrayList<KGSong> audios, int playlistid) {
        // Runs in one transaction with the same rollback and result rules as insertSongs. A song
        // is skipped when its path is already in this playlist, or when the path is missing from
        // the new song table. The songid comes from the first song row with that path, so
        // insertSongs must have run first for songs to be linked.
        int result = 0;
        SQLiteDatabase db = mContext.openOrCreateDatabase("kugou_music_phone.db", Context.MODE_PRIVATE, null);
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (KGSong kgsong : audios) {
                {
                    StringBuilder selection = new StringBuilder();
                    // playlistid is an int appended straight into the SQL text, while the file
                    // path is bound as a parameter.
                    selection.append("filePath").append("=").append("?").append(" AND ").append(
                            "playlistid").append("=").append(playlistid);
                    Cursor cursor = db.query("kugou_playlist_songs", new String[]
                    {"_id"}// 只查询id列
                            , selection.toString(), new String[]{kgsong.getFilePath()}, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        continue;
                    }
                    cursor.close();
                }
                {
                    int songid = -1;
                    StringBuilder selection = new StringBuilder();
                    selection.append("filePath").append("=").append("?");
                    Cursor cursor = db.query("kugou_songs", new String[]
                    {"_id"}// 只查询id列
                            , selection.toString(), new String[]{kgsong.getFilePath()}, null, null, null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        songid = cursor.getInt(0);
                        values.put("songid", songid);
                        cursor.close();
                    } else {
                        cursor.close();
                        continue;
                    }
                }

                values.put("hashValue", FileUtils.getFileHash(kgsong.getFilePath()));
                values.put("size", kgsong.getSize());
                values.put("bitrate", kgsong.getBitrate());
                values.put("extName", kgsong.getExtName());
                values.put("duration", kgsong.getDuration());
                values.put("display_name", kgsong.getDisplayName());// 显示名不变
                String[] pinyin = PinyinUtil2.toPinyin(kgsong.getDisplayName());
                values.put("file_pinyin_name", pinyin[0]);
                values.put("file_pinyin_name_simple", pinyin[1]);
                String digitStr = PinyinUtil2.toDigit(pinyin[0].toCharArray());
                String simpleDigitStr = PinyinUtil2.toDigit(pinyin[1].toCharArray());
                values.put("file_digit_name", digitStr);
                values.put("file_digit_name_simple", simpleDigitStr);

                // Uses the same file-name split as insertSongs. "X - Y.flac" stores artist "X" and
                // track "Y".
                String str = kgsong.getDisplayName() + "." + kgsong.getExtName();
                // 按 "歌手 - 歌名" 或 "歌手-歌名" 拆分文件名
                int head = str.indexOf(" - ");
                int gap = 3;
                if (head == -1) {
                    head = str.indexOf("-");
                    gap = 1;
                }
                int foot = str.lastIndexOf(".");
                String artistName = mContext.getResources().getString(R.string.unknown_artist_name);
                String trackName = str;
                if (head > 0 && foot > head) {
                    trackName = str.substring(head + gap, foot).trim();
                    artistName = str.substring(0, head).trim();
                }
                values.put("artistName", artistName);
                values.put("trackName", trackName);
                values.put("netType", kgsong.getNetType());
                values.put("mvHashvalue", kgsong.getMvHashValue());
                values.put("mvtrack", kgsong.getMvTrack());
                values.put("mvtype", kgsong.getMvType());
                values.put("filePath", kgsong.getFilePath());
                values.put("extName", kgsong.getExtName());
                values.put("playlistid", playlistid);
                values.put("mime_type", kgsong.getMimeType());
                values.put("type", 0);
                // The playlist row stores the song's display, hash and MV data alongside
                // playlistid and the matched songid.
                result = (int) db.insert("kugou_playlist_songs", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = 0;
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }
}
