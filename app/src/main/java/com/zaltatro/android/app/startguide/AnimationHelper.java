/*
 * Seeks groups of ValueAnimators to a shared timeline position, for scrubbing animations by hand.
 * Each child's own start delay is taken off the shared time, so staggered children line up. Offset
 * variants turn a 0–1 fraction of a total duration into milliseconds. Other helpers end, cancel or
 * reset every animator in a list.
 */
package com.zaltatro.android.app.startguide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AnimationHelper {
	
	public static void setCurrentPlayTime(AnimatorSet animatorSet, long currentPlayTime){
		// Only direct children of the set are visited, and only ValueAnimator instances are
		// seeked; nested AnimatorSets are skipped.
		ArrayList<Animator> mArrayList = animatorSet.getChildAnimations();
		if(mArrayList==null||mArrayList.size()<1){
			return;
		}
		for(int i=0;i<mArrayList.size();i++){
			Animator temp = mArrayList.get(i);
			if(temp instanceof ValueAnimator){
				ValueAnimator ValueAnimator = (ValueAnimator) temp;
				// Children whose start delay has not been reached are left untouched here; the
				// list version below resets them to 0 instead.
				if(currentPlayTime>ValueAnimator.getStartDelay()){
					ValueAnimator.setCurrentPlayTime(currentPlayTime-ValueAnimator.getStartDelay());
				}
			}
		}
	}
	
	/**
	 * @param positionOffset 0-1
	 */
	public static void setCurrentPositionOffset(AnimatorSet animatorSet, long duration,float positionOffset){
		if(duration>=0){
			// The float product is truncated: a duration of 1000 at offset 0.35 gives 350 ms, so a
			// child with a 200 ms delay is seeked to 150. A negative duration does nothing.
			long currentPlayTime = (long) (duration*positionOffset);
			setCurrentPlayTime(animatorSet, currentPlayTime);
		}
	}
	
	/**
	 * Unlike setStart, this and setCancel have no null or empty guard, so a null list throws.
	 */
	public static void setEnd(ArrayList<ValueAnimator> mArrayList){
		for(int i=0;i<mArrayList.size();i++){
			ValueAnimator ValueAnimator = mArrayList.get(i);
			ValueAnimator.end();
		}
	}
	
	public static void setStart(ArrayList<ValueAnimator> mArrayList){
		if(mArrayList==null||mArrayList.size()<1){
			return;
		}
		for(int i=0;i<mArrayList.size();i++){
			Animator temp = mArrayList.get(i);
			if(temp instanceof ValueAnimator){
				ValueAnimator ValueAnimator = (ValueAnimator) temp;
				ValueAnimator.setCurrentPlayTime(0);
			}
		}
	}
	
	public static void setCancel(ArrayList<ValueAnimator> mArrayList){
		for(int i=0;i<mArrayList.size();i++){
			ValueAnimator ValueAnimator = mArrayList.get(i);
			ValueAnimator.cancel();
		}
	}
	
	public static void setCurrentPositionOffset(ArrayList<ValueAnimator> mArrayList, long duration,float positionOffset){
		if(duration>=0){
			long currentPlayTime = (long) (duration*positionOffset);
			setCurrentPlayTime(mArrayList, currentPlayTime);
		}
	}
	
	public static void setCurrentPlayTime(ArrayList<ValueAnimator> mArrayList, long currentPlayTime){
		if(mArrayList==null||mArrayList.size()<1){
			return;
		}
		for(int i=0;i<mArrayList.size();i++){
			Animator temp = mArrayList.get(i);
			if(temp instanceof ValueAnimator){
				ValueAnimator ValueAnimator = (ValueAnimator) temp;
				// With a delay of 200 and a duration of 300: a time of exactly 500 calls end(),
				// 350 seeks to 150, and 100 or less resets to 0.
				if(currentPlayTime==(ValueAnimator.getStartDelay()+ValueAnimator.getDuration())){
					ValueAnimator.end();
				}else if(currentPlayTime>ValueAnimator.getStartDelay()){
					ValueAnimator.setCurrentPlayTime(currentPlayTime-ValueAnimator.getStartDelay());
				}else{
					ValueAnimator.setCurrentPlayTime(0);
				}
			}
		}
	}
}
