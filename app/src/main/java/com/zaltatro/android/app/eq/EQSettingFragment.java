/*
 * Runs the sound-effect screen. It shows a grid of the preset modes from EQManager.modeNames
 * followed by the custom entries, and the last custom entry is drawn as an add tile. Tapping a
 * tile, returning from the custom editor or flipping the master switch loads a 10-band eqValues
 * array and a 3-value bvValues array. These then go through applyEqMode, which pushes them to the
 * playback service, persists the selected position and broadcasts a change. customPairs and
 * customBvPairs are parallel lists indexed by grid position minus the preset count, so each add,
 * edit and delete touches both. clickedPosition carries the tile that a popup option or editor
 * launch refers to until its dialog or result handler runs.
 */
package com.zaltatro.android.app.eq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class EQSettingFragment extends KGSwipeBackActivity implements View.OnClickListener {

	/**
	 * Cap checked before the editor is opened for a new entry; it is compared against the current
	 * list size, which includes the add tile.
	 */
	private int maxCustomCount = 50;

	private EQModeAdapter adapter = null;

	private KGGridListView gridView = null;

	/**
	 * Working copy of the position being applied; adapter.selectedMode is the one drawn with a
	 * check mark and persisted through applyEqMode.
	 */
	private int selectedPosition;

	/**
	 * Ten band levels handed unchanged to PlaybackServiceUtil.setEQ; the array is replaced
	 * wholesale by getPresetEQ or parseValues rather than edited.
	 */
	private int[] eqValues = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Order is bass boost, virtualizer, volume balance, matching applyBassVirtualizerBalance; {0,
	 * 0, 50} is the same neutral triple used when effects are reset.
	 */
	private int[] bvValues = new int[]{0, 0, 50};

	/**
	 * Tile that the options popup, the delete and rename dialogs and onActivityResult act on; it
	 * must be set before those run.
	 */
	private int clickedPosition;

	private ListDialog optionsPopup;

	private ImageButton switchButton;

	private View muffleView;

	/**
	 * Custom EQ entries, including the add tile's entry as the last element, persisted through
	 * EQManager.saveCustomEQList.
	 */
	private ArrayList<EQPair> customPairs;

	/**
	 * Bass/virtualizer/balance strings kept index-for-index with customPairs.
	 */
	private ArrayList<EQPair> customBvPairs;

	private KGGridListView.OnGridItemClickListener itemClickListener = new KGGridListView.OnGridItemClickListener() {
		@Override
		public void onGridItemClick(int position) {
			// Tapping any tile while the overlay shows turns effects back on before the tap is
			// handled.
			if (muffleView.getVisibility() == View.VISIBLE) {
				muffleView.setVisibility(View.GONE);
				switchButton.setImageResource(R.drawable.kg_eq_open);
				ConfigManager.getInstance().setEQEnabled(true);
			}
			// Preset tiles occupy positions 0 to modeNames.length - 1.
			if(position <= EQManager.modeNames.length - 1) {
				selectedPosition = position;
				clickedPosition = position;
				eqValues = EQManager.getPresetEQ(EQSettingFragment.this,position);
				// Position 0 takes the openCrystal path, which resets bass, virtualizer and
				// balance itself; other presets zero bvValues here so no custom bass or surround
				// carries over.
				if(position == 0){
					applyEqMode(selectedPosition,true);
				} else {
					bvValues[0]=0;
					bvValues[1]=0;
					bvValues[2]=50;
					applyEqMode(selectedPosition,false);
				}
				//统计
				TraceCategoryTask.traceEQMode(EQManager.modeNames[position]);

			} else if(position == EQManager.modeNames.length + customPairs.size() - 1) {
				// Reached for the add tile. Opening the editor is refused with a toast once the
				// cap is passed.
				if(customPairs.size() <= maxCustomCount) {
					clickedPosition = position;
					Intent intent = new Intent(EQSettingFragment.this,EQCustomFragment.class);
					// Suggested name is the first unused numbered default from generateCustomName.
					intent.putExtra("name", generateCustomName());
					intent.putExtra("requstMode", 10000);
					// The editor is seeded with the add tile's own stored EQ and BV strings.
					intent.putExtra("value", customPairs.get(customPairs.size() - 1).getValue());
					intent.putExtra("bvvalue", customBvPairs.get(customBvPairs.size() - 1).getValue());

					// eqnames carries every current custom name, the add tile's included.
					String[] names = new String[customPairs.size()];
					for(int i=0;i<names.length;i++) {
						names[i] = customPairs.get(i).getName();
					}
					intent.putExtra("eqnames", names);
					// The effect is switched off while the editor is open; onActivityResult calls
					// applyEqMode for both request codes and for cancellation, which sets it
					// again.
					PlaybackServiceUtil.setWYFEffectEnable(false);
					// Result arrives in onActivityResult under request code 10000.
					startActivityForResult(intent,10000);
				} else {
					showToast("自定义音效个数已达上限");
				}
                // 统计
				TraceCategoryTask.traceEQMode("自定义");

			} else {
				// Custom tile: with, say, 8 presets, position 9 reads element 1 of both lists.
				selectedPosition = position;
				eqValues = EQManager.parseValues(EQSettingFragment.this,customPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),10);
				bvValues = EQManager.parseValues(EQSettingFragment.this,customBvPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),3);
				applyEqMode(selectedPosition,false);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq_setting_activity1);
		initTitleDelegate();
		initDelegates();

		// Lists must be loaded before the adapter is attached, because getCount and getView read
		// customPairs.
		customPairs = EQManager.getCustomEQList(this);
		customBvPairs = EQManager.getCustomBVList(this);

		getTitleDelegate().setTitle((CharSequence) getString(R.string.eq_setting_activity_title));
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setRightButtonVisible(false);
		gridView = ((KGGridListView) findViewById(R.id.eq_setting_type_grid));
		adapter = new EQModeAdapter();
		// Restores the check mark to the last saved position.
		adapter.setSelectedMode(EQManager.getSelectedEQMode(this));
		gridView.setGridAdapter(adapter, KGGridListView.GridLayoutMode.GRID);
		gridView.setOnGridItemClickListener(itemClickListener);
		gridView.setClickable(true);
		gridView.setFocusable(true);

		// One popup is reused for modify, rename and delete; its three text views route to
		// onClick, which reads clickedPosition.
		optionsPopup = new ListDialog(this,null);
		optionsPopup.setTitleText("自定义音效");

		switchButton = (ImageButton) findViewById(R.id.eq_open_or_close);
		switchButton.setOnClickListener(this);
		muffleView = findViewById(R.id.eq_setting_muffle);

		// A visible overlay means effects are disabled; the switch icon mirrors the same
		// ConfigManager flag.
		if (ConfigManager.getInstance().isEQEnabled()) {
			muffleView.setVisibility(View.GONE);
			switchButton.setImageResource(R.drawable.kg_eq_open);
		} else {
			muffleView.setVisibility(View.VISIBLE);
			switchButton.setImageResource(R.drawable.kg_eq_close);
		}

		View centerView = LayoutInflater.from(this).inflate(R.layout.kg_eq_custom_option_dialog_view,null);
		TextView mModify = (TextView) centerView.findViewById(R.id.eq_custom_modify);
		TextView mRename = (TextView) centerView.findViewById(R.id.eq_custom_rename);
		TextView mDelete = (TextView) centerView.findViewById(R.id.eq_custom_delete);
		mModify.setOnClickListener(this);
		mRename.setOnClickListener(this);
		mDelete.setOnClickListener(this);

		optionsPopup.setCenterView(centerView);
	}

	public void initTitleDelegate() {
		enableTitleDelegate(null);
	}

	private void showDeleteDialog() {
		final ErrorDialog dialog = new ErrorDialog(this);
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitleText("提示");
		dialog.setMessageText("确认删除该音效？");
		dialog.setOKClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both lists drop the same index so they stay aligned.
				customPairs.remove(clickedPosition - EQManager.modeNames.length);
				customBvPairs.remove(clickedPosition - EQManager.modeNames.length);
				// Deleting the applied entry falls back to preset 0. Deleting an earlier entry
				// shifts the selection down by one so it keeps pointing at the same item: selected
				// 10 and deleted 9 gives 9.
				if(clickedPosition == adapter.getSelectedMode()) {
					eqValues = EQManager.getPresetEQ(EQSettingFragment.this,0);
					// 删除当前正在使用的音效，跳转到正常，取消其他音效设置
					applyEqMode(0,true);
				} else if(clickedPosition < adapter.getSelectedMode()) {
					adapter.setSelectedMode(adapter.getSelectedMode() - 1);
					EQManager.saveSelectedEQMode(EQSettingFragment.this, adapter.getSelectedMode());
				}
				// Both lists are saved after removal, whichever branch ran.
				EQManager.saveCustomEQList(customPairs);
				EQManager.saveCustomBVList(customBvPairs);
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	private void applyEqMode(int mPosition,boolean openCrystal) {
		// EQ bands are applied first in both paths.
		PlaybackServiceUtil.setEQ(this.eqValues);
		if(openCrystal) {
			// The openCrystal path zeroes bass and virtualizer and sets balance 50, then enables
			// the effect only when a wired headset is on, showing a toast otherwise.
			applyBassVirtualizerBalance(0,0,50);
			AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			if(audioManager.isWiredHeadsetOn()){
				PlaybackServiceUtil.setWYFEffectEnable(true);
			} else {
				PlaybackServiceUtil.setWYFEffectEnable(false);
				showToast("丽音只在耳机模式下生效");
			}
		} else {
			PlaybackServiceUtil.setWYFEffectEnable(false);
			// Other modes disable the effect and apply the entry's own three values.
			applyBassVirtualizerBalance(bvValues[0],bvValues[1],bvValues[2]);
		}
		// Saving the position and broadcasting happen on every apply, so other listeners see each
		// change.
		EQManager.saveSelectedEQMode(this, mPosition);
		sendBroadcast(new Intent("com.zaltatro.playerHD.action.eq.change"));
		// The adapter selection is updated last, and the redraw moves the check mark.
		adapter.setSelectedMode(mPosition);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans suffixes 1 to 999 and returns the first numbered default not already used; with names
	 * ending 1 and 3 taken it returns suffix 2.
	 */
	private String generateCustomName() {
		for(int i=1;i<1000;i++){
			String tmp = "自定义音效" + i;
			boolean isContained = false;
			for(int j=0;j<customPairs.size();j++){
				String n = customPairs.get(j).getName();
				if(tmp.equals(n)) {
					isContained = true;
				}
			}
			if(!isContained) {
				return tmp;
			}
		}
		// Unsuffixed fallback once all 999 suffixes are taken.
		return "自定义音效";
	}

	private  class EQModeAdapter extends BaseAdapter {
		/**
		 * Indexed by preset position in getView, one background per preset tile.
		 */
		private final int[] bgResIds = new int[]{R.drawable.kg_eq_normal,R.drawable.kg_eq_pop,R.drawable.kg_eq_dance,R.drawable.kg_eq_rock,R.drawable.kg_eq_classical,R.drawable.kg_eq_treble,R.drawable.kg_eq_bass,R.drawable.kg_eq_soft};
		private int selectedMode = 0;
		@Override
		public int getCount() {
			// Presets plus every custom entry, the add tile counted among the custom entries.
			return EQManager.modeNames.length + customPairs.size();
		}


		@Override
		public Object getItem(final int position) {
			return EQManager.modeNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getSelectedMode() {
			return selectedMode;
		}

		public void setSelectedMode(int eqSelectMode) {
			this.selectedMode = eqSelectMode;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Recycled rows reuse the ViewHolder stored in the view tag instead of looking the
			// children up again.
			ViewHolder cache = null;
			if(convertView == null) {
				cache = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.eq_list_item, null);
				cache.bgImage = (ImageView) convertView.findViewById(R.id.eq_mode_bg);
				cache.selectIcon = (ImageView) convertView.findViewById(R.id.eq_mode_select);
				cache.titleText = (TextView) convertView.findViewById(R.id.eq_mode_text);
				cache.optionsIcon = (ImageView)convertView.findViewById(R.id.eq_custom_options);
				convertView.setTag(cache);
			} else {
				cache = (ViewHolder) convertView.getTag();
			}

			// The listener is rebound on every bind because a recycled row may now show a
			// different position.
			cache.optionsIcon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					clickedPosition = position;
					optionsPopup.showDialog();
				}
				
			});
			String text = null;
			// Presets get their fixed background with no options icon; the last entry gets the add
			// background; other custom entries show the options icon.
			if(position < EQManager.modeNames.length) {
				text = EQManager.modeNames[position];
				cache.bgImage.setBackgroundResource(bgResIds[position]);
				cache.optionsIcon.setVisibility(View.GONE);
			} else if(position == EQManager.modeNames.length + customPairs.size() - 1) {
				text = customPairs.get(customPairs.size() - 1).getName();
				cache.bgImage.setBackgroundResource(R.drawable.kg_eq_add_flag);
				cache.optionsIcon.setVisibility(View.GONE);
			} else {
				text = customPairs.get(position - EQManager.modeNames.length).getName();
				cache.bgImage.setBackgroundResource(R.drawable.kg_eq_cutom);
				cache.optionsIcon.setVisibility(View.VISIBLE);
			}
			// The check mark shows only while effects are enabled, so disabling hides it without
			// changing selectedMode.
			if(selectedMode == position && ConfigManager.getInstance().isEQEnabled()) {
				cache.selectIcon.setVisibility(View.VISIBLE);
			} else {
				cache.selectIcon.setVisibility(View.GONE);
			}

			cache.titleText.setText(text);
			return convertView;
		}

		private class ViewHolder {
			ImageView bgImage;
			ImageView selectIcon;
			TextView titleText;
			ImageView optionsIcon;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here and never reaches the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws existing rows so check marks follow the enabled flag; skipped before the grid
		// exists or while it is empty.
		if (gridView == null || gridView.getCount() <= 0) {
			return;
		}
		gridView.invalidateViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();

		// 10000 is a new entry and 10001 an edit of clickedPosition. Any non-OK result re-applies
		// the adapter's current selection.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == 10000) {
				// Selection takes the tile position recorded when the editor was opened.
				selectedPosition = clickedPosition;

				String eqvalue = data.getStringExtra("eqvalue");
				String eqname = data.getStringExtra("eqname");
				String bvvalue = data.getStringExtra("bvvalue");
				eqValues = EQManager.parseValues(EQSettingFragment.this,eqvalue,10);
				bvValues = EQManager.parseValues(EQSettingFragment.this,bvvalue,3);
				// The new name and values are added to both lists through EQManager.
				EQManager.addCustomEQ(eqname,eqValues, customPairs);
				EQManager.addCustomBV(eqname,bvValues,customBvPairs);
				applyEqMode(selectedPosition,false);
			} else if (requestCode == 10001) {
				// Editing updates both pairs in place, reparses them into the working arrays and
				// saves both lists before applying.
				selectedPosition = clickedPosition;

				String eqvalue = data.getStringExtra("eqvalue");
				String eqname = data.getStringExtra("eqname");
				String bvvalue = data.getStringExtra("bvvalue");
				EQPair pair = customPairs.get(selectedPosition - EQManager.modeNames.length);
				pair.setName(eqname);
				pair.setValue(eqvalue);
				EQPair bvPair = customBvPairs.get(selectedPosition - EQManager.modeNames.length);
				bvPair.setName(eqname);
				bvPair.setValue(bvvalue);

				eqValues = EQManager.parseValues(EQSettingFragment.this,eqvalue,10);
				bvValues = EQManager.parseValues(EQSettingFragment.this,bvvalue,3);

				EQManager.saveCustomEQList(customPairs);
				EQManager.saveCustomBVList(customBvPairs);

				applyEqMode(selectedPosition,false);
			}

		} else {
			//重新应用之前选定的音效模式。
			selectedPosition = adapter.getSelectedMode();
			// Presets restore the neutral bass triple; custom entries reload their stored strings.
			if(selectedPosition < EQManager.modeNames.length) {
				eqValues = EQManager.getPresetEQ(EQSettingFragment.this,selectedPosition);
				bvValues = new int[]{0, 0, 50};
			} else {
				eqValues = EQManager.parseValues(EQSettingFragment.this,customPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),10);
				bvValues = EQManager.parseValues(EQSettingFragment.this,customBvPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),3);
			}
			// Preset 0 again takes the openCrystal path, matching the item click.
			if(selectedPosition == 0) {
				applyEqMode(selectedPosition,true);
			} else {
				applyEqMode(selectedPosition,false);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Handles the master switch and the three popup options; each option closes the popup
		// first.
		switch (arg0.getId()) {
			case R.id.eq_open_or_close:
				toggleMuffle();
				break;
			case R.id.eq_custom_modify:
				{
					optionsPopup.hideDialog();
					Intent mIntent = new Intent(this,EQCustomFragment.class);
					// The entry's current name and both value strings are passed so the editor
					// opens with them.
					mIntent.putExtra("name",customPairs.get(clickedPosition - EQManager.modeNames.length).getName());
					mIntent.putExtra("value", customPairs.get(clickedPosition - EQManager.modeNames.length).getValue());
					mIntent.putExtra("bvvalue", customBvPairs.get(clickedPosition - EQManager.modeNames.length).getValue());
					mIntent.putExtra("requstMode",10001);
					String[] names = new String[customPairs.size()];


					// The entry's own slot stays null, so its current name is not among eqnames.
					for(int i=0;i<names.length;i++) {
						if(i != clickedPosition - EQManager.modeNames.length){
							names[i] = customPairs.get(i).getName();
						}
					}
					mIntent.putExtra("eqnames", names);
					PlaybackServiceUtil.setWYFEffectEnable(false);
					// Result arrives in onActivityResult under request code 10001.
					startActivityForResult(mIntent,10001);

					break;
				}
			case R.id.eq_custom_rename:
				optionsPopup.hideDialog();
				// Opens the rename dialog prefilled with the entry's current name.
				showRenameDialog(customPairs.get(clickedPosition - EQManager.modeNames.length).getName());
				break;
			case R.id.eq_custom_delete:
				optionsPopup.hideDialog();
				showDeleteDialog();
				break;
			default:
				break;
		}
	}

	private void toggleMuffle() {

		// A hidden overlay means effects are on, so this branch turns them off and resets bass,
		// virtualizer and balance to the neutral triple.
		if (muffleView.getVisibility() == View.GONE) {
			muffleView.setVisibility(View.VISIBLE);
			switchButton.setImageResource(R.drawable.kg_eq_close);
			ConfigManager.getInstance().setEQEnabled(false);
			PlaybackServiceUtil.setWYFEffectEnable(false);//默认关闭丽音效果

			//关闭音效，恢复默认状态
			applyBassVirtualizerBalance(0,0,50);

			// 音效:关闭
			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SOUNDEFFECT_ITEM_OFF));
		} else {
			// Re-enabling re-applies the adapter's selection with the same preset, position-0 and
			// custom rules as a tile tap.
			muffleView.setVisibility(View.GONE);
			switchButton.setImageResource(R.drawable.kg_eq_open);
			ConfigManager.getInstance().setEQEnabled(true);
			// 重新应用之前的音效
			if(adapter.getSelectedMode() <= EQManager.modeNames.length - 1) {
				selectedPosition = adapter.getSelectedMode();
				clickedPosition = adapter.getSelectedMode();
				eqValues = EQManager.getPresetEQ(EQSettingFragment.this,adapter.getSelectedMode());
				if(adapter.getSelectedMode() == 0){
					applyEqMode(selectedPosition,true);
				} else {
					bvValues[0]=0;
					bvValues[1]=0;
					bvValues[2]=50;
					applyEqMode(selectedPosition,false);
				}
			} else {
				selectedPosition = adapter.getSelectedMode();
				eqValues = EQManager.parseValues(EQSettingFragment.this,customPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),10);
				bvValues = EQManager.parseValues(EQSettingFragment.this,customBvPairs.get(selectedPosition - EQManager.modeNames.length).getValue(),3);
				applyEqMode(selectedPosition,false);
			}

			// 音效:开启
			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SOUNDEFFECT_ITEM_ON));
		}
		// Redraw so check marks appear or vanish with the new enabled flag.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Pushes the three values to the playback service and then persists each through EQManager.
	 */
	private void applyBassVirtualizerBalance(int bassBoost,int surroundSound,int channelBalance) {
		PlaybackServiceUtil.setBassBoost(bassBoost);
		PlaybackServiceUtil.setVirtualizer(surroundSound);
		PlaybackServiceUtil.setVolumeBalance(channelBalance);
		EQManager.saveBassBoost(this,bassBoost);
		EQManager.saveVirtualizer(this,surroundSound);
		EQManager.saveVolumeBalance(this, channelBalance);
	}

	/**
	 * Only a valid, non-duplicate name reaches dialog.dismiss in the OK handler; an empty or taken
	 * name shows a toast instead.
	 */
	private void showRenameDialog(String name) {
		final ErrorDialog dialog = new ErrorDialog(this);
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitleText("音效名称");
		dialog.getEditText().setHint("请输入音效名称");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setInputText(name);
		dialog.setDismiss(false);

		dialog.setOKClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = dialog.getInputText();
				if(!TextUtils.isEmpty(name)) {
					// The duplicate check skips the entry being renamed, so keeping its current
					// name is accepted.
					for (int i = 0; i < customPairs.size(); i++) {
						if(i == clickedPosition - EQManager.modeNames.length) {
							continue;
						}
						if(customPairs.get(i).getName().equals(name)) {
							showToast("该名称音效已经存在");
							return;
						}
					}
					EQPair pair = customPairs.get(clickedPosition - EQManager.modeNames.length);
					adapter.notifyDataSetChanged();
					pair.setName(name);
					// Persists the custom EQ list with the new name.
					EQManager.saveCustomEQList(customPairs);
					dialog.dismiss();
				} else {
					showToast("保存失败，自定义名称不能为空");
				}
			}
		});
		dialog.show();
	}
}
