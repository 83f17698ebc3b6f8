/*
 * Hands the application to ContextProvider, inits the shared scene player with a callback that
 * records every onPlayError code, and starts an id absent from the scene list. The test expects
 * exactly one error with code -1 and no MV playing. These assertions run right after startPlay
 * returns, so the error must be reported during that call.
 */
package com.zaltatro.ultimatetv;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A scene that the loaded scene list does not hold is refused with an error, and nothing plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltimateScenePlayerStartTest {

    @Test
    public void unknownSceneReportsError() {
        ContextProvider.get().setContext(RuntimeEnvironment.getApplication());
        final List<Integer> errors = new ArrayList<>();
        // getInstance returns a shared player, so the same object can be reused by other tests in
        // this JVM, which is why it is released at the end.
        IUltimateScenePlayer player = UltimateScenePlayer.getInstance();
        player.init(new IUltimateScenePlayer.ScenePlayerCallBack() {
            @Override
            public void onSceneHomeDataLoad(int errorCode, String url, String errorMessage) {
            }

            @Override
            public void onSceneThemeInfoLoad(int errorCode, List<RelaxSpaceSceneInfo> list, String errorMessage) {
            }

            @Override
            public void onSceneThemeInfoChange(List<RelaxSpaceSceneInfo> list) {
            }

            // Only this callback records anything; the scene-data, MV and music callbacks are
            // ignored.
            @Override
            public void onPlayError(int errorCode, String msg) {
                errors.add(errorCode);
            }

            @Override
            public void onMvPrepared(String id) {
            }

            @Override
            public void onMvFirstFrameRendered(String id) {
            }

            @Override
            public void onMusicChanged(KGMusic music) {
            }
        });

        player.startPlay("no-such-scene", false);

        // Exactly one error is expected: a second report of the same refusal would fail this
        // check.
        assertEquals(1, errors.size());
        assertEquals(-1, (int) errors.get(0));
        // isMvPlaying must be false after the refusal, so startPlay has to leave MV playback
        // unstarted for an id it rejects.
        assertEquals(false, player.isMvPlaying());
        player.release();
    }
}
