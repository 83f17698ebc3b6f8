/*
 * Wraps a native equalizer whose instance the constructor creates into _cid. setEqValue caches a
 * preamp and ten band values and forwards them to it.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 * 音频处理滤波器，设置eq相关的指标值
 */
public class AudioPlayerIireq extends AudioPlayerEffectBase
{
    public AudioPlayerIireq()
    {
    	
    	_cid = n_create();
    }
    
    public void setEqValue(int nPream, int[] nValue)
    {
    	if(_cid != 0)
    	{
    	   // Skipped silently unless exactly ten values arrive; a nine-element array changes
    	   // neither native state nor the cached fields.
    	   if(nValue.length == 10) 	
    	   {
    		   _preamp = nPream;
    		   _data = nValue;
    		   n_setEqValue(nPream, nValue);
    	   }  
    	}
    }
    
    
    protected int _preamp;
    protected int[] _data;
    
    protected native long n_create();
    
    protected native void n_setEqValue(int nPream, int[] nValue);
    
}
