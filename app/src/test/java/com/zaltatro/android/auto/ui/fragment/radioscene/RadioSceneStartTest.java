package com.zaltatro.android.auto.ui.fragment.radioscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The relaxation page (through RadioSoundUtils, as RadioSceneFragment joins it) loads the scenes from the server; a
 * free scene starts and plays its music, a VIP scene is refused for an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioSceneStartTest {

    @Test
    public void freeSceneStartsAndVipSceneIsRefused() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        final List<List<RelaxSpaceSceneInfo>> loaded = new ArrayList<>();
        final List<KGMusic> music = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        RadioSoundUtils utils = RadioSoundUtils.getInstance();
        utils.initRadioSound();
        utils.addDataChangeListener(new RadioSoundUtils.RadioSoundDataChangeListener() {
            @Override
            public void onSceneHomeDataLoaded(String url) {
            }

            @Override
            public void onThemeInfosChanged(List<RelaxSpaceSceneInfo> themeInfos) {
                loaded.add(themeInfos);
            }

            @Override
            public void onMusicChanged(KGMusic m) {
                music.add(m);
            }
        });
        utils.addPlayChangeListener(new RadioSoundUtils.RadioSoundPlayChangeListener() {
            @Override
            public void onMvPrepared(String mvId) {
            }

            @Override
            public void onMvFirstFrameRendered(String mvId) {
            }

            @Override
            public void onPlayError(int errorCode, String errorMsg) {
                errors.add(errorCode);
            }
        });
        utils.refreshRelaxSpaceSceneData2();
        ServerFixture.waitFor(() -> !loaded.isEmpty() && !loaded.get(loaded.size() - 1).isEmpty());

        List<RelaxSpaceSceneInfo> scenes = utils.getSceneThemeInfos();
        assertEquals(2, scenes.size());
        RelaxSpaceSceneInfo free = scenes.get(0);
        RelaxSpaceSceneInfo vip = scenes.get(1);
        assertEquals("sc1", free.getSceneId());
        assertTrue(free.canPlay());
        assertTrue(vip.isVip);
        assertFalse(vip.canPlay());

        UltimateScenePlayer.getInstance().startPlay(vip.getSceneId(), false);
        ServerFixture.waitFor(() -> !errors.isEmpty());
        assertTrue(music.isEmpty());

        UltimateScenePlayer.getInstance().startPlay(free.getSceneId(), false);
        ServerFixture.waitFor(() -> !music.isEmpty());
        assertEquals(1, errors.size());
        utils.releaseRadioSound();
        fixture.stop();
    }
}
