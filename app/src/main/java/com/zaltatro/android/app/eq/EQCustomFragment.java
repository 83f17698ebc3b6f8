/*
 * Lets the user edit a ten-band equalizer curve and three effect values (bass boost, virtualizer,
 * volume balance), and returns them to the caller as strings. Intent extras supply the starting
 * values, the mode and the name. onCreate builds the views, parses the values into eqValues and
 * bvValues, keeps second copies as a baseline and pushes the values to PlaybackServiceUtil. Each
 * slider, knob, preset or reset then updates the working arrays and playback at once, and the
 * baseline copies stay untouched. Leaving compares the arrays against the baseline, and saving
 * returns "eqname", "eqvalue" and "bvvalue" through setResult.
 */
package com.zaltatro.android.app.eq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.eq.widget.RotateButton;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.playerHD.activity.crop.EqCurveView;
import com.zaltatro.playerHD.activity.crop.SyncHorizontalScrollView;
import com.zaltatro.android.common.widget.FlagVerticalSeekBar;
import com.zaltatro.android.common.widget.KGAutoProgressSeekBar;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class EQCustomFragment extends DelegateActivity
		implements
			View.OnClickListener, View.OnTouchListener, FlagVerticalSeekBar.SeekBarChanged, TabPageIndicator.OnTabSelectedListener {

	/* 押入EQ控制条的ArrayList */
	private ArrayList<FlagVerticalSeekBar> seekBars = new ArrayList<FlagVerticalSeekBar>(
			1);
	/* 提示数值在中央的线性布局 */
	private LinearLayout valuesView;
	private EqCurveView curveView;
	private View curveSeekBarView;
    private SyncHorizontalScrollView syncScrollView;
	private Button saveButton, resetButton, presupposeButton;
	private TextView snapdragonText;
	private ListDialog presupposeDialog;
	private KGGridListView presupposeGrid;
	private ScrollView mainScrollView;
	private ButtonClickListener clickListener;
	private TabPageIndicator tabIndicator;
	private View balancerView, strengthenView;
	private Button strengthenResetButton;
	private RotateButton bassBoostButton, surroundButton;
	private KGAutoProgressSeekBar balanceSeekBar;
	/**
	 * Static, so the last chosen preset index is shared by every instance of this screen; it holds
	 * the grid position plus one.
	 */
	private static int selectedPreset = 0;

	/**
	 * Per-band curve heights as proportions from -1 to 1. This is the working form from which the
	 * sliders, curve, labels and eqValues are all derived.
	 */
	private float[] eqCurveValues = new float[] { 0.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * Band gains in hundredths of a proportion (-100 to 100). updateValueTexts rebuilds this
	 * array, and it is what setEQ receives and what saving serializes.
	 */
	private int[] eqValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/* 备份用的eqValues */
	private int[] savedEqValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/* 效果器的值 */
	private int[] bvValues = new int[] {0,0,50};
	/**
	 * Baseline for bvValues, in the order bass boost, virtualizer, volume balance; 50 is the
	 * balance value used on reset.
	 */
	private int[] savedBvValues = new int[] {0,0,50};
	/* 启动该DialogActivity所需要的参数 */
	private String eqName;
	/**
	 * 10000 makes save ask for a new name, 10001 saves under the incoming eqName, and any other
	 * value makes the save button do nothing.
	 */
	private int requestMode;
	/* 随滑条移动的提示的数值 */
	private TextView[] valueTextViews = new TextView[10];

	/**
	 * Index of the visible panel: 0 is the equalizer, 1 is the effects panel.
	 */
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_eq_main_activity);
		initTitle();
		
		initDelegates();
		// The listener must exist before initCustomViews and initStrengthenViews attach it to
		// their buttons; creating it later would register null.
		clickListener = new ButtonClickListener();

		eqName = getIntent().getStringExtra("name");
		requestMode = getIntent().getIntExtra("requstMode", 0);
		// Mode 10000 gets a fixed title, and every other mode shows the name passed in.
		if (requestMode == 10000) {
			getTitleDelegate().setTitle((CharSequence) "自定义音效");
		} else {
			getTitleDelegate().setTitle((CharSequence) eqName);
		}
		
		// Order matters: the sliders and value labels must exist before initEqValues and
		// applyEqValues use them, and the panels must be found before setTabStatus.
		findTabViews(); // 控件获取
	    initCustomViews(); // 画曲线
	    initSeekBars(); // 获取十根滑杆
		initStrengthenViews(); // 获取效果器的控件
		initEqValues(); // 读取并应用EQ值
		setTabStatus(currentTab); // 初始化效果器（均衡或者增强）
		applyEqValues(eqValues); // 效果器设值
	}
	
	/**
	 * Binds the effect controls and then calls initBvValues, which needs these views bound so it
	 * can move them to the intent's values.
	 */
	private void initStrengthenViews() {
		bassBoostButton = (RotateButton) findViewById(R.id.btn_bass_boost); // 低音增强
		surroundButton = (RotateButton) findViewById(R.id.btn_surround_sound); // 环绕声
		bassBoostButton.setOnRoundKnobChangeListener(bassBoostListener);
		surroundButton.setOnRoundKnobChangeListener(surroundListener);
		balanceSeekBar = (KGAutoProgressSeekBar) findViewById(R.id.eq_channel_balance_seekbar); // 声道平衡
		balanceSeekBar.setOnSeekBarChangeListener(balanceListener);
		strengthenResetButton = (Button) findViewById(R.id.eq_strengthen_reset);
		strengthenResetButton.setOnClickListener(clickListener);
		initBvValues(); // 刷新效果器
	}
	
	private void findTabViews() {
		balancerView = findViewById(R.id.balancer_view);
		strengthenView = findViewById(R.id.strengthen_view);
	}
	
	/**
	 * On OK, an empty name or a name matching an entry of the "eqnames" extra (checked up to, but
	 * not including, its last entry) only shows a toast. Otherwise both arrays are serialized with
	 * the typed name, the dialog is dismissed explicitly and the screen closes with RESULT_OK.
	 */
	private void showSaveDialog() {
		final ErrorDialog dialog = new ErrorDialog(this);
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitleText("音效名称");
		dialog.setInputText(eqName);
		dialog.getEditText().setHint("请输入音效名称");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDismiss(false);
		dialog.setOnOKClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = dialog.getInputText();
				String[] names = getIntent().getStringArrayExtra("eqnames");
				if (!TextUtils.isEmpty(name)) {
					for (int i = 0; i < names.length - 1; i++) {
						if (name.equals(names[i])) {
							showToast("该名称音效已经存在");
							return;
						}
					}
					final Intent result = new Intent();
					result.putExtra("eqvalue", EQManager
							.toValueString(EQCustomFragment.this, eqValues));
					result.putExtra("eqname", dialog.getInputText());
					result.putExtra("bvvalue", EQManager
							.toValueString(EQCustomFragment.this, bvValues));
					setResult(RESULT_OK, result);
					dialog.dismiss();
					finish();
				} else {
					showToast("保存失败，自定义名称不能为空");
				}
			}
		});
		dialog.show();
	}

	/**
	 * Reads three effect values from the "bvvalue" extra, moves the knobs and balance bar to them,
	 * prints them to stdout and applies them to playback. The second parse becomes the baseline
	 * for checkChangesAndExit. The null checks let this run even when the views are not bound.
	 */
	private void initBvValues() {
		bvValues = EQManager.parseValues(this, getIntent().getStringExtra("bvvalue"), 3);
		savedBvValues = EQManager
				.parseValues(this, getIntent().getStringExtra("bvvalue"), 3); // 读值
		if (bassBoostButton != null)
			bassBoostButton.setProgress(bvValues[0]);
		if (surroundButton != null)
			surroundButton.setProgress(bvValues[1]);
		if (balanceSeekBar != null)
			balanceSeekBar.setProgress(bvValues[2]);
		
		System.out.print("EQ Trace EQCustom BVValue--->");
		for (int i = 0; i < bvValues.length; i++) {
			System.out.print(bvValues[i] + ",");
		}
		System.out.println();
		PlaybackServiceUtil.setBassBoost(bvValues[0]);
		PlaybackServiceUtil.setVirtualizer(bvValues[1]);
		PlaybackServiceUtil.setVolumeBalance(bvValues[2]);
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
	}
	
	private void setTabStatus(int status){
		updateTabViews(status);
	}
	
	/**
	 * Shows one panel and hides the other; any index other than 0 or 1 leaves visibility
	 * unchanged.
	 */
	private void updateTabViews(int status) {
		switch (status) {
		case 0:
			balancerView.setVisibility(View.VISIBLE);
			strengthenView.setVisibility(View.GONE);
			break;
		case 1:
			balancerView.setVisibility(View.GONE);
			strengthenView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/* 重写了返回功能 */
	public void initTitle() {
		// The title-bar back button goes through the same change check as the hardware back key.
		enableTitleDelegate(null);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setOnBackClickListener(new TitleDelegate.OnBackClickListener() {
			@Override
			public void onBackClick(View v) {
				/* 在此加入判断 */
				checkChangesAndExit();
			}
		});
	}

	/* 重写返回键，加入数据是否更改过的判断 */
	
	private void checkChangesAndExit() {
		// Compares both working arrays element by element with their baselines. Any difference
		// opens the confirmation dialog; otherwise the screen closes at once. Both pairs must have
		// equal lengths: they are parsed with the same count, and reset keeps ten entries.
		// Example: band 3 at 50 against a saved 0 counts as a change, while a knob dragged and
		// brought back before release does not.
		boolean isChanged = false;
		for (int i = 0; i < eqValues.length; i++) {
			if (eqValues[i] != savedEqValues[i]) {
				isChanged = true;
			}
		}
		if (!isChanged) {
			for (int i = 0; i < bvValues.length; i++) {
				if (bvValues[i] != savedBvValues[i]) {
					isChanged = true;
				}
			}
		}
		if (isChanged) {
			showQuitDialog();
		} else {
			finish();
		}
	}

	/**
	 * Confirming finishes without calling setResult, so the edits are discarded.
	 */
	private void showQuitDialog() {
		ErrorDialog dialog = new ErrorDialog(this);
		dialog.setOKBtnText("确定");
		dialog.setCancelText("取消");
		dialog.setTitleText("提示");
		dialog.setMessageText("音效设置未保存，确认离开？");
		dialog.setOnOKClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}

	/* 自定义（Custom）UI初始化 */
	public void initCustomViews() {
		// Builds the curve, the draggable bar that scrolls the slider strip, the tab bar, the
		// buttons and the preset dialog.
		mainScrollView = (ScrollView) this.findViewById(R.id.scroll_view);
		curveView = (EqCurveView) findViewById(R.id.eq_curveview); // 画曲线
		// Draws the curve on a software layer when NetworkUtil reports that one is needed.
		if (NetworkUtil.needSoftwareLayer()) {
			ViewCompat.setLayerType(curveView, ViewCompat.LAYER_TYPE_SOFTWARE,
					null);
		}
		curveView.setEqCurveYValue(eqCurveValues);
		curveView.postInvalidate();
		curveSeekBarView = findViewById(R.id.eq_curve_seekbar);
		// Dragging this bar horizontally moves it within its parent's padding and scrolls
		// syncScrollView by the same fraction of the bar's travel.
		curveSeekBarView.setOnTouchListener(new View.OnTouchListener() {
			// The finger's offset inside the bar, taken at ACTION_DOWN and kept across events, so
			// the bar does not jump to put its left edge under the finger.
			int[] touchOffset = new int[] { 0, 0 }; // 存坐标
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN: // 按下事件
					touchOffset[0] = (int) event.getX();
					touchOffset[1] = y - v.getTop();
					break;
				case MotionEvent.ACTION_UP:
					/* 抬起事件 */
					syncScrollView.setmSmoothScroll(false);
					break;
				case MotionEvent.ACTION_MOVE: // 移动事件
					try {
						int ppadleft = ((View) v.getParent()).getPaddingLeft()
								+ v.getPaddingLeft();
						int ppadright = ((View) v.getParent()).getPaddingRight();
						int pW = ((View) v.getParent()).getWidth();

						// The new left edge follows the raw x minus the grab offset, and both
						// edges are then clamped so the bar stays inside the parent's padding.
						int vleft = x - touchOffset[0];
						int vright = v.getWidth() + x - touchOffset[0];
						if (vleft < ppadleft) {
							vleft = ppadleft;
							vright = vleft + v.getWidth();
						}
						if (vright > pW - ppadright) {
							vright = pW - ppadright;
							vleft = vright - v.getWidth();
						}
						v.layout(vleft, // 左
								v.getTop(), // 上
								vright, // 右
								v.getBottom() // 下
						);
						// Example: a parent width of 500, paddings of 10 on each side and a bar
						// width of 100 give xoffset 380, so a left edge at 200 gives xpos
						// (200-10)/380 = 0.5 and scrolls the strip halfway.
						int xoffset = pW - v.getWidth() - ppadleft - ppadright; // X轴的最大偏移
						float xpos = (float) (vleft - ppadleft) / xoffset; // 滑块X坐标占X轴最大偏移的比例
						syncScrollView.setSmoothScrollTo(xpos);
					} catch (Exception e) {
					}
					break;
				}
				
				// During a gesture the outer ScrollView is told not to intercept, so vertical
				// movement does not take over the drag; ACTION_UP releases it. Returning false
				// leaves the event to other handlers.
				if (eventaction == MotionEvent.ACTION_UP) {
					mainScrollView.requestDisallowInterceptTouchEvent(false);
				} else { 
					mainScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		syncScrollView = (SyncHorizontalScrollView) findViewById(R.id.eq_scrollview); // 拖动调音
		syncScrollView.setScrollView(curveSeekBarView); // 设置同步滚的那个Bar
		saveButton = (Button) this.findViewById(R.id.eq_save); // 保存按钮
		saveButton.setOnClickListener(this.clickListener);
		snapdragonText = (TextView) this.findViewById(R.id.snapdragon_text); // 骁龙文字链接
		// The text is shown only when playback reports Snapdragon audio.
		snapdragonText.setVisibility(PlaybackServiceUtil.isSnapdragonAudio() ? View.VISIBLE : View.GONE);
		tabIndicator = (TabPageIndicator) this.findViewById(R.id.eq_tab_indicator);
		// This tab order fixes the indices used by updateTabViews and onTabSelected: 0 is the
		// equalizer and 1 the effects panel.
		ArrayList<Integer> list=new ArrayList<Integer>();
		list.add(R.string.eq_balance_text);
		list.add(R.string.eq_strengthen_text);
		tabIndicator.setTabArrays(list); 
		tabIndicator.setOnTabSelectedListener(this);
		resetButton = (Button) this.findViewById(R.id.btn_eq_reset); // 重置按钮
		resetButton.setOnClickListener(this.clickListener);
		presupposeButton = (Button) this.findViewById(R.id.btn_presuppose); // 预设音效按钮
		presupposeButton.setOnClickListener(this.clickListener);
		// The dialog and its grid are built once and reused each time the preset button is
		// pressed.
		presupposeDialog = new ListDialog(this, null); // 音效选择列表
		final View mDialogView = LayoutInflater.from(this).inflate(R.layout.kg_eq_presuppose_dialog_view, null);
		presupposeGrid = (KGGridListView) mDialogView.findViewById(R.id.sound_effect_grid);
		presupposeGrid.setOnGridItemClickListener(new KGGridListView.OnGridItemClickListener() {
			@Override
			public void onGridItemClick(int position) {
				// Grid positions 0 to 6 map to preset indices 1 to 7, so index 0 is never picked
				// here. applyPreset rebuilds eqValues through updateValueTexts before the array is
				// sent to playback.
				selectedPreset = position + 1;
				applyPreset(selectedPreset);
				PlaybackServiceUtil.setEQ(eqValues);
				presupposeDialog.dismissDialog();
			}
		});
		presupposeGrid.setAdapter(new PresetAdapter(), KGGridListView.GridLayoutMode.GRID);
		presupposeDialog.setTitleText("预设音效");
		presupposeDialog.setCustomView(mDialogView);
	}

	/**
	 * Width 0 with weight 1 gives each label an equal share of valuesView, so the labels line up
	 * under the sliders. The label is added to valuesView here, so valuesView must be bound first.
	 */
	private TextView createValueTextView() {
		int w = 0;
		int h = LinearLayout.LayoutParams.WRAP_CONTENT;
		TextView textview = new TextView(this);
		LinearLayout.LayoutParams p;
		p = new LinearLayout.LayoutParams(w, h);
		p.weight = 1;
		p.gravity = Gravity.CENTER;
		textview.setLayoutParams(p);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(10);
		textview.setGravity(Gravity.CENTER);
		textview.setText("0");
		valuesView.addView(textview);
		return textview;
	}

	/** 获取十根音效滑杆，注册监听器 */
	public void initSeekBars() {

		// Sliders are added in the order e1 to e10, and that order is the band index used by every
		// other array. Each slider reports changes to onProgressChanged and touches to onTouch.
		valuesView = (LinearLayout) findViewById(R.id.values_view);

		FlagVerticalSeekBar seekbar = (FlagVerticalSeekBar) findViewById(R.id.e1);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setOnTouchListener(this);
		seekBars.add(seekbar);

		FlagVerticalSeekBar seekbar1 = (FlagVerticalSeekBar) findViewById(R.id.e2);
		seekbar1.setOnSeekBarChangeListener(this);
		seekbar1.setOnTouchListener(this);
		seekBars.add(seekbar1);

		FlagVerticalSeekBar seekbar2 = (FlagVerticalSeekBar) findViewById(R.id.e3);
		seekbar2.setOnSeekBarChangeListener(this);
		seekbar2.setOnTouchListener(this);
		seekBars.add(seekbar2);

		FlagVerticalSeekBar seekbar3 = (FlagVerticalSeekBar) findViewById(R.id.e4);
		seekbar3.setOnSeekBarChangeListener(this);
		seekbar3.setOnTouchListener(this);
		seekBars.add(seekbar3);

		FlagVerticalSeekBar seekbar4 = (FlagVerticalSeekBar) findViewById(R.id.e5);
		seekbar4.setOnSeekBarChangeListener(this);
		seekbar4.setOnTouchListener(this);
		seekBars.add(seekbar4);

		FlagVerticalSeekBar seekbar5 = (FlagVerticalSeekBar) findViewById(R.id.e6);
		seekbar5.setOnSeekBarChangeListener(this);
		seekbar5.setOnTouchListener(this);
		seekBars.add(seekbar5);

		FlagVerticalSeekBar seekbar6 = (FlagVerticalSeekBar) findViewById(R.id.e7);
		seekbar6.setOnSeekBarChangeListener(this);
		seekbar6.setOnTouchListener(this);
		seekBars.add(seekbar6);

		FlagVerticalSeekBar seekbar7 = (FlagVerticalSeekBar) findViewById(R.id.e8);
		seekbar7.setOnSeekBarChangeListener(this);
		seekbar7.setOnTouchListener(this);
		seekBars.add(seekbar7);

		FlagVerticalSeekBar seekbar8 = (FlagVerticalSeekBar) findViewById(R.id.e9);
		seekbar8.setOnSeekBarChangeListener(this);
		seekbar8.setOnTouchListener(this);
		seekBars.add(seekbar8);

		FlagVerticalSeekBar seekbar9 = (FlagVerticalSeekBar) findViewById(R.id.e10);
		seekbar9.setOnSeekBarChangeListener(this);
		seekbar9.setOnTouchListener(this);
		seekBars.add(seekbar9);

		// One label per slider, created in the same order, so valueTextViews[i] belongs to
		// seekBars.get(i).
		for (int i = 0; i < 10; i++) {
			valueTextViews[i] = createValueTextView();
		}
	}

	/**
	 * 音效设值，从String转换成10个Int值
	 */
	public void initEqValues() {
		// Parses ten band values from the "value" extra and pushes them to playback; the second
		// parse is the baseline for checkChangesAndExit.
		eqValues = EQManager
				.parseValues(this, getIntent().getStringExtra("value"), 10);
		savedEqValues = EQManager.parseValues(this,
				getIntent().getStringExtra("value"), 10); // 读值
		System.out.print("EQ Trace EQCustom EQValue--->");
		for (int i = 0; i < eqValues.length; i++) {
			System.out.print(eqValues[i] + ",");
		}
		System.out.println();
		PlaybackServiceUtil.setEQ(eqValues);
	}

	public void resetEqValues() {
		// Replaces the array instead of zeroing it; callers then apply the new array to the views
		// and to playback.
		eqValues = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
	
	/**
	 * 针对EQ Value转换EQ Curve的方法
	 */
	public float progressToProportion(int i) {
		// Maps slider progress, centred on 50, to -1..1: 25 gives -0.5, 0 gives -1.0, 100 gives
		// 1.0 and 50 gives 0. It reverses updateSeekBars' proportion*50+50.
		float res = 0.0f;
		if (i != 50) {
			if (i < 50) {
				res = 0.0f - (50 - i) / 50f;
			} else if (i > 50) {
				res = (i - 50) / 50f;
			}
		}
		return res;
	}

	public void applyPreset(int i) {
		try {
			// The preset is chosen by comparing names, so if two entries of presetNames are equal,
			// the first matching branch wins. Preset tables are in hundredths and are divided by
			// 100 to become proportions. Index 0 flattens the curve, index 8 reloads the current
			// eqValues, and a name matching none of them keeps the old eqCurveValues.
			if (EQManager.presetNames[i].equals(EQManager.presetNames[0])) {
				for (int k = 0; k < eqCurveValues.length; k++) {
					eqCurveValues[k] = 0.0f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[4])) {
				for (int k = 0; k < EQManager.classicalValues.length; k++) {
					eqCurveValues[k] = EQManager.classicalValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[3])) {
				for (int k = 0; k < EQManager.rockValues.length; k++) {
					eqCurveValues[k] = EQManager.rockValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[1])) {
				for (int k = 0; k < EQManager.popValues.length; k++) {
					eqCurveValues[k] = EQManager.popValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[2])) {
				for (int k = 0; k < EQManager.danceValues.length; k++) {
					eqCurveValues[k] = EQManager.danceValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[7])) {
				for (int k = 0; k < EQManager.softValues.length; k++) {
					eqCurveValues[k] = EQManager.softValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[6])) {
				for (int k = 0; k < EQManager.heavyBassValues.length; k++) {
					eqCurveValues[k] = EQManager.heavyBassValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[5])) {
				for (int k = 0; k < EQManager.vocalValues.length; k++) {
					eqCurveValues[k] = EQManager.vocalValues[k] / 100f;
				}
			} else if (EQManager.presetNames[i].equals(EQManager.presetNames[8])) {
				for (int k = 0; k < eqValues.length; k++) {
					eqCurveValues[k] = eqValues[k] / 100f;
				}
			}

			// Sliders, curve and labels are refreshed from the same proportions, and
			// updateValueTexts also writes eqValues. Any exception, such as an index outside
			// presetNames, skips this refresh silently.
			updateSeekBars(eqCurveValues);
			updateCurve(eqCurveValues);
			updateValueTexts(eqCurveValues);
		} catch (Exception e) {
		}
	}

	/**
	 * Turns hundredths back into proportions (30 becomes 0.3) and moves the sliders and curve; the
	 * value labels are not refreshed here.
	 */
	private void applyEqValues(int[] values) {
		/* 通过EQValues设定eqCurveValues */
		for (int i = 0; i < values.length; i++) {
			eqCurveValues[i] = values[i] / 100f;
		}
		updateSeekBars(eqCurveValues);
		updateCurve(eqCurveValues);
	}

	/**
	 * 各个UI元素的更新、设值、取值方法
	 */
	public void updateSeekBars(float[] proportion) {
		// The cast truncates toward zero: a proportion of -0.51 gives (int)(-25.5) = -25, so
		// progress 25.
		for (int i = 0; i < seekBars.size(); i++) {
			seekBars.get(i).setProgress(
					(int) (proportion[i] * 50) + 50);
		}
	}

	/* 设定EqCurveView中eqCurveYValue[]的值 */
	public void updateCurve(float[] ev) {
		curveView.setEqCurveYValue(ev);
		curveView.postInvalidate();
	}

	/**
	 * 小滑杆刷新
	 */
	public void updateValueTexts(float[] proportion) {
		// Rebuilds eqValues and the label text from the proportions. Example: 0.5 gives eqValues
		// 50 and label "+6" (round(0.5*12)); -0.25 gives -25 and "-3"; 0.03 gives 3, but its label
		// rounds to "0" and is shown without a sign.
		for (int i = 0; i < eqValues.length; i++) {
			eqValues[i] = (int) (proportion[i] * 100);
			int value = Math.round(proportion[i] * 12);
			// Y 轴取值到 12

			String valueStr = "" + value;
			if (value > 0)
				valueStr = "+" + value;
			valueTextViews[i].setText(valueStr);
			seekBars.get(i).setFlagText(valueStr);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed, and back runs the unsaved-changes check in place of the default
		// finish.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkChangesAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* EQ属性控制滑杆滑动的方法 */
	@Override
	public void onProgressChanged(FlagVerticalSeekBar seeker, int progress, boolean paramBoolean) {
		// Maps the slider's id to its band index. updateValueTexts then rebuilds eqValues from all
		// ten proportions, and the result goes to playback on every progress change.
		int id = seeker.getId();
		if (id == R.id.e1) {
			eqCurveValues[0] = progressToProportion(progress);
		} else if (id == R.id.e2) {
			eqCurveValues[1] = progressToProportion(progress);
		} else if (id == R.id.e3) {
			eqCurveValues[2] = progressToProportion(progress);
		} else if (id == R.id.e4) {
			eqCurveValues[3] = progressToProportion(progress);
		} else if (id == R.id.e5) {
			eqCurveValues[4] = progressToProportion(progress);
		} else if (id == R.id.e6) {
			eqCurveValues[5] = progressToProportion(progress);
		} else if (id == R.id.e7) {
			eqCurveValues[6] = progressToProportion(progress);
		} else if (id == R.id.e8) {
			eqCurveValues[7] = progressToProportion(progress);
		} else if (id == R.id.e9) {
			eqCurveValues[8] = progressToProportion(progress);
		} else if (id == R.id.e10) {
			eqCurveValues[9] = progressToProportion(progress);
		}
		updateCurve(eqCurveValues);
		updateValueTexts(eqCurveValues);

		PlaybackServiceUtil.setEQ(eqValues);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		/* EQ进度条放行 */
		if (arg1.getAction() == MotionEvent.ACTION_UP) {
			// While a slider is touched, neither the vertical ScrollView nor the horizontal strip
			// may intercept, so vertical drags reach the slider; ACTION_UP hands them back.
			// Returning false lets the slider handle the touch itself.
			mainScrollView.requestDisallowInterceptTouchEvent(false);
			syncScrollView.requestDisallowInterceptTouchEvent(false);
		} else { 
			mainScrollView.requestDisallowInterceptTouchEvent(true);
			syncScrollView.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	@Override
	public void onStartTrackingTouch(FlagVerticalSeekBar seeker) {
		seeker.setFlagVisibility(0);
	}

	@Override
	public void onStopTrackingTouch(FlagVerticalSeekBar seeker) {
		seeker.setFlagVisibility(1);
	}

	/**
	 * Handles the preset, reset, save and effects-reset buttons, which onCreate wires through this
	 * shared listener.
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_presuppose:
				presupposeDialog.showDialog();
				break;
			case R.id.btn_eq_reset: // 重置按钮
				// Sets all ten bands to 0, moves the sliders and curve, then applies the flat
				// curve to playback.
				resetEqValues();
				applyEqValues(eqValues);
				PlaybackServiceUtil.setEQ(eqValues);
				break;
			case R.id.eq_save: // 保存按钮
				// Mode 10000 asks for a name first, 10001 returns straight away under the incoming
				// name, and other modes do nothing.
				if (requestMode == 10000) {
					showSaveDialog();
				} else if (requestMode == 10001) {
					Intent result = new Intent();
					result.putExtra("eqname", eqName);
					result.putExtra("eqvalue", EQManager
							.toValueString(EQCustomFragment.this, eqValues));
					result.putExtra("bvvalue", EQManager
							.toValueString(EQCustomFragment.this, bvValues));
					setResult(RESULT_OK, result);
					finish();
				}
				break;
			case R.id.eq_strengthen_reset:
				// Restores the effect defaults in the views, in playback and in bvValues: bass
				// boost 0, virtualizer 0, balance 50.
				bassBoostButton.setProgress(0);
				surroundButton.setProgress(0);
				balanceSeekBar.setProgress(50);
				PlaybackServiceUtil.setBassBoost(0);
				PlaybackServiceUtil.setVirtualizer(0);
				PlaybackServiceUtil.setVolumeBalance(50);
				bvValues[0] = 0;
				bvValues[1] = 0;
				bvValues[2] = 50;
				break;
			}
		}
	}

	/**
	 * Seven preset tiles. The grid reports position p, which maps to preset p+1, the same value
	 * getItemId returns.
	 */
	private class PresetAdapter extends BaseAdapter {

		private final int[] imageResIds = { R.drawable.kg_eq_pop_little,
				R.drawable.kg_eq_dance_little, R.drawable.kg_eq_rock_little,
				R.drawable.kg_eq_classical_little, R.drawable.kg_eq_treble_little,
				R.drawable.kg_eq_bass_little, R.drawable.kg_eq_soft_little };
		private final String[] labelNames = { "流行", "舞曲", "摇滚", "古典", "人声",
				"重低音", "柔和" };

		@Override
		public int getCount() {
			return imageResIds.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0 + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder cache;
			// Inflates a tile only when there is no view to recycle, and caches its children in a
			// ViewHolder tag so recycled views skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(EQCustomFragment.this)
						.inflate(R.layout.kg_eq_presuppose_dialog_item, null);
				cache = new ViewHolder();
				cache.icon = (ImageView) convertView.findViewById(R.id.eq_mode_bg);
				cache.label = (TextView) convertView.findViewById(R.id.eq_mode_text);
				convertView.setTag(cache);
			} else {
				cache = (ViewHolder) convertView.getTag();
			}

			cache.icon.setImageResource(imageResIds[position]);
			cache.label.setText(labelNames[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			TextView label;
		}
	}

	/**
	 * Dragging only previews the value on playback. bvValues, which saving and change detection
	 * read, is updated only on release.
	 */
	private RotateButton.OnRoundKnobChangeListener bassBoostListener = new RotateButton.OnRoundKnobChangeListener() {

		@Override
		public void onKnobReleased(int newPercentValue) {
			bvValues[0] = newPercentValue;
			PlaybackServiceUtil.setBassBoost(newPercentValue);
		}

		@Override
		public void onKnobDragged(int newPercentValue) {
			PlaybackServiceUtil.setBassBoost(newPercentValue);
		}

	};

	/**
	 * Same split as the bass knob, applied to bvValues[1] and the virtualizer.
	 */
	private RotateButton.OnRoundKnobChangeListener surroundListener = new RotateButton.OnRoundKnobChangeListener() {

		@Override
		public void onKnobReleased(int newPercentValue) {
			bvValues[1] = newPercentValue;
			PlaybackServiceUtil.setVirtualizer(newPercentValue);
		}

		@Override
		public void onKnobDragged(int newPercentValue) {
			PlaybackServiceUtil.setVirtualizer(newPercentValue);
		}

	};

	/**
	 * Unlike the knobs, every progress change is recorded in bvValues[2] and applied to playback.
	 */
	private SeekBar.OnSeekBarChangeListener balanceListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			bvValues[2] = progress;
			PlaybackServiceUtil.setVolumeBalance(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	@Override
	public void onTabSelected(int selectedIndex) {
		// Indices follow the tab list order set in initCustomViews.
		switch (selectedIndex) {
		case 0:
			currentTab = 0;
			setTabStatus(currentTab);
			break;
		case 1:
			// The trace event fires only when switching to the effects tab from the other tab, not
			// when it is selected again.
			if (currentTab != 1) {
				BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SOUNDEFFECT_CUSTOM_STRENTHEN));
			}
			currentTab = 1;
			setTabStatus(currentTab);
			break;
		default:
			break;
		}

	}

}
