/*
 * Drives the home-page header card of a RecyclerView list: a rotating banner, "favourites" and
 * "recent" song counts, a guess-you-like play toggle, a dated daily-recommendation tile and a
 * relaxation-scene tile that can show a muted looping video. One binder instance shares its state
 * across holders through the outer binding field, which points at the most recently bound view.
 * Broadcasts, song-count callbacks and skin changes all write into that binding once it exists.
 * Scene video flows from a surface callback and a scene-data callback into a background handler
 * that prepares a MediaPlayer, then hides the cover on the UI thread when frames start. Callers
 * must invoke release2 to undo the registrations made in the constructor.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import app.evmedor.PlaySourceTracker2;
import app.ui.binding.HomeBannerBinding;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.DateResources;
import com.zaltatro.android.auto.entity.CategoryItem;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Cards;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.android.auto.ui.fragment.fav.FavFragment;
import com.zaltatro.android.auto.ui.fragment.radioscene.RadioSceneFragment;
import com.zaltatro.android.auto.ui.fragment.radioscene.RadioSoundUtils;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.auto.utils.GuessLikeUtil;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.android.widget.HomeBannerView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.util.RxUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import skin.SkinResourceManager;

import org.json.JSONException;
import org.json.JSONObject;

import config.LayoutConfig;

/**
 * Binds Cards data to a single header view holder and also serves as a listener for song counts
 * and skin changes, and as the exposure source for statistics.
 */
public class HomeBannerViewBinder
        extends ItemViewBinder<Cards, HomeBannerViewBinder.BannerViewHolder>
        implements SongCountManager.SongCountListener, SkinObserver.SkinChangeListener, Exposable {

    /**
     * Category label passed to every exposure item built in buildChildItems and buildHeaderItem.
     */
    private static final String CATEGORY_OTHER = "其他";
    private static final String LOG_TAG = "HomeBannerViewBinder";
    private static final String RECOMMEND_CATEGORY = "推荐banner";

    /**
     * Binding of the most recently bound holder; it stays null until onBindViewHolder runs, so
     * every outer method checks it before touching views.
     */
    private HomeBannerBinding binding;

    private final DelegateFragment delegateFragment;

    private OnBannerItemClickListener itemClickListener;

    /**
     * Disposed in release2 through RxUtil.dispose.
     */
    private Disposable loadSubscription;
    private Disposable refreshSubscription;

    /**
     * Starts true; while it stays true, setupVideoPlayer, updateRadioScene and onVisibleChanged
     * skip all video work.
     */
    private boolean isPlaceholder = true;
    private boolean radioSceneEnabled;

    /**
     * Scene video address delivered by the scene-data callback; MSG_PREPARE does nothing while it
     * is empty.
     */
    private String videoUrl;
    private MediaPlayer mediaPlayer;
    private HomeBannerPlayerViewDelegate helper;
    private boolean userLoggedOut;

    /**
     * Ensures the home scene data is requested at most once per binder, even though
     * updateRadioScene runs on every bind.
     */
    private boolean sceneRequested;
    private RadioSoundUtils.RadioSoundDataChangeListener sceneReadyCallback;

    /**
     * Guards onRadioSceneClick so repeated taps while the theme list loads start no second request
     * or progress dialog.
     */
    private boolean sceneLoading;
    private RadioSoundUtils.RadioSoundDataChangeListener sceneLoadCallback;

    /**
     * Handler and looper of a dedicated audio-priority thread that runs MSG_PREPARE and
     * MSG_HIDE_COVER off the UI thread.
     */
    private Handler playbackHandler;
    private HandlerThread playbackThread;
    private Looper playbackLooper;

    /**
     * Message codes understood by the playback handler; any other code is logged and ignored.
     */
    private final int MSG_PREPARE = 1000;
    private final int MSG_HIDE_COVER = 1003;

    /**
     * Kept so release2 can detach surfaceCallback from the same holder it was added to.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Reads the scene feature switch once, so changing the config later has no effect on this
     * instance.
     */
    public HomeBannerViewBinder(DelegateFragment delegateFragment) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "constructor");
        }
        this.delegateFragment = delegateFragment;
        this.radioSceneEnabled = KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.switchparam_radio_scene, false);
        binding = null;
        SkinManager.getInstance().addObserver(this);
        IntentFilter bannerFilter = new IntentFilter();
        bannerFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        bannerFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        bannerFilter.addAction("com.zaltatro.android.auto.user_logout");
        bannerFilter.addAction("ACTION_GOT_MY_FAV_SONG");
        // Listens for song changes, play-state changes, logout and favourite counts. release2
        // unregisters the receiver, the skin observer and the song-count listener.
        BroadcastUtil.registerReceiver(receiver, bannerFilter);
        // Song-count changes arrive through onRecentSongCountChanged and onFavSongCountChanged.
        SongCountManager.getInstance().addSongCountListener(this);
    }


    /**
     * Receives the banner index and item when a banner is tapped; without a listener, taps do
     * nothing.
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int to, Items items);
    }

    public void setItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inner holder that wires the card's click targets and fills its views; it reaches the outer
     * binder's fields and delegate fragment directly.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        private final HomeBannerBinding binding;
        private ResourceInfo dailyInfo;

        public BannerViewHolder(@NonNull HomeBannerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Focus lets the song-title TextView run its marquee, which refreshPlayStatus turns on
            // during playback.
            binding.tvGuessSong.requestFocus();
            binding.bannerView.setBannerViewIndicator(binding.bannerIndicator);
            // Banner pages advance automatically every 5000 ms.
            binding.bannerView.setAutoScroll(true, 5 * 1000);
            binding.ivScenePlay.setVisibility(LayoutConfig.getInstance().isHideHomeScenePlayBtn() ? View.GONE : View.VISIBLE);
            // Runs before the outer binding is assigned, so the guard in setupVideoPlayer decides
            // whether any video thread is created here.
            setupVideoPlayer();
            bindClickListeners();
            // banner+play单独显示配置
            if ((SystemUtil.isLandScape()||LayoutConfig.getInstance().isLandInMultiWindow()) && !LayoutConfig.getInstance().isShowHomeBannerPlayCard()) {
                // Hides the player area and narrows the banner to 31.25% and each of the two count
                // tiles to about 17.08% of the parent width.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding.constraintLayout);
                constraintSet.setVisibility(R.id.ll_player_view, View.GONE);//隐藏播放区域
                constraintSet.constrainPercentWidth(R.id.rl_banner_layout, 0.3125f);
                constraintSet.constrainPercentWidth(R.id.ll_home_myfav, 0.17083f);
                constraintSet.constrainPercentWidth(R.id.ll_recent_play, 0.17083f);
                constraintSet.applyTo(binding.constraintLayout);
            }
        }

        /**
         * Fills the daily tile from today's date: the month text is indexed by Calendar's
         * zero-based month, and the day is split into two digit images.
         */
        private void updateDailyDate(TextView monthText, ImageView dayImageOne, ImageView dayImageTwo) {
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // For day 27, tensDay is 2 and unitDay is 7; for day 5, tensDay is 0 and unitDay is 5.
            int unitDay = day % 10;
            int tensDay = (day / 10);
            monthText.setText(DateResources.MONTHS[month]);
            monthText.setTextSize(TypedValue.COMPLEX_UNIT_SP,LayoutConfig.getInstance().dailyRecMonthTextSpSize());
            // In landscape a leading zero is hidden, so day 5 shows one digit; portrait always
            // shows two, such as 0 and 5.
            if (delegateFragment.isLandScape()) {
                dayImageOne.setVisibility(tensDay == 0 ? View.GONE : View.VISIBLE);
                dayImageOne.setImageResource(DateResources.DAY_DIGITS[tensDay]);
                dayImageTwo.setImageResource(DateResources.DAY_DIGITS[unitDay]);
            } else {
                // The tensMonth and unitMonth values computed below turn zero-based month 8 into
                // 9, giving 0 and 9.
                dayImageOne.setImageResource(DateResources.DAY_DIGITS[tensDay]);
                dayImageTwo.setImageResource(DateResources.DAY_DIGITS[unitDay]);
                int tensMonth = ++month / 10;
                int unitMonth = month % 10;
            }
        }

        /**
         * Offers to switch personalised recommendations back on; the positive button only flips
         * the setting and does not start playback.
         */
        private void showPersonalizedDialog() {
            ConfirmDialog dialog = new ConfirmDialog(delegateFragment.getContext());
            dialog.setMessage("你关闭了个性化推荐服务，无法使用猜你喜欢。是否重新开启该服务？");
            dialog.setButtonMode(2);
            dialog.setPositiveText("一键开启");
            // Two-button mode; only the positive action is given a handler here.
            dialog.setPositiveClickListener(() -> enablePersonalization());
            dialog.show();
        }

        /**
         * Creates the daily playlist descriptor lazily and then returns the same instance on every
         * call.
         */
        private ResourceInfo getDailyPlaylistInfo() {
            if (dailyInfo == null) {
                dailyInfo = new ResourceInfo();
                dailyInfo.resourceId = "DAILY_PLAYLIST_RESOURCE_ID";
                dailyInfo.resourceName = "每日推荐";
            }
            return dailyInfo;
        }

        /**
         * Attaches all tile listeners; the text and image of the guess-you-like tile share the
         * same play logic.
         */
        private void bindClickListeners() {
            binding.favLayout.setOnClickListener(this::onFavClick);
            binding.recentLayout.setOnClickListener(this::onRecentClick);
            binding.guessLikeLayout.setOnClickListener(this::onGuessTextClick);
            binding.ivGuessPlay.setOnClickListener(this::onGuessImageClick);
            binding.sceneLayout.setOnClickListener(this::onRadioSceneClick);
            binding.bannerView.setListener(new HomeBannerView.BannerListener() {
                @Override
                public void onBannerClick(int index, Items banner) {
                    // A null listener also suppresses the click statistics and module trace below.
                    if (itemClickListener != null) {
                        // Content types 12 and 13 add a payment-statistics click carrying the card
                        // id and name; other types only forward the click and trace it.
                        if (banner.getContent_type() == 12 || banner.getContent_type() == 13) {
                            JSONObject object = new JSONObject();
                            // If a JSON put fails, the report still goes out with an empty item or
                            // extra string.
                            String item = "";
                            String usertag = "";
                            try {
                                object.put("activity_id", banner.getCard_id());
                                object.put("activity_name", banner.getName());
                                item = object.toString();
                                // 埋点usertag
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("usertag", "0");
                                usertag = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PayStatistics.getInstance().setBizId("201903").setPageId("3029")
                                    .setItemInfo(item).setPosition("4007").setExtra(usertag).reportClick();
                        }
                        // Forwarded after the statistics so the click is recorded even if the
                        // listener opens another page.
                        itemClickListener.onItemClick(index, banner);
                        AutoTraceUtils.traceModuleClick("首页banner", "模块主推", "");
                    }
                }

                @Override
                public void onBannerSelected(int index, Items banner) {
                    // Exposure for types 12 and 13 is counted only while the hosting fragment is
                    // visible, so auto-scroll in a hidden page records nothing.
                    if (delegateFragment.isVisibleToUser() &&
                            (banner.getContent_type() == 12 || banner.getContent_type() == 13)) {
                        JSONObject object = new JSONObject();
                        String item = "";
                        String usertag = "";
                        try {
                            object.put("activity_id", banner.getCard_id());
                            object.put("activity_name", banner.getName());
                            item = object.toString();
                            // 埋点usertag
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("usertag", "0");
                            usertag = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PayStatistics.getInstance().setBizId("201903").setPageId("3029")
                                .setItemInfo(item).setPosition("4007").setExtra(usertag).traceExposure();
                    }
                }

            });
            binding.dailyRecLayout.setOnClickListener(this::onDailyClick);
        }

        /**
         * Favourites need a logged-in user; otherwise the login screen opens. The module click is
         * traced in both cases.
         */
        private void onFavClick(View v) {
            if (UltimateTv.getInstance().isLogin()) {
                Bundle favArg = new Bundle();
                favArg.putSerializable("PlaySourceTrackerEvent",
                        new PlaySourceTracker2("推荐/我喜欢"));
                FragmentLauncher.startFragment(FavFragment.class, favArg);
            } else {
                LoginNavigator.toLogin(v.getContext());
            }
            AutoTraceUtils.traceModuleClick("我喜欢", "模块主推", "");
        }

        /**
         * Opens the recent list without a login check, tagging the play source for later tracking.
         */
        private void onRecentClick(View v) {
            Bundle recentArg = new Bundle();
            recentArg.putSerializable("PlaySourceTrackerEvent",
                    new PlaySourceTracker2("推荐/最近播放"));
            FragmentLauncher.startFragment(RecentFragment.class, recentArg);
            AutoTraceUtils.traceModuleClick("最近播放", "模块主推", "");
        }

        /**
         * Tapping the song text behaves exactly like tapping the play image.
         */
        private void onGuessTextClick(View v) {
            playGuessYouLike();
            AutoTraceUtils.traceModuleClick("猜你喜欢", "模块主推", "");
        }

        private void onGuessImageClick(View v) {
            playGuessYouLike();
            AutoTraceUtils.traceModuleClick("猜你喜欢", "模块主推", "");
        }

        /**
         * Traces first, so the click is logged even when no main activity exists and nothing else
         * happens.
         */
        private void onRadioSceneClick(View v) {
            AutoTraceUtils.traceModuleClick("小憩空间", "模块主推","小憩空间-播放");
            if (MediaActivity.getInstance() != null) {
                // With the feature switched off, only a "coming soon" toast is shown.
                if (!radioSceneEnabled) {
                    MediaActivity.getInstance().showToast("敬请期待");
                    return;
                }
                if (UltimateTv.getInstance().isLogin()) {
                    // Initialised on every logged-in tap, including taps made while a load is
                    // still pending.
                    RadioSoundUtils.getInstance().initRadioSound();
                    // While a load is pending, further taps do nothing, and the progress dialog
                    // stays up until data arrives.
                    if (!sceneLoading) {
                        sceneLoading = true;
                        delegateFragment.showNoTextProgressDialog();
                        // The callback is registered only once and removes itself on its first
                        // theme list, so each tap gets one result.
                        if (sceneLoadCallback == null) {
                            sceneLoadCallback = new RadioSoundUtils.RadioSoundDataChangeListener() {

                                @Override
                                public void onThemeInfosChanged(List<RelaxSpaceSceneInfo> data) {
                                    // Clears the loading flag before branching, so a later tap can
                                    // retry even if the list was empty or null.
                                    delegateFragment.dismissProgressDialog();
                                    sceneLoading = false;
                                    RadioSoundUtils.getInstance().removeDataChangeListener(sceneLoadCallback);
                                    sceneLoadCallback = null;
                                    KGLog.d(LOG_TAG, "onLoadConfigSuccess config:" + data);
                                    // A non-empty list opens the scene page; an empty or null one
                                    // shows a "preparing" toast.
                                    if (data != null && data.size() > 0) {
                                        openRadioSceneList();
                                    } else {
                                        MediaActivity.getInstance().showToast("资源准备中，敬请期待");
                                    }
                                }

                                @Override
                                public void onMusicChanged(KGMusic music) {

                                }

                                @Override
                                public void onSceneHomeDataLoaded(String url) {

                                }
                            };
                            RadioSoundUtils.getInstance().addDataChangeListener(sceneLoadCallback);
                        }
                        // Data arrives asynchronously through
                        // sceneLoadCallback.onThemeInfosChanged.
                        RadioSoundUtils.getInstance().refreshRelaxSpaceSceneData2();
                    }
                } else {
                    LoginNavigator.toLogin(v.getContext());
                }
            }
        }

        /**
         * Posts an EventBus event for the daily playlist; dailyInfo is filled by bindDailyDate
         * during bindCard.
         */
        private void onDailyClick(View v) {
            ResourceItemClickEvent event = new ResourceItemClickEvent(dailyInfo, false, false);
            event.setPlaySourceTrackerEvent(new PlaySourceTracker2().append("推荐/" + dailyInfo.getResourceName()));
            EventBus.getDefault().post(event);
            AutoTraceUtils.traceModuleClick("每日推荐", "模块主推", "");
        }

        /**
         * Records the switch change and turns recommendations on; the user must tap again to play.
         */
        private void enablePersonalization() {
            AutoTraceUtils.traceSwitchChange("个性化展示内容", "首页/猜你喜欢", "开");
            AppSettingPrefs.getInstance().setRecommendSongEnabled(true);
        }

        /**
         * Acts as a toggle once guess-like mode is active; otherwise it starts a fresh guess-like
         * session.
         */
        private void playGuessYouLike() {
            // 猜你喜欢单独开关
            if (!AppSettingPrefs.getInstance().isRecommendSongEnabled()) {
                showPersonalizedDialog();
                return;
            }

            // In guess-like mode, a playing player pauses; a paused one resumes only after audio
            // focus is obtained.
            if (PlayerManager.getInstance().isGuessLikeMode()) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    UltimateSongPlayer.getInstance().pause();
                } else {
                    // Only a result of 1 starts playback; any other value shows the focus-failure
                    // toast.
                    int res = PlayerManager.getInstance().requestAudioFocus(true, LOG_TAG);
                    if (1 == res) {
                        UltimateSongPlayer.getInstance().play();
                    } else {
                        ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                                delegateFragment.getContext().getString(R.string.request_audio_focus_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Starts guess-like playback with its play-source path.
                GuessLikeUtil.playGuessLike(delegateFragment,"/推荐/猜你喜欢");
            }
        }

        /**
         * Fills the card on every bind: banners, scene cover, song counts, daily date, last song
         * title and play icon.
         */
        public void bindCard(Cards cards) {
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "bindData favSongCount=" + PlayerManager.getInstance().favSongCount + ",recentSongCount=" + PlayerManager.getInstance().recentSongCount);
            }
            // The cover is shown again on each bind, until video rendering hides it through
            // MSG_HIDE_COVER.
            binding.ivSceneCover.setVisibility(View.VISIBLE);
            binding.bannerView.setBanners(cards.getItems());
            notifyRadioSceneChange();
            // A count of -1 means not yet known, so the previous text is left unchanged; 15
            // becomes "15首".
            if (PlayerManager.getInstance().favSongCount != -1) {
                binding.tvFavSongCnt.setText(String.format(Locale.getDefault(), "%d首", PlayerManager.getInstance().favSongCount));
            }
            if (PlayerManager.getInstance().recentSongCount != -1) {
                binding.tvRecentSongCnt.setText(String.format(Locale.getDefault(), "%d首", PlayerManager.getInstance().recentSongCount));
            }
            bindDailyDate();
            // Uses the last played song as the title, or the "discover new music" text when there
            // is none.
            Song song = PlayerManager.getInstance().getLastSong();
            if (song != null) {
                KGLog.d(LOG_TAG, "recover song=" + song.songName);
            }
            binding.tvGuessSong.setText(song != null ? song.songName + "-" + song.singerName : "发现新音乐");
            binding.tvGuessSong.requestFocus();
            refreshPlayStatus();
            // Also restores the player area's last song when a delegate exists.
            if(helper!=null){
                helper.restoreLastPlaySong();
            }
        }

        /**
         * Assigns dailyInfo before the tile can be clicked, then draws today's date.
         */
        private void bindDailyDate() {
            dailyInfo = getDailyPlaylistInfo();
            updateDailyDate(binding.tvMonth,binding.ivDay1, binding.ivDay2);
        }

    }

    /**
     * Inflates a fresh binding per holder; the outer binding field is not updated until
     * onBindViewHolder.
     */
    @NonNull
    @Override
    protected BannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "onCreateViewHolder curViewBinding=" + binding);
        }
        return new BannerViewHolder(HomeBannerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Points the outer binding at this holder so that broadcasts and callbacks update the visible
     * card.
     */
    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull Cards item) {
        binding = holder.binding;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "onBindViewHolder curViewBinding=" + binding);
        }
        holder.bindCard(item);
    }

    /**
     * Called when the page visibility changes; it toggles the scene surface, which drives surface
     * creation and destruction.
     */
    public void onVisibleChanged(boolean visibleChanged) {
        // With the feature off or while a placeholder, the surface stays hidden regardless of
        // visibility.
        if (!radioSceneEnabled || isPlaceholder) {
            if (binding != null) {
                binding.sceneSurfaceView.setVisibility(View.GONE);
            }
            return;
        }
        KGLog.d(LOG_TAG, "onVisibleChanged isVisibleToUser:" + visibleChanged);
        if (binding == null || mediaPlayer == null) {
            return;
        }
        // Showing the surface lets surfaceCreated build a new player; hiding it restores the cover
        // first so no blank frame shows.
        if (visibleChanged) {
            binding.sceneSurfaceView.setVisibility(View.VISIBLE);
        } else {
            binding.ivSceneCover.setVisibility(View.VISIBLE);
            binding.sceneSurfaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the playback thread and attaches the surface callback; returns early unless the
     * feature is on, the card is not a placeholder and a binding exists.
     */
    private void setupVideoPlayer() {
        if (!radioSceneEnabled || isPlaceholder || binding == null) {
            return;
        }
        // Audio-priority background thread, so preparing the proxied stream never blocks the UI
        // thread.
        playbackThread = new HandlerThread("UltimateMvPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        playbackThread.start();
        playbackLooper = playbackThread.getLooper();
        // Both message kinds run on the playback looper; hiding the cover is then moved back onto
        // the UI thread.
        playbackHandler = new Handler(playbackLooper, new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                KGLog.d(LOG_TAG, "handleMessage what=" + msg.what + ",obj:" + msg.obj);
                switch (msg.what) {
                    case MSG_PREPARE:
                        try {
                            // Needs both a player, which appears after surfaceCreated, and a URL,
                            // which appears after scene data loads; whichever comes second sends
                            // the message that succeeds.
                            if (mediaPlayer != null && !TextUtils.isEmpty(videoUrl)) {
                                mediaPlayer.setDataSource(ImageLoader.getProxyUrl(videoUrl));
                                mediaPlayer.prepareAsync();
                            }
                        } catch (Exception e) {
                            KGLog.d(LOG_TAG, "mediaPlayer error: " + e.getMessage());
                        }
                        break;
                    // Sent when the first video frame renders, so the static cover is swapped for
                    // live video.
                    case MSG_HIDE_COVER:
                        if (MediaActivity.getInstance() != null) {
                            // View changes must run on the UI thread; nothing happens if no main
                            // activity instance exists.
                            MediaActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (binding != null) {
                                        binding.ivSceneCover.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });
        // Video playback is tied to this surface's lifecycle through surfaceCallback.
        surfaceHolder = binding.sceneSurfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    /**
     * Creates a player whenever the surface appears and stops it when the surface goes away.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            KGLog.d(LOG_TAG, "surfaceCreated");
            // A new player per surface creation; the previous reference is replaced without
            // release here.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    KGLog.d(LOG_TAG, "onInfo(), what: " + what + ", extra: " + extra);
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // Render start is the signal used to hide the cover image.
                            getPlaybackHandler().sendEmptyMessage(MSG_HIDE_COVER);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves info events to any other default handling.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Scene video is muted and looped so it runs as silent background motion.
                    mp.setVolume(0, 0);
                    mp.setLooping(true);
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    KGLog.d(LOG_TAG, "onError(), what: " + what + ", extra: " + extra);
                    return false;
                }
            });
            // Prepares immediately if the scene URL is already known; otherwise the scene-data
            // callback sends MSG_PREPARE later.
            if (getPlaybackHandler() != null) {
                getPlaybackHandler().sendEmptyMessage(MSG_PREPARE);
            }
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            KGLog.d(LOG_TAG, "surfaceChanged");
            // The display is attached here, after prepare was queued at creation.
            getMediaPlayer().setDisplay(holder);
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // Stops and releases only a player that is still playing; a state error is logged
            // rather than thrown.
            KGLog.d(LOG_TAG, "surfaceDestroyed");
            try {
                if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                    getMediaPlayer().stop();
                    getMediaPlayer().release();
                }
            } catch (IllegalStateException e) {
                KGLog.e(LOG_TAG, "surfaceDestroyed error:" + e);
            }
        }
    };

    /**
     * Requests the home scene video URL once per binder; the feature switch and placeholder flag
     * are checked first, exactly as in onVisibleChanged.
     */
    private void updateRadioScene() {
        if (!radioSceneEnabled || isPlaceholder) {
            if (binding != null) {
                binding.sceneSurfaceView.setVisibility(View.GONE);
            }
            return;
        }
        // Skipped when a URL is already known or a request was already made.
        if (TextUtils.isEmpty(videoUrl) && !sceneRequested) {
            sceneRequested = true;
            RadioSoundUtils.getInstance().initRadioSound();
            // Registered once; it removes itself after delivering a URL while a binding exists.
            if (sceneReadyCallback == null) {
                sceneReadyCallback = new RadioSoundUtils.RadioSoundDataChangeListener() {
                    @Override
                    public void onSceneHomeDataLoaded(String url) {
                        // Without a binding the URL is ignored and the callback stays registered
                        // for a later delivery.
                        if(binding!=null){
                            videoUrl = url;
                            getPlaybackHandler().sendEmptyMessage(MSG_PREPARE);
                            // Removed after the first URL so later home-data refreshes do not
                            // restart preparation.
                            RadioSoundUtils.getInstance().removeDataChangeListener(sceneReadyCallback);
                            sceneReadyCallback = null;
                        }
                    }

                    @Override
                    public void onThemeInfosChanged(List<RelaxSpaceSceneInfo> data) {
                    }

                    @Override
                    public void onMusicChanged(KGMusic music) {
                    }
                };
                RadioSoundUtils.getInstance().addDataChangeListener(sceneReadyCallback);
            }
            // The URL arrives asynchronously through onSceneHomeDataLoaded.
            RadioSoundUtils.getInstance().refreshHomeData2();
        }
    }

    /**
     * Entry point used by bindCard; it delegates entirely to updateRadioScene.
     */
    private void notifyRadioSceneChange() {
        updateRadioScene();
    }

    /**
     * Restores the cover and hides the video surface before opening the scene page, when video was
     * set up.
     */
    private void openRadioSceneList() {
        if (binding != null && !isPlaceholder && playbackHandler != null) {
            binding.ivSceneCover.setVisibility(View.VISIBLE); // 显示封面
            binding.sceneSurfaceView.setVisibility(View.GONE);
        }
        // Opens the scene page even when no video was set up.
        FragmentLauncher.startFragment(RadioSceneFragment.class, new Bundle());
    }

    /**
     * Tears down everything the constructor and video setup created; the owner calls it once when
     * the page is destroyed.
     */
    public void release2() {
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "release");
        }
        // Stops broadcast updates first, so no callback writes into views being released.
        BroadcastUtil.unregisterReceiver(receiver);
        if (binding != null) {
            binding.bannerView.release();
        }
        // The player reference is cleared, so queued MSG_PREPARE messages find null and skip.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            KGLog.e(LOG_TAG, "mediaPlayer release error:" + e);
        }
        // Drops pending prepare and hide-cover messages before the thread quits.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
        }
        if (playbackThread != null) {
            playbackThread.quit();
        }
        // Detaches the callback so a later surface change cannot create a new player.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        // Removes the two observers the constructor added.
        SkinManager.getInstance().removeObserver(this);
        SongCountManager.getInstance().removeSongCountListener(this);
        RxUtil.dispose(loadSubscription);
        RxUtil.dispose(refreshSubscription);
        if (helper != null) {
            helper.onDestroy();
        }
        KGLog.d(LOG_TAG, "release end");
    }

    /**
     * Returns null until setupVideoPlayer has run.
     */
    private Handler getPlaybackHandler() {
        return playbackHandler;
    }

    private MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Handles the four actions registered in the constructor, updating shared counts in
     * PlayerManager and the bound views when present.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.zaltatro.ultimatetv.action.play_song_modified":
                    KGMusic music = intent.getParcelableExtra("kgmusic");
                    // The title follows song changes only in guess-like mode, and only when the
                    // intent carries the song.
                    if (PlayerManager.getInstance().isGuessLikeMode() && music != null) {
                        if (KGLog.DEBUG) {
                            KGLog.d(LOG_TAG, "ACTION_PLAY_SONG_MODIFIED song=" + music.songName + ",curViewBinding=" + binding);
                        }
                        if (binding != null) {
                            binding.tvGuessSong.setText(music.songName + "-" + music.singerName);
                            binding.tvGuessSong.requestFocus();
                        }
                    }
                    break;
                case "com.zaltatro.android.auto.user_logout":
                    if (KGLog.DEBUG) {
                        KGLog.d(LOG_TAG, "ACTION_USER_LOGOUT curViewBinding=" + binding);
                    }
                    // Logout resets the shared favourite count to 0, so later binds show "0首"
                    // rather than keeping the old number.
                    PlayerManager.getInstance().favSongCount = 0;
                    if (binding != null) {
                        binding.tvFavSongCnt.setText("0首");
                    }
                    userLoggedOut = true;
                    break;
                case "com.zaltatro.android.auto.music.playstatechanged":
                    refreshPlayStatus();
                    break;
                case "ACTION_GOT_MY_FAV_SONG":
                    // A missing extra counts as 0; the value is stored in PlayerManager so the
                    // next bind shows it too.
                    int mySongCount = intent.getIntExtra("KEY_MY_FAV_SONG_COUNT", 0);
                    PlayerManager.getInstance().favSongCount = mySongCount;
                    if (KGLog.DEBUG) {
                        KGLog.d(LOG_TAG, "ACTION_GOT_MY_FAV_SONG cnt=" + mySongCount + ",curViewBinding=" + binding);
                    }
                    if (binding != null) {
                        binding.tvFavSongCnt.setText(String.format(Locale.getDefault(), "%d首", mySongCount));
                    }
                    break;
            }
        }
    };

    /**
     * Sets the guess-like icon and title scrolling from the player state; outside guess-like mode
     * it always shows the play icon.
     */
    private void refreshPlayStatus() {
        if (PlayerManager.getInstance().isGuessLikeMode()) {
            if (binding != null) {
                binding.ivGuessPlay.setImageDrawable(SkinResourceManager.getInstance().getDrawable(
                        UltimateSongPlayer.getInstance().isPlaying() ? R.drawable.ic_guess_pause : R.drawable.ic_guess_play));
                // The marquee scrolls only while playing, and focus is requested so it runs;
                // otherwise the text ends in an ellipsis.
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    binding.tvGuessSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    binding.tvGuessSong.requestFocus();
                } else {
                    binding.tvGuessSong.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        } else {
            if (binding != null) {
                binding.tvGuessSong.setEllipsize(TextUtils.TruncateAt.END);
                binding.ivGuessPlay.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_guess_play));
            }
        }
    }

    /**
     * Stores the recent count for later binds and updates the label when a view is bound.
     */
    @Override
    public void onRecentSongCountChanged(long count) {
        // Narrowed to int for storage, while the label formats the original long value.
        PlayerManager.getInstance().recentSongCount = (int) count;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getRecentSongCount count=" + count + ",binding = " + binding);
        }
        if (binding != null) {
            binding.tvRecentSongCnt.setText(String.format(Locale.getDefault(), "%d首", count));
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "tvRecentSongCnt text = " + binding.tvRecentSongCnt.getText());
            }
        }
    }

    /**
     * Same flow as the recent count, for favourites.
     */
    @Override
    public void onFavSongCountChanged(long count) {
        PlayerManager.getInstance().favSongCount = (int) count;
        if (KGLog.DEBUG) {
            KGLog.d(LOG_TAG, "getMyFavSongCount count=" + count + ",binding = " + binding);
        }
        if (binding != null) {
            binding.tvFavSongCnt.setText(String.format(Locale.getDefault(), "%d首", count));
        }
    }

    /**
     * Six exposure items in on-screen order, positions 1 to 6, all under this module id and
     * category.
     */
    @Nullable
    @Override
    public List<CardItem> buildChildItems(@Nullable Object data, int index) {
        List<CardItem> items = new ArrayList<>(6);
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "首页banner", 1,
                "首页banner", ""));
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "我喜欢", 2,
                "我喜欢", ""));
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "最近播放", 3,
                "最近播放", ""));
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "猜你喜欢", 4,
                "猜你喜欢", ""));
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "小憩空间", 5,
                "小憩空间", ""));
        items.add(new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "每日推荐", 6,
                "每日推荐", ""));
        return items;
    }

    /**
     * Header item at position 0, carrying the data source resolved by getDataSource.
     */
    @Nullable
    @Override
    public CardItem buildHeaderItem(@Nullable Object data, int index) {
        return new CardItem(getModuleId(data), RECOMMEND_CATEGORY, CATEGORY_OTHER, "", 0,
                "", "",getDataSource(data));
    }

    /**
     * Fixed module id, independent of the data passed in.
     */
    @Override
    public String getModuleId(@Nullable Object data) {
        return "new_recommend_banner";
    }

    /**
     * Resolves the data source by type; null or an unrecognised type gives an empty string.
     */
    @Override
    public String getDataSource(@Nullable Object data) {
        if(data==null){
            return "";
        }
        if(data instanceof ResourceGroup){
            return ((ResourceGroup) data).dataSource;
        }
        // A CategoryItem uses its first group's source; with no groups it falls through to the
        // remaining checks.
        if(data instanceof CategoryItem){
            CategoryItem categoryItem = (CategoryItem) data;
            if(!categoryItem.getGroups().isEmpty()){
                return categoryItem.getGroups().get(0).getDataSource();
            }
        }
        if(data instanceof ResourceInfo){
            return ((ResourceInfo) data).getDataSource();
        }
        return "";
    }

    /**
     * Reloads the skinned play and pause icons after a skin change.
     */
    @Override
    public void onSkinUpdate(Object param) {
        refreshPlayStatus();
    }

    /**
     * This card spans six columns whatever the data or type.
     */
    @Override
    public int getSpanCount(@Nullable Object data,int type){
        return 6;
    }

}
