/*
 * Converts between ints and four little-endian bytes in a byte array, and decodes hex strings into
 * GBK text.
 */
package com.just.cwj.mrwclient.plusin.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节转换工具
 *  
 */
public class ByteUtil {
	
	/**
	 * Reads four bytes starting at offset as a little-endian int. Only the low seven bits of the
	 * top byte are shifted in, and its sign bit is restored by adding 0x80000000. For example,
	 * bytes 01 00 00 80 give 0x80000001.
	 */
	public static int readInt(byte[] array, int offset){
		int n1, n2, n3, n4;
		n1 = ((int)array[offset]) & 0xff;
		n2 = ((int)array[offset + 1]) & 0xff;
		n3 = ((int)array[offset + 2]) & 0xff;
		n4 = ((int)array[offset + 3]) & 0x7f;
		n1 += (n2 << 8) + (n3 << 16) + (n4 << 24);
		if(array[offset + 3] < 0){
			n1 = n1 + 0x80000000;
		}
		return n1;
	}
	
	/**
	 * Turns each pair of hex digits into one byte, so an odd-length string fails on its last
	 * substring. If GBK is unsupported, the input string is returned unchanged.
	 */
	public static String hexToString(String hexstr) {
		byte[] byteValues = new byte[hexstr.length() / 2];
		for (int i = 0, j = 0; j < hexstr.length(); i++, j += 2) {
			String str = hexstr.substring(j, j + 2);
			int temp = Integer.decode("0X" + str);
			byte value = (byte) temp;
			byteValues[i] = value;
		}
		String result = hexstr;
		try {
			result = new String(byteValues, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Stores the low eight bits of i. For example, 200 has bit 0x80 set, so it is stored as 72 -
	 * 128 = -56, which has the same bit pattern 0xC8.
	 */
	public static void writeSignedByte(byte[] array, int offset, int i){
		if((i & 0x80) != 0){
			array[offset] = (byte)((i & 0x7f) - 128);
		}else{
			array[offset] = (byte)(i & 0x7f);
		}
	}
	
	public static void writeBytes(byte[] array, int offset, byte[] values){
		for(int i = 0; i < values.length; i++, offset++){
			array[offset] = values[i];
		}
	}
	
	/**
	 * Writes the int low byte first, mirroring readInt. The shifted top byte can be negative
	 * because >> keeps the sign, but writeSignedByte uses only its low eight bits.
	 */
	public static void writeInt(byte[] array, int offset, int i){
		writeSignedByte(array, offset, i & 0xff);
		writeSignedByte(array, offset + 1, (i & 0xff00) >> 8);
		writeSignedByte(array, offset + 2, (i & 0xff0000) >> 16);
		writeSignedByte(array, offset + 3, (i & 0xff000000) >> 24);
	}
}
