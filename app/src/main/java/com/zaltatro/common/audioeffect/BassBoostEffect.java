/*
 * Bass boost level over a native effect created in the constructor; setLevel caches the level for
 * level() and forwards it only when _cid is non-zero.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 * 低音重低音
 */
public class BassBoostEffect extends AudioPlayerEffectBase
{
    public BassBoostEffect()
    {
    	_cid = n_create();
    }
    
    public void setLevel(int nLevel)
    {
    	if(_cid != 0)
    	{
    		_level = nLevel;
    		n_setLevel(nLevel);
    	}
    }
    
    public int level()
    { return _level; }
    
    protected int _level;
    
    protected native long n_create();
    
    protected native void n_setLevel(int nLevel);
    
}
