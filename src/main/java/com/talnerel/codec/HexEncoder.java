package com.talnerel.codec;

/**
 * Writes binary values as hexadecimal text, as SQL binary literals take them.
 */
public class HexEncoder {

	public static String encode(byte[] data) {
		return HexCodec.toHex(data).toUpperCase();
	}
}
