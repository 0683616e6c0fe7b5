/*
 * Encrypts or decrypts a whole byte array in one doFinal call. Both directions share run, which
 * builds a fresh Cipher for each call, so no state carries from one call to the next.
 */
package com.android.dazhihui.trade.checksum;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode without padding (javax.crypto "AES/ECB/NoPadding"): the callers pad their data
 * to a multiple of 16 bytes themselves. The key is the 16-byte MD5 session key of the handshake,
 * so this is AES-128. Returns null when the data or key cannot be used.
 */
public class AesCipher {
   public static byte[] encrypt(byte[] data, byte[] key) {
      return run(Cipher.ENCRYPT_MODE, data, key);
   }

   public static byte[] decrypt(byte[] data, byte[] key) {
      return run(Cipher.DECRYPT_MODE, data, key);
   }

   /**
    * Any failure returns null, so callers must check for it. Examples are data whose length is not
    * a multiple of 16 bytes, or a key that is not 16, 24 or 32 bytes long.
    */
   private static byte[] run(int mode, byte[] data, byte[] key) {
      try {
         Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
         cipher.init(mode, new SecretKeySpec(key, "AES"));
         return cipher.doFinal(data);
      } catch (Exception e) {
         return null;
      }
   }
}
