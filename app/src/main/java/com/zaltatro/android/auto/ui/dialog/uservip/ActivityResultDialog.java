/*
 * Shows a single confirmation dialog with the activity's title in its text view and an OK button
 * that closes it.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.network.entity.ActivityPopDialogEntity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.playerHD.R;

/** Tells the user that the activity's VIP has been granted; shows the activity's title. */
public class ActivityResultDialog extends AbsDriveDialogFragment {

    /**
     * Not saved with the fragment; it only lives as long as this instance.
     */
    private ActivityPopDialogEntity entity;

    /** Set before the dialog is shown. */
    public void setEntity(ActivityPopDialogEntity entity) {
        this.entity = entity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_result_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no entity, the text view keeps whatever the layout gives it.
        if (entity != null) {
            ((TextView) view.findViewById(R.id.activity_result_content)).setText(entity.title);
        }
        // dismiss rather than dismissAllowingStateLoss, so the tap is expected while the state is
        // not yet saved.
        view.findViewById(R.id.activity_result_ok).setOnClickListener(v -> dismiss());
    }
}
