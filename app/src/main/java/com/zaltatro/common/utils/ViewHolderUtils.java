/*
 * Caches child lookups in a SparseArray kept as the item view's tag. The tag must be unset or
 * already such an array, or the cast fails, and a child not found stays null and is searched again
 * next call.
 */
package com.zaltatro.common.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {
	public static <T extends View> T findViewCached(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		
		if(viewHolder == null){
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		
		View childView = viewHolder.get(id);
		
		if(childView == null){
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		
		return (T) childView;
	}
}
