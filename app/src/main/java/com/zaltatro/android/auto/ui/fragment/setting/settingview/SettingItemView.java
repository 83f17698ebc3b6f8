/*
 * Builds one row of a settings list from a SettingItem: on the left an icon, or a title with an
 * optional description; on the right a "more" label with an arrow, a toggle switch or a selection
 * marker. bindData reads the bean each time one is set, shows or hides the child views, and
 * installs click and switch listeners that report to the bean's OnItemActionListener. Rows with
 * select type 1 act as single-choice entries, and other rows without "more" act as toggles.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.android.widget.AutoSettingsSwitch;
import com.zaltatro.playerHD.R;

import config.LayoutConfig;

public class SettingItemView extends TVFocusConstraintLayout {
    private TextView titleView;
    private TextView descView;
    private View bottomLine;
    private ImageView iconView;
    private AutoSettingsSwitch switchView;
    private ImageView selectorView;
    private TextView moreTextView;
    private ImageView moreArrow;
    private SettingItem settingItemBean;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Every later method relies on these ids being present in the inflated
        // auto_setting_item_view layout.
        LayoutInflater.from(getContext()).inflate(R.layout.auto_setting_item_view, this, true);

        titleView = findViewById(R.id.tv_setting_title);
        descView = findViewById(R.id.tv_setting_desc);
        switchView = findViewById(R.id.auto_set_switch);
        selectorView = findViewById(R.id.iv_selector);
        moreTextView = findViewById(R.id.tv_setting_more);
        bottomLine = findViewById(R.id.v_bottom_line);
        iconView = findViewById(R.id.iv_title_res);
        moreArrow = findViewById(R.id.iv_more);
        // Stroking the glyph outlines with a thin line on top of the fill makes the title slightly
        // heavier than its font.
        titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleView.getPaint().setStrokeWidth(0.5f);
        setForceType(22);
    }

    public interface OnItemActionListener {
        // 当 byMore 为 false 时表示点击 Item，带 isSelected 参数，即 更新后的选择状态
        // 当 byMore 为 true 时表示点击 More，isSelected 固定为 false
        void onItemAction(View view, boolean isSelected, boolean byMore);
    }

    /**
     * Rebinding replaces visibility, text and listeners from the new bean; a null bean leaves the
     * row unchanged apart from the stored reference.
     */
    public void setSettingItemBean(SettingItem settingItemBean) {
        this.settingItemBean = settingItemBean;
        this.bindData();
    }

    private void bindData() {
        if (settingItemBean != null) {
            // -1 marks a bean with no icon; an icon replaces both the title and the description.
            if (settingItemBean.getIconRes() != -1) {
                iconView.setVisibility(VISIBLE);
                titleView.setVisibility(GONE);
                descView.setVisibility(GONE);
                iconView.setImageResource(settingItemBean.getIconRes());
                iconView.setContentDescription(settingItemBean.getIconDescription());
            } else {
                iconView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(settingItemBean.getTitle());
                if (TextUtils.isEmpty(settingItemBean.getDesc())) {
                    descView.setVisibility(GONE);
                } else {
                    descView.setVisibility(VISIBLE);
                    descView.setText(settingItemBean.getDesc());
                }
            }
            if (settingItemBean.hasMore()) { // 1. 仅有 More
                switchView.setVisibility(GONE);
                selectorView.setVisibility(GONE);
                moreTextView.setVisibility(VISIBLE);
                moreTextView.setText(settingItemBean.getMoreText());
                moreArrow.setVisibility(VISIBLE);

                // The bean's listener must be non-null when the row is clicked, because every
                // click path calls it.
                setOnClickListener(view -> settingItemBean.getListener().onItemAction(view, false, true));
            } else {                 // 2. 无 More
                // Select type 1 shows the selector in place of the switch.
                switchView.setVisibility(settingItemBean.getSelectType() == 1 ? GONE : VISIBLE);
                selectorView.setVisibility(settingItemBean.getSelectType() == 1 ? VISIBLE : GONE);
                switchView.setOpen(settingItemBean.isChecked());
                // When the layout config turns selection off, the row's selected state is left as
                // it was, and single-choice clicks are checked against that state.
                if(!LayoutConfig.getInstance().settingNoSelected()){
                    setSelected(settingItemBean.isChecked());
                }

                moreTextView.setVisibility(GONE);
                moreArrow.setVisibility(GONE);

                setOnClickListener(view -> {
                    if (settingItemBean.getSelectType() == 1) {
                        // A single-choice row that is already selected ignores clicks, and
                        // otherwise it reports true; this code does not mark the row selected
                        // itself, so the caller has to rebind or call setSelected.
                        if (!isSelected()) { // 单选不重复点击
                            settingItemBean.getListener().onItemAction(view, !isSelected(), false);
                        }
                    } else {
                        // The switch is flipped before the callback, so the reported state is the
                        // new one.
                        switchView.setOpen(!switchView.isOpen());
                        settingItemBean.getListener().onItemAction(view, switchView.isOpen(),false);
                    }
                });

                // Reports changes raised by the switch itself, with byMore false.
                switchView.setOnSwitchStatusChangeListener((view, aSwitch, switchState) -> {
                    onSwitchChanged(view, aSwitch, switchState);
                });
            }
            // SettingView clears this flag on the last bean so the final row has no divider.
            bottomLine.setVisibility(settingItemBean.isBottomLineVisible() ? VISIBLE : GONE);
        }
    }

    private void onSwitchChanged(View view, AutoSettingsSwitch aSwitch, boolean switchState) {
        settingItemBean.getListener().onItemAction(view, switchState,false);
    }

    public SettingItem getSettingItemBean() {
        return settingItemBean;
    }

    public void setSwitchOpen(boolean isSwitch) {
        switchView.setOpen(isSwitch);
    }

}
