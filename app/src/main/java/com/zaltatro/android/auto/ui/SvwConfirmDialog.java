/*
 * Shows a confirm dialog fragment whose title, message, button labels and callback are passed to
 * the constructor and applied once the view exists. onCreateView inflates the layout,
 * onViewCreated binds the texts and wires both buttons to the ConfirmCallback, and onResume clears
 * the window background. These values live only in fields, so a system recreation cannot restore
 * them, and the dialog closes itself in onCreate.
 */
package com.zaltatro.android.auto.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.playerHD.R;

public class SvwConfirmDialog extends AbsDriveDialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;

    String titleText;
    String contentText;
    String cancelText;
    String okText;
    boolean hideCancel;
    boolean canProcess;

    ConfirmCallback click;

    /**
     * No-argument form used for fragment instantiation. It has no texts or callback, shows the
     * cancel button and stays cancelable.
     */
    public SvwConfirmDialog() {
        this(null, null, null, null, false, true, null);
    }

    /**
     * leftText labels the cancel button and rightText the ok button. cancel set to true hides the
     * cancel button and its split line. canProcess set to false makes the dialog non-cancelable
     * once the view is bound.
     */
    public SvwConfirmDialog(String titleText, String contentText, String leftText, String rightText, boolean cancel, boolean canProcess, ConfirmCallback click) {
        super();
        this.titleText = titleText;
        this.contentText = contentText;
        this.cancelText = leftText;
        this.okText = rightText;
        this.hideCancel = cancel;
        this.canProcess = canProcess;
        this.click = click;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the texts and callback are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    private void onOkClick(View view) {
        // With a null callback, both buttons do nothing.
        if(click != null){
            click.onOk();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The transparent window background leaves only the inflated layout's own drawing visible.
        Window window = getDialog().getWindow();
        if(window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.content);
        cancelView = view.findViewById(R.id.cancel);
        okView = view.findViewById(R.id.ok);

        if (hideCancel) {
            cancelView.setVisibility(View.GONE);
            (view.findViewById(R.id.byd_confirm_dialog_button_split_line)).setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(v -> {
                if(click != null){
                    click.onCancel();
                }
            });
        }

        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        okView.setText(okText);
        contentView.setText(contentText);

        okView.setOnClickListener(v -> onOkClick(v));

        if(!canProcess) {
            setCancelable(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates from the fragment's context without attaching to the container; the dialog
        // fragment adds the view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.svw_traffic_dialog, container, false);
    }

    public interface ConfirmCallback {
        void onCancel();

        void onOk();
    }
}
