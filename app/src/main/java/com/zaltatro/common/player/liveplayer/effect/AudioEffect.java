/*
 * Base for audio effects that are driven through native code bound to a PlayController. init
 * stores the controller and effect type, then calls native_setup. Each setParameter overload packs
 * ints into native-byte-order byte arrays and ends in the byte-array overload. That overload
 * reaches native_setParameter only while checkControllerStatus reports a working controller.
 */
package com.zaltatro.common.player.liveplayer.effect;

import android.util.Log;

import com.zaltatro.common.player.liveplayer.PlayController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class AudioEffect {
	private long mNativeContext = 0;
	private PlayController mController = null;

	protected static final int EFFECT_ENVIRONMENTALREVERB = 0;
	protected static final int EFFECT_EQUALIZER = 1;
	protected static final int EFFECT_EQUALIZER_VOCAL = 2;
	protected static final int EFFECT_TRANSPOSER = 3;
	protected static final int EFFECT_TRANSPOSER_VOCAL = 4;
	/**
	 * Stays -1 until init stores a type.
	 */
	private int mEffectType = -1;

	protected AudioEffect(PlayController controller, int effectType)
			throws IllegalArgumentException {
		mController = null;
		mEffectType = -1;
		init(controller, effectType);
	}

	/**
	 * Leaves no controller, so a subclass must call init before setParameter can reach native
	 * code; until then setParameter logs an error and returns 0.
	 */
	public AudioEffect() {
		mController = null;
		mEffectType = -1;
	}

	protected void init(PlayController controller, int effectType) {
		mController = controller;
		mEffectType = effectType;
		// A controller outside a working status only causes an error log here; native_setup still
		// runs.
		if (!checkControllerStatus()) {
			Log.e("AudioEffect",
					"You'd better instantiation audio effect object in onPrepared()!!!");
		}
		native_setup(controller, effectType);
	}

	/**
	 * True when the play status is 2, 3 or 4, or the convert status is 2. For example, play status
	 * 1 with convert status 2 gives true, and a null controller gives false.
	 */
	private boolean checkControllerStatus() {
		boolean isWorking = true;
		if (mController != null) {
			int playStatus = mController.getPlayStatus();
			if (playStatus != 2 && playStatus != 3 && playStatus != 4
					&& mController.getConvertStatus() != 2) {
				isWorking = false;
			}
		} else {
			isWorking = false;
		}
		return isWorking;
	}

	/**
	 * Calls native code with no controller status check, unlike setParameter.
	 */
	protected int setEnabled(boolean enabled) {
		return native_setEnabled(enabled);
	}

	private native int native_setEnabled(boolean paramBoolean);

	protected int setParameter(byte[] param, byte[] value) {
		int status = 0;
		// When the check fails, native code is skipped and 0 is returned; param and value are only
		// dereferenced when it passes.
		if (checkControllerStatus()) {
			status = native_setParameter(param.length, param, value.length,
					value);
		} else {
			Log.e("AudioEffect",
					"the player or recorder is not work, set parameter failed!");
		}

		return status;
	}

	protected int setParameter(int param, int value) {
		byte[] p = intToByteArray(param);
		byte[] v = intToByteArray(value);
		return setParameter(p, v);
	}

	protected int setParameter(int param, byte[] value) {
		byte[] p = intToByteArray(param);
		return setParameter(p, value);
	}

	protected int setParameter(int param, int[] value) {
		byte[] p = intToByteArray(param);
		byte[] v = intArrayToByteArray(value);
		return setParameter(p, v);
	}

	protected int setParameter(int[] param, int[] value) {
		byte[] p = intArrayToByteArray(param);
		byte[] v = intArrayToByteArray(value);
		return setParameter(p, v);
	}

	private final native int native_setParameter(int paramLength,
			byte[] param, int valueLength, byte[] value);

	private final native int native_getParameter(int paramLength, byte[] param,
			int valueLength, byte[] value);

	protected native void native_setup(PlayController paramQMLPlayer,
			int paramObjectType);

	private byte[] intToByteArray(int value) {
		ByteBuffer converter = ByteBuffer.allocate(4);
		// On a little-endian device, native order turns 1 into the bytes 1, 0, 0, 0.
		converter.order(ByteOrder.nativeOrder());
		converter.putInt(value);
		return converter.array();
	}

	private byte[] intArrayToByteArray(int[] value) {
		// Four bytes per element, so {1, 2} gives 8 bytes and an empty array gives an empty byte
		// array.
		ByteBuffer converter = ByteBuffer.allocate(value.length * 4);
		converter.order(ByteOrder.nativeOrder());
		for (int a : value) {
			converter.putInt(a);
		}
		return converter.array();
	}
}
