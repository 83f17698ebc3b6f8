package com.zaltatro.android.app.usersurvey;

/**
 * One question of a user survey. UserSurvey only keeps its questions in a list; nothing reads a
 * question's content yet.
 */
public class SurveyQuestion {
}
