/*
 * Inflates a buffer to a known output length and deflates a buffer whole. Each uses a fresh JDK
 * object that is released with end() before returning.
 */
package com.android.dazhihui.trade.checksum;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (RFC 1950) compression of frame data and of type 12 payloads, through the JDK's
 * Inflater/Deflater. A frame whose flags byte is not 0 carries deflated data and its dataLength
 * field is the inflated length; the same holds for a type 12 body whose compressed byte is not 0.
 */
public class Compressor {
   public static byte[] inflate(byte[] data, int rawLength) {
      Inflater inflater = new Inflater();
      inflater.setInput(data);
      // The array is sized to the expected length, so inflation stops there even if the stream
      // holds more.
      byte[] result = new byte[rawLength];
      int count = 0;

      try {
         while(count < rawLength && !inflater.finished()) {
            int read = inflater.inflate(result, count, rawLength - count);
            // No output while the inflater wants input or a dictionary means the data is
            // truncated; breaking out stops the loop from spinning forever.
            if(read == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
               break;
            }

            count += read;
         }
      } catch (DataFormatException e) {
         // Corrupt data discards everything decoded so far, and the method returns an empty array.
         count = 0;
      } finally {
         inflater.end();
      }

      // A short result is trimmed, so callers can compare lengths to detect loss. For example,
      // rawLength 100 with 60 bytes inflated returns 60 bytes.
      if(count != rawLength) {
         byte[] part = new byte[count];
         System.arraycopy(result, 0, part, 0, count);
         result = part;
      }

      return result;
   }

   public static byte[] deflate(byte[] data) {
      Deflater deflater = new Deflater();
      deflater.setInput(data);
      deflater.finish();
      ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
      byte[] chunk = new byte[1024];

      // Drains the compressed output 1024 bytes at a time until the end of the stream is written.
      while(!deflater.finished()) {
         out.write(chunk, 0, deflater.deflate(chunk));
      }

      deflater.end();
      return out.toByteArray();
   }
}
