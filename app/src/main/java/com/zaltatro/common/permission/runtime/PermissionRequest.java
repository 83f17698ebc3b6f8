/*
 * The chain setters only store values and start() reads them, so they must be called first. When
 * the system must be asked, ask() adds a headless AskFragment to the page's child fragment manager
 * and calls requestPermissions on it. The fragment hands the answer to onResult, which reports
 * either onGranted or onDenied, never both, and a null callback is skipped.
 */
package com.zaltatro.common.permission.runtime;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One ask for runtime permissions from a page. start() reports at once when all are granted;
 * otherwise it shows the rationale (when set) and then the system prompt, and reports the
 * granted ones to onGranted (when all were granted) or the refused ones to onDenied.
 */
public class PermissionRequest {

    /** All asked permissions were granted; permission is the first one asked. */
    public interface GrantedAction {
        /**
         * granted is always the whole list given to the constructor, in its order, whether or not
         * the system was asked; with an empty list permission is null.
         */
        void onAction(String permission, List<String> granted);
    }

    /**
     * denied holds every asked permission when the rationale is cancelled or the page is not
     * added, and only the refused ones after the system prompt.
     */
    public interface DeniedAction {
        void onAction(List<String> denied);
    }

    private final Fragment page;
    private final String[] permissions;
    private KGCommonRational rationale;
    private GrantedAction granted;
    private DeniedAction denied;

    public PermissionRequest(Fragment page, String... permissions) {
        this.page = page;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(KGCommonRational rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(GrantedAction action) {
        this.granted = action;
        return this;
    }

    public PermissionRequest onDenied(DeniedAction action) {
        this.denied = action;
        return this;
    }

    public void start() {
        // An empty permission list gives true, so onGranted runs at once; a null context gives
        // false and leads on to ask().
        if (KGPermission.uCantAskMePermissionState(page.getContext(), permissions)) {
            reportGranted();
            return;
        }
        if (rationale != null) {
            rationale.show(this::ask, () -> reportDenied(Arrays.asList(permissions)));
        } else {
            ask();
        }
    }

    private void ask() {
        // A page that is not added cannot host the asker, so everything is reported denied without
        // a prompt.
        if (!page.isAdded()) {
            reportDenied(Arrays.asList(permissions));
            return;
        }
        AskFragment asker = new AskFragment();
        asker.request = this;
        FragmentManager fm = page.getChildFragmentManager();
        // The commit runs now rather than later, so the asker is already attached when
        // requestPermissions is called on the next line.
        fm.beginTransaction().add(asker, "permission_request").commitNowAllowingStateLoss();
        asker.requestPermissions(permissions, 1);
    }

    void onResult(String[] asked, int[] results) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            // A missing result counts as refused: asked [A, B] with results [GRANTED] gives
            // refused [B], and an empty results array refuses all.
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(asked[i]);
            }
        }
        if (refused.isEmpty()) {
            reportGranted();
        } else {
            reportDenied(refused);
        }
    }

    private void reportGranted() {
        if (granted != null) {
            granted.onAction(permissions.length > 0 ? permissions[0] : null, Arrays.asList(permissions));
        }
    }

    private void reportDenied(List<String> refused) {
        if (denied != null) {
            denied.onAction(refused);
        }
    }

    /** Headless page that asks the system and hands the answer back. */
    public static class AskFragment extends Fragment {
        /**
         * Cleared after the first answer, so a repeated callback reports nothing a second time.
         */
        PermissionRequest request;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            if (request != null) {
                request.onResult(asked, results);
                request = null;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
