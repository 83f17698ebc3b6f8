/*
 * General setting row whose bind step reads mutable fields: text beside the title, an icon next to
 * the title, and a tips icon. The show and hide methods change those fields and call
 * notifyChanged, so the row rebinds with the new state. For three resource keys the widget frame
 * is hidden and the text is aligned right. For any other key the else branch restores the frame,
 * zeroes the margins and drops the alignment, so a view bound earlier for one of those keys
 * displays normally.
 */
package com.zaltatro.framework.setting.preference;

import android.preference.Preference;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.playerHD.R;

/**
 * 常用设置项，可显示副标题、图标和提示图标
 */
public class KGPreference extends Preference {

	private String mSubSummary = "";
	private int mIconId;
	private boolean isIconShow = false;
	private int mTipsIconId;
	private boolean isTipsIconShow = false;
	private Context mContext;

	public KGPreference(Context context) {
		super(context);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_common);
	}

	public KGPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_common);
	}

	public KGPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_common);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// getKey() must be non-null, or this comparison throws.
		if (getKey().equals(
				mContext.getResources().getString(
						R.string.st_check_update_key))
				|| getKey().equals(
						mContext.getResources().getString(
								R.string.st_give_kugou_good_comment_key))
				|| getKey().equals(
						mContext.getResources().getString(
								R.string.st_clear_cache_file_key))) {
			// This requires widget_frame to be a LinearLayout whose first child has a background.
			// A third of that width is added to the right margin. For example, 12 px plus 30/3
			// gives 22 px.
			int width = ((LinearLayout) view
					.findViewById(android.R.id.widget_frame)).getChildAt(0)
					.getBackground().getIntrinsicWidth();
			view.findViewById(android.R.id.widget_frame)
					.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.findViewById(
					R.id.sub_summary).getLayoutParams();
			param.setMargins(
					0,
					0,
					mContext.getResources().getDimensionPixelSize(
							R.dimen.preference_childitem_marginright)
							+ width / 3, 0);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.findViewById(R.id.sub_summary).setLayoutParams(param);
		} else {
			view.findViewById(android.R.id.widget_frame).setVisibility(
					View.VISIBLE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.findViewById(
					R.id.sub_summary).getLayoutParams();
			param.setMargins(0, 0, 0, 0);
			// Passing 0 as the anchor removes the ALIGN_PARENT_RIGHT rule added in the branch
			// above.
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			view.findViewById(R.id.sub_summary).setLayoutParams(param);
		}

		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (summary != null) {
			if (getKey().equals("DOWNLOADED_FOLDER")) {
				summary.setTextColor(SkinManager.getSecondaryTextColor());
			} else {
				summary.setTextColor(mContext.getResources().getColor(
						R.color.transparent));
			}
		}

		TextView sub_summary = (TextView) view.findViewById(R.id.sub_summary);
		if (sub_summary != null) {
			// An empty sub-summary is made transparent rather than shown. A null one, passed to
			// setSubSummary, throws here.
			if (!mSubSummary.equals("")) {
				sub_summary.setTextColor(SkinManager.getSecondaryTextColor());
				sub_summary.setText(mSubSummary);
			} else {
				sub_summary.setTextColor(mContext.getResources().getColor(
						R.color.transparent));
			}
		}

		// Unlike tipsIcon this view is not null-checked, so the widget layout must contain
		// next_to_text_icon.
		ImageView icon = (ImageView) view.findViewById(R.id.next_to_text_icon);
		if (isIconShow) {
			icon.setImageResource(mIconId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}

		ImageView tipsIcon = (ImageView) view.findViewById(R.id.tips_icon);
		if (tipsIcon != null) {
			if (isTipsIconShow) {
				tipsIcon.setImageResource(mTipsIconId);
				tipsIcon.setVisibility(View.VISIBLE);
			} else {
				tipsIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The id is kept for the next bind, and notifyChanged triggers that bind at once.
	 */
	public void showIcon(int id) {
		mIconId = id;
		isIconShow = true;
		notifyChanged();
	}

	public void hideIcon() {
		isIconShow = false;
		notifyChanged();
	}
	
	/**
	 * This setter does not rebind, so the text appears only on the next bind.
	 */
	public void setSubSummary(String subsummary) {
		mSubSummary = subsummary;
	}

	public void showTipsIcon(int id) {
		mTipsIconId = id;
		isTipsIconShow = true;
		notifyChanged();
	}

	public void hideTipsIcon() {
		isTipsIconShow = false;
		notifyChanged();
	}

	/** Rebinds the row (the settings page calls it after setSubSummary). */
	@Override
	public void notifyChanged() {
		super.notifyChanged();
	}
}
