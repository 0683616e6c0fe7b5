/*
 * Encodes bytes as Base64 text from a static alphabet table: each group of three input bytes
 * becomes four table characters, and a final one- or two-byte remainder is encoded with '='
 * padding. The static initializer fills both tables once before any call. encode reads only
 * encodeTable, through encodeSextet, which reduces its argument modulo 64 first.
 */
package com.talvirex.a.cipher;

public class Base64 {
   private static byte[] decodeTable = new byte[255];
   private static byte[] encodeTable = new byte[64];
   /**
    * Callers in encode always pass values in 0..63, so the negative branch only matters for other
    * callers; -5 gives -5 % 64 = -5 and is looked up at index 5.
    */
   public static final byte encodeSextet(int sextet) {
      if (sextet < 0) {
         return encodeTable[0 - (sextet % 0x40)];
      }
      return encodeTable[sextet % 0x40];
   }
   public static byte[] encode(byte[] in) {
      int i, j, inBits, outBits, mask;
      byte[] data, o;
      // Output length is four bytes per started three-byte group: a 5-byte input gives inBits 40,
      // 40 % 24 = 16, so o holds 4 * (1 + 1) = 8 bytes. An empty input yields an empty array.
      inBits = 8 * (in.length);
      // The mask 0x0F removes the sign extension that >> leaves on negative bytes, as & 0x3F does
      // for the first sextet.
      mask = (1 << 4) - 1;
      if ((inBits % 24) != 0) {
         o = new byte[4 * (1 + inBits / 24)];
      } else {
         o = new byte[4 * (inBits / 24)];
      }
      for (i = 0; i < inBits / 24; i++) {
         // take the next three input bytes
         data = new byte[3];
         for (j = 0; j < 3; j++) {
            data[j] = in[3 * i + j];
         }
         // convert 24 bits into 4 sextet bytes
         o[4 * i] = encodeSextet((data[0] >> 2) & 0x3F);
         // two LSBs of the 1st byte and four MSBs of the 2nd byte
         o[4 * i + 1] = encodeSextet(((data[0] & ((1 << 2) - 1)) << 4) |
                                     ((data[1] >> 4) & mask));
         // 4 LSBs of the 2nd byte and two MSBs of 3rd byte
         o[4 * i + 2] = encodeSextet(((data[1] & mask) << 2) |
                                     ((data[2] >> 6) & ((1 << 2) - 1)));
         // 6 LSBs of data[2]
         o[4 * i + 3] = encodeSextet(data[2] & 0x3F);
      }
      // Now handle padded chars and the remaining byte, if any (in bits)
      outBits = inBits % 24;
      i = inBits / 24;
      // Eight leftover bits are one byte: it fills two sextets, the second zero-filled in its low
      // four bits, and two '=' follow.
      if (outBits == 8) {
         data = new byte[1];
         data[0] = in[3 * i];
         o[4 * i] = encodeSextet((data[0] >> 2) & 0x3F);
         o[4 * i + 1] = encodeSextet((data[0] & ((1 << 2) - 1)) << 4);
         o[4 * i + 2] = '=';
         o[4 * i + 3] = '=';
      } else if (outBits == (8 * 2)) {
         data = new byte[2];
         data[0] = in[3 * i];
         data[1] = in[3 * i + 1];
         o[4 * i] = encodeSextet((data[0] >> 2) & 0x3F);
         o[4 * i + 1] = encodeSextet(((data[0] & ((1 << 2) - 1)) << 4) |
                                     ((data[1] >> 4) & mask));
         o[4 * i + 2] = encodeSextet((data[1] & mask) << 2);
         o[4 * i + 3] = '=';
      } // no else cause there are none.
      return o;
   }
   static {
      // mark every byte as invalid
      for (int i = 0; i < 255; ++i) {
         // decodeTable has 255 entries, indices 0..254, and -1 marks bytes outside the alphabet.
         decodeTable[i] = -1;
      }
      // set the upper chars.
      for (int i = 'Z'; i >= 'A'; --i) {
         // A-Z map to 0-25, a-z to 26-51 and digits to 52-61, with '+' as 62 and '/' as 63;
         // encodeTable below holds the inverse mapping.
         decodeTable[i] = (byte)(i - 'A');
      }
      for (int i = 'z'; i >= 'a'; --i) {
         decodeTable[i] = (byte)(i - 'a' + 26);
      }
      // set the numbers and the special chars
      for (int i = '9'; i >= '0'; --i) {
         decodeTable[i] = (byte)(i - '0' + 52);
      }
      decodeTable['+'] = 62;
      decodeTable['/'] = 63;
      // set the encode table.
      for (int i = 0; i <= ('Z' - 'A'); ++i) {
         encodeTable[i] = (byte)(i + 'A');
      }
      // The bound 'Z'-'A'+1+'z'-'a' is 51, so lowercase fills indices 26..51; the digit loop then
      // fills 52..61, and the last two slots, 62 and 63, take '+' and '/'.
      for (int i = ('Z' - 'A' + 1), j = 0; i <= ('Z' - 'A' + 1 + 'z' - 'a'); ++i, ++j) {
         encodeTable[i] = (byte)(j + 'a');
      }
      // number, special chars.
      for (int i = ('Z' - 'A' + 1 + 'z' - 'a' + 1), j = 0;
           i <= ('Z' - 'A' + 1 + 'z' - 'a' + 1 + '9' - '0'); ++i, ++j) {
         encodeTable[i] = (byte)(j + '0');
      }
      encodeTable[('Z' - 'A' + 1 + 'z' - 'a' + 1 + '9' - '0' + 1)] = '+';
      encodeTable[('Z' - 'A' + 1 + 'z' - 'a' + 1 + '9' - '0' + 1 + 1)] = '/';
   }
}
