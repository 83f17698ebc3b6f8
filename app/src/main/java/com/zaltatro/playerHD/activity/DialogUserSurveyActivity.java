/*
 * Shows a survey with two radio choices and submits it on OK. initViews connects the OK and cancel
 * buttons from the base class, the radio group and a SurveyHandler bound to the base's work
 * looper. submitSurvey queues MSG_SUBMIT on that handler, marks the survey as submitted in
 * preferences, shows a toast and closes. Lifecycle callbacks forward to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.PreferenceUtil;

public class DialogUserSurveyActivity extends BaseDialogActivity {
    /**
     * Created on the looper from getWorkLooper, so MSG_SUBMIT is handled on that looper's thread.
     */
    private SurveyHandler surveyHandler;
    private final int MSG_SUBMIT = 1;
    private RadioGroup radioGroup;
    RadioButton betterRadio;
    RadioButton worseRadio;
    /**
     * Holds the chosen option and is 0 until a choice is made.
     */
    int selectedOption = 0;
    
    protected void onCreateDialogUserSurveyActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_survey_activity);
        setDialogTitleText(R.string.user_survey_big_title);
        // Must run after setContentView, because it looks up views in this layout and uses the
        // inherited buttons.
        initViews();
        setOkButtonText(R.string.user_survey_commit);
        setCancelButtonText(R.string.user_survey_cancel);
    }
    
    private void initViews(){
        
        surveyHandler = new SurveyHandler(this, getWorkLooper());
        // The inherited OK and cancel buttons get survey-specific listeners here.
        okButton.setOnClickListener(new SurveyOkListener(this));
        cancelButton.setOnClickListener(new SurveyCancelListener(this));
        radioGroup = (RadioGroup) findViewById(R.id.user_survey_radio_group);
        radioGroup.setOnCheckedChangeListener(new SurveyCheckedListener(this));
        betterRadio = (RadioButton) findViewById(R.id.user_survey_radio_better);
        worseRadio = (RadioButton) findViewById(R.id.user_survey_radio_worse);
    }
    
    /**
     * Queues the submit message and then marks the survey as submitted right away, so the
     * preference does not wait for the handler to finish. The activity closes right after.
     */
    final void submitSurvey(){
        Message msg = new Message();
        msg.what = MSG_SUBMIT;
        surveyHandler.sendMessage(msg);
        PreferenceUtil.setSurveySubmitted(this, true);
        showMessageRes(R.string.user_survey_toast);
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        onCreateDialogUserSurveyActivity(bundle);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
