/*
 * Shows the player's secondary menu: the current song's name and singer, a VIP or pay badge, and
 * buttons for download, KTV, MV, settings, AI report and lyrics. onCreateView inflates the
 * binding. onViewCreated runs initView, which reads the playing song and hides buttons based on
 * restricted mode, config and channel ability, then wires the clicks. onResume sizes the
 * transparent window. setAccompaniment and setCurrentSong store their value at any time but
 * refresh the UI only once the binding exists. Every click first dismisses the dialog and then
 * acts according to which view was tapped.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.ReportDialog;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.FailProcessUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.ArrayList;
import java.util.List;

import channelconfig.ChannelAbility;
import config.LayoutConfig;
import app.ui.binding.PlayerMenuDialogBinding;
import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;

/**
 * Description:播放器二级菜单弹窗
 */
public class PlayerMenuDialog extends AbsDriveDialogFragment implements View.OnClickListener {

    public static final String TAG = "PlayerMenuDialog";

    /**
     * Host fragment that MV, KTV, download, settings and login navigation start from, and whose
     * child fragment manager shows the follow-up dialogs.
     */
    private DelegateFragment fragment;
    private View anchorView;
    private int[] sizes;
    private boolean showReportAI;
    private boolean playerEffectOpen;

    private PlayerMenuDialogBinding binding;
    /**
     * Null means the song has no accompaniment; this decides whether the KTV button is enabled and
     * whether its click does anything.
     */
    private Accompaniment accompaniment;
    /**
     * Filled by initView from the player or by setCurrentSong; until then it is null, which
     * getPlaySource and the MV click check for.
     */
    private KGMusic currentSong;
    private ChannelAbility channelAbility;

    public PlayerMenuDialog(DelegateFragment fragment, View anchorView, final int[] sizes, Accompaniment accompaniment, boolean isShowReportAI, boolean isPlayerEffectOpen) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.sizes = sizes;
        this.accompaniment = accompaniment;
        this.showReportAI = isShowReportAI;
        this.playerEffectOpen = isPlayerEffectOpen;
    }

    /**
     * Fetches the channel ability on first use and reuses the cached instance afterwards.
     */
    private ChannelAbility getChannelAbility3() {
        if (channelAbility == null) {
            channelAbility = CommonTools.getInstance().getChannelAbility();
        }
        return channelAbility;
    }

    /**
     * Prefers the song's extra info as the play source and falls back to the global path when
     * there is no song or the extra info is empty; the result prefixes the tracking paths for MV,
     * KTV and login.
     */
    private String getPlaySource() {
        if (currentSong == null) {
            return PlaySourceTracker.getPlayFromPath();
        }

        String source = currentSong.getExtraInfo();

        if (TextUtils.isEmpty(source)) {
            return PlaySourceTracker.getPlayFromPath();
        }

        return source;
    }


    /**
     * All buttons share onClick, which tells them apart by identity. This must run after
     * onCreateView has inflated the binding.
     */
    private void bindClicks() {
        binding.closeButton.setOnClickListener(this);
        binding.downloadLabel.setOnClickListener(this);
        binding.ktvLabel.setOnClickListener(this);
        binding.mvLabel.setOnClickListener(this);
        binding.setLabel.setOnClickListener(this);
        binding.aiReportLabel.setOnClickListener(this);
        binding.lyricLabel.setOnClickListener(this);
    }

    /**
     * Used in restricted mode to hide the download, KTV and MV buttons regardless of config or
     * channel ability.
     */
    private void hideOptionalButtons() {
        binding.downloadLabel.setVisibility(View.GONE);
        binding.ktvLabel.setVisibility(View.GONE);
        binding.mvLabel.setVisibility(View.GONE);
    }

    /**
     * Runs from onResume because the dialog window exists by then, and returns early when the
     * context or window is missing. Example: a 1920 px screen in landscape gives a 960 px window;
     * a 1080 px screen in portrait gives 972 px.
     */
    private void adjustWindow() {
        if (getContext() == null) {
            return;
        }
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim amount of zero leaves the screen behind the menu undarkened.
        lp.dimAmount = 0f;
        boolean isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "isLandScape=" + isLandScape);
        }

        int width = SystemUtils.getScreenWidth(getContext());
        if (isLandScape) {
            lp.width = (int) (width / 2f);
        } else {
            lp.width = (int) (width * 0.9f);
        }
        dialogWindow.setAttributes(lp);
    }

    /**
     * Enabled at full opacity only with an accompaniment; otherwise disabled at 0.3 alpha.
     */
    private void updateKButton() {
        if (accompaniment != null) {
            binding.ktvLabel.setEnabled(true);
            binding.ktvLabel.setAlpha(1.0f);
        } else {
            binding.ktvLabel.setEnabled(false);
            binding.ktvLabel.setAlpha(0.3f);
        }
    }

    /**
     * Reads the playing song straight from the player, so the header is filled even if
     * setCurrentSong was never called.
     */
    private void initView() {
        final KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (curPlaySong != null) {
            this.currentSong = curPlaySong;
            updateSongInfo();
        }
        int screenWidth = SystemUtils.getScreenWidth(getContext());
        boolean isLandScape = isLandScape();
        int maxTitleWidth;
        if (isLandScape) {
            // Dialog width minus two 25dp margins and 90dp, times 0.9. Example with 2 px per dp:
            // portrait 1080 px gives (972 - 100 - 180) × 0.9 = 622; landscape 1920 px gives (960 -
            // 280) × 0.9 = 612.
            maxTitleWidth = (int) ((screenWidth / 2.0f - SystemUtils.dip2px(25.0f) * 2 - SystemUtils.dip2px(90.0f)) * 0.9);
        } else {
            maxTitleWidth = (int) ((screenWidth * 0.9f - SystemUtils.dip2px(25.0f) * 2 - SystemUtils.dip2px(90.0f)) * 0.9);
        }
        // Download is offered only when the local-music switch (true by default) and the layout
        // config both allow it.
        boolean switch_mine_local_music = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.switch_mine_local_music, true);
        boolean canDownload = switch_mine_local_music && LayoutConfig.getInstance().showDownloadBtnInPlayerFragment();
        if (PlayerManager.getInstance().isRestrictedMode()) {
            hideOptionalButtons();
        } else {
            if (!canDownload) {
                binding.downloadLabel.setVisibility(View.GONE);
            }
            if (!getChannelAbility3().isKtvSupported()) {
                binding.ktvLabel.setVisibility(View.GONE);
            }
            if (!getChannelAbility3().isMvSupported()) {
                binding.mvLabel.setVisibility(View.GONE);
            }
        }
        // With the effect panel open, the lyric button is hidden and a negative 40dp left padding
        // shifts the menu row left.
        if (playerEffectOpen) {
            binding.lyricLabel.setVisibility(View.GONE);
            binding.menuLayout.setPadding(-SystemUtils.dip2px(40.0f), 0, 0, 0);
        }
        if (playerEffectOpen) {
            binding.lyricLabel.setVisibility(View.GONE);
            binding.menuLayout.setPadding(-SystemUtils.dip2px(40.0f), 0, 0, 0);
        }

        binding.songName.setMaxWidth(maxTitleWidth);
        binding.songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.songName.setEnableMarquee(true);
        // Follows the flag given to the constructor.
        binding.aiReportLabel.setVisibility(!showReportAI ? View.GONE : View.VISIBLE);
        // A non-empty custom KTV name from layout config replaces the button's default text.
        if (!TextUtils.isEmpty(LayoutConfig.getInstance().specialKTVName())) {
            binding.ktvLabel.setText(LayoutConfig.getInstance().specialKTVName());
        }
    }

    /**
     * currentSong must be non-null here. The text is "name  - singer", with placeholder text for a
     * missing name or singer.
     */
    private void updateSongInfo() {
        StringBuilder songNameBuilder = new StringBuilder();
        if (TextUtils.isEmpty(currentSong.getSongName())) {
            songNameBuilder.append("未知歌曲");
        } else {
            songNameBuilder.append(currentSong.getSongName());
        }
        // Taken before the singer is appended, so the white span covers only the song name.
        // Example: a four-character name gives a span from 0 to 4.
        int songNameLen = songNameBuilder.length();
        if (TextUtils.isEmpty(currentSong.getSingerName())) {
            songNameBuilder.append("  - 未知歌手");
        } else {
            songNameBuilder.append("  - ").append(currentSong.getSingerName());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final SpannableString spannableStringForSongName = new SpannableString(songNameBuilder);
        spannableStringForSongName.setSpan(new ForegroundColorSpan(Color.WHITE), 0, songNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableStringForSongName);
        binding.songName.setText(builder);
        // For long audio the badge comes from failProcess, and a VIP limit wins over a pay limit.
        // Other songs show the badge only when isVipSong is true.
        if (currentSong.isLongAudio == 1) {
            boolean isVipLimit = FailProcessUtils.isVipLimited(currentSong.failProcess);
            boolean isPayLimit = FailProcessUtils.isPayLimited(currentSong.failProcess);
            if (isVipLimit) {
                binding.vipIcon.setImageResource(R.drawable.ic_vip_player);
                binding.vipIcon.setVisibility(View.VISIBLE);
            } else if (isPayLimit) {
                binding.vipIcon.setImageResource(R.drawable.ic_money);
                binding.vipIcon.setVisibility(View.VISIBLE);
            } else {
                binding.vipIcon.setVisibility(View.GONE);
            }
        } else {
            binding.vipIcon.setVisibility(currentSong.isVipSong() ? View.VISIBLE : View.GONE);
        }
        // KTV starts out disabled and is turned on only through updateKButton when an
        // accompaniment is present.
        if (getChannelAbility3().isKtvSupported()) {
            binding.ktvLabel.setEnabled(false);
            binding.ktvLabel.setAlpha(0.3f);
            if (accompaniment != null) {
                updateKButton();
            }
        }
        if (getChannelAbility3().isMvSupported()) {
            // An MV id that is empty or "-1" only dims the button; onClick applies the same test
            // before opening anything.
            binding.mvLabel.setAlpha(StringUtils.isNullOrEmpty(currentSong.mvId) || "-1".equals(currentSong.mvId) ? 0.3f : 1f);
        }
    }

    /**
     * Can arrive after the view exists, for example when the accompaniment lookup finishes later.
     */
    public void setAccompaniment(Accompaniment mAccompaniment) {
        this.accompaniment = mAccompaniment;
        if (binding != null) {
            updateKButton();
        }
    }

    public void setCurrentSong(KGMusic mKGMusicWrapper) {
        this.currentSong = mKGMusicWrapper;
        if (binding != null) {
            updateSongInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before acting, so the menu is gone even when the click then returns early.
        dismiss();
        if (v == binding.downloadLabel) {
            // Downloads the song the player is playing now, not the stored currentSong.
            SongDownloadHelper2.downloadMusic(fragment, UltimateSongPlayer.getInstance().getCurPlaySong());
        } else if (v == binding.mvLabel) {
            AutoTraceUtils.traceClick("点击MV");
            if (currentSong == null) return;
            if (StringUtils.isNullOrEmpty(currentSong.getMvId()) || "-1".equals(currentSong.getMvId())) {
                KGCommonApplication.logDebug("这首歌还没有MV哦");
                return;
            }
            // Converts the whole play queue so the MV page receives the queue along with the
            // chosen MV id.
            List list = new ArrayList<>();
            for (KGMusic kgMusic : UltimateSongPlayer.getInstance().getQueue()) {
                list.add(LongAudioConverter.toSong(kgMusic));
            }
            MvFragment.startMvBySongList(fragment, list, currentSong.getMvId(),
                    PlaybackResourceController.getInstance().curPlayResource,
                    new PlaySourceTracker2(getPlaySource()
                            + "/播放页/MV", "", PlaySourceTracker.getDataSource()));
        } else if (v == binding.ktvLabel) {
            AutoTraceUtils.traceClick("点击K歌");
            // The checks run in order: an accompaniment must exist, then a login, then network.
            // Without a login the user goes to the login flow, tagged with the KTV source path.
            if (accompaniment != null) {
                if (UltimateTv.getInstance().isLogin()) {
                    if (SystemUtils.isAvailedNetSetting()) {
                        Bundle arguments = new Bundle();
                        // The accompaniment is passed under the "song_id" key together with a
                        // tracking event built from the play source.
                        arguments.putParcelable("song_id", accompaniment);
                        arguments.putSerializable("PlaySourceTrackerEvent", new PlaySourceTracker2(getPlaySource() + "/播放页/K歌", "", PlaySourceTracker.getDataSource()));
                        fragment.startFragment(Ktv2Fragment.class, arguments);
                    } else {
                        KGCommonApplication.logDebug(getString(R.string.network_not_available));
                    }
                } else {
                    LoginNavigator.startLogin(fragment, getPlaySource() + "/播放页/K歌");
                }
            } else {
                KGCommonApplication.logError("这首歌还没有伴奏哦");
            }
        } else if (v == binding.setLabel) {
            SongDownloadHelper2.openSettings(fragment);
        } else if (v == binding.aiReportLabel) {
            AutoTraceUtils.traceClick("点击反馈");
            // Shown on the host's child fragment manager because this dialog has already been
            // dismissed.
            new ReportDialog().show(fragment.getChildFragmentManager(), "AutoReportDialog");
        } else if (v == binding.lyricLabel) {
            AutoTraceUtils.traceClick("点击歌词");
            new PlayerLyricDialog().show(fragment.getChildFragmentManager(), "PlayerLyricDialog");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Until this runs the binding is null, so the setters only store their values.
        binding = PlayerMenuDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before bindClicks only in that both need the binding; it also fills
        // the header before any click can happen.
        initView();
        bindClicks();
    }

}
