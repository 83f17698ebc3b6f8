package com.zaltatro.android.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.SongInfo;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import config.LayoutConfig;

/**
 * State of the player's sound modes: "AI音乐" (a magic sound of the playing song), "伴唱" (the accompaniment sound
 * magic_acappella, with its accompaniment volume), the microphone effect of the accompaniment, and the play speed
 * of the magic sounds. Turning a mode on or off hands the sound to the song player and tells the pages through the
 * ACTION_PLAY_MAGIC_MODE_CHANGE broadcast. The last magic sound, the accompaniment volume and the speed are kept.
 */
public class AudioQualityConfig {

    public static final String ACTION_MODE_CHANGE = "ACTION_PLAY_MAGIC_MODE_CHANGE";
    public static final String ACAPPELLA = "magic_acappella";

    private static final int MODE_NONE = 0;
    private static final int MODE_MAGIC = 1;
    private static final int MODE_HUM = 2;

    /** Stream of the accompaniment in the song's magic streams. */
    private static final int ACCOMPANY_STREAM = 0;
    /** Speed slots 0..10 stand for 0.5x..1.5x; slot 5 is normal speed. */
    private static final int MIN_SPEED_INDEX = 0;
    private static final int MAX_SPEED_INDEX = 10;
    private static final int NORMAL_SPEED_INDEX = 5;

    private static final String KEY_LAST_MAGIC = "audio_quality_last_magic_sound";
    private static final String KEY_ACCOMPANY_VOLUME = "audio_quality_accompany_volume";
    private static final String KEY_SPEED_INDEX = "audio_quality_speed_index";

    private static final AudioQualityConfig INSTANCE = new AudioQualityConfig();

    private int mode = MODE_NONE;
    private SongInfo.MagicSoundInfo magicSound;
    private final Set<String> openEffects = new HashSet<>();
    private String playerTag = "";
    private String source = "";
    private boolean usePlayerLyricView = true;
    private boolean deviceConnectUsing;
    private WeakReference<Fragment> playerFragment = new WeakReference<>(null);

    public static AudioQualityConfig getInstance() {
        return INSTANCE;
    }

    private AudioQualityConfig() {
    }

    // ---- modes ----

    public boolean isMagicModeOn() {
        return mode == MODE_MAGIC;
    }

    public boolean isAiMagicOn() {
        return isMagicModeOn();
    }

    public boolean isAiMagicMode() {
        return isMagicModeOn();
    }

    public boolean isMagicMode() {
        return isMagicModeOn();
    }

    /** AI music is on and the playing song has the chosen sound, so it is what plays. */
    public boolean isMagicPlaying() {
        return isMagicModeOn() && isCurrentSongSupported();
    }

    public boolean isAiMagicPlaying() {
        return isMagicPlaying();
    }

    public boolean isHumModeOn() {
        return mode == MODE_HUM;
    }

    public boolean isAccompanyMode() {
        return isHumModeOn();
    }

    public boolean isSingMode() {
        return isHumModeOn();
    }

    /** The microphone effect of the accompaniment is on. */
    public boolean isEffectModeOn() {
        return !openEffects.isEmpty();
    }

    /** The accompaniment plays while the song itself is only a trial. */
    public boolean isHumTrying() {
        SongInfo info = UltimateSongPlayer.getInstance().getSongInfo();
        return isHumModeOn() && info != null && info.isTryListen();
    }

    public String getModeName() {
        if (isMagicModeOn()) return getMagicName();
        if (isHumModeOn()) return "伴唱";
        return "";
    }

    /** Name of the AI music sound on, or "AI音乐" when none is. */
    public String getMagicName() {
        if (isMagicModeOn() && magicSound != null && !TextUtils.isEmpty(magicSound.name)) {
            return magicSound.name;
        }
        return "AI音乐";
    }

    public String getLyricTip() {
        return getMagicName() + "播放中，歌词暂不显示";
    }

    public String getEffectInterceptTip() {
        if (isHumModeOn()) return "伴唱模式下暂不支持切换动效";
        if (isMagicModeOn()) return "AI音乐模式下暂不支持切换动效";
        return "当前模式暂不支持切换动效";
    }

    /** The player page shows the magic lyric tip instead of its lyric while an AI music sound plays. */
    public boolean isMagicLyricEnabled() {
        return isMagicPlaying();
    }

    public boolean isLocalLyricEnabled() {
        return usePlayerLyricView;
    }

    public void setUsePlayerLyricView(boolean usePlayerLyricView) {
        this.usePlayerLyricView = usePlayerLyricView;
    }

    /** The playing song has AI music sounds. */
    public boolean isMagicAvailable() {
        return !magicSounds().isEmpty();
    }

    /** A mode is on, so the song plays its magic sound rather than the chosen play quality. */
    public boolean isLimitEnabled() {
        return mode != MODE_NONE;
    }

    /** The playing song has no sound of the mode that is on, so it plays in the chosen quality after all. */
    public boolean isLimitLifted() {
        return !isCurrentSongSupported();
    }

    // ---- sounds of the playing song ----

    private List<SongInfo.MagicSoundInfo> magicSounds() {
        SongInfo info = UltimateSongPlayer.getInstance().getSongInfo();
        List<SongInfo.MagicSoundInfo> list = info == null ? null : info.getMagicSoundInfoList();
        return list == null ? java.util.Collections.<SongInfo.MagicSoundInfo>emptyList() : list;
    }

    private SongInfo.MagicSoundInfo findSound(String soundQuality) {
        for (SongInfo.MagicSoundInfo info : magicSounds()) {
            if (info != null && TextUtils.equals(info.soundQuality, soundQuality)) return info;
        }
        return null;
    }

    /** 0 is playable; 1 and 2 mark a sound this song can't play in. */
    public boolean isMagicSupported(SongInfo.MagicSoundInfo info) {
        return info != null && info.playable == 0;
    }

    public boolean isMagicSoundSupported(SongInfo.MagicSoundInfo info) {
        return isMagicSupported(info);
    }

    public boolean isVipMagic(SongInfo.MagicSoundInfo info) {
        return info != null && info.charge == 1;
    }

    public boolean isVer7Magic(SongInfo.MagicSoundInfo info) {
        return info != null && info.version >= 7;
    }

    /** Sounds of the newer engine need the device's play-effect engine. */
    public boolean isVer7Supported() {
        return LayoutConfig.getInstance().isEnablePlayEffect();
    }

    public boolean isMagicSelected(SongInfo.MagicSoundInfo info) {
        return isMagicModeOn() && info != null && magicSound != null
                && TextUtils.equals(info.soundQuality, magicSound.soundQuality);
    }

    /** The playing song has the sound of the mode that is on. */
    public boolean isCurrentSongSupported() {
        if (magicSound == null) return false;
        return isMagicSupported(findSound(magicSound.soundQuality));
    }

    public boolean isHumAvailable() {
        return isMagicSupported(findSound(ACAPPELLA));
    }

    /** The accompaniment is free, or the user is a super VIP. */
    public boolean canUseMagicMode() {
        SongInfo.MagicSoundInfo acappella = findSound(ACAPPELLA);
        return UltimateTv.getInstance().isLogin()
                && ((acappella != null && acappella.charge != 1) || UltimateTv.getInstance().isSuperVip());
    }

    public boolean canUseHum() {
        return canUseMagicMode();
    }

    /** The super-VIP mark of the accompaniment switch is hidden when the user needs no VIP for it. */
    public boolean shouldHideMainSuIcon() {
        SongInfo.MagicSoundInfo acappella = findSound(ACAPPELLA);
        return UltimateTv.getInstance().isSuperVip() || (acappella != null && acappella.charge != 1);
    }

    public String getLastMagicSoundQuality() {
        return MMKV.defaultMMKV().decodeString(KEY_LAST_MAGIC, "");
    }

    // ---- turning modes on and off ----

    public void setPlayerTag(String playerTag) {
        this.playerTag = playerTag == null ? "" : playerTag;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /** Turns AI music on with the given sound of the playing song. */
    public void openMagicMode(String playerTag, SongInfo.MagicSoundInfo info) {
        setPlayerTag(playerTag);
        if (info == null) return;
        magicSound = info;
        mode = ACAPPELLA.equals(info.soundQuality) ? MODE_HUM : MODE_MAGIC;
        if (mode == MODE_MAGIC) {
            MMKV.defaultMMKV().encode(KEY_LAST_MAGIC, info.soundQuality);
        }
        UltimateSongPlayer.getInstance().setMagicSoundEffectPlayFirst(info.soundQuality);
        if (mode == MODE_MAGIC) {
            applySpeed();
        } else {
            UltimateSongPlayer.getInstance().setPlaySpeed(1, 1);
            applyAccompanyVolume();
        }
        notifyChanged();
    }

    /** Turns the accompaniment (or the given sound) on for the page the request came from. */
    public void setMagicSound(String sourceId, SongInfo.MagicSoundInfo info) {
        setSource(sourceId);
        openMagicMode(playerTag, info);
    }

    public void closeMagicMode(String playerTag) {
        setPlayerTag(playerTag);
        closeMode();
    }

    public void closeMagicMode() {
        closeMode();
    }

    /** Turns whichever mode is on off, with its microphone effect, and back to the plain sound. */
    public void closeMode() {
        boolean wasOn = mode != MODE_NONE || !openEffects.isEmpty();
        mode = MODE_NONE;
        openEffects.clear();
        UltimateSongPlayer.getInstance().setMagicSoundEffectPlayFirst("");
        UltimateSongPlayer.getInstance().setPlaySpeed(1, 1);
        if (wasOn) notifyChanged();
    }

    /** Forgets the chosen sound after a mode was closed. */
    public void resetMagicSound() {
        magicSound = null;
    }

    public void setMagicMode(boolean on) {
        if (on) {
            SongInfo.MagicSoundInfo info = findSound(getLastMagicSoundQuality());
            if (info != null) openMagicMode(playerTag, info);
        } else if (mode != MODE_NONE) {
            closeMode();
        }
    }

    public void openEffect(String effect) {
        if (effect != null && openEffects.add(effect)) notifyChanged();
    }

    public void closeEffect(String effect) {
        if (effect != null && openEffects.remove(effect)) notifyChanged();
    }

    public boolean isMicEnabled() {
        return openEffects.contains(ACAPPELLA) && hasRecordPermission();
    }

    // ---- accompaniment volume and speed ----

    public int getAccompanyVolume() {
        return MMKV.defaultMMKV().decodeInt(KEY_ACCOMPANY_VOLUME, 100);
    }

    public void setAccompanyVolume(int volume) {
        volume = Math.max(0, Math.min(100, volume));
        MMKV.defaultMMKV().encode(KEY_ACCOMPANY_VOLUME, volume);
        applyAccompanyVolume();
    }

    /** The accompaniment volume as the tip shows it, in percent. */
    public int getAccompanyPercent() {
        return getAccompanyVolume();
    }

    private void applyAccompanyVolume() {
        if (isHumModeOn()) {
            UltimateSongPlayer.getInstance().setCurrentSongMagicStreamVolume(ACCOMPANY_STREAM, getAccompanyVolume());
        }
    }

    /** {first slot, last slot, chosen slot} of the speed track. */
    public int[] getSpeedConfig() {
        return new int[]{MIN_SPEED_INDEX, MAX_SPEED_INDEX, getSpeedIndex()};
    }

    /** {mode, accompaniment percent, speed slot} of the sound now on. */
    public int[] getMagicParams() {
        return new int[]{mode, getAccompanyPercent(), getSpeedIndex()};
    }

    private int getSpeedIndex() {
        return MMKV.defaultMMKV().decodeInt(KEY_SPEED_INDEX, NORMAL_SPEED_INDEX);
    }

    public void setSpeedIndex(int index) {
        index = Math.max(MIN_SPEED_INDEX, Math.min(MAX_SPEED_INDEX, index));
        MMKV.defaultMMKV().encode(KEY_SPEED_INDEX, index);
        applySpeed();
    }

    /** Slot i plays at (5 + i) / 10: 0.5x for slot 0, 1.0x for slot 5, 1.5x for slot 10. */
    private void applySpeed() {
        if (isMagicModeOn() && isSpeedAvailable() && !isSpeedLocked()) {
            UltimateSongPlayer.getInstance().setPlaySpeed(5 + getSpeedIndex(), 10);
        }
    }

    public boolean isSpeedAvailable() {
        return isCurrentSongSupported();
    }

    /** While the music is cast to another device, that device sets the speed. */
    public boolean isSpeedLocked() {
        return deviceConnectUsing;
    }

    // ---- device and permissions ----

    public boolean isCasting() {
        return deviceConnectUsing;
    }

    /** Casting plays the plain song on the other device, so the modes are turned off. */
    public void setDeviceConnectUsing(boolean using) {
        this.deviceConnectUsing = using;
        if (using && mode != MODE_NONE) closeMode();
    }

    /** The channel offers singing without a microphone of its own (the karaoke menu of the car). */
    public boolean isNoMicSupported() {
        return LayoutConfig.getInstance().isEnableNoMicKtv();
    }

    public boolean isRecordKitEnabled() {
        return isNoMicSupported();
    }

    public boolean isKtvMenuEnabled() {
        return isNoMicSupported();
    }

    public boolean hasRecordPermission() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ---- player events ----

    public void setPlayerFragment(Fragment fragment) {
        playerFragment = new WeakReference<>(fragment);
    }

    /**
     * A new song (or new song info) plays: the mode stays on, and its sound is asked for again on the new song; the
     * pages are told so that they show whether the song has it.
     */
    public void onAction(String action) {
        if (mode == MODE_NONE || magicSound == null) return;
        if ("com.zaltatro.ultimatetv.action.play_song_info_modified".equals(action)) {
            SongInfo.MagicSoundInfo info = findSound(magicSound.soundQuality);
            if (info != null) magicSound = info;
            if (isCurrentSongSupported()) {
                UltimateSongPlayer.getInstance().setMagicSoundEffectPlayFirst(magicSound.soundQuality);
                if (isHumModeOn()) applyAccompanyVolume(); else applySpeed();
            }
        }
        notifyChanged();
    }

    /** The paid sounds leave with the account. */
    public void onLogout() {
        if (mode != MODE_NONE) closeMode();
        resetMagicSound();
    }

    private void notifyChanged() {
        Intent intent = new Intent(ACTION_MODE_CHANGE);
        intent.putExtra("mode", mode);
        intent.putExtra("player_tag", playerTag);
        intent.putExtra("source", source);
        BroadcastUtil.sendBroadcast(intent);
    }
}
