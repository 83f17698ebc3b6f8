/*
 * Shows a dialog sized to the root view of a given content view, and moves its container so it
 * sits relative to an icon point passed in by the caller. The container is found in onViewCreated.
 * onResume then sizes the window and applies the container margins, so positioning depends on that
 * order. Closing through the back control, or any other dismissal, is reported to the
 * FreeDialogListener. A recreated instance dismisses itself in onCreate because its constructor
 * arguments are not restored.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import config.LayoutConfig;

public class VipEffectFreeDialog extends AbsDriveDialogFragment {
   /**
    * Pixel point of the icon that the container is offset from.
    */
   private int iconLeft;
   private int iconTop;
   private LinearLayout container, backButton;
   /**
    * The window takes its size from this view's root, so it must be non-null when onResume runs.
    */
   private View contentView;

    public FreeDialogListener listener;


    public VipEffectFreeDialog() {
        // Used when the fragment is recreated, which leaves the view and listener null; onCreate
        // dismisses that instance.
        this(0, 0, null, null);
    }

    public VipEffectFreeDialog(int iconLeft, int iconTop, View view, FreeDialogListener iFree) {
        this.iconLeft = iconLeft;
        this.iconTop = iconTop;
        contentView = view;
        listener = iFree;
    }
    private void updateContainerPosition() {
        // Example: iconLeft 300 and iconTop 200, where 65dp is 130px and 50dp is 100px, give
        // margins of 170 left and 100 top.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 设置左边距
        lp.leftMargin = iconLeft - SystemUtils.dip2px(65.0F);
        lp.topMargin = iconTop - SystemUtils.dip2px(50.0F);
        // 应用布局参数
        container.setLayoutParams(lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the icon point, content view and listener are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.vip_effect_free_layout, parent, false);

        // Applies the full-screen window setting only while the app is flagged full screen.
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(getDialog().getWindow(),true);
        }
        return view;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal for every dismiss path, including the back control.
        if (listener != null){
            listener.onDismiss();
        }

    }

    @Override
    public void onResume() {
      super.onResume();
        // Sizing happens on each resume so the window matches the content root's current width and
        // height.
        Window window = getDialog().getWindow();
        if (window != null) {
            int height = contentView.getRootView().getHeight();
            window.setLayout(
                    contentView.getRootView().getWidth(),
                    height
            );
        }
        updateContainerPosition();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
        backButton = view.findViewById(R.id.back);
        // Closing goes through dismiss(), so onDismiss still notifies the listener.
        backButton.setOnClickListener(view1 -> dismiss());
    }

    public interface FreeDialogListener {
        void onDismiss();
    }
}
