/*
 * Runs a karaoke control menu on a KtvMenuLayoutBinding. It switches the karaoke layout on and
 * off, opens the mic, music and effect sub-panels, keeps four effect checkboxes mutually
 * exclusive, and maps two seek bars to mic and music volume. The six-argument constructor
 * registers mic implementations, stores the binding, runs initUi to load saved volumes and the
 * karaoke state, and only then attaches listeners. Every click or seek change restarts a 5-second
 * timer that closes the guide and the sub-panels. With playMusic set, the karaoke layout toggles
 * at once and the player volume changes; otherwise a confirmation dialog comes first.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.thirdmic.record.ThirdMicAudioRecord;
import com.zaltatro.ultimatektv.KGKaraokeApi;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.thirdmic.ThirdMicService;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import audio.ThirdMicAudioTrack;
import app.ui.binding.KtvMenuLayoutBinding;
import app.functions.ResponseConsumer;

public class KtvMenuDelegate implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The pending auto-hide timer; it is disposed and replaced by each delayHideMenu call and
     * disposed by release.
     */
    private Disposable hideDisposable;
    private KtvMenuLayoutBinding binding;
    /**
     * fromPage and pageId are passed unchanged to every AutoTraceUtils.traceEvent call.
     */
    private String fromPage;
    private String pageId;
    // The guide is shown automatically only for the first few openings
    private static final int MAX_SHOW_COUNT = 3;
    private static final String TAG = "KtvKgDelegate";

    /**
     * Chooses between toggling karaoke directly while adjusting player volume (true) and going
     * through confirmation dialogs (false).
     */
    private boolean playMusic = false;

    public KtvMenuDelegate(Context context, boolean isPlayMusic) {
        // Only this constructor calls setAudioAPI; it also leaves binding and listener null, so it
        // skips initUi and the listener wiring.
        KGKaraokeApi.getInstance().setAudioAPI(1);
        this.context = context;
        playMusic = isPlayMusic;
    }

    public interface KaraokeListener {
        void onKaraokeExit();
        void onKaraokeEnter();
    }

    private Context context;
    private KaraokeListener listener;

    /**
     * Any earlier timer is disposed first, so only the latest restart counts: clicks at 0 s and 3
     * s hide the panels at 8 s, not at 5 s.
     */
    private void delayHideMenu() {
        if (KGLog.DEBUG)
            KGLog.d(TAG, "delayHideMenu");
        RxUtil.d(hideDisposable);
        // The timer runs on the io scheduler but delivers on the main thread, because the callback
        // changes views.
        hideDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        binding.ivGuide.setVisibility(View.GONE);
                        // The panel flags are cleared together with their views, so the next
                        // button press opens the panel instead of first closing an already hidden
                        // one.
                        micPanelVisible = false;
                        binding.btnMic.setSelected(false);
                        binding.layoutMicVolume.setVisibility(View.GONE);
                        binding.micIndicator.setVisibility(View.INVISIBLE);
                        musicPanelVisible = false;
                        binding.btnMusic.setSelected(false);
                        binding.layoutMusicVolume.setVisibility(View.GONE);
                        binding.musicIndicator.setVisibility(View.INVISIBLE);

                        chorusPanelVisible = false;
                        binding.btnEffect.setSelected(false);
                        binding.layoutEffect.setVisibility(View.GONE);
                        binding.effectIndicator.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Registers both implementations under player type 105, the same value initUi checks to decide
     * whether karaoke starts enabled.
     */
    private void registerMicImpls() {
        ThirdMicService.getInstance().registerAudioRecordImpl(105, ThirdMicAudioRecord.class);
        ThirdMicService.getInstance().registerAudioTrackImpl(105, ThirdMicAudioTrack.class);
    }

    private void setClickListeners() {
        binding.ivGuide.setOnClickListener(this);
        binding.tvKaraoke.setOnClickListener(this);
        binding.btnExit.setOnClickListener(this);
        binding.btnMic.setOnClickListener(this);
        binding.btnMusic.setOnClickListener(this);
        binding.btnEffect.setOnClickListener(this);
        binding.cbKtv.setOnClickListener(this);
        binding.cbStudio.setOnClickListener(this);
        binding.cbConcert.setOnClickListener(this);
        binding.cbTheater.setOnClickListener(this);
        binding.seekMic.setOnSeekBarChangeListener(this);
        binding.seekMusic.setOnSeekBarChangeListener(this);
    }

    private void initUi() {
        // With the stored counts 0, 1 and 2, the guide shows, the hide timer starts and the count
        // goes up by one; from 3 on it stays hidden.
        int ktvOpenCount = AppPrefs.getKtvOpenCount();
        if (ktvOpenCount < MAX_SHOW_COUNT) {
            delayHideMenu();
            binding.ivGuide.setVisibility(View.VISIBLE);
            AppPrefs.saveKtvOpenCount(ktvOpenCount + 1);
        }
        // The stored volumes are used both as percent labels and as seek bar progress; this runs
        // before setClickListeners, so these setProgress calls do not reach onProgressChanged.
        int mic = PlayerManager.getInstance().getMicVolume();
        int music = PlayerManager.getInstance().getMusicVolume();
        binding.tvMicVolume.setText("人声 " + mic + "%");
        binding.seekMic.setProgress(mic);
        binding.tvMusicVolume.setText("伴奏 " + music + "%");
        binding.seekMusic.setProgress(music);
        // Karaoke counts as active when the player type is 105; setKaraokeEnabled only updates the
        // views to match.
        menuVisible = UltimateSongPlayer.getInstance().getPlayerType() == 105;
        setKaraokeEnabled(menuVisible);
    }

    /**
     * Runs as the positive action of the exit dialog; it hides the layout and notifies the
     * listener.
     */
    private void exitKaraoke() {
        binding.tvKaraoke.setSelected(false);
        binding.layoutKaraoke.setVisibility(View.GONE);
        if (listener != null) {
            menuVisible = false;
            listener.onKaraokeExit();
        }
    }

    /**
     * Runs as the positive action of the start dialog; it sets the flag, shows the layout and
     * notifies the listener.
     */
    private void enableKaraoke() {
        menuVisible = true;
        binding.layoutKaraoke.setVisibility(View.VISIBLE);
        binding.tvKaraoke.setSelected(true);
        if (listener != null)
            listener.onKaraokeEnter();
    }

    private void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText("确定退出无麦K歌吗?");
        confirmDialog.setMessage("退出后将中止本首歌曲K歌录制");
        confirmDialog.setContentAlpha(0.5f);
        confirmDialog.setContentTextSize(17);
        confirmDialog.setButtonMode(2);
        // exitKaraoke runs only on the positive button, so dismissing the dialog leaves karaoke
        // on.
        confirmDialog.setPositiveClickListener(this::exitKaraoke);
        confirmDialog.show();
    }


    private void showStartDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitleText("确定要开启无麦K歌吗?");
        confirmDialog.setContentText("进入后将重新录制本首歌曲");
        confirmDialog.setContentAlpha(0.5f);
        confirmDialog.setContentTextSize(17);
        confirmDialog.setButtonMode(2);
        confirmDialog.setPositiveClickListener(this::enableKaraoke);
        confirmDialog.show();
    }

    /**
     * Tells the karaoke API that the song changed before applying the new mic rate.
     */
    public void updateMicRate(float rate) {
        KGKaraokeApi.getInstance().onSongChanged();
        KGKaraokeApi.getInstance().setMicVolumeRate(rate);
    }

    /**
     * Changes only the views; it leaves menuVisible unchanged and does not call the listener.
     */
    public void setKaraokeEnabled(boolean enable) {
        if (enable) {
            binding.tvKaraoke.setSelected(true);
            binding.layoutKaraoke.setVisibility(View.VISIBLE);
        } else {
            binding.tvKaraoke.setSelected(false);
            binding.layoutKaraoke.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the karaoke layout is shown; tvKaraoke and btnExit decide between entering and
     * exiting from this flag.
     */
    private boolean menuVisible;
    /**
     * The three panel flags are flipped by their buttons and all reset to false by the hide timer.
     */
    private boolean musicPanelVisible;
    private boolean micPanelVisible;
    private boolean chorusPanelVisible;

    @Override
    public void onClick(View v) {
        // Every click restarts the auto-hide timer, including the checkbox clicks.
        delayHideMenu();
        if (v == binding.ivGuide || v == binding.tvKaraoke) {
            binding.ivGuide.setVisibility(View.GONE);
            // Tapping the guide or the karaoke entry saves MAX_SHOW_COUNT, so initUi never shows
            // the guide again.
            AppPrefs.saveKtvOpenCount(MAX_SHOW_COUNT);
            if (v == binding.tvKaraoke) {
                // Direct mode: leaving sets player volume back to 100, and entering applies the
                // saved music volume.
                if (playMusic) {
                    if (menuVisible) {
                        binding.tvKaraoke.setSelected(false);
                        binding.layoutKaraoke.setVisibility(View.GONE);
                        if (listener != null) {
                            menuVisible = false;
                            listener.onKaraokeExit();
                        }
                        UltimateSongPlayer.getInstance().setVolume(100);
                    } else {
                        menuVisible = true;
                        binding.layoutKaraoke.setVisibility(View.VISIBLE);
                        binding.tvKaraoke.setSelected(true);
                        if (listener != null)
                            listener.onKaraokeEnter();
                        UltimateSongPlayer.getInstance().setVolume(PlayerManager.getInstance().getMusicVolume());
                    }
                } else {
                    // Dialog mode: the state changes only if the user confirms.
                    if (menuVisible) {
                        showExitDialog();
                    } else {
                        showStartDialog();
                    }
                }
            }
        } else if (v == binding.btnExit) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "退出", null, null);
            // Exit acts only while karaoke is on; otherwise the click just records the trace event
            // and restarts the timer.
            if (menuVisible) {
                if (playMusic) {
                    binding.tvKaraoke.setSelected(false);
                    binding.layoutKaraoke.setVisibility(View.GONE);
                    if (listener != null) {
                        menuVisible = false;
                        listener.onKaraokeExit();
                    }
                    UltimateSongPlayer.getInstance().setVolume(100);
                } else {
                    showExitDialog();
                }
            }
        } else if (v == binding.btnMic) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "人声", null, null);
            // Each panel button flips its own flag, so several panels can be open at once.
            micPanelVisible = !micPanelVisible;
            binding.btnMic.setSelected(micPanelVisible);
            binding.layoutMicVolume.setVisibility(micPanelVisible ? View.VISIBLE : View.GONE);
            binding.micIndicator.setVisibility(micPanelVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (v == binding.btnMusic) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴奏", null, null);
            musicPanelVisible = !musicPanelVisible;
            binding.btnMusic.setSelected(musicPanelVisible);
            binding.layoutMusicVolume.setVisibility(musicPanelVisible ? View.VISIBLE : View.GONE);
            binding.musicIndicator.setVisibility(musicPanelVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (v == binding.btnEffect) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴唱模式", null, null);
            chorusPanelVisible = !chorusPanelVisible;
            binding.btnEffect.setSelected(chorusPanelVisible);
            binding.layoutEffect.setVisibility(chorusPanelVisible ? View.VISIBLE : View.GONE);
            binding.effectIndicator.setVisibility(chorusPanelVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (v == binding.cbKtv) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴唱模式", null, "KTV");
            // The other three boxes are cleared so that at most one effect is checked; the effect
            // type is 2 when this box ends up checked and 0 otherwise.
            binding.cbKtv.toggle();
            binding.cbConcert.setChecked(false);
            binding.cbStudio.setChecked(false);
            binding.cbTheater.setChecked(false);
            KGKaraokeApi.getInstance().setMicEffectType(binding.cbKtv.isChecked() ? 2 : 0);
            KGLog.d(TAG, "checked:" + binding.cbKtv.isChecked());
        } else if (v == binding.cbConcert) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴唱模式", null, "演唱会");
            // Same pattern: 1 when checked, 0 otherwise.
            binding.cbConcert.toggle();
            binding.cbKtv.setChecked(false);
            binding.cbStudio.setChecked(false);
            binding.cbTheater.setChecked(false);
            KGKaraokeApi.getInstance().setMicEffectType(binding.cbConcert.isChecked() ? 1 : 0);
            KGLog.d(TAG, "checked:" + binding.cbConcert.isChecked());
        } else if (v == binding.cbStudio) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴唱模式", null, "录音棚");
            // Same pattern: 3 when checked, 0 otherwise.
            binding.cbStudio.toggle();
            binding.cbConcert.setChecked(false);
            binding.cbKtv.setChecked(false);
            binding.cbTheater.setChecked(false);
            KGKaraokeApi.getInstance().setMicEffectType(binding.cbStudio.isChecked() ? 3 : 0);
            KGLog.d(TAG, "checked:" + binding.cbStudio.isChecked());
        } else if (v == binding.cbTheater) {
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴唱模式", null, "小剧场");
            // Same pattern: 4 when checked, 0 otherwise.
            binding.cbTheater.toggle();
            binding.cbConcert.setChecked(false);
            binding.cbStudio.setChecked(false);
            binding.cbKtv.setChecked(false);
            KGKaraokeApi.getInstance().setMicEffectType(binding.cbTheater.isChecked() ? 4 : 0);
            KGLog.d(TAG, "checked:" + binding.cbTheater.isChecked());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, so dragging a seek bar saves, traces and restarts the
        // timer at each step.
        delayHideMenu();
        if (seekBar == binding.seekMic) {
            String text = "人声 " + progress + "%";
            binding.tvMicVolume.setText(text);
            AutoTraceUtils.traceEvent(fromPage, pageId, "人声", text, null);
            KGLog.d(TAG, "seekMic :" + progress + fromUser);
            PlayerManager.getInstance().setMicVolume(progress);
            // Progress is scaled to a rate, so 75 gives 0.75.
            setMicRate(progress / 100f);
        } else if (seekBar == binding.seekMusic) {
            String text = "伴奏 " + progress + "%";
            binding.tvMusicVolume.setText(text);
            AutoTraceUtils.traceEvent(fromPage, pageId, "伴奏", text, null);
            KGLog.d(TAG, "seekMusic :" + progress + fromUser);
            PlayerManager.getInstance().setMusicVolume(progress);
            // Music progress is saved and also applied directly as the song player volume.
            UltimateSongPlayer.getInstance().setVolume(progress);
        }
    }

    public void setMicRate(float rate) {
        KGLog.d("MagicModeManager", "setMicVolumeRate rate:" + rate);
        KGKaraokeApi.getInstance().setMicVolumeRate(rate);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public KtvMenuDelegate(Context context, String page, String pageId, KtvMenuLayoutBinding binding, KaraokeListener listener, boolean isPlayMusic) {
        registerMicImpls();
        this.context = context;
        this.fromPage = page;
        this.pageId = pageId;
        this.binding = binding;
        this.listener = listener;
        playMusic = isPlayMusic;
        initUi();
        setClickListeners();
    }

    /**
     * Disposes the pending timer so its callback does not change the binding after the menu is
     * gone.
     */
    public void release() {
        RxUtil.d(hideDisposable);
    }
}
