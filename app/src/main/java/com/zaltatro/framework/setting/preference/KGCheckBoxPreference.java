/*
 * Checkbox setting row that uses its own widget layout and restyles that widget on every bind. The
 * constructors keep the Context because onBindView reads drawables and colors from it. At bind
 * time the checkbox gets a margin derived from a drawable's width and an image chosen from its
 * current checked state. The summary is then shown or made transparent depending on the key.
 */
package com.zaltatro.framework.setting.preference;

import android.preference.CheckBoxPreference;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.playerHD.R;

public class KGCheckBoxPreference extends CheckBoxPreference {

	private Context mContext;

	public KGCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// All three constructors set the same widget layout, so every instance gets the custom
		// checkbox whichever constructor inflation uses.
		setWidgetLayoutResource(R.layout.preference_widget_checkbox);
	}

	public KGCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_checkbox);
	}

	public KGCheckBoxPreference(Context context) {
		super(context);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_checkbox);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Resources res = mContext.getResources();
		View checkboxView = view.findViewById(android.R.id.checkbox);
		if (checkboxView != null && checkboxView instanceof Checkable) {
			// The cast to CheckBox requires the layout's checkbox view to be a CheckBox, not just
			// something Checkable.
			CheckBox checkBoxView = (CheckBox)checkboxView;
			int width = res.getDrawable(R.drawable.preference_common).getIntrinsicWidth();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBoxView.getLayoutParams();
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			// The right margin is a quarter of the drawable's intrinsic width. For example, a
			// width of 40 px gives a 10 px margin.
			params.setMargins(0, 0, width / 4, 0);
			checkBoxView.setLayoutParams(params);
			// The image follows isChecked() only when the row is bound, so it changes only after a
			// rebind.
			if (checkBoxView.isChecked()) {
				checkBoxView.setButtonDrawable(R.drawable.kg_preference_checkbox_checked);
			} else {
				checkBoxView.setButtonDrawable(R.drawable.kg_preference_checkbox_unchecked);
			}
		}

		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (summary != null) {
			// && binds tighter than ||. DLNA_FUNCTION always gets the secondary color, and
			// AUTO_DOWNLOAD_SONG gets it only while that setting is on. Every other key gets a
			// transparent summary. A null key throws here.
			if ((getKey().equals("AUTO_DOWNLOAD_SONG")) && AppSettingPrefs.getInstance().isAutoDownloadSong()
            || getKey().equals("DLNA_FUNCTION")) {
				summary.setTextColor(SkinManager.getSecondaryTextColor());
			} else {
				summary.setTextColor(mContext.getResources().getColor(
						R.color.transparent));
			}
		}
	}

}
