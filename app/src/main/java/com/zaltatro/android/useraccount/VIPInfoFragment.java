/*
 * Shows the user's VIP page: the avatar with its VIP type, the nickname, the membership expiry
 * date and a renew button that opens VIPRechargeFragment. Two handlers split the work.
 * userInfoHandler runs on the work looper to fetch private user info over the network and to call
 * VipInfoRefresher. mainHandler applies the results to views on the thread that built the
 * activity. A broadcast receiver registered in initViews and removed in onDestroy reacts to
 * payment completion, avatar and nickname changes and user-info success by redrawing the matching
 * view. onCreate queues an info load and a refresh 100 ms later.
 */
package com.zaltatro.android.useraccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.UserHeaderImageView;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.playerHD.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class VIPInfoFragment extends KGSwipeBackActivity implements View.OnClickListener{
	/**
	 * Message codes shared by both handlers: MSG_INIT and MSG_LOAD_USER_INFO are sent only to
	 * userInfoHandler, and in mainHandler any code without its own case falls to the default
	 * branch, which redraws the expiry tips.
	 */
	private final int MSG_INIT = 1;
	private final int MSG_IDLE = 2;
	private final int MSG_UNUSED = 3;
	private final int MSG_PAY_FINISH = 4;
	private UserHeaderImageView avatarView;
	private TextView nickNameText;
	private View expireLayout;
	private TextView expireTipsText;
	private UserInfoHandler userInfoHandler;
    /**
     * Runs on the main thread; a payment-finish broadcast drops any queued MSG_PAY_FINISH before
     * sending a new one, so a burst of broadcasts leaves at most one pending.
     */
    public BroadcastReceiver userInfoReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if("com.zaltatro.playerHD.pay_finish".equals(action)){
				mainHandler.removeMessages(MSG_PAY_FINISH);
				mainHandler.sendEmptyMessage(MSG_PAY_FINISH);
			}else if("com.zaltatro.playerHD.action.user_avatar_update".equals(action)){
				updateAvatar();
			}else if("com.zaltatro.playerHD.action.user_nickname_update".equals(action)){
				// The new name arrives in the broadcast's nickname extra and is shown as sent.
				String nickName = arg1.getStringExtra("nickname");
				if(nickNameText!=null){
				    nickNameText.setText(nickName);
				}
			}else if("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS".equals(action)){
			    updateExpireTips();
			}
		}
	};
	private UserPrivateInfoResultInfo userInfo;
	private final int MSG_USER_INFO_READY = 5;
	private final int MSG_USER_INFO_FAILED = 6;
	private final int MSG_LOAD_USER_INFO = 7;
	/**
	 * The no-argument constructor binds it to the looper of the thread creating the activity,
	 * which is the main thread, so its cases may touch views.
	 */
	private final Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    switch(msg.what){
		    case MSG_PAY_FINISH:
                // Payment completion leads to a VIP-info refresh queued on the worker 100 ms out.
                scheduleRefresh();
                break;
		    case MSG_UNUSED:
            // A failed load leaves the current views as they are.
            case MSG_USER_INFO_FAILED:
                break;
		    case MSG_USER_INFO_READY:
                // Replaces the userInfo reference the worker already set, then shows the name and
                // announces the refresh to other listeners.
                userInfo = (UserPrivateInfoResultInfo)msg.obj;
                showNickName(userInfo);
                sendBroadcast(new Intent("com.zaltatro.playerHD.userinfo.refrese_success"));
                break;
		    default:
		        updateExpireTips();
            }
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.kg_vip_info_activity);
		enableTitleDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle((CharSequence) "会员信息");
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		initViews();
		// Draws the expiry date from AccountManager's cached state before any network result
		// arrives.
		updateExpireTips();

        // getWorkLooper supplies a background looper, so the blocking network fetch for
        // MSG_LOAD_USER_INFO stays off the main thread; each remove-then-send pair keeps a single
        // pending message of each kind.
        userInfoHandler = new UserInfoHandler(getWorkLooper());
        userInfoHandler.removeMessages(MSG_LOAD_USER_INFO);
        userInfoHandler.sendEmptyMessage(MSG_LOAD_USER_INFO);
        userInfoHandler.removeMessages(MSG_INIT);
        // Both messages share one looper, and the load is queued first with no delay while
        // blocking that looper, so this refresh runs only after the load has finished.
        userInfoHandler.sendEmptyMessageDelayed(MSG_INIT, 100);

        StatisticsReporter.report(new KpiEvent(3));
        BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ENTER_VIP_VIPPAGE));
	}
	
	/**
	 * Must run after setContentView because it looks up views in the inflated layout; it also
	 * registers userInfoReceiver, which onDestroy unregisters.
	 */
	public void initViews() {
		nickNameText = (TextView) findViewById(R.id.user_nick_name_text);
		expireLayout = findViewById(R.id.vip_expire_layout);
		expireLayout.findViewById(R.id.btn_renew).setOnClickListener(this);
	    expireTipsText = (TextView) expireLayout.findViewById(R.id.kg_vip_expire_tips);
	    IntentFilter intent = new IntentFilter();
        intent.addAction("com.zaltatro.playerHD.pay_finish");
		intent.addAction("com.zaltatro.playerHD.action.user_nickname_update");
		intent.addAction("com.zaltatro.playerHD.action.user_avatar_update");
		intent.addAction("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS");
        registerReceiver(userInfoReceiver, intent);
        avatarView = (UserHeaderImageView)findViewById(R.id.user_avatar);
		updateAvatar();
	}
	
	/**
	 * Writes text only for VIP users; for others the tips view keeps whatever it last showed. The
	 * end time is read as epoch milliseconds and formatted in the device's default time zone, so
	 * an end time of 86400000 shows as 1970-01-02 under UTC.
	 */
	private void updateExpireTips(){
	    if (AccountManager.isVip()) {
	        String exp = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(AccountManager.getVipEndTime())));
	        if(TextUtils.isEmpty(exp)){
	            expireTipsText.setText("");
	        }else{
	            expireTipsText.setText(String.format(getString(R.string.kg_vip_expire_tips, exp)));
	        }
	    }
	}
	
	/**
	 * Called on the main thread from mainHandler; drops any pending refresh before queuing a new
	 * one.
	 */
	private void scheduleRefresh(){
		userInfoHandler.removeMessages(MSG_INIT);
		userInfoHandler.sendEmptyMessageDelayed(MSG_INIT, 100);
	}
	
	/**
	 * Picks the avatar bitmap from the saved image file if it decodes. Otherwise it uses a default
	 * drawable chosen by user ID: ID 0 gets the login placeholder and any other ID the generic
	 * user icon. The same fallback applies when the path is empty or the file is missing. The VIP
	 * type from AppStateManager is then handed to the header view.
	 */
	private void updateAvatar() {
		String path = AppStateManager.getInstance().getUserImagePath();
		LogUtil.debug("img_path", path);
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
			bitmap = BitmapUtils.decodeFile(path);
			if (bitmap == null) {
				if (AppStateManager.getInstance().getUserId() == 0)
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.img_navigation_login_default);
				else
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_user_image_default);
			}
			avatarView.setHeaderBitmap(bitmap);
		} else {
			if (AppStateManager.getInstance().getUserId() == 0)
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.img_navigation_login_default);
			else
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_user_image_default);
			avatarView.setHeaderBitmap(bitmap);
		}
		int vipType = Integer.valueOf(AppStateManager.getInstance().getVipType());
		avatarView.setVipType(vipType);
	}

	/**
	 * Runs on the work looper. MSG_LOAD_USER_INFO blocks on the network call and reports back to
	 * mainHandler, so view updates happen only there.
	 */
	private class UserInfoHandler extends Handler{

		public UserInfoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what ) {
			case MSG_INIT:
			    VipInfoRefresher.refresh(getActivity());
				break;
			case MSG_LOAD_USER_INFO:
				userInfo = NetworkUtil.getUserPrivateInfo(NetworkUtil.getUserInfoParams());
				// A null result and a false status both count as failure, and the failure message
				// carries no details.
				if (userInfo == null || !userInfo.getStatus()) {
					mainHandler.sendEmptyMessage(MSG_USER_INFO_FAILED);
					break;
				}
				// The info object travels in msg.obj, so mainHandler reads it from the message
				// rather than from the shared field.
				Message msg2 = new Message();
				msg2.what = MSG_USER_INFO_READY;
				msg2.obj = userInfo;
				mainHandler.sendMessage(msg2);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Expects a non-null info; it is only called with the result of a successful load.
	 */
	private void showNickName(UserPrivateInfoResultInfo info){
		nickNameText.setText(info.getNickName());
	}

	@Override
	public void onClick(View v) {
		// Opens the recharge screen with from_vip_info_fragment set, then logs the click to both
		// tracing and KPI reporting.
		if (v.getId() == R.id.btn_renew) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_vip_info_fragment", true);
			Intent intent = new Intent(this, VIPRechargeFragment.class);
			intent.putExtras(bundle);
			startActivity(intent);
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_RECHARGE_VIPPAGE));
			StatisticsReporter.report(new KpiEvent(4));
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Pairs with the registerReceiver call in initViews.
	    unregisterReceiver(userInfoReceiver);
	}
}
