package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.network.entity.BasePopDialogEntity;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.playerHD.R;

/**
 * Shows a popup whose content the popup config stored (as JSON under a key in AppPrefs) in the
 * scene QR dialog, as the radio scene page does for its locked scenes.
 */
public final class SceneDialogHelper {

    private SceneDialogHelper() {
    }

    /**
     * Nothing is shown when the key holds no entity. sceneName names the scene (or effect) in the
     * dialog's exposure report; onDismiss hears the dialog go.
     */
    public static <T extends BasePopDialogEntity> void showEntityDialog(String key, Class<T> clazz, FragmentManager fm,
                                                                       String sceneName, DialogInterface.OnDismissListener onDismiss) {
        String json = AppPrefs.getString(key);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        T entity = GsonHelper.fromJsonClass(json, clazz);
        if (entity == null) {
            return;
        }
        // The QR dialog reads the scene popup's fields; other popups share the base ones.
        ScenePopDialogEntity popEntity = entity instanceof ScenePopDialogEntity
                ? (ScenePopDialogEntity) entity : GsonHelper.fromJsonClass(json, ScenePopDialogEntity.class);
        CrowdsQrDialog dialog = new CrowdsQrDialog(sceneName, key);
        dialog.setStyle(0, R.style.NewUiDialogTheme);
        dialog.setPopEntity(popEntity);
        dialog.setDismissListener(onDismiss);
        dialog.show(fm, CrowdsQrDialog.TAG);
    }
}
