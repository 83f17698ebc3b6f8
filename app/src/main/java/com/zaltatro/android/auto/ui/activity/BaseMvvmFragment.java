/*
 * Base fragment that binds a ViewModel picked from its own generic type argument. It also shows a
 * full-cover driving overlay when the car state manager reports state 2 on the main screen, and
 * keeps the activity's bottom bar and this fragment's bottom padding in step with its visibility.
 * onCreate resolves the ViewModel class by reflection and asks a ViewModelProvider scoped to this
 * fragment for it. onAttach registers a car-state listener under the class's simple name and
 * subscribes to EventBus, and onDetach undoes both. The overlay view is found in onViewCreated and
 * cleared in onDestroyView, and no overlay change is made while it is null.
 */
package com.zaltatro.android.auto.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment;
import com.zaltatro.android.auto.utils.ViewExtUtils;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.automotive.CarStateListener;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.event.HomeBottomLayoutUpdateEvent;
import com.zaltatro.playerHD.R;
import config.LayoutConfig;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class BaseMvvmFragment<T extends BaseViewModel2> extends DelegateFragment {
    /**
     * Root view set in onViewCreated; its bottom padding is what updateHomeBottomLayoutVisible
     * adjusts.
     */
    public View mView;
    /**
     * Stays null when getViewModelClass finds no concrete class.
     */
    protected T mViewModel;
    /**
     * Mirrors the overlay's visibility and is written only by realControl.
     */
    private boolean isDriveViewShow;
    private View driverView;
    private CarStateListener mOnCarStateChangedListener;
    private boolean qrCodeLimit;
    /**
     * Read once when the fragment is constructed; the drive-mode setup in onAttach and
     * onViewCreated runs only when it is true.
     */
    protected final boolean supportDriveMode = LayoutConfig.getInstance().isSupportDriveMode();
    /**
     * When false, showing or hiding the bottom bar leaves this fragment's bottom padding
     * unchanged.
     */
    protected boolean enableSetPadding = true;

    /**
     * A fragment named RadioSceneFragment ignores car-state changes unless LayoutConfig lists its
     * class in specialLockForDriveMode; every other class always applies the change.
     */
    private void controlDriveView(boolean show) {
        if (LayoutConfig.getInstance().specialLockForDriveMode(getClass().getSimpleName())) {
            realControl(show);
        } else if (!"RadioSceneFragment".equals(getClass().getSimpleName())) {
            realControl(show);
        }
    }

    private boolean isSameFragmentName() {
        boolean result = false;
        // When the launcher's current fragment is a MainFragment or TeenagerZoneFragment, the
        // check uses the name of the fragment returned by getCurrentFragment() instead of this
        // class's own name.
        if (FragmentLauncher.getCurrentFragment() instanceof MainFragment || FragmentLauncher.getCurrentFragment() instanceof TeenagerZoneFragment) {
            result = FragmentLauncher.isCurrentFragmentName(getCurrentFragment().getClass().getSimpleName());
        } else {
            result = FragmentLauncher.isCurrentFragmentName(getClass().getSimpleName());
        }
        return result;
    }

    private void realControl(boolean show) {
        // driverView must be non-null here; both callers check it first.
        isDriveViewShow = show;
        driverView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            onDriveViewShow();
        } else {
            onDriveViewHide();
        }
    }

    protected void fullScreenSetting() {
        if (this.getHostActivity() != null) {
            // Publishes the flag in the static FragmentVisibility.isFullScreen as well as applying
            // it to the host window; nothing happens before the fragment has a host activity.
            FragmentVisibility.isFullScreen = isEnableFullScreen();
            LayoutConfig.getInstance().fullScreenSetting(this.getHostActivity().getWindow(), isEnableFullScreen());
        }
    }

    // 从泛型父类中解析 ViewModel 的类型
    public Class<T> getViewModelClass() {
        try {
            Class<?> clazz = getClass();
            // Walks from the runtime class upward and stops at the first generic superclass that
            // has type arguments. Example: for SongFragment extends
            // BaseMvvmFragment<SongViewModel>, the first step sees BaseMvvmFragment<SongViewModel>
            // and returns SongViewModel.class.
            while (clazz != null && clazz != Object.class) {
                Type genericSuperclass = clazz.getGenericSuperclass();
                if (genericSuperclass instanceof ParameterizedType) {
                    Type[] actualTypeArguments = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
                    if (actualTypeArguments.length > 0) {
                        Type type = actualTypeArguments[0];
                        if (type instanceof Class) {
                            return (Class<T>) type;
                        } else if (type instanceof TypeVariable) {
                            return null;
                        }
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (ClassCastException e) {
            // A cast failure is logged and treated like no match, returning null.
            KGLog.e("BaseMvvmFragment", "error:" + e);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (supportDriveMode) {
            if (mOnCarStateChangedListener == null) {
                // Created once and kept across detach and reattach, so the same instance is
                // registered again, and later unregistered, under the same class-name key.
                mOnCarStateChangedListener = new CarStateListener() {

                    @Override
                    public void onCarStateChanged(int carState) {
                        // The overlay shows only for state 2 on the main screen; any other state,
                        // or a secondary screen, hides it.
                        boolean specialDrive = carState == 2 && LayoutConfig.getInstance().isMainScreen();
                        KGLog.e("CarStateHelper", "onchange carstate is " + carState + ",class is " + getClass().getSimpleName() + ", isMainScreen is " + LayoutConfig.getInstance().isMainScreen());
                        // Changes that arrive before onViewCreated or after onDestroyView are
                        // dropped; onViewCreated reads the current state itself instead.
                        if (driverView == null) return;
                        controlDriveView(specialDrive);
                    }
                };
            }
            CarStateManager.getInstance().register(getClass().getSimpleName(), mOnCarStateChangedListener);
        }

        if (getContext() != null) {
            // greenrobot EventBus throws when an object is registered twice, so a reattach checks
            // first; this subscription is what delivers HomeBottomLayoutUpdateEvent to
            // onEventMainThread.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach and before onViewCreated, so the ViewModel is ready when the view is
        // built; a null class leaves mViewModel null.
        bindVM(getViewModelClass());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (supportDriveMode && mOnCarStateChangedListener != null) {
            CarStateManager.getInstance().unregister(getClass().getSimpleName(), mOnCarStateChangedListener);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. It is skipped
     * in landscape; otherwise it reapplies this fragment's isShowAutoPlayBar choice to the bar.
     */
    public void onEventMainThread(HomeBottomLayoutUpdateEvent e) {
        KGLog.d("BaseMvvmFragment", "HomeBottomLayoutUpdateEvent");
        if (MediaActivity.getInstance() != null && MediaActivity.getInstance().getHomeBottomLayout() != null && !isLandScape()) {
            updateHomeBottomLayoutVisible(MediaActivity.getInstance(), MediaActivity.getInstance().getHomeBottomLayout(), isShowAutoPlayBar());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // Looked up once per view; onDestroyView clears it, so a recreated view gets a fresh
        // lookup.
        if (driverView == null) {
            driverView = view.findViewById(R.id.distraction_layout);
        }
        // Layouts without distraction_layout skip all overlay handling.
        boolean isDriveViewCouldUse = true;
        if (driverView == null) {
            isDriveViewCouldUse = false;
            KGLog.d("BaseMvvmFragment", "last null");
        }
        if (supportDriveMode && isDriveViewCouldUse) {
            ((TextView) view.findViewById(R.id.tv_driving_mode_tip)).setText(LayoutConfig.getInstance().getDriveModeTextTips());
            driverView.setBackgroundColor(Color.BLACK);
            // Initial visibility comes from the state already stored for this class name, because
            // a change that arrived before the view existed was dropped by the listener.
            boolean driveViewFirstShow = CarStateManager.getInstance().getCarState(getClass().getSimpleName()) == 2 && LayoutConfig.getInstance().isMainScreen();
            qrCodeLimit = driveViewFirstShow;
            controlDriveView(driveViewFirstShow);
            driverView.findViewById(R.id.iv_driving_close).setOnClickListener(view1 -> onDriveViewCloseClick());
        } else if (isDriveViewCouldUse) {
            // When drive mode is unsupported the overlay is hidden and nothing shows it again.
            driverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fullScreenSetting();
        }
        KGLog.i("VisibleHint", "FrameworkUtil.getCurrFragmentName():" + FragmentLauncher.getCurrFragmentName());
        KGLog.i("VisibleHint", "getCurrentFragment():" + getCurrentFragment());
        KGLog.d("VisibleHint", "isVisibleToUser:" + isVisibleToUser + ",showAutoPlayBar:" + isShowAutoPlayBar() + ",fragment:" + getClass().getSimpleName());
        MediaActivity activity = MediaActivity.getInstance();
        // The bar is updated only when no current fragment name is recorded or the recorded one
        // matches this fragment, so a fragment whose name differs does not touch it.
        if (activity != null && isVisibleToUser && (FragmentLauncher.getCurrFragmentName() == null || isSameFragmentName())) {
            HomeBottomLayout homeBottomLayout = activity.getHomeBottomLayout();
            if (homeBottomLayout != null) {
                updateHomeBottomLayoutVisible(activity, homeBottomLayout, isShowAutoPlayBar());
            }
        }
        // Hiding the current fragment clears the recorded name, so the next fragment to become
        // visible passes the null check above.
        if (!isVisibleToUser && isSameFragmentName()) {
            FragmentLauncher.clearCurrFragmentName();
        }
    }

    protected void updateAutoBarViewVisible(MediaActivity mediaActivity, HomeBottomLayout autoBarView, boolean visible) {
        if (autoBarView != null) {
            autoBarView.setEnableVisible(visible);
        }
        // Unlike updateHomeBottomLayoutVisible, this leaves padding alone; mediaActivity must be
        // non-null because it is dereferenced even when autoBarView is null.
        mediaActivity.getMainContentView().postInvalidate();
    }

    protected void updateHomeBottomLayoutVisible(MediaActivity mediaActivity, HomeBottomLayout homeBottomLayout, boolean visible) {
        if (homeBottomLayout != null) {
            homeBottomLayout.setEnableVisible(visible);
            // Posted to the bar's queue so the height is read on a later pass rather than during
            // this call. Example: a visible bar 96 px tall gives 96 px of bottom padding, and a
            // hidden bar gives 0. Padding is written only when it differs from the current value
            // and enableSetPadding is true.
            homeBottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    int bottomPadding = visible ? homeBottomLayout.getHeight() : 0;
                    KGLog.d("BaseMvvmFragment", "updateHomeBottomLayoutVisible mView.getPaddingBottom()=" + (mView != null ? mView.getPaddingBottom() : 0) + " bottomPadding=" + bottomPadding + " enableSetPadding=" + enableSetPadding + ",class=" + getClass().getName());
                    if (mView != null && mView.getPaddingBottom() != bottomPadding) {
                        if (enableSetPadding) {
                            ViewExtUtils.updatePadding(mView, null, null, null, bottomPadding);
                            mediaActivity.getContentView().postInvalidate();
                        }
                    }
                }
            });
        }
    }

    private void bindVM(Class<T> viewModelClass) {
        if (viewModelClass != null) {
            mViewModel = new ViewModelProvider(this).get(viewModelClass);
        }
    }

    public boolean isDriveViewShow() {
        return isDriveViewShow;
    }

    protected boolean isEnableFullScreen() {
        return false;
    }

    protected void onDriveViewCloseClick() {
        // Called when the overlay's close button is tapped; by default it calls the inherited
        // finish().
        finish();
    }

    /**
     * Hook run by realControl right after the overlay becomes visible.
     */
    protected void onDriveViewShow() {

    }

    /**
     * Hook run by realControl right after the overlay is hidden.
     */
    protected void onDriveViewHide() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the car-state listener ignores changes while no view exists.
        driverView = null;
    }

    public void setEnableSetPadding(boolean enableSetPadding) {
        this.enableSetPadding = enableSetPadding;
    }
}
