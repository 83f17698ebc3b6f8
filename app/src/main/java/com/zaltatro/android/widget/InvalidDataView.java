/*
 * Shows a state screen of an icon above a title, both created in code and laid out as a packed
 * vertical chain in the middle of the view. setType picks the icon and the stored text for a type
 * and swaps visibility with an optional data view: the empty-data and no-network types show this
 * view and hide the data view, and any other type does the reverse. The view starts hidden because
 * the constructor applies the unable type. The title color comes from SkinResourceManager both at
 * creation and on refresh.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zaltatro.playerHD.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import skin.Refreshable;
import skin.SkinResourceManager;

public class InvalidDataView extends ConstraintLayout implements Refreshable {
    private ImageView errorIcon;
    private TextView errorTitle;
    /**
     * Last type given to setType; the constructor moves it from the empty-data default to unable.
     */
    @StateType
    private String curType = StateType.EMPTY_DATA;
    /**
     * Title text per type, filled with defaults in the constructor; putText can replace an entry,
     * but the shown text changes only on the next setType.
     */
    private HashMap<String, String> textMap = new HashMap<>();
    /**
     * Content view toggled opposite to this one; setType touches it only if it was set before the
     * call.
     */
    private View dataView;

    public InvalidDataView(Context context) {
        this(context, null);
    }


    public InvalidDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvalidDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        putText(StateType.EMPTY_DATA, "没有数据");
        putText(StateType.NO_NET, "加载失败，轻触屏幕重试");
        // 创建错误图标
        errorIcon = new ImageView(context);
        // Ids are needed because ConstraintSet addresses each child by its id.
        errorIcon.setId(R.id.error_icon);

        errorIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Zero width and height mean match-constraint, so the percent width and ratio set later
        // decide the icon's size.
        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(0, 0);
        addView(errorIcon, iconParams);
        // 创建错误标题
        errorTitle = new TextView(context);
        errorTitle.setGravity(Gravity.CENTER);
        errorTitle.setId(R.id.error_title);

        ConstraintLayout.LayoutParams titleParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        addView(errorTitle, titleParams);
        errorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        errorTitle.setTextColor(SkinResourceManager.getInstance().getColor(R.color.card_text_color));

        setType(StateType.UNABLE);

        // Runs after both addView calls, because clone copies constraints only for the children
        // present at that moment.
        applyConstraints(errorIcon, errorTitle);
    }

    @StateType
    public String getCurType() {
        return curType;
    }

    private void applyConstraints(final ImageView errorIcon, final TextView errorTitle) {
            // 使用传统方式应用约束

            ConstraintSet constraintSet = new ConstraintSet();

            // 克隆当前的布局到ConstraintSet
            constraintSet.clone(this);

            // 为ImageView设置约束
            constraintSet.connect(errorIcon.getId(), 3, ConstraintSet.PARENT_ID, 3);
            // The side arguments are ConstraintSet values: 1 left, 2 right, 3 top, 4 bottom.
            constraintSet.connect(errorIcon.getId(), 4, errorTitle.getId(), 3);
            constraintSet.connect(errorIcon.getId(), 1, ConstraintSet.PARENT_ID, 1);
            constraintSet.connect(errorIcon.getId(), 2, ConstraintSet.PARENT_ID, 2);
            // The icon is 35 percent of this view's width, and the 1:1 ratio makes its height
            // equal; on a 400 px wide view it is 140 by 140.
            constraintSet.constrainPercentWidth(errorIcon.getId(), 0.35f);
            constraintSet.setDimensionRatio(errorIcon.getId(), "1:1");
            // 使用链式约束将ImageView和TextView的中心连接起来
            constraintSet.createVerticalChain(
                    ConstraintSet.PARENT_ID, // Start side
                    ConstraintSet.TOP,      // Start side
                    errorTitle.getId(),    // End side
                    ConstraintSet.BOTTOM,   // End side
                    new int[]{errorIcon.getId(), errorTitle.getId()}, // Chain views
                    null,                    // Chain weights
                    2                     // Packed style
            );

            // 为TextView设置约束
            constraintSet.connect(errorTitle.getId(), 3, errorIcon.getId(), 4);
            // The title is tied to the icon's bottom and the parent's bottom, closing the chain,
            // so the packed pair is centered vertically as one group.
            constraintSet.connect(errorTitle.getId(), 4, ConstraintSet.PARENT_ID, 4);
            constraintSet.connect(errorTitle.getId(), 1, ConstraintSet.PARENT_ID, 1);
            constraintSet.connect(errorTitle.getId(), 2, ConstraintSet.PARENT_ID, 2);

            // 将约束应用到ConstraintLayout
            constraintSet.applyTo(this);
    }

    public void resetMargins() {
        // Zeroes all four margins of the icon and title whenever their params support margins.
        ViewGroup.LayoutParams imageViewParams = errorIcon.getLayoutParams();
        if (imageViewParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) imageViewParams).setMargins(0,0,0, 0);
        }
        ViewGroup.LayoutParams textViewParams = errorTitle.getLayoutParams();
        if (textViewParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) textViewParams).setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public void refresh() {
        // Skin-change hook from Refreshable; rereads the themed text color exactly as
        // refreshTextColor does.
        int textColor = SkinResourceManager.getInstance().getColor(R.color.card_text_color);
        errorTitle.setTextColor(textColor);
    }

    public void setType(@StateType String type) {
        curType = type;
        // Example: setType(NO_NET) shows the network error icon with the retry text and hides the
        // data view, while setType(UNABLE) hides this view and shows the data view.
        if (StateType.EMPTY_DATA.equals(type)) {
            errorIcon.setImageResource(R.drawable.byd_invalid_data_empty_data);
            errorTitle.setText(textMap.get(type));
            if (dataView != null) {
                dataView.setVisibility(INVISIBLE);
            }
            setVisibility(VISIBLE);
        } else if (StateType.NO_NET.equals(type)) {
            errorIcon.setImageResource(R.drawable.byd_net_error);
            errorTitle.setText(textMap.get(type));
            if (dataView != null) {
                dataView.setVisibility(INVISIBLE);
            }
            setVisibility(VISIBLE);
        } else {
            if (dataView != null) {
                dataView.setVisibility(VISIBLE);
            }
            setVisibility(INVISIBLE);
        }
    }

    public void refreshTextColor() {
        int textColor = SkinResourceManager.getInstance().getColor(R.color.card_text_color);
        errorTitle.setTextColor(textColor);
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    /**
     * The listener is set on this whole view, so a tap anywhere on it fires, whatever the current
     * type.
     */
    public void setNoNetReTryClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * setType compares these by equals; any string other than the first two, UNABLE included,
     * takes the hiding branch.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface StateType {
        String EMPTY_DATA = "EmptyData"; //空数据
        String NO_NET = "NoNet";    //无网络
        String UNABLE = "Unable";  //显示无效
    }

    /**
     * A later call for the same type overwrites the earlier text.
     */
    public void putText(@StateType String type, String content) {
        textMap.put(type, content);
    }
}
