/*
 * Shows the fragment's view inside its own title-less Dialog rather than in a container. The
 * dialog is created when a layout inflater is requested, receives the view and listeners in
 * onActivityCreated, is shown on start, hidden on stop and dismissed when the view is destroyed.
 * Theme, cancelable and back-stack id survive re-creation through the saved-state bundle, where
 * each is written only when it differs from its default.
 */
package com.zaltatro.android.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.playerHD.R;

public abstract class AbsBaseDialog extends AbsBaseFragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener{

    /**
     * Restored from "android:theme" in onCreate and saved only when it differs from this default.
     */
    int dialogTheme = R.style.Kugou_Theme_Dialog;
    boolean cancelable = true;
    int backStackId = -1;

    Dialog dialog;
    /**
     * Set just before onDestroyView dismisses the dialog and cleared each time onStart shows it.
     */
    boolean dismissedInternally;
    /**
     * Once show has run, onAttach and onDetach leave detached alone; otherwise they set it false
     * on attach and true on detach.
     */
    boolean shownByManager;
    boolean detached;

    /**
     * Added without a container id, so the view has no parent when onActivityCreated checks it;
     * commit is asynchronous, so the dialog appears only after the transaction runs and onStart is
     * reached.
     */
    public void show(FragmentManager fm, String tag){
        detached = false;
        shownByManager = true;
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!shownByManager){
            detached = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(!shownByManager && !detached){
            detached = true;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // These keys match what onSaveInstanceState writes; a missing key means the value was
            // at its default when saved.
            dialogTheme = savedInstanceState.getInt("android:theme", R.style.Kugou_Theme_Dialog);
            cancelable = savedInstanceState.getBoolean("android:cancelable", true);
            backStackId = savedInstanceState.getInt("android:backStackId", -1);
        }
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // A new dialog is made on every call; the no-title feature is requested now because window
        // features must precede setContentView, which happens in onActivityCreated.
        dialog = createDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return super.getLayoutInflater(savedInstanceState);
    }

    Dialog createDialog(){
        return new Dialog(getActivity(), dialogTheme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if(view != null){
            // A view that already has a parent cannot become the dialog's content, so this fails
            // at once.
            if(view.getParent() != null){
                throw new IllegalStateException("AbsBaseDialog can not be attached to a container view");
            }
            dialog.setContentView(view);
        }
        dialog.setOwnerActivity(getActivity());
        dialog.setCancelable(cancelable);

        // Touching outside follows the same flag as cancelling with back.
        dialog.setCanceledOnTouchOutside(cancelable);

        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        // Dialog state is restored only after the content view is set, so the views it refers to
        // exist.
        if(savedInstanceState != null){
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if(dialogState != null){
                dialog.onRestoreInstanceState(dialogState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(dialog != null){
            dismissedInternally = false;
            dialog.show();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(dialog != null){
            Bundle dialogState = dialog.onSaveInstanceState();
            if(dialogState != null){
                outState.putBundle("android:savedDialogState", dialogState);
            }
        }
        if(dialogTheme != R.style.Kugou_Theme_Dialog){
            outState.putInt("android:theme", dialogTheme);
        }
        if(!cancelable){
            outState.putBoolean("android:cancelable", cancelable);
        }
        if(backStackId != -1){
            outState.putInt("android:backStackId", backStackId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(dialog != null){
            // Hidden rather than dismissed, so the next onStart shows the same dialog again.
            dialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(dialog != null){
            // The flag is set before dismissing, and the field is cleared so onStart has nothing
            // to show until a new dialog is created.
            dismissedInternally = true;
            dialog.dismiss();
            dialog = null;
        }
    }

}
