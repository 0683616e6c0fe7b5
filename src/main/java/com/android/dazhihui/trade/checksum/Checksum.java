/*
 * Computes a 32-bit CRC over the whole byte array it is given.
 */
package com.android.dazhihui.trade.checksum;

import java.util.zip.CRC32;

/**
 * Frame checksum: the JDK CRC32 (the zip/gzip polynomial) of the bytes after a frame's leading
 * checksum int, that is the rest of the 22-byte header and the data, taken as a signed int.
 */
public class Checksum {
   public static int checksum(byte[] data) {
      CRC32 crc = new CRC32();
      crc.update(data, 0, data.length);
      // getValue returns the unsigned value as a long, and the cast keeps its low 32 bits; for
      // example, 0xFFFFFFFF becomes -1.
      return (int)crc.getValue();
   }
}
