/*
 * A growable byte buffer with a single cursor, oil, that is used for both writing and reading.
 * Each int takes four bytes, little-endian unless bitReversal is set. Strings are stored as an int
 * byte length followed by bytes in the platform default charset. Writes grow the array as needed,
 * while reads advance oil past what they consume without checking capacity.
 */
package com.zaltatro.common.player.audioplayer;

public class ByteData
{
	protected byte[] bytes;
	protected int oil;
	protected int initLen;
	/**
	 * Capacity of bytes, not the amount written; after writing, oil gives the written length.
	 */
	protected int bytesLen;
	protected boolean bitReversal;
	
	
	public ByteData(int len)
	{
		// A length of 0 falls back to 512, which also becomes the growth step.
		if(len == 0)
		{
			initLen = 512;
		}
		else
		{
			initLen = len;
		}
		bytesLen = initLen;
		oil = 0;
		bytes = new byte[bytesLen];
		bitReversal = false;
	}
	
	public boolean getBitReversal()
	{
		return bitReversal;
	}
	public void setBitReversal(boolean br)
	{
		bitReversal = br;
	}
	public int getOil()
	{
		return oil;
	}
	public void setOil(int or)
	{
		oil = or;
	}
	
	public byte[] getBytes()
	{
		return bytes;
	}
	public int getBytesLen()
	{
		return bytesLen;
	}
	
	
	public void writeInt(int value)
	{
		//***************这里需要检查数组是否够，不够的话需要重新分配数组,并将旧数组复制到新数组中******************
		checkBytesLen(4);
		
		if(bitReversal)
		{
			bytes[oil+0] = (byte)((value >> 24) & 0xFF);
			bytes[oil+1] = (byte)((value >> 16) & 0xFF);
			bytes[oil+2] = (byte)((value >> 8) & 0xFF);
			bytes[oil+3] = (byte)((value >> 0) & 0xFF);
		}
		else
		{
			bytes[oil+0] = (byte)((value >> 0) & 0xFF);
			bytes[oil+1] = (byte)((value >> 8) & 0xFF);
			bytes[oil+2] = (byte)((value >> 16) & 0xFF);
			bytes[oil+3] = (byte)((value >> 24) & 0xFF);
		}
		oil += 4;
	}
	
	public int getInt()
	{
		int result = 0;
		if(bitReversal)
		{
			result = (bytes[oil+3]&0xFF) | (bytes[oil+2]&0xFF)<<8 | (bytes[oil+1]&0xFF)<<16 | (bytes[oil+0]&0xFF)<<24;
		}
		else
		{
			result = (bytes[oil+0]&0xFF) | (bytes[oil+1]&0xFF)<<8 | (bytes[oil+2]&0xFF)<<16 | (bytes[oil+3]&0xFF)<<24;
		}
		oil += 4;
		return result;
	}
	
	
	public void writeString(String str)
	{
		byte[] strbytes = str.getBytes();
		writeInt(strbytes.length);

		//***************这里需要检查数组是否够，不够的话需要重新分配数组,并将旧数组复制到新数组中******************
		checkBytesLen(strbytes.length);
		
		System.arraycopy(strbytes, 0, bytes, oil, strbytes.length);
		oil += strbytes.length;
	}
	
	public String getString()
	{
		int strblen = getInt();
		// Decodes with the platform default charset, matching writeString.
		String str = new String(bytes, oil, strblen);
		oil += strblen;
		return str;
	}
	
	
	
	//检查bytes的空间是否够用
	protected void checkBytesLen(int appLen)
	{
		// Grows by initLen until the append fits: with initLen 512, oil 510 and 4 more bytes, one
		// step gives 1024.
		while((oil + appLen) > bytesLen)
		{
			byte[] newBytes = new byte[bytesLen+initLen];
			System.arraycopy(bytes, 0, newBytes, 0, bytesLen);
			bytes = newBytes;
			bytesLen += initLen;
		}
	}
	
	
}
