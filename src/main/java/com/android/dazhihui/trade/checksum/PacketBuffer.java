/*
 * Serves as both writer and reader over one byte array. length marks the end of the written data
 * and position marks the next byte to read, so a buffer built by writes can be read back from the
 * start. Wrapping a received array sets length to its size. Writes grow the array by copying when
 * needed. writeAt and patchAt fill earlier slots without moving length.
 */
package com.android.dazhihui.trade.checksum;

import java.io.UnsupportedEncodingException;

/**
 * Growable little-endian byte buffer used to write and read trade frames and their bodies.
 * Writes append at the end; reads advance a position from the start.
 * Strings are UTF-8 (the charset of the whole trade payload), written as an int byte count and
 * the bytes; a string array is an int count followed by the strings; a boolean is one byte, 0 or 1.
 * Plain Java, so the replacement trade server can use it as well.
 */
public class PacketBuffer {
   public static final String CHARSET = "UTF-8";
   /**
    * The array's capacity may exceed length; only the first length bytes hold data.
    */
   private byte[] bytes;
   private int length;
   private int position;

   public PacketBuffer() {
      this(64);
   }

   public PacketBuffer(int capacity) {
      this.bytes = new byte[Math.max(capacity, 16)];
   }

   public PacketBuffer(byte[] data) {
      // The given array is used directly, not copied. length equals its size, so the next write
      // grows into a new array.
      this.bytes = data != null ? data : new byte[0];
      this.length = this.bytes.length;
   }

   public static byte[] stringToBytes(String text) {
      if(text == null) {
         // Null is written as a zero-length string and reads back as "", not null.
         return new byte[0];
      }

      try {
         return text.getBytes(CHARSET);
      } catch (UnsupportedEncodingException e) {
         // Every Java platform must support UTF-8, so this fallback to the default charset is not
         // expected to run.
         return text.getBytes();
      }
   }

   // The whole byte array as payload text.
   public static String decodeString(byte[] data) {
      if(data == null) {
         return "";
      }

      try {
         return new String(data, CHARSET);
      } catch (UnsupportedEncodingException e) {
         return new String(data);
      }
   }

   private void ensure(int extra) {
      if(this.length + extra > this.bytes.length) {
         // Grows to twice the capacity or to the exact need, whichever is larger. For example,
         // capacity 64 with length 62 and a writeInt needing 66 grows to 128.
         byte[] larger = new byte[Math.max(this.bytes.length * 2, this.length + extra)];
         System.arraycopy(this.bytes, 0, larger, 0, this.length);
         this.bytes = larger;
      }
   }

   public void writeByte(int value) {
      this.ensure(1);
      this.bytes[this.length++] = (byte)value;
   }

   public void writeBoolean(boolean value) {
      this.writeByte(value?1:0);
   }

   /**
    * The least significant byte goes first: 0x12345678 is written as 78 56 34 12.
    */
   public void writeInt(int value) {
      this.ensure(4);
      this.bytes[this.length++] = (byte)value;
      this.bytes[this.length++] = (byte)(value >>> 8);
      this.bytes[this.length++] = (byte)(value >>> 16);
      this.bytes[this.length++] = (byte)(value >>> 24);
   }

   public void writeBytes(byte[] data) {
      this.ensure(data.length);
      System.arraycopy(data, 0, this.bytes, this.length, data.length);
      this.length += data.length;
   }

   public void writeString(String text) {
      byte[] data = stringToBytes(text);
      this.writeInt(data.length);
      this.writeBytes(data);
   }

   public void writeStringArray(String[] texts) {
      this.writeInt(texts.length);

      for(int index = 0; index < texts.length; ++index) {
         this.writeString(texts[index]);
      }
   }

   // Appends count zero bytes (a slot filled later with writeAt or patchAt, or padding).
   public void reserve(int count) {
      // New arrays are zero-filled, so the skipped bytes read as 0 until they are patched.
      this.ensure(count);
      this.length += count;
   }

   public void writeAt(int offset, byte[] data) {
      // Overwrites in place without changing length. The offset plus the data length must lie
      // within the bytes written so far for toByteArray to include the data.
      System.arraycopy(data, 0, this.bytes, offset, data.length);
   }

   public void patchAt(int offset, int value) {
      this.bytes[offset] = (byte)value;
      this.bytes[offset + 1] = (byte)(value >>> 8);
      this.bytes[offset + 2] = (byte)(value >>> 16);
      this.bytes[offset + 3] = (byte)(value >>> 24);
   }

   public int readByte() {
      // The byte is sign-extended, so 0xFF returns -1; mask the result with 0xff to get 0 to 255.
      return this.bytes[this.position++];
   }

   public boolean readBoolean() {
      return this.readByte() != 0;
   }

   public int readInt() {
      // Each byte is masked with 0xff before shifting, so sign extension cannot spill into the
      // higher bytes.
      int value = this.bytes[this.position] & 0xff | (this.bytes[this.position + 1] & 0xff) << 8 | (this.bytes[this.position + 2] & 0xff) << 16 | (this.bytes[this.position + 3] & 0xff) << 24;
      this.position += 4;
      return value;
   }

   // Reads the next count bytes.
   public byte[] readByteArray(int count) {
      // Throws when fewer than count bytes remain in the backing array; a negative count fails
      // when the array is allocated.
      byte[] data = this.slice(this.position, count);
      this.position += count;
      return data;
   }

   public String readString() {
      return decodeString(this.readByteArray(this.readInt()));
   }

   public String[] readStringArray() {
      // The count comes from the data itself; a negative value throws NegativeArraySizeException.
      String[] texts = new String[this.readInt()];

      for(int index = 0; index < texts.length; ++index) {
         texts[index] = this.readString();
      }

      return texts;
   }

   // Copy of the bytes from the given offset to the end; the read position does not move.
   public byte[] readBytes(int from) {
      return this.slice(from, this.length - from);
   }

   public byte[] slice(int start, int count) {
      byte[] data = new byte[count];
      System.arraycopy(this.bytes, start, data, 0, count);
      return data;
   }

   // Moves the read position past the leading checksum int of a frame.
   public void skipHeader() {
      // Sets an absolute position, so it only makes sense as the first read step.
      this.position = 4;
   }

   public int position() {
      return this.position;
   }

   public int remaining() {
      // Measured against length, not against the array's capacity.
      return this.length - this.position;
   }

   public boolean hasMore() {
      return this.position < this.length;
   }

   public byte[] toByteArray() {
      // Copies only the written bytes, so later writes do not change the returned array.
      return this.slice(0, this.length);
   }
}
