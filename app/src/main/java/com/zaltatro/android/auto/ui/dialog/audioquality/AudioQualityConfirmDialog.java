/*
 * Asks the user to choose between two custom sound options named in AppPrefs and reports the
 * choice through ConfirmListener. onCreateView inflates the binding and makes the window
 * transparent, undimmed and cancelable by an outside touch. onViewCreated preselects an option,
 * sets the names and wires the buttons. The selected state of the two option views is the only
 * record of the choice. Confirm and cancel only notify the listener and do not dismiss the dialog
 * themselves.
 */
package com.zaltatro.android.auto.ui.dialog.audioquality;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.playerHD.R;

import app.ui.binding.DialogAudioQualityConfirmBinding;

@Deprecated
public class AudioQualityConfirmDialog extends AbsDriveDialogFragment {

    public static final String TAG = "AudioQualityVipTipDialog";

    private DialogAudioQualityConfirmBinding binding;
    private ConfirmListener listener;

    /**
     * The listener may be null; every callback checks it before use.
     */
    public AudioQualityConfirmDialog(ConfirmListener listener) {
        this.listener = listener;
    }

    private void selectSecondOption(View view) {
        binding.firstOption.setSelected(false);
        binding.secondOption.setSelected(true);
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClicked(View view) {
        if (listener != null) {
            // Reports 1 when the first option is selected, otherwise 2.
            listener.onConfirm(binding.firstOption.isSelected() ? 1 : 2);
        }
    }

    /**
     * The listener hears onDismiss after the fragment's own dismissal call.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        binding = DialogAudioQualityConfirmBinding.inflate(inflater);
        Window window = getDialog().getWindow();
        // A zero dim amount leaves the screen behind the dialog undarkened.
        window.setDimAmount(0.0f);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String content1 = AppPrefs.getViperCustomContent1();
        String content2 = AppPrefs.getViperCustomContent2();
        // The second option is preselected only when the first content is non-empty and the second
        // is empty. For example, content1 "a" and content2 "" select the second; any other mix
        // selects the first.
        if (!TextUtils.isEmpty(content1) && TextUtils.isEmpty(content2)) {
            binding.secondOption.setSelected(true);
        } else {
            binding.firstOption.setSelected(true);
        }
        binding.firstOptionName.setText(AppPrefs.getViperCustomName1());
        binding.secondOptionName.setText(AppPrefs.getViperCustomName2());
        // Each option tap selects that option and clears the other, so exactly one stays selected
        // and confirm always reports 1 or 2.
        binding.firstOption.setOnClickListener(view1 -> {
            binding.firstOption.setSelected(true);
            binding.secondOption.setSelected(false);
        });
        binding.secondOption.setOnClickListener(view1 -> selectSecondOption(view1));
        binding.cancelButton.setOnClickListener(view1 -> onCancelClicked(view1));
        binding.confirmButton.setOnClickListener(view1 -> onConfirmClicked(view1));
    }

    public interface ConfirmListener {
        void onConfirm(int index);

        void onCancel();

        void onDismiss();


    }

}
