/*
 * Surround setting over a native effect; setSurround caches and forwards the value only when
 * n_create returned a non-zero _cid, and surround() returns the cache.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 * 环绕
 * 
 */
public class SurroundEffect extends AudioPlayerEffectBase {
	public SurroundEffect() {
		_cid = n_create();
	}

	public void setSurround(int nSurround) {
		if (_cid != 0) {
			_surround = nSurround;
			n_setSurround(nSurround);
		}
	}

	public int surround() {
		return _surround;
	}

	protected int _surround;

	protected native long n_create();

	protected native void n_setSurround(int nSurround);

}
