/*
 * Deprecated, shrink-protected alias of KtvWxaQRCodeView whose three constructors only forward to
 * the matching superclass constructors, so code that still names this type keeps working.
 */
package com.zaltatro.ultimatetv.wxa;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

@Keep
@Deprecated
public class WxaQRCodeView extends KtvWxaQRCodeView {
    public WxaQRCodeView(@NonNull Context context) {
        super(context);
    }

    public WxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
