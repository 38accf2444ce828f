/*
 * Scrambles a string into a hex string for a 128-byte block, and turns that block back into the
 * string. encode takes the UTF-8 bytes and XORs them with a mask from randomMask. It then puts an
 * MD5-based key stream from deriveKeyStream in front of them so the block fills 128 bytes, and
 * writes the key length into byte 0. decode finds the data from byte 0 and the string length, then
 * XORs it with a mask of the same length. The mask depends only on its length, so both sides build
 * the same one. bytesToBits and bitsToBytes use one bit order that randomMask relies on, and no
 * state is kept between calls.
 */
package com.talnerel.codec;

import java.security.MessageDigest;
import java.util.BitSet;
import java.util.Date;
import java.util.Random;

/**
 * 编解码类
 *
 */
public class StringCodec {
	
	/**
	 * En:
	 * 加密方式，将原信息按UTF-8编码后与掩码异或得到编码信息A，然后以A为种子通过MD5得到密钥信息。
	 * 将密钥长度、密钥信息与编码信息按顺序拼接生成byte[128]，下标0为密钥长度。
	 * 将最终的byte[128]转换为字符串返回。
	 */
	public static String encode(String data) throws Exception {
		// The byte count, not the character count, sets every size below, so a character that
		// takes three UTF-8 bytes uses three of the 127 data slots.
		byte[] dataBytes = data.getBytes("utf-8"); // 使用UTF-8编码
		// randomMask returns the same bytes for the same length on every call, which is what lets
		// decode rebuild it. For a 1-byte input the mask is {0x6E}, so 'A' (0x41) becomes 0x2F.
		byte[] randomKey = randomMask(dataBytes.length);
		byte[] encodedData = new byte[dataBytes.length];
		for (int i = 0; i < encodedData.length; i++) { // 用掩码异或编码
			encodedData[i] = (byte) ((dataBytes[i] ^ randomKey[i]) & 0xFF);
		}
		// Byte 0 holds the length, so the key fills what is left of the 128 bytes: a 1-byte input
		// gives 126, and an empty string gives 127. More than 127 input bytes makes this negative,
		// and the array creation in deriveKeyStream then throws NegativeArraySizeException.
		int keyLen = 128 - encodedData.length - 1;
		// The key stream is computed from the masked bytes, not from the plain text, so it changes
		// whenever the input does.
		byte[] seedKey = deriveKeyStream(encodedData, keyLen); // 由编码信息派生密钥信息
		byte[] dataWithEncodeLen = new byte[128]; // 最终将通过此数组生成编码信息
		// keyLen is at most 127 here, so it fits a signed byte without wrapping, and decode reads
		// it back as the same positive number.
		dataWithEncodeLen[0] = (byte) keyLen;
		System.arraycopy(seedKey, 0, dataWithEncodeLen, 1, keyLen);
		// The masked data sits at the very end, at indexes keyLen+1 to 127; in the 1-byte example
		// that is index 127 alone, holding 0x2F.
		System.arraycopy(encodedData, 0, dataWithEncodeLen, keyLen + 1, encodedData.length);
		// 128 bytes go out as hex; decode assumes two characters per byte when it divides the
		// string length by 2.
		return HexCodec.toHex(dataWithEncodeLen);
	}

	/**
	 * De:
	 * 解密方式，与加密类似，由下标0的密钥长度得到编码信息的位置和长度，再与掩码异或得到原文
	 */
	public static String decode(String encoded) throws Exception {
		// decode expects the layout that encode writes: byte 0 is the key length, then the key
		// bytes, then the masked data up to the end.
		byte[] dataWithEncodeLen = HexCodec.fromHex(encoded); // 将字符串还原为字节数组
		byte keyLen = dataWithEncodeLen[0]; // 密钥信息的长度
		// In the 'A' example the string has 256 characters, so 128 - 126 - 1 = 1 byte of data. The
		// count comes from the string length rather than from the decoded array, so the two must
		// agree on two characters per byte.
		int encodeLen = encoded.length() / 2 - keyLen - 1; // 根据下标0的长度信息得到编码信息的长度
		// The key bytes from index 1 to keyLen are stepped over; only their count matters for
		// finding where the data starts.
		int index = keyLen + 1; // 编码信息的起始下标
		// 生成与编码信息等长的掩码，再与编码信息异或得到原文
		byte[] encodedKey = randomMask(encodeLen);
		// The mask is rebuilt with the same length as in encode, so each data byte meets the same
		// mask byte twice and comes back unchanged: 0x2F ^ 0x6E = 0x41, which is 'A'.
		byte[] sourceData = new byte[encodeLen];
		for (int i = 0; i < sourceData.length; i++) {
			sourceData[i] = (byte) ((dataWithEncodeLen[index + i] ^ encodedKey[i]) & 0xFF);
		}
		// The bytes are read back as UTF-8, matching the encoding used in encode.
		return new String(sourceData, "utf-8");
	}

	/**
	 * 生成指定字节长度的掩码，每一位的取值由其位置固定决定，与随机种子无关
	 */
	public static byte[] randomMask(int byteSize) {
		// The generator is seeded from the clock, but its bytes only feed the ternaries below,
		// which ignore them, so the result does not vary with time.
		Random random = new Random(new Date().getTime()); // 种子
		byte[] seed = new byte[byteSize];
		random.nextBytes(seed);
		// Through bytesToBits and bitsToBytes, bit i maps to byte (byteSize - 1 - i/8) and bit i%8
		// of it, so positions count from the lowest bit of the last byte.
		BitSet baseBits = new BitSet(byteSize * 8);
		BitSet seedBits = bytesToBits(seed);
		// Every case uses one of two forms: "s ? !s : s" is false whatever s is, and "s ? s : !s"
		// is true whatever s is. The switch therefore only picks a fixed bit for each position.
		// Bits 0 to 7 come out false, true, true, true, false, true, true, false, giving 0x6E in
		// the last byte. Bits 8 to 15 give 0x66 in the byte before it, so a 2-byte mask is {0x66,
		// 0x6E}.
		for (int i = 0; i < byteSize * 8; i++) {
			// 按位置固定各位的取值
			switch (i) {
			case 0:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 1:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 2:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 3:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 4:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 5:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 6:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 7:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 8:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 9:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 10:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 11:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 12:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 13:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 14:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 15:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 16:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 17:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 18:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 19:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 20:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 21:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 22:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 23:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 24:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 25:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 26:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 27:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 28:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 29:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 30:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 31:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 32:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 33:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 34:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 35:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 36:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 37:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 38:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 39:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 40:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 41:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 42:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 43:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 44:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 45:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 46:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 47:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 48:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 49:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 50:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 51:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 52:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 53:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 54:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 55:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 56:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 57:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 58:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 59:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 60:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 61:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 62:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 63:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 64:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 65:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 66:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 67:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 68:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 69:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 70:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 71:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 72:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 73:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 74:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 75:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 76:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 77:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 78:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 79:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 80:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 81:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 82:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 83:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 84:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 85:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 86:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 87:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 88:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 89:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 90:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 91:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 92:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 93:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 94:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 95:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 96:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 97:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 98:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 99:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 100:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 101:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 102:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 103:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 104:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 105:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 106:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 107:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 108:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 109:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 110:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 111:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 112:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 113:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 114:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 115:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 116:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 117:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 118:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 119:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 120:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 121:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 122:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 123:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 124:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 125:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 126:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 127:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 128:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 129:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 130:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 131:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 132:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 133:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 134:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 135:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 136:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 137:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 138:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 139:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 140:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 141:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 142:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 143:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 144:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 145:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 146:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 147:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 148:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 149:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 150:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 151:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 152:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 153:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 154:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 155:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 156:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 157:
				baseBits.set(i, seedBits.get(i) ? seedBits.get(i) : !seedBits.get(i));
				break;
			case 158:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			case 159:
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			default:
				// Positions from 160 on are all false, so mask bytes more than 20 places from the
				// end are zero, and XOR leaves those data bytes as they were.
				baseBits.set(i, seedBits.get(i) ? !seedBits.get(i) : seedBits.get(i));
				break;
			}
		}
		// Only the first byteSize*8 bits are read back, so the size given to the BitSet when it
		// was created has no effect on the result.
		return bitsToBytes(baseBits, byteSize);
	}

	/**
	 * 以编码信息为种子，通过MD5生成指定长度的密钥信息
	 */
	public static byte[] deriveKeyStream(byte[] encodedBytes, int keyLen) throws Exception {
		// A NoSuchAlgorithmException from getInstance passes through the throws clause up to
		// encode's caller.
		MessageDigest keyDigest = MessageDigest.getInstance("MD5");
		byte[] keyResult = new byte[keyLen];
		// update followed by digest(input) feeds the input in twice, so the first block is MD5(E
		// || E), 16 bytes long. digest also resets the object, ready for the next round.
		keyDigest.update(encodedBytes); // 通过MD5生成摘要
		byte[] digestBytes = keyDigest.digest(encodedBytes);
		// MD5 yields 16 bytes, so this branch runs when keyLen is over 16, which is for inputs of
		// at most 110 bytes.
		if (digestBytes.length < keyLen) { // 摘要不够长时反复追加摘要扩长
			int i = 0, j = 0;
			while (i < keyLen) {
				// i counts bytes written to the key and j counts bytes used from the current
				// 16-byte block.
				keyResult[i++] = digestBytes[j++];
				if (j >= digestBytes.length) {
					// Each refill hashes the previous block followed by the encoded bytes: D1 =
					// MD5(D0 || E), D2 = MD5(D1 || E), and so on. For keyLen 126 that takes eight
					// blocks, with 14 bytes used from the last one.
					keyDigest.update(digestBytes);
					digestBytes = keyDigest.digest(encodedBytes);
					j = 0;
				}
			}
		} else { // 摘要长度足够时直接截取
			// With 111 to 127 input bytes, keyLen is 16 or less and the key is a prefix of the
			// first block; at 127 bytes keyLen is 0 and nothing is copied.
			System.arraycopy(digestBytes, 0, keyResult, 0, keyLen);
		}
		return keyResult;
	}

	/**
	 * 将byte[]中的bit值转换为BitSet
	 */
	public static BitSet bytesToBits(byte[] bytes) {
		// Bit i is read from byte (length - 1 - i/8) with mask 1 << (i%8). For bytes {0x01, 0x80},
		// bit 7 comes from 0x80 and bit 8 from 0x01.
		BitSet bits = new BitSet();
		for (int i = 0; i < bytes.length * 8; i++) {
			// The byte is sign-extended to int, but the mask has at most bit 7 set, so the AND is
			// never negative. "> 0" therefore also catches the top bit of negative bytes.
			if ((bytes[bytes.length - i / 8 - 1] & (1 << (i % 8))) > 0) {
				bits.set(i);
			}
		}
		return bits;
	}

	/**
	 * 将BitSet中的bit值转换为byte[]
	 */
	public static byte[] bitsToBytes(BitSet bits, int bytesSize) {
		// Bits past bytesSize*8 are ignored and unset bits leave zeros, so this undoes bytesToBits
		// for an array of bytesSize bytes.
		byte[] bytes = new byte[bytesSize];
		for (int i = 0; i < bytesSize * 8; i++) {
			if (bits.get(i)) {
				// The compound |= narrows the result back to byte, so setting bit 7 yields a
				// negative byte such as 0x80 without an explicit cast.
				bytes[bytes.length - i / 8 - 1] |= 1 << (i % 8);
			}
		}
		return bytes;
	}
}
