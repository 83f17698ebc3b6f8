/*
 * Builds and drives a fixed set of audio effect objects for a CorePlayer. The constructor creates
 * 22 single effects and 32 per-track ViperAREffect instances, switches them all off and registers
 * them through the inherited addEffect and addTrackEffect. After that, the public setters switch
 * single effects on or off and pass parameters straight through to the matching effect object.
 * Most switchable effects pair with a boolean flag that the setter writes next to the effect's own
 * enabled state and that the matching getter returns; some command setters check that flag and
 * drop the call while the effect is off. Clear voice and dynamic bass share one BassEffect, and
 * volume balance goes to the player's volume rate rather than to an effect.
 */
package com.zaltatro.common.player.kgplayer.effect.controller;

import android.text.TextUtils;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.zaltatro.common.player.kgplayer.CorePlayer;
import com.zaltatro.common.player.kugouplayer.effect.AudioEffect;
import com.zaltatro.common.player.kugouplayer.effect.BassBoostEffect;
import com.zaltatro.common.player.kugouplayer.effect.BassEffect;
import com.zaltatro.common.player.kugouplayer.effect.HearingCalibEffect;
import com.zaltatro.common.player.kugouplayer.effect.HearingCalibStageEffect;
import com.zaltatro.common.player.kugouplayer.effect.IIREqualizer;
import com.zaltatro.common.player.kugouplayer.effect.RtReMixerEffect;
import com.zaltatro.common.player.kugouplayer.effect.SurroundAndVolume;
import com.zaltatro.common.player.kugouplayer.effect.SurroundAndVolumeV2;
import com.zaltatro.common.player.kugouplayer.effect.VIPER3DEffect;
import com.zaltatro.common.player.kugouplayer.effect.VIPERIREffect;
import com.zaltatro.common.player.kugouplayer.effect.ViPERAtomsSurroundEffect;
import com.zaltatro.common.player.kugouplayer.effect.ViPERCreativeCoreEffect;
import com.zaltatro.common.player.kugouplayer.effect.VinylEngineEffect;
import com.zaltatro.common.player.kugouplayer.effect.Viper4androidEffect;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.common.player.kugouplayer.effect.ViperDecorate5p1;
import com.zaltatro.common.player.kugouplayer.effect.ViperDecorate7p1p4;
import com.zaltatro.common.player.kugouplayer.effect.ViperIsolateEffect;
import com.zaltatro.common.player.kugouplayer.effect.VipermcsEffect;
import com.zaltatro.common.player.kugouplayer.effect.Virtualizer;
import com.zaltatro.common.player.kugouplayer.effect.VolumeBoostEffect;
import com.zaltatro.common.player.kugouplayer.effect.VolumeEffect;
import com.zaltatro.ultimatetv.SoundEffectHelper;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.ViPERNetCreativeCoreConfig;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.SystemUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
实现 音频处理管线（effet链）的初始化、配置和动态控制。
支持创建多种音频效果模块（如EQ均衡器、环绕声、人声清晰度等）并加入音频处理链;
提供丰富的接口用于动态开启/关闭、配置各个音频处理效果
*/
public class CoreEffectController extends BaseEffectController {
    public static final String TAG = "KGCoreEffectController";

    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds every single-instance effect created in the constructor so release can walk them in
     * one pass. The 32 per-track ViperAREffect objects are kept only in viperArEffects and are
     * released separately. release clears this list.
     */
    private final List<AudioEffect> effects;

    //环绕音量
    private SurroundAndVolume surroundVolumeEffect;
    //环绕音量 V2
    private SurroundAndVolumeV2 surroundVolumeV2Effect;

    //音量增幅器
    private VolumeBoostEffect volumeBoostEffect;
    /**
     * Has no matching flag: setVipermcsEnabled and isVipermcsEnabled go straight to the effect's
     * own enabled state.
     */
    private VipermcsEffect vipermcsEffect;
    //7.1.4 装饰效果
    private ViperDecorate7p1p4 decorate7p1p4Effect;
    //5.1 装饰效果
    private ViperDecorate5p1 decorate5p1Effect;
    //清晰人声 / 动态低音
    private BassEffect bassEffect;
    //IIR均衡器
    private IIREqualizer iirEqualizer;
    //低音增强器
    private BassBoostEffect bassBoostEffect;
    //VIP（Viper IR）
    private VIPERIREffect viperIREffect;
    //Viper4Android (v4a)
    private Viper4androidEffect viper4androidEffect;
    //Viper3D系列
    private VIPER3DEffect viper3DEffect;
    //虚拟化
    private Virtualizer virtualizerEffect;
    //ViPER Atoms 环绕
    private ViPERAtomsSurroundEffect atomsSurroundEffect;
    //听力校准
    private HearingCalibStageEffect hearingCalibStageEffect; // 分阶段听力校准
    /**
     * Receives coefficients from a file and a level setting; the coefficients written by
     * saveHearingCalibCoeffsToFile come from hearingCalibStageEffect, not from this effect.
     */
    private HearingCalibEffect hearingCalibEffect;

    //黑胶唱片效果
    private VinylEngineEffect vinylEngineEffect;
    //实时混音
    private RtReMixerEffect rtReMixerEffect;

    //Viper 隔离效果
    private ViperIsolateEffect viperIsolateEffect;
    //Viper AR
    private ViperAREffect viperArEffect;
    //每个音轨一个 Viper AR 效果
    private ViperAREffect[] viperArEffects;

    //Creative Core
    private ViPERCreativeCoreEffect creativeCoreEffect;
    //音量效果
    private VolumeEffect volumeEffect;

    //VIP Enabled
    private boolean vipEnabled;
    /**
     * Mirrors the enabled state of surroundVolumeEffect and is written only by setWYFEffectEnable.
     */
    private boolean wyfEnabled;
    /**
     * Mirrors the enabled state of surroundVolumeV2Effect and is written only by
     * setWYFEffectEnableV2.
     */
    private boolean wyfV2Enabled;

    //清晰人声
    private boolean clearVoiceEnabled;
    //动态低音
    private boolean dynamicBassEnabled;
    //环绕声
    private boolean atomsSurroundEnabled;

    /**
     * Package-private and set to false in the constructor; isArEnabled returns it as is, and it is
     * separate from viperArEnabled.
     */
    boolean arEnabled;

    //音量效果
    private boolean volumeEffectEnabled;
    //7.1.4
    private boolean decorate714Enabled;
    //5.1
    private boolean decorate51Enabled;

    //听力校准
    private boolean hearingCalibStageEnabled;
    private boolean hearingCalibEnabled;

    //实时混音
    private boolean rtReMixerEnabled;

    //Viper 隔离效果
    private boolean viperIsolateEnabled;

    //Viper AR
    private boolean viperArEnabled;

    //Creative Core
    private boolean creativeCoreEnabled;

    //Viper4Android (v4a)
    private boolean v4aEnabled;
    /**
     * Gates setViper3DDistance and setViper3DRotationSpeed only; the target-angle and resume calls
     * ignore it.
     */
    private boolean viper3DEnabled;

    /**
     * Mirrors virtualizerEffect's enabled state for isVirtualizerEnabled.
     */
    private boolean virtualizerEnabled;

    //最大音轨数
    private static final int MAX_TRACKS = 32;


    /**
     * Order matters here: every effect must exist before the disable loop and registration, and
     * the loop runs before the addEffect calls, so each effect is registered already switched off.
     * The flag assignments restate Java's false defaults, so the flags and the effects start in
     * agreement.
     */
    public CoreEffectController(CorePlayer corePlayer) {
        super(corePlayer);
        wyfEnabled = false;
        wyfV2Enabled = false;
        clearVoiceEnabled = false;
        dynamicBassEnabled = false;
        vipEnabled = false;
        v4aEnabled = false;
        viper3DEnabled = false;
        virtualizerEnabled = false;
        atomsSurroundEnabled = false;
        arEnabled = false;
        hearingCalibStageEnabled = false;
        hearingCalibEnabled = false;
        rtReMixerEnabled = false;
        viperIsolateEnabled = false;
        viperArEnabled = false;
        creativeCoreEnabled = false;
        volumeEffectEnabled = false;
        decorate714Enabled = false;
        decorate51Enabled = false;

        // A capacity of 40 leaves room above the 22 effects added below.
        effects = new ArrayList<>(40);
        surroundVolumeEffect = new SurroundAndVolume();
        effects.add(surroundVolumeEffect);

        surroundVolumeV2Effect = new SurroundAndVolumeV2();
        effects.add(surroundVolumeV2Effect);

        bassEffect = new BassEffect();
        effects.add(bassEffect);

        volumeBoostEffect = new VolumeBoostEffect();
        effects.add(volumeBoostEffect);

        //EQ均衡器
        iirEqualizer = new IIREqualizer();
        effects.add(iirEqualizer);

        bassBoostEffect = new BassBoostEffect();
        effects.add(bassBoostEffect);

        viperIREffect = new VIPERIREffect();
        effects.add(viperIREffect);

        viper4androidEffect = new Viper4androidEffect();
        effects.add(viper4androidEffect);

        viper3DEffect = new VIPER3DEffect();
        effects.add(viper3DEffect);

        virtualizerEffect = new Virtualizer();
        effects.add(virtualizerEffect);

        atomsSurroundEffect = new ViPERAtomsSurroundEffect();
        effects.add(atomsSurroundEffect);
        hearingCalibStageEffect = new HearingCalibStageEffect();
        effects.add(hearingCalibStageEffect);
        hearingCalibEffect = new HearingCalibEffect();
        effects.add(hearingCalibEffect);

        vinylEngineEffect = new VinylEngineEffect();
        effects.add(vinylEngineEffect);
        rtReMixerEffect = new RtReMixerEffect();
        effects.add(rtReMixerEffect);

        viperIsolateEffect = new ViperIsolateEffect();
        effects.add(viperIsolateEffect);

        viperArEffect = new ViperAREffect();
        effects.add(viperArEffect);

        creativeCoreEffect = new ViPERCreativeCoreEffect();
        effects.add(creativeCoreEffect);


        volumeEffect = new VolumeEffect();
        effects.add(volumeEffect);

        vipermcsEffect = new VipermcsEffect();
        effects.add(vipermcsEffect);

        decorate7p1p4Effect = new ViperDecorate7p1p4();
        effects.add(decorate7p1p4Effect);

        decorate5p1Effect = new ViperDecorate5p1();
        effects.add(decorate5p1Effect);


        //disable all the effects by default
        for (AudioEffect ae : effects) {
            // Switches off every effect in the list; only the setters below turn one back on.
            ae.setEnabled(false);
        }

        //注册效果器
        addEffect(volumeEffect);
        // Together with the call just above, this registers each of the 22 listed effects through
        // the inherited addEffect, in an order that differs from the creation order. release walks
        // the list order, not this registration order.
        addEffect(rtReMixerEffect);
        addEffect(volumeBoostEffect);
        addEffect(vipermcsEffect);
        addEffect(decorate7p1p4Effect);
        addEffect(decorate5p1Effect);
        addEffect(iirEqualizer);
        addEffect(surroundVolumeEffect);
        addEffect(surroundVolumeV2Effect);
        addEffect(bassEffect);
        addEffect(bassBoostEffect);
        addEffect(viperIREffect);
        addEffect(viper4androidEffect);
        addEffect(creativeCoreEffect);
        addEffect(viper3DEffect);
        addEffect(virtualizerEffect);
        addEffect(atomsSurroundEffect);
        addEffect(vinylEngineEffect);
        addEffect(viperIsolateEffect);
        addEffect(viperArEffect);
        addEffect(hearingCalibStageEffect);
        addEffect(hearingCalibEffect);

        //viper 多音轨 ar处理，音轨序号从 1 开始
        viperArEffects = new ViperAREffect[MAX_TRACKS];
        // Array slot i - 1 holds the effect registered for track number i, so the public track
        // methods take a 0-based trackIndex. For example, trackIndex 0 reaches the effect added
        // for track 1, and trackIndex 31 reaches the one for track 32.
        for(int i = 1; i <= MAX_TRACKS; i++){
            ViperAREffect viperAREffect = new ViperAREffect();
            viperAREffect.setEnabled(false);
            viperArEffects[i - 1] = viperAREffect;
            // These per-track instances are never added to effects and never pass through
            // addEffect; they are registered only by track number.
            addTrackEffect(viperAREffect, i);
        }

    }

    @Override
    public void setV4aEnabled(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setV4aEnabled:" + enable);
        }
        // The flag is written before the effect so that the command setters below, which test
        // v4aEnabled, see the new state at once.
        v4aEnabled = enable;
        viper4androidEffect.setEnabled(v4aEnabled);
    }

    public void setViperTrackAREnable(int trackIndex, boolean enabled) {
        // Switches only the per-track instance; the single viperArEffect in the main list and its
        // viperArEnabled flag stay as they are. An index outside 0..31 is only logged, so no
        // exception reaches the caller.
        if (!isValidTrackIndex(trackIndex)) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setViperTrackAREnable: not support");
            }
        } else {
            viperArEffects[trackIndex].setEnabled(enabled);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setViperTrackAREnable: trackIndex=" + trackIndex + ", enable=" + enabled);
            }
        }
    }

    public void setAllViperTrackAREnable(boolean enabled) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setViperTrackAREnable: enable=" + enabled);
        }
        ViperAREffect[] trackEffects = viperArEffects;

        // Walks all 32 per-track instances. No per-track flag exists, so the on/off state lives
        // only in each effect.
        for (ViperAREffect effect : trackEffects) {
            effect.setEnabled(enabled);
        }
    }

    @Override
    public boolean isV4aEnabled() {
        return v4aEnabled;
    }

    //cid 为 -1 时不带 cid 下发
    public void setV4aCommand(int key, int value, int cid) {
        // Not wrapped in the KGLog.DEBUG check used elsewhere. A cid of -1 selects the
        // two-argument ViPERCommandSet overload; any other value, including other negatives, is
        // forwarded as the cid. While v4aEnabled is false the command is dropped and no error is
        // reported.
        KGLog.d(TAG, "setV4aCommandSet:" + key + "," + value + "," + cid);

        if (v4aEnabled) {
            if (cid == -1) {
                viper4androidEffect.ViPERCommandSet(key, value);
            } else {
                viper4androidEffect.ViPERCommandSet(key, value, cid);
            }

        }
    }

    public void setV4aCommandBytes(int key, int value, byte[] bytes) {
        // Follows the same gating as setV4aCommand: the byte payload is formatted for the log
        // first and reaches the effect only while v4aEnabled is true.
        KGLog.d(TAG, "setV4aCommandSet:" + key + "," + value + "," + SystemUtil.byteArrayToString(bytes));

        if (v4aEnabled) {
            viper4androidEffect.ViPERCommandSet(key, value, bytes);
        }

    }

    public void setV4aCommandFloats(int key, int value, float[] fBytes, float[] fReturnBytes) {
        // fReturnBytes travels to ViPERCommandSet together with the input array; nothing in this
        // method reads it afterwards.
        KGLog.d(TAG, "setV4aCommandSet:" + key + "," + value + "," + SystemUtil.floatArrayToString(fBytes) + "," + SystemUtil.floatArrayToString(fReturnBytes));

        if (v4aEnabled) {
            viper4androidEffect.ViPERCommandSet(key, value, fBytes, fReturnBytes);
        }

    }

    @Override
    public void setV4aVpfIrs(String vpfPath, String irsPath, int vipMode) {
        KGLog.i(TAG, "setV4a_VPFIRS isV4aEnable = " + v4aEnabled + ", vpf = " + (TextUtils.isEmpty(vpfPath) ? "null" : vpfPath) + ", irs = " + (TextUtils.isEmpty(irsPath) ? "null" : irsPath) + ", modeId = " + vipMode);
        // Runs only while v4aEnabled is true and at least one path is non-empty; otherwise the
        // current settings stay untouched. The order cleanSetting, file setters, setModeID,
        // commitSetting lets the new files and mode replace the old ones in one commit. Example:
        // with an empty vpfPath, an irsPath and vipMode 3, the calls are cleanSetting, setIRSFile,
        // setModeID(16) and commitSetting, so the caller's mode is replaced whenever no vpf file
        // is given.
        if (v4aEnabled && (!TextUtils.isEmpty(vpfPath) || !TextUtils.isEmpty(irsPath))) {
            viper4androidEffect.cleanSetting();
            if (!TextUtils.isEmpty(vpfPath)) {
                viper4androidEffect.setVPFFile(vpfPath);
            } else {
                //没有 vpf 文件时使用模式 16
                vipMode = 16;
            }

            if (!TextUtils.isEmpty(irsPath)) {
                viper4androidEffect.setIRSFile(irsPath);
            }

            viper4androidEffect.setModeID(vipMode);
            viper4androidEffect.commitSetting();
        }

    }

    public void resetV4aDefault() {
        // Does nothing while v4aEnabled is false.
        if (v4aEnabled) {
            viper4androidEffect.resetDefault();
        }

    }

    public int setV4aModeID(int modeId) {
        // Unlike the other v4a calls, this one is not gated on v4aEnabled and does not call
        // commitSetting; it returns whatever setModeID reports.
        return viper4androidEffect.setModeID(modeId);
    }

    @Override
    public void setViper3DEnabled(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVIPER3DEnabled:" + enable);
        }
        viper3DEnabled = enable;
        viper3DEffect.setEnabled(enable);
    }

    @Override
    public boolean isViper3DEnabled() {
        return viper3DEnabled;
    }

    public void setViper3DDistance(int distance) {
        KGLog.d(TAG, "setVIPER3DDistance:" + distance);
        // Dropped while viper3DEnabled is false. This class stores no copy of the distance, so a
        // value sent before enabling must be sent again after setViper3DEnabled(true).
        if (viper3DEnabled) {
            viper3DEffect.setVIPER3DDistance(distance);
        }

    }

    public void setViper3DRotationSpeed(int rotationSpeed) {
        KGLog.d(TAG, "setVIPER3DRotationSpeed:" + rotationSpeed);
        // Follows the same rule as the distance setter: dropped while viper3DEnabled is false.
        if (viper3DEnabled) {
            viper3DEffect.setRotationSpeed(rotationSpeed);
        }

    }

    public void setViper3DAdvanceToTargetAngle(float targetAngle) {
        // Forwarded whatever viper3DEnabled holds, as are setViper3DToTargetAngle and
        // resumeViper3DAdvance.
        viper3DEffect.setAdvanceToTargetAngle(targetAngle);
    }

    public void setViper3DToTargetAngle(float targetAngle) {
        viper3DEffect.setToTargetAngle(targetAngle);
    }

    public void resumeViper3DAdvance() {
        viper3DEffect.resumeAdvance();
    }

    @Override
    public void setVirtualizerEnabled(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVirtualizerEnabled:" + enable);
        }
        virtualizerEnabled = enable;
        virtualizerEffect.setEnabled(enable);
    }

    @Override
    public boolean isVirtualizerEnabled() {
        return virtualizerEnabled;
    }

    public int setAtomsAmbientWidth(float size) {
        // Each atoms setter forwards its value whatever atomsSurroundEnabled holds and returns the
        // effect's int result unchanged.
        return atomsSurroundEffect.setAmbientWidth(size);
    }

    public int setAtomsCenterGain(float gain) {
        return atomsSurroundEffect.setCenterGain(gain);
    }

    public int setAtomsOverallGain(float gain) {
        return atomsSurroundEffect.setOverallGain(gain);
    }

    public int setAtomsFrontWidth(float radio) {
        return atomsSurroundEffect.setFrontWidth(radio);
    }

    public int setAtomsConfigChannel(int channel, int centerElevation, int ambientElevation, float ambientAzimuth) {
        return atomsSurroundEffect.setConfigChannel(channel, centerElevation, ambientElevation, ambientAzimuth);
    }

    public int setAtomsLFEFrequency(float freq) {
        return atomsSurroundEffect.setLFEFrequency(freq);
    }

    public void setAtomsSurroundEnable(boolean enable) {
        // Unlike most of the switches here, this one writes no log.
        atomsSurroundEnabled = enable;
        atomsSurroundEffect.setEnabled(enable);
    }

    public boolean isAtomsSurroundEnabled() {
        return atomsSurroundEnabled;
    }

    @Override
    public void setVipEnabled(boolean isEnable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVIPE:" + isEnable);
        }
        vipEnabled = isEnable;
        viperIREffect.setEnabled(isEnable);
    }

    @Override
    public boolean isVipEnabled() {
        return vipEnabled;
    }

    @Override
    public boolean loadVipKernelFromFile(String path) {
        // Not gated on vipEnabled; returns the effect's boolean result.
        return viperIREffect.loadKernelFromeFile(path);
    }

    public void setViperARLocationCommandFromBytes(byte[] bytes) {
        // The methods from here to getViperARSupportSpeakerTypes all address the single
        // viperArEffect in the main list, not the per-track instances, and none of them checks
        // viperArEnabled.
        viperArEffect.setLocationCommandFormBytes(bytes);
    }

    public void setViperARWorld(float x, float y, float z, int rotateMode) {
        viperArEffect.setWorld(x, y, z, rotateMode);
    }

    public byte[] getViperARAllSpeakersStatus() {
        return viperArEffect.getAllSpeakersStatus();
    }

    public void setViperARLocationCommand(ViperAREffect.LocationCommand locationCommand) {
        viperArEffect.setLocationCommand(locationCommand);
    }

    public void removeViperARSpeaker(int speakerId) {
        viperArEffect.removeSpeaker(speakerId);
    }

    public void setViperARSpeakerLocation(int speakerId, float x, float y, float z) {
        viperArEffect.setSpeakerLocation(speakerId, x, y, z);
    }

    public int addViperARSpeaker(float x, float y, float z, int type, int channel, float decay) {
        return viperArEffect.addSpeaker(x, y, z, type, channel, decay);
    }

    public void setViperARProcessMode(int spaceProvider) {
        viperArEffect.setProcessMode(spaceProvider);
    }

    public void setViperAROverallVolume(float volume) {
        viperArEffect.setOverallVolume(volume);
    }

    public void setViperARSpeakerVolume(int speakerId, float volume) {
        viperArEffect.setSpeakerVolume(speakerId, volume);
    }

    public void setViperARSpeakerDefine(int deviceId, int input, int output) {
        viperArEffect.setSpeakerDefine(deviceId, input, output);
    }

    public int[] getViperARSupportSpeakerTypes(int deviceId) {
        return viperArEffect.getSupportSpeakerTypes(deviceId);
    }

    //--------------viperar------------------------------------------------------------------------------------------------

    public void viperARInitAndSetWorld(int trackIndex, float x, float y, float z, int rotateMode) {
        // Each per-track AR method checks trackIndex against 0..31 first. Out of range, a void
        // method returns after a debug log, so the caller gets no sign that nothing was applied.
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARInitAndSetWord: not found effect index=" + trackIndex);
            }
            return;
        }
        viperArEffects[trackIndex].setWorld(x, y, z, rotateMode);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "viperARInitAndSetWord: trackIndex=" + trackIndex);
        }
    }

    public void viperARSetLocationCommand(int trackIndex, ViperAREffect.LocationCommand command) {
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARBatchSetSpeakerLocations: not found effect index=" + trackIndex);
            }
            return;
        }
        viperArEffects[trackIndex].setLocationCommand(command);
    }

    public byte[] viperARGetAllSpeakersStatus(int trackIndex) {
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARGetAllSpeakersStatus: not found effect index=" + trackIndex);
            }
            // A null return marks a trackIndex outside 0..31, so callers must handle null before
            // reading the status bytes.
            return null;
        }
        return viperArEffects[trackIndex].getAllSpeakersStatus();
    }

    public int[] viperARBatchAddSpeaker(int trackIndex, byte[] data) {
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARBatchAddSpeaker: not found effect index=" + trackIndex);
            }
            // Returns null for a trackIndex outside 0..31, so callers must check for it before
            // using the speaker ids.
            return null;
        }
        int[] ret = viperArEffects[trackIndex].batchAddSpeaker(data);
        if (KGLog.DEBUG) {
            // The ids come from the per-track effect; Arrays.toString also handles a null array in
            // the log.
            KGLog.d(TAG, "viperARBatchAddSpeaker: trackIndex=" + trackIndex +", speakerIds=" + Arrays.toString(ret));
        }
        return ret;
    }

    public void viperARBatchRemoveSpeaker(int trackIndex, int[] speakerIds) {
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARBatchRemoveSpeaker: not found effect index=" + trackIndex);
            }
            return;
        }
        viperArEffects[trackIndex].batchRemoveSpeaker(speakerIds);
    }

    public void viperARBatchSetSpeakerLocations(int trackIndex, byte[] data) {
        if(!isValidTrackIndex(trackIndex)){
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "viperARBatchSetSpeakerLocations: not found effect index=" + trackIndex);
            }
            return;
        }
        viperArEffects[trackIndex].batchSetSpeakerLocations(data);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "viperARBatchSetSpeakerLocations: trackIndex=" + trackIndex);
        }
    }
    //--------------viperar------------------------------------------------------------------------------------------------


    public int enterHearingCalibStage(int level) {
        // The calibration stage methods forward whatever hearingCalibStageEnabled holds and return
        // the effect's int code.
        return hearingCalibStageEffect.enterStage(level);
    }

    public int setHearingCalibStageValue(int response) {
        return hearingCalibStageEffect.stageSetValue(response);
    }

    public int resetHearingCalibStage() {
        return hearingCalibStageEffect.resetStage();
    }

    public void setVinylStyle(float assign) {
        // The vinyl setters forward raw floats with no range check here. No vinyl flag exists, so
        // whether the engine is on is known only to the effect.
        vinylEngineEffect.setStyle(assign);
    }

    public void setVinylYear(float assign) {
        vinylEngineEffect.setYear(assign);
    }

    public void setVinylRPM(float rpm) {
        vinylEngineEffect.setRPM(rpm);
    }

    public void setVinylWear(float assign) {
        vinylEngineEffect.setWear(assign);
    }

    public void setVinylDirt(float assign) {
        vinylEngineEffect.setDirt(assign);
    }

    public void setVinylDiscYear(float assign) {
        vinylEngineEffect.setDiscYear(assign);
    }

    public void setVinylWarp(float assign) {
        vinylEngineEffect.setWarp(assign);
    }

    public void resetVinylToDefault() {
        vinylEngineEffect.resetToDefault();
    }

    public int getRtReMixerBPM() {
        // The mixer calls pass through whatever rtReMixerEnabled holds and return the effect's int
        // results.
        return rtReMixerEffect.getBPM();
    }

    public int setRtReMixerBPM(int BPM) {
        return rtReMixerEffect.setBPM(BPM);
    }

    public int getRtReMixerTrackBPM() {
        return rtReMixerEffect.getTrackBPM();
    }

    public int cleanRtReMixerVolume() {
        return rtReMixerEffect.cleanSetVolume();
    }

    public int setRtReMixerTrackInfo(String key, String line1Music, String line1BPM, String line2Music) {
        return rtReMixerEffect.setTrackInfo(key, line1Music, line1BPM, line2Music);
    }

    public int setRtReMixerPackInfo(String key, String packName, String packPath[]) {
        return rtReMixerEffect.setPackInfo(key, packName, packPath);
    }

    public int setRtReMixerVolume(int key, float volume) {
        return rtReMixerEffect.setRtReMixerVolume(key, volume);
    }

    public int setSampleTracksVolume(float volume) {
        return rtReMixerEffect.setSampleTracksVolume(volume);
    }

    public void configViperIsolateBass(int front, int behind) {
        // The isolate configuration is forwarded even while viperIsolateEnabled is false.
        viperIsolateEffect.configBass(front, behind);
    }

    public void configViperIsolateVirtEnv(float cutoff, float gain) {
        viperIsolateEffect.configVirtEnv(cutoff, gain);
    }

    public void enableViperIsolateEnv(boolean enable) {
        viperIsolateEffect.enableEnv(enable);
    }

    public void setViperIsolateCenterGain(float x, float y, float z) {
        viperIsolateEffect.setCenterGain(x, y, z);
    }

    public boolean set714Volumes(int ch, float[] volumes) {
        // Returns the effect's boolean result and is not gated on decorate714Enabled.
        return decorate7p1p4Effect.setVolumes(ch, volumes);
    }

    public boolean set714ReverbParam(int index, float[] param) {
        return decorate7p1p4Effect.setReverbParam(index, param);
    }

    public float[] setVolumeEffectVolumes(int ch, float[] volumes) {
        // Returns the array from the effect. Unlike setVolumeEffectVolume, it neither switches
        // volumeEffect on nor sets volumeEffectEnabled.
        return volumeEffect.setVolumes(ch, volumes);
    }

    @Override
    public void setVolumeEffectVolume(float ChannelLeftVol, float ChannelRightVol) {
        // Setting a volume also switches volumeEffect on and sets its flag, so
        // isVolumeEffectEnabled then reports true even after an earlier
        // setVolumeEffectEnable(false).
        volumeEffect.setVolume(ChannelLeftVol, ChannelRightVol);
        volumeEffect.setEnabled(true);
        volumeEffectEnabled = true;
    }

    public void setVipermcsUseSpeaker(boolean enable) {
        vipermcsEffect.setUseSpeaker(enable);
    }

    public float setVipermcsEffectRatio(@FloatRange(from = -3.4028234663852886E38) float ratio) {
        // The lower bound is the negative of Float.MAX_VALUE, so the annotation admits every
        // finite float.
        return vipermcsEffect.setEffectRatio(ratio);
    }

    public int setEmVMCSRef(@IntRange(from = -2147483648L) int ref) {
        // The lower bound is Integer.MIN_VALUE, so the annotation admits every int.
        return vipermcsEffect.setEmVMCSRef(ref);
    }

    public int cleanEmVMCSRefFileMemory(@IntRange(from = -2147483648L) int ref) {
        return vipermcsEffect.cleanEmVMCSRefFileMemory(ref);
    }

    public int setEmVMCSRefFile(@IntRange(from = -2147483648L) int speakerMode, String filepath) {
        return vipermcsEffect.setEmVMCSRefFile(speakerMode, filepath);
    }

    public void setVipermcsEnabled(boolean enabled) {
        vipermcsEffect.setEnabled(enabled);
    }

    public boolean isVipermcsEnabled() {
        return vipermcsEffect.getEnabled();
    }

    public VipermcsEffect.ChannelEnable[] setVipermcsChannelEnable(VipermcsEffect.ChannelEnable[] enables) {
        return vipermcsEffect.setChannelEnable(enables);
    }

    public VipermcsEffect.ChannelVolume[] setVipermcsChannelVolume(VipermcsEffect.ChannelVolume[] volumes) {
        return vipermcsEffect.setChannelVolume(volumes);
    }

    @Override
    public void set714ViperDecorateEffectEnable(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "set714ViperDecorateEffectEnable:" + enable);
        }
        decorate7p1p4Effect.setEnabled(enable);
        decorate714Enabled = enable;
    }

    @Override
    public boolean isViperDecorateEnabled() {
        // True when either decorate effect is on; this class has no getter for each one alone.
        return decorate714Enabled || decorate51Enabled;
    }

    public void setHearingCalibStageEnable(boolean enable) {
        this.hearingCalibStageEnabled = enable;
        this.hearingCalibStageEffect.setEnabled(enable);
    }

    public boolean isHearingCalibStageEnabled() {
        return this.hearingCalibStageEnabled;
    }

    public void setHearingCalibEnable(boolean enable) {
        this.hearingCalibEnabled = enable;
        this.hearingCalibEffect.setEnabled(enable);
    }

    public int loadHearingCalibCoeffs(String flatpath) {
        // Loads into hearingCalibEffect. The only save path here reads from
        // hearingCalibStageEffect, so staged coefficients reach this effect through a file.
        return hearingCalibEffect.loadCoeffs(flatpath);
    }

    public int saveHearingCalibCoeffsToFile(String savePath) {
        return hearingCalibStageEffect.saveCoeffsToFile(savePath);
    }

    public int setHearingCalibLevel(int todb) {
        return hearingCalibEffect.setLevel(todb);
    }

    public boolean isHearingCalibEnabled() {
        return this.hearingCalibEnabled;
    }

    public void setRtReMixerEnable(boolean enable) {
        this.rtReMixerEnabled = enable;
        this.rtReMixerEffect.setEnabled(enable);
    }

    public boolean isRtReMixerEnabled() {
        return this.rtReMixerEnabled;
    }

    public void setViperIsolateEnable(boolean enable) {
        this.viperIsolateEnabled = enable;
        this.viperIsolateEffect.setEnabled(enable);
    }

    public boolean isViperIsolateEnabled() {
        return this.viperIsolateEnabled;
    }

    public void setViperAREnable(boolean enable) {
        viperArEnabled = enable;
        // Switches only the single main-list AR effect; the per-track instances use
        // setViperTrackAREnable.
        this.viperArEffect.setEnabled(enable);
    }

    public boolean isViperAREnabled() {
        return this.viperArEnabled;
    }

    public void setCreativeCoreEnable(boolean enable) {
        this.creativeCoreEnabled = enable;
        this.creativeCoreEffect.setEnabled(enable);
    }

    public boolean isCreativeCoreEnabled() {
        return this.creativeCoreEnabled;
    }

    public void setCreativeCoreConfigFile(String path) {
        // Three config sources (path, stream and bytes) feed the same effect, and none of them
        // checks creativeCoreEnabled.
        creativeCoreEffect.setConfigFile(path);
    }

    public void setCreativeCoreConfigStream(InputStream stream) {
        creativeCoreEffect.setConfigInputStream(stream);
    }

    public void setCreativeCoreConfigBytes(byte[] bytes) {
        creativeCoreEffect.setConfigBytes(bytes);
    }

    public boolean setCreativeCoreConfigFromNet(ViPERNetCreativeCoreConfig config) {
        return creativeCoreEffect.setConfigFromNet(config);
    }


    public void setViperARSpeakerLocations(byte[] data) {
        // The batch forms here act on the single viperArEffect, like the per-track batch methods
        // but with no index check.
        this.viperArEffect.batchSetSpeakerLocations(data);
    }

    public int[] addViperARSpeakers(byte[] data) {
        return this.viperArEffect.batchAddSpeaker(data);
    }

    public void removeViperARSpeakers(int[] speaker) {
        this.viperArEffect.batchRemoveSpeaker(speaker);
    }


    @Override
    public void setClearVoice(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setClearVoice:" + enable);
        }
        clearVoiceEnabled = enable;
        // The shared BassEffect stays on while either feature is on. Example: with dynamic bass
        // on, setClearVoice(false) leaves the effect enabled and turns off only its clear-voice
        // part.
        bassEffect.setEnabled(enable || dynamicBassEnabled);
        bassEffect.enableClearVoice(enable);
    }

    @Override
    public boolean isClearVoiceEnabled() {
        return clearVoiceEnabled;
    }

    @Override
    public void setDynamicBass(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDynamicBass:" + enable);
        }
        // The flag must be written first, because the next line reads it through
        // dynamicBassEnabled.
        dynamicBassEnabled = enable;
        bassEffect.setEnabled(clearVoiceEnabled || dynamicBassEnabled);
        bassEffect.enableDynamicBass(enable);
    }

    @Override
    public boolean isDynamicBassEnabled() {
        return dynamicBassEnabled;
    }

    @Override
    public void setVolumeBoost(int level) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setVolumeBoost:" + level);
        }
        // A level of zero or below switches the effect off, and setEnergy still receives that
        // level. Example: level 0 gives setEnabled(false) and then setEnergy(0).
        volumeBoostEffect.setEnabled(level > 0);
        volumeBoostEffect.setEnergy(level);
    }

    @Override
    public boolean isVolumeEffectEnabled() {
        return volumeEffectEnabled;
    }

    @Override
    public void setVolumeEffectEnable(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVolumeEffectEnable:" + enable);
        }
        if (enable) {
            // Enabling resets both channels to the 0 dB linear gain from CustomEffectParams,
            // replacing any earlier setVolumeEffectVolume values. Disabling leaves the stored
            // volumes untouched.
            float fVol = CustomEffectParams.dBToLinear(0.0F);
            volumeEffect.setVolume(fVol, fVol);
        }

        volumeEffect.setEnabled(enable);
        volumeEffectEnabled = enable;
    }

    public void setVinylEngineEnable(boolean enable) {
        // No flag is kept for the vinyl engine.
        vinylEngineEffect.setEnabled(enable);
    }

    @Override
    public void setWYFEffectEnable(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setWYFEffectEnable:" + enable);
        }

        if (enable) {
            // Enabling always reloads the first three values of
            // SoundEffectHelper.mWYFEffectParams, overwriting any params set earlier through
            // setWYFEffectParam. The array must hold at least three entries, or this line throws
            // ArrayIndexOutOfBoundsException. Disabling leaves the params as they are.
            float[] mWYFEffectParams = SoundEffectHelper.mWYFEffectParams;
            setWYFEffectParam(mWYFEffectParams[0], mWYFEffectParams[1], mWYFEffectParams[2]);
        }

        surroundVolumeEffect.setEnabled(enable);
        wyfEnabled = enable;
    }

    @Override
    public boolean isWYFEffectEnabled() {
        return wyfEnabled;
    }

    @Override
    public void setWYFEffectParam(float surroundVal, float volumeRatio, float maxvolumeGain) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setWYFEffectEnable:surround=" + surroundVal + ";radio=" + volumeRatio + ";maxgain=" + maxvolumeGain);
        }

        // Each value is forwarded as is, with no range check and whatever the effect's enabled
        // state.
        surroundVolumeEffect.setSurroundValue(surroundVal);
        surroundVolumeEffect.setVolumeRatio(volumeRatio);
        surroundVolumeEffect.setVolumeMaxGain(maxvolumeGain);
    }

    @Override
    public void setWYFEffectEnableV2(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setWYFEffectEnableV2:" + enable);
        }

        if (enable) {
            // Follows the same reload-on-enable rule as the first version, with mWYFEffectV2Params
            // applied through setWYFEffectParamV2.
            float[] mWYFEffectV2Params = SoundEffectHelper.mWYFEffectV2Params;
            setWYFEffectParamV2(mWYFEffectV2Params[0], mWYFEffectV2Params[1], mWYFEffectV2Params[2]);
        }

        surroundVolumeV2Effect.setEnabled(enable);
        wyfV2Enabled = enable;
    }

    @Override
    public boolean isWYFEffectV2Enabled() {
        return wyfV2Enabled;
    }

    @Override
    public void setWYFEffectParamV2(float surroundVal, float volumeRatio, float maxvolumeGain) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setWYFEffectParamV2:surround=" + surroundVal + ";radio=" + volumeRatio + ";maxgain=" + maxvolumeGain);
        }

        surroundVolumeV2Effect.setSurroundValue(surroundVal);
        surroundVolumeV2Effect.setVolumeRatio(volumeRatio);
        surroundVolumeV2Effect.setVolumeMaxGain(maxvolumeGain);
    }

    @Override
    public void release() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release, effects.size: " + effects.size());
        }
        // Releases every main-list effect and then empties the list, so a later call finds no
        // main-list effects to release.
        for (AudioEffect effect : effects) {
            effect.release();
        }
        effects.clear();
        // The per-track instances are not in effects, so they need this second loop.
        for(ViperAREffect effect : viperArEffects){
            effect.release();
        }
    }

    @Override
    public void setVolumeBalance(int balance) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setVolumeBalance:" + balance);
        }

        // Clamping to 0..100 keeps both ratios below within 0..1.
        if (balance < 0) {
            balance = 0;
        } else if (balance > 100) {
            balance = 100;
        }

        //50 为居中，偏向一侧时降低另一侧的比例
        float leftRatio = 1.0f;
        float rightRatio = 1.0f;
        // Only the side away from the balance is scaled down. Examples: 25 gives left 1.0 and
        // right 25 / 50 = 0.5; 80 gives left (100 - 80) / 50 = 0.4 and right 1.0; 50 takes the
        // else branch and gives 1.0 on both sides; 0 sets the right ratio to 0.
        if (balance < 50) {
            rightRatio = balance / 50.0F;
        } else {
            leftRatio = (100 - balance) / 50.0F;
        }

        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setVolumeBalance:leftRate=" + leftRatio + "rightRate=" + rightRatio);
        }
        // Applied through the player's volume rate, not through volumeEffect or any effect in the
        // list.
        player.setVolumeRate(leftRatio, rightRatio);
    }

    @Override
    public void setEQ(int band[]) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setEQ:" + Arrays.toString(band));
        }
        //设置均衡参数
        iirEqualizer.setEQValue(band);
        // The band values are stored before this check even when flat, and the equalizer runs only
        // when isFlatEQ reports the bands as not flat.
        boolean isEnable = !isFlatEQ(band);
        iirEqualizer.setEnabled(isEnable);
    }

    @Override
    public void set51ViperDecorateEffectEnable(boolean enable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "set51ViperDecorateEffectEnable:" + enable);
        }
        decorate5p1Effect.setEnabled(enable);
        decorate51Enabled = enable;
    }

    @Override
    protected void setBassBoostLevel(int level) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setBassBoostLevel:" + level);
        }

        //将 0-100 的等级映射为 0-20
        int val = level * 20 / 100;
        // Integer arithmetic maps 0..100 onto 0..20 and truncates: 100 gives 20, 50 gives 10, 7
        // gives 140 / 100 = 1, and 4 gives 0, which switches the effect off. setLevel still
        // receives the mapped value while off.
        bassBoostEffect.setEnabled(val > 0);
        bassBoostEffect.setLevel(val);
    }

    public boolean isArEnabled() {
        return arEnabled;
    }

    private boolean isValidTrackIndex(int trackIndex){
        // The bounds are array indices into viperArEffects, 0 to MAX_TRACKS - 1, not the 1-based
        // track numbers used at registration.
        if(trackIndex >= 0 && trackIndex < MAX_TRACKS){
            return true;
        }
        return false;
    }
}
