/*
 * Holds one server reply and decodes its body according to the protocol id, which must be set
 * before parse. Ordinary replies are a chain of key/type/value records stored in the public values
 * and types tables, both keyed by the decimal key string; getBytes then looks a value up,
 * decrypting type-2 values for three keys and noting the type in GlobalState. Protocols 997 to 999
 * keep the raw body, 1902 and 1904 yield Packet entries, and ids above 10000 yield TradePacket
 * items.
 */
package com.android.dazhihui.net;

import java.io.IOException;
import java.util.Hashtable;

public class Response
{
  private int protocolId;
  private int subType;
  private byte[] data;
  public Hashtable values = new Hashtable();
  public Hashtable types = new Hashtable();
  /**
   * getAckCode, getTag, getType, getRequestCode and getRequestId all return this field.
   */
  private int ackCode = -1369;

  public int serial;
  public int status;
  public String errorMessage = null;
  public String message = "";

  public int getAckCode() {
    return this.ackCode;
  }

  public void setAckCode(int ackCode) {
    this.ackCode = ackCode;
  }

  public void parse(byte[] data) {
    // With the default id 0 the record parser runs.
    if ((this.protocolId <= 999) && (this.protocolId >= 997)) {
      this.data = data;
    } else if (this.protocolId == 1904) {
    	this.entries = com.android.dazhihui.trade.checksum.Packet.parseArray(data);
    } else if (this.protocolId == 1902) {
    	this.entries = com.android.dazhihui.trade.checksum.Packet.parseArray(data);
    } else if (this.protocolId > 10000) {
    	this.items = com.android.dazhihui.trade.checksum.TradePacket.decodePackets(data);
    } else
      parseRecords(data, true);
  }

  public void parseRecords(byte[] data, boolean compressed)
  {
    PacketReader r = null;
    try {
      r = new PacketReader(data);
      int start;
      if (compressed) {
        // skip ahead to a record start marker
        do {
          // Only the first pass scans; the marker is '{' (123) or ':' (58), and any bytes before
          // it are dropped.
          start = r.readByte();
          if (start == -1) {
            throw new IOException(" DATA");
          }
        } while ((start != 123) && (start != 58));
      }
      int key = r.readUnsignedShort();
      int keyType = r.readUnsignedShort();
      
      // keyType 8 to 15 masks to 8 under ~7 and selects a four-byte length; e.g. 10 gives four
      // bytes, 2 gives two.
      byte[] value = r.readByteArray((keyType & ~7) == 8 ? 1 : 0);
      byte end = (byte)r.readByte();
      // '}' (125) closes the last record; ':' (58) means another record follows.
      if (end == 125) {
        // Key 0 is read past but not stored; a repeated key overwrites the earlier value and type
        // together, keeping both tables in step.
        if (key != 0) {
          this.values.put(String.valueOf(key), value);
          this.types.put(String.valueOf(key), String.valueOf(keyType));
        }
        return;
      }if (end == 58) {
        if (key != 0) {
          this.values.put(String.valueOf(key), value);
          this.types.put(String.valueOf(key), String.valueOf(keyType));
        }

        // The rest goes to a fresh reader with compressed false, since no marker precedes the next
        // key; each further record adds one level of recursion.
        byte[] bodyData = r.readRemaining();
        parseRecords(bodyData, false);
      } else {
        throw new IOException("BAD DATA");
      }
    }
    catch (IOException ex) {
      // Records stored before the failure stay in the tables; RuntimeExceptions from the reader
      // are not caught here and reach the caller.
      com.android.dazhihui.util.Functions.printDebug(ex.toString());
    }
  }

  public int getProtocolId() {
    return this.protocolId;
  }

  public void setProtocolId(int protocolId) {
    this.protocolId = protocolId;
  }

  public int getSubType() {
    return this.subType;
  }

  public void setSubType(int subType) {
    this.subType = subType;
  }

  public byte[] getData() {
    return this.data;
  }

  public byte[] getBytes(int key)
  {
    // Null when the key was never parsed.
    byte[] bb = (byte[])this.values.get(Integer.toString(key));

    // Reset first so GlobalState.lastKeyType reflects only this call: 2 when the stored type is 2,
    // else 0.
    com.android.dazhihui.GlobalState.lastKeyType = 0;
    switch (getKeyType(key))
    {
    // key type 2 marks an encrypted value
    case 2:
      com.android.dazhihui.GlobalState.lastKeyType = 2;

      try {
        // Other keys of type 2 are returned as stored; any exception from decryption yields null.
        if (key == 2942)
          bb = com.android.dazhihui.security.Crypto.decrypt2942(bb);
        else if (key == 2944)
          bb = com.android.dazhihui.security.Crypto.decrypt2944(bb);
        else if (key == 2933)
          bb = com.android.dazhihui.security.Crypto.decrypt2933(bb);
      }
      catch (Exception e) {
        bb = null;
      }
    }

    return bb;
  }

  public int getKeyType(int key)
  {
    int type = 0;
    String keyType = (String)this.types.get(Integer.toString(key));
    if (keyType == null)
      return type;
    // Absent keys give 0; stored types are parsed back from the strings parseRecords saved.
    return Integer.parseInt(keyType);
  }

  private com.android.dazhihui.trade.checksum.Packet[] entries = null;
  private com.android.dazhihui.trade.checksum.TradePacket[] items = null;

  public com.android.dazhihui.trade.checksum.Packet[] getEntries() {
    return this.entries;
  }

  public com.android.dazhihui.trade.checksum.TradePacket[] getItems() {
    return this.items;
  }

  /**
   * getItems, getTradePackets and getPackets all return the same items array, null unless parse
   * saw an id above 10000.
   */
  public com.android.dazhihui.trade.checksum.TradePacket[] getTradePackets() {
    return this.items;
  }

  public com.android.dazhihui.trade.checksum.TradePacket[] getPackets() {
    return this.items;
  }

  public int getTag() {
    return this.ackCode;
  }

  public int getType() {
    return this.ackCode;
  }

  public int getRequestCode() {
    return this.ackCode;
  }

  public int getRequestId() {
    return this.ackCode;
  }
}
