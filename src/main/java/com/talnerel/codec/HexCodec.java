/*
 * Writes each byte as two lowercase hex digits and reads digit pairs back into bytes.
 */
package com.talnerel.codec;

/**
 * Turns bytes into a hexadecimal text and back.
 */
public class HexCodec {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask undoes sign extension: byte -1 shifts to -1, masks to 15, giving "ff".
			text.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return text.toString();
	}

	public static byte[] fromHex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
