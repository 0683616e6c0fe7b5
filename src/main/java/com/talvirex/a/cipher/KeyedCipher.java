/*
 * Wraps CipherEngine in a message format. An 8-byte little-endian header holds the plaintext
 * length and its checksum and stays unencrypted. The padded plaintext follows, encrypted as one
 * chain that always starts from the same iv. decrypt reverses this, using the header to drop the
 * padding and to check the result.
 */
package com.talvirex.a.cipher;

import com.talvirex.numeric.ByteUtil;

public class KeyedCipher 
{
	CipherEngine engine;
	private long iv;
	
	public KeyedCipher(String Key,long iv)
	{
		// getBytes() uses the platform default charset, so a non-ASCII key can produce different
		// key bytes on different platforms.
		byte[] key = Key.getBytes();
		this.iv = iv;
		engine = new CipherEngine(key, 0, key.length);
	}
	
	public byte[] encrypt(byte[] src)
	{
		int paddedDataLength = src.length;
		//generates CRC32
		int crc = Crc32.checksum(src);
		//get total length of padded package
		paddedDataLength = (paddedDataLength & ~7)+16;
		//result
		byte[] result = new byte[paddedDataLength];
		//paddedDataLength = len + 8 + padding
		int padStart = src.length + 8;
		//fill the length
		ByteUtil.writeIntLE(result, 0, src.length);
		//fill the crc
		ByteUtil.writeIntLE(result, 4, crc);
		//fill the data
		System.arraycopy(src, 0, result, 8, src.length);
		//fill a padding block
		byte pad = (byte)(result.length-src.length);
		// Every pad byte holds result.length - src.length. For a 5-byte input the result is 16
		// bytes long and bytes 13 to 15 hold 11. For 8 bytes it is 24 long, with 8 bytes of 16.
		// There is always at least one pad byte, and the encrypted region is a multiple of 8.
		for (int i = padStart; i < result.length; ++i) result[i] = pad;
		//encrypt whole array except the length and crc header
		engine.setChain(iv);
		engine.encryptBlocks(result, 8, result, 8, result.length-8);
		return result;
	}
	
	public byte[] decrypt(byte[] src)
	{
		//get data length
		int length = ByteUtil.readIntLE(src, 0);
		//get CRC32
		int crc = ByteUtil.readIntLE(src, 4);
		//decrypt whole array except the length and crc header
		engine.setChain(iv);
		// Decrypts in place, so the caller's array holds the decrypted bytes whether or not the
		// check passes.
		engine.decryptBlocks(src, 8, src, 8, src.length-8);
		//validate
		if (length > 0 && length <= src.length-8 && Crc32.checksumRange(src, 8, length) == crc)
		{
			byte[] result = new byte[length];
			System.arraycopy(src, 8, result, 0, length);
			return result;
		}
		// Returns null when the stored length is 0, exceeds the decrypted region, or fails the
		// checksum. An empty input to encrypt therefore never decrypts back.
		return null;
	}
}
