/*
 * Computes an MD5 hash incrementally: bytes from update and updateByte are packed four at a time,
 * least significant first, into a sixteen-word block, and transform mixes each full block into the
 * four state words. digest pads the message with a 0x80 byte, zeros and its 64-bit bit length,
 * writes the state out least significant byte first, and resets so the same object can hash the
 * next message. The four-byte buffer, the word block and the running byte count are shared state,
 * so feeding two messages into one instance mixes them into a single hash.
 */
package com.talvirex.a.cipher;

public class Md5Digest {
   /** The current position in the 64 byte (16 word) block */
   private int wordIndex;

   /** A temporary buffer to hold a word to add to the block */
   private byte[] buffer;

   /** The current position in the temporary buffer */
   private int bufferPos;

   /** The number of bytes processed so far */
   private long totalBytes;

   /**
    * This is the block being filled. Words past wordIndex must stay zero, because appendLength
    * writes only words 14 and 15 and relies on zeros in between.
    */
   private int[] words;
   /**
    * This is the chaining state: reset sets it, and only the final additions in transform change
    * it.
    */
   private int stateA, stateB, stateC, stateD;

   /**
    * Creates an MD5 digest.
    */
   public Md5Digest() {
      words = new int[16];
      buffer = new byte[4];
      totalBytes = bufferPos = 0;
      // reset runs after the arrays exist because it clears buffer and words by their lengths.
      reset();
   }

   /**
    * Rotates `d` left by `r` bits.
    */
   private static int rotateLeft(int d, int r) {
      // >>> brings the high bits back in without sign extension; the rounds use shifts between 4
      // and 23, so 32 - r stays in range.
      return (d << r) | (d >>> (32 - r));
   }

   /**
    * This method is the round function `F` of MD5.
    * F(x, y, z) = (x AND y) OR (NOT x AND z)
    */
   private static int roundF(int x, int y, int z) {
      return (x & y) | ((~x) & z);
   }

   /**
    * This method is the round function `G` of MD5.
    * G(x, y, z) = (x AND z) OR (y AND NOT z)
    */
   private static int roundG(int x, int y, int z) {
      return (x & z) | (y & (~z));
   }

   /**
    * This method is the round function `H` of MD5.
    * H(x, y, z) = x XOR y XOR z
    */
   private static int roundH(int x, int y, int z) {
      return x ^ y ^ z;
   }

   /**
    * This method is the round function `I` of MD5.
    * I(x, y, z) = y XOR (x OR NOT z)
    */
   private static int roundI(int x, int y, int z) {
      return y ^ (x | (~z));
   }

   /**
    * Adds appropriate padding to the buffer.
    *
    * The padding is:
    *
    * 1. A single 1 bit added to the end of the message
    * 2. Zeros are added so the length is congruent to 56 (mod 64)
    * 3. The length as a 64 bit integer is appended to the end
    *    of the message
    */
   public void pad() {
      // Get the size of the message in bits. We just need
      // the least significant 64 bits
      long bitlen = totalBytes << 3;

      // Add the 1 bit to the end of the message
      updateByte((byte)0x80);

      // Add zeros up to the next word boundary
      while (bufferPos != 0) {
         // The bit length is captured before these padding bytes because updateByte counts them in
         // totalBytes too. The loop stops once the 0x80 byte and zeros complete a word, so
         // wordIndex then points at the first free word.
         updateByte((byte)0x00);
      }

      // Append the length of the message (64 bits)
      appendLength(bitlen);

      // Process the final message block
      transform();
   }

   /**
    * Adds the supplied byte to the buffer.
    */
   public void updateByte(byte input) {
      // Add the byte to the buffer
      buffer[bufferPos++] = input;

      // Check if we've filled the buffer
      if (bufferPos == buffer.length) {
         // A full four-byte buffer is committed as one word, and appendWord may in turn run
         // transform.
         appendWord(buffer, 0);
         bufferPos = 0;
      }

      // Keep track of the number of bytes read
      totalBytes++;
   }

   /**
    * Appends 64 bits worth of length to the block.
    *
    * @param length The number of bits in the input,
    *               only the least significant 64 are
    *               used
    */
   protected void appendLength(long length) {
      // Check if we can't fit the length into the current block
      if (wordIndex > 14) {
         // If the padding word took slot 14 (wordIndex 15), the current block is processed with
         // zeros in the rest, and the length goes into a fresh zeroed block. A 56-byte message
         // fills 14 words and its 0x80 word takes slot 14, so two blocks are hashed; a 55-byte
         // message puts 0x80 in word 13 and needs one.
         transform();
      }

      // Append the length to the block
      words[14] = (int)((length) & 0xFFFFFFFFl);
      // The low 32 bits of the length sit in word 14 and the high 32 bits in word 15.
      words[15] = (int)(length >>> 32);
   }

   /**
    * Appends 4 bytes to the current block, if the block
    * becomes full, the transform method is called.
    */
   protected void appendWord(byte[] array, int start) {
      // Add the word to the current block
      words[wordIndex++] = ((array[start] & 0xFF)) |
                           ((array[start + 1] & 0xFF) << 8) |
                           ((array[start + 2] & 0xFF) << 16) |
                           ((array[start + 3] & 0xFF) << 24);

      // Check if we've filled the block
      if (wordIndex == 16) {
         // At 16 words the block goes to transform, which also clears it and sets wordIndex back
         // to 0.
         transform();
      }
   }

   /**
    * Updates the hash with the bytes in the supplied array.
    */
   public void update(byte[] input, int offset, int length) {
      // Check if there are any bytes in the temporary buffer
      while (bufferPos != 0 && length > 0) {
         // Bytes first top up a partly filled buffer one at a time, so word boundaries stay
         // aligned with the whole byte stream.
         updateByte(input[offset]);
         offset++;
         length--;
      }

      // Update the digest with any complete words
      while (length > buffer.length) {
         // Whole words skip the buffer, so totalBytes is advanced here by hand; appendWord counts
         // nothing. The strict > leaves an exact final 4 bytes to the byte loop, which builds the
         // same word. For example, 10 bytes with an empty buffer go in as two words plus two
         // buffered bytes.
         appendWord(input, offset);
         offset += buffer.length;
         length -= buffer.length;
         totalBytes += buffer.length;
      }

      // Update the digest with any remaining bytes
      while (length > 0) {
         updateByte(input[offset]);
         offset++;
         length--;
      }
   }
   // Output the hash value.
   public int digest(byte[] out, int offset) {
      // pad runs the final transform, so the state words hold the finished hash before they are
      // written; out needs 16 bytes from offset.
      pad();
      writeWordLE(stateA, out, offset);
      writeWordLE(stateB, out, offset+4);
      writeWordLE(stateC, out, offset+8);
      writeWordLE(stateD, out, offset+12);
      reset(); // for the next hash.
     return 16; // The output length.
   }
   private static void writeWordLE(int d, byte[] out, int offset) {
      // Least significant byte first, the same order appendWord reads bytes into words.
      out[offset  ] = (byte)d;
      out[offset+1] = (byte)(d >>> 8);
      out[offset+2] = (byte)(d >>> 16);
      out[offset+3] = (byte)(d >>> 24);
   }
   public void reset() {
      // The buffer and block are cleared because padding and appendLength assume unused words are
      // zero.
      totalBytes = bufferPos = 0;
      for (int i = 0; i < buffer.length; i++) {
         buffer[i] = 0;
      }
      // Reset the state.
      stateA = 0x67452301;
      stateB = 0xEFCDAB89;
      stateC = 0x98BADCFE;
      stateD = 0x10325476;
      // Reset the block.
      wordIndex = 0;
      for (int i = 0; i != words.length; i++) {
         words[i] = 0;
      }
   }

   /**
    * Process a 64 byte (16 word) block and update the
    * digest's state.
    */
   protected void transform() {
      // The rounds work on copies a..d, so the state changes only through the additions at the
      // end.
      int a = stateA;
      int b = stateB;
      int c = stateC;
      int d = stateD;

      // Round 1
      a = rotateLeft(a + roundF(b, c, d) + words[0] - 680876936, 7) + b;
      // Each step adds a round function of the other three registers, one message word and a
      // signed constant, rotates the sum, then adds the following register; the target cycles a,
      // d, c, b.
      d = rotateLeft(d + roundF(a, b, c) + words[1] - 389564586, 12) + a;
      c = rotateLeft(c + roundF(d, a, b) + words[2] + 606105819, 17) + d;
      b = rotateLeft(b + roundF(c, d, a) + words[3] - 1044525330, 22) + c;
      a = rotateLeft(a + roundF(b, c, d) + words[4] - 176418897, 7) + b;
      d = rotateLeft(d + roundF(a, b, c) + words[5] + 1200080426, 12) + a;
      c = rotateLeft(c + roundF(d, a, b) + words[6] - 1473231341, 17) + d;
      b = rotateLeft(b + roundF(c, d, a) + words[7] - 45705983, 22) + c;
      a = rotateLeft(a + roundF(b, c, d) + words[8] + 1770035416, 7) + b;
      d = rotateLeft(d + roundF(a, b, c) + words[9] - 1958414417, 12) + a;
      c = rotateLeft(c + roundF(d, a, b) + words[10] - 42063, 17) + d;
      b = rotateLeft(b + roundF(c, d, a) + words[11] - 1990404162, 22) + c;
      a = rotateLeft(a + roundF(b, c, d) + words[12] + 1804603682, 7) + b;
      d = rotateLeft(d + roundF(a, b, c) + words[13] - 40341101, 12) + a;
      c = rotateLeft(c + roundF(d, a, b) + words[14] - 1502002290, 17) + d;
      b = rotateLeft(b + roundF(c, d, a) + words[15] + 1236535329, 22) + c;

      // Round 2
      a = rotateLeft(a + roundG(b, c, d) + words[1] - 165796510, 5) + b;
      // Round 2 takes message words stepping by 5 modulo 16 from word 1: 1, 6, 11, 0, 5, ...
      d = rotateLeft(d + roundG(a, b, c) + words[6] - 1069501632, 9) + a;
      c = rotateLeft(c + roundG(d, a, b) + words[11] + 643717713, 14) + d;
      b = rotateLeft(b + roundG(c, d, a) + words[0] - 373897302, 20) + c;
      a = rotateLeft(a + roundG(b, c, d) + words[5] - 701558691, 5) + b;
      d = rotateLeft(d + roundG(a, b, c) + words[10] + 38016083, 9) + a;
      c = rotateLeft(c + roundG(d, a, b) + words[15] - 660478335, 14) + d;
      b = rotateLeft(b + roundG(c, d, a) + words[4] - 405537848, 20) + c;
      a = rotateLeft(a + roundG(b, c, d) + words[9] + 568446438, 5) + b;
      d = rotateLeft(d + roundG(a, b, c) + words[14] - 1019803690, 9) + a;
      c = rotateLeft(c + roundG(d, a, b) + words[3] - 187363961, 14) + d;
      b = rotateLeft(b + roundG(c, d, a) + words[8] + 1163531501, 20) + c;
      a = rotateLeft(a + roundG(b, c, d) + words[13] - 1444681467, 5) + b;
      d = rotateLeft(d + roundG(a, b, c) + words[2] - 51403784, 9) + a;
      c = rotateLeft(c + roundG(d, a, b) + words[7] + 1735328473, 14) + d;
      b = rotateLeft(b + roundG(c, d, a) + words[12] - 1926607734, 20) + c;

      // Round 3
      a = rotateLeft(a + roundH(b, c, d) + words[5] - 378558, 4) + b;
      // Round 3 steps by 3 from word 5: 5, 8, 11, 14, 1, ...
      d = rotateLeft(d + roundH(a, b, c) + words[8] - 2022574463, 11) + a;
      c = rotateLeft(c + roundH(d, a, b) + words[11] + 1839030562, 16) + d;
      b = rotateLeft(b + roundH(c, d, a) + words[14] - 35309556, 23) + c;
      a = rotateLeft(a + roundH(b, c, d) + words[1] - 1530992060, 4) + b;
      d = rotateLeft(d + roundH(a, b, c) + words[4] + 1272893353, 11) + a;
      c = rotateLeft(c + roundH(d, a, b) + words[7] - 155497632, 16) + d;
      b = rotateLeft(b + roundH(c, d, a) + words[10] - 1094730640, 23) + c;
      a = rotateLeft(a + roundH(b, c, d) + words[13] + 681279174, 4) + b;
      d = rotateLeft(d + roundH(a, b, c) + words[0] - 358537222, 11) + a;
      c = rotateLeft(c + roundH(d, a, b) + words[3] - 722521979, 16) + d;
      b = rotateLeft(b + roundH(c, d, a) + words[6] + 76029189, 23) + c;
      a = rotateLeft(a + roundH(b, c, d) + words[9] - 640364487, 4) + b;
      d = rotateLeft(d + roundH(a, b, c) + words[12] - 421815835, 11) + a;
      c = rotateLeft(c + roundH(d, a, b) + words[15] + 530742520, 16) + d;
      b = rotateLeft(b + roundH(c, d, a) + words[2] - 995338651, 23) + c;

      // Round 4
      a = rotateLeft(a + roundI(b, c, d) + words[0] - 198630844, 6) + b;
      // Round 4 steps by 7 from word 0: 0, 7, 14, 5, 12, ...
      d = rotateLeft(d + roundI(a, b, c) + words[7] + 1126891415, 10) + a;
      c = rotateLeft(c + roundI(d, a, b) + words[14] - 1416354905, 15) + d;
      b = rotateLeft(b + roundI(c, d, a) + words[5] - 57434055, 21) + c;
      a = rotateLeft(a + roundI(b, c, d) + words[12] + 1700485571, 6) + b;
      d = rotateLeft(d + roundI(a, b, c) + words[3] - 1894986606, 10) + a;
      c = rotateLeft(c + roundI(d, a, b) + words[10] - 1051523, 15) + d;
      b = rotateLeft(b + roundI(c, d, a) + words[1] - 2054922799, 21) + c;
      a = rotateLeft(a + roundI(b, c, d) + words[8] + 1873313359, 6) + b;
      d = rotateLeft(d + roundI(a, b, c) + words[15] - 30611744, 10) + a;
      c = rotateLeft(c + roundI(d, a, b) + words[6] - 1560198380, 15) + d;
      b = rotateLeft(b + roundI(c, d, a) + words[13] + 1309151649, 21) + c;
      a = rotateLeft(a + roundI(b, c, d) + words[4] - 145523070, 6) + b;
      d = rotateLeft(d + roundI(a, b, c) + words[11] - 1120210379, 10) + a;
      c = rotateLeft(c + roundI(d, a, b) + words[2] + 718787259, 15) + d;
      b = rotateLeft(b + roundI(c, d, a) + words[9] - 343485551, 21) + c;

      // The mixed registers are added into the incoming state rather than replacing it, and this
      // chains each block onto the ones before it.
      stateA += a;
      stateB += b;
      stateC += c;
      stateD += d;

      // Reset the word position and words array
      wordIndex = 0;
      // Clearing the words keeps unused slots zero for the next block and for appendLength.
      for (int i = 0; i != words.length; i++) {
         words[i] = 0;
      }
   }
}
