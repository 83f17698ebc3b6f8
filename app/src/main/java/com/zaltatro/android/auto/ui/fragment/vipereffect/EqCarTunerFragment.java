/*
 * Provides a screen for tuning a car audio effect chain. Nine EQ sliders, six effect sliders and
 * two arc dials edit cached parameter groups taken from one CustomEffectParams object, and each
 * user move is sent to UltimateSongPlayer at once through setV4aCommandSet. onCreate fills that
 * object from a saved VPF file, from the SDK default or, in tuning mode, from a debug file.
 * onCreateView then maps each group onto its controls, so onCreate must run first. The title bar
 * delegate offers save (tuning mode only), clear to neutral values, reset to the loaded or default
 * effect, and back. Outside tuning mode, onDestroy copies changed groups back into the object,
 * then writes, deletes or registers the effect file according to how the effect was loaded and
 * whether the last action was a reset.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.common.widget.ArcSeekBar;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import config.LayoutConfig;

import java.io.File;
import java.util.List;

/**
 * The fragment is the listener for its own linear sliders, arc dials and touch events, so every
 * control routes through onProgressChanged, onArcProgressChanged and onTouch.
 */
public class EqCarTunerFragment extends BaseMvvmFragment implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener, ArcSeekBar.OnChangeListener {
    private static final String TAG = "EqCarTunerFragment";
    /**
     * Static and public, and read in onCreate, onViewCreated and onDestroy. It makes the debug
     * file the source, shows the save button, and turns off the automatic save on quit.
     */
    public static boolean isTuningMode = false;
    private static final String DEBUG_VPF_NAME = "debug.vpf";
    /**
     * Resolved once when the class loads, so ContextProvider must already hold a context at that
     * point. saveOnQuit always uses this path under the app's files directory, whatever path the
     * effect was originally read from.
     */
    private static final String EFFECT_FILE_PATH = ContextProvider.get().getContext().getFilesDir().getAbsolutePath() + File.separator + ".car" + File.separator + "effect.vpf";
    /**
     * Read by loadDebugFile on entry in tuning mode, and again by reloadEffects on every reset in
     * tuning mode.
     */
    public static final String DEBUG_FILE_PATH = CommonConstants.VPF_DIR + File.separator + DEBUG_VPF_NAME;
    /**
     * Created in onViewCreated; it carries the title, the save button visibility and the save,
     * clear, reset and back actions.
     */
    private SoundEffectTitleDelegate panel;
    private SeekBar eqBand2SeekBar;
    private SeekBar eqBand3SeekBar;
    private SeekBar eqBand4SeekBar;
    private SeekBar eqBand5SeekBar;
    private SeekBar eqBand6SeekBar;
    private SeekBar eqBand7SeekBar;
    private SeekBar eqBand8SeekBar;
    private SeekBar eqBand9SeekBar;
    private SeekBar eqBand10SeekBar;
    private SeekBar speakerSeekBar;
    private SeekBar bassSeekBar;
    private SeekBar vheSeekBar;
    private SeekBar colmWideningSeekBar;
    private SeekBar colmMidimageSeekBar;
    private SeekBar reverbSeekBar;
    private ArcSeekBar clarityArcSeekBar;
    private ArcSeekBar outputArcSeekBar;

    /**
     * Full parameter set filled in onCreate. The group fields below are taken from it, and it is
     * the object written to VPF files once applyChangesToParams has copied edits back into it.
     */
    private CustomEffectParams effectParams;
    // 重置时载入的音效参数缓存
    private CustomEffectParams loadedEffectParams;
    /**
     * Group caches that the controls edit directly and whose values are pushed to the player.
     * reloadEffects may replace them with groups from another parameter set.
     */
    private CustomEffectParams.FIREQ eqParams;
    private CustomEffectParams.VIPERBASS bassParams;
    private CustomEffectParams.VHE vheParams;
    private CustomEffectParams.COLM colmParams;
    private CustomEffectParams.REVB revbParams;
    private CustomEffectParams.VIPERCLARITY clarityParams;
    private CustomEffectParams.OUTPUT_VOLUME outputParams;
    // 重置载入音效后为 true，用户调节或清空后为 false
    private boolean changedByUser;
    /**
     * Path read from AppPrefs in onCreate; an empty value means no effect file has been stored
     * yet.
     */
    private String savedEffectPath;
    /**
     * True when effectParams was filled from the SDK default instead of a file. In saveOnQuit it
     * decides whether the path gets registered, and in reloadEffects it makes effectParams itself
     * the reset target.
     */
    private boolean usingDefaultEffect;

    /**
     * The three drag callbacks come from the arc dial listener and need no action here; only
     * onArcProgressChanged changes parameters.
     */
    @Override
    public void onDragStateChanged(boolean isCanDrag) {
        
    }

    @Override
    public void onDragReleased() {
        
    }

    @Override
    public void onDragEnabled(boolean isCanDrag) {
        
    }

    /**
     * EQ sliders store the band level plus this offset, so progress 1200 is a flat band. Progress
     * 1500 gives level 300, and progress 900 gives level -300.
     */
    private static final int EQ_PROGRESS_CENTER = 1200;
    /**
     * The speaker slider shows the speaker value minus 50, so progress 0 means speaker 50, which
     * counts as no speaker boost when the enable flag is worked out.
     */
    private static final int SPEAKER_CENTER = 50;
    private static final int BASS_GAIN_MIN = 0;
    /**
     * The widening and mid-image sliders are offset by 100 in the same way: a stored value of 150
     * shows as progress 50.
     */
    private static final int COLM_CENTER = 100;
    private static final int EQ_PROGRESS_MIN = -1200;
    private static final int EQ_PROGRESS_MAX = 1200;
    private static final int VHE_MIN = 0;
    private static final int EQ_BAND_COUNT_HALF = 4;
    private static final int CLARITY_MIN = 0;
    /**
     * 圆弧类型参数起始值
     */
    private static final int OUTPUT_VOLUME_OFFSET = 96;
    private static final int REVERB_MIN = 0;
    private static final int CLARITY_MAX = 200;
    private static final int SPEAKER_MAX = 100;
    private static final int BASS_GAIN_MAX = 125;
    private static final int OUTPUT_VOLUME_MAX = 100;
    private static final int REVERB_MAX = 600;

    private static final int DELAY_COLM_MS = 800;
    private static final int DELAY_VHE_MS = 800;
    private static final int DELAY_SPEAKER_MS = 800;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eq_car_tuner, container, false);

        // The background color is set only when the layout config does not ask for everything to
        // be transparent.
        if (!LayoutConfig.getInstance().showAllTransparent()) {
            view.setBackgroundColor(getResources().getColor(R.color.viper_eq_car_fragment_background_color));
        }
        // Sliders e2 to e10 drive band levels 1 to 9. Band 0 has no slider of its own and follows
        // e2 in updateEqBand.
        eqBand2SeekBar = view.findViewById(R.id.e2);
        eqBand3SeekBar = view.findViewById(R.id.e3);
        eqBand4SeekBar = view.findViewById(R.id.e4);
        eqBand5SeekBar = view.findViewById(R.id.e5);
        eqBand6SeekBar = view.findViewById(R.id.e6);
        eqBand7SeekBar = view.findViewById(R.id.e7);
        eqBand8SeekBar = view.findViewById(R.id.e8);
        eqBand9SeekBar = view.findViewById(R.id.e9);
        eqBand10SeekBar = view.findViewById(R.id.e10);

        // effectParams must already be filled by onCreate. With the EQ disabled, every slider sits
        // at flat 1200 whatever levels are stored. Otherwise progress is 1200 plus the level, so a
        // level of -300 shows as 900.
        eqParams = effectParams.getFIREQ();
        eqBand2SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[1] : EQ_PROGRESS_CENTER);
        eqBand3SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[2] : EQ_PROGRESS_CENTER);
        eqBand4SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[3] : EQ_PROGRESS_CENTER);
        eqBand5SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[4] : EQ_PROGRESS_CENTER);
        eqBand6SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[5] : EQ_PROGRESS_CENTER);
        eqBand7SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[6] : EQ_PROGRESS_CENTER);
        eqBand8SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[7] : EQ_PROGRESS_CENTER);
        eqBand9SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[8] : EQ_PROGRESS_CENTER);
        eqBand10SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[9] : EQ_PROGRESS_CENTER);

        // Listeners are attached after the initial setProgress calls. Any later programmatic
        // update is still ignored by the fromUser check in onProgressChanged.
        eqBand2SeekBar.setOnSeekBarChangeListener(this);
        eqBand3SeekBar.setOnSeekBarChangeListener(this);
        eqBand4SeekBar.setOnSeekBarChangeListener(this);
        eqBand5SeekBar.setOnSeekBarChangeListener(this);
        eqBand6SeekBar.setOnSeekBarChangeListener(this);
        eqBand7SeekBar.setOnSeekBarChangeListener(this);
        eqBand8SeekBar.setOnSeekBarChangeListener(this);
        eqBand9SeekBar.setOnSeekBarChangeListener(this);
        eqBand10SeekBar.setOnSeekBarChangeListener(this);

        // The touch listener stops the parent from taking over a drag on the slider; see onTouch.
        eqBand2SeekBar.setOnTouchListener(this);
        eqBand3SeekBar.setOnTouchListener(this);
        eqBand4SeekBar.setOnTouchListener(this);
        eqBand5SeekBar.setOnTouchListener(this);
        eqBand6SeekBar.setOnTouchListener(this);
        eqBand7SeekBar.setOnTouchListener(this);
        eqBand8SeekBar.setOnTouchListener(this);
        eqBand9SeekBar.setOnTouchListener(this);
        eqBand10SeekBar.setOnTouchListener(this);

        speakerSeekBar = view.findViewById(R.id.speaker);
        colmWideningSeekBar = view.findViewById(R.id.colm_widending);
        vheSeekBar = view.findViewById(R.id.vhe);
        clarityArcSeekBar = view.findViewById(R.id.clarity);
        bassSeekBar = view.findViewById(R.id.bass);
        colmMidimageSeekBar = view.findViewById(R.id.colm_midimage);
        reverbSeekBar = view.findViewById(R.id.revb);
        outputArcSeekBar = view.findViewById(R.id.output);

        bassParams = effectParams.getVIPERBASS();
        // When bass is disabled, both sliders show 0. When it is enabled, speaker 80 shows as
        // progress 30, and gain shows as stored because its minimum is 0.
        speakerSeekBar.setProgress(bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 1 ? bassParams.PARAM_HPFX_VIPERBASS_SPEAKER - SPEAKER_CENTER : BASS_GAIN_MIN);
        bassSeekBar.setProgress(bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 1 ? bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN - BASS_GAIN_MIN : BASS_GAIN_MIN);

        colmParams = effectParams.getCOLM();
        // Enabled COLM shows widening and mid-image minus 100; disabled COLM shows 0 for both
        // sliders.
        colmWideningSeekBar.setProgress(colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 1 ? colmParams.PARAM_HPFX_COLM_WIDENING - COLM_CENTER : BASS_GAIN_MIN);
        colmMidimageSeekBar.setProgress(colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 1 ? colmParams.PARAM_HPFX_COLM_MIDIMAGE - COLM_CENTER : BASS_GAIN_MIN);

        vheParams = effectParams.getVHE();
        // VHE level, reverb wet and clarity have 0 as their minimum offset. Each shows as stored
        // when its group is enabled and as 0 when it is disabled.
        vheSeekBar.setProgress(vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED == 1 ? vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL - VHE_MIN : VHE_MIN);

        revbParams = effectParams.getREVB();
        reverbSeekBar.setProgress(revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED == 1 ? revbParams.PARAM_HPFX_REVB_WET - REVERB_MIN : REVERB_MIN);

        clarityParams = effectParams.getVIPERCLARITY();
        clarityArcSeekBar.setProgress(clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED == 1 ? clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY - CLARITY_MIN : CLARITY_MIN);

        outputParams = effectParams.getOUTPUT_VOLUME();
        // Output volume has no enable flag, so it is always shown as the value minus 96; a value
        // of 100 shows as 4.
        outputArcSeekBar.setProgress(outputParams.PARAM_HPFX_OUTPUT_VOLUME - OUTPUT_VOLUME_OFFSET);

        speakerSeekBar.setOnSeekBarChangeListener(this);
        colmWideningSeekBar.setOnSeekBarChangeListener(this);
        vheSeekBar.setOnSeekBarChangeListener(this);
        bassSeekBar.setOnSeekBarChangeListener(this);
        colmMidimageSeekBar.setOnSeekBarChangeListener(this);
        reverbSeekBar.setOnSeekBarChangeListener(this);
        clarityArcSeekBar.setOnChangeListener(this);
        outputArcSeekBar.setOnChangeListener(this);

        // The arc dials get the same touch handling as the sliders, so the parent cannot take over
        // their drags either.
        clarityArcSeekBar.setOnTouchListener(this);
        outputArcSeekBar.setOnTouchListener(this);

        // Logs the values the controls were built from, which helps compare with the values after
        // clear or reset.
        KGLog.d(TAG, "onCreateView " + getEqSummary() + ", " + getEffectSummary());
        return view;
    }

    /**
     * Builds a one-line log text with the EQ enable flag and all ten band levels. It reads indices
     * 0 to 9, so the band array must hold at least ten entries.
     */
    private String getEqSummary() {
        return "eq={enable=" + eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED +
                ", eq1=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[0] +
                ", eq2=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[1] +
                ", eq3=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[2] +
                ", eq4=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[3] +
                ", eq5=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[4] +
                ", eq6=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[5] +
                ", eq7=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[6] +
                ", eq8=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[7] +
                ", eq9=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[8] +
                ", eq10=" + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[9] + "}";
    }

    /**
     * Builds a log text with every effect group's enable flag and values plus the raw output
     * volume. It is logged after create, clear, reset and every slider change.
     */
    private String getEffectSummary() {
        return "effect={bass={enable=" + bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED +
                ", bass=" + bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN +
                ", speaker=" + bassParams.PARAM_HPFX_VIPERBASS_SPEAKER + "} " +
                ", colm={enable=" + colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED +
                ", widening=" + colmParams.PARAM_HPFX_COLM_WIDENING +
                ", image=" + colmParams.PARAM_HPFX_COLM_MIDIMAGE + "} " +
                ", vhe={enable=" + vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED +
                ", level=" + vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL + "} " +
                ", clarity={enable=" + clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED +
                ", mode=" + clarityParams.PARAM_HPFX_VIPERCLARITY_MODE +
                ", clarity=" + clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY + "} " +
                ", revb={enable=" + revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED +
                ", wet=" + revbParams.PARAM_HPFX_REVB_WET + "}" +
                ", output=" + outputParams.PARAM_HPFX_OUTPUT_VOLUME +
                "}}";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the shared auto play bar while this page is shown.
        setShowAutoPlayBar(false);
        panel = new SoundEffectTitleDelegate(this);
        panel.init();
        // Tuning mode changes the title and is the only case that shows the save button.
        panel.setTitle(isTuningMode ? "(调音模式)" : "音效设置");
        panel.setSaveVisibility(isTuningMode ? View.VISIBLE : View.GONE);
        panel.setActionListener(new SoundEffectTitleDelegate.ActionListener() {
            @Override
            public void onSave() {
                // Each save creates the save folder if needed and targets a new file named from
                // DateUtils.getCurrentDateTime() with a .vpf extension.
                FileUtils.createFolder(CommonConstants.VPF_SAVE_DIR, 0);
                String fileName = DateUtils.getCurrentDateTime() + ".vpf";
                String filePath = CommonConstants.VPF_SAVE_DIR + File.separator + fileName;
                if (!TextUtils.isEmpty(filePath)) {
                    // The file is written only when applyChangesToParams finds a group that
                    // differs from effectParams. That same call copies the edits into
                    // effectParams, so the written file holds the current control state.
                    if (applyChangesToParams()) {
                        CustomEffectParseUtil.writeToVPF(filePath, effectParams);
                        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "保存成功", 0).show();
                    } else {
                        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "音效文件无变化，无需保存", 0).show();
                    }
                }
            }

            @Override
            public void onClear() {
                // Marks the state as a user edit, so saveOnQuit does not treat it as a reset. Both
                // helpers set the controls to neutral, clear the enable flags and push every value
                // to the player.
                changedByUser = false;
                resetEqBands();
                resetAllEffects();
                KGLog.d(TAG, "clear " + getEqSummary() + ", " + getEffectSummary());
            }

            @Override
            public void onReset() {
                // Restores the reference effect; see reloadEffects for which source is used.
                EqCarTunerFragment.this.reloadEffects();
            }

            @Override
            public void onBack() {
                // Closes the page; outside tuning mode this leads to the save in onDestroy.
                finish();
            }

        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(TAG, "isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                getView().findViewById(R.id.main_layout).setPadding(0, MediaActivity.getInstance().getActivityPadding(), 0, 0);
            }
        } else {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }
    }

    /**
     * Returns every effect group to its off state. Controls go to 0 and enable flags to 0, and
     * values go to their neutral points: speaker 50, COLM 100, output 96, all others 0. Each group
     * then sends its values followed by its enable flag to the player. The control updates are
     * programmatic, so onProgressChanged ignores them.
     */
    private void resetAllEffects() {
        speakerSeekBar.setProgress(BASS_GAIN_MIN);
        bassSeekBar.setProgress(BASS_GAIN_MIN);
        bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED = BASS_GAIN_MIN;//0
        bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN = BASS_GAIN_MIN;//0
        bassParams.PARAM_HPFX_VIPERBASS_SPEAKER = SPEAKER_CENTER;//50
        // Within each group, the value commands are sent before the enable command, the same order
        // reloadEffects uses.
        UltimateSongPlayer.getInstance().setV4aCommandSet(65576, bassParams.PARAM_HPFX_VIPERBASS_SPEAKER, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65577, bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65574, bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED, -1);

        colmWideningSeekBar.setProgress(BASS_GAIN_MIN);
        colmMidimageSeekBar.setProgress(BASS_GAIN_MIN);
        colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED = BASS_GAIN_MIN;//0
        colmParams.PARAM_HPFX_COLM_WIDENING = COLM_CENTER;//100
        colmParams.PARAM_HPFX_COLM_MIDIMAGE = COLM_CENTER;//100
        UltimateSongPlayer.getInstance().setV4aCommandSet(65554, colmParams.PARAM_HPFX_COLM_WIDENING, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65555, colmParams.PARAM_HPFX_COLM_MIDIMAGE, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65553, colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED, -1);

        vheSeekBar.setProgress(VHE_MIN);
        vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED = VHE_MIN;//0
        vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL = VHE_MIN;//0
        UltimateSongPlayer.getInstance().setV4aCommandSet(65545, vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65544, vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED, -1);

        clarityArcSeekBar.setProgress(CLARITY_MIN);
        clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED = CLARITY_MIN;//0
        clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY = CLARITY_MIN;//0
        UltimateSongPlayer.getInstance().setV4aCommandSet(65580, clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65578, clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED, -1);

        reverbSeekBar.setProgress(REVERB_MIN);
        revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED = REVERB_MIN;//0
        revbParams.PARAM_HPFX_REVB_WET = REVERB_MIN;//0
        UltimateSongPlayer.getInstance().setV4aCommandSet(65563, revbParams.PARAM_HPFX_REVB_WET, -1);
        UltimateSongPlayer.getInstance().setV4aCommandSet(65559, revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED, -1);

        // Output has no enable flag; dial 0 with value 96 is its neutral point.
        outputArcSeekBar.setProgress(BASS_GAIN_MIN);
        outputParams.PARAM_HPFX_OUTPUT_VOLUME = OUTPUT_VOLUME_OFFSET;
        UltimateSongPlayer.getInstance().setV4aCommandSet(65586, outputParams.PARAM_HPFX_OUTPUT_VOLUME, -1);

    }

    /**
     * Flattens all nine sliders at 1200 and zeroes every stored band, including band 0, which has
     * no slider. Each band is sent with its index, and then the EQ is disabled.
     */
    private void resetEqBands() {
        eqBand2SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand3SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand4SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand5SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand6SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand7SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand8SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand9SeekBar.setProgress(EQ_PROGRESS_CENTER);
        eqBand10SeekBar.setProgress(EQ_PROGRESS_CENTER);

        for (int i = 0; i < eqParams.PARAM_HPFX_FIREQ_BANDLEVEL.length; i++) {
            eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[i] = 0;
            UltimateSongPlayer.getInstance().setV4aCommandSet(65552, i, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[i]);
        }
        eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED = 0;
        UltimateSongPlayer.getInstance().setV4aCommandSet(65551, eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedEffectPath = AppPrefs.getEqCustomViperPath();
        effectParams = new CustomEffectParams();
        // Tuning mode ignores the saved path and loads the debug file once storage access is
        // available.
        if (isTuningMode) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "进入调音模式", 0).show();
            requestStoragePermission();
        } else {
            if (TextUtils.isEmpty(savedEffectPath)) {
                // 本地没有音效参数，空路径，保持sdk默认音效不变
                UltimateSongPlayer.getInstance().useDefaultCarCustomEffect(effectParams);
                usingDefaultEffect = true;
            } else {
                // A saved path is read as a VPF file into effectParams. Later quit-time saves then
                // overwrite EFFECT_FILE_PATH.
                CustomEffectParseUtil.readFromVPF(savedEffectPath, effectParams);
                usingDefaultEffect = false;
            }
        }

    }

    /**
     * The denied permission list is not inspected; any denial just shows the toast, and the debug
     * file is not read.
     */
    private static void showNoPermissionToast(List<String> deniedList) {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "无存储权限", 0).show();
    }

    /**
     * Called when storage access is granted; it reads the debug file into effectParams.
     */
    private void onStoragePermissionGranted(String permission, List<String> grantedList) {
        loadDebugFile();
    }

    /**
     * When KGPermission.uCantAskMePermissionState returns true for the write permission, the debug
     * file is read straight away. Otherwise read and write storage permissions are requested with
     * a rationale dialog, and the file is read only on grant.
     */
    private void requestStoragePermission() {
        if (KGPermission.uCantAskMePermissionState(this.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            loadDebugFile();
            return;
        }

        KGPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new KGCommonRational.Builder(this.getHostContext()).setTitleResId(R.string.comm_rational_storage_ask).setContentResId(R.string.comm_rational_storage_final).setLocationResId(R.string.comm_rational_permission_location).build())
                .onGranted(this::onStoragePermissionGranted)
                .onDenied(EqCarTunerFragment::showNoPermissionToast)
                .start();
    }

    /**
     * A missing debug file shows a toast and closes the page, so tuning never continues from an
     * unloaded parameter set. A file that is found marks the effect as not the default.
     */
    private void loadDebugFile() {
        String debugFilePath = DEBUG_FILE_PATH;
        if (!FileUtils.isFileExist(debugFilePath)) {
            ToastUtil.makeText(getContext(), -1, "sdcard/vpf/" + DEBUG_VPF_NAME + "文件不存在", 0).show();
            finish();
            return;
        }
        CustomEffectParseUtil.readFromVPF(debugFilePath, effectParams);
        usingDefaultEffect = false;
    }

    /**
     * Compares each cached group with the matching group that effectParams returns and, where they
     * differ, writes the cached values back through that group's setter. Returns true if at least
     * one of the seven groups differed. Both the manual save and saveOnQuit rely on this to skip
     * writing an unchanged file.
     */
    private boolean applyChangesToParams() {
        boolean isChanged = false;
        if (!eqParams.equals(effectParams.getFIREQ())) {
            isChanged = true;
            effectParams.setFIREQ(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL);
        }
        if (!bassParams.equals(effectParams.getVIPERBASS())) {
            isChanged = true;
            // Bass mode is passed through as cached because no control edits it. The same holds
            // below for reverb room size, width, damp and dry, and for clarity mode.
            effectParams.setVIPERBASS(bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED, bassParams.PARAM_HPFX_VIPERBASS_MODE, bassParams.PARAM_HPFX_VIPERBASS_SPEAKER, bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN);
        }
        if (!colmParams.equals(effectParams.getCOLM())) {
            isChanged = true;
            effectParams.setCOLM(colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED, colmParams.PARAM_HPFX_COLM_WIDENING, colmParams.PARAM_HPFX_COLM_MIDIMAGE);
        }
        if (!vheParams.equals(effectParams.getVHE())) {
            isChanged = true;
            effectParams.setVHE(vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED, vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL);
        }
        if (!revbParams.equals(effectParams.getREVB())) {
            isChanged = true;
            effectParams.setREVB(revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED, revbParams.PARAM_HPFX_REVB_ROOMSIZE, revbParams.PARAM_HPFX_REVB_WIDTH, revbParams.PARAM_HPFX_REVB_DAMP, revbParams.PARAM_HPFX_REVB_WET, revbParams.PARAM_HPFX_REVB_DRY);
        }
        if (!clarityParams.equals(effectParams.getVIPERCLARITY())) {
            isChanged = true;
            effectParams.setVIPERCLARITY(clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED, clarityParams.PARAM_HPFX_VIPERCLARITY_MODE, clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY);
        }
        if (!outputParams.equals(effectParams.getOUTPUT_VOLUME())) {
            isChanged = true;
            effectParams.setOUTPUT_VOLUME(outputParams.PARAM_HPFX_OUTPUT_VOLUME);
        }
        return isChanged;
    }

    /**
     * Puts the controls and the player back to a reference effect. The source is effectParams when
     * the default is in use. In tuning mode the debug file is re-read on every call. Otherwise the
     * SDK default is fetched once and cached in loadedEffectParams. Each group that differs from
     * its cache replaces the cached group, updates its controls and is sent to the player; equal
     * groups are left untouched.
     */
    private void reloadEffects() {
        // Set first, so that saveOnQuit knows the last action was a reset and deletes the stored
        // file instead of writing the current state.
        changedByUser = true;
        CustomEffectParams updatedParams;
        if (usingDefaultEffect) {
            // The default effect read in onCreate is the reset target, and no new object is built.
            updatedParams = effectParams;
        } else {
            // 调音模式下，每次进入都重新加载;缓存没有复用，便于调音变更立即生效
            if (isTuningMode) {
                updatedParams = new CustomEffectParams();
                CustomEffectParseUtil.readFromVPF(DEBUG_FILE_PATH, updatedParams);
                loadedEffectParams = updatedParams;
            } else {
                if (loadedEffectParams == null) {
                    updatedParams = new CustomEffectParams();
                    UltimateSongPlayer.getInstance().useDefaultCarCustomEffect(updatedParams);
                    loadedEffectParams = updatedParams;
                } else {
                    updatedParams = loadedEffectParams;
                }
            }
        }

        // Uses the same mapping as onCreateView: a disabled EQ shows flat sliders, and an enabled
        // EQ shows 1200 plus each level.
        if (!eqParams.equals(updatedParams.getFIREQ())) {
            eqParams = updatedParams.getFIREQ();
            eqBand2SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[1] : EQ_PROGRESS_CENTER);
            eqBand3SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[2] : EQ_PROGRESS_CENTER);
            eqBand4SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[3] : EQ_PROGRESS_CENTER);
            eqBand5SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[4] : EQ_PROGRESS_CENTER);
            eqBand6SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[5] : EQ_PROGRESS_CENTER);
            eqBand7SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[6] : EQ_PROGRESS_CENTER);
            eqBand8SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[7] : EQ_PROGRESS_CENTER);
            eqBand9SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[8] : EQ_PROGRESS_CENTER);
            eqBand10SeekBar.setProgress(eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 1 ? EQ_PROGRESS_CENTER + eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[9] : EQ_PROGRESS_CENTER);
            // Every band, including band 0, is sent with its index before the enable flag.
            for (int i = 0; i < eqParams.PARAM_HPFX_FIREQ_BANDLEVEL.length; i++) {
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, i, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[i]);
            }
            UltimateSongPlayer.getInstance().setV4aCommandSet(65551, eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED, -1);
        }
        // Each remaining group follows the same pattern: adopt the reference group, update its
        // controls with the same offsets as onCreateView, then send its values and enable flag.
        if (!bassParams.equals(updatedParams.getVIPERBASS())) {
            bassParams = updatedParams.getVIPERBASS();
            speakerSeekBar.setProgress(bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 1 ? bassParams.PARAM_HPFX_VIPERBASS_SPEAKER - SPEAKER_CENTER : BASS_GAIN_MIN);
            bassSeekBar.setProgress(bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 1 ? bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN - BASS_GAIN_MIN : BASS_GAIN_MIN);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65576, bassParams.PARAM_HPFX_VIPERBASS_SPEAKER, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65577, bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65574, bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED, -1);
        }
        if (!colmParams.equals(updatedParams.getCOLM())) {
            colmParams = updatedParams.getCOLM();
            colmWideningSeekBar.setProgress(colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 1 ? colmParams.PARAM_HPFX_COLM_WIDENING - COLM_CENTER : BASS_GAIN_MIN);
            colmMidimageSeekBar.setProgress(colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 1 ? colmParams.PARAM_HPFX_COLM_MIDIMAGE - COLM_CENTER : BASS_GAIN_MIN);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65554, colmParams.PARAM_HPFX_COLM_WIDENING, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65555, colmParams.PARAM_HPFX_COLM_MIDIMAGE, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65553, colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED, -1);
        }
        if (!vheParams.equals(updatedParams.getVHE())) {
            vheParams = updatedParams.getVHE();
            vheSeekBar.setProgress(vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED == 1 ? vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL - VHE_MIN : VHE_MIN);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65545, vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65544, vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED, -1);
        }
        if (!revbParams.equals(updatedParams.getREVB())) {
            revbParams = updatedParams.getREVB();
            reverbSeekBar.setProgress(revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED == 1 ? revbParams.PARAM_HPFX_REVB_WET - REVERB_MIN : REVERB_MIN);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65563, revbParams.PARAM_HPFX_REVB_WET, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65559, revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED, -1);
        }

        if (!clarityParams.equals(updatedParams.getVIPERCLARITY())) {
            clarityParams = updatedParams.getVIPERCLARITY();
            clarityArcSeekBar.setProgress(clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED == 1 ? clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY - CLARITY_MIN : CLARITY_MIN);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65580, clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65578, clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED, -1);
        }

        // Output is compared and restored like the other groups, but it has no enable flag to
        // send.
        if (!outputParams.equals(updatedParams.getOUTPUT_VOLUME())) {
            outputParams = updatedParams.getOUTPUT_VOLUME();
            outputArcSeekBar.setProgress(outputParams.PARAM_HPFX_OUTPUT_VOLUME - OUTPUT_VOLUME_OFFSET);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65586, outputParams.PARAM_HPFX_OUTPUT_VOLUME, -1);
        }
        KGLog.d(TAG, "reset " + getEqSummary() + ", " + getEffectSummary());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isTuningMode) {
            saveOnQuit();
        }
    }

    /**
     * Nothing happens unless applyChangesToParams reports a change. With the default effect in
     * use, EFFECT_FILE_PATH is stored in AppPrefs, its folder is created and the file is written.
     * After a reset of a loaded effect, the file is deleted and the stored path emptied, so the
     * next start uses the SDK default. In all other cases the edited effect overwrites
     * EFFECT_FILE_PATH.
     */
    private void saveOnQuit() {
        boolean isChanged = applyChangesToParams();
        if (isChanged) {
            String effectPath = EFFECT_FILE_PATH;
            if (usingDefaultEffect) {
                AppPrefs.saveEqCustomViperPath(effectPath);
                // mkdirs returns false when the folder already exists as well as on failure, and
                // the result is only logged.
                boolean isSuccess = new File(effectPath).getParentFile().mkdirs();
                KGLog.d(TAG, "isSuccess=" + isSuccess);
            } else if (changedByUser) {
                // 已重置，删除保存的音效文件并清空路径
                FileUtils.deleteFile(new File(effectPath));
                AppPrefs.saveEqCustomViperPath("");
                effectPath = "";
            }
            // An empty path means the reset case, so no file is written.
            if (!TextUtils.isEmpty(effectPath)) {
                CustomEffectParseUtil.writeToVPF(effectPath, effectParams);
            }

            KGLog.d(TAG, "save after quit filepath=" + effectPath);
        }
    }

    /**
     * Any EQ move turns the EQ on and sends that flag first. It then stores the moved slider's
     * band level as progress minus 1200 and sends it with its band index.
     */
    private void updateEqBand(SeekBar seekBar, int progress) {
        eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED = 1;
        UltimateSongPlayer.getInstance().setV4aCommandSet(65551, eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED, -1);
        switch (seekBar.getId()){
            case R.id.e2:
                // e2 also drives band 0 at one third of its own level, using integer division.
                // Progress 1500 gives band 1 = 300 and band 0 = 100. Progress 1000 gives band 1 =
                // -200 and band 0 = -66.
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[0] = (progress - EQ_PROGRESS_CENTER) / 3;
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[1] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 0, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[0]);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 1, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[1]);
                break;
            case R.id.e3:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[2] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 2, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[2]);
                break;
            case R.id.e4:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[3] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 3, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[3]);
                break;
            case R.id.e5:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[4] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 4, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[4]);
                break;
            case R.id.e6:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[5] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 5, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[5]);
                break;
            case R.id.e7:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[6] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 6, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[6]);
                break;
            case R.id.e8:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[7] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 7, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[7]);
                break;
            case R.id.e9:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[8] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 8, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[8]);
                break;
            case R.id.e10:
                eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[9] = progress - EQ_PROGRESS_CENTER;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65552, 9, eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[9]);
                break;
        }
    }

    /**
     * Returns "0" when the EQ is off. Otherwise it returns all band levels joined by commas,
     * starting with band 0, for example "100,300,0,...".
     */
    private String getEqBandString() {
        if (eqParams.PARAM_HPFX_FIREQ_PROCESS_ENABLED == 0) return "0";
        StringBuilder eqBand = new StringBuilder();
        eqBand.append(String.valueOf(eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[0]));

        for (int i = 1; i < eqParams.PARAM_HPFX_FIREQ_BANDLEVEL.length; i++) {
            eqBand.append("," + String.valueOf(eqParams.PARAM_HPFX_FIREQ_BANDLEVEL[i]));
        }
        return eqBand.toString();
    }

    /**
     * Returns a comma-separated list of speaker, gain, widening, mid-image, VHE level, reverb wet
     * and clarity, each replaced by 0 when its group is off, followed by the raw output volume.
     */
    private String getParamsSummary() {
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append(this.bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 0 ? "0" : this.bassParams.PARAM_HPFX_VIPERBASS_SPEAKER)
                .append(", " + (this.bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED == 0 ? "0" : this.bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN))
                .append(", " + (this.colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 0 ? "0" : this.colmParams.PARAM_HPFX_COLM_WIDENING))
                .append(", " + (this.colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED == 0 ? "0" : this.colmParams.PARAM_HPFX_COLM_MIDIMAGE))
                .append(", " + (this.vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED == 0 ? "0" : this.vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL))
                .append(", " + (this.revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED == 0 ? "0" : this.revbParams.PARAM_HPFX_REVB_WET))
                .append(", " + (this.clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED == 0 ? "0" : this.clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY))
                .append(", " + this.outputParams.PARAM_HPFX_OUTPUT_VOLUME);
        return paramsBuilder.toString();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        changedByUser = false;
        switch (seekBar.getId()) {
            // Any id not listed below is treated as an EQ band; only the e2 to e10 sliders reach
            // this case.
            default:
                updateEqBand(seekBar, progress);
                break;
            case R.id.speaker:
                // Speaker is progress plus 50. Bass stays enabled while gain is above 0 or speaker
                // is above 50, so progress 0 with gain 0 turns bass off.
                bassParams.PARAM_HPFX_VIPERBASS_SPEAKER = progress + SPEAKER_CENTER;
                bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED = bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN > 0 || bassParams.PARAM_HPFX_VIPERBASS_SPEAKER > SPEAKER_CENTER ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65574, bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65576, bassParams.PARAM_HPFX_VIPERBASS_SPEAKER, -1);
                break;
            case R.id.bass:
                // Gain is stored as progress, and the enable rule is the same as for the speaker
                // slider; the enable flag is sent before the value.
                bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN = progress + BASS_GAIN_MIN;
                bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED = bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN > 0 || bassParams.PARAM_HPFX_VIPERBASS_SPEAKER > SPEAKER_CENTER ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65574, bassParams.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65577, bassParams.PARAM_HPFX_VIPERBASS_BASSGAIN, -1);
                break;
            case R.id.colm_widending:
                // Widening and mid-image are progress plus 100, and COLM stays on while either one
                // exceeds 100. Moving both sliders to 0 turns it off.
                colmParams.PARAM_HPFX_COLM_WIDENING = progress + COLM_CENTER;
                colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED = colmParams.PARAM_HPFX_COLM_WIDENING > COLM_CENTER || colmParams.PARAM_HPFX_COLM_MIDIMAGE > COLM_CENTER ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65553, colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65554, colmParams.PARAM_HPFX_COLM_WIDENING, -1);
                break;
            case R.id.colm_midimage:
                colmParams.PARAM_HPFX_COLM_MIDIMAGE = progress + COLM_CENTER;
                colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED = colmParams.PARAM_HPFX_COLM_WIDENING > COLM_CENTER || colmParams.PARAM_HPFX_COLM_MIDIMAGE > COLM_CENTER ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65553, colmParams.PARAM_HPFX_COLM_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65555, colmParams.PARAM_HPFX_COLM_MIDIMAGE, -1);
                break;
            case R.id.vhe:
                // VHE is on while its level is above 0.
                vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL = progress + VHE_MIN;
                vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED = vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL > VHE_MIN ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65544, vheParams.PARAM_HPFX_VHE_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65545, vheParams.PARAM_HPFX_VHE_EFFECT_LEVEL, -1);
                break;
            case R.id.revb:
                // Reverb is on while wet is above 0. Every move also sends a fixed value of 100
                // with one further command id.
                revbParams.PARAM_HPFX_REVB_WET = progress + REVERB_MIN;
                revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED = revbParams.PARAM_HPFX_REVB_WET > REVERB_MIN ? 1 : 0;
                UltimateSongPlayer.getInstance().setV4aCommandSet(65559, revbParams.PARAM_HPFX_REVB_PROCESS_ENABLED, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65563, revbParams.PARAM_HPFX_REVB_WET, -1);
                UltimateSongPlayer.getInstance().setV4aCommandSet(65564, 100, -1);
                break;
        }
        KGLog.d(TAG, "seekbar change " + getEffectSummary() + ", " + getEqSummary());
    }

    @Override
    public void onArcProgressChanged(ArcSeekBar seekBar, int progress, float rawPercent, boolean fromUser) {
        if (!fromUser) return;
        changedByUser = false;
        if (seekBar == clarityArcSeekBar) {
            clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY = progress + CLARITY_MIN;
            clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED = clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY > CLARITY_MIN ? 1 : 0;
            UltimateSongPlayer.getInstance().setV4aCommandSet(65578, clarityParams.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED, -1);
            UltimateSongPlayer.getInstance().setV4aCommandSet(65580, clarityParams.PARAM_HPFX_VIPERCLARITY_CLARITY, -1);
        } else if (seekBar == outputArcSeekBar) {
            outputParams.PARAM_HPFX_OUTPUT_VOLUME = progress + OUTPUT_VOLUME_OFFSET;
            UltimateSongPlayer.getInstance().setV4aCommandSet(65586, outputParams.PARAM_HPFX_OUTPUT_VOLUME, -1);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
