/*
 * Shows a detail page with a description and an image that the text flows around. Creation reads
 * the path, imageurl, description and mTitle extras and lays out the text with a default album
 * picture. It then asks ImageLoader2 for a server-resized copy of the image and swaps that in
 * through a callback. The cache key comes from the raw image extra, while the download URL is
 * rewritten first by sanitizeUrl and then by buildImageUrl. Each lifecycle override runs the
 * activity's own step first and then passes the event to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.utils.ImageLoader2;
import com.zaltatro.playerHD.utils.ImageLoader2.ImageLoadCallback;
import com.zaltatro.playerHD.utils.StringUtil;
import com.zaltatro.playerHD.widget.KGFloatImageText;

public class LableDetailActivity extends BaseCommonTitleBarActivity {

    private String path;
    private String imageUrl;
    private String description;

    private ImageLoader2 imageLoader;
    private KGFloatImageText floatImageText;
    /**
     * Pixel size of the square the image is drawn into, used for both width and height.
     */
    private int avatarSize;
    private int textSize;
    private Resources resources;
    Bitmap defaultBitmap;
    private String title;

    /**
     * Does the real creation work, and onCreate calls it before Kiwi.onCreate. The order of the
     * steps matters: the text view and defaultBitmap must exist before showNavigation uses them.
     */
    protected void onCreateLableDetailActivity(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lable_detail_activity);

        resources = getResources();
        textSize = resources
                .getDimensionPixelSize(R.dimen.textMediumSize);
        avatarSize = resources
                .getDimensionPixelSize(R.dimen.slidingdrawer_playback_playingbar_avatar_size);
        path = getIntent().getStringExtra("path");
        imageUrl = getIntent().getStringExtra("imageurl");
        description = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("mTitle");

        // Concatenation always gives setTitleText a String; when the extra is absent, the title
        // shows as the text null.
        setTitleText("" + title);

        imageLoader = new ImageLoader2(this);

        floatImageText = (KGFloatImageText) findViewById(R.id.image_text);

        floatImageText.setTextSize(textSize);
        floatImageText.setImageMargin(new Rect(0, 0, 20, 20));
        floatImageText.setSpacing(20);

        // Decoded once and used twice: as the placeholder and as the fallback when a load yields
        // no bitmap.
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_album);

        showNavigation();
        // The key is built from the extra as received, before the next line rewrites imageUrl, so
        // the cache entry follows the source image rather than the server request.
        String key = new StringBuilder(String.valueOf(AppConfig.imageCachePath))
                .append(StringUtil.toFileName(imageUrl)).toString();
        // Example: an extra of a\/b_{size}.jpg becomes a/b_400.jpg, and then the server URL
        // followed by ?cmd=506&path=a/b_400.jpg&width=400&height=400.
        imageUrl = buildImageUrl(sanitizeUrl(imageUrl), 400, 400);
        imageLoader.loadImage(imageUrl,key, new ImageLoadCallback() {
            @Override
            public void onLoad(String imageUrl, Bitmap bitmap) {
                // A load that returns no bitmap falls back to the default picture, so the image
                // area still holds an image after the callback.
                if (bitmap != null) {
                    floatImageText.setImage(bitmap, 0, 0, avatarSize, avatarSize);
                } else {
                    floatImageText.setImage(defaultBitmap, 0, 0, avatarSize,
                            avatarSize);
                }
            }
        });

    }

    @Override
    protected boolean hasMenuButton() {
        return false;
    }

    /**
     * Appends the query parameters directly to the configured server URL; the path argument is
     * inserted exactly as given.
     */
    private String buildImageUrl(String path, int width, int height) {
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig2.getInstance().getServerUrl());
        builder.append("?cmd=506");
        builder.append("&path=");
        builder.append(path).append("&width=").append(width).append("&height=")
                .append(height);

        return builder.toString();
    }

    /**
     * Null or empty input yields an empty string, and the request URL then carries an empty path.
     * Otherwise backslashes are stripped and every {size} placeholder becomes 400.
     */
    private String sanitizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        url = url.replace("\\", "");
        url = url.replace("{size}", String.valueOf(400));
        return url;
    }

    /**
     * Releases the image loader before super.onDestroy runs.
     */
    protected void onDestroyLableDetailActivity() {
        imageLoader.release();
        super.onDestroy();
    }

    /**
     * Sets the description and shows the default picture at once, so the layout is complete before
     * the network image arrives. The picture is skipped only if the resource could not be decoded.
     */
    final void showNavigation() {
        floatImageText.setText(description);
        if (defaultBitmap != null) {
            floatImageText.setImage(defaultBitmap, 0, 0, avatarSize, avatarSize);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi sees the result first; the activity's own handling runs only when Kiwi returns
		// false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateLableDetailActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Kiwi may supply the dialog for this id; when it returns null, the normal dialog creation
		// runs.
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = Kiwi.onCreateDialog(this, id);
		if (result != null) {
			return result;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// Own teardown, including releasing the loader, runs before Kiwi is told.
		onDestroyLableDetailActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
