/*
 * Collects timing and outcome data for song playback and turns it into two kinds of APM records,
 * both sent through ApmMgrDelegate. Player callbacks reach one lazily built instance and stamp
 * times and flags on a PlayerApmEntity. startPreparing and startPrepareSession record the
 * preparation stages, and startSession creates the current session, inheriting those stage times
 * when the same wrapper object was prepared. onPlayError or finishSession hands the session to
 * reportSession, which writes an APM_NEW_SONG_PLAYER record and then clears the session and the
 * static stall counters. Separately, reportStart and reportAndReset write a start record from the
 * counters kept by finishBuffering and from songState.
 */
package com.zaltatro.ultimatetv.datacollect.apm.player;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.zaltatro.common.player.kgplayer.KGPlayerUtil;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;

import org.json.JSONObject;

/**
 * The instance fields describe the session being tracked. The static fields are shared state, and
 * the stall counters are volatile so that a report reads the latest values any thread has written.
 */
public class SongPlayApmMonitor {
    /**
     * The value 3 serves three checks: the full-song state in setSongState, and the playback rate
     * and the playable code in reportSession. When one of them matches, 4 is written if a start
     * offset exists and 5 if it does not.
     */
    private static final long A_EXCELLENT_QUALITY = 4;
    private static final long E_EXCELLENT_QUALITY = 3;
    private static final long FILE_FAILED = 5;
    private static final int FIRST_CACHE_NO = 2;
    private static final int FIRST_CACHE_YES = 1;
    private static final long LISTEN_PART_AUDITION = 2;
    private static final long LISTEN_PART_FULL_SONG = 3;
    private static final long LISTEN_PART_ON_AUDITION = 1;
    /**
     * SAP_FAILED_STATUS and SAP_START_STATUS are both 1, so a failed end record and a start record
     * carry the same sap value.
     */
    private static final int SAP_FAILED_STATUS = 1;
    private static final int SAP_FINISH_STATUS = 2;
    private static final int SAP_START_STATUS = 1;
    /**
     * dCantonCountKey and dCantonTimeKey are used only as field names inside the userdefined JSON.
     */
    private static final String bufCntKey = "buf_cnt";
    private static final String dCantonCountKey = "d_canton_count";
    private static final String dCantonTimeKey = "d_canton_time";
    private static final String delayKey = "delay";
    private static final String loadTimeKey = "loadtime";
    private static final String offline1Key = "offline1";
    /**
     * The field must be volatile so that the double-checked locking in getInstance never hands out
     * a partly constructed object.
     */
    public static volatile SongPlayApmMonitor instance = null;
    /**
     * songState starts at 1 and reportAndReset sets it back to 1. setSongState and
     * setLastSequenceSize move it, and reportStart sends it as state_2.
     */
    public static long songState = 1;
    /**
     * Each stall kind keeps a count and a summed time. reportSession divides time by count to get
     * averages, then reset zeroes them all.
     */
    public static volatile int sCantonCount = 0;
    public static volatile int sCantonTime = 0;
    public static volatile int eCantonCount = 0;
    public static volatile int eCantonTime = 0;
    public static volatile int cantonCount = 0;
    public static volatile int cantonTime = 0;
    public static volatile int dCantonCount = 0;
    public static volatile int dCantonTime = 0;
    public static volatile String eInfos;

    /**
     * Because firstSongReport is static, only the first reportSession call since the class loaded
     * writes state_1 = 1; every later call writes 2.
     */
    private static boolean firstSongReport = true;

    /**
     * currentSession is the session that callbacks update and that finishSession reports.
     * preparedSession and previousSession hold the last two preparation records, so startSession
     * can copy stage 0 and stage 1 times from whichever one holds the same wrapper object.
     */
    private PlayerApmEntity currentSession = null;
    private PlayerApmEntity preparedSession = null;
    private PlayerApmEntity previousSession = null;

    /**
     * When this flag is set, finishSession skips one report and then clears it.
     */
    private boolean skipEndReport = false;

    /**
     * finishBuffering counts anything only while sequenceBytes is non-zero, and treats the
     * buffering as offline when bufferStartTime is above 0. bufferingCount and offlineCount go out
     * in start records and are zeroed by reportAndReset.
     */
    public long sequenceBytes = 0;
    public int bufferingCount = 0;
    public String state1Value = FIRST_CACHE_NO + "";
    public int offlineCount = 0;
    public long bufferStartTime = 0;

    /**
     * stallTime starts at -1. The first offline buffering copies it into lastStallTime, which
     * reportStart sends as offline2, so -1 is sent until that happens or until reportAndReset sets
     * it to 0.
     */
    public long stallTime = -1;
    private long lastStallTime = -1;

    /**
     * buildExtraInfo writes firstPlayTime in whole seconds: 2500 becomes 2.
     */
    public long firstPlayTime = 0;

    public long prepareTime = 0;

    /**
     * onPrepared passes playerTime to setCorePrepared, and buildExtraInfo writes it as pTime.
     */
    public long playerTime = 0;

    public long pendingTime = 0;

    public boolean seqNoChanged = false;

    public long callStartTime = -1;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SongPlayApmMonitor getInstance() {
        if (instance == null) {
            synchronized (SongPlayApmMonitor.class) {
                if (instance == null) {
                    instance = new SongPlayApmMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Maps the player's quality index 0 to 7 onto the matching hash of the current song, and falls
     * back to the base hash for any other index. It returns "" only when there is no song info, so
     * the empty-hash branch in reportSession runs only in that case.
     */
    private static String getSongHashByQuality(int quality) {
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        if (songInfo == null) {
            return "";
        }

        String songHash = null;
        switch (quality) {
            case 0:
                songHash = songInfo.getSongHash();
                break;

            case 1:
                songHash = songInfo.getSongHashHq();
                break;

            case 2:
                songHash = songInfo.getSongHashSq();
                break;

            case 3:
                songHash = songInfo.getSongHashPq();
                break;

            case 4:
                songHash = songInfo.getSongHashVq();
                break;

            case 5:
                songHash = songInfo.getSongHashMq();
                break;

            case 6:
                songHash = songInfo.getSongHashDolbySq();
                break;

            case 7:
                songHash = songInfo.getSongHashAq();
                break;

            default:
                songHash = songInfo.getSongHash();
                break;
        }

        // An empty or null hash for the chosen quality becomes "noHash", so a song that exists
        // always yields a non-empty value.
        if (TextUtils.isEmpty(songHash)) {
            songHash = "noHash";
        }

        return songHash;
    }

    /**
     * Three cases fill te, position and fs. A code with a table entry takes its values with
     * position 08. Code 2500 without an entry gives E4, 99 and fs 2500. Code 1500 without an entry
     * gives E6, 02 and fs 1000. errorWhat and errorExtra only reach the debug log.
     */
    public static void addTeFsPosition(ApmDataType apmDataType, int errorCode, int errorWhat, int errorExtra) {
        PlayQualityCodes.QualityInfo qualityInfo = PlayQualityCodes.getQualityInfo(errorCode);
        if (null != qualityInfo) {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.teKey, qualityInfo.getTeCode().getValue());
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.positionKey, "08");
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.fsKey, String.valueOf(qualityInfo.getFs()));
        } else if (errorCode > 2000) {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.teKey, PlayQualityCodes.ErrorType.E4.getValue());
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.positionKey, "99");
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.fsKey, String.valueOf(errorCode));
        } else {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.teKey, PlayQualityCodes.ErrorType.E6.getValue());
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.positionKey, "02");
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.fsKey, "1000");
            if (KGLog.DEBUG) {
                KGLog.d("APM", "addTEFSPO te = " + PlayQualityCodes.ErrorType.E6.getValue() + ", fs = 1000, " + "position = 02, what = " + errorWhat + ", extra = " + errorExtra);
            }
        }
    }

    /**
     * onBufferStart and onPause both stamp the pause start time on the current session, and do
     * nothing when there is no session.
     */
    public synchronized void onBufferStart() {
        if (null != currentSession) {
            currentSession.setPauseStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * reset runs at the end of reportSession, so after onPlayError reports there is no current
     * session, and a later finishSession does not report the same playback again. It is not
     * synchronized, but its caller reportSession holds the lock.
     */
    public void reset() {
        currentSession = null;
        dCantonCount = 0;
        dCantonTime = 0;
        sCantonCount = 0;
        sCantonTime = 0;
        eCantonCount = 0;
        eCantonTime = 0;
        cantonCount = 0;
        cantonTime = 0;
        eInfos = null;
    }

    public synchronized void onBufferEnd() {
        if (null != currentSession) {
            currentSession.setBufferStart(SystemClock.elapsedRealtime());
        }
    }

    /**
     * finishBuffering is not synchronized. It acts only when the current session has a wrapper and
     * sequenceBytes is non-zero. Example: stallTime 300 and bufferStartTime 50 on the first call
     * give offlineCount 1 and lastStallTime 300. Both fields are then zeroed and bufferingCount
     * rises by one.
     */
    public void finishBuffering() {
        long bufferSize = sequenceBytes;

        PlayerApmEntity session = currentSession;
        KGMusicWrapper wrapper = null;

        if (null != session && null != session.getMusicWrapper()) {
            wrapper = currentSession.getMusicWrapper();
        }

        if (null != wrapper && 0 != bufferSize) {
            if (bufferStartTime > 0) {
                offlineCount++;

                if (1 == offlineCount) {
                    lastStallTime = stallTime;
                }
            }

            stallTime = 0;
            sequenceBytes = 0;
            bufferStartTime = 0;

            bufferingCount++;
        }
    }

    /**
     * Reports the current session as a normal end with all error codes 0, after passing the
     * current time to endBuffer. A session without a wrapper is not reported. The skip flag is
     * cleared in every case.
     */
    public synchronized void finishSession() {
        if (!skipEndReport && null != currentSession && null != currentSession.getMusicWrapper()) {
            currentSession.endBuffer(SystemClock.elapsedRealtime(), false);
            reportSession(currentSession, 0, 0, 0);
        }

        skipEndReport = false;
    }

    public synchronized void onPause() {
        if (null != currentSession) {
            currentSession.setPauseStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * markFailed makes sap report 1. The action done time set here becomes the report time, so
     * loadtime and delay run up to the error. The error code is stored as text through
     * setSourceUrl.
     */
    public synchronized void onPlayError(int errorCode, int errorWhat, int errorExtra) {
        if (null != currentSession) {
            currentSession.markFailed();
            currentSession.setSourceUrl(errorCode + "");
            currentSession.setActionDoneTime(SystemClock.elapsedRealtime());
            currentSession.endBuffer(SystemClock.elapsedRealtime(), false);

            reportSession(currentSession, errorCode, errorWhat, errorExtra);
        }
    }

    /**
     * songState moves only once it has left its initial value 1. Example: with state 3, a size of
     * 2048 gives 4 and a size of 0 gives 5.
     */
    public synchronized void setLastSequenceSize(@IntRange(from = 0) long lastSequenceSize) {
        if (null != currentSession) {
            currentSession.setStartOffset(lastSequenceSize);
            if (songState != 1) {
                if (lastSequenceSize > 0) {
                    songState = A_EXCELLENT_QUALITY;
                } else {
                    songState = FILE_FAILED;
                }
            }

            KGLog.d("APM", "setLastSequenceSize:" + lastSequenceSize);
        }
    }

    /**
     * The three values are handed to recordSpeed together with the current time, and the
     * annotations allow negative values.
     */
    public synchronized void setBufferStats(@IntRange(from = Integer.MIN_VALUE) long bufferingTime, @IntRange(from = Integer.MIN_VALUE) long bufferingSize, @IntRange(from = Integer.MIN_VALUE) long repeatPercent) {
        if (null != currentSession) {
            currentSession.recordSpeed(SystemClock.elapsedRealtime(), bufferingTime, bufferingSize, repeatPercent);
        }
    }

    public synchronized void reportSession(PlayerApmEntity session, int errorCode, int errorWhat, int errorExtra) {
        if (null == session) {
            return;
        }

        KGMusicWrapper wrapper = session.getMusicWrapper();
        if (null == wrapper) {
            return;
        }

        // Stage 0 is set by startPreparing or startPrepareSession, stage 1 by startPrepareSession
        // and stage 3 by onCreateDataSource. The prepare start time from startSession becomes the
        // start of the record.
        long musicWrapperInitTime = session.getStageTime(0);
        long dataSourceInitTime = session.getStageTime(1);
        long lastPlayTime = session.getPrepareStartTime();
        long playTime = session.getStageTime(3);
        // onPrepared and onPlayError set the action done time, and reportTime reads it here;
        // loadtime, delay and the end of the record are all measured against it.
        long reportTime = session.getActionDoneTimeOrNow();
        boolean endCodeFailed = session.isFailed();
        String extName = FileUtil.getExtName(wrapper.getFileInfo().getFilePath());
        String currentSongHash = getCurrentSongHash();
        long currentStateV2 = session.getPlaybackRate();
        String currentStateV2Text = session.getPlaybackRateText();
        long newestSequenceSize = session.getStartOffset();

        // The return value of this call is discarded.
        session.getPlayTime();
        // isPaused returns what onCreateDataSource stored from hasPrivilege, and here it drives
        // the audition field.
        boolean isListenPart = session.isPaused();

        int id3Type = session.getId3Type(); // 记录解码器的类型
        String debugInfo = buildExtraInfo(session.getDebugInfo());

        // A tracker gap of zero or less is reported as 0.
        long trackLostTime = 0;
        if (session.getTrackerGap() > 0) {
            trackLostTime = session.getTrackerGap();
        }
        boolean hasStreamId = !TextUtils.isEmpty(session.getSessionId()); // the engine stream tag setSessionTag recorded

        if(KGLog.DEBUG) {
            KGLog.i("KGPlayerManager",
                    "name=" + wrapper.getSong().getSongName() +
                            ",getState_2 = " + session.getPlaybackRateText() +
                            ",alltime = " + (reportTime - musicWrapperInitTime) +
                            ",loadtime = " + (reportTime - dataSourceInitTime) +
                            ",reloadtime = " + (reportTime - lastPlayTime) +
                            ",createtime = " + (reportTime - playTime) +
                            ",trackertime = " + trackLostTime +
                            ",play_buff = " + session.getStatsSummary() + ";" + session.getTrackerSummary() +
                            ",cdn_info = " + session.getAudioId() +
                            ",criticalInfo = " + session.getAppVersion() +
                            ",lastSequenceSize = " + newestSequenceSize +
                            ",getFilePath = " + session.getMusicWrapper().getFilePath() +
                            ",isIsListenPart = " + isListenPart
                            );
        }

        // The record starts at the prepare start time and is closed by end at reportTime, so it
        // covers preparation through to the report.
        ApmMgrDelegate.getInstance().start(ApmDataType.APM_NEW_SONG_PLAYER, lastPlayTime);

        // The error fields and para are added only when the current session's source is not the
        // default one. sap below records failure either way.
        if (null != currentSession && !currentSession.isSourceDefault()) {
            ApmMgrDelegate.getInstance().succeed(ApmDataType.APM_NEW_SONG_PLAYER, false);
            addTeFsPosition(ApmDataType.APM_NEW_SONG_PLAYER, errorCode, errorWhat, errorExtra);
            addParaValue(ApmDataType.APM_NEW_SONG_PLAYER, session, wrapper);
        }
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.sapKey, String.valueOf(endCodeFailed ? SAP_FAILED_STATUS : SAP_FINISH_STATUS));
        // Example: playback rate 3 with offset 4096 gives "4", and rate 3 with offset 0 gives "5".
        // Any other rate sends the rate text as it is.
        String currentStateV2Report = E_EXCELLENT_QUALITY == currentStateV2 ? String.valueOf(newestSequenceSize > 0 ? A_EXCELLENT_QUALITY : FILE_FAILED) : currentStateV2Text;
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.state2Key, currentStateV2Report);
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.styKey, "1");

        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.tabKey, "1");
        if (!TextUtils.isEmpty(extName)) {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.formatKey, extName);
        }
        // Without a hash only privilege 1 is written. With a hash, privilege is 1 when the wrapper
        // has privilege and 2 when it does not.
        if (TextUtils.isEmpty(currentSongHash)) {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.privilegeKey, "1");
        } else {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.hashKey, currentSongHash);
            String privilege = "1";
            if (!wrapper.hasPrivilege()) {
                privilege = "2";
            }
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.privilegeKey, privilege);
        }

        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.state1Key, firstSongReport ? (FIRST_CACHE_YES + "") : (FIRST_CACHE_NO + ""));
        // Playable code 3 gives audition 2. Otherwise the listen-part flag gives 1. If neither
        // applies, the key is left out.
        if (E_EXCELLENT_QUALITY == wrapper.getSong().getPlayableCode()) {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.auditionKey, String.valueOf(LISTEN_PART_AUDITION));
        } else if (isListenPart) {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.auditionKey, String.valueOf(LISTEN_PART_ON_AUDITION));
        }
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.streamIdKey, hasStreamId ? ("1") : ("0"));

        if (wrapper.hasPrivilege()) {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.adIndKey, "8");
        } else {
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.adIndKey, "0");
        }
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.para1Key, "1");
        firstSongReport = false;

        // A missing stage time (0), or a report time not after it, gives 0. Example: stage 1 at
        // 10000 and report at 10650 give a loadtime of 650.
        long loadTime = 0;
        if (dataSourceInitTime > 0 && reportTime > dataSourceInitTime) {
            loadTime = reportTime - dataSourceInitTime;
        }
        long delay = 0;
        if (playTime > 0 && reportTime > playTime) {
            delay = reportTime - playTime;
        }
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, loadTimeKey, String.valueOf(loadTime));
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, delayKey, String.valueOf(delay));

        try {
            JSONObject customJson = new JSONObject();
            // The times are divided as integers before Math.round, so 7 ms over 2 stalls gives 3,
            // not 4. A zero count keeps the average at 0 and avoids dividing by zero.
            int avg = 0;
            if (cantonCount > 0) {
                avg = Math.round(cantonTime / cantonCount);
            }
            int sAvg = 0;
            if (sCantonCount > 0) {
                sAvg = Math.round(sCantonTime / sCantonCount);
            }
            int eAvg = 0;
            if (eCantonCount > 0) {
                eAvg = Math.round(eCantonTime / eCantonCount);
            }
            int dAvg = 0;
            if (dCantonCount > 0) {
                dAvg = Math.round(dCantonTime / dCantonCount);
            }
            customJson.put("canton_count", cantonCount);
            customJson.put("canton_time", avg);

            customJson.put("s_canton_count", sCantonCount);
            customJson.put("s_canton_time", sAvg);

            customJson.put("e_canton_count", eCantonCount);
            customJson.put("e_canton_time", eAvg);

            customJson.put(dCantonCountKey, dCantonCount);
            customJson.put(dCantonTimeKey, dAvg);

            customJson.put("play_error", "what:" + errorWhat + ";extra:" + errorExtra);
            customJson.put("play_buff", session.getStatsSummary());
            customJson.put("first_buff", session.getQuality());
            customJson.put("cdn_info", session.getAudioId() + "");
            customJson.put("down_speed", session.getHostAndPort());
            customJson.put("core_ptimes", debugInfo == null ? "" : debugInfo);
            customJson.put("partCacheSize", String.valueOf(newestSequenceSize));
            customJson.put("tracker_times", session.getTrackerSummary());
            customJson.put("crit_info", session.getAppVersion() + "");
            customJson.put("e_infos", eInfos == null ? "" : eInfos);
            // Build.BRAND is URL-encoded as UTF-8 before it goes into the JSON.
            String brand = UrlEncoderUtil.encode(Build.BRAND, "utf-8");
            customJson.put("brand", brand);
            customJson.put("songid", wrapper.getSongId());

            String input = " ctime = " + cantonTime + " ccount = " + cantonCount + " stime = " + sCantonTime + " scount = " + sCantonCount + " etime = "
                    + eCantonTime + " ecount = " + eCantonCount + " dtime = " + dCantonTime + " dcount = " + dCantonCount + " astime = " + avg + " sstime = " + sAvg +
                    " estime = " + eAvg + " dstime = " + dAvg + " json = " + customJson;
            if (KGLog.DEBUG) {
                KGLog.d("KGPlayerManager", input);
            }

            // Here buf_cnt carries the stall count, while reportStart writes bufferingCount under
            // the same key in its own record.
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, bufCntKey, String.valueOf(cantonCount));

            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.bufTimeKey, String.valueOf(avg));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.realtime1Key, String.valueOf(sCantonCount));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.realtime2Key, String.valueOf(eCantonCount));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER ,ApmKeys.realtime5Key , String.valueOf(id3Type));

            // In this record offline1 holds the song id, whereas start records use it for
            // offlineCount.
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER ,offline1Key , String.valueOf(wrapper.getSongId()));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER ,ApmKeys.offline4Key , String.valueOf(session.getCorePreparedTime()));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER ,ApmKeys.offline5Key , String.valueOf(trackLostTime));
            ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.userDefinedKey, customJson.toString());
        } catch (Exception e) {
            // If building the JSON or adding these keys throws, the stack trace is printed and the
            // rest of this block is skipped. Keys added before the failure stay in the record, and
            // state_3, end and reset still run.
            e.printStackTrace();
        }

        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, "state_3", ("" + wrapper.getState3()));
        ApmMgrDelegate.getInstance().end(ApmDataType.APM_NEW_SONG_PLAYER, reportTime);

        reset();
    }

    /**
     * The method acts only when the wrapper is the same object as the current session's. Stage 3
     * becomes the base for delay, and the privilege flag is stored through setPaused.
     */
    public synchronized void onCreateDataSource(KGMusicWrapper musicWrapper) {
        if (null != currentSession && null != musicWrapper && currentSession.getMusicWrapper() == musicWrapper) {
            if (KGLog.DEBUG) {
                KGLog.e("PrepareMonitor", "createDataSource: " + musicWrapper.getSong().getSongName());
            }
            currentSession.setPaused(musicWrapper.hasPrivilege());
            currentSession.setStageTime(3, SystemClock.elapsedRealtime());
        }
    }

    /**
     * reportAndReset is not synchronized. It sends a start record with the current counters and
     * then zeroes them, so the next start record covers only buffering since this one. state_1
     * returns to 2 and songState to 1.
     */
    public void reportAndReset(KGMusicWrapper currentMusicWrapper, ApmDataType apmType, PlaybackSnapshot snapshot) {
        reportStart(currentMusicWrapper, apmType, snapshot);

        bufferingCount = 0;
        offlineCount = 0;
        bufferStartTime = 0;
        stallTime = 0;
        lastStallTime = 0;

        state1Value = FIRST_CACHE_NO + "";
        songState = 1;

    }

    /**
     * Passes the paused flag and the current time to endBuffer.
     */
    public synchronized void onPausedState(boolean paused) {
        if (null != currentSession) {
            currentSession.endBuffer(SystemClock.elapsedRealtime(),paused);
        }
    }

    /**
     * Creates a prepared session with no wrapper and only stage 0 set. The next
     * startPrepareSession fills in this object instead of creating a new one.
     */
    public synchronized void startPreparing() {
        preparedSession = new PlayerApmEntity();
        preparedSession.setStageTime(0, SystemClock.elapsedRealtime());
    }

    /**
     * Example: state 3 with a start offset of 0 is stored as 5, and with a positive offset as 4.
     * Any other state is stored unchanged.
     */
    public synchronized void setSongState(long state) {
        if (null != currentSession) {
            currentSession.resumePlay(state);
            KGLog.d("APM", "setState_2:" + state);
            songState = state;
            if (songState == LISTEN_PART_FULL_SONG) {
                if (currentSession.getStartOffset() > 0) {
                    songState = A_EXCELLENT_QUALITY;
                } else {
                    songState = FILE_FAILED;
                }
            }
        }
    }

    /**
     * Wrappers are compared by identity. Passing the wrapper that is already current keeps the
     * existing session and its times, and null clears the session. Stage times are copied from the
     * prepared session first, and from the previous one only if the prepared one holds a different
     * wrapper.
     */
    public synchronized void startSession(KGMusicWrapper musicWrapper) {
        if (null != currentSession && currentSession.getMusicWrapper() == musicWrapper) {
            return;
        }

        if (null != musicWrapper) {
            currentSession = new PlayerApmEntity(musicWrapper);
            currentSession.setPrepareStartTime(SystemClock.elapsedRealtime());
            if (null != preparedSession && currentSession.getMusicWrapper() == preparedSession.getMusicWrapper()) {
                currentSession.setStageTime(0, preparedSession.getStageTime(0));
                currentSession.setStageTime(1, preparedSession.getStageTime(1));
            } else if (null != previousSession && currentSession.getMusicWrapper() == previousSession.getMusicWrapper()) {
                currentSession.setStageTime(0, previousSession.getStageTime(0));
                currentSession.setStageTime(1, previousSession.getStageTime(1));
            }
        } else {
            currentSession = null;
        }
    }

    /**
     * Nothing is written without both a snapshot and a wrapper. ss is the file size in whole
     * kilobytes, so 5000 bytes gives 4. The record opens at the snapshot time and is closed with
     * -2L.
     */
    public void reportStart(KGMusicWrapper wrapper, ApmDataType apmDataType, PlaybackSnapshot snapshot) {
        if (null == snapshot || null == wrapper) {
            return;
        }

        ApmMgrDelegate.getInstance().start(apmDataType, snapshot.getTimestamp());

        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.sapKey, String.valueOf(SAP_START_STATUS));
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.state1Key, state1Value);
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.state2Key, songState + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.state3Key, wrapper.getState3() + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.ssKey, (wrapper.getFileInfo().getFileSize() / 1024) + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.bufCntKey, bufferingCount + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.offline1Key, offlineCount + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.offline2Key, lastStallTime + "");
        ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.styKey, "1");
        String extName = FileUtil.getExtName(wrapper.getFileInfo().getFilePath());
        if (!TextUtils.isEmpty(extName)) {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.formatKey, extName);
        }
        String songHash = getCurrentSongHash();
        if (!TextUtils.isEmpty(songHash)) {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.hashKey, songHash);
        }

        // The snapshot's looping flag is passed to succeed, and fs is written only when the
        // snapshot has a source URL.
        ApmMgrDelegate.getInstance().succeed(apmDataType, snapshot.isLooping());
        if (!TextUtils.isEmpty(snapshot.getSourceUrl())) {
            ApmMgrDelegate.getInstance().addKeyValue(apmDataType, ApmKeys.fsKey, snapshot.getSourceUrl());
        }

        ApmMgrDelegate.getInstance().end(apmDataType, -2L);

    }

    public synchronized void setSessionTag(String tag) {
        if (null != currentSession) {
            currentSession.setSessionId(tag);
        }
    }

    /**
     * Only dataReady = true stamps the current time through setPlaybackRate.
     */
    public synchronized void onDataReady(boolean dataReady) {
        if (null != currentSession && dataReady) {
            currentSession.setPlaybackRate(SystemClock.elapsedRealtime());
        }
    }

    public synchronized void onSourceReady() {
        if (null != currentSession) {
            currentSession.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Example: startPreparing then startPrepareSession(A) gives A the stage 0 time from
     * startPreparing and a stage 1 time of now. A following startPrepareSession(B) moves A's
     * session into previousSession, so a later startSession(A) still finds A's times.
     */
    public synchronized void startPrepareSession(KGMusicWrapper musicWrapper) {
        if (null != musicWrapper) {
            PlayerApmEntity session = null;

            if (null != preparedSession && null == preparedSession.getMusicWrapper()) {
                session = preparedSession;
                session.setMusicWrapper(musicWrapper);
            } else {
                session = new PlayerApmEntity(musicWrapper);

                previousSession = preparedSession;
                preparedSession = session;
                session.setStageTime(0, SystemClock.elapsedRealtime());
            }

            session.setStageTime(1, SystemClock.elapsedRealtime());
        }
    }

    public synchronized void setSessionUrl(String url) {
        if (null != currentSession) {
            currentSession.setSourceName(url);
        }
    }

    /**
     * Only justFromNext = true marks the session failed, which makes sap report 1.
     */
    public synchronized void onResume(boolean justFromNext) {
        if (null != currentSession && justFromNext) {
            currentSession.markFailed();
        }
    }

    /**
     * The action done time fixed here later serves as reportSession's report time. The log shows
     * the time elapsed since stages 0, 2 and 3.
     */
    public synchronized void onPrepared() {
        if (null != currentSession) {
            currentSession.markStarted();
            currentSession.setActionDoneTime(SystemClock.elapsedRealtime());

            long apPlayTime = playerTime;
            currentSession.setCorePrepared(apPlayTime, currentSession.getId3Type());


            long totalPreloadTime = currentSession.getActionDoneTimeOrNow() - currentSession.getStageTime(0);//总耗时
            long realSongLoadTime = currentSession.getActionDoneTimeOrNow() - currentSession.getStageTime(2);//真实加载歌曲数据耗时
            long makeDataSourceTime = currentSession.getActionDoneTimeOrNow() - currentSession.getStageTime(3);

            KGLog.i("APM", "PrepareMonitorTime AAABB onPreparedDo---totalTime:\t" + totalPreloadTime
                    + ", realLoadDataTime:\t" + realSongLoadTime
                    + ", qqLoadTime:\t" + makeDataSourceTime
                    + ", playerTime:\t" + apPlayTime);
        }
    }

    /**
     * The value stored here is reported as first_buff in the userdefined JSON.
     */
    public synchronized void setPlayUrl(String url) {
        if (null != currentSession) {
            currentSession.setQuality(url);
        }
    }

    /**
     * The seek start is stamped only when the seek paused playback, but onSeekEnd always calls
     * endSeeking.
     */
    public synchronized void onSeekStart(boolean pausedBySeek) {
        if (null != currentSession && pausedBySeek) {
            currentSession.setSeekStart(SystemClock.elapsedRealtime());
        }
    }

    public synchronized void onSeekEnd() {
        if (null != currentSession) {
            currentSession.endSeeking(SystemClock.elapsedRealtime());
        }
    }

    /**
     * The quality is read when the report is built, not when the session started.
     */
    private static String getCurrentSongHash() {
        int quality = UltimateSongPlayer.getInstance().getCurrentPlayQuality();
        return getSongHashByQuality(quality);
    }

    /**
     * addParaValue always writes para = 0 under APM_NEW_SONG_PLAYER.
     */
    private static void addParaValue(ApmDataType apmDataType, PlayerApmEntity session, KGMusicWrapper wrapper) {
        String para = "0";//默认值
        ApmMgrDelegate.getInstance().addKeyValue(ApmDataType.APM_NEW_SONG_PLAYER, ApmKeys.paraKey, para);
    }

    /**
     * Example: playerTime 120, firstPlayTime 2500, seqNoChanged false, callStartTime -1 and
     * adsevnt "x" give "pTime=120;firstPlayT=2;id3=;seqNoC=false;callstart:-1;x". A null adsevnt
     * is appended as "null", and id3 is always empty.
     */
    public String buildExtraInfo(String adsevnt) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("pTime=").
                append(playerTime).
                append(";");
        stringBuilder.append("firstPlayT=").
                append(firstPlayTime / 1000).
                append(";");
        stringBuilder.append("id3=").
                append(";");
        stringBuilder.append("seqNoC=").
                append(seqNoChanged).
                append(";");
        stringBuilder.append("callstart:").
                append(callStartTime).
                append(";")
                .append(adsevnt);

        return stringBuilder.toString();
    }
}
