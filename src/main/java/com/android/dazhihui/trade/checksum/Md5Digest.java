/*
 * Hashes an entire byte array in one update and returns the digest.
 */
package com.android.dazhihui.trade.checksum;

/**
 * MD5 of a whole byte array, computed with the app's own MD5 (com.talvirex.a.cipher.Md5Digest).
 */
public class Md5Digest {
   public static byte[] digest(byte[] data) {
      com.talvirex.a.cipher.Md5Digest md5 = new com.talvirex.a.cipher.Md5Digest();
      md5.update(data, 0, data.length);
      // An MD5 digest is always 16 bytes.
      byte[] result = new byte[16];
      md5.digest(result, 0);
      return result;
   }
}
