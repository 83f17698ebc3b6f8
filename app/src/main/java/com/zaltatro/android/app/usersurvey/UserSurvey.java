/*
 * Parcelable holder for one survey: its title, id, the integer flags required and multiple, and a
 * list of SurveyQuestion objects. writeToParcel writes title, surveyId, required and multiple in
 * that order.
 */
package com.zaltatro.android.app.usersurvey;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserSurvey implements Parcelable{
	private String title;
	private int surveyId;
	private int required;
	private int multiple;

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}
	public int getRequired() {
		return required;
	}
	public void setRequired(int required) {
		this.required = required;
	}
	public ArrayList<SurveyQuestion> getQuestions() {
		return questions;
	}
	public void setQuestions(ArrayList<SurveyQuestion> questions) {
		this.questions = questions;
	}
	/**
	 * Package-private, so code in the same package can reach the list directly as well as through
	 * the accessors.
	 */
	ArrayList<SurveyQuestion> questions;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Any reader of this parcel has to read the fields back in this exact order: string, then
		// three ints.
		out.writeString(title);
		out.writeInt(surveyId);
		out.writeInt(required);
		out.writeInt(multiple);
	}
}
