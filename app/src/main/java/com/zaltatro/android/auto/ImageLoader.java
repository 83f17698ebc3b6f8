package com.zaltatro.android.auto;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The car's image loader: hands out the app's Glide request managers (GlideRequests), bound to the
 * lifecycle of the given context, activity, fragment or view.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return GlideApp.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return GlideApp.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return GlideApp.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return GlideApp.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return GlideApp.with(view);
    }
}
