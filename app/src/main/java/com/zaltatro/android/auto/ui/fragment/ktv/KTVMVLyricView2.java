package com.zaltatro.android.auto.ui.fragment.ktv;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.ultimatetv.widgets.lyric.NewMvLyricView;

public class KTVMVLyricView2 extends NewMvLyricView {
    private static final String TAG = "TVLyricView";

    /**
     * Sizes are given in dp and turned into pixels with SystemUtils. Day mode and night mode both
     * use the same highlight color resource.
     */
    public KTVMVLyricView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCellRowMargin(SystemUtils.dip2px(getContext(), 5.0f));
        setTextSize(SystemUtils.dip2px(getContext(), 32.0f));
        setCanSlide(true);
        setFadingEdgeLength(SystemUtils.dip2px(getContext(), 25.0f));
        setCanSlide(true);
        if (SkinManager.getInstance().isDayMode()) {
            setTextHighLightColor(context.getResources().getColor(R.color.color_0090FF));
        } else {
            setTextHighLightColor(context.getResources().getColor(R.color.color_0090FF));
        }
    }
}
