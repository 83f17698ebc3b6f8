package com.zaltatro.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.common.dialog.PopDialogManager;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import popup.PopDialogWrapper;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The app's own update check: asks the music server whether a newer version than the installed
 * one exists and offers it in a dialog. The start-up check answers pop dialog slot 1 (the update
 * dialog then wins over the other start-up dialogs); the check of the settings pages shows the
 * dialog at once and tells "already the latest version" by a toast.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";
    /** The pop dialog slot of the app update. */
    private static final int POP_SLOT = 1;

    interface UpdateService {
        @POST("/v2/car/app_update")
        Observable<Response<UpdateDialogEntity>> checkUpdate(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    /** The check running now, cancelled by release(). */
    private static Disposable running;
    /** The checker whose check is running now. */
    private static UpdateChecker runningChecker;

    private final WeakReference<Context> contextRef;
    private final UpdateCallback callback;
    /** Tell the result by toast (no newer version, check failed). */
    private final boolean toastResult;
    /** Hand a newer version to the start-up pop dialog round instead of showing it at once. */
    private final boolean throughPopDialog;
    /** A failed check is not told (a start-up check, nobody asked for it). */
    private final boolean quietOnFailure;
    /** Show the update dialog as soon as a newer version is known. */
    private final boolean showAtOnce;

    public UpdateChecker(Context context, UpdateCallback callback, boolean toastResult,
                         boolean throughPopDialog, boolean quietOnFailure, boolean showAtOnce) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.toastResult = toastResult;
        this.throughPopDialog = throughPopDialog;
        this.quietOnFailure = quietOnFailure;
        this.showAtOnce = showAtOnce;
    }

    /** Starts a check; manual = the user asked for it (logged so). A running check is replaced. */
    public void startCheck(boolean manual) {
        Context context = contextRef.get();
        if (context == null) {
            finish();
            return;
        }
        int versionCode = SystemUtils.getVersionCode(context);
        KGLog.d(TAG, "startCheck manual=" + manual + ", versionCode=" + versionCode);
        Map<String, Object> map = new HashMap<>();
        map.put("version_code", versionCode);
        map.put("manual", manual ? 1 : 0);
        UpdateChecker previous = runningChecker;
        release();
        if (previous != null && previous != this) {
            previous.onReplaced();
        }
        runningChecker = this;
        running = RetrofitHolder.getRetrofit().create(UpdateService.class)
                .checkUpdate(SignUtil.addCommonParamsAndReturnSign(map), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onResult(response, versionCode), this::onFailure);
    }

    private void onResult(Response<UpdateDialogEntity> response, int versionCode) {
        UpdateDialogEntity entity = response != null && response.isSuccess() ? response.data : null;
        boolean newer = entity != null && entity.versionCode > versionCode && !TextUtils.isEmpty(entity.downloadUrl);
        if (!newer) {
            if (throughPopDialog) {
                PopDialogManager.getInstance().markShown(POP_SLOT);
            }
            if (toastResult) {
                toast("当前已是最新版本");
            }
        } else if (throughPopDialog) {
            PopDialogManager.getInstance().putWrapper(POP_SLOT, new PopDialogWrapper(true, entity));
        } else if (showAtOnce) {
            Context context = contextRef.get();
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                showUpdateDialog((Activity) context, entity);
            }
        }
        finish();
    }

    private void onFailure(Throwable throwable) {
        KGLog.e(TAG, "check failed: " + throwable);
        if (throughPopDialog) {
            PopDialogManager.getInstance().markShown(POP_SLOT);
        }
        if (toastResult && !quietOnFailure) {
            toast("检查更新失败，请稍后重试");
        }
        finish();
    }

    private void onReplaced() {
        if (throughPopDialog) {
            PopDialogManager.getInstance().markShown(POP_SLOT);
        }
        finish();
    }

    private void finish() {
        running = null;
        if (runningChecker == this) {
            runningChecker = null;
        }
        if (callback != null) {
            callback.onCheckFinished();
        }
    }

    private void toast(String text) {
        Context context = contextRef.get();
        if (context != null) {
            ToastUtil.makeText(context, text).show();
        }
    }

    /** Offers the new version: confirming opens its download address. */
    public static void showUpdateDialog(Activity activity, UpdateDialogEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("发现新版本 " + (entity.versionName != null ? entity.versionName : ""));
        dialog.setContentText(entity.description != null ? entity.description : "");
        dialog.setOkText("立即更新");
        dialog.setButtonMode(entity.force ? ConfirmDialog.MODE_OK : ConfirmDialog.MODE_BOTH);
        dialog.setOutsideCancelable(!entity.force);
        final Context context = activity.getApplicationContext();
        final String url = entity.downloadUrl;
        dialog.setPositiveClickListener(() -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                KGLog.e(TAG, "no app opens " + url + ": " + e);
            }
        });
        dialog.show();
    }

    /** Cancels a running check (the main screen is gone). */
    public static void release() {
        Disposable d = running;
        running = null;
        runningChecker = null;
        if (d != null && !d.isDisposed()) {
            d.dispose();
        }
    }
}
