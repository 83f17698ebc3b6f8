/*
 * Listens for broadcasts announcing profile changes and forwards each one to the matching Callback
 * method. The constructor registers the receiver on the application context for all six actions.
 * onReceive matches the action and reads its extras, and release unregisters the receiver. Each
 * instance stays registered until release is called.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;

/**
 * Tells a profile page about changes made to the user's profile elsewhere (the edit pages and the
 * page's own updates announce them by broadcast). release() stops listening.
 */
public class ProfileEditor {

    /**
     * Action names that senders must use; the extras for each are read under the keys shown in
     * onReceive.
     */
    public static final String ACTION_NICKNAME = "com.zaltatro.playerHD.action.user_nickname_update";
    public static final String ACTION_SEX = "com.zaltatro.playerHD.action.user_sex_update";
    public static final String ACTION_AVATAR = "com.zaltatro.playerHD.action.user_avatar_update";
    public static final String ACTION_SIGNATURE = "com.zaltatro.playerHD.action.user_signature_update";
    public static final String ACTION_TAGS = "com.zaltatro.playerHD.action.user_tags_update";
    public static final String ACTION_LOCATION = "com.zaltatro.playerHD.action.user_location_update";

    public interface Callback {
        void onNicknameChanged(String nickname);

        void onSexChanged(int sexcode);

        void onAvatarChanged(String avatarpath);

        void onSignatureChanged(String signature);

        void onTagsChanged(String tags);

        void onLocationChanged(String province, String city);
    }

    private final Context context;
    private final Callback callback;

    /**
     * Missing string extras reach the callback as null, and a missing sexcode reaches it as 1.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (ACTION_NICKNAME.equals(action)) {
                callback.onNicknameChanged(intent.getStringExtra("nickname"));
            } else if (ACTION_SEX.equals(action)) {
                callback.onSexChanged(intent.getIntExtra("sexcode", 1));
            } else if (ACTION_AVATAR.equals(action)) {
                callback.onAvatarChanged(intent.getStringExtra("avatarpath"));
            } else if (ACTION_SIGNATURE.equals(action)) {
                callback.onSignatureChanged(intent.getStringExtra("signature"));
            } else if (ACTION_TAGS.equals(action)) {
                callback.onTagsChanged(intent.getStringExtra("tags"));
            } else if (ACTION_LOCATION.equals(action)) {
                callback.onLocationChanged(intent.getStringExtra("province"), intent.getStringExtra("city"));
            }
        }
    };

    public ProfileEditor(Fragment host, Callback callback) {
        // The host must be attached to an activity when this is built. Registration on the
        // application context lasts until release rather than following that activity.
        this.context = host.getActivity().getApplicationContext();
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NICKNAME);
        filter.addAction(ACTION_SEX);
        filter.addAction(ACTION_AVATAR);
        filter.addAction(ACTION_SIGNATURE);
        filter.addAction(ACTION_TAGS);
        filter.addAction(ACTION_LOCATION);
        // Registered without a handler, so onReceive and the callbacks run on the main thread.
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        // Unregistering an already removed receiver throws IllegalArgumentException; catching it
        // lets release be called more than once.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already released
        }
    }
}
