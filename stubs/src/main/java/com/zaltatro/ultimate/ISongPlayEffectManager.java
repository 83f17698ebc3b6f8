/*
 * Stand-in for the player's visual effect engine (animated covers, letter-paper lyrics, AI pictures, immersive MV),
 * a native renderer that can't run here. The engine side answers as an engine with no effects loaded.
 */
package com.zaltatro.ultimate;

import android.content.Context;

import com.zaltatro.ultimate.playeffect.PlayEffectView;
import com.zaltatro.ultimate.playeffect.entity.ImmerseListenThemeData;
import com.zaltatro.ultimate.playeffect.entity.PlayEffectData;

import java.util.List;

/** The song play-effect engine as the player page drives it. */
public interface ISongPlayEffectManager {

    /** What the engine reports back. */
    interface SongPlayEffectCallBack {
        void onError(String effectId, int position, String effectName, int code, int playableCode, String message);

        void onImmerseListenThemeDataChange(List<ImmerseListenThemeData> data);

        void onImmerseMvFirstFrameRendered(String o, String s, String s1, String s2);

        void onImmerseMvPlayError(String s, int i, String s1, String s2, String s3, int i1, int i2);

        void onReceiveImmerseMvSize(int i, int i1);

        void onPlayEffectApply(String effectId, int type, String resourcePath, String modelRequests, String snapshotEffectData);

        void onSongPlayEffectDataChange(List<PlayEffectData> data);

        void onPlayEffectFileDownloadResult(String effectId, boolean downloadSuccess, String errMsg);

        void onPlayEffectCaptureResult(String effectId, long position, String imageFilePath, int code, String errMsg);

        void onAiPictureChange(String imagePath, int state);

        void onAiPictureReportResult(int requestId, int code, String errMsg);
    }

    void init(Context context, String workDir, SongPlayEffectCallBack callBack);

    void release();

    void setPlayEffectView(PlayEffectView view);

    void applyPlayEffect(String effectId);

    void switchScreenOrientation(int orientation);

    void releasePlayEffectView();

    String getCurrentPlayEffectId();

    void releaseCapture();

    void reportCurrentAiPictureData(int type);

    void refreshAnimationEffectData();
}
