/*
 * Lists the songs of one playlist and shares the tapped song through WXShareSender. onCreate loads
 * the playlist given by the intent's "id" extra through PlaylistDao and turns each entry into a
 * KGSong for ShareSongAdapter. It also keeps the intent extras in bundle, which onNewIntent
 * replaces, so a later share uses the newest extras. A tap shows the loading dialog and runs the
 * share on a new thread. Return code 0 sets RESULT_OK and closes the screen, while 2, and 1 or 3,
 * each show their own long toast.
 */
package com.zaltatro.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.share.ShareLoadingDialog;
import com.zaltatro.android.share.adapter.ShareSongAdapter;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

public class WXAudioListActivity extends AbsBaseActivity {
    private WXShareSender wxShareSender;
    private ListView listView;
    private Bundle bundle;
    private ShareLoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_audio_list);
        ((TextView) findViewById(R.id.common_title_text)).setText(R.string.weixin_song);
        findViewById(R.id.cb_selectall).setVisibility(View.GONE);
        loadingDialog = new ShareLoadingDialog(this);
        listView = (ListView)findViewById(R.id.weixin_audio_list);

        // Falls back to -1 when the extra is absent, and that value is passed unchanged to
        // PlaylistDao.
        int id = getIntent().getIntExtra("id",-1);
        wxShareSender = new WXShareSender(this);

        // 初始化歌曲列表
        List<PlaylistMusic> playlistMusics = PlaylistDao.getPlaylistMusics(id, "未知来源");
        // The adapter and the click listener share this one list, so position i in onItemClick
        // indexes the same song the row displays.
        final ArrayList<KGSong> list = new ArrayList<KGSong>();
        // A null result from the DAO leaves the list empty, giving an empty screen instead of a
        // NullPointerException.
        for (int i = 0; playlistMusics != null && i < playlistMusics.size(); i++) {
            list.add(playlistMusics.get(i).getMusic().toKGSong());
        }
        bundle = getIntent().getExtras();
        ShareSongAdapter adapter = new ShareSongAdapter(this, list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final KGSong song = list.get(i);
                loadingDialog.showLoading();
                // Each tap starts a new thread for the conversion and share call, and only the
                // toasts are posted back with runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        ShareSong shareSong = ShareSongConverter.toShareSong(song);
                        // bundle is read when the thread runs, so extras delivered by onNewIntent
                        // before that moment are the ones used.
                        int retCode = wxShareSender.share(bundle, shareSong, null, false);
                        loadingDialog.hideLoading();
                        // Any code other than 0 to 3 ends with the dialog hidden, no message and
                        // the screen still open.
                        if (retCode == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (retCode == 2) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "该歌曲暂不支持分享操作", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (retCode == 1 || retCode == 3) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, "网络问题请稍后再试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        findViewById(R.id.common_title_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the kept extras so the next share uses this intent's data.
        bundle = intent.getExtras();
    }

}
