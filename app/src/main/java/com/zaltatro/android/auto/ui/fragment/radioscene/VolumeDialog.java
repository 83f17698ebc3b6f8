/*
 * Builds a volume panel when the dialog is first created: the scene name as title, a seek bar for
 * the scene music started at the player's current music volume, and a list of the scene's sound
 * effects through SoundEffectAdapter2. User moves of the music bar go to the VolumeListener, and
 * the effect list's adapter gets the same listener. setSceneInfo and setVolumeListener take effect
 * only when called before the first show, because onCreate reads both fields once.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

/** Volume of the scene's music and of each of its sound effects. */
public class VolumeDialog extends Dialog {

    private RelaxSpaceSceneInfo sceneInfo;
    private VolumeListener volumeListener;

    public VolumeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setSceneInfo(RelaxSpaceSceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_volume);
        setCanceledOnTouchOutside(true);
        TextView title = findViewById(R.id.scene_volume_title);
        // Without a scene the title keeps the layout's own text.
        if (sceneInfo != null) {
            title.setText(sceneInfo.getSceneName());
        }
        SeekBar songSeekBar = findViewById(R.id.song_volume_seek_bar);
        songSeekBar.setProgress(UltimateScenePlayer.getInstance().getSceneMusicVolume());
        songSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code arrive with fromUser false and are not forwarded.
                if (fromUser && volumeListener != null) {
                    volumeListener.onSongVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RecyclerView effectList = findViewById(R.id.sound_effect_volume_list);
        effectList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no scene the adapter gets an empty id and an empty list, so the dialog still opens
        // with just the music bar.
        SoundEffectAdapter2 adapter = new SoundEffectAdapter2(sceneInfo == null ? "" : String.valueOf(sceneInfo.getSceneId()));
        adapter.setSoundEffects(sceneInfo == null ? new java.util.ArrayList<>() : sceneInfo.getSoundEffectList());
        adapter.setVolumeListener(volumeListener);
        effectList.setAdapter(adapter);
    }
}
