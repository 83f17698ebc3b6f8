/*
 * Lists equalizer presets and animates a ten-band curve toward the chosen one. Each preset is ten
 * ints in hundredths. applyPreset turns the one at a list position into gains in currentGains, and
 * updateBandValues then posts animation frames to curveHandler. A click records the curve's
 * current values as the animation start, posts the position to presetHandler, passes
 * EQActivity.getPresetValues to PlayerUtils.setEqualizer and saves the choice under eq_select; the
 * last row also opens EQActivity. When that returns OK, the saved choice and custom bands are read
 * again. previousGains, tempGains, deltaGains and customBands are static, so all instances share
 * them.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.crop.EqCurveView;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.PreferenceStore;

import java.util.StringTokenizer;

public class EqSpinnerActivity extends BaseCommonTitleBarListActivity
		implements AdapterView.OnItemClickListener{

	/**
	 * Custom curve in hundredths, parsed from the eq_value preference by readCustomBands. The last
	 * entry of presetNames selects it.
	 */
	private static int[] customBands = new int[10];
	
	ListView listView2;
	/**
	 * Start point of the next animation. onItemClick sets it from the curve's current values.
	 */
	private static float[] previousGains = { 0, 0, 0, 0, 0, 0, 0, 0,0, 0 };
	/**
	 * Nine names in list order. applyPreset matches them by string value, and the last name
	 * selects customBands.
	 */
	public static final String[] presetNames={"普通","摇滚","古典","柔和","流行","舞曲","高音","低音","自定义"};
	/**
	 * Ten band values in hundredths: applyPreset turns 70 into a gain of 0.70.
	 */
	private static final int[] rockPreset = { 70, 45, -60, -60, -40, 40, 80,90,90, 90 };

    private static final int[] classicPreset = { 0, 0, 0, 0, 0, 0, -60,-70,-70, -80 };

    private static final int[] softPreset = { 40, 20, -10, -30, -10, 40, 65,70,70,80 };

    private static final int[] popPreset = { -20, 50, 70, 80, 50, -10, -30,-30 ,-20, -20 };

    private static final int[] dancePreset = { 70, 50, 15, 0, 0, -45, -60,-60,0,0 };
    
    private static final int[] treblePreset = { -20, -20, -20, -25, 15, 40, 70,100,100,100 };
    
    private static final int[] bassPreset = { 100, 100, 100, 70, 10, 0, -20,-20,-20,-20 };
    
	EqPresetAdapter presetAdapter;
	EqCurveView curveView;
	private EqPresetHandler presetHandler;
	private ImageView closeButton;
	int selectedPreset = 0;

	/**
	 * Scratch arrays for updateBandValues. Each frame sends a clone of tempGains, because the next
	 * step overwrites the array.
	 */
	private static float[] tempGains = { 0, 0, 0, 0, 0, 0, 0, 0,0, 0 };
	private static float[] deltaGains = { 0, 0, 0, 0, 0, 0, 0, 0,0, 0 };

	private final int presetMsgWhat = 1;
    private final int curveMsgWhat = 2;
    private Handler curveHandler = new EqCurveHandler(this);
	/**
	 * Target gains for the current preset. applyPreset overwrites it in place, and the final frame
	 * sends this same array, not a copy.
	 */
	private float[] currentGains={ 0, 0, 0, 0, 0, 0, 0, 0,0, 0 };
	
	final int[] presetIcons=new int[]{R.drawable.eq_common,R.drawable.eq_rock,R.drawable.eq_classical,R.drawable.eq_soft,R.drawable.eq_pop,R.drawable.eq_dance,R.drawable.eq_treble,R.drawable.eq_bass,R.drawable.eq_custom};
	public EqSpinnerActivity(){
	    
	}
	
	
	/**
	 * ensureListView runs before presetHandler exists. That works because its path through
	 * applyPreset and updateBandValues only posts to curveHandler, which is created with the
	 * instance.
	 */
	protected void onCreateEqSpinnerActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eqspiner_activity);
		((TextView)findViewById(R.id.common_title_text)).setText("音效设置");
		findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
		curveView = (EqCurveView) findViewById(R.id.eq_curveview);

		listView2 = getListView();
		listView2.setOnItemClickListener(this);
		presetAdapter = new EqPresetAdapter(this);
		listView2.setAdapter(presetAdapter);
		adjustListHeight(listView2, presetAdapter, 42);

		
		ensureListView();
		presetHandler = new EqPresetHandler(this, getBackgroundLooper());

		closeButton = (ImageView)findViewById(R.id.common_title_colse_button);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		IntentFilter f = new IntentFilter();
        f.addAction("com.kugouhd.android.app_exit");
        registerReceiver(exitReceiver, f);
	}

	/**
	 * Reloads the saved preset index (0 if unset) and the custom bands, then applies that preset.
	 * It is also the refresh path after EQActivity returns OK.
	 */
	private void ensureListView() {

		selectedPreset = PreferenceStore.getInstance(this).getInt(
			"eq_select", 0);
		customBands = readCustomBands(this);
		applyPreset(selectedPreset);
		
	}

	/**
	 * Persists the position under eq_select, the key ensureListView reads back.
	 */
	public void updateBackVisibility(int position) {
		PreferenceStore store = PreferenceStore.getInstance(this);
		store.putInt("eq_select", position);
	}
	/**
	 * Parses the comma list into ten ints. The default is ten zeros with a trailing comma, and
	 * StringTokenizer skips the empty tail. A non-numeric or eleventh token throws, and the empty
	 * catch returns what was parsed so far with zeros after, so "10,20,x" gives 10, 20 and then
	 * zeros.
	 */
	private static int[] readCustomBands(Context context) {

		int[] ret = new int[10];
		try {
			PreferenceStore store = PreferenceStore.getInstance(context);
			String eqstr = store.getString("eq_value","0,0,0,0,0,0,0,0,0,0,");
			DebugLog.debug("ReadStringToArray","eqstr:" + eqstr);
			if (!TextUtils.isEmpty(eqstr)) {
				StringTokenizer st = new StringTokenizer(eqstr,",");
				DebugLog.debug("ReadStringToArray","count:" + st.countTokens());
				int count = 0;
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					DebugLog.debug("ReadStringToArray","str:" + str);
					ret[count] = Integer.valueOf(str).intValue();
					count++;
				}
			}
		} catch (Exception e) {

		}
		return ret;

	}

	/**
	 * Copies the preset at position into currentGains divided by 100, so a stored 90 becomes 0.90,
	 * then animates to it. presetNames[0] sets every band to 0. A position outside presetNames
	 * throws, and the catch skips the update entirely.
	 */
	public void applyPreset(int position) {

		try {
			if(presetNames[position].equals("普通")){
				for (int i = 0; i < currentGains.length; i++) {
					currentGains[i] = (float)(0) / 100.0f;
				}
			}else if(presetNames[position].equals("古典")){
				for (int i = 0; i < classicPreset.length; i++) {
					currentGains[i] = (float) (classicPreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("摇滚")){
				for (int i = 0; i < rockPreset.length; i++) {
					currentGains[i] = (float) (rockPreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("流行")){
				for (int i = 0; i < popPreset.length; i++) {
					currentGains[i] = (float) (popPreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("舞曲")){
				for (int i = 0; i < dancePreset.length; i++) {
					currentGains[i] = (float) (dancePreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("柔和")){
				for (int i = 0; i < softPreset.length; i++) {
					currentGains[i] = (float) (softPreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("低音")){
				for (int i = 0; i < bassPreset.length; i++) {
					currentGains[i] = (float) (bassPreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("高音")){
				for (int i = 0; i < treblePreset.length; i++) {
					currentGains[i] = (float) (treblePreset[i]) / 100.0f;
				}
			}else if(presetNames[position].equals("自定义")){
				for (int i = 0; i < customBands.length; i++) {
					currentGains[i] = (float) (customBands[i]) / 100.0f;
				}
			}
			updateBandValues(currentGains);

		} catch (Exception ex) {
		}
	}

	/**
	 * Sends nine frames at 10% to 90% of the way from previousGains to the target, then the target
	 * itself, with 10 ms between frames. For a band going from 0 to 0.70 the frames are 0.07, 0.14
	 * … 0.63, then 0.70. removeMessages before each send drops a frame not yet handled, so a slow
	 * handler jumps to the newest. The target needs at least ten entries.
	 */
	public void updateBandValues(final float[] targetGains) {

		for (int i = 0; i < 10; i++) {
			deltaGains[i] = targetGains[i] - previousGains[i];
		}
		// Animate the curve in nine intermediate steps before the final values
		for (int step = 0; step < 9; step++) {
			for (int i = 0; i < 10; i++) {
				tempGains[i] = previousGains[i] + deltaGains[i] / 10.0f
						* (step + 1);
			}
			
			Message message=new Message();
			message.obj=tempGains.clone();
			String s="";
			for(int i=0;i<10;i++){
				s=s+tempGains[i];
			}
			DebugLog.debug("111","temp="+s);
			message.what = curveMsgWhat;
			curveHandler.removeMessages(curveMsgWhat);
            curveHandler.sendMessage(message);
            try {
            	Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		Message message = new Message();
		message.obj = targetGains;
		message.what = curveMsgWhat;
		curveHandler.removeMessages(curveMsgWhat);
        curveHandler.sendMessage(message);
	}

	/**
	 * previousGains is read from the curve first, so the next animation starts from what the curve
	 * reports. The position goes to presetHandler as arg1 of a what 0 message, replacing any
	 * pending one. Only the last row opens EQActivity for a result.
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long div) {
		previousGains = curveView.getValues().clone();
		Message message = new Message();
		message.what = 0;
		message.arg1 = position;
		presetHandler.removeMessages(0);
		presetHandler.sendMessage(message);
		selectedPreset = position;
		
		PlayerUtils.setEqualizer(EQActivity.getPresetValues(this,
				position));
		updateBackVisibility(position);
		adjustListHeight(listView2, presetAdapter, 42);
		if(position+1==presetAdapter.getCount()){
			startActivityForResult(new Intent(this,EQActivity.class),0);
		}
	}
	
	/**
	 * Only RESULT_OK reloads the saved preset and custom bands, so changes made in EQActivity
	 * appear here. Other results leave the curve as it is.
	 */
	protected void onActivityResultEqSpinnerActivity(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			ensureListView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Registered for the app_exit action in onCreate and unregistered in
	 * onDestroyEqSpinnerActivity.
	 */
	private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

	
    protected void onDestroyEqSpinnerActivity() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    /**
     * Kiwi sees the result first. The EQActivity reload runs only when Kiwi returns false.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
        onActivityResultEqSpinnerActivity(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateEqSpinnerActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		if (d != null) return d;
		return super.onCreateDialog(id);
	}
	@Override
	public Dialog onCreateDialog(int id, android.os.Bundle args) {
		Dialog d = Kiwi.onCreateDialog(this, id);
		if (d != null) return d;
		return super.onCreateDialog(id, args);
	}
	@Override
	public void onDestroy() {
		onDestroyEqSpinnerActivity();
		Kiwi.onDestroy(this);
	}
	@Override
	public void onPause() {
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
