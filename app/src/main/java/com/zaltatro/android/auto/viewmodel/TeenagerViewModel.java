package com.zaltatro.android.auto.viewmodel;

/**
 * View model of the teenager zone page. The zone's lists load in the hosted category page, so
 * this page keeps only the base status.
 */
public class TeenagerViewModel extends BaseViewModel2 {
}
