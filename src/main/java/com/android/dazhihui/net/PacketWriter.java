/*
 * Builds an outgoing packet in an in-memory buffer using the same little-endian layout
 * PacketReader decodes: ints lowest byte first, two-byte counts and lengths, UTF-8 strings.
 * Callers append fields in protocol order, then take the result with toBytes before close, since
 * close drops the buffer. The number writers turn a stream failure into RuntimeException, whereas
 * writeString catches it and writes nothing more.
 */
package com.android.dazhihui.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PacketWriter
{
  private DataOutputStream out;
  private ByteArrayOutputStream buffer;
  private int type;
  private boolean encrypted;
  
  public PacketWriter() {
    this.buffer = new ByteArrayOutputStream();
    this.out = new DataOutputStream(this.buffer);
  }

  public PacketWriter(int type) {
    this.buffer = new ByteArrayOutputStream();
    this.out = new DataOutputStream(this.buffer);
    this.type = type;
    this.encrypted = false;
  }

  public PacketWriter(int type, boolean encrypted) {
    this.buffer = new ByteArrayOutputStream();
    this.out = new DataOutputStream(this.buffer);
    this.type = type;
    this.encrypted = encrypted;
  }

  public int getType() {
    return this.type;
  }

  public void writeLength(int length)
  {
    // Only the low 16 bits are written, so a count of 70000 arrives as 4464.
    writeShort(length);
  }

  public void writeByte(int v) {
    try {
      this.out.writeByte(v);
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public void writeShort(int s)
  {
    try
    {
      // Low byte first, matching PacketReader.readUnsignedShort; e.g. 0x1234 writes 0x34 then
      // 0x12.
      this.out.write(s >>> 0 & 0xFF);
      this.out.write(s >>> 8 & 0xFF);
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public void writeInt(int v) {
    try {
      this.out.write(v >>> 0 & 0xFF);
      this.out.write(v >>> 8 & 0xFF);
      this.out.write(v >>> 16 & 0xFF);
      this.out.write(v >>> 24 & 0xFF);
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public void writeLong(long v) {
    try {
      // Eight bytes lowest first, the mirror of PacketReader.readLong.
      this.out.write((byte)((int)(v >>> 0 & 0xFF)));
      this.out.write((byte)((int)(v >>> 8 & 0xFF)));
      this.out.write((byte)((int)(v >>> 16 & 0xFF)));
      this.out.write((byte)((int)(v >>> 24 & 0xFF)));
      this.out.write((byte)((int)(v >>> 32 & 0xFF)));
      this.out.write((byte)((int)(v >>> 40 & 0xFF)));
      this.out.write((byte)((int)(v >>> 48 & 0xFF)));
      this.out.write((byte)((int)(v >>> 56 & 0xFF)));
    } catch (Exception ex) {
      throw new RuntimeException();
    }
  }

  public void writeString(String s) {
    try {
      // A null string throws here, before the length is written, and the catch swallows it, so
      // nothing at all is emitted.
      byte[] b = s.getBytes("UTF-8");
      writeLength(b.length);
      this.out.write(b);
    }
    catch (Exception e)
    {
    }
  }

  public void writeStringsReversed(Vector strings) {
    int count = strings.size();
    writeLength(count);
    // Count first, then items last to first: [a, b, c] writes 3, c, b, a.
    for (int i = count - 1; i >= 0; i--)
      writeString((String)strings.elementAt(i));
  }

  public void writeStringVector(Vector strings)
  {
    writeStrings(strings);
  }

  public void writeCodeVector(Vector codes)
  {
    writeStrings(codes);
  }

  public void writeStrings(Vector strings)
  {
    int count = strings.size();
    writeLength(count);
    for (int i = 0; i < count; i++)
      writeString((String)strings.elementAt(i));
  }

  public void writeStringRange(Vector strings, int offset, int count)
  {
    int maxCount = strings.size();
    // Clamps count to what remains: size 10, offset 8, count 5 writes 2 strings, items 8 and 9.
    if (count + offset > maxCount) count = maxCount - offset;
    writeLength(count);
    for (int i = offset; i < offset + count; i++)
      writeString((String)strings.elementAt(i));
  }

  public void writeBytes(byte[] b, int size)
  {
    // Size 0 picks a two-byte length, otherwise four, matching the argument of
    // PacketReader.readByteArray.
    if (size == 0)
      writeShort(b.length);
    else {
      writeInt(b.length);
    }
    for (int i = 0; i < b.length; i++)
      writeByte(b[i]);
  }

  public void writeStringArray(String[] strings)
  {
    writeLength(strings.length);
    for (int i = 0; i < strings.length; i++)
      writeString(strings[i]);
  }

  /**
   * The fields of a chart request (2944 K-line, 2918-2920 DDX/DDY/DDZ...): the stock code as a
   * string, the period kind as a byte, the start position as an int and the bar count as a short,
   * written in the order they are set.
   */
  public void setCode(String code)
  {
    writeString(code);
  }

  public void setType(int type)
  {
    writeByte(type);
  }

  public void setStart(int start)
  {
    writeInt(start);
  }

  public void setCount(int count)
  {
    writeShort(count);
  }

  public byte[] toBytes()
  {
    // Returns a copy of everything written so far; after close the buffer is null and this throws
    // NullPointerException.
    return this.buffer.toByteArray();
  }

  public void close() {
    try {
      if (this.out != null) this.out.close();
      if (this.buffer != null) this.buffer.close();
      // With the fields nulled, later writes fail, so the packet is finished once closed.
      this.out = null;
      this.buffer = null;
    }
    catch (IOException e)
    {
    }
  }
}
