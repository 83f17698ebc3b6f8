/*
 * Custom ten-band equalizer screen. Ten vertical seek bars, a curve view and a row of value labels
 * all show one gain array, proportions, where 0 means flat. onCreate loads the saved mode and
 * custom values, builds the views, and then applyPreset fills proportions from a preset table or
 * the custom values and pushes them to every view. When the user drags a bar, the band's gain is
 * recomputed, the mode switches to custom, and the gains are sent to the playback service as
 * hundredths and saved as a comma string. A draggable thumb above the curve drives a synchronized
 * horizontal scroll view.
 */
package com.zaltatro.android.app.eq;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.playerHD.activity.crop.EqCurveView;
import com.zaltatro.playerHD.activity.crop.SyncHorizontalScrollView;
import com.zaltatro.android.common.widget.VerticalSeekBar;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class EQFragment extends DelegateActivity implements View.OnClickListener, VerticalSeekBar.OnVerticalSeekBarChangeListener{
    /**
     * Custom band gains stored as gain×100. The field is static, so it is shared by every instance
     * and survives between openings; loadSavedEq replaces it.
     */
    private static int[] customValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Index into EQManager.EQ_MODES; 8 is the custom mode that uses customValues.
     */
    private static int currentMode = 0;
    /**
     * The order of insertion in initSeekBars (e1..e10) gives band indexes 0..9, which
     * updateSeekBars relies on.
     */
    private ArrayList<VerticalSeekBar> seekBars = new ArrayList<VerticalSeekBar>(1);
    private EqCurveView curveView;
    /**
     * Current gain per band, index 0..9. The seek bars, curve and labels are all drawn from this
     * array.
     */
    private float[] proportions = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Gains as truncated gain×100 ints, filled by updateValueTexts and sent to the playback
     * service.
     */
    private int[] levelValues = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private TextView[] valueTexts = new TextView[10];

    private Button resetButton;

    private LinearLayout valuesView;
    private View curveSeekBar;
    private SyncHorizontalScrollView scrollView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        // The order matters: the mode must be loaded before applyPreset reads it, and the views
        // and seek bars must exist before applyPreset writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_main_activity);
        initTitleBar();
        initDelegates();
        getTitleDelegate().setTitle((CharSequence) "自定义音效");
        
        loadSavedEq();
        
        initViews();
        initSeekBars();
        applyPreset(currentMode);
        
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void  initTitleBar(){
        enableTitleDelegate(null);
        getTitleDelegate().setBackButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
    }
    
    public void initViews() {
        curveView = ((EqCurveView) findViewById(R.id.eq_curveview));
        curveView.setEqCurveYValue(proportions);
        curveView.postInvalidate();
        curveSeekBar = findViewById(R.id.eq_curve_seekbar);
        
        // 拖动曲线滑块时限制在父容器内，并同步滚动
        curveSeekBar.setOnTouchListener(new View.OnTouchListener(){
            // At touch down this holds the touch x inside the thumb and the raw y minus the
            // thumb's top. Only the x value is used while moving.
            int[] downOffset = new int[]{0,0};
            public boolean onTouch(View v, MotionEvent event){
                final int eventaction = event.getAction();
                int X=(int)event.getRawX();
                int Y=(int)event.getRawY();
                switch(eventaction) {
                case MotionEvent.ACTION_DOWN: 
                    downOffset[0] = (int)event.getX();
                    downOffset[1] = Y-v.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    try{
                        // The thumb is kept inside the parent's padded width. Example: parent
                        // width 400, combined left padding 10, right padding 10, thumb width 80
                        // gives a left edge between 10 and 310.
                        int ppadleft = ((View)v.getParent()).getPaddingLeft() + v.getPaddingLeft();
                        int ppadright= ((View)v.getParent()).getPaddingRight();
                        int pW = ((View)v.getParent()).getWidth();
                        
                        int vleft = X - downOffset[0];
                        int vright = v.getWidth()+X - downOffset[0];
                        
                        if(vleft < ppadleft){
                            vleft = ppadleft;
                            vright = vleft+v.getWidth();
                        }
                        if(vright > pW-ppadright){
                            vright = pW-ppadright;
                            vleft = vright-v.getWidth();
                        }

                        // layout moves the thumb directly, without a layout pass, to the clamped
                        // position.
                        v.layout(vleft, v.getTop(), vright, v.getBottom());
                        
                        // Continuing the example: xoffset = 400-80-10-10 = 300, so a left edge of
                        // 160 gives xpos = (160-10)/300 = 0.5, the fraction the scroll view
                        // scrolls to.
                        int xoffset = pW-v.getWidth()-ppadleft-ppadright;
                        
                        float xpos = (float)(vleft-ppadleft)/xoffset;
                        scrollView.setSmoothScrollTo(xpos);
                        
                    }catch(Exception ex){
                        
                    }
                    break;
                case MotionEvent.ACTION_UP: 
                    // Lifting the finger turns off the scroll view's smooth-scroll mode.
                    scrollView.setmSmoothScroll(false);
                    break;         
                }
                // Returning false does not consume the event, so it is still passed on to the
                // thumb's own handling.
                return false;
            }
        });
        // The touch listener reads scrollView when events arrive, so assigning it after the
        // listener has been set is fine.
        scrollView = (SyncHorizontalScrollView)findViewById(R.id.eq_scrollview);
        scrollView.setScrollView(curveSeekBar);
        
        resetButton = ((Button) findViewById(R.id.eq_reset));
    }
    
    /**
     * Each call adds one label plus a stretching separator to valuesView, so valuesView must
     * already be set (initSeekBars does this first).
     */
    private TextView createValueView(){
        TextView view = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.eq_value_textview_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.setTextColor(0xffffffff);
        view.setTextSize(10.0f);
        view.setText("0");
        
        View separator = new View(this);
        // Width 0 with weight 1 makes the separators share the leftover width equally, which
        // spreads the ten labels evenly.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(0,1,1.0f); 
        params.gravity = Gravity.CENTER;
        separator.setLayoutParams(separatorParams);
        
        valuesView.addView(view);
        valuesView.addView(separator);
        
        return view;
    }

    /**
     * Every bar reports to this activity's onProgressChanged, which tells the bands apart by view
     * id.
     */
    public void initSeekBars() {
        valuesView = ((LinearLayout) findViewById(R.id.values_view));
		
        VerticalSeekBar seekbar = ((VerticalSeekBar) findViewById(R.id.e1));
        seekbar.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar);

        VerticalSeekBar seekbar1 = ((VerticalSeekBar) findViewById(R.id.e2));
        seekbar1.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar1);

        VerticalSeekBar seekbar2 = ((VerticalSeekBar) findViewById(R.id.e3));
        seekbar2.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar2);

        VerticalSeekBar seekbar3 = ((VerticalSeekBar) findViewById(R.id.e4));
        seekbar3.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar3);

        VerticalSeekBar seekbar4 = ((VerticalSeekBar) findViewById(R.id.e5));
        seekbar4.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar4);

        VerticalSeekBar seekbar5 = ((VerticalSeekBar) findViewById(R.id.e6));
        seekbar5.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar5);

        VerticalSeekBar seekbar6 = ((VerticalSeekBar) findViewById(R.id.e7));
        seekbar6.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar6);

        VerticalSeekBar seekbar7 = ((VerticalSeekBar) findViewById(R.id.e8));
        seekbar7.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar7);

        VerticalSeekBar seekbar8 = ((VerticalSeekBar) findViewById(R.id.e9));
        seekbar8.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar8);

        VerticalSeekBar seekbar9 = ((VerticalSeekBar) findViewById(R.id.e10));
        seekbar9.setOnSeekBarChangeListener(this);
        seekBars.add(seekbar9);
        
        for (int i = 0; i < 10; i++) {
            valueTexts[i] = createValueView();
        }
    }

    public void loadSavedEq() {
        currentMode = EQManager.getMode(this);
        customValues = loadCustomValues(this);

    }

    /**
     * Maps progress to gain around a midpoint of 50, with 50 steps equal to one unit. Example: 25
     * gives -0.5, 75 gives 0.5, and 0 and 100 give -1 and 1.
     */
    public float progressToGain(int value) {
        float f = 0.0F;
        if (value == 50)
            f = 0.0F;
        else if (value < 50)
            f = 0.0F - (50 - value) / 50.0f;
        else if (value > 50) {
            f = (value - 50) / 50.0f;
        }
        return f;
    }

    /**
     * Picks the source by comparing mode names. Mode 0 sets all bands flat, preset tables are
     * divided by 100 (a table value of 50 becomes 0.5), and mode 8 uses customValues. An
     * out-of-range mode throws and is caught before any view is updated. A name that matches no
     * branch leaves proportions as they were, but those gains are still pushed to the views.
     */
    public void applyPreset(int mode) {
        try {
            if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[0])) {
                for (int i = 0; i < proportions.length; i++)
                    proportions[i] = 0.0f;
            }
            else if(EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[4])){
                for (int i = 0; i < EQManager.MODE_4_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_4_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[3])) {
                for (int i = 0; i < EQManager.MODE_3_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_3_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[1])) {
                for (int i = 0; i < EQManager.MODE_1_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_1_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[2])) {
                for (int i = 0; i < EQManager.MODE_2_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_2_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[7])) {
                for (int i = 0; i < EQManager.MODE_7_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_7_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[6])) {
                for (int i = 0; i < EQManager.MODE_6_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_6_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[5])) {
                for (int i = 0; i < EQManager.MODE_5_VALUES.length; i++)
                    proportions[i] = (float)EQManager.MODE_5_VALUES[i] / 100f;
            }
            else if (EQManager.EQ_MODES[mode].equals(EQManager.EQ_MODES[8])) {
                for (int i = 0; i < customValues.length; i++)
                    proportions[i] = (float)customValues[i] / 100f;
            }
            updateSeekBars(proportions);
            updateCurve(proportions);
            updateValueTexts(proportions);
            
        } catch (Exception ex) {
        }
    }

    /**
     * The inverse of progressToGain, truncated toward zero. Example: 0.5 gives 75, and -0.33 gives
     * 50 + (int)(-16.5) = 34.
     */
    public void updateSeekBars(float[] proportion) {
        for (int i = 0; i < seekBars.size(); i++)
            seekBars.get(i).setProgress(50 + (int) (proportion[i] * 50.0f));
    }

    public void updateCurve(float[] proportion) {
        curveView.setEqCurveYValue(proportion);
        curveView.postInvalidate();
    }
    
    /**
     * The label shows gain×12 rounded, so 0.5 shows 6 and -0.5 shows -6. levelValues gets gain×100
     * truncated, so 0.333 gives 33.
     */
    public void updateValueTexts(float[] proportion) {
        for (int i = 0; i < levelValues.length; i++){
            levelValues[i] = (int)(proportion[i]*100);
            valueTexts[i].setText(""+Math.round(proportion[i]*12));
        }
    }

    /**
     * Truncates gain×100 into the shared custom array, for example -0.5 becomes -50.
     */
    public void storeCustomValues(float[] proportion) {
        for (int i = 0; i < customValues.length; i++)
            customValues[i] =  (int)(proportion[i]*100);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. The setProgress calls from updateSeekBars report fromUser
        // false, so applying a preset does not switch the mode or save anything.
        if(fromUser){
            final int id = seekBar.getId();
            if (id == R.id.e1)
                proportions[0] = progressToGain(progress);
            else if (id == R.id.e2)
                proportions[1] = progressToGain(progress);
            else if (id == R.id.e3)
                proportions[2] = progressToGain(progress);
            else if (id == R.id.e4)
                proportions[3] = progressToGain(progress);
            else if (id == R.id.e5)
                proportions[4] = progressToGain(progress);
            else if (id == R.id.e6)
                proportions[5] = progressToGain(progress);
            else if (id == R.id.e7)
                proportions[6] = progressToGain(progress);
            else if (id == R.id.e8)
                proportions[7] = progressToGain(progress);
            else if (id == R.id.e9)
                proportions[8] = progressToGain(progress);
            else if (id == R.id.e10)
                proportions[9] = progressToGain(progress);
            // updateValueTexts must run before setEQ, because it is what refreshes levelValues,
            // the array sent to the service.
            updateCurve(proportions);
            storeCustomValues(proportions);
            updateValueTexts(proportions);
            // Any manual adjustment switches the mode to custom (8) and saves it, so the screen
            // reopens on the custom curve.
            if (8 != currentMode) {
                currentMode = 8;
                EQManager.saveSelectedEQMode(this, currentMode);
            }
            PlaybackServiceUtil.setEQ(levelValues);
            // Every user change is written to storage, not only when leaving the screen.
            saveCustomValues(this, customValues);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }

    /**
     * Parses the saved comma string into ten ints. A null or empty string gives all zeros.
     * StringTokenizer skips empty tokens, so "10,-20,0," gives [10,-20,0,0,...]. A bad number or
     * an eleventh token throws, and the exception is caught, leaving the values already parsed and
     * zeros after them.
     */
    private static int[] loadCustomValues(Context context)
    {
        int[] custom = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        try
        {
            String eqstr = EQManager.getCustomEqString(context);

            LogUtil.debug("ReadStringToArray", "eqstr:" + eqstr);

            if (!TextUtils.isEmpty(eqstr))
            {
                StringTokenizer resolve = new StringTokenizer(eqstr, ",");
                int count = resolve.countTokens();
                LogUtil.debug("ReadStringToArray", "count:" + count);

                String str = "";
                int i = 0;
                while (resolve.hasMoreTokens())
                {
                    str = resolve.nextToken();
                    LogUtil.debug("ReadStringToArray", "str:" + str);
                    custom[i] = Integer.valueOf(str);
                    i++;
                }
            }
        }
        catch (Exception ex)
        {
        }
        return custom;
    }

    /**
     * Writes each value followed by a comma, for example "10,-20,0,...,". The trailing comma is
     * harmless because loadCustomValues skips empty tokens.
     */
    private static void saveCustomValues(Context context, int[] value)
    {
        try
        {
            StringBuffer strb = new StringBuffer();
            for (int i = 0; i < value.length; i++)
            {
                strb.append(value[i]);
                strb.append(",");
            }
            EQManager.saveCustomEqString(context, strb.toString());
        }
        catch (Exception ex)
        {
        }
    }

    protected void onSkinColorChanged()
    {
        super.onSkinColorChanged();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The menu key is consumed so that it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU)
          return true;
        return super.onKeyDown(keyCode, event);
    }

}
