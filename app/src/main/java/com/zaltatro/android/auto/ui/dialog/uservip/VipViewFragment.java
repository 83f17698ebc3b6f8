/*
 * Shows a VIP purchase page in a WebView inside a fragment. Once the view exists, onViewCreated
 * reads the arguments, asks UserVipViewModel for the buy page under a fresh request id and
 * observes its LiveData. A successful response hands the page URL to initWebView, which configures
 * the WebView, installs the shared WebViewClient and exposes a JavaScript bridge. The client and
 * the bridge share the current URL, while loadFailed carries each load's outcome from the error
 * callback to onPageFinished. Back presses first walk the WebView history, then may let the page
 * handle the exit, and destroying the fragment refreshes user info and broadcasts the result.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.VipFragmentBinding;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.channel.nio.NioMediaCenterClient;
import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatisticsConstants;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.web.AutoWebJsExternal;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.LocalConfigManager;
import com.zaltatro.common.dialog8.Dialog8Manager;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;

import config.LayoutConfig;
import skin.SkinResourceManager;

public class VipViewFragment extends BaseMvvmFragment {
    public static final String TAG = "VipViewFragment";
    private String source;
    /**
     * Stays null unless the arguments contain the onlyUserInfo key, and is only logged here.
     */
    private Boolean onlyUserInfo;
    private UserVipViewModel viewModel;
    /**
     * Regenerated on each initData call and sent with the buy-page request.
     */
    private String requestId;
    private VipFragmentBinding binding;
    private View.OnClickListener clickListener;
    private boolean pageLoaded = false;
    /**
     * Created anew on every initWebView call; the WebViewClient and onDestroy check it for null
     * because no page may have been set up yet.
     */
    private AutoWebJsExternal jsBridge;
    /**
     * Reset in onPageStarted and set only by the four-argument onReceivedError, so onPageFinished
     * can tell whether the load that just ended failed.
     */
    private boolean loadFailed = false;
    /**
     * Seeded from remote config in onViewCreated and switched on later by enableVipWebExit;
     * onBackPressed reads it.
     */
    private boolean vipWebExit = false;

    public VipViewFragment() {
    }

    /**
     * Runs from onViewCreated after onCreateView has created viewModel, so viewModel is non-null
     * here.
     */
    private void initData() {
        if (getArguments() != null) {
            source = getArguments().getString("source");
            if (getArguments().containsKey("onlyUserInfo")) {
                onlyUserInfo = getArguments().getBoolean("onlyUserInfo");
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initData onlyUserInfo=" + onlyUserInfo + " ;mSource=" + source);
        }
        // Removing the dashes from a random UUID leaves a 32-character hex id.
        requestId = java.util.UUID.randomUUID().toString().replace("-", "");
        viewModel.loadBuyPage(requestId, source, true);
    }

    /**
     * Called from handleResponse each time the buy-page LiveData delivers a successful result with
     * non-null data.
     */
    private void initWebView(String url) {
        if (jsBridge != null) {
            // Clears the URL held by the previous bridge before a new page replaces it.
            jsBridge.setCurrentUrl("");
        }
        android.webkit.WebSettings webSettings = binding.webView.getSettings();
        // A non-empty debug URL from LocalConfigManager replaces the URL that came from the
        // server.
        if (!TextUtils.isEmpty(LocalConfigManager.debugWebUrl)) {
            url = LocalConfigManager.debugWebUrl;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initWebView url=" + url);
        }
        binding.webView.loadUrl(url);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 开启 本地存储 API
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);  //启用内置的缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setSupportZoom(true);  //支持缩放
        // LOAD_NO_CACHE makes every load go to the network, so the buy page never comes from the
        // WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        binding.webView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent)); // 设置背景色
        binding.webView.setWebViewClient(webViewClient);

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "vipWebExit =" + vipWebExit);
        }
        jsBridge = new AutoWebJsExternal(this, binding.webView);
        // Page scripts reach jsBridge through the global name carExternal.
        binding.webView.addJavascriptInterface(jsBridge, "carExternal"); //把jsBridge对象映射成"carExternal"，和JS交互时候使用
        binding.webView.setVisibility(View.VISIBLE);
        // Returning true consumes long presses, so the WebView shows no text-selection or context
        // menu.
        binding.webView.setOnLongClickListener(v -> true);
    }

    /**
     * A non-empty colour string from LayoutConfig takes priority over the skin's bg_main colour;
     * Color.parseColor throws IllegalArgumentException if that string is malformed.
     */
    private void applyBackgroundColor() {
        int color;
        String appBackgroundColorStr = LayoutConfig.getInstance().getAppBackgroundColorStr();
        if (!TextUtils.isEmpty(appBackgroundColorStr)) {
            color = Color.parseColor(appBackgroundColorStr);
        } else {
            color = SkinResourceManager.getInstance().getColor(R.color.bg_main);
        }
        binding.getRoot().setBackgroundColor(color);
    }

    /**
     * One client serves every load in this WebView, and each callback also passes the current URL
     * to jsBridge.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The loading view is hidden whether or not the load succeeded.
            binding.loadingView.setVisibility(View.GONE);
            // Each load calls onPageStarted, then any error callback, then onPageFinished, so
            // loadFailed here reflects only the load that just ended.
            if (!loadFailed) {
                pageLoaded = true;
                System.out.println("网页打开成功");
            } else {
                pageLoaded = false;
                System.out.println("网页打开失败");
            }
            if (jsBridge != null) {
                jsBridge.setCurrentUrl(s);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
            if (jsBridge != null) {
                jsBridge.setCurrentUrl(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (jsBridge != null) {
                jsBridge.setCurrentUrl(url);
            }

            // Tracking parameters are added only when PayStatistics has a path key and the URL
            // does not yet contain sourceid. The appended text itself contains sourceid, so when
            // the reloaded URL passes through here again it does not get them twice.
            if (!TextUtils.isEmpty(PayStatistics.getInstance().getPathKey()) && !url.contains("sourceid")) {
                String sepa = "&";
                // A URL without a query gets the parameters after "?": ".../vip" becomes
                // ".../vip?pathkey=...", while ".../vip?a=1" becomes ".../vip?a=1&pathkey=...".
                if (!url.contains("?")) {
                    sepa = "?";
                }
                url += sepa + "pathkey=" + PayStatistics.getInstance().getPathKey() + "&mixsongid=" + PayStatisticsConstants.MIXSONGID_PREFIX +
                        PayStatistics.getInstance().getMixSongId() + "&sourceid=" + PayStatisticsConstants.SOURCEID_PREFIX + PayStatistics.getInstance().getSourceId() +
                        "&pid=" + UltimateTv.getPid();

            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "url=" + url);
            }
            // The URL, extended or not, is loaded by hand and true is returned, so the WebView
            // never follows the original navigation itself.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload only logs and leaves loadFailed unchanged.
            super.onReceivedError(view, request, error);
            System.out.println("测试资源加载错误时进入");
        }

        //网页打不开时的回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the current load as failed for onPageFinished; onPageStarted clears the flag
            // for the next load.
            loadFailed = true;
            System.out.println("测试 webView页面打不开错误进入");
        }

    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KGLog.d(TAG, "onConfigurationChanged");
    }

    /**
     * Returns true when the press is handled here; handleBackClick finishes the fragment when this
     * returns false.
     */
    @Override
    public boolean onBackPressed() {
        // WebView history comes first: each press goes back one page while history remains.
        if (binding != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return true;
        }

        // With vipWebExit on and the current URL containing /carvip/, the press is passed to the
        // page's pageStatusNew script function with status 2, and the fragment stays open.
        if (vipWebExit && binding.webView != null) {
            String currentUrl = binding.webView.getUrl();
            KGLog.i(TAG, "mBinding.webView.getUrl = " + currentUrl);
            if (currentUrl != null && currentUrl.contains("/carvip/")) {
                binding.webView.loadUrl("javascript: window.KgWebMobileCall.pageStatusNew({status: 2})");
                return true;
            }
        }

        return super.onBackPressed();
    }

    /**
     * Creates the view model and binding that every later method uses, so it must run before
     * onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(UserVipViewModel.class);

        binding = VipFragmentBinding.inflate(LayoutInflater.from(getContext()), container, false);
        applyBackgroundColor();
        // Without a usable network a toast is shown and finish is called, but the inflated root is
        // still returned.
        if (!SystemUtil.isAvailedNetSetting(KGCommonApplication.getContext())) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, KGCommonApplication.getContext().getString(R.string.no_network), 0).show();
            finish();
        }
        Dialog8Manager.getInstance().dismissAll();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The refresh runs asynchronously; its callback broadcasts the refresh_user_info intent
        // with key_only_user_info set to true whatever result code and message come back.
        UltimateTv.getInstance().refreshUserInfo(KGCommonApplication.getContext(), new UltimateTv.UserInfoRefreshCallback() {
            @Override
            public void onRefreshUserInfoResult(int i, String s) {
                Intent intent = new Intent("com.zaltatro.android.auto.refresh_user_info");
                intent.putExtra("key_only_user_info", true);
                BroadcastUtil.sendBroadcast(intent);
            }
        });

        super.onDestroy();
        // The bridge is released only if a page was ever set up.
        if (jsBridge != null) {
            jsBridge.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the left padding that onViewCreated applied under the same LayoutConfig
        // condition.
        if (LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsed()) {
            View root = binding.getRoot().getRootView();
            root.setPadding(0, 0, 0, 0);
        }
    }

    private float getDensity(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * Compares the density before and after ScreenDensityHelper.fixActivityDensity and scales the
     * back button's padding and size by their ratio; if the density did not change, nothing is
     * scaled.
     */
    private void adjustDensity() {
        float oldDensity = getDensity(getContext());
        ScreenDensityHelper.fixActivityDensity(getContext());
        float newDensity = getDensity(getContext());

        if (oldDensity == newDensity) {
            return;
        }

        KGLog.d(TAG, "density realDpi=" + oldDensity + " newDpi=" + newDensity);

        // For example, an old density of 2.0 and a new one of 1.5 give 0.75, so a 20 px padding
        // becomes 15 and a 48 px width becomes 36; the int casts truncate toward zero.
        float scaleRatio = newDensity / oldDensity;

        binding.ivBack.setPadding(
                (int) (binding.ivBack.getPaddingLeft() * scaleRatio),
                (int) (binding.ivBack.getPaddingTop() * scaleRatio),
                (int) (binding.ivBack.getPaddingRight() * scaleRatio),
                (int) (binding.ivBack.getPaddingBottom() * scaleRatio)
        );
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.ivBack.getLayoutParams();
        lp.width = (int) (lp.width * scaleRatio);
        lp.height = (int) (lp.height * scaleRatio);
        binding.ivBack.setLayoutParams(lp);
    }

    private void setupClickListeners() {
        binding.ivBack.setOnClickListener(this::handleBackClick);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Tries WebView history and page-handled exit first through onBackPressed, and finishes only
     * when neither handled the press.
     */
    private void handleBackClick(View v) {
        if (!onBackPressed()) finish();
    }

    private void observeData() {
        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.getBuyPageLiveData().observe(getViewLifecycleOwner(), this::handleResponse);
    }

    /**
     * A successful response with null data does nothing; a failure shows the server message, or
     * the built-in text when that message is empty.
     */
    private void handleResponse(Response<BuyPageBean> response) {
        if (response.isSuccess()) {
            if (response.getData() != null) {
                initWebView(response.getData().getEnds().getDev());
            }
        } else {
            String msg = "网络环境不佳，请稍后再试";
            if (!TextUtils.isEmpty(response.msg)) {
                msg = response.msg;
            }
            ToastUtil.makeText(getContext(), -1, msg, 0).show();
        }
    }

    @Override
    public void hideTitleView(boolean hide, String title) {
        binding.ivBack.setVisibility(hide ? View.GONE : View.VISIBLE);
        binding.tvTitle.setVisibility(hide ? View.GONE : View.VISIBLE);
        // The title text is set only when the title is shown; hiding it keeps the old text.
        if (!hide) {
            binding.tvTitle.setText(title);
        }
    }

    public void enableVipWebExit() {
        this.vipWebExit = true;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vipWebExit = KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_web_vip_exit, false);
        if (!LayoutConfig.getInstance().showAllTransparent()) {
            findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#1B1C25"));
        }
        setShowAutoPlayBar(false);

        // The density is fixed before the page is requested, so the back button is already scaled
        // when content arrives.
        adjustDensity();

        initData();
        setupClickListeners();
        observeData();

        // All three LayoutConfig checks call setPadding on the same root view, so when more than
        // one holds, the last one applied decides the padding.
        if (LayoutConfig.getInstance().popNeedPaddingOffset()) {
            View root = binding.getRoot().getRootView();
            root.setPadding(LayoutConfig.getInstance().getSpecifiedPaddingLeft(), 0, 0, 0);
        }
        if (LayoutConfig.getInstance().isContentNeedMargin()) {
            View root = binding.getRoot().getRootView();
            // With focus UI support the right padding is 0; otherwise it is the configured right
            // margin.
            root.setPadding(
                    LayoutConfig.getInstance().specificLeftMargin(),
                    0,
                    LayoutConfig.getInstance().supportFocusUI() ? 0 : LayoutConfig.getInstance().specificRightMargin(),
                    0
            );
        }
        if (LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsed()) {
            View root = binding.getRoot().getRootView();
            root.setPadding(LayoutConfig.getInstance().dialogNeedLeftPaddingAndMainNotUsedOffset(), 0, 0, 0);
        }
    }

    /**
     * When the page becomes visible, the activity's padding is removed and main_layout is padded
     * with the activity's top inset and the configured bottom padding. When it is hidden, the
     * activity padding is restored. Both need MediaActivity and this view to exist; otherwise the
     * padding is left unchanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        BaseFragment lastFragment = MediaActivity.getInstance() != null ? MediaActivity.getInstance().getLastFragment() : null;
        KGLog.d(TAG, "last fragment=" + lastFragment + ",isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                View mainLayout = getView().findViewById(R.id.main_layout);
                mainLayout.setPadding(0, MediaActivity.getInstance().getTopInset(), 0, LayoutConfig.getInstance().getSpecifiedPaddingBottom());
            }
        } else {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }
        // The KTV float bar is changed only when the activity's last fragment is a PlayerFragment:
        // it is hidden with 2 while this page is visible and shown with 0 when the page is hidden.
        if (lastFragment instanceof PlayerFragment) {
            if (isVisibleToUser) {
                NioMediaCenterClient.hideKtvFloatBar(2);
            } else {
                NioMediaCenterClient.showKtvFloatBar(0);
            }
        }
    }
}
