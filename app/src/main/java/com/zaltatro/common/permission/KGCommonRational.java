package com.zaltatro.common.permission;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The explanation shown before a permission is asked: a title, what it is for and where it can be
 * changed later. The user goes on to the system prompt or cancels.
 */
public class KGCommonRational {

    private final Context context;
    private final int titleResId;
    private final int contentResId;
    private final int locationResId;

    private KGCommonRational(Builder builder) {
        this.context = builder.context;
        this.titleResId = builder.titleResId;
        this.contentResId = builder.contentResId;
        this.locationResId = builder.locationResId;
    }

    /** Shows the explanation; proceed runs when the user goes on, cancel when the user declines. */
    public void show(Runnable proceed, Runnable cancel) {
        StringBuilder message = new StringBuilder();
        if (contentResId != 0) {
            message.append(context.getString(contentResId));
        }
        if (locationResId != 0) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(context.getString(locationResId));
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> proceed.run())
                .setNegativeButton(android.R.string.cancel, (d, w) -> cancel.run());
        if (titleResId != 0) {
            dialog.setTitle(titleResId);
        }
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private int titleResId;
        private int contentResId;
        private int locationResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleResId(int resId) {
            this.titleResId = resId;
            return this;
        }

        public Builder setContentResId(int resId) {
            this.contentResId = resId;
            return this;
        }

        public Builder setLocationResId(int resId) {
            this.locationResId = resId;
            return this;
        }

        public KGCommonRational build() {
            return new KGCommonRational(this);
        }
    }
}
