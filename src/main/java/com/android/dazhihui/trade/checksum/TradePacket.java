/*
 * Encodes trade frames into one byte stream and decodes such a stream back into frames; type-12
 * frames carry a digest-checked, AES-encrypted body. Static state links the calls. setSessionKey
 * installs the key and counter that encodePackets uses. decodePackets records the sequence of the
 * last good frame, and encodePackets stamps that value on every outgoing frame. resetState clears
 * all of it. Decoding returns null as soon as any frame fails a bounds, checksum or digest test,
 * and frames already read are discarded.
 */
package com.android.dazhihui.trade.checksum;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/**
 * One trade frame; several may follow each other. Little-endian ints:
 * int checksum | byte flags | byte type | int sequence | int extra | int dataLength | int dataSize |
 * data[dataSize]. checksum = Checksum (CRC32) of the bytes after it; flags != 0: data is zlib
 * (Compressor) and dataLength its inflated length. Types: 15 plain payload (TradeResponse text),
 * 13 handshake, 12 session payload = AesCipher(sessionKey) of
 * md5[16] | int counter | byte compressed | int rawLength | int length | payload | zero padding to
 * 16 bytes, md5 = Md5Digest of the bytes after the md5 slot.
 * Handshake request: broker name[20] | int 0 | phone[20] | clientRandom[16] | int id; reply:
 * byte ok | serverRandom[16] | AES_K(serverRandom)[16] | int keyId, where
 * K = MD5(serverRandom | phone password | clientRandom) becomes the session key.
 */
public class TradePacket {
   /**
    * Used by both encoding and decoding of type-12 frames; it is null until setSessionKey runs and
    * after resetState.
    */
   public static byte[] sessionKey;
   private int extra;
   private int dataLength;
   private byte[] data;
   private int type;
   private int sequence;
   private int flags;
   private static int sessionId = 0;
   private static int lastSequence = 0;
   private static final Random random = new SecureRandom();

   private TradePacket() {
   }

   public TradePacket(int type, byte[] data) {
      this.type = type;
      this.data = data;
   }

   public TradePacket(byte[] data) {
      this(12, data);
   }

   public static void resetState() {
      sessionKey = null;
      sessionId = 0;
      lastSequence = 0;
   }

   public static void setSessionKey(byte[] key, int id) {
      sessionKey = key;
      sessionId = id;
   }

   /**
    * Compares only the first left.length bytes; both arguments here are 16-byte digests.
    */
   public static boolean bytesEqual(byte[] left, byte[] right) {
      boolean equal = false;
      int index = 0;

      while(index < left.length) {
         if(left[index] != right[index]) {
            return equal;
         }

         ++index;
      }

      equal = true;
      return equal;
   }

   /**
    * Math.abs(nextInt()) % 256 maps each draw to 0..255 before the cast to byte.
    */
   public static byte[] randomBytes(int length) {
      byte[] bytes = new byte[length];

      for(int index = 0; index < length; ++index) {
         bytes[index] = (byte)(Math.abs(random.nextInt()) % 256);
      }

      return bytes;
   }

   /**
    * Copies at most length bytes of the text, filling with zeros when the text is shorter and
    * truncating when it is longer.
    */
   public static byte[] keyBytes(String text, int length) {
      byte[] source = PacketBuffer.stringToBytes(text);
      byte[] key = new byte[length];
      System.arraycopy(source, 0, key, 0, Math.min(source.length, length));
      return key;
   }

   public static byte[] encodePackets(TradePacket[] packets) {
      PacketBuffer buffer = new PacketBuffer();
      // Incremented once per call, so every type-12 packet in the same call carries the same
      // counter.
      ++sessionId;

      for(int index = 0; index < packets.length; ++index) {
         TradePacket packet = packets[index];
         // The packet's data is replaced by ciphertext here, so encoding the same object again
         // would encrypt it a second time.
         if(packet.type == 12) {
            // Encrypted body: 16-byte digest slot, session id, compression flag, lengths, payload, padding.
            byte[] payload = packet.data;
            PacketBuffer body = new PacketBuffer();
            body.reserve(16);
            body.writeInt(sessionId);
            body.writeByte(0);
            body.writeInt(payload.length);
            body.writeInt(payload.length);
            body.writeBytes(payload);
            // 13 is the 4-byte counter plus 1 flag byte plus two 4-byte lengths, and padding
            // brings this to a multiple of 16. A 20-byte payload gives 33, which is padded by 15
            // to 48; with the 16-byte digest slot the body is 64 bytes.
            int bodyLength = payload.length + 13;
            if(bodyLength % 16 != 0) {
               body.reserve((1 + bodyLength / 16) * 16 - bodyLength);
            }

            // The digest is taken after padding, so it covers the padding too; it is then written
            // into the reserved slot.
            byte[] digest = Md5Digest.digest(body.readBytes(16));
            body.writeAt(0, digest);
            packet.data = AesCipher.encrypt(body.toByteArray(), sessionKey);
         }

         packet.sequence = lastSequence;
         packet.dataLength = packet.data.length;
         PacketBuffer frame = new PacketBuffer();
         // Outgoing packets never set flags, so they are sent uncompressed with dataLength equal
         // to the data size.
         frame.reserve(4);
         frame.writeByte(packet.flags);
         frame.writeByte(packet.type);
         frame.writeInt(packet.sequence);
         frame.writeInt(packet.extra);
         frame.writeInt(packet.dataLength);
         frame.writeInt(packet.data.length);
         frame.writeBytes(packet.data);
         // The checksum covers everything after its own 4-byte slot and is patched in last.
         int checksum = Checksum.checksum(frame.readBytes(4));
         frame.patchAt(0, checksum);
         buffer.writeBytes(frame.toByteArray());
      }

      return buffer.toByteArray();
   }

   public static TradePacket[] decodePackets(byte[] bytes) {
      TradePacket[] packets = null;
      PacketBuffer buffer = new PacketBuffer(bytes);
      Vector vector = new Vector(1);

      boolean more;
      do {
         // packets stays null until the loop ends, so every early return yields null.
         TradePacket packet = new TradePacket();
         int expectedChecksum = buffer.readInt();
         int start = buffer.position();
         packet.flags = buffer.readByte();
         packet.type = buffer.readByte();
         packet.sequence = buffer.readInt();
         packet.extra = buffer.readInt();
         packet.dataLength = buffer.readInt();
         int dataSize = buffer.readInt();
         // Rejects sizes that would run past the input before any data bytes are copied.
         if(dataSize < 0 || dataSize > bytes.length - buffer.position() || packet.dataLength < 0) {
            return packets;
         }

         packet.data = buffer.readByteArray(dataSize);
         int end = buffer.position();
         int actualChecksum = Checksum.checksum(buffer.slice(start, end - start));
         if(actualChecksum != expectedChecksum) {
            return packets;
         }

         // Recorded as soon as the checksum passes, before any decryption or digest check.
         lastSequence = packet.sequence;
         if(packet.flags != 0) {
            packet.data = Compressor.inflate(packet.data, packet.dataLength);
         }

         if(packet.type == 12) {
            packet.data = AesCipher.decrypt(packet.data, sessionKey);
            PacketBuffer body = new PacketBuffer(packet.data);
            byte[] storedDigest = body.readByteArray(16);
            byte[] computedDigest = Md5Digest.digest(body.readBytes(16));
            if(!bytesEqual(storedDigest, computedDigest)) {
               return packets;
            }

            // Session id, not used here.
            body.readInt();
            int compressed = body.readByte();
            int rawLength = body.readInt();
            int length = body.readInt();
            // Checks the inner length against the decrypted bytes that remain before any copy.
            if(length < 0 || length > packet.data.length - body.position() || rawLength < 0) {
               return packets;
            }

            packet.data = body.readByteArray(length);
            if(compressed != 0) {
               packet.data = Compressor.inflate(packet.data, rawLength);
            }
         }

         vector.addElement(packet);
         more = buffer.hasMore();
      } while(more);

      packets = new TradePacket[vector.size()];

      for(int index = 0; index < packets.length; ++index) {
         packets[index] = (TradePacket)vector.elementAt(index);
      }

      return packets;
   }

   /**
    * The modulo leaves 0..9999999, and adding 10000000 then always gives an eight-digit id from
    * 10000000 to 19999999.
    */
   public static int randomId() {
      int value = Math.abs(random.nextInt());
      if(value >= 10000000) {
         value %= 10000000;
      }

      if(value <= 10000000) {
         value += 10000000;
      }

      return value;
   }

   public byte[] getData() {
      return this.data;
   }
}
