/*
 * Three float settings of a native surround effect: surround strength, volume ratio and a maximum
 * gain. Each setter pushes its value to native code and then caches it for the matching getter,
 * with no _cid check.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 * 三维环绕
 *
 */
public class WYFEffect extends AudioPlayerEffectBase{

    public WYFEffect(){
        _cid = n_create();
    	
        // Defaults are applied straight after creation, so until changed the getters report
        // surround 1.0, ratio 2.0 and max gain 8.0, matching what native code received.
        setSurroundValue(1.0f);
        setVolumeRatio(2.0f);
        setVolumeMaxGain(8.0f);
    }


    /*设置环绕强度*/
    public void setSurroundValue(float val){
        n_setSurroundValue(val);
        _surroundValue = val;
    }

    public float getSurroundValue(){
        return _surroundValue;
    }
    
    /*设置音量比例*/
    public void setVolumeRatio(float val){
        n_setVolumeRatio(val);
        _ratioValue = val;
    }

    public float getVolumeRatio(){
        return _ratioValue;
    }
    
    /*最大增益上限值*/
    public void setVolumeMaxGain(float val){
        n_setVolumeMaxGain(val);
        _volumeMaxGain = val;
    }

    public float getVolumeMaxGain(){
        return _volumeMaxGain;
    }
    
    protected float _surroundValue;
    protected float _ratioValue;
    protected float _volumeMaxGain;

	protected native long n_create();
	protected native void n_setSurroundValue(float fVal);
	protected native void n_setVolumeRatio(float fVal);
	protected native void n_setVolumeMaxGain(float fVal);   
}
