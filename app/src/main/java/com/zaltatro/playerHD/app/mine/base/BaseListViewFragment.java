/*
 * Abstract base for fragments that show only a music list: it joins BaseFragment with cursor
 * LoaderManager callbacks, which subclasses implement, and adds no view setup of its own.
 */
package com.zaltatro.playerHD.app.mine.base;

import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.view.View;

import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;

/**
 * 
 * 只显示音乐列表的界面
 *
 */
public abstract class BaseListViewFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
