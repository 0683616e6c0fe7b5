package com.android.dazhihui.trade.checksum;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Payload of one trade request or reply: UTF-8 text (see PacketBuffer) made of items, each item
 * followed by SOH (\u0001).
 * <pre>
 * request := FN SOH (KEY=VALUE SOH)*
 * reply   := FN SOH FLAG SOH MESSAGE SOH (KEY=VALUE SOH)* TABLE*
 * TABLE   := 21000=N SOH ROW{N}
 * ROW     := (KEY=VALUE SOH)* SOH          (an empty item ends the row)
 * </pre>
 * FN is the function id (a reply carries the request's id plus one), FLAG is "1" for success and
 * "0" for failure, MESSAGE is the error text (may be empty), the KEY=VALUE items before the first
 * table are header fields (1289 total rows, 3801 price decimals...). Rows are counted over all
 * tables together: the login reply holds its account fields in row 0, the shareholder accounts in
 * the rows of the second table and the column lists (1326) after them. Values hold neither SOH
 * nor a line break; the first '=' of an item ends its key.
 * Plain Java, so the replacement trade server can build and read the same payloads.
 */
public class TradeResponse {
   public static final char SOH = '\u0001';
   public static final String TABLE_KEY = "21000";
   private String functionId;
   private boolean reply;
   private boolean success;
   private String message = "";
   private Vector keys = new Vector();
   private Vector values = new Vector();
   // Each row is a Vector of String[]{key, value}.
   private Vector rows = new Vector();
   // Number of rows in each table, in order.
   private Vector tableSizes = new Vector();

   public TradeResponse(String functionId) {
      this.functionId = functionId;
   }

   // Sets a field (added at the end, or replaced where the key is already there).
   public TradeResponse put(String key, String value) {
      int index = this.keys.indexOf(key);
      if(index < 0) {
         this.keys.addElement(key);
         this.values.addElement(value);
      } else {
         this.values.setElementAt(value, index);
      }

      return this;
   }

   public TradeResponse put(String key, int value) {
      return this.put(key, String.valueOf(value));
   }

   // Header field, else the field of row 0; null when neither has it.
   public String getValue(String key) {
      int index = this.keys.indexOf(key);
      if(index >= 0) {
         return (String)this.values.elementAt(index);
      }

      return this.getString(0, key);
   }

   // getValue as an int, -1 when absent or not a number.
   public int getInt(String key) {
      return toInt(this.getValue(key));
   }

   // Field of a row; null when the row or the field is absent.
   public String getString(int row, String key) {
      if(row < 0 || row >= this.rows.size()) {
         return null;
      }

      Vector fields = (Vector)this.rows.elementAt(row);

      for(int index = 0; index < fields.size(); ++index) {
         String[] field = (String[])fields.elementAt(index);
         if(field[0].equals(key)) {
            return field[1];
         }
      }

      return null;
   }

   // Field of a row as an int, -1 when absent or not a number.
   public int getInt(int row, String key) {
      return toInt(this.getString(row, key));
   }

   private static int toInt(String value) {
      if(value == null) {
         return -1;
      }

      try {
         return Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
         return -1;
      }
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public String getFunctionId() {
      return this.functionId;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public String getMessage() {
      return this.message;
   }

   // All rows, each as its values in the order they came.
   public String[][] getTable() {
      String[][] table = new String[this.rows.size()][];

      for(int row = 0; row < table.length; ++row) {
         Vector fields = (Vector)this.rows.elementAt(row);
         table[row] = new String[fields.size()];

         for(int index = 0; index < fields.size(); ++index) {
            table[row][index] = ((String[])fields.elementAt(index))[1];
         }
      }

      return table;
   }

   // All rows, each as a key to value table.
   public Hashtable[] getRows() {
      Hashtable[] table = new Hashtable[this.rows.size()];

      for(int row = 0; row < table.length; ++row) {
         Vector fields = (Vector)this.rows.elementAt(row);
         table[row] = new Hashtable();

         for(int index = 0; index < fields.size(); ++index) {
            String[] field = (String[])fields.elementAt(index);
            table[row].put(field[0], field[1]);
         }
      }

      return table;
   }

   // Value of the first KEY=VALUE item with this key in raw payload text, null when absent.
   public static String findValue(String text, String key) {
      String marker = SOH + key + "=";
      int start = text.indexOf(marker);
      if(start < 0) {
         return null;
      }

      start += marker.length();
      int end = text.indexOf(SOH, start);
      return end < 0 ? text.substring(start) : text.substring(start, end);
   }

   // Makes this a reply with the given result (used by the replacement server).
   public TradeResponse setResult(boolean success, String message) {
      this.reply = true;
      this.success = success;
      this.message = message == null ? "" : message;
      return this;
   }

   // Starts a new table; the rows added next belong to it.
   public TradeResponse addTable() {
      this.tableSizes.addElement(new int[]{0});
      return this;
   }

   // Adds a row to the current table (a first table is started when there is none).
   public TradeResponse addRow(String[] rowKeys, String[] rowValues) {
      if(this.tableSizes.isEmpty()) {
         this.addTable();
      }

      Vector fields = new Vector();

      for(int index = 0; index < rowKeys.length; ++index) {
         fields.addElement(new String[]{rowKeys[index], rowValues[index]});
      }

      this.rows.addElement(fields);
      ++((int[])this.tableSizes.lastElement())[0];
      return this;
   }

   public byte[] toBytes() {
      return PacketBuffer.stringToBytes(this.toString());
   }

   // The payload text.
   public String toString() {
      StringBuffer text = new StringBuffer();
      text.append(this.functionId == null ? "" : this.functionId).append(SOH);
      if(this.reply) {
         text.append(this.success ? "1" : "0").append(SOH).append(this.message).append(SOH);
      }

      for(int index = 0; index < this.keys.size(); ++index) {
         text.append(this.keys.elementAt(index)).append('=').append(this.values.elementAt(index)).append(SOH);
      }

      int row = 0;

      for(int table = 0; table < this.tableSizes.size(); ++table) {
         int size = ((int[])this.tableSizes.elementAt(table))[0];
         text.append(TABLE_KEY).append('=').append(size).append(SOH);

         for(int end = row + size; row < end; ++row) {
            Vector fields = (Vector)this.rows.elementAt(row);

            for(int index = 0; index < fields.size(); ++index) {
               String[] field = (String[])fields.elementAt(index);
               text.append(field[0]).append('=').append(field[1]).append(SOH);
            }

            text.append(SOH);
         }
      }

      return text.toString();
   }

   private static String[] split(String text) {
      Vector items = new Vector();
      int start = 0;

      while(start < text.length()) {
         int end = text.indexOf(SOH, start);
         if(end < 0) {
            end = text.length();
         }

         items.addElement(text.substring(start, end));
         start = end + 1;
      }

      String[] result = new String[items.size()];
      items.copyInto(result);
      return result;
   }

   private static String[] keyValue(String item) {
      int equals = item.indexOf('=');
      return equals < 0 ? new String[]{item, ""} : new String[]{item.substring(0, equals), item.substring(equals + 1)};
   }

   // Reads a reply.
   public static TradeResponse parse(byte[] data) {
      String[] items = split(PacketBuffer.decodeString(data));
      TradeResponse response = new TradeResponse(items.length > 0 ? items[0] : "");
      response.setResult(items.length > 1 && items[1].equals("1"), items.length > 2 ? items[2] : "");
      int index = 3;

      while(index < items.length && !items[index].startsWith(TABLE_KEY + "=")) {
         if(items[index].length() > 0) {
            String[] field = keyValue(items[index]);
            response.put(field[0], field[1]);
         }

         ++index;
      }

      while(index < items.length) {
         int size = toInt(keyValue(items[index++])[1]);
         response.addTable();

         for(int row = 0; row < size && index < items.length; ++row) {
            Vector rowKeys = new Vector();
            Vector rowValues = new Vector();

            while(index < items.length && items[index].length() > 0) {
               String[] field = keyValue(items[index++]);
               rowKeys.addElement(field[0]);
               rowValues.addElement(field[1]);
            }

            ++index;
            String[] keyArray = new String[rowKeys.size()];
            String[] valueArray = new String[rowValues.size()];
            rowKeys.copyInto(keyArray);
            rowValues.copyInto(valueArray);
            response.addRow(keyArray, valueArray);
         }
      }

      return response;
   }

   // Reads a request (used by the replacement server).
   public static TradeResponse parseRequest(byte[] data) {
      String[] items = split(PacketBuffer.decodeString(data));
      TradeResponse request = new TradeResponse(items.length > 0 ? items[0] : "");

      for(int index = 1; index < items.length; ++index) {
         if(items[index].length() > 0) {
            String[] field = keyValue(items[index]);
            request.put(field[0], field[1]);
         }
      }

      return request;
   }
}
