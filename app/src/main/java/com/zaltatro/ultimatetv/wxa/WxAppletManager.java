/*
 * Connects a phone-side applet, reached through the WxaSocketClient connection, to the karaoke
 * player. Incoming text is parsed by WxaMessageCodec in onWsMessage. It is then routed by op and
 * action, either to UltimateKtvPlayer directly or to every registered IWxAppletControl. Replies
 * are built by the codec and sent back over the same socket. Binding starts with getIdentityCode
 * and is reported through one shared IdentityCallback. The singleton stamps mCallId and mWechatId
 * on every outgoing message, and incoming traffic restarts an inactivity timer that closes the
 * socket after a long silence.
 */
package com.zaltatro.ultimatetv.wxa;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class WxAppletManager {
    private static final String TAG = "WxAppletManager";
    /**
     * Inactivity window in minutes, because startAliveTimeout passes it with TimeUnit.MINUTES: 60
     * * 2 = 120 minutes without a qualifying message before the socket is closed.
     */
    private final static int KEEP_ALIVE_TIME = 60 * 2;
    /**
     * Registered control listeners. The copy-on-write list lets add and remove run while
     * onWsMessage is looping, because each loop walks a snapshot. The list also accepts null,
     * which is why every loop checks for null.
     */
    private CopyOnWriteArrayList<IWxAppletControl> mWXAppletControlImpls = new CopyOnWriteArrayList<>();
    /**
     * Set true by an online notice, and false by an offline notice, a socket failure or a socket
     * close.
     */
    private boolean isWxaOnline;
    private Context mContext;
    /**
     * Caller id sent in every outgoing message, fixed at construction from this instance's hash
     * code in hex; for example, hash 305419896 gives "12345678".
     */
    private String mCallId;
    private String mWechatId;
    /**
     * Single listener for identity code, bind and disconnect events. Both setCallback and
     * getIdentityCode overwrite it, so only the last one set is notified.
     */
    private IdentityCallback mCallback;
    /**
     * Pending inactivity countdown, disposed and replaced on each restart.
     */
    private Disposable mAliveTimeDisposable;

    private WxAppletManager() {
        mContext = ContextProvider.get().getContext();
        mCallId = Integer.toHexString(hashCode());
        // The socket client pulls a status report from buildPlayerStatus whenever it needs one, so
        // each report reflects the player at the moment it is built.
        WxaSocketClient.getInstance().setStatusProvider(this::buildPlayerStatus);
        WxaSocketClient.getInstance().setSocketListener(new WxaSocketClient.SocketListener() {
            @Override
            public void onSocketClosed() {
                // May be null when no callback has been registered; the callback is told before
                // the online flag is cleared.
                if (mCallback != null) {
                    mCallback.onDisconnected();
                }
                isWxaOnline = false;
            }

            @Override
            public void onSocketOpened() {
                // Each newly opened socket is announced with a connect message carrying mCallId.
                WxaSocketClient.getInstance().send(WxaMessageCodec.buildConnectMessage(mCallId));
            }

            @Override
            public void onSocketFailed(int errCode, String errMsg) {
                // Reason code 2 marks a socket-level failure; offline notices use 1 and server
                // close notices use 3.
                isWxaOnline = false;
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onConnectFailed(2, String.format("和小程序的连接已关闭:[%s]", errMsg));
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                // Messages are handled on whatever thread the socket client calls back on. Only
                // the identity code and bind success callbacks are moved to the main thread.
                onWsMessage(message);
            }
        });
    }

    /**
     * Builds the status report from live player state, with mode fixed to "radio" and the volume
     * ceiling fixed at 100. With nothing playing, songInfo goes out as an empty object. A
     * JSONException stops the filling at that point, and the partly filled objects are still sent.
     */
    private String buildPlayerStatus() {
        JSONObject deviceInfo = new JSONObject();
        JSONObject songInfo = new JSONObject();
        try {
            deviceInfo.put("mode", "radio");
            deviceInfo.put("playstatus", UltimateKtvPlayer.getInstance().isPlaying() ? "play" : "pause");
            deviceInfo.put("volumecur", UltimateKtvPlayer.getInstance().getAccVolume());
            deviceInfo.put("volumemax", 100);
            Accompaniment playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc();
            if (playingAcc != null) {
                songInfo.put("songid", playingAcc.getAccId());
                songInfo.put("songname", playingAcc.getSongName());
                songInfo.put("singername", playingAcc.getSingerName());
            }
        } catch (JSONException ignored) {

        }
        return WxaMessageCodec.buildStatusReport(mCallId, deviceInfo, songInfo, mWechatId);
    }

    private static volatile WxAppletManager wxAppletManager;

    /**
     * Double-checked locking: the volatile field publishes only a fully built instance, and the
     * lock makes the constructor, which registers the socket listeners, run once.
     */
    public static WxAppletManager getInstance() {
        if (wxAppletManager == null) {
            synchronized (WxAppletManager.class) {
                if (wxAppletManager == null) {
                    wxAppletManager = new WxAppletManager();
                }
            }
        }
        return wxAppletManager;
    }

    /**
     * Handles insertonesong_set_top. The song is first queued with insertToTop false, then moved
     * to the front by topAccToSing. A result of 0 is reported as set_top_isFirst "0" and any other
     * value as "2". Controls are told only after the reply is sent.
     */
    private void insertSongAndTop(WxaResponse wsResponse) {
        wsResponse.getIndex();
        Accompaniment accompaniment = addToSingQueue(wsResponse, false);
        int detail = UltimateKtvPlayer.getInstance().topAccToSing(mContext, accompaniment);
        JSONObject param = new JSONObject();
        String setTopStatus = (detail == 0) ? "0" : "2";
        try {
            param.put("set_top_isFirst", setTopStatus);
            param.put("accId", accompaniment.getAccId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String back = WxaMessageCodec.buildObjectResponse(mCallId, mWechatId, "insertonesong_set_top_rsp", param);
        WxaSocketClient.getInstance().send(back);
        for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
            if (wxAppletControlImpl != null) {
                wxAppletControlImpl.onAddToSingAccAndSetTop();
            }
        }
    }

    /**
     * Builds an Accompaniment from the message and queues it. Base fields come from the top-level
     * response; when extInfo is present, its values overwrite accId, singer name, song name and
     * album image. Integer flags become true only when greater than zero, so isKtv 0 gives hasMv
     * false and isKtv 1 gives true.
     */
    @NonNull
    private Accompaniment addToSingQueue(WxaResponse response, boolean insertToTop) {
        Accompaniment accompaniment = new Accompaniment();
        accompaniment.setAccId(response.getSongId());
        accompaniment.setSingerName(response.getSingerName());
        accompaniment.setSongName(response.getSongName());
        accompaniment.setAlbumImg(response.getImg());
        // Marks the song as queued from the phone.
        accompaniment.setFormSource("phone");
        if (response.getExtInfo() != null) {
            accompaniment.setHasMv(response.getExtInfo().getIsKtv() > 0);
            accompaniment.setHasOrigin(response.getExtInfo().getHasOriginal() > 0);
            accompaniment.setHasPitch(response.getExtInfo().getHasPitch() > 0);
            accompaniment.setHQ(response.getExtInfo().getIsHq() > 0);
            accompaniment.setWeight(response.getExtInfo().getWeight());
            accompaniment.setSingerName(response.getExtInfo().getSingerName());
            accompaniment.setAlbumImgLarge(response.getExtInfo().getAlbumImgLarge());
            accompaniment.setAlbumImg(response.getExtInfo().getAlbumImg());
            accompaniment.setAccId(response.getExtInfo().getAccompanyId());
            accompaniment.setBitRate(response.getExtInfo().getBitrate());
            accompaniment.setSingerId(response.getExtInfo().getSingerId());
            accompaniment.setSongName(response.getExtInfo().getSongName());
            accompaniment.setDuration(response.getExtInfo().getDuration());
        }
        // insertToTop is passed through unchanged. insertonesong and play_song pass true, while
        // insertonesong_set_top passes false and then moves the song to the top itself.
        UltimateKtvPlayer.getInstance().addToSingQueue(mContext, accompaniment, false, insertToTop);
        return accompaniment;
    }

    /**
     * Central dispatcher for incoming messages; data that fails to parse comes back null and is
     * dropped. Routing is by op, and for op "control" by action. Most actions fan out to every
     * non-null control. List queries, list clearing, top, delete and status requests are handled
     * here against the player.
     */
    private void onWsMessage(String data) {
        WxaResponse wsResponse = WxaMessageCodec.parseResponse(data);
        if (wsResponse == null) {
            return;
        }
        // Status report acknowledgements go to the socket client and do not count as activity.
        // Every other parsed message restarts the 120-minute timer, so status reports alone never
        // keep the connection open.
        if ("reportstatus-rsp".equals(wsResponse.getOp())) {
            WxaSocketClient.getInstance().onReportStatusResponse();
        } else {
            //活跃消息
            startAliveTimeout();
        }
        if ("notify".equals(wsResponse.getOp())) {
            // Only the close event is acted on; any other notify event just resets the timer.
            if ("close".equals(wsResponse.getEvent())) {
                //服务器主动断开连接
                WxaSocketClient.getInstance().disconnect();
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onConnectFailed(3, String.format("小程序断开连接:[%s]", wsResponse.getErrMsg()));
                    }
                }
            }
        } else if ("onlinenotice".equals(wsResponse.getOp())) {
            isWxaOnline = true;
        } else if ("offlinenotice".equals(wsResponse.getOp())) {
            isWxaOnline = false;
            for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                if (wxAppletControlImpl != null) {
                    wxAppletControlImpl.onConnectFailed(1, "小程序下线");
                }
            }
        } else if ("getidentifyingcode-rsp".equals(wsResponse.getOp())) {
            // The identity callback runs on the Android main thread, so its receiver may touch
            // views.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyIdentifyCode(wsResponse));
        } else if ("bindsucessnotice".equals(wsResponse.getOp())) {
            for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                if (wxAppletControlImpl != null) {
                    // Controls hear of the bind synchronously on this thread, before the
                    // main-thread callback runs.
                    wxAppletControlImpl.onConnectSucess();
                }
            }
            AndroidSchedulers.mainThread().createWorker().schedule(() -> notifyBindSuccess());
            // Right after binding, both queues are pushed to the applet so it starts with the
            // current lists.
            reportToSingSonglist();
            reportSungSonglist();
        } else if ("control".equals(wsResponse.getOp())) {
            //action字段
            String action = wsResponse.getAction();
            if ("insertonesong".equals(action) || "play_song".equals(action)) {
                // insertonesong and play_song both queue the song at the top; playback is left to
                // the controls.
                Accompaniment accompaniment = addToSingQueue(wsResponse, true);
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onAddToSingAcc(accompaniment);
                    }
                }
            } else if ("voice_switch".equals(action)) {
                //伴唱切换
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onSwitchAccState();
                    }
                }
            } else if ("play_pause".equals(action)) {
                //切换播放状态 播放或者暂停 
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onPlayOrPause();
                    }
                }
            } else if ("replay".equals(action)) {
                //重唱
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onResetPlay();
                    }
                }
            } else if ("microphone_vol_add".equals(action)) {
                //麦克风音量加
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onUpMicVolume();
                    }
                }
            } else if ("microphone_vol_reduce".equals(action)) {
                //麦克风音量减
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onDownMicVolume();
                    }
                }
            } else if ("music_vol_add".equals(action)) {
                //音乐音量加
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onUpVolume();
                    }
                }
            } else if ("music_vol_reduce".equals(action)) {
                //音乐音量减
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onDownVolume();
                    }
                }
            } else if ("reverberation".equals(action)) {
                //切换音效
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onChangeEffect();
                    }
                }
            } else if ("get_order_list".equals(action)) {
                // 点歌列表
                reportToSingSonglist();
            } else if ("get_has_sing_list".equals(action)) {
                //  已点列表
                reportSungSonglist();
            } else if ("clean_order_list".equals(action)) {
                // 清空点歌列表
                UltimateKtvPlayer.getInstance().clearAccToSingQueue(mContext);
                // Controls are notified only after the player's queue has been cleared.
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onClearToSingAccList();
                    }
                }
            } else if ("clean_has_sing_list".equals(action)) {
                // 清空已点列表
                UltimateKtvPlayer.getInstance().clearAccSungQueue(mContext);
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onClearSungAccList();
                    }
                }
            } else if ("order_list_set_top".equals(action)) {
                //序号  点歌列表索引
                int index = wsResponse.getIndex();
                // The index goes to the player without a range check; the reply is sent before the
                // controls are notified.
                topToSingAcc(index);
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onTopToSingAcc(index);
                    }
                }
            } else if ("order_list_del_item".equals(action)) {
                //序号  点歌列表索引
                int index = wsResponse.getIndex();
                // Controls receive the same index after the player has been asked to delete that
                // entry.
                deleteToSingAcc(index);
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onDeleteToSingAcc(index);
                    }
                }
            } else if ("order_list_play_song".equals(action)) {
                //直接播放
                Accompaniment playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc();
                // Songs are compared by accId. If the head of the queue is already the playing
                // song, only a toast is shown; otherwise the controls are asked to play the next
                // queued song.
                Accompaniment firstAccToSing = UltimateKtvPlayer.getInstance().getFirstAccToSing(mContext);
                if (playingAcc != null && firstAccToSing != null &&
                        playingAcc.getAccId().equals(firstAccToSing.getAccId())) {
                    // Any Throwable from showing the toast is swallowed; Toast.makeText throws
                    // when called on a thread without a Looper.
                    try {
                        Toast.makeText(ContextProvider.get().getContext(), "当前歌曲已在播放中", Toast.LENGTH_LONG).show();
                    } catch (Throwable e) {
                        //ignore
                    }
                } else {
                    for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                        if (wxAppletControlImpl != null) {
                            wxAppletControlImpl.onPlayNextToSingAcc();
                        }
                    }
                }
            } else if ("next".equals(action)) {
                //点歌列表下一首歌
                for (IWxAppletControl wxAppletControlImpl : mWXAppletControlImpls) {
                    if (wxAppletControlImpl != null) {
                        wxAppletControlImpl.onPlayNextToSingAcc();
                    }
                }
            } else if ("get_acc_statusinfo".equals(action)) {
                //歌曲播放详情
                playInfoNotify(-1);
            } else if ("insertonesong_set_top".equals(action)) {
                // 添加歌曲到点歌的第一首
                insertSongAndTop(wsResponse);
            }
        }
    }

    private void startAliveTimeout() {
        // Disposes the previous countdown first, so only one is ever pending.
        RxUtil.dispose(mAliveTimeDisposable);
        // Observable.timer emits a single 0L after the delay and then completes. The tick handler
        // does nothing, and the completion handler closes the socket.
        mAliveTimeDisposable = Observable.timer(KEEP_ALIVE_TIME, TimeUnit.MINUTES)
                .subscribe(WxAppletManager::onAliveTimeoutTick,
                        WxAppletManager::ignoreAliveTimeoutError,
                        WxAppletManager::disconnectSocket);
    }

    /**
     * Timer errors are dropped without closing the socket.
     */
    private static void ignoreAliveTimeoutError(Throwable e) throws Exception {
        //ignore
    }

    /**
     * Runs on timer completion, after 120 minutes with no qualifying message.
     */
    private static void disconnectSocket() throws Exception {
        WxaSocketClient.getInstance().disconnect();
    }

    /**
     * The single timer emission carries no work; disconnection happens on completion.
     */
    private static void onAliveTimeoutTick(Long aLong) throws Exception {
    }

    /**
     * A true result from the player is reported as set_top_isFirst "0", and false as "2".
     */
    private void topToSingAcc(int index) {
        boolean topResult = UltimateKtvPlayer.getInstance().topAccToSing(mContext, index);
        //置顶歌曲 序号
        String msg = WxaMessageCodec.buildKeyValueResponse(mCallId, mWechatId, "order_list_set_top_rsp", "set_top_isFirst", topResult ? "0" : "2");
        WxaSocketClient.getInstance().send(msg);
    }

    /**
     * Posted to the main thread from onWsMessage; does nothing if no callback is set.
     */
    private void notifyBindSuccess() {
        if (mCallback != null) {
            mCallback.bindSuccess();
        }
    }

    /**
     * Starts binding by storing the callback and requesting a code, with no connection check
     * before sending. The answer arrives later as getidentifyingcode-rsp and reaches
     * onIdentityCodeReceived on the main thread.
     */
    public void getIdentityCode(IdentityCallback callback) {
        mCallback = callback;
        String identifyingcode = WxaMessageCodec.buildIdentifyingCodeRequest(mCallId);
        WxaSocketClient.getInstance().send(identifyingcode);
    }

    /**
     * Sends the current song's status as acc_statusinfo_rsp, and sends nothing while disconnected.
     * The playing argument sets the reported state: -1 reads it from the player, 3 sends an empty
     * object, and any other value is sent as is. With no song playing, the object is also empty.
     */
    public void playInfoNotify(int playing) {
        if (!WxaSocketClient.getInstance().isConnected()) {
            return;
        }
        Accompaniment playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc();
        JSONObject accInfo = new JSONObject();
        if (playingAcc != null && playing != 3) {
            try {
                // The playing song is passed as both the reference and the entry, so singing comes
                // out 1 here.
                fillAccInfo(playingAcc, accInfo, playingAcc, playing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String msg = WxaMessageCodec.buildObjectResponse(mCallId, mWechatId, "acc_statusinfo_rsp", accInfo);
        WxaSocketClient.getInstance().send(msg);
    }

    /**
     * Loads the sung queue on the io scheduler and replies with has_sing_list_rsp; errors are only
     * printed.
     */
    public void reportSungSonglist() {
        if (!WxaSocketClient.getInstance().isConnected()) {
            return;
        }
        UltimateKtvPlayer.getInstance().getAccSungQueue(mContext)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe((List<Accompaniment> list) -> sendSungList(list), (Throwable throwable) -> logSungListError(throwable));
    }

    /**
     * Loads the to-sing queue on the io scheduler and replies with order_list_rsp; errors are only
     * printed.
     */
    public void reportToSingSonglist() {
        if (!WxaSocketClient.getInstance().isConnected()) {
            return;
        }
        UltimateKtvPlayer.getInstance().getAccToSingQueue(mContext)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe((List<Accompaniment> list) -> sendToSingList(list), (Throwable throwable) -> logToSingListError(throwable));
    }

    private static void logToSingListError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private static void logSungListError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * Each entry carries its queue position as index. playing is 1 only when the entry's accId
     * matches the playing song and the player is playing, while singing needs only the accId
     * match. For queue [A, B] with B loaded but paused, B gets singing 1 and playing 0, and A gets
     * 0 for both. A JSONException skips just that entry.
     */
    private void sendToSingList(List<Accompaniment> list) throws Exception {
        Accompaniment playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        Accompaniment accompaniment;
        for (int i = 0; i < list.size(); i++) {
            try {
                jsonObject = new JSONObject();
                accompaniment = list.get(i);
                jsonObject.put("index", i);
                fillAccInfo(playingAcc, jsonObject, accompaniment, (playingAcc != null &&
                        accompaniment != null && accompaniment.accId.equals(playingAcc.accId) &&
                        UltimateKtvPlayer.getInstance().isPlaying()) ? 1 : 0);
                jsonArray.put(i, jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        String msg = WxaMessageCodec.buildListResponse(mCallId, mWechatId, "order_list_rsp", jsonArray);
        WxaSocketClient.getInstance().send(msg);
    }

    /**
     * Fills one song's fields. id is sent as a number, so accId must parse with Integer.valueOf. A
     * NumberFormatException is not a JSONException, so it passes through the callers' catch
     * blocks. singing compares accIds with the given playing song.
     */
    private void fillAccInfo( Accompaniment playingAcc, JSONObject jsonObject, Accompaniment accompaniment, int playing) throws JSONException {
        jsonObject.put("name", accompaniment.getSongName());
        jsonObject.put("singer", accompaniment.getSingerName());
        jsonObject.put("id", Integer.valueOf(accompaniment.getAccId()));
        jsonObject.put("img", accompaniment.getAlbumImg());
        jsonObject.put("singing", (playingAcc != null && playingAcc.accId.equals(accompaniment.accId)) ? 1 : 0);
        // -1 means no state was given, so the state is read from the player.
        if (playing == -1)
            playing = UltimateKtvPlayer.getInstance().isPlaying() ? 1 : 0;
        jsonObject.put("playing", playing);
    }

    /**
     * Forwards the code and its validity to the callback on the main thread; without a callback
     * they are dropped.
     */
    private void notifyIdentifyCode(WxaResponse wsResponse) {
        if (mCallback != null) {
            mCallback.onIdentityCodeReceived(wsResponse.getIdentifyCode(), wsResponse.getValidity());
        }
    }

    /**
     * Same shape as the to-sing list but without singing or playing flags, and id is sent as the
     * raw accId string rather than a number.
     */
    private void sendSungList(List<Accompaniment> list) throws Exception {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        Accompaniment accompaniment;
        for (int i = 0; i < list.size(); i++) {
            try {
                jsonObject = new JSONObject();
                accompaniment = list.get(i);
                jsonObject.put("index", i);
                jsonObject.put("name", accompaniment.getSongName());
                jsonObject.put("singer", accompaniment.getSingerName());
                jsonObject.put("id", accompaniment.getAccId());
                jsonObject.put("img", accompaniment.getAlbumImg());
                jsonArray.put(i, jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        String msg = WxaMessageCodec.buildListResponse(mCallId, mWechatId, "has_sing_list_rsp", jsonArray);
        WxaSocketClient.getInstance().send(msg);
    }

    /**
     * Only the player's queue changes; unlike topToSingAcc, no reply message is sent.
     */
    private void deleteToSingAcc(int index) {
        UltimateKtvPlayer.getInstance().deleteToSingAccSync(mContext, index);
    }

    /**
     * Receiver for binding events. onIdentityCodeReceived and bindSuccess are called on the main
     * thread, and onDisconnected is called from the socket close listener on whatever thread that
     * runs.
     */
    public interface IdentityCallback {

        void onIdentityCodeReceived(String code, long validity);

        void onDisconnected();

        void bindSuccess();
    }

    /**
     * Duplicates are kept, so a control added twice is notified twice.
     */
    public void addWXAppletControlImpl(IWxAppletControl control) {
        mWXAppletControlImpls.add(control);
    }

    /**
     * Removes a single occurrence of the control.
     */
    public void removeWXAppletControlImpl(IWxAppletControl control) {
        mWXAppletControlImpls.remove(control);
    }

    /**
     * Replaces the single callback; passing null silences all callback events.
     */
    public void setCallback(IdentityCallback wxaCallback) {
        mCallback = wxaCallback;
    }

    /**
     * Same disconnect call that the inactivity timer and the server close notice use.
     */
    public void webSocketDisconnect() {
        WxaSocketClient.getInstance().disconnect();
    }
}
