/*
 * Checks under Robolectric that the linear and the relative custom-height layouts take their
 * measured height from their measured width times the kgch_heightRatio attribute. Both tests build
 * the layout from the same attribute set and measure it with the same specs. A width fixed at 300
 * px, with the height left unspecified, must therefore come out 150 px tall.
 */
package com.zaltatro.android.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layouts whose height follows their width by the ratio their layout gives. */
@RunWith(RobolectricTestRunner.class)
public class KGCustomHeightLayoutTest {

    /**
     * Builds the attribute set that both layouts read: a kgch_heightRatio of 0.5 gives an expected
     * height of 300 × 0.5 = 150.
     */
    private static AttributeSet halfHeight() {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.kgch_heightRatio, "0.5").build();
    }

    private static final int WIDTH_300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
    /**
     * An UNSPECIFIED spec of size 0 leaves the parent imposing no height, so the asserted 150
     * comes from the ratio applied to the EXACTLY 300 width.
     */
    private static final int ANY_HEIGHT = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Test
    public void linearLayoutWithHalfRatioIsHalfAsTallAsWide() {
        Context context = RuntimeEnvironment.getApplication();
        KGCustomHeightLinearLayout layout = new KGCustomHeightLinearLayout(context, halfHeight());
        layout.measure(WIDTH_300, ANY_HEIGHT);
        assertEquals(150, layout.getMeasuredHeight());
    }

    @Test
    public void relativeLayoutWithHalfRatioIsHalfAsTallAsWide() {
        Context context = RuntimeEnvironment.getApplication();
        KGCustomHeightRelativeLayout layout = new KGCustomHeightRelativeLayout(context, halfHeight());
        layout.measure(WIDTH_300, ANY_HEIGHT);
        assertEquals(150, layout.getMeasuredHeight());
    }
}
