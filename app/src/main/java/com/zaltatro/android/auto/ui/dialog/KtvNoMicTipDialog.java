/*
 * Shows a full-screen transparent tip whose play-status view is placed at an anchor view's window
 * position, and closes itself after five seconds. Tapping the background only dismisses. Tapping
 * OK or the play-status view also stores tip state 3 in AppPrefs. The play-status view then opens
 * Ktv2Fragment for the accompaniment, shows a network toast, or starts login. The fragment, anchor
 * and accompaniment come from the three-argument constructor; the no-argument one leaves them
 * null.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.KtvDialogTipBinding;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import app.functions.ResponseConsumer;

public class KtvNoMicTipDialog extends AbsDriveDialogFragment implements View.OnClickListener {
    private static final String TAG = "KtvNoMicTipDialog";

    private KtvDialogTipBinding binding;
    View parentView;

    Accompaniment accompaniment;
    /**
     * The five-second auto-dismiss timer, disposed before a new one is scheduled and whenever the
     * dialog is dismissed.
     */
    private Disposable timerDisposable;

    DelegateFragment fragment;

    public KtvNoMicTipDialog() {
        this(null, null, null);
    }

    public KtvNoMicTipDialog(DelegateFragment fragment, View parentView, Accompaniment accompaniment) {
        this.fragment = fragment;
        this.parentView = parentView;
        this.accompaniment = accompaniment;
    }

    private void delayHideMenu() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "delayHideMenu");
        }
        // Disposing any earlier timer first keeps one countdown alive, so the dialog closes five
        // seconds after the latest call.
        RxUtil.dispose(timerDisposable);
        // The timer emits on the main thread so the dismissal runs there; allowing state loss
        // avoids an exception if the host has already saved its state.
        timerDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                KtvNoMicTipDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    private void initView() {
        // sz starts as the physical screen size and is replaced by the activity's display size
        // when there is a host; here it is only logged.
        int sz[] = SystemUtils.getPhysicalSS(getContext());
        if (getHostActivity() != null) {
            sz = SystemUtils.getPhoneDisplaySize(getHostActivity());

        }
        int location[] = new int[2];
        // The anchor's window coordinates become the margins below, e.g. an anchor at (120, 340)
        // gives left margin 120 and top margin 340, lining the play-status view up with the anchor
        // inside this full-window dialog.
        parentView.getLocationInWindow(location);
        KGLog.e(TAG, "sizes=" + sz[0] + "-" + sz[1] + ", sizes2=" + location[0] + "-" + location[1]);
        {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.playStatusLl.getLayoutParams();
            lp.leftMargin = location[0];
            lp.topMargin = location[1];
        }
        delayHideMenu();
        binding.llRoot.setOnClickListener(this);
        binding.ivOk.setOnClickListener(this);
        binding.playStatusLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the branches run; the fragment and accompaniment fields are
        // still read afterwards.
        dismiss();
        if (v != binding.llRoot) {
            AppPrefs.setKtvNoMicTipState(3);
        }
        if (v == binding.playStatusLl) {
            // Opening KTV needs both login and network: the current song is paused, and the
            // accompaniment and the fragment's play-source tracker event go into the bundle.
            if (UltimateTv.getInstance().isLogin()) {
                if (SystemUtils.isAvailedNetSetting()) {
                    UltimateSongPlayer.getInstance().pause();
                    Bundle bundleToFragment = new Bundle();
                    bundleToFragment.putParcelable("song_id", accompaniment);
                    bundleToFragment.putSerializable("PlaySourceTrackerEvent",
                            fragment.getPlaySourceTrackerEvent());
                    FragmentLauncher.startFragment(Ktv2Fragment.class, bundleToFragment);
                } else {
                    ToastUtil.showToast(KGCommonApplication.getContext(), fragment.getString(R.string.network_not_available));
                }
            } else {
                LoginNavigator.startLogin(fragment, fragment.getPlaySourceTrackerEvent().getSourcePath());
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Recreated by the system: the fragment, anchor view and accompaniment are gone, so
            // close without building the view that places itself on the anchor.
            dismissAllowingStateLoss();
            return null;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 is MATCH_PARENT, so together with the zero decor padding the tip window covers the
        // whole screen.
        lp.width = -1;
        lp.height = -1;
        window.setAttributes(lp);
        window.clearFlags(2);

        binding = KtvDialogTipBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing on every dismissal, whether by a tap, by the timer or otherwise, keeps any
        // pending dismiss from outliving the dialog.
        RxUtil.dispose(timerDisposable);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
