package com.zaltatro.common.livedata;

/**
 * The LiveData of the home page's loads: set from the request threads as well as the main thread.
 */
public class CommonLiveData<T> extends SafeMutableLiveData<T> {
}
