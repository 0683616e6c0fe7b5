/*
 * Decodes little-endian binary packets from either a byte array or a stream: integers are read
 * lowest byte first, counts and string lengths are two-byte unsigned prefixes, and strings are
 * UTF-8. Each read advances the shared DataInputStream, so callers must read fields in exactly the
 * order the sender wrote them. The multi-byte number readers catch I/O failures and return zero,
 * while readByte, readBytes and readByteArray's length check raise RuntimeException instead.
 * PacketWriter produces the matching layout.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class PacketReader
{
  private DataInputStream input;
  private ByteArrayInputStream bytes;
  private boolean compressed = false;
  private int position = 0;

  public PacketReader(byte[] bytes)
  {
    // Only this constructor keeps bytes, which lets readByteArray check a length prefix against
    // what is left.
    this.bytes = new ByteArrayInputStream(bytes);
    this.input = new DataInputStream(this.bytes);
    try {
      this.input.available();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public PacketReader(InputStream in) {
    this.input = new DataInputStream(in);
  }

  public int readByte()
  {
    try
    {
      // Returns a signed value from -128 to 127; at end of data the EOFException becomes a
      // RuntimeException.
      return this.input.readByte();
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public int readShort()
  {
    int v = readUnsignedShort();

    // Bit 15 set means negative in two's complement, e.g. 0xFFFE gives (0xFFFE ^ 0xFFFF) + 1 = 2,
    // negated to -2.
    if (v >> 15 != 0) {
      v = (v ^ 0xFFFF) + 1;
      v *= -1;
    }
    return v;
  }

  public int readInt24() {
    int ch1 = 0; int ch2 = 0; int ch3 = 0; int v = 0;
    try {
      ch1 = this.input.read();
      ch2 = this.input.read();
      ch3 = this.input.read();
      if ((ch1 | ch2 | ch3) < 0) throw new EOFException();
      v = ch1 + 0 + (ch2 << 8) + (ch3 << 16);
    } catch (IOException ex) {
    }
    // Same sign rule over 24 bits: bytes FE FF FF give 0xFFFFFE, flipped to 1, plus one is 2, so
    // -2.
    if (v >> 23 != 0) {
      v = v ^ 0xFFFFFF;
      v += 1;
      v &= 16777215;
      v *= -1;
    }

    return v;
  }

  public int readUnsignedShort()
  {
    int ch1 = 0; int ch2 = 0; int v = 0;
    try
    {
      ch1 = this.input.read();
      ch2 = this.input.read();
      if ((ch1 | ch2) < 0)
        throw new EOFException();
      // Low byte first: bytes 0x34 0x12 give 0x1234; at end of data the exception is caught and v
      // stays 0.
      v = ch1 + 0 + (ch2 << 8);
    }
    catch (IOException ex)
    {
    }
    return v;
  }

  public int readSignedInt() {
    int v = readInt();

    // ~v + 1 negates v and the final * -1 negates it back, so the result equals readInt's, e.g. -2
    // stays -2.
    if (v >> 31 != 0) {
      v ^= -1;
      v++;
      v &= -1;
      v *= -1;
    }
    return v;
  }

  public int readInt() {
    int ch1 = 0; int ch2 = 0; int ch3 = 0; int ch4 = 0; int v = 0;
    try
    {
      ch1 = this.input.read();
      ch2 = this.input.read();
      ch3 = this.input.read();
      ch4 = this.input.read();
      if ((ch1 | ch2 | ch3 | ch4) < 0)
        throw new EOFException();
      // ch4 << 24 lands in the sign bit, so the result is already a signed int.
      v = ch1 + 0 + (ch2 << 8) + (ch3 << 16) + (ch4 << 24);
    }
    catch (IOException ex)
    {
    }
    return v;
  }

  public long readLong() {
    long ch1 = 0L; long ch2 = 0L; long ch3 = 0L; long ch4 = 0L; long ch5 = 0L; long ch6 = 0L; long ch7 = 0L; long ch8 = 0L;
    long v = 0L;
    try
    {
      ch1 = this.input.read();
      ch2 = this.input.read();
      ch3 = this.input.read();
      ch4 = this.input.read();
      ch5 = this.input.read();
      ch6 = this.input.read();
      ch7 = this.input.read();
      ch8 = this.input.read();
      if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0L)
        throw new EOFException();
      // The bytes are held as longs so shifts of 32 and more keep their bits instead of wrapping
      // as int shifts would.
      v = ch1 + 0L + (ch2 << 8) + (ch3 << 16) + (ch4 << 24) + (ch5 << 32) + (ch6 << 40) + (ch7 << 48) + (ch8 << 56);
    }
    catch (IOException ex)
    {
    }
    return v;
  }

  // 0 selects a two-byte length prefix, any other value a four-byte one
  public byte[] readByteArray(int compressed) {
    int length = compressed == 0 ? readUnsignedShort() : readInt();
    // Only a byte-array reader can check the length against available(); a stream reader relies on
    // the prefix alone.
    if (length < 0 || (this.bytes != null && length > this.bytes.available())) {
      throw new RuntimeException();
    }
    byte[] b = new byte[length];
    if (b.length != 0) {
      System.currentTimeMillis();
      try
      {
        // Loops because read may return fewer bytes than asked; if the data ends early the
        // IOException is caught and the tail stays zero.
        for (int pos = 0; pos < b.length; ) {
          int read = this.input.read(b, pos, b.length - pos);
          if (read == -1)
          {
            throw new IOException();
          }
          pos += read;
        }
      }
      catch (IOException e)
      {
      }
    }
    return b;
  }

  public byte[] readBytes(int length) {
    try {
      byte[] b = new byte[length];
      // Stops quietly at end of data, leaving unread slots zero; a negative length becomes a
      // RuntimeException.
      for (int pos = 0; pos < b.length; ) {
        int read = this.input.read(b, pos, b.length - pos);
        if (read == -1)
          break;
        pos += read;
      }
      return b;
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public byte[] readFixedBytes(int length) {
    byte[] b = new byte[length];
    try {
      // One read call only; bytes it does not deliver stay zero.
      this.input.read(b);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return b;
  }

  public int[] readIntArray() {
    // A two-byte count, then that many four-byte ints.
    int length = readLength();
    int[] ints = new int[length];
    for (int i = 0; i < ints.length; i++)
      ints[i] = readInt();
    return ints;
  }

  public int readLength()
  {
    return readUnsignedShort();
  }

  public String readString() {
    String s = null;
    try {
      int length = readLength();
      byte[] b = new byte[length];
      for (int pos = 0; pos < b.length; ) {
        int read = this.input.read(b, pos, b.length - pos);
        if (read == -1)
          break;
        pos += read;
      }
      // UTF-8 to match PacketWriter.writeString; an IOException from the reads leaves s null.
      s = new String(b, "UTF-8");
    }
    catch (IOException e)
    {
    }
    return s;
  }

  public Vector readStringVector() {
    int length = readLength();
    Vector v = new Vector(length);
    for (int i = 0; i < length; i++)
      v.addElement(readString());
    return v;
  }

  public String[] readStringArray() {
    int length = readLength();
    String[] strings = new String[length];
    for (int i = 0; i < strings.length; i++)
      strings[i] = readString();
    return strings;
  }

  public byte[] readRemaining() {
    byte[] b = null;
    try {
      // For the byte-array constructor available() is exactly the unread count, so this drains the
      // rest; Response.parseRecords uses it to hand the remaining records to its next pass.
      int size = this.input.available();
      b = new byte[size];
      for (int i = 0; i < size; i++)
        b[i] = this.input.readByte();
      return b;
    }
    catch (IOException e) {
    }
    return null;
  }
}
