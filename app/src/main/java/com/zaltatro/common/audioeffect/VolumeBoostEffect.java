/*
 * Volume gain control over a native effect. setEnergy caches and forwards a gain, while isOpen,
 * reset and getBaseBoostEnergy query or reset native state. Each skips native code when _cid is 0,
 * and isOpen then reports false.
 */
package com.zaltatro.common.audioeffect;

import com.zaltatro.common.player.audioplayer.AudioPlayerEffectBase;

/**
 * 音量增益
 * 
 */
public class VolumeBoostEffect extends AudioPlayerEffectBase {
	public VolumeBoostEffect() {
		_cid = n_create();
	}

	public void setEnergy(float fValue) {
		if (_cid != 0) {
			_energy = fValue;
			n_setEnergy(fValue);
		}
	}

	public float getEnergy() {
		return _energy;
	}

	public boolean isOpen() {
		boolean flag;
		if (_cid == 0L)
			flag = false;
		else
			flag = n_isOpen();
		return flag;
	}

	public void reset() {
		if (_cid != 0L)
			n_reset();
	}

	public boolean getBaseBoostEnergy(int[] values) {
		// Only a two-element array reaches native code; any other length, or no native instance,
		// returns false without touching values.
		if (_cid != 0L && values.length == 2)
			return n_getBaseBoostEnergy(values);
		return false;
	}

	protected float _energy;

	protected native long n_create();

	protected native boolean n_getBaseBoostEnergy(int values[]);

	protected native boolean n_isOpen();

	protected native void n_reset();

	protected native void n_setEnergy(float f);

}
