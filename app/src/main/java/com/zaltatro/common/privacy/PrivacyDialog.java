/*
 * Shows a full-screen privacy consent dialog whose title and HTML body come from a PrivacyInfo,
 * falling back to bundled raw text when the agree text is empty. Type 1 offers agree and disagree
 * buttons; any other type shows a single acknowledgement button. Agreeing stores the agreed
 * version, dismisses the dialog and then runs onAgree, while disagreeing or pressing Back finishes
 * the activity and exits the app. Document links mark their document read, open it through a
 * broadcast and hide its red dot. When drive mode is supported, a car-state listener toggles a
 * driving overlay whose close button kills the process, and dismiss unregisters it.
 */
package com.zaltatro.common.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import config.LayoutConfig;

import com.zaltatro.android.automotive.CarStateListener;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.button.KGCommonButton;

import java.io.IOException;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
   private KGCommonButton agreeButton;
   private KGCommonButton disagreeButton;
   private TextView contentView;
   private Context context;
   private Runnable onAgree;
   private PrivacyInfo privacyInfo;
   private TextView titleView;
   /**
    * Read once at construction; it gates both setupDrivingMode and the unregistration in dismiss.
    */
   private boolean driveModeSupported = LayoutConfig.getInstance().isSupportDriveMode();
   private CarStateListener carStateListener;
   /**
    * Stays empty for new installs; otherwise onCreate labels the dialog as an update in its agree
    * or acknowledge style.
    */
   private String updateTip = "";
   private View drivingContainer;
   private TextView privacyNoticeView;
   private TextView agreementView;
   private View agreementRedPoint;
   private View privacyRedPoint;
   private ConstraintLayout privacyNotice1Layout;
   private ConstraintLayout privacyNotice2Layout;
   private ConstraintLayout privacyNotice3Layout;
   private View privacyExtractRedPoint;

   public PrivacyDialog(@NonNull Context context, PrivacyInfo privacyInfo, Runnable onAgree) {
      super(context, ResourceIds.PopDialogResources.PopDialogTheme);
      this.privacyInfo = privacyInfo;
      this.onAgree = onAgree;
      // Outside touches do nothing, but Back is intercepted in onKeyDown and exits the app.
      this.setCanceledOnTouchOutside(false);
      this.setCancelable(true);
      this.context = context;
   }

   private void exitApp() {
      // The activity is captured before dismiss, because dismiss sets context to null; the dialog
      // must have been built with an Activity for this cast to work.
      Activity activity = (Activity)this.context;
      this.dismiss();
      activity.finish();
      activity.overridePendingTransition(0, 0);
      KGCommonApplication.getInstance().exitApp();
   }

   private void killApp(View view) {
      this.dismiss();
      // Ends the current process right away, without finishing the activity.
      Process.killProcess(Process.myPid());
   }

   private void setupDrivingMode() {
      if (this.drivingContainer == null) {
         // The lookup runs only once, and later calls reuse the cached view; clicks on the overlay
         // reach onClick, which matches no branch and so only consumes them.
         this.drivingContainer = this.findViewById(ResourceIds.Id.driving_container);
         this.drivingContainer.setOnClickListener(this);
      }

      if (this.drivingContainer != null) {
         boolean driving = false;
         // Car state 2 shows the overlay at once, queried under the class simple name.
         if (CarStateManager.getInstance().getCarState(this.getClass().getSimpleName()) == 2) {
            driving = true;
         }

         if (driving) {
            this.drivingContainer.setVisibility(View.VISIBLE);
            this.drivingContainer.findViewById(ResourceIds.Id.iv_driving_close).setOnClickListener((view) -> {
               killApp(view);
            });
         }

         // The listener is created and registered only once, under the same simple-name key that
         // dismiss uses to unregister it.
         if (this.carStateListener == null) {
            this.carStateListener = new CarStateListener() {
               private void killApp(View view) {
                  PrivacyDialog.this.dismiss();
                  Process.killProcess(Process.myPid());
               }

               @Override
               public void onCarStateChanged(int carState) {
                  // Unlike the initial check in setupDrivingMode, the listener also requires the
                  // main screen before showing the overlay; any other state hides it.
                  boolean showDriving = carState == 2 && LayoutConfig.getInstance().isMainScreen();
                  KGLog.e("CarStateHelper", "onchange carstate is " + carState + ",class is " + this.getClass().getSimpleName() + ", isMainScreen is " + LayoutConfig.getInstance().isMainScreen());
                  if (showDriving) {
                     PrivacyDialog.getDrivingContainer(PrivacyDialog.this).setVisibility(View.VISIBLE);
                     PrivacyDialog.getDrivingContainer(PrivacyDialog.this).findViewById(ResourceIds.Id.iv_driving_close).setOnClickListener((view) -> {
                        killApp(view);
                     });
                  } else {
                     PrivacyDialog.getDrivingContainer(PrivacyDialog.this).setVisibility(View.GONE);
                  }

               }
            };
            CarStateManager.getInstance().register(this.getClass().getSimpleName(), this.carStateListener);
         }

      }
   }

   private void setupWindow() {
      Window window = this.getWindow();
      if (window != null) {
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         if (ChannelEnum.nio203213.isHit()) {
            // This cast assumes the container's parent is a LinearLayout; the height becomes 430
            // dp converted to pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.findViewById(ResourceIds.Id.container).getLayoutParams();
            layoutParams.height = SystemUtils.dip2px(430.0F);
            this.findViewById(ResourceIds.Id.container).setLayoutParams(layoutParams);
         }
      }

   }

   @Override
   public void dismiss() {
      super.dismiss();
      // Unregisters only when the listener was created, which happens only with drive mode
      // supported.
      if (this.driveModeSupported && this.carStateListener != null) {
         CarStateManager.getInstance().unregister(this.getClass().getSimpleName(), this.carStateListener);
      }

      // Dropping the activity reference means exitApp and show must not run after dismiss, because
      // both cast and use context.
      this.context = null;
   }

   @Override
   public void onClick(View view) {
      // The agreement is stored before dismiss, and onAgree runs afterwards, so the callback sees
      // the saved agreement.
      if (view.getId() == ResourceIds.Id.privacy_notice_dialog_agree) {
         PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
         PrivacyProtocolManager.getInstance().resetLastShowVersions();
         this.dismiss();
         if (this.onAgree != null) {
            this.onAgree.run();
         }
      } else if (view.getId() == ResourceIds.Id.privacy_notice_dialog_disagree) {
         this.exitApp();
      } else if (view.getId() == ResourceIds.Id.privacy_notice || view.getId() == ResourceIds.Id.privacy_notice2) {
         PrivacyProtocolManager.getInstance().saveReadPrivacyVersion();
         PrivacyUtil.sendOpenDialogBroadcast(this.getContext(), "隐私政策", "https://h5.music.example/privacy/v-0d5ec0d0/index.html?inClientNoCall=1#2", 3);
         this.privacyRedPoint.setVisibility(View.GONE);
      } else if (view.getId() != ResourceIds.Id.tv_agreement && view.getId() != ResourceIds.Id.privacy_notice1) {
         if (view.getId() == ResourceIds.Id.privacy_notice3) {
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("12");
            PrivacyUtil.sendOpenDialogBroadcast(this.getContext(), "隐私政策(摘要)", "https://h5.music.example/privacy/v-0d5ec0d0/index.html?inClientNoCall=1#1", 7);
            this.privacyExtractRedPoint.setVisibility(View.GONE);
         }
      } else {
         PrivacyProtocolManager.getInstance().saveReadProtocolVersion("3");
         PrivacyUtil.sendOpenDialogBroadcast(this.getContext(), "用户协议", "https://h5.music.example/privacy/v-0d5ec0d0/index.html?inClientNoCall=1#1", 2);
         this.agreementRedPoint.setVisibility(View.GONE);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before setupWindow, which looks up the container view.
      this.setContentView(ResourceIds.Layout.byd_privacy_notice_dialog_layout);
      this.setupWindow();
      this.titleView = (TextView)this.findViewById(ResourceIds.Id.privacy_notice_dialog_title);
      this.titleView.setText(this.privacyInfo.getTitle());
      this.contentView = (TextView)this.findViewById(ResourceIds.Id.privacy_notice_dialog_content);
      this.agreeButton = (KGCommonButton)this.findViewById(ResourceIds.Id.privacy_notice_dialog_agree);
      this.agreeButton.setOnClickListener(this);
      this.disagreeButton = (KGCommonButton)this.findViewById(ResourceIds.Id.privacy_notice_dialog_disagree);
      this.disagreeButton.setOnClickListener(this);
      privacyRedPoint = this.findViewById(ResourceIds.Id.v_privacy_red_point);
      agreementRedPoint = this.findViewById(ResourceIds.Id.v_tv_agreement_red_point);
      privacyExtractRedPoint = this.findViewById(ResourceIds.Id.v_privacy_extract_red_point);
      String content = this.privacyInfo.getAgreeText();
      // If reading the raw fallback fails, content stays as the empty agree text and is still
      // passed to fromHtml.
      if (TextUtils.isEmpty(content)) {
         try {
            content = PrivacyUtil.readRawText(ResourceIds.Raw.n_10_privacy_simple, this.getContext());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.contentView.setText(PrivacyUtil.fromHtml(this.getContext(), content));
      // A highlight color of 0 is transparent, so tapped links get no highlight;
      // LinkMovementMethod makes the links in the HTML clickable.
      this.contentView.setHighlightColor(0);
      this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
      // Only TYPE_AGREE shows the disagree button; every other type gets the single
      // acknowledgement button.
      if (this.privacyInfo.getType() == 1) {
         this.agreeButton.setText("同意");
         this.disagreeButton.setText("不同意并退出APP");
         this.disagreeButton.setVisibility(View.VISIBLE);
      } else {
         this.agreeButton.setText("我知道了");
         this.disagreeButton.setVisibility(View.GONE);
      }

      if (!this.privacyInfo.isFromNewInstall()) {
         this.updateTip = "隐私政策更新弹窗" + (this.privacyInfo.getType() == 1 ? "（同意样式）" : "（我知道了样式）");
      }
      agreementView = this.findViewById(ResourceIds.Id.tv_agreement);
      privacyNoticeView = this.findViewById(ResourceIds.Id.privacy_notice);
      agreementView.setOnClickListener(this);
      privacyNoticeView.setOnClickListener(this);
      privacyNotice1Layout = this.findViewById(ResourceIds.Id.privacy_notice1);
      privacyNotice1Layout.setOnClickListener(this);
      privacyNotice2Layout = this.findViewById(ResourceIds.Id.privacy_notice2);
      privacyNotice2Layout.setOnClickListener(this);
      privacyNotice3Layout = this.findViewById(ResourceIds.Id.privacy_notice3);
      privacyNotice3Layout.setOnClickListener(this);

      // Each red dot is visible until its document is marked read; the click handlers hide it.
      privacyRedPoint.setVisibility(PrivacyProtocolManager.getInstance().isReadPrivacyLatest() ? View.GONE : View.VISIBLE);
      privacyExtractRedPoint.setVisibility(PrivacyProtocolManager.getInstance().isProtocolRead("12") ? View.GONE : View.VISIBLE);
      agreementRedPoint.setVisibility(PrivacyProtocolManager.getInstance().isProtocolRead("3") ? View.GONE : View.VISIBLE);
      if (this.driveModeSupported) {
         this.setupDrivingMode();
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back exits the app instead of just closing the dialog, and the event is
      // reported as not handled.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.exitApp();
         return false;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void show() {
      super.show();
      if (ChannelEnum.xiaopengP54.isHit() || ChannelEnum.xiaopengMona.isHit()) {
         // For these channels, the container height is set to 75% of the activity height after
         // showing, for example 1080 px becomes 810 px.
         DisplayMetrics metrics = com.zaltatro.android.auto.ScreenDensityHelper.getActivityDisplayMetrics((Activity)this.context);
         if (metrics != null && metrics.heightPixels > 0) {
            View container = this.findViewById(ResourceIds.Id.container);
            if (container != null) {
               container.setVisibility(View.INVISIBLE);
               container.getLayoutParams().height = (int) ((double) metrics.heightPixels * 0.75D);
               container.setVisibility(View.VISIBLE);
            }
         }
      }

   }

   /**
    * Static accessor that lets the anonymous car-state listener reach the overlay view.
    */
   static View getDrivingContainer(PrivacyDialog dialog) {
      return dialog.drivingContainer;
   }
}
