package com.zaltatro.android.auto.ui.fragment.ktv.record.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvPopup;

import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import app.ui.binding.KtvResultDialogBinding;

/**
 * The end of a recorded song: the song, the total score and level, and what to do next. Each
 * choice goes to the listener with the saved recording's path: 0 sing again, 1 leave, 2 next song,
 * 3 publish the recording, 4 try publishing again. While publishing the dialog shows the progress.
 */
public class KtvResultDialog extends KtvPopup {

    public interface OnResultListener {
        void onResult(int resultCode, @Nullable String savedPath);
    }

    public static final int RESULT_RESTART = 0;
    public static final int RESULT_EXIT = 1;
    public static final int RESULT_NEXT = 2;
    public static final int RESULT_UPLOAD = 3;
    public static final int RESULT_REUPLOAD = 4;

    private final String savedPath;
    private final OnResultListener listener;
    private KtvResultDialogBinding binding;
    private boolean uploadFailed;

    public KtvResultDialog(@Nullable String savedPath, OnResultListener listener) {
        this.savedPath = savedPath;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ViewGroup container) {
        binding = KtvResultDialogBinding.inflate(LayoutInflater.from(requireContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void initView() {
        Accompaniment acc = UltimateKtvPlayer.getInstance().getPlayingAcc();
        if (acc != null) {
            binding.tvName.setText(acc.getSongName());
            binding.tvSinger.setText(acc.getSingerName());
        }
        binding.ktvTotalScore.setText(String.valueOf(UltimateKtvPlayer.getInstance().getTotalScore()));
        binding.tvResult.setText(UltimateKtvPlayer.getInstance().getScoreLevel());
        binding.ktvUploadLl.setVisibility(View.GONE);
        // Without a saved recording there is nothing to publish.
        binding.ktvOpusUpload.setVisibility(savedPath == null ? View.GONE : View.VISIBLE);
        binding.llRestart.setOnClickListener(v -> choose(RESULT_RESTART));
        binding.tvNextSing.setOnClickListener(v -> choose(RESULT_NEXT));
        binding.llExit.setOnClickListener(v -> choose(RESULT_EXIT));
        binding.ktvOpusUpload.setOnClickListener(v -> choose(uploadFailed ? RESULT_REUPLOAD : RESULT_UPLOAD));
        binding.ktvCancelUpload.setOnClickListener(v -> binding.ktvUploadLl.setVisibility(View.GONE));
        binding.ktvBgUpload.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void choose(int resultCode) {
        if (listener != null) {
            listener.onResult(resultCode, savedPath);
        }
    }

    /** Publishing is under way at the given percent. */
    public void showUploadProgress(int percent) {
        if (binding == null) {
            return;
        }
        uploadFailed = false;
        binding.ktvOpusUpload.setVisibility(View.GONE);
        binding.ktvUploadLl.setVisibility(View.VISIBLE);
        binding.ktvUploadProcess.setText(percent + "%");
        binding.ktvUploadTips.setText("作品上传中…");
    }

    /** Publishing ended; on failure the publish button tries again. */
    public void showUploadResult(boolean success, String tips) {
        if (binding == null) {
            return;
        }
        uploadFailed = !success;
        binding.ktvUploadLl.setVisibility(View.VISIBLE);
        binding.ktvUploadTips.setText(tips);
        binding.ktvOpusUpload.setVisibility(success ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
