/*
 * Supplies fixed pixel sizes for three dialog classes, keyed by simple class name. It also moves
 * the first CircleImageView found in a dialog to fixed margins.
 */
package com.zaltatro.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.widget.CircleImageView;

/**
 * 自定义弹框尺寸
 */
public class DialogSizeAdjuster extends BaseDialog {

    /**
     * Searches depth first, so each child ViewGroup is searched fully before its later siblings
     * and the first CircleImageView in layout order wins; returns null when there is none.
     */
    private View findCircleImage(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                View result = findCircleImage((ViewGroup) child);
                if (result != null) {
                    return result;
                }
            } else if (child instanceof CircleImageView) {  // 或者用 View ID 匹配
                return child;
            }
        }
        return null;
    }

    @Override
    protected void registerDialogSizes() {
        dialogSizes.put("AutoLoginDialog", "675x599");
        dialogSizes.put("VipInfoDialog", "900x480");
        dialogSizes.put("SelfTestDialogFragment", "675x599");
    }

    @Override
    protected void adjustLayout(View dialogView) {
        View view = findCircleImage((ViewGroup) dialogView);

        // The cast requires the found image to sit directly inside a ConstraintLayout, and the
        // margins are raw pixels, not scaled for density.
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = 35; // 设置上边距为35px
        params.leftMargin = 30; // 设置左边距为30px
        view.setLayoutParams(params);
    }

    @Override
    public void bindClassName(View contentView, String classSimpleName) {
        super.bindClassName(contentView, classSimpleName);
    }
}
