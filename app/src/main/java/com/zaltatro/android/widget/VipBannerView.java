/*
 * Banner view that loads each item's image from cover_url when it is set, and otherwise falls back
 * to the background picture through the parent's loadBannerImage.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.glide.utils.ImageLoader;

public class VipBannerView extends HomeBannerView {
    private static final String TAG = VipBannerView.class.getSimpleName();
    public VipBannerView(Context context) {
        super(context);
    }
    public VipBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void bindBannerImage(Items items, ImageView imageView) {
        KGLog.d(TAG, "banner url=" + items.getCover_url());
        // TextUtils.isEmpty treats both null and "" as missing, so either case takes the bg_pic
        // fallback; both paths use the same default drawable as placeholder.
        if (!TextUtils.isEmpty(items.getCover_url())) {
            ImageLoader.load(items.getCover_url(), com.zaltatro.playerHD.R.drawable.bg_banner_default, imageView);
        } else {
            loadBannerImage(items.getBg_pic(), com.zaltatro.playerHD.R.drawable.bg_banner_default, imageView);
        }
    }
}
