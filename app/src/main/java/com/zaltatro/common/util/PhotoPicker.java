package com.zaltatro.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;

import java.io.File;

/**
 * Gets a new user picture: from the camera (request 12, the photo written to photoPath) or the
 * gallery (request 11); the chosen picture then goes through a square crop (request 13) and the
 * result is saved at avatarPath for the upload.
 */
public class PhotoPicker {

    public static final int REQUEST_GALLERY = 11;
    public static final int REQUEST_CAMERA = 12;

    public static final String photoPath = PathConstants.TEMP_PATH + "user_photo.jpg";
    public static final String avatarPath = PathConstants.TEMP_PATH + "user_avatar.jpg";

    /** True after the camera was started, until its photo went to the crop. */
    public static boolean photoTaken = false;

    public static void takePhoto(Fragment fragment) {
        FileUtils.createFile(photoPath, FileUtils.MODE_REPLACE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        photoTaken = true;
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void pickFromGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** The crop screen for a square picture of 200 x 200; the caller sets the picture as data. */
    public static Intent createCropIntent(Context context, Class<?> cropActivity) {
        Intent intent = new Intent(context, cropActivity);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        return intent;
    }
}
