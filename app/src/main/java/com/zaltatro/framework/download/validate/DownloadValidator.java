package com.zaltatro.framework.download.validate;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks songs picked for download before they are queued: a network is needed, each song must
 * name a file (a valid hash), and paid songs are for VIP accounts only.
 */
public class DownloadValidator {

    /** VIP types whose VIP does not cover paid downloads (they must upgrade). */
    private static final int VIP_TYPE_LIMITED_A = 3;
    private static final int VIP_TYPE_LIMITED_B = 4;

    public interface Callback {
        /** All songs may be downloaded. */
        void onSuccess(KGSong[] songs, SongQuality quality);

        void onError(String errorMsg);

        /** Some songs are paid and the account may not download them. */
        void onVipRequired(KGSong[] freeSongs, KGSong[] vipSongs, SongQuality quality);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    private static volatile DownloadValidator instance;

    public static DownloadValidator getInstance() {
        if (instance == null) {
            synchronized (DownloadValidator.class) {
                if (instance == null) {
                    instance = new DownloadValidator();
                }
            }
        }
        return instance;
    }

    public void validate(KGSong[] songs, SongQuality quality, Callback callback) {
        if (callback == null) {
            return;
        }
        if (songs == null || songs.length == 0) {
            callback.onError("没有可下载的歌曲");
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
            callback.onError("网络不可用，请检查网络设置");
            return;
        }
        List<KGSong> free = new ArrayList<KGSong>();
        List<KGSong> vip = new ArrayList<KGSong>();
        for (KGSong song : songs) {
            if (song == null || DownloadManager.isInvalidHash(song.getHashValue())) {
                continue;
            }
            if (song.getFeeType() != 0 && !canDownloadPaid()) {
                vip.add(song);
            } else {
                free.add(song);
            }
        }
        if (free.isEmpty() && vip.isEmpty()) {
            callback.onError("没有可下载的歌曲");
        } else if (!vip.isEmpty()) {
            callback.onVipRequired(free.toArray(new KGSong[free.size()]), vip.toArray(new KGSong[vip.size()]),
                    quality);
        } else {
            callback.onSuccess(free.toArray(new KGSong[free.size()]), quality);
        }
    }

    private static boolean canDownloadPaid() {
        int type = AccountManager.getVipType();
        return AccountManager.isVip() && type != VIP_TYPE_LIMITED_A && type != VIP_TYPE_LIMITED_B;
    }
}
