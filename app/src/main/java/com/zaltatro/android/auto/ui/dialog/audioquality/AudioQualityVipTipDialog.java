/*
 * Shows a tip with close, open-VIP and confirm buttons and a "don't show again" toggle. All four
 * go through one onClick that compares the clicked view with the binding's views. Confirm runs the
 * onConfirm callback, saves the no-show preference if the toggle is on, and dismisses. Open-VIP
 * dismisses and opens the VIP page with the car VIP type, and close dismisses allowing state loss.
 * showAgain starts false and flips on each tap of its layout, which also swaps the icon and the
 * text colour.
 */
package com.zaltatro.android.auto.ui.dialog.audioquality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.playerHD.R;

import app.ui.binding.DialogVipTipBinding;

@Deprecated
public class AudioQualityVipTipDialog extends AbsDriveDialogFragment implements View.OnClickListener {

    public static final String TAG = "AudioQualityVipTipDialog";

    private DialogVipTipBinding binding;

    /**
     * onConfirm may be null; confirm checks it before running it.
     */
    public AudioQualityVipTipDialog(Runnable onConfirm, String source) {
        this.onConfirm = onConfirm;
        this.source = source;
    }

    private Runnable onConfirm;
    private String source;
    private boolean showAgain = false;

    @Override
    public void onClick(View view) {
        if (view == binding.closeButton) {
            dismissAllowingStateLoss();
        } else if (view == binding.openVipButton) {
            // The dialog is dismissed before the VIP page is opened through the parent fragment
            // manager.
            dismiss();
            VipDialogLauncher.showVipPage(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_CAR_VIP);
        } else if (view == binding.confirmButton) {
            if (onConfirm != null) {
                onConfirm.run();
            }
            if (showAgain) {
                // The preference is written only on confirm, so closing the tip or opening the VIP
                // page discards the toggle.
                AppPrefs.saveNoShowAgainQualityVipTip(true);
            }
            dismiss();
        } else if (view == binding.showAgainLayout) {
            // Each tap flips the flag, and the branch below keeps the icon and text colour in step
            // with it.
            showAgain = !showAgain;
            if (showAgain) {
                binding.showAgainIcon.setImageResource(R.drawable.ic_quality_vip_show_again_select);
                binding.showAgainText.setTextColor(getContext().getResources().getColor(R.color.color_audio_quality_vip_tip));
            } else {
                binding.showAgainIcon.setImageResource(R.drawable.ic_quality_vip_show_again);
                binding.showAgainText.setTextColor(getContext().getResources().getColor(R.color.color_50_black));
            }
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // binding is set here, before onViewCreated wires the listeners, so onClick always has
        // views to compare against.
        binding = DialogVipTipBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.closeButton.setOnClickListener(this);
        binding.openVipButton.setOnClickListener(this);
        binding.confirmButton.setOnClickListener(this);
        binding.showAgainLayout.setOnClickListener(this);
    }
}
