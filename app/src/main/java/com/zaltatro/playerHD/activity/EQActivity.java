/*
 * Runs a ten-band equalizer screen in which seek bars, a drawn curve and a set of built-in presets
 * all share one array of band levels. On create, the stored preset index and custom values are
 * read from PreferenceStore, the views are bound, and the chosen preset is pushed to the bars, the
 * curve and the integer band values. Levels use three scales: preset tables hold hundredths
 * (-100..100), bandLevels holds -1..1, and the seek bars use 0..100 with 50 as flat. Moving a bar
 * by hand recomputes that band, redraws the curve, copies every level into the shared custom
 * values, selects index 8 and sends the integer values to PlayerUtils.applyEqValues. Lifecycle,
 * dialog and result callbacks are also passed on to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.crop.EqCurveView;
import com.zaltatro.playerHD.activity.crop.SyncHorizontalScrollView;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.PreferenceStore;
import com.zaltatro.playerHD.widget.EqBandListener;
import com.zaltatro.playerHD.widget.EqBandSeekBar;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EQActivity extends BaseActivity implements
		android.view.View.OnClickListener, EqBandListener {

	SyncHorizontalScrollView scrollView;
	private EqCurveView curveView;
	private View curveSeekBar;
	/**
	 * Filled in the order e1..e10 by initBandViews, so list index i is band i; updateBandViews
	 * depends on this matching bandLevels.
	 */
	private ArrayList<EqBandSeekBar> bandViews = new ArrayList<EqBandSeekBar>(1);
	/**
	 * Current gain of each band in -1..1; this array is handed to curveView.setLevels and is
	 * updated in place by applyPreset and by bar moves.
	 */
	private float bandLevels[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * bandLevels times 100, truncated toward zero; this integer form is what
	 * PlayerUtils.applyEqValues receives.
	 */
	private int bandValues[] = new int[10];
	private final int baseLevel = 0;
	private ImageButton backButton;
	private Button saveButton;
	private Button resetButton;
	private ViewGroup container;

	/**
	 * Static, so it is shared by every instance; holds the custom preset in hundredths, loaded
	 * from "eq_value" and overwritten on every manual band change.
	 */
	static int customValues[] = new int[10];

	/**
	 * Each table has one entry per band in hundredths of full gain; for example, rock's first band
	 * 70 becomes level 0.7 and bar progress 85.
	 */
	private static final int rockPreset[] = { 70, 45, -60, -60, -40, 40, 80,
			90, 90, 90 };
	private static final int classicPreset[] = { 0, 0, 0, 0, 0, 0, -60, -70,
			-70, -80 };
	private static final int softPreset[] = { 40, 20, -10, -30, -10, 40, 65,
			70, 70, 80 };
	private static final int popPreset[] = { -20, 50, 70, 80, 50, -10, -30,
			-30, -20, -20 };
	private static final int dancePreset[] = { 70, 50, 15, 0, 0, -45, -60, -60,
			0, 0 };
	private static final int treblePreset[] = { -20, -20, -20, -25, 15, 40, 70,
			100, 100, 100 };
	private static final int bassPreset[] = { 100, 100, 100, 70, 10, 0, -20,
			-20, -20, -20 };
	/**
	 * The stored "eq_select" value indexes this array, and presets are matched by string, so this
	 * order decides which index means which table; the first name yields all zeros, and the last
	 * loads the custom values.
	 */
	public static final String presetNames[] = { "普通", "摇滚", "古典", "柔和",
			"流行", "舞曲", "高音", "低音", "自定义" };
	/**
	 * Static index into presetNames, read from "eq_select" by loadSettings and set to 8 when a
	 * band is moved by hand.
	 */
	static int selectedPreset = 0;

	/**
	 * The views must be bound before applyPreset updates them, and loadSettings must run before
	 * applyPreset so that selectedPreset and customValues are already filled.
	 */
	protected void onCreateEQActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq_main_activity);
		loadSettings();

		initViews();
		initBandViews();
		applyPreset(selectedPreset);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}

	protected void onDestroyEQActivity() {
		super.onDestroy();

	}

	public void initViews() {
		curveView = (EqCurveView) findViewById(R.id.eq_curveview);
		// The curve receives bandLevels before any preset is applied, so it first draws the
		// initial all-zero levels.
		curveView.setLevels(bandLevels);
		curveView.postInvalidate();
		curveSeekBar = findViewById(R.id.eq_curve_seekbar);

		curveSeekBar.setOnTouchListener(new CurveTouchListener(this));
		scrollView = (SyncHorizontalScrollView) findViewById(R.id.eq_scrollview);
		// Links the scroll view to the curve seek bar area so that the two are kept in step.
		scrollView.setSyncView(curveSeekBar);
		backButton = (ImageButton) findViewById(R.id.eq_back_button);
		backButton.setOnClickListener(new CloseClickListener(this));
		saveButton = (Button) findViewById(R.id.eq_save);
		saveButton.setOnClickListener(new SaveClickListener(this));
		resetButton = (Button) findViewById(R.id.eq_reset);
		resetButton.setOnClickListener(new ResetClickListener(this));

	}

	public void initBandViews() {
		EqBandSeekBar ebs = (EqBandSeekBar) findViewById(R.id.e1);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e2);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e3);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e4);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e5);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e6);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e7);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e8);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e9);
		ebs.setBandListener(this);
		bandViews.add(ebs);
		ebs = (EqBandSeekBar) findViewById(R.id.e10);
		ebs.setBandListener(this);
		bandViews.add(ebs);
	}

	/**
	 * A missing "eq_select" defaults to 0, the first preset.
	 */
	public void loadSettings() {
		selectedPreset = PreferenceStore.getInstance(this).getInt("eq_select", 0);

		customValues = loadCustomValues(this);
	}

	// Maps a 0..100 seek bar progress to a gain of -1..1 (50 is flat).
	public float progressToGain(int value) {
		if (value == 50) {
			return 0;
		} else if (value < 50) {
			// Integer subtraction, then float division: 20 gives -30/50 = -0.6, and 80 gives 0.6.
			return 0 - (50 - value) / 50.0f;
		} else if (value > 50) {
			return (value - 50) / 50.0f;
		} else {
			return 0;
		}
	}

	/**
	 * Builds a fresh array from the stored preset index without touching instance state; an index
	 * outside presetNames throws, is caught, and the all-zero array is returned.
	 */
	public static int[] loadSelectedPreset(Context context) {
		int values[] = new int[10];
		int preset = PreferenceStore.getInstance(context).getInt("eq_select", 0);
		try {
			// The first preset leaves the array at its default zeros.
			if (presetNames[preset].equals("普通")) {

			} else if (presetNames[preset].equals("古典")) {
				for (int i = 0; i < values.length; i++)
					values[i] = classicPreset[i];
			} else if (presetNames[preset].equals("摇滚")) {
				for (int i = 0; i < values.length; i++)
					values[i] = rockPreset[i];
			} else if (presetNames[preset].equals("流行")) {
				for (int i = 0; i < values.length; i++)
					values[i] = popPreset[i];
			} else if (presetNames[preset].equals("柔和")) {
				for (int i = 0; i < values.length; i++)
					values[i] = softPreset[i];

			} else if (presetNames[preset].equals("舞曲")) {
				for (int i = 0; i < values.length; i++)
					values[i] = dancePreset[i];

			} else if (presetNames[preset].equals("高音")) {
				for (int i = 0; i < values.length; i++)
					values[i] = treblePreset[i];

			} 

			else if (presetNames[preset].equals("低音")) {
				for (int i = 0; i < values.length; i++)
					values[i] = bassPreset[i];

			}

			else if (presetNames[preset].equals("自定义")) {
				// The custom branch replaces the array with the parsed "eq_value" values.
				values = EQActivity.loadCustomValues(context);
			}

		} catch (Exception e) {

		}
		return values;
	}
	
	/**
	 * Same mapping as loadSelectedPreset, but for an index chosen by the caller; context is used
	 * only in the custom branch.
	 */
	public static int[] getPresetValues(Context context,int preset) {
		int values[] = new int[10];
		try {
			if (presetNames[preset].equals("普通")) {

			} else if (presetNames[preset].equals("古典")) {
				for (int i = 0; i < values.length; i++)
					values[i] = classicPreset[i];
			} else if (presetNames[preset].equals("摇滚")) {
				for (int i = 0; i < values.length; i++)
					values[i] = rockPreset[i];
			} else if (presetNames[preset].equals("流行")) {
				for (int i = 0; i < values.length; i++)
					values[i] = popPreset[i];
			} else if (presetNames[preset].equals("舞曲")) {
				for (int i = 0; i < values.length; i++)
					values[i] = dancePreset[i];
			} else if (presetNames[preset].equals("柔和")) {
				for (int i = 0; i < values.length; i++)
					values[i] = softPreset[i];
			} else if (presetNames[preset].equals("低音")) {
				for (int i = 0; i < values.length; i++)
					values[i] = bassPreset[i];
			} else if (presetNames[preset].equals("高音")) {
				for (int i = 0; i < values.length; i++)
					values[i] = treblePreset[i];
			} else if (presetNames[preset].equals("自定义")) {
				values = EQActivity.loadCustomValues(context);
			}

		} catch (Exception e) {

		}
		return values;
	}

	/**
	 * Converts the chosen table from hundredths to -1..1 in bandLevels, then refreshes the bars,
	 * curve and bandValues; it neither calls applyEqValues nor changes selectedPreset. An
	 * out-of-range index throws before any update and is caught.
	 */
	public void applyPreset(int eqValue) {
		try {
			if (presetNames[eqValue].equals("普通")) {
				for (int l = 0; l < bandLevels.length; l++) {
					bandLevels[l] = 0;
				}

			} else if (presetNames[eqValue].equals("古典")) {
				for (int l = 0; l < classicPreset.length; l++) {
					bandLevels[l] = classicPreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("摇滚")) {
				for (int l = 0; l < rockPreset.length; l++) {
					bandLevels[l] = rockPreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("流行")) {
				for (int l = 0; l < popPreset.length; l++) {
					bandLevels[l] = popPreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("舞曲")) {
				for (int l = 0; l < dancePreset.length; l++) {
					bandLevels[l] = dancePreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("柔和")) {
				for (int l = 0; l < softPreset.length; l++) {
					bandLevels[l] = softPreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("低音")) {
				for (int l = 0; l < bassPreset.length; l++) {
					bandLevels[l] = bassPreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("高音")) {
				for (int l = 0; l < treblePreset.length; l++) {
					bandLevels[l] = treblePreset[l] / 100.0f;
				}
			} else if (presetNames[eqValue].equals("自定义")) {
				// Reads the static customValues, as loaded by loadSettings or last changed by a
				// bar move.
				for (int l = 0; l < customValues.length; l++) {
					bandLevels[l] = customValues[l] / 100.0f;
				}
			}
			updateBandViews(bandLevels);
			updateCurveView(bandLevels);
			updateBandValues(bandLevels);

		} catch (Exception e) {

		}
	}

	public void updateBandViews(float levels[]) {
		for (int i = 0; i < bandViews.size(); i++) {
			// Maps -1..1 to 0..100: a dance level of -0.45 gives -22.5, truncated to -22, so
			// progress is 28.
			int progressValu = (int) (levels[i] * 50) + 50;
			EqBandSeekBar ebs = bandViews.get(i);
			ebs.setBandProgress(progressValu);
		}

	}

	public void updateCurveView(float levels[]) {
		curveView.setLevels(levels);
		curveView.postInvalidate();
	}

	public void updateBandValues(float levels[]) {
		for (int i = 0; i < bandValues.length; i++) {
			bandValues[i] = (int) (levels[i] * 100);
		}
	}

	public void updateCustomValues(float levels[]) {
		for (int i = 0; i < customValues.length; i++) {
			// Writes into the static customValues, so a later custom applyPreset in any instance
			// sees these values.
			customValues[i] = (int) (levels[i] * 100);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * Only changes reported with fromUser true are acted on; all others are ignored.
	 */
	@Override
	public void onBandLevelChanged(EqBandSeekBar eqBandSeekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// The bar's view id picks the band index; an unmatched id changes no level, but the
			// steps below still run.
			switch (eqBandSeekBar.getId()) {
			case R.id.e1:
				bandLevels[0] = progressToGain(progress);
				break;
			case R.id.e2:
				bandLevels[1] = progressToGain(progress);
				break;
			case R.id.e3:
				bandLevels[2] = progressToGain(progress);
				break;
			case R.id.e4:
				bandLevels[3] = progressToGain(progress);
				break;
			case R.id.e5:
				bandLevels[4] = progressToGain(progress);
				break;
			case R.id.e6:
				bandLevels[5] = progressToGain(progress);
				break;
			case R.id.e7:
				bandLevels[6] = progressToGain(progress);
				break;
			case R.id.e8:
				bandLevels[7] = progressToGain(progress);
				break;
			case R.id.e9:
				bandLevels[8] = progressToGain(progress);
				break;
			case R.id.e10:
				bandLevels[9] = progressToGain(progress);
				break;
			}
			// All ten levels are copied and sent, not just the moved band, so the player always
			// receives the full curve.
			updateCurveView(bandLevels);
			updateCustomValues(bandLevels);
			updateBandValues(bandLevels);
			// Any manual change switches to the custom preset
			if (8 != selectedPreset) {
				selectedPreset = 8;
			}

			PlayerUtils.applyEqValues(bandValues);
		}
	}

	@Override
	public void onBandTouchStart(EqBandSeekBar eqBandSeekBar) {

	}

	@Override
	public void onBandTouchEnd(EqBandSeekBar eqBandSeekBar) {
	}

	/**
	 * Parses comma-separated integers from "eq_value"; the tokenizer drops the empty token after a
	 * trailing comma. "70,45,-60" fills the first three bands and leaves the rest at 0. A
	 * non-number or more than ten tokens throws, is caught, and the values parsed so far are kept.
	 */
	private static int[] loadCustomValues(Context context) {
		int values[] = new int[10];
		try {
			String str = PreferenceStore.getInstance(context)
					.getString("eq_value", "0,0,0,0,0,0,0,0,0,0,");

			DebugLog.debug("ReadStringToArray", "eqstr:" + str);
			if (!TextUtils.isEmpty(str)) {
				StringTokenizer strArr = new StringTokenizer(str, ",");
				DebugLog.debug("ReadStringToArray", "count:" + strArr.countTokens());

				int i = 0;
				while (strArr.hasMoreTokens()) {
					String a = strArr.nextToken();
					DebugLog.debug("ReadStringToArray", "str:" + a);
					values[i] = Integer.valueOf(a);
					i++;
				}

			}
		} catch (Exception e) {

		}
		return values;
	}

	/**
	 * Writes each value followed by a comma, so {70,-20} becomes "70,-20,", the format that
	 * loadCustomValues reads back.
	 */
	static void saveCustomValues(Context context, int[] values) {
		try {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < values.length; i++) {
				buffer.append(values[i]);
				buffer.append(",");
			}
			PreferenceStore.getInstance(context).putString("eq_value", buffer.toString());
		} catch (Exception e) {

		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();

		// Applies the theme's main background to container after the base theming.
		setViewBackground(container, ThemeHelper.getMainBackground(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi handles the result first; the base class runs only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity's own setup runs before Kiwi.onCreate, so the views exist by the time Kiwi
		// is notified.
		onCreateEQActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A dialog from Kiwi takes precedence; otherwise the base implementation builds one.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		// Same fallback as above; args go only to the base implementation.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		// The base onDestroy runs through onDestroyEQActivity before Kiwi is told.
		onDestroyEQActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		// In pause, resume, start and stop, the base class runs first and Kiwi is notified after
		// it.
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}

}
