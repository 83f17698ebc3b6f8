/*
 * Two on/off switches for a native effect created in the constructor. The cached flags start false
 * and are read back by dynamicBass() and clearVoice(). Each setter calls native code first and
 * then updates its cache, with no _cid check.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 *  动态重低音和优化人声
 *
 */
public class DBCVEffect extends AudioPlayerEffectBase {
	public DBCVEffect() {
		_cid = n_create();
		_dynamicBass = false;
		_clearVoice = false;
	}

	// 动态重低音设置开关
	public void setDynamicBass(boolean value) {
		n_setDynamicBass(value);
		_dynamicBass = value;
	}

	public boolean dynamicBass() {
		return _dynamicBass;
	}

	// 优化人声设置开关
	public void setClearVoice(boolean value) {
		n_setClearVoice(value);
		_clearVoice = value;
	}

	public boolean clearVoice() {
		return _clearVoice;
	}

	protected boolean _dynamicBass;
	protected boolean _clearVoice;

	protected native long n_create();

	protected native void n_setDynamicBass(boolean value);

	protected native void n_setClearVoice(boolean value);
}
