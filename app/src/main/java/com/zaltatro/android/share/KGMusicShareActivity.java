/*
 * Reads one payload from the intent: a song, a list or album, an MV, custom content, a lyric image
 * or a unicom image. It sends that payload to WeChat, WeChat Moments, Sina Weibo, QQ, Qzone or the
 * system share, chosen by the ShareItem type given to onShareItemSelected. initData builds
 * matching Qzone and QQ actions and starts an artist-avatar download on the worker looper. Each
 * target method then takes the first payload present, in its own order, and lyric shares fetch a
 * share link first. messageHandler, on the UI thread, receives link failures, the downloaded
 * avatar path and the replay of a held-back share.
 */
package com.zaltatro.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.ImageUrlUtil;
import com.zaltatro.android.wxapi.WXShareSender;
import com.zaltatro.common.share.ui.AbsShareActivity;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.framework.avatar.AvatarDownloadTask;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.share.entity.ShareCustomContent;
import com.zaltatro.framework.share.entity.ShareList;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.link.ShareLinkFetcher;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.ShareStatisticsTask;
import com.zaltatro.playerHD.R;

/**
 * 分享到 微信朋友圈 微信好友 新浪微博 QQ好友 QQ空间 其他平台
 */
public class KGMusicShareActivity extends AbsShareActivity {
    private ShareSong shareSong;
    private ShareList shareList;
    private MV mv;
    private Activity activity;
    private com.zaltatro.framework.share.action.SinaShareHelper shareHelper;
    private boolean unicom = false;
    private String unicomShareContent;
    private boolean isShareMv;
    // 是否分享歌词
    private boolean shareLyric;
    /**
     * Passed unchanged to the WeChat image and lyric senders.
     */
    private int[] imageSize;
    /**
     * State shared with messageHandler case 4: linkReady lets only the first avatar path through.
     * A share chosen while waitingForLink is true is parked in pendingShare and pendingItem so
     * case 4 can replay it.
     */
    private boolean linkReady = false;
    private boolean waitingForLink = false;
    private boolean pendingShare = false;
    private ShareItem pendingItem = null;
    private boolean shareLrc;
    private long duration;
    private String hashValue = "";
    /**
     * Starts as the intent's file path but is replaced by the downloaded avatar path when
     * messageHandler accepts one, so later shares send that file.
     */
    private String filePath;
    private String fileName = "";
    private ShareCustomContent customContent;
    /**
     * This action and qqShareAction stay null when initData finds no payload; the QQ click can
     * still build its own action later.
     */
    com.zaltatro.framework.share.action.QzoneShareAction shareAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        activity = this;
        Intent intent = getIntent();
        filePath = intent.getStringExtra("file_path");
        shareSong = (ShareSong) intent.getParcelableExtra("song");
        shareList = (ShareList) intent.getParcelableExtra("list");
        customContent = (ShareCustomContent) intent.getParcelableExtra("customContent");
        isShareMv = intent.getBooleanExtra("is_share_mv", false);
        mv = (MV) intent.getParcelableExtra("mv");
        // An MV with a URL but no image gets a 400 by 400 image URL derived from its MV URL, so
        // the MV carries an image before the share actions are built from it.
        if (mv != null) {
            if (!TextUtils.isEmpty(mv.getMvUrl()) && TextUtils.isEmpty(mv.getImgUrl())) {
                String imgUrl = ImageUrlUtil.getSizedUrl(mv.getMvUrl(), 400, 400, null);
                mv.setImgUrl(imgUrl);
            }
        }

        shareLyric = intent.getBooleanExtra("sharelyric", false);
        imageSize = intent.getIntArrayExtra("imageSize");
        hashValue = intent.getStringExtra("hashValue");
        duration = intent.getLongExtra("duration", 0);
        shareLrc = intent.getBooleanExtra("sharelrc", false);
        fileName = intent.getStringExtra("filename");
        unicom = intent.getBooleanExtra("unicom", false);
        unicomShareContent = intent.getStringExtra("unicom_share_content");
        // The is_share_mv flag wins even when mv is null. Otherwise song, list and custom content
        // are tried in that order, and only one pair of actions is built.
        if (isShareMv) {
            shareAction = new com.zaltatro.framework.share.action.QzoneShareAction(activity, mv);
            qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity, mv);
        } else if (shareSong != null) {
            shareAction = new com.zaltatro.framework.share.action.QzoneShareAction(activity, shareSong);
            qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity, shareSong);
        } else if (shareList != null) {
            shareAction = new com.zaltatro.framework.share.action.QzoneShareAction(activity, shareList);
            qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity, shareList);
            
        }else if (customContent != null) {
            shareAction = new com.zaltatro.framework.share.action.QzoneShareAction(activity,customContent);
            qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity, customContent);
            
        }
        // The avatar download runs off the UI thread on the parent's worker looper, and its result
        // comes back through messageHandler case 4.
        avatarHandler = new AvatarLoadHandler(getWorkerLooper());
        avatarHandler.sendEmptyMessage(0);
    }

    /**
     * 处理分享项点击
     */
    @Override
    protected boolean onShareItemSelected(ShareItem item) {
        // While a link is awaited, the item is parked for messageHandler case 4 and this thread
        // sleeps for one second. The share below still runs afterwards with whatever filePath
        // holds then.
        if (waitingForLink) {
            pendingShare = true;
            pendingItem = item;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Type codes must match the grid the caller builds. Code 2 and unknown codes share
        // nothing, but the lyric broadcast below still goes out and true is still returned.
        switch (item.getType()) {
            case 0:// 微信好友
                shareToWeixin(false);
                break;
            case 1:// 朋友圈
                shareToWeixin(true);
                break;
            case 3:// qq好友
                // Both listeners are called with a null view; neither reads it.
                qqClickListener.onClick(null);
                break;
            case 4:// qq空间
                qzoneClickListener.onClick(null);
                break;
            case 5:// 新浪微博
                shareToSina();
                break;
            case 6:// 其他
                shareToOther();
                break;
        }
        // Sent after every selection while sharing lyrics, whether or not the share went through.
        if (shareLyric) {
            sendBroadcast(new Intent("com.zaltatro.playerHD.music.share_lyric.has_share"));
        }
        return true;
    }

    /**
     * Routes Qzone shares: MV, song and list go to the prepared action. Unicom and lyric images go
     * to the Qzone app by package name; a false return posts toast code 6, and true closes the
     * screen.
     */
    private View.OnClickListener qzoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isShareMv) {
                shareAction.shareMv();
            } else if (shareSong != null) {
                shareAction.shareSong();
            } else if (shareList != null) {
                shareAction.shareList();
            } else if (unicom) {
                boolean hasQzone = ShareSongConverter.shareToApp(activity, "com.qzone", "声波播放器",
                        unicomShareContent, filePath, "", true);
                if (!hasQzone) {
                    messageHandler.sendEmptyMessage(6);
                } else {
                    finish();
                }
            } else if (shareLyric) {
                // The lyric click is traced before the link fetch, so it counts even when the
                // fetch fails.
                BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                        EasyTraceEvent.CLICK_SHARE_LYRIC_QQZONE));
                 ShareLinkFetcher.LinkResult link = fetchShareLink("qzone");
                // Status 0 is the only success path; any other status goes to messageHandler case
                // 7, which toasts and closes.
                if (link.status == 0) {
                    // 添加qq空间分享
                    boolean hasQzone = ShareSongConverter.shareToApp(activity, "com.qzone",
                            "声波播放器", getResources()
                                    .getString(R.string.share_lyric_to_qzone_content), filePath, link.url, true);
                    if (!hasQzone) {
                        messageHandler.sendEmptyMessage(6);
                    } else {
                        finish();
                    }
                } else {
                    messageHandler.obtainMessage(7, link).sendToTarget();
                }
            }
            else if(customContent !=null)
            {
                shareAction.shareCustomContent();
            }
        }
    };

    com.zaltatro.framework.share.action.QQShareAction qqShareAction = null;
    /**
     * Routes QQ shares like Qzone, but unicom and lyric images replace qqShareAction with an
     * action built without a payload that shares only the image file. That replacement is the one
     * onActivityResult later forwards to.
     */
    private View.OnClickListener qqClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isShareMv) {
                qqShareAction.shareMv();
            } else if (shareSong != null) {
                qqShareAction.shareSong();
            } else if (shareList != null) {
                qqShareAction.shareList();
            } else if (unicom) {
                qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity);
                qqShareAction.shareImage(filePath);
            } else if (shareLyric) {
                ShareLinkFetcher.LinkResult link = fetchShareLink("qq_client");
                if (link.status == 0) {
                    qqShareAction = new com.zaltatro.framework.share.action.QQShareAction(activity);
                    qqShareAction.shareImage(filePath);
                    // Unlike Qzone, lyric QQ shares are traced only after a successful link fetch.
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.CLICK_SHARE_LYRIC_QQ));
                    if (shareLrc) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                                EasyTraceEvent.CLICK_SHARE_LYRIC_SHARE_LRC));
                    }
                } else {
                    messageHandler.obtainMessage(7, link).sendToTarget();
                }
            }
            else if(customContent !=null)
            {
                qqShareAction.shareCustomContent();
            }
        }
    };

    /**
     * Created while the activity is constructed on the UI thread, so worker code posts here to
     * toast or finish. The same handler is given to the Sina helper, and codes 1, 2, 3 and 5 are
     * not posted anywhere in this file.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(KGMusicShareActivity.this, R.string.share_song_cannot_share, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;
                case 2:
                    Toast.makeText(KGMusicShareActivity.this, R.string.share_list_cannot_share, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;
                case 3:
                    finish();
                    break;
                case 4:
                    // Accepts only the first path that names an existing file; once linkReady is
                    // set, later paths are ignored. A parked share is replayed here, on the UI
                    // thread.
                    if (!linkReady && msg.obj != null && FileUtils.isFileExist((String) msg.obj)) {
                        KGMusicShareActivity.this.filePath = (String) msg.obj;
                        linkReady = true;
                        if (waitingForLink) {
                            waitingForLink = false;
                            if (pendingShare) {
                                onShareItemSelected(pendingItem);
                            }
                        }
                    }
                    break;
                case 5:
                    showProgress();
                    break;
                case 6:
                    ToastUtil.showToast(KGMusicShareActivity.this, R.string.share_lyric_no_qzone);
                    break;
                case 7:
                    ShareLinkFetcher.LinkResult link = (ShareLinkFetcher.LinkResult) msg.obj;
                    // Status 2 shows the cannot-share toast, 1 and 3 show the network toast, and
                    // any other status closes with no toast.
                    if (link.status == 2) {
                        Toast.makeText(KGMusicShareActivity.this, R.string.share_song_cannot_share, Toast.LENGTH_LONG)
                                .show();
                    } else if (link.status == 1 || link.status == 3) {
                        Toast.makeText(KGMusicShareActivity.this, "网络问题请稍后再试", Toast.LENGTH_LONG).show();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * The share methods can run on the worker looper, where the full-screen subclass calls them,
     * so toasts and finish are posted to the UI thread.
     */
    private void showToast(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(KGMusicShareActivity.this, text, duration).show();
            }
        });
    }

    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Keeps the helper in shareHelper so onActivityResult can forward results to it. Unlike the
     * WeChat and other targets, this method does not close the screen itself.
     */
    private void shareToSina() {
        shareHelper = new com.zaltatro.framework.share.action.SinaShareHelper(KGMusicShareActivity.this);
        shareHelper.setHandler(messageHandler);
        if (shareSong != null) {
            // 添加统计
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity,
                    new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(shareSong.source, "新浪微博",
                            1)));
            // A song with no hash but a known audio id looks its hash up in SongDao; if no stored
            // song is found, the hash becomes null rather than empty.
            if (TextUtils.isEmpty(shareSong.hashValue) && shareSong.audioId != -1) {
                 com.zaltatro.android.common.entity.KGSong stored = SongDao.getSong(shareSong.audioId, 0);
                 String hash = stored != null ? stored.getHashValue() : null;
                shareSong.hashValue = hash;
            }
            shareHelper.shareSong(KGMusicShareActivity.this, shareSong, filePath);
        } else if (mv != null) {
            // 添加统计
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity,
                    new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(mv.getSource(), "新浪微博", 3)));
            shareHelper.shareMv(KGMusicShareActivity.this, mv);
        } else if (shareList != null) {
            // 添加统计
            int shareType = 2;
            // Statistics types in this file: 1 for a song, 3 for an MV, 2 for a list and 4 when
            // the bill type is album. The WeChat and other targets use the same mapping.
            if ("album".equals(shareList.getBillType())) {
                shareType = 4;
            }
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(
                    shareList.getSource(), "新浪微博", shareType)));
            shareHelper = new com.zaltatro.framework.share.action.SinaShareHelper(KGMusicShareActivity.this);
            shareHelper.shareList(KGMusicShareActivity.this, shareList.getBillId(), shareList.getBillType(), shareList.getDisplayName(),
                    shareList.getImgUrl(), shareList.getImgPath(), shareList.getCType(), shareList.getSuid(), shareList.getSlid());
        } else if (unicom) {
            shareHelper.shareImage(activity, filePath, unicomShareContent);
        }
        else if (shareLyric) {
            shareHelper = new com.zaltatro.framework.share.action.SinaShareHelper(KGMusicShareActivity.this);
            ShareLinkFetcher.LinkResult link = fetchShareLink("sina");
            if (link.status == 0) {
                shareHelper.shareLyric(activity, filePath, link.url);
                BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                        EasyTraceEvent.CLICK_SHARE_LYRIC_SINA));
                if (shareLrc) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.CLICK_SHARE_LYRIC_SHARE_LRC));
                }
            } else {
                messageHandler.obtainMessage(7, link).sendToTarget();
            }
        }
        else if(customContent!=null)
        {
            shareHelper = new com.zaltatro.framework.share.action.SinaShareHelper(KGMusicShareActivity.this);
            String content = customContent.getContent();
            shareHelper.shareCustomContent(KGMusicShareActivity.this, customContent.getTitle(), content, customContent.getImageUrl(), customContent.getLink());
        }
    }
        

    /**
     * timeLine picks Moments over a friend chat. It changes the statistics label and, for lyrics,
     * the link type from wechat to wechat_group.
     */
    private void shareToWeixin(boolean timeLine) {
        if (shareSong != null) {
            // 添加统计
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(
                    shareSong.source, timeLine ? "微信朋友圈" : "微信好友", 1)));
            WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
            weixin.shareSong(activity, timeLine, shareSong, null);
        } else if (mv != null) {
            // 添加统计
            BackgroundServiceUtil
                    .trace(new ShareStatisticsTask(activity,
                            new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(mv.getSource(), timeLine ? "微信朋友圈"
                                    : "微信好友", 3)));
            // An MV with no play URL stops here after a toast, before finishOnUiThread, so the
            // screen stays open.
            if (TextUtils.isEmpty(mv.getMvUrl())) {
                showToast("无法获取MV播放地址", Toast.LENGTH_LONG);
                return;
            }
            WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
            weixin.shareMv(activity, timeLine, mv);

        } else if (shareList != null) {
            // 添加统计
            int shareType = 2;
            if ("album".equals(shareList.getBillType())) {
                shareType = 4;
            }
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(
                    shareList.getSource(), timeLine ? "微信朋友圈" : "微信好友", shareType)));
            WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
            weixin.shareList(activity, timeLine, shareList.getBillId(), shareList.getBillType(),
                    shareList.getDisplayName(), shareList.getImgUrl(), shareList.getImgPath(), shareList.getCType(),
                    shareList.getSuid(), shareList.getSlid());
        } else if (unicom) {
            WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
            weixin.shareImage(filePath, this, imageSize, timeLine);
        } else if (shareLyric) {
            ShareLinkFetcher.LinkResult link = fetchShareLink(timeLine ? "wechat_group" : "wechat");
            if (link.status == 0) {
                WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
                weixin.shareLyric(filePath, this, hashValue, imageSize, timeLine);
                if (timeLine) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.CLICK_SHARE_LYRIC_WEIXIN_FRIEND));
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.CLICK_SHARE_LYRIC_WEIXIN));
                }
                if (shareLrc) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                            EasyTraceEvent.CLICK_SHARE_LYRIC_SHARE_LRC));
                }
            } else {
                messageHandler.obtainMessage(7, link).sendToTarget();
            }
        }
        else if(customContent != null)
        {
            String content = customContent.getContent();
             String title =customContent.getTitle();
            WXShareSender weixin = new WXShareSender(activity.getApplicationContext());
            weixin.shareCustomContent(activity, timeLine, title, content, customContent.getImageUrl(),customContent.getLink());
        }
        // Reached by every branch except the MV return above, including after a failed link fetch
        // that case 7 also finishes.
        finishOnUiThread();
    }

    /**
     * All spaces are removed from fileName before sanitizing, so "My Song" becomes "MySong". The
     * result carries the status and url that each caller checks.
     */
    private ShareLinkFetcher.LinkResult fetchShareLink(String shareType) {
        ShareLinkFetcher fetcher = new ShareLinkFetcher();
        ShareLinkFetcher.LinkResult link = fetcher.fetch(FileNameSanitizer.sanitize(fileName.replaceAll(" ", "")), hashValue, duration,
                shareType);
        return link;
    }

    /**
     * Results go to the Sina helper if one was built, then to the Qzone action. The QQ action gets
     * them only when no Qzone action exists, as when initData matched no payload and a unicom or
     * lyric QQ share built its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (shareAction != null) {
            shareAction.onActivityResult(requestCode, resultCode, data);
        } else if (qqShareAction != null) {
            qqShareAction.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Song shares from the play page hand over the whole ShareSong; other song shares pass only
     * name, hash, duration and artist. Unlike the other targets, lyric is checked before unicom
     * here.
     */
    private void shareToOther() {
        if (shareSong != null && shareSong.playPage) {
            // 添加统计：单曲分享到其他平台来自“播放页”
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(shareSong.source,
                    "其他", 1)));
            ShareSongConverter.shareSong((Context) KGMusicShareActivity.this, shareSong);
        } else if (shareSong != null) {
            // 添加统计：单曲分享到其他平台来自“其他”
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(shareSong.source,
                    "其他", 1)));
            ShareSongConverter.shareSongInfo(KGMusicShareActivity.this, shareSong.fileName, shareSong.hashValue, shareSong.duration, shareSong.artistName);
        } else if (mv != null) {
            // 添加统计：mv分享到其他平台来自“其他”
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(mv.getSource(),
                    "其他", 3)));
            ShareSongConverter.shareMv(KGMusicShareActivity.this, mv);
        } else if (shareList != null) {
            // 添加统计：歌单或专辑分享到其他平台来自“其他”
            int shareType = 2;
            if ("album".equals(shareList.getBillType())) {
                shareType = 4;
            }
            BackgroundServiceUtil.trace(new ShareStatisticsTask(activity, new com.zaltatro.framework.statistics.easytrace.entity.ShareTraceInfo(
                    shareList.getSource(), "其他", shareType)));
            ShareSongConverter.shareList(KGMusicShareActivity.this, shareList.getBillId(), shareList.getBillType(),
                    shareList.getDisplayName(), shareList.getImgPath(), shareList.getCType(), shareList.getSuid(), shareList.getSlid());
        } else if (shareLyric) {
            ShareLinkFetcher.LinkResult link = fetchShareLink("weibo");
            if (link.status == 0) {
                ShareSongConverter.shareImageText(KGMusicShareActivity.this, activity.getResources().getString(
                        R.string.share_lyric_to_weibo_content),
                        activity.getResources().getString(R.string.share_lyric_to_weibo_content), filePath, link.url,
                        shareLyric);
                BackgroundServiceUtil.trace(new EasyTraceTask(KGMusicShareActivity.this,
                        EasyTraceEvent.CLICK_SHARE_LYRIC_OTHER));
            } else {
                messageHandler.obtainMessage(7, link).sendToTarget();
            }
        } else if (unicom) {
            ShareSongConverter.shareImageText(KGMusicShareActivity.this, "这是来自声波播放器的歌词分享", "这是来自声波播放器的歌词分享", filePath,
                    "http://www.soundwave.example", unicom);
        }
        else if(customContent !=null)
        {
            String content = customContent.getContent();
            ShareSongConverter.shareCustomContent(KGMusicShareActivity.this,customContent.getTitle() , content, customContent.getImageUrl(),customContent.getLink());
        }
        
        // Closes the screen for every branch, failed link fetches included.
        finishOnUiThread();
    }

    @Override
    public void onDestroy() {
        // Drops any queued avatar load so the worker does not run against a destroyed activity,
        // and resets the converter's static isSharing flag.
        avatarHandler.removeCallbacksAndMessages(null);
        ShareSongConverter.isSharing = false;
        super.onDestroy();
    }


    private AvatarLoadHandler avatarHandler;

    /**
     * Runs on the worker looper: it downloads the song artist's avatar at the avatar_size
     * dimension and posts the local path as message 4. Without a song, reading artistName throws,
     * and the empty catch drops that as it does any download error, so nothing is posted.
     */
    private class AvatarLoadHandler extends Handler {
        public AvatarLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper avatarAttrsWrapper = new com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper();
                avatarAttrsWrapper.setSingerId(0L);
                avatarAttrsWrapper.setSingerName(shareSong.artistName);
                avatarAttrsWrapper.setImageUrl("");
                avatarAttrsWrapper.setHashValue("");
                avatarAttrsWrapper.setAlbumId(0L);
                avatarAttrsWrapper.setAvatarSize(getResources().getDimensionPixelSize(R.dimen.avatar_size));
                avatarAttrsWrapper.setRound(false);
                avatarAttrsWrapper.setNeedDownload(true);
                AvatarDownloadTask task = new AvatarDownloadTask(avatarAttrsWrapper);
                task.download();
                String filePath = task.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    // Earlier queued code-4 messages are removed, so only the newest path waits in
                    // the queue.
                    messageHandler.removeMessages(4);
                    messageHandler.obtainMessage(4, filePath).sendToTarget();
                }
            } catch (Exception e) {

            }
        }
    }
}
