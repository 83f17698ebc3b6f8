/*
 * Declares static native methods that create, delete, set values on and read values from native
 * objects, each addressed by a class-name string and a long handle, plus a debug switch.
 */
package com.zaltatro.common.player.audioplayer;

public class JniGlobal
{
	
	public native static long createCobj(String cobjClass, Object[] args, byte[] bytes);
	
	public native static int deleteCobj(String cobjClass, long cobj);
	
	public native static int setValue(String cobjClass, long cobj, String cmdAndKey, Object[] args, byte[] bytes);
	
	public native static byte[] getValue(String cobjClass, long cobj, String cmdAndKey, Object[] args, byte[] bytes);
	

	public native static void setRunTimeDebug(boolean bdebug);
	
}
