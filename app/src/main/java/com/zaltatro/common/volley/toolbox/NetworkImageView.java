package com.zaltatro.common.volley.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.widget.RoundedBitmapDrawable;
import com.zaltatro.common.volley.VolleyLog;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;

/**
 * 网络图片
 */
public class NetworkImageView extends ImageView {

    /** The URL of the network image to load */
    private String imageUrl;

    /**
     * Resource ID of the image to be used when no URL is set or no bitmap is
     * returned.
     */
    private int defaultImageResId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int errorImageResId;

    /** Local copy of the ImageLoader. */
    private ImageLoader imageLoader;

    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageContainer imageContainer;

    /**
     * 是否是圆形图片
     */
    private boolean roundImage = false;
    
    /**
     * 圆角模式
     */
    private int cornerMode = 0;

    /**
     * 哪几个角为圆角
     */
    private int cornerFlags = 0;

    /**
     * x方向半径
     */
    private float cornerRadiusX = 0;

    /**
     * y方向半径
     */
    private float cornerRadiusY = 0;

    /**
     * 请求加载的图片尺寸
     */
    private int requestedWidth = 0;

    private int requestedHeight = 0;

    private int maxHeight = 0;

    private int maxWidth = 0;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 默认choice一个最大的值
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Default upper bound for the decoded image is the screen size in pixels. setMaxSize
        // overrides it for later requests.
        maxWidth = dm.widthPixels;
        maxHeight = dm.heightPixels;

    }

    /**
     * Sets URL of the image that should be loaded into this view.
     * 
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)}
     * and {@link NetworkImageView#setErrorImageResId(int)} should be called
     * prior to calling this function.
     * 
     * @param url
     *            The URL that should be loaded into this ImageView.
     * @param imageLoader
     *            ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Both fields are stored before loading. If the view has no bounds yet, loadImage returns
        // early and the onLayout call retries with these values.
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImage(false);
    }

    /**
     * 设置是否是圆型图片显示，默认false
     * 
     * @param isRound
     *            是否圆形
     */
    public void setImageRound(boolean isRound) {
        this.roundImage = isRound;
    }

    /**
     * 设置加载图片的尺寸，区别于imageview大小
     * 
     * @param reqWidth
     *            请求宽度
     * @param reqHeight
     *            请求高度
     */
    public void setRequestedSize(int reqWidth,int reqHeight) {
        // This only affects requests started after this call. A view already bound to the same URL
        // is not reloaded, because loadImage returns on a URL match.
        this.requestedWidth = reqWidth;
        this.requestedHeight = reqHeight;
    }
    /**
     * 设置加载图片的尺寸，宽高相同
     * 
     * @param reqSize
     *            请求尺寸
     */
    public void setImageSize(int reqSize) {
        setRequestedSize(reqSize, reqSize);
    }

    /**
     * 设置加载图片的最大尺寸
     * 
     * @param maxWidth
     *            最大宽度
     * @param maxHeight
     *            最大高度
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 设置加载图片的最大尺寸，宽高相同
     * 
     * @param maxImageSize
     *            最大尺寸
     */
    public void setMaxImageSize(int maxImageSize) {
        setMaxSize(maxImageSize, maxImageSize);
    }

    /**
     * Sets the default image resource ID to be used for this view when no URL
     * is set or no bitmap is returned.
     */
    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event
     * that the image requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        this.errorImageResId = errorImage;
    }

    // onDraw时Bitmap可能已被回收，此时重新加载
    private void reloadIfRecycled() {
        // This runs on every draw. It acts only when the held bitmap has been recycled: it issues
        // a fresh request with the same parameters and replaces the current container.
        if (null != imageContainer && null != imageContainer.getBitmap()
                && imageContainer.getBitmap().isRecycled()) {
            if (VolleyLog.DEBUG) {
                VolleyLog.log("NetworkImageView hit bitmap recycled, reload it.");
            }
            // This listener has no layout-pass deferral, because it is started from onDraw rather
            // than from onLayout.
            imageContainer = imageLoader.get(imageUrl, new ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorImageResId != 0) {
                        setImageResource(errorImageResId);
                    }
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (null != response.getBitmap()) {
                        setImageDrawable(new RoundedBitmapDrawable(getResources(), response.getBitmap()));
                        
                    } else if (defaultImageResId != 0) {
                        setImageResource(defaultImageResId);
                    }
                }
            }, maxWidth, maxHeight, requestedWidth, requestedHeight, roundImage, cornerMode,
                    cornerFlags, cornerRadiusX, cornerRadiusY);

        }
    }

    /**
     * @param isInLayoutPass
     *            是否在onLayout中调用
     */
    private void loadImage(boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        // A view that wraps content in both directions can legitimately measure 0x0, so it must
        // still be allowed to load.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            // The drawable is left unchanged here. The next onLayout calls this again once bounds
            // are known.
            return;
        }

        // 如果图片url为空,取消请求
        if (TextUtils.isEmpty(imageUrl)) {
            // A null or empty URL cancels any in-flight request, so a late response cannot
            // overwrite the default image set below.
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            // 如果默认图片资源可用,设置默认图片
            if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }

        // 如果有已发起的请求,做一些校验工作
        // if the URL to be loaded in this view is different from the URL used
        // to initiate the
        // Volley
        // request previously, cancel the pending Volley request.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // For the same URL the existing request or bitmap is kept. This makes repeated layout
            // passes no-ops instead of refetches.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // For a different URL the old request is cancelled and the view cleared, so the
                // previous image is not shown while the new one loads.
                imageContainer.cancelRequest();
                setImageDrawable(null);
            }
        }

        // new request
        imageContainer = imageLoader.get(imageUrl, new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(final ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered
                // inside
                // of a layout pass do not set the image
                // immediately. Otherwise, set the image
                if (isImmediate && isInLayoutPass) {
                    // Setting a drawable inside a layout pass may request another layout. Posting
                    // delays it until after the pass, and it re-enters with isImmediate false so
                    // it is not posted again.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                } else {
                    // NOTE: same as {@link #reloadIfRecycled()}
                    try {
                        if (null != response.getBitmap()) {
                            setImageDrawable(new RoundedBitmapDrawable(getResources(), response.getBitmap()));
                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }
                    } catch (Throwable e) {
                        // Failures while building or setting the drawable are printed here and do
                        // not propagate out of the callback.
                        e.printStackTrace();
                    }
                }
            }
        }, maxWidth, maxHeight, requestedWidth, requestedHeight, roundImage, cornerMode, cornerFlags, cornerRadiusX,
                cornerRadiusY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass tries to load. The same-URL check keeps this cheap once a request
        // exists.
        loadImage(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The check runs after drawing, so a recycled bitmap triggers a reload for later frames.
        reloadIfRecycled();
    }
}
