/*
 * Shows a replayed splash screen: a custom image when its file decodes as a bitmap, otherwise the
 * default screen with an optional beta label. Each case sends its own statistics event. A tap on a
 * custom splash checks the network and account state, then opens MediaActivity. The window content
 * is wrapped in a SwipeBackLayout, so a left swipe past half the width closes the page.
 */
package com.zaltatro.android.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.SplashInfo;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.kpi.SplashStatisticsTask;
import com.zaltatro.playerHD.R;

/**
 * 闪屏回放页面
 */
public class SplashReplayActivity extends Activity {

	/**
	 * Set only when a decodable custom image is displayed, and cleared after the first tap that
	 * opens MediaActivity, so later taps do nothing.
	 */
	private boolean customSplashShown = false;// 记录自定义闪屏图是否展示
	private SplashInfo splashInfo;
	private String splashPath;
	private ImageView splashImageView;
	private ImageView betaTextView;
	private com.zaltatro.android.app.splash.SwipeBackLayout swipeBackLayout;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.left_splash_activity);
		context = this;
		
		//闪屏
		initSplashViews();
		
	}
	/**
	 * 闪屏
	 */
	private void initSplashViews() {
		splashImageView = (ImageView) findViewById(R.id.root_view);
		betaTextView = (ImageView) findViewById(R.id.beta_text_view);
		splashInfo = new SplashInfo();
		if (splashInfo != null) {
			splashPath = splashInfo.getImagePath();
			showSplash(splashPath);
		}
		// A second copy of the layout is inflated and its root, cast to SwipeBackLayout, wraps the
		// window content; this must run after setContentView, because attachToActivity moves the
		// decor view's existing child.
		swipeBackLayout = (com.zaltatro.android.app.splash.SwipeBackLayout) LayoutInflater
				.from(this).inflate(R.layout.left_splash_activity, null);
		swipeBackLayout.attachToActivity(this);
	}
	
	private void showSplash(String path) {
		// Decoding the whole file is the readability test: an empty path, a missing file or a
		// non-image file all fall through to the default branch.
		if (!TextUtils.isEmpty(path) && BitmapFactory.decodeFile(path) != null) { // 自定义闪屏
			customSplashShown = true;
			splashImageView.setImageURI(Uri.parse(path));
			betaTextView.setVisibility(View.GONE);
			LogUtil.info("splashlog", "闪屏回放：非默认");
			StatisticsReporter.report(new SplashStatisticsTask(context, splashInfo.getName(),
					SplashStatisticsTask.TYPE_CUSTOM));
		} else {
			// The beta label is hidden on the custom branch and shown on the default branch only
			// for beta builds.
			betaTextView.setVisibility(NetworkUtil.isBeta() ? View.VISIBLE
					: View.GONE);
			LogUtil.info("splashlog", "闪屏回放：默认");
			// 统计：默认启动闪屏
			StatisticsReporter
					.report(new SplashStatisticsTask(context, "默认",
							SplashStatisticsTask.TYPE_DEFAULT));
		}
		splashImageView.setVisibility(View.VISIBLE);
		// 只有自定义闪屏图才响应点击事件
		splashImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug("splashlog", "点击闪屏");
				// A tap is checked in order: no network shows a toast, a disabled account gets the
				// enable prompt, and only then MediaActivity starts with isSplashClick set.
				if (customSplashShown) {
					if (!NetworkUtil.isNetworkAvailable(context)) {
						Toast.makeText(getApplicationContext(), "未找到可用网络",
								Toast.LENGTH_SHORT).show();
					} else if (!AccountManager.isEnabled()) {
						NetworkUtil.promptEnable(context);
					} else {
						Intent intent = new Intent();
						intent.putExtra("isSplashClick", true);// 是否点击闪屏
						intent.setClass(com.zaltatro.android.app.splash.SplashReplayActivity.this,
								MediaActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_splash_in,
								R.anim.activity_left_splash_out);
						// Reset after navigating, so a second tap cannot start MediaActivity again
						// or report another click.
						customSplashShown = false;
						LogUtil.info("splashlog", "闪屏跳转：点击闪屏");
						// 闪屏、点击闪屏
						StatisticsReporter.report(new SplashStatisticsTask(context,
								splashInfo.getName(), SplashStatisticsTask.TYPE_CLICK));
					}
				}
			}
		});
		LogUtil.info("设置闪屏");
	}
}
