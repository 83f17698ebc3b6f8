/*
 * Keeps at most one active sound effect for the song player and routes every change to it through
 * a single instruction handler. The public open, close, pause, apply-music and enable calls check
 * the registry where needed, then post numbered instructions. InstructionHandler.handleInstruction
 * runs them, swapping currentEffect under lock through applyEffect, disableEffect and
 * releaseEffect. pendingEffect remembers the music and effect that were last disabled, so the next
 * automatic apply for that music is skipped once. init must run before any posting call, because
 * it creates the handler and stores the player manager the handler reads.
 */
package com.zaltatro.common.eq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.eq.soundeffect.MultiTrackSoundEffect;
import com.zaltatro.common.eq.soundeffect.SoundEffect;
import com.zaltatro.common.eq.soundeffect.Stereo3DSoundEffect;
import com.zaltatro.common.eq.soundeffect.WrapSoundEffect;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.core.instruction.Instruction;
import com.zaltatro.ultimatetv.core.instruction.InstructionHandlerBase;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * A process-wide singleton, so every caller shares one currentEffect and one instruction queue.
 */
public class SoundEffectPlayer {

    private NewSongPlayerManager playerManager;
    private SoundEffectRegistry registry;

    public static final String TAG_SOUND_EFFECT = "viper_sound_effect";
    public static final String KEY_SOUND_EFFECT_IS_OPEN = "key_sound_effect_is_open";
    public static final String KEY_SINGER_SOUND_EFFECT = "key_singer_sound_effect";
    public static final String BY_USER = "byUser";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_NEED_APPLY = "key_need_apply";
    /**
     * Instruction arguments carry booleans as FLAG_ON for true and 0 for false; the handler tests
     * for equality with FLAG_ON, so any other value reads as false.
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 2;

    /**
     * Guards currentEffect; the handler and the public getters both take it, and Java monitors are
     * reentrant, so nested synchronized blocks on the handler thread do not block.
     */
    private Object lock = new Object();

    private SoundEffect currentEffect;
    private KGMusicWrapper currentMusic;
    private InstructionHandler handler;
    /**
     * Written only by ACTION_SET_ENABLED; while false, apply-music instructions not marked byUser
     * are dropped, but user-driven ones still run.
     */
    private boolean applyEnabled = true;

    /**
     * Set when an effect is closed or paused for a music, and cleared by almost every other
     * instruction, so the skip it triggers lasts at most until the next instruction.
     */
    private Pair<KGMusicWrapper, SoundEffect> pendingEffect;

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };
    /**
     * The holder class is loaded on the first getInstance call, so construction and the registry
     * attach happen lazily and only once.
     */
    private static class SingletonHolder {
        private static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();
    }

    public static SoundEffectPlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SoundEffectPlayer() {
        registry = SoundEffectRegistry.getInstance();
        registry.attach(ContextProvider.get().getContext());
    }

    /**
     * Returns false for an empty id. Otherwise it first compares id and type with the current
     * effect under lock, and only falls back to registry.hasEffect when they differ. For example,
     * with current id "a" and type 2, the call ("a", 2) returns true without touching the
     * registry.
     */
    public boolean isSameEffect(String eqId, int type) {
        if (TextUtils.isEmpty(eqId)) {
            return false;
        }

        synchronized (lock) {
            if (currentEffect != null && currentEffect.getEqId().equals(eqId) && currentEffect.getEqType() == type) {
                return true;
            }
        }

        return registry.hasEffect(eqId, type);
    }

    /**
     * Does nothing when no effect is current. It marks the effect closed in the registry before
     * posting, so a later lookup sees it closed, while the handler only drops it if it is still
     * current when the instruction runs.
     */
    public void closeEffect(KGMusicWrapper fromMusic) {
        SoundEffect closeEffect = getEffect();
        if (closeEffect == null) {
            return;
        }

        WrapSoundEffect wrapSoundEffect = new WrapSoundEffect(closeEffect);
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                prepareEffect(wrapSoundEffect);
            }
        });
        registry.markClosed(closeEffect);

        // The code 9 is ACTION_CLOSE_MUSIC; the pair tells the handler which music to remember in
        // pendingEffect.
        Instruction.obtain(handler, 9, FLAG_ON, 0, new Pair<>(fromMusic, closeEffect)).send();
    }

    /**
     * An effect whose canUse() is true is kept untouched. Otherwise it is disabled, cleared and
     * music is re-applied, so the registry can pick a replacement.
     */
    private void releaseEffect(boolean byUser) {
        synchronized (lock) {
            if (currentEffect != null) {
                if (currentEffect.canUse()) {
                    return;
                }

                if (currentEffect.isEnable()) {
                    currentEffect.disable(false);
                }

                notifyEffectChanged(currentEffect, false, false);
                SoundEffect preEff = currentEffect;
                currentEffect = null;

                if (!(preEff instanceof MultiTrackSoundEffect)) {
                    // applyMusic only posts an instruction, so the re-apply runs later on the
                    // handler, after this lock is released. Multi-track effects are cleared
                    // without a re-apply.
                    applyMusic(currentMusic);
                }
            }
        }
    }

    private synchronized WrapSoundEffect getWrappedEffect() {
        return null;
    }

    /**
     * The 500 ms apply carries a null music, which the handler replaces with
     * playerManager.getCurrentMusic(), so the manager must be set before that delay passes.
     */
    public void init(NewSongPlayerManager playerManager) {
        this.playerManager = playerManager;
        registry.init();
        handler = new InstructionHandler();
        applyMusicDelayed(null, false, false, 500);
    }

    private synchronized void prepareEffect(WrapSoundEffect wrapSoundEffect) {
    }

    /**
     * Reads the wrapped effect under lock but calls it outside, so the effect's callback runs
     * without holding lock.
     */
    private void notifyHeadsetChange(boolean hasHeadSets) {
        SoundEffect wrapperEff;
        synchronized (lock) {
            if (currentEffect == null) {
                return;
            }
            wrapperEff = currentEffect.getSoundEffect();
        }
        wrapperEff.onHeadsetStatusChange(hasHeadSets);
    }

    private void notifyApplied(SoundEffect soundEffect, boolean byUser) {
    }

    /**
     * Returns early when nothing is playing; otherwise it closes the current effect against the
     * playing music.
     */
    public void closeCurrentMusic() {
        KGMusicWrapper music = playerManager.getCurrentMusic();
        if (music == null) {
            return;
        }
        closeEffect(music);
    }

    /**
     * Two paths. When effect matches the current one by SoundEffectUtils.equal, the new instance
     * replaces the old one and keeps its enabled state, and only changed EQ data is pushed and
     * notified. When it does not match, the old effect is disabled and the new one becomes current
     * and is notified. Both paths end with doWhenApply under lock, and notifyApplied runs after
     * the lock is released.
     */
    private void applyEffect(boolean force, boolean byUser, SoundEffect effect, boolean sendNotif) {
        boolean eqDataEqual = false;
        synchronized (lock) {
            if (currentEffect != null && SoundEffectUtils.equal(currentEffect, effect)) {
                // EQ data counts as equal when both sides are null, or when the current data
                // equals the new data; current null with new non-null counts as different.
                boolean oldEnabled = currentEffect.isEnable();
                if (currentEffect.getEqData() != null) {
                    eqDataEqual = currentEffect.getEqData().equals(effect.getEqData());
                } else if (effect.getEqData() == null) {
                    eqDataEqual = true;
                }
                // The outgoing instance is switched off before the swap, and the incoming one
                // inherits oldEnabled, so an effect that was on stays on across the swap.
                currentEffect.setEnable(false);
                currentEffect = effect;
                effect.setPlayerManager(playerManager);
                currentEffect.setEnable(oldEnabled);
                if (KGLog.DEBUG) {
                    KGLog.d("player_viper", "enable: 1 current=" + currentEffect + ", isEqDataSame=" + eqDataEqual + ", playerManager=" + playerManager);
                }
                // New EQ data is pushed only if the effect was on; an effect that was off keeps
                // its data until enable runs below.
                if (!eqDataEqual && oldEnabled) {
                    currentEffect.enableEQData(byUser, effect.getEqData());
                }

                if (!eqDataEqual) {
                    notifyEffectChanged(currentEffect, true, byUser);
                }

                // enable runs when the effect is still off, or always when force is set. For
                // example, with force true and the effect already on, enable(byUser) is called
                // again.
                if (!currentEffect.isEnable() || force) {
                    if (force) {
                        currentEffect = effect;
                        effect.setPlayerManager(playerManager);
                        if (KGLog.DEBUG) {
                            KGLog.d("player_viper", "enable: 2 current=" + currentEffect + ", playerManager=" + playerManager);
                        }
                    }
                    currentEffect.enable(byUser);
                }
            } else {
                if (currentEffect != null) {
                    if (currentEffect.isEnable()) {
                        currentEffect.disable(byUser);
                    }
                }
                currentEffect = effect;
                effect.setPlayerManager(playerManager);
                if (KGLog.DEBUG) {
                    KGLog.d("player_viper", "enable: current=" + currentEffect + ", playerManager=" + playerManager);
                }
                if (!currentEffect.isEnable() || force) {
                    currentEffect.enable(byUser);
                }

                notifyEffectChanged(currentEffect, true, byUser);
            }
            currentEffect.doWhenApply(byUser);
        }

        notifyApplied(effect, true);
    }

    /**
     * The direct path passes sendNotif as false, while ACTION_REOPEN goes through applyUnwrapped
     * with true.
     */
    private void applyEffectDirect(boolean force, boolean byUser, SoundEffect originEffect) {
        applyUnwrapped(force, byUser, originEffect, false);
    }

    private void applyUnwrapped(boolean force, boolean byUser, SoundEffect originEffect, boolean sendNotif) {
        if (originEffect instanceof WrapSoundEffect) {
            ((WrapSoundEffect) originEffect).getSoundEffect();
        }

        applyEffect(force, byUser, originEffect, sendNotif);
    }

    private void notifyEffectChanged(final SoundEffect effect, final boolean isChanged,
                                     final boolean byUser) {
    }

    /**
     * Installs effect as current the same way applyEffect does, but never calls enable, so the
     * effect stays in whatever state it already has while doWhenApply still runs.
     */
    private void enableBeforeDownload(boolean byUser, SoundEffect effect, boolean sendNotif) {
        synchronized (lock) {
            boolean eqDataEqual = false;
            // Uses the same null-aware EQ data comparison as applyEffect.
            if (currentEffect != null && SoundEffectUtils.equal(currentEffect, effect)) {
                if (currentEffect.getEqData() != null) {
                    eqDataEqual = currentEffect.getEqData().equals(effect.getEqData());
                } else if (effect.getEqData() == null) {
                    eqDataEqual = true;
                }
                currentEffect.setEnable(false);
                currentEffect = effect;
                effect.setPlayerManager(playerManager);

                if (!eqDataEqual) {
                    notifyEffectChanged(currentEffect, true, byUser);
                }

                if (KGLog.DEBUG) {
                    KGLog.d("player_viper", "enableBeforeDownload: current=" + currentEffect + ", isEqDataSame=" + eqDataEqual + ", playerManager=" + playerManager);
                }
            } else {
                if (currentEffect != null) {
                    if (currentEffect.isEnable()) {
                        currentEffect.disable(byUser);
                    }
                }

                currentEffect = effect;
                effect.setPlayerManager(playerManager);
                if (KGLog.DEBUG) {
                    KGLog.d("player_viper", "enableBeforeDownload: current=" + currentEffect + ", playerManager=" + playerManager);
                }
                notifyEffectChanged(currentEffect, true, byUser);
            }
            currentEffect.doWhenApply(byUser);
        }

    }

    /**
     * Removing queued apply-music instructions first collapses rapid calls, so only the last music
     * and flags are applied.
     */
    public void queueApplyMusic(KGMusicWrapper music, boolean byUser, boolean isPassive) {
        handler.removeInstructions(InstructionHandler.ACTION_APPLY_MUSIC);
        Instruction.obtain(handler, InstructionHandler.ACTION_APPLY_MUSIC, byUser ? FLAG_ON : 0,
                isPassive ? FLAG_ON : 0, music).send();
    }

    /**
     * Same coalescing as queueApplyMusic; a later call of either kind cancels this delayed one
     * before it fires.
     */
    public void applyMusicDelayed(final KGMusicWrapper music, boolean byUser, boolean isPassive, int delayMillis) {
        handler.removeInstructions(InstructionHandler.ACTION_APPLY_MUSIC);
        Instruction instruction = Instruction.obtain(handler, InstructionHandler.ACTION_APPLY_MUSIC,
                byUser ? FLAG_ON : 0, isPassive ? FLAG_ON : 0, music);
        handler.sendInstructionDelayed(instruction, delayMillis);
    }

    /**
     * Marks the apply as automatic, so it obeys applyEnabled and the pendingEffect skip.
     */
    public void applyMusic(KGMusicWrapper fromMusic) {
        applyMusicFlag(fromMusic, false);
    }

    /**
     * With checkMusicSwitch true the effect is switched off but stays current, so a later apply
     * can re-enable the same instance. With false it is also cleared and a change is notified.
     */
    private void disableEffect(boolean byUser, boolean checkMusicSwitch) {
        synchronized (lock) {
            if (currentEffect != null) {
                if (currentEffect.isEnable()) {
                    currentEffect.disable(byUser);
                }

                if (checkMusicSwitch) {
                    return;
                }
                SoundEffect preEff = currentEffect;
                currentEffect = null;
                notifyEffectChanged(preEff, false, byUser);
            }
        }
    }

    private void applyEffectFromUser(boolean byUser, SoundEffect eff) {
        applyEffectDirect(false, byUser, eff);
    }

    /**
     * Goes through openEffect unforced, so the handler's force flag comes from isForceOpen.
     */
    public void openWrappedEffect(WrapSoundEffect wrapSoundEffect) {
        openEffect(wrapSoundEffect, false);
    }

    /**
     * Opens a default 3D stereo effect through the forced path, which posts ACTION_REOPEN.
     */
    public void openStereo3D() {
        openEffect(new WrapSoundEffect(Stereo3DSoundEffect.createDefault()), true);
    }

    /**
     * Asks the registry for the effect it maps to a null music; byUser does not affect the result.
     */
    public SoundEffect getDefaultEffect(boolean byUser) {
        return SoundEffectRegistry.getInstance().getEffectForMusic(null);
    }

    /**
     * Wrappers restored by recovery are checked by the recovery hub, and the rest by the registry.
     * A rejected effect is dropped with no instruction. Forced opens post ACTION_REOPEN. Other
     * opens post ACTION_OPEN_EFFECT with isForceOpen in arg2, which the handler passes to
     * applyEffect as force.
     */
    public void openEffect(WrapSoundEffect wrapSoundEffect, boolean force) {
        if (wrapSoundEffect != null && wrapSoundEffect.getSoundEffect() != null) {
            SoundEffect effect = wrapSoundEffect.getSoundEffect();

            boolean canUse;
            if (wrapSoundEffect.isByRecover()) {
                canUse = registry.getRecoveryHub().canEnable(effect);
                KGLog.d("player_viper", "open by recover, soundEffect=" + effect + ", canEnable=" + canUse);
            } else {
                canUse = registry.canEnable(effect);
            }
            if (!canUse) {
                return;
            }

            if (force) {
                Instruction.obtain(handler, InstructionHandler.ACTION_REOPEN, FLAG_ON, 0, effect).send();
            } else {
                Instruction.obtain(handler, InstructionHandler.ACTION_OPEN_EFFECT, FLAG_ON, wrapSoundEffect.isForceOpen() ? FLAG_ON : 0, effect).send();
            }
        }
    }

    /**
     * Like closeEffect, but for the given wrapper, and the handler also re-applies music
     * afterwards unless the effect is multi-track. arg2 carries isPassive through to that
     * re-apply.
     */
    public void disableByClose(KGMusicWrapper fromMusic, WrapSoundEffect wrapSoundEffect) {
        if (wrapSoundEffect != null && wrapSoundEffect.getSoundEffect() != null) {
            KGThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    prepareEffect(wrapSoundEffect);
                }
            });

            SoundEffect soundEffect = wrapSoundEffect.getSoundEffect();
            registry.markClosed(soundEffect);
            Instruction.obtain(handler, InstructionHandler.ACTION_DISABLE_BY_CLOSE, FLAG_ON,
                    (wrapSoundEffect.isPassive() ? FLAG_ON : 0), new Pair<>(fromMusic, soundEffect)).send();
        }
    }

    /**
     * The registry's open flag changes at once; the instruction passes enable in arg2, and the
     * handler hands it to releaseEffect.
     */
    public void setEffectOpen(boolean enable) {
        registry.setOpen(enable);
        Instruction.obtain(handler, InstructionHandler.ACTION_CLOSE_EFFECT, FLAG_ON, enable ? FLAG_ON : 0).send();
    }

    /**
     * A null effect posts nothing.
     */
    public void pauseEffect(KGMusicWrapper fromMusic, SoundEffect soundEffect) {
        if (soundEffect == null) {
            return;
        }

        Instruction.obtain(handler, InstructionHandler.ACTION_PAUSE, FLAG_ON, 0, new Pair<>(fromMusic, soundEffect)).send();
    }

    /**
     * Marked byUser, so the apply runs even while applyEnabled is false and is not caught by the
     * pendingEffect skip.
     */
    public void onPlayerChanged(NewSongPlayerManager player) {
        currentMusic = player.getCurrentMusic();
        applyMusicFlag(currentMusic, true);
    }

    public SoundEffect getEffect() {
        synchronized (lock) {
            return currentEffect;
        }
    }

    /**
     * Routed through the handler rather than set directly, so the new flag takes effect in order
     * with instructions already queued.
     */
    public void setApplyEnabled(boolean enabled) {
        Instruction.obtain(handler, InstructionHandler.ACTION_SET_ENABLED, enabled ? FLAG_ON : 0, 0).send();
    }

    public void applyMusicFlag(KGMusicWrapper fromMusic, boolean byUser) {
        queueApplyMusic(fromMusic, byUser, false);
    }

    /**
     * Runs every posted instruction one by one. The constants are the what codes, and for most
     * actions arg1 holds the byUser flag.
     */
    private class InstructionHandler extends InstructionHandlerBase {
        private static final int ACTION_APPLY_MUSIC = 1;
        private static final int ACTION_OPEN_EFFECT = 2;
        private static final int ACTION_RESERVED = 3;
        private static final int ACTION_DISABLE_BY_CLOSE = 4;
        private static final int ACTION_PAUSE = 5;
        private static final int ACTION_SET_ENABLED = 6;
        private static final int ACTION_CLOSE_EFFECT = 7;
        private static final int ACTION_REOPEN = 8;
        private static final int ACTION_CLOSE_MUSIC = 9;

        @Override
        public void handleInstruction(Instruction message) {

            // Derived from arg1 for every case; for ACTION_SET_ENABLED arg1 holds the enable flag
            // instead.
            boolean byUser = (message.arg1 == FLAG_ON);
            switch (message.what) {
                case ACTION_APPLY_MUSIC:
                    KGMusicWrapper fromMusic = (KGMusicWrapper) message.obj;
                    // A null music, as posted by init, falls back to whatever the player is
                    // playing now.
                    if (fromMusic == null) {
                        fromMusic = playerManager.getCurrentMusic();
                    }

                    if (!byUser && !applyEnabled) {
                        if (KGLog.DEBUG) {
                            KGLog.d("player_viper", "handleInstruction: disable apply music=" + (fromMusic != null ? fromMusic.getDisplayName() : null));
                        }

                        return;
                    }

                    // the music whose effect was just disabled is skipped once
                    if (!byUser && fromMusic != null && pendingEffect != null && pendingEffect.first == fromMusic) {
                        // Consumes the skip, so a second automatic apply for the same music runs
                        // normally.
                        pendingEffect = null;
                        return;
                    }
                    // Any apply that gets this far clears the skip, including user applies for the
                    // same music.
                    pendingEffect = null;
                    boolean isPassive;
                    synchronized (lock) {
                        SoundEffect preEffect = currentEffect;
                        // using the music entity
                        SoundEffect wrapSoundEffect = registry.getEffectForMusic(fromMusic);
                        // A registry match is applied unforced; no match disables and clears the
                        // current effect.
                        if (wrapSoundEffect != null) {
                            applyEffectFromUser(byUser, wrapSoundEffect);
                        } else {
                            disableEffect(byUser, false);
                        }

                        isPassive = message.arg2 == FLAG_ON;
                        if (wrapSoundEffect != null || currentEffect != null) {
                            KGLog.d("player_viper",
                                    " apply music=" + (fromMusic != null ? fromMusic.getDisplayName() : "")
                                            + ", quality=" + (fromMusic != null && fromMusic.getQualityInfo() != null ? fromMusic.getQualityInfo().getQualityType() : "")
                                            + ", effect=" + wrapSoundEffect + ", current=" + currentEffect + ", isPassive=" + isPassive);
                        }

                        // A user apply that neither started nor ended with an effect stops here,
                        // before the per-music check.
                        if (!isPassive && byUser && preEffect == null && currentEffect == null) {
                            return;
                        }

                        // Only automatic applies check the music. A non-zero canEnable result
                        // switches the effect off but keeps it current, for example on a track
                        // whose quality the effect does not accept.
                        if (!byUser && fromMusic != null && currentEffect != null) {
                            int result = currentEffect.canEnable(fromMusic);
                            if (result != 0) {
                                if (KGLog.DEBUG) {
                                    KGLog.d("player_viper", "apply music: cannot enable=" + result);
                                }
                                disableEffect(false, true);
                            }
                        }
                    }

                    break;

                case ACTION_OPEN_EFFECT:
                    // arg2 comes from isForceOpen and becomes applyEffect's force.
                    boolean upperPreview = message.arg2 == FLAG_ON;
                    SoundEffect effect = (SoundEffect) message.obj;
                    pendingEffect = null;
                    applyEffectDirect(upperPreview, byUser, effect);
                    break;

                case ACTION_REOPEN:
                    pendingEffect = null;
                    // Reopen is never forced here; the forcing happened at openEffect, which chose
                    // this action.
                    applyUnwrapped(false, byUser, (SoundEffect) message.obj, true);

                    break;

                case ACTION_DISABLE_BY_CLOSE:
                    isPassive = message.arg2 == FLAG_ON;
                    Pair<KGMusicWrapper, SoundEffect> pair = (Pair<KGMusicWrapper, SoundEffect>) message.obj;
                    KGMusicWrapper newMusic = pair.first;
                    pendingEffect = null;
                    SoundEffect disableEff = pair.second;
                    synchronized (lock) {
                        KGLog.d("player_viper", "MSG_DISABLE_BY_CLOSE: current=" + String.valueOf(currentEffect) + ", disable=" + disableEff + ", byUser=" + byUser + ", isPassive=" + isPassive);
                        // Acts only when the closed effect is still current, so closing an effect
                        // already replaced does nothing.
                        if (currentEffect != null && SoundEffectUtils.realEquals(currentEffect, disableEff)) {

                            if (currentEffect.isEnable()) {
                                currentEffect.disable(true);
                            }

                            // Remembers the music and effect just closed. The re-apply queued
                            // below is marked byUser, so it passes the one-time skip and clears
                            // pendingEffect when it runs.
                            pendingEffect = new Pair<>(newMusic, currentEffect);
                            currentEffect = null;

                            notifyEffectChanged(pendingEffect.second, false, true);

                            if (!(disableEff instanceof MultiTrackSoundEffect)) {
                                queueApplyMusic(newMusic, true, isPassive);
                            }
                        }
                    }

                    break;

                case ACTION_PAUSE:
                    Pair<KGMusicWrapper, SoundEffect> pausePair = (Pair<KGMusicWrapper, SoundEffect>) message.obj;
                    KGMusicWrapper pauseMusic = pausePair.first;
                    pendingEffect = null;
                    SoundEffect pauseEff = pausePair.second;
                    // An effect other than the current one is ignored by returning from the
                    // handler. A match is switched off but left current, with pendingEffect set so
                    // the next automatic apply for that music is skipped.
                    synchronized (lock) {
                        if (currentEffect != null) {
                            if (!SoundEffectUtils.equal(currentEffect, pauseEff)) {
                                return;
                            }

                            if (currentEffect.isEnable()) {
                                currentEffect.disable(byUser);
                            }

                            pendingEffect = new Pair<>(pauseMusic, currentEffect);
                        }
                    }

                    break;

                case ACTION_SET_ENABLED:
                    // Uses arg1 as the new value, since setApplyEnabled puts the flag there.
                    applyEnabled = message.arg1 == FLAG_ON;
                    break;

                case ACTION_CLOSE_EFFECT:
                    // arg2 carries the enable flag from setEffectOpen, and releaseEffect decides
                    // from canUse whether the current effect survives.
                    boolean checkSwitch = message.arg2 == FLAG_ON;
                    pendingEffect = null;

                    releaseEffect(checkSwitch);

                    break;

                // Posted by closeEffect. It is the same as ACTION_DISABLE_BY_CLOSE except that it
                // queues no music re-apply, so no effect is current until the next apply.
                case ACTION_CLOSE_MUSIC:
                    Pair<KGMusicWrapper, SoundEffect> pair3 = (Pair<KGMusicWrapper, SoundEffect>) message.obj;
                    newMusic = pair3.first;
                    pendingEffect = null;
                    SoundEffect closeEff = pair3.second;
                    synchronized (lock) {
                        if (KGLog.DEBUG) {
                            KGLog.d("player_viper", "MSG_CLOSE: current=" + String.valueOf(currentEffect) + ", disable=" + closeEff);
                        }
                        if (currentEffect != null && SoundEffectUtils.realEquals(currentEffect, closeEff)) {
                            if (currentEffect.isEnable()) {
                                currentEffect.disable(true);
                            }

                            pendingEffect = new Pair<>(newMusic, currentEffect);
                            currentEffect = null;

                            notifyEffectChanged(pendingEffect.second, false, true);
                        }
                    }


                    break;
            }
        }
    }
}
