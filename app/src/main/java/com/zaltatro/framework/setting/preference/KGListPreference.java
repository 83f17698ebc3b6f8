/*
 * List setting that replaces the stock choice dialog with a ListDialog containing a ListView of
 * radio rows. showDialog finds the index of the current value and builds the dialog, its title and
 * an adapter over getEntries(). A row click stores that index, saves the matching value through
 * setValueIndex, refreshes the row, and posts a message that the Handler turns into dismissing the
 * dialog. The dialog title and the placement of the value text depend on the key. They are built
 * in the constructors and in onBindView.
 */
package com.zaltatro.framework.setting.preference;

import android.preference.ListPreference;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

/**
 * 列表选择类型的设置项，点击后弹出单选列表对话框
 */
public class KGListPreference extends ListPreference {
	/**
	 * Message code that the Handler treats as a request to dismiss the dialog.
	 */
	private final static int Msg_Dialog_Dismiss = 0;
	
	/**
	 * A new dialog is created on each showDialog. The Handler dismisses whichever one this field
	 * holds at that moment.
	 */
	private ListDialog dialog;
	protected ListView mListView = null;
	protected ListAdapter mListAdapter;
	private CharSequence[] mListItemValues = null, mListItemTitles = null;
	private Context mContext;
	/**
	 * The index the adapter highlights. It is set before the dialog shows and updated on each
	 * click.
	 */
	private int mSelectItemPos = 0;
	private String mFootText = "";
	private TextView mTitleView;
	/**
	 * Built once in a constructor. It stays null for keys other than the two handled there, and
	 * the dialog title is then set to null text.
	 */
	private SpannableString mTitleSpan;

	/**
	 * The title span is built once from the key. A null key or any other key leaves mTitleSpan
	 * null. In this constructor the SWING_ACCURACY title has no color span.
	 */
	public KGListPreference(Context context) {
		super(context);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_common);

		if ("SWING_ACCURACY".equals(getKey())) {
			mTitleSpan = new SpannableString("选择切歌触发条件");
		} else if (mContext.getResources().getString(
						R.string.st_offlineplay_net_type_key).equals(getKey())) {
			String firstHalf = "选择歌单离线网络条件\n";
			String secondHalf = "提示：所有网络下离线可能会产生流量费用";
			mTitleSpan = new SpannableString(firstHalf + secondHalf);
			// firstHalf is 10 characters plus the newline, so indexes 0–11 get the primary color.
			// Indexes 11 to the end (30) are shrunk to 0.8 size and colored grey.
			mTitleSpan.setSpan(new ForegroundColorSpan(SkinManager.getPrimaryTextColor()), 0,
					firstHalf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitleSpan.setSpan(new RelativeSizeSpan(0.8f), firstHalf.length(),
					mTitleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitleSpan.setSpan(new ForegroundColorSpan(Color
					.parseColor("#848484")), firstHalf.length(), mTitleSpan
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	public KGListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		setWidgetLayoutResource(R.layout.preference_widget_common);

		// Unlike the one-argument constructor, this one calls equals on getKey(), so a preference
		// declared without a key throws here. SWING_ACCURACY also gets a primary-color span here.
		if (getKey().equals("SWING_ACCURACY")) {
			mTitleSpan = new SpannableString("选择切歌触发条件");
			mTitleSpan.setSpan(new ForegroundColorSpan(SkinManager.getPrimaryTextColor()), 0,
					mTitleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (getKey().equals(
				mContext.getResources().getString(
						R.string.st_offlineplay_net_type_key))) {
			String firstHalf = "选择歌单离线网络条件\n";
			String secondHalf = "提示：所有网络下离线可能会产生流量费用";
			mTitleSpan = new SpannableString(firstHalf + secondHalf);
			mTitleSpan.setSpan(new ForegroundColorSpan(SkinManager.getPrimaryTextColor()), 0,
					firstHalf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitleSpan.setSpan(new RelativeSizeSpan(0.8f), firstHalf.length(),
					mTitleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitleSpan.setSpan(new ForegroundColorSpan(Color
					.parseColor("#848484")), firstHalf.length(), mTitleSpan
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (getKey().equals("SWING_ACCURACY")
				|| this.getKey().equals(
						mContext.getResources().getString(
								R.string.st_offlineplay_net_type_key))) {
			// The width is read from the widget's background before the frame is hidden. This
			// requires widget_frame to be a LinearLayout whose first child has a background.
			int width = ((LinearLayout) view
					.findViewById(android.R.id.widget_frame)).getChildAt(0)
					.getBackground().getIntrinsicWidth();
			view.findViewById(android.R.id.widget_frame)
					.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.findViewById(
					R.id.sub_summary).getLayoutParams();
			// The right margin is the dimension plus a third of the widget width, so the value
			// text takes the hidden widget's place. For example, 12 px plus 30/3 gives 22 px.
			param.setMargins(
					0,
					0,
					mContext.getResources().getDimensionPixelSize(
							R.dimen.preference_childitem_marginright)
							+ width / 3, 0);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.findViewById(R.id.sub_summary).setLayoutParams(param);
		}

		TextView sub_summary = (TextView) view.findViewById(R.id.sub_summary);
		if (sub_summary != null) {
			// For these three keys the value text shows the label of the current entry. Only two
			// of them also get the relocation above.
			if (getKey().equals("SWING_ACCURACY")
					|| getKey().equals(
							mContext.getResources().getString(
									R.string.st_offlineplay_quality_key))
					|| getKey()
							.equals(mContext.getResources().getString(
									R.string.st_offlineplay_net_type_key))) {
				sub_summary.setTextColor(SkinManager.getSecondaryTextColor());
				sub_summary.setText(getEntry());
			} else {
				sub_summary.setTextColor(mContext.getResources().getColor(
						R.color.transparent));
			}
		}
	}

	public void setFootText(String text) {
		mFootText = text;
	}

	@Override
	protected void showDialog(Bundle state) {
		if (this.getKey().equals(
				mContext.getResources().getString(
						R.string.st_offlineplay_net_type_key))) {
			// 点击离线设置
			BackgroundServiceUtil.trace(new EasyTraceTask(mContext,
					EasyTraceEvent.CLICK_CONDITION_SETTING));
		}

		// 获取当前选中的item，高亮显示
		int selectPos = 0;
		// If no entry value matches, the index stays 0. getValue() must be non-null here or the
		// loop throws.
		for (int i = 0; i < getEntryValues().length; i++) {
			if (getValue().equals(getEntryValues()[i])) {
				selectPos = i;
			}
		}

		dialog = new ListDialog(mContext, new ListDialog.DialogListener() {
			@Override
			public void onDismiss() {
			}

			@Override
			public void onShow() {
			}
		});
		mTitleView = dialog.getTitleView();
		if (mTitleView != null) {
			mTitleView.setText(mTitleSpan);
			mTitleView.setGravity(Gravity.CENTER);
			mTitleView.setLineSpacing(5, 1);
			if (this.getKey().equals(
					mContext.getResources().getString(
							R.string.st_offlineplay_net_type_key))) {
				// Fixes the title at 60 dp so the two-line title fits. For example, density 2.0
				// gives 120 px.
				mTitleView.getLayoutParams().height = Math.round(mContext
						.getResources().getDisplayMetrics().density * 60);
			}
		}

		mListView = (ListView) ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_listview2, null);

		mListItemTitles = this.getEntries();
		mListItemValues = this.getEntryValues();
		// The adapter reads mListItemTitles, so the titles must be assigned before the adapter is
		// attached.
		mListAdapter = new ListAdapter();
		mListView.setDividerHeight(0);
		mListView.setAdapter(mListAdapter);
		// The index is set before the dialog is shown, so the first layout highlights the current
		// value.
		mSelectItemPos = selectPos;

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KGListPreference.this.mSelectItemPos = position;

				if (KGListPreference.this.getKey().equals(
						mContext.getResources().getString(
								R.string.st_offlineplay_net_type_key))) {
					// 成功点击 只在wifi下连接离线
					if (mSelectItemPos == 0) {
						BackgroundServiceUtil.trace(new EasyTraceTask(mContext,
								EasyTraceEvent.CLICK_ONLYWIFI_SETTING_OFFLINE));
					} else {
						// 成功点击 所有网络下连接离线
						BackgroundServiceUtil.trace(new EasyTraceTask(mContext,
								EasyTraceEvent.CLICK_ALL_SETTING_OFFLINE));
					}
				}

				// Saves the entry value at the clicked index. notifyChanged then rebinds the row
				// so that the value text shows the new label.
				setValueIndex(mSelectItemPos);
				KGListPreference.this.notifyChanged();
				// Removing pending messages first leaves at most one dismiss queued, even after
				// rapid clicks.
				mHandler.removeMessages(Msg_Dialog_Dismiss);
				mHandler.sendEmptyMessage(Msg_Dialog_Dismiss);
			}
		});
		dialog.setContentLayout(mListView);
		dialog.showDialog();
	}

	/**
	 * The dismiss is posted instead of called directly, so it runs on a later pass of the message
	 * loop after the click handling returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Msg_Dialog_Dismiss:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * View holder stored as the row view's tag, so a recycled row skips the findViewById calls.
	 */
	static class Cache {
		TextView title;
		RadioButton rb;
		View divider;
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListItemTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return mListItemTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Cache cache = null;
			// A new row is inflated only when no recycled view is given. Otherwise the cached
			// child views are reused.
			if (convertView == null) {
				cache = new Cache();
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_dialog_item, null);
				cache.title = (TextView) convertView
						.findViewById(R.id.item_title);
				cache.rb = (RadioButton) convertView
						.findViewById(R.id.item_rb);
				cache.divider = convertView
						.findViewById(R.id.kg_list_dialog_divider);
				convertView.setTag(cache);
			} else {
				cache = (Cache) convertView.getTag();
			}

			cache.title.setText(mListItemTitles[position]);
			cache.rb.setTag(new Integer(position));
			cache.divider.setVisibility(View.VISIBLE);

			// The color and the checked state are set in both branches, so a recycled row never
			// keeps the previous row's highlight.
			if (mSelectItemPos == position) {
				cache.title.setTextColor(SkinUtil.getHighlightTextColor(mContext));
				cache.rb.setChecked(true);
			} else {
				cache.title.setTextColor(Color.parseColor("#333333"));
				cache.rb.setChecked(false);
			}

			return convertView;
		}

	}
}
