package com.zaltatro.android.common;

/**
 * State shared across the app for the whole run: the id of the current search (each new search
 * takes the next one; plays started from its results report it as their source).
 */
public class GlobalState {
    public static int playSourceId;
}
