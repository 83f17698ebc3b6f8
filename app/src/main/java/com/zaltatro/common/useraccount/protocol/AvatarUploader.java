package com.zaltatro.common.useraccount.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.util.PhotoPicker;
import com.zaltatro.common.utils.FileUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's new picture (the file at PhotoPicker.avatarPath) to the account server. The
 * server answers with the picture's address; the account keeps it and the file is kept where the
 * user's picture is looked for on the device.
 */
public class AvatarUploader {

    public AvatarUploader(Context context) {
    }

    /** Network call: not on the main thread. False when the file is missing or the server refused. */
    public boolean upload() {
        byte[] image = FileUtils.readBytes(PhotoPicker.avatarPath);
        if (image == null || image.length == 0) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(AccountManager.getUserId()));
        params.put("token", AccountManager.getToken());
        params.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        JSONObject answer = AccountRequest.post("/v1/upload_avatar", params);
        if (answer == null || answer.optInt("status") != 1) {
            return false;
        }
        JSONObject data = answer.optJSONObject("data");
        String url = data == null ? null : data.optString("pic", null);
        if (!TextUtils.isEmpty(url)) {
            AccountManager.setUserImageUrl(url);
            String path = AppStateManager.getInstance().getImagePath(url);
            FileUtils.createFile(path, FileUtils.MODE_REPLACE);
            FileUtils.copyFile(PhotoPicker.avatarPath, path);
        }
        return true;
    }
}
