/*
 * Pairs a function id with its raw data, and converts between arrays of such pairs and the
 * concatenated bytes sent on the wire.
 */
package com.android.dazhihui.trade.checksum;

import java.util.Vector;

/**
 * One entry of a plain (unencrypted) account request such as 1902 (watchlist sync) or 1903
 * (service info). Encoded as little-endian int function id, int data length, data; several
 * entries may follow each other. The data is written with PacketBuffer.
 */
public class Packet {
   private int functionId;
   private byte[] data;

   public Packet(int functionId, byte[] data) {
      this.functionId = functionId;
      this.data = data;
   }

   /**
    * Writes the entries back to back; for example, id 1902 with 3 data bytes takes 4 + 4 + 3 = 11
    * bytes. An entry with null data throws.
    */
   public static byte[] encodePackets(Packet[] packets) {
      PacketBuffer buffer = new PacketBuffer();

      for(int index = 0; index < packets.length; ++index) {
         buffer.writeInt(packets[index].functionId);
         buffer.writeInt(packets[index].data.length);
         buffer.writeBytes(packets[index].data);
      }

      return buffer.toByteArray();
   }

   // Null when the bytes do not hold whole entries.
   public static Packet[] parseArray(byte[] bytes) {
      PacketBuffer buffer = new PacketBuffer(bytes);
      Vector vector = new Vector(1);

      // The eight bytes are the id and length ints; fewer than that left ends the loop.
      while(buffer.remaining() >= 8) {
         int functionId = buffer.readInt();
         int length = buffer.readInt();
         // A negative length, or one that runs past the end, marks corrupt input and is rejected
         // before any data bytes are read.
         if(length < 0 || length > buffer.remaining()) {
            return null;
         }

         vector.addElement(new Packet(functionId, buffer.readByteArray(length)));
      }

      // Empty input, or 1 to 7 bytes left over after the last entry, is rejected.
      if(vector.isEmpty() || buffer.hasMore()) {
         return null;
      }

      Packet[] packets = new Packet[vector.size()];
      vector.copyInto(packets);
      return packets;
   }

   public int getFunctionId() {
      return this.functionId;
   }

   public byte[] getData() {
      return this.data;
   }
}
